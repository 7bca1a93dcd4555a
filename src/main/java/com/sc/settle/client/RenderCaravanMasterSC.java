package com.sc.settle.client;

import com.sc.manual.Lang;
import com.sc.settle.caravan.EntityCaravanMasterSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Renders the caravan master as a tuner carrying a pack frame on its back: two side
 * rails, two cross-bars and two cargo crates, with a state lamp on top of the frame.
 * The lamp is only lit while the master is alive.
 */
@SideOnly(Side.CLIENT)
public class RenderCaravanMasterSC extends RenderTunerSC {

    /** Pack frame and crate texture. */
    public static final ResourceLocation PACK =
            new ResourceLocation("siliconage", "textures/entity/caravanMaster.png");

    /**
     * State lamp RGB, indexed by {@link EntityCaravanMasterSC#caravanState()}:
     * 0 teal · 1 red, blinking · 2 green.
     */
    public static final int[] LAMP = {0x48F0DC, 0xFF4040, 0x50FF70};

    private final ModelPackSC pack = new ModelPackSC();

    @Override
    protected void func_77029_c(final EntityLiving e, final float partial) {
        // The tuner body, eyes and mood light are drawn first; the pack and its lamp are added on
        // top.
        super.func_77029_c(e, partial);
        final EntityCaravanMasterSC m = (EntityCaravanMasterSC) e;
        // The torso transform is applied inside this push/pop so it does not leak into later
        // drawing.
        GL11.glPushMatrix();
        // Attach the pack to the torso so it follows the body.
        field_77071_a.field_78115_e.func_78794_c(0.0625F);
        // Opaque white, so the pack texture is drawn without any leftover tint.
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        func_110776_a(PACK);
        pack.renderPack(0.0625F);
        // The lamp follows the same rule as the tuner's own lights: nothing lit while
        // field_70725_aQ is positive.
        if (m.field_70725_aQ <= 0) {
            // Out-of-range states fall back to the nearest end, e.g. 5 gives 2 and -1 gives 0.
            final int st = Math.max(0, Math.min(LAMP.length - 1, m.caravanState()));
            float k = 1.0F;
            // Dim for 4 ticks, then full for 4 ticks, e.g. ticks 0-3 dim and 4-7 full.
            if (st == 1 && (m.field_70173_aa / 4) % 2 == 0) {
                k = 0.35F;                           // state 1 blinks
            }
            com.sc.settle.client.SettlementClientSC.lamp(pack.lamp, LAMP[st], k);
        }
        GL11.glPopMatrix();
    }

    @Override
    protected void func_77033_b(final EntityLivingBase e, final double x, final double y,
                                final double z) {
        final EntityCaravanMasterSC m = (EntityCaravanMasterSC) e;
        // Same skip rules as the tuner label: no label while field_70725_aQ is positive, for
        // field_78734_h itself, or while field_70153_n is set.
        if (m.field_70725_aQ > 0 || m == this.field_76990_c.field_78734_h
                || m.field_70153_n != null) {
            return;
        }
        // A fixed white title replaces the per-kind text the tuner label shows.
        com.sc.settle.client.SettlementClientSC.label(this.field_76990_c, this.func_76983_a(), m,
                x, y, z, com.sc.settle.client.SettlementClientSC.name(m), 0xFFFFFF,
                Lang.tr("entity.SiliconAge.caravanMaster.name"));
    }

    /**
     * The pack frame: two side rails, a top and a bottom cross-bar and two cargo crates.
     * The renderer attaches it to the torso; the state lamp is drawn separately.
     */
    @SideOnly(Side.CLIENT)
    public static class ModelPackSC extends ModelBase {
        final ModelRenderer railLeft, railRight, barTop, barBottom;
        final ModelRenderer crateLow, crateHigh;
        final ModelRenderer lamp;

        public ModelPackSC() {
            // 64x32 must match the pack texture. Every box's UV footprint fits, e.g. the lamp at
            // (56,28) with 1x2x1 covers u 56-60, v 28-31.
            this.field_78090_t = 64;
            this.field_78089_u = 32;
            // Vertical side rails plus the two cross-bars between them.
            this.railLeft = box(0, 0, -4.5F, -1.0F, 5.0F, 1, 13, 1);
            this.railRight = box(0, 0, 3.5F, -1.0F, 5.0F, 1, 13, 1);
            this.barTop = box(0, 16, -3.5F, -1.0F, 5.0F, 7, 1, 1);
            // The rails span y -1..12, so this bar at y 11..12 lines up with their bottom row.
            this.barBottom = box(0, 16, -3.5F, 11.0F, 5.0F, 7, 1, 1);
            // Two cargo crates.
            this.crateLow = box(8, 0, -4.0F, 6.0F, 6.0F, 8, 5, 4);
            this.crateHigh = box(32, 0, -3.5F, 1.0F, 6.0F, 7, 5, 4);
            // The state lamp on top of the left rail.
            this.lamp = box(56, 28, -4.5F, -3.0F, 5.0F, 1, 2, 1);
        }

        /**
         * Boxes are unparented; the renderer places the whole pack by applying the torso transform
         * first.
         */
        private ModelRenderer box(final int u, final int v, final float x, final float y,
                                  final float z, final int w, final int h, final int d) {
            final ModelRenderer r = new ModelRenderer(this, u, v);
            r.func_78789_a(x, y, z, w, h, d);
            return r;
        }

        /**
         * The lamp is left out on purpose; the renderer draws it separately, and only while the
         * master is alive.
         */
        void renderPack(final float s) {
            this.railLeft.func_78785_a(s);
            this.railRight.func_78785_a(s);
            this.barTop.func_78785_a(s);
            this.barBottom.func_78785_a(s);
            this.crateLow.func_78785_a(s);
            this.crateHigh.func_78785_a(s);
        }
    }
}
