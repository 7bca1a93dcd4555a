package com.sc.settle.client;

import com.sc.settle.NpcKindSC;
import com.sc.settle.npc.EntityWardenSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.entity.RenderBiped;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Renders {@link EntityWardenSC} in all its kinds. A lamp on the left arm band and a pip
 * on the helmet show the warden's alert level; the senior warden and chiefs wear a second
 * band, chiefs a cloak and the commandant epaulettes. While the warden winds up a melee
 * attack, a glowing band on the right arm flickers. Nothing is lit once the warden is dying.
 */
@SideOnly(Side.CLIENT)
public class RenderWardenSC extends RenderBiped {

    /** Lamp RGB by {@link EntityWardenSC#alert()} level (0-3). */
    public static final int[] LAMP = {0x3CD2C8, 0xFF4040, 0xFF6020, 0xFF3030};

    /** Name-label RGB by alert level; level 2 flashes between plain and its own colour. */
    public static final int[] NAME = {0xFFFFFF, 0xFFC040, 0xFF8040, 0xFF5050};

    /** Base warden texture. */
    private static final ResourceLocation SKIN = new ResourceLocation("siliconage", "textures/entity/warden.png");

    /** Captain texture. */
    private static final ResourceLocation SKIN_CAPTAIN = new ResourceLocation("siliconage", "textures/entity/warden_captain.png");

    /** Commandant texture. */
    private static final ResourceLocation SKIN_COMMANDANT = new ResourceLocation("siliconage", "textures/entity/warden_commandant.png");

    /** Wind-up glow colour at one end of its flicker. */
    public static final int WINDUP_FROM = 0xFF9A30;

    /** Wind-up glow colour at the other end of its flicker. */
    public static final int WINDUP_TO = 0xFFF4D8;

    private final ModelWardenSC model;

    public RenderWardenSC() {
        this(new ModelWardenSC());
    }

    private RenderWardenSC(final ModelWardenSC model) {
        super(model, 0.5F);
        this.model = model;
    }

    protected ResourceLocation func_110775_a(final EntityLiving e) {
        final NpcKindSC k = ((EntityWardenSC) e).kind();
        // Every kind except captain and commandant uses the base skin.
        return k == NpcKindSC.CAPTAIN ? SKIN_CAPTAIN
                : k == NpcKindSC.COMMANDANT ? SKIN_COMMANDANT : SKIN;
    }

    @Override
    protected void func_77041_b(final EntityLivingBase e, final float partial) {
        // All wardens share the model, so the per-kind parts are set before each draw.
        final NpcKindSC k = ((EntityWardenSC) e).kind();
        // The model is shared, so all four flags are reassigned before every warden is drawn.
        this.model.secondBand.field_78806_j = k == NpcKindSC.SENIOR_WARDEN || k.chief();
        this.model.cloak.field_78806_j = k.chief();
        this.model.epaulettes.field_78806_j = this.model.epauletteLeft.field_78806_j = k == NpcKindSC.COMMANDANT;
    }

    @Override
    protected void func_77029_c(final EntityLiving e, final float partial) {
        super.func_77029_c(e, partial);
        final EntityWardenSC g = (EntityWardenSC) e;
        if (g.field_70725_aQ > 0) {
            return;                                 // dying: no lights
        }
        // The level is clamped to 0..3, so it always indexes LAMP and NAME safely.
        final int a = alert(g);
        float k;
        switch (a) {
            case 1: // slow blink
                // 10 ticks lit, then 10 ticks at 0.25.
                k = g.field_70173_aa / 10 % 2 == 0 ? 1.0F : 0.25F;
                break;
            case 2: // fast blink
                // 3 ticks lit, then 3 ticks at 0.2.
                k = g.field_70173_aa / 3 % 2 == 0 ? 1.0F : 0.2F;
                break;
            case 3: // steady
                k = 1.0F;
                break;
            default: // dim
                k = 0.7F;
                break;
        }

        // The band lamp on the left arm.
        GL11.glPushMatrix();
        // The band lamp at x 4..5 straddles the band's outer face, which the 1.3 inflation puts at
        // x 4.3.
        this.model.field_78113_g.func_78794_c(0.0625F);
        com.sc.settle.client.SettlementClientSC.lamp(this.model.bandLamp, LAMP[a], k);
        GL11.glPopMatrix();

        // The helmet pip, so the alert level shows from behind too.
        GL11.glPushMatrix();
        this.model.field_78116_c.func_78794_c(0.0625F);
        com.sc.settle.client.SettlementClientSC.lamp(this.model.helmetPip, LAMP[a], k);
        GL11.glPopMatrix();

        // Melee wind-up: a pulsing, flickering glow on the right arm.
        if (g.mobAction() == 2) {
            final int t = g.field_70173_aa;
            // Pulses between 0.6 and 1.0. |sin| at 0.9 per tick repeats about every 3.5 ticks.
            final float pulse = 0.6F + 0.4F * (float) Math.abs(Math.sin((t + partial) * 0.9));
            GL11.glPushMatrix();
            this.model.field_78112_f.func_78794_c(0.0625F);
            com.sc.settle.client.SettlementClientSC.lamp(this.model.windup,
                    mix(WINDUP_FROM, WINDUP_TO, (t / 2 % 2 == 0) ? 0.7F : 0.2F), pulse);
            GL11.glPopMatrix();
        }
    }

    /** Linear blend of two 0xRRGGBB colours ({@code t} 0 → a, 1 → b). */
    private static int mix(final int a, final int b, final float t) {
        // Each channel is blended separately and truncated. For example, the green channels 0x9A
        // and 0xF4 at t 0.7 give 154 + 90*0.7 = 217 (0xD9). t must stay within 0..1, or channels
        // leave 0..255 and spill into their neighbours.
        final int r = (int) ((a >> 16 & 0xFF) + ((b >> 16 & 0xFF) - (a >> 16 & 0xFF)) * t);
        final int g = (int) ((a >> 8 & 0xFF) + ((b >> 8 & 0xFF) - (a >> 8 & 0xFF)) * t);
        final int bl = (int) ((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
        return (r << 16) | (g << 8) | bl;
    }

    private static int alert(final EntityWardenSC g) {
        return Math.max(0, Math.min(3, g.alert()));
    }

    protected void func_77033_b(final EntityLivingBase e, final double x, final double y, final double z) {
        final EntityWardenSC g = (EntityWardenSC) e;
        if (g.field_70725_aQ > 0 || g == this.field_76990_c.field_78734_h
                || g.field_70153_n != null) {
            return;
        }
        final int a = alert(g);
        int c = NAME[a];
        // On odd 3-tick phases the name shows plain white, so level 2 alternates white and orange.
        if (a == 2 && (g.field_70173_aa / 3) % 2 != 0) { // alert level 2 flashes the name
            c = NAME[0];
        }
        com.sc.settle.client.SettlementClientSC.label(this.field_76990_c, this.func_76983_a(), g, x, y, z,
                com.sc.settle.client.SettlementClientSC.name(g), c, com.sc.settle.client.SettlementClientSC.kind(g));
    }

    /**
     * The warden model: a biped with arm bands, a cloak and epaulettes. The lamp parts
     * ({@link #bandLamp}, {@link #helmetPip}, {@link #windup}) are not parented; the
     * renderer draws them through {@link SettlementClientSC#lamp}.
     */
    @SideOnly(Side.CLIENT)
    public static class ModelWardenSC extends ModelBiped {

        /** Inflation of the arm bands. */
        public static final float BAND_INFLATE = 1.3F;

        /** Z offset of the cloak behind the body. */
        public static final float CLOAK_Z = 3.1F;

        /** Inflation of the epaulettes. */
        public static final float EPAULETTE_INFLATE = 1.35F;

        /** Inflation of the wind-up band, a little wider than the arm bands. */
        public static final float WINDUP_INFLATE = 1.45F;

        /** The band on the left arm. */
        final ModelRenderer band;

        /** The second band, on the right arm (senior warden and chiefs). */
        final ModelRenderer secondBand;

        /** The lamp on the left arm band. */
        final ModelRenderer bandLamp;

        /** The lamp pip on the helmet. */
        final ModelRenderer helmetPip;

        /** The chiefs' cloak. */
        final ModelRenderer cloak;

        /** The commandant's right epaulette. */
        final ModelRenderer epaulettes;

        /** The commandant's left epaulette. */
        final ModelRenderer epauletteLeft;

        /** The wind-up glow band on the right arm. */
        final ModelRenderer windup;

        public ModelWardenSC() {
            super(0.0F, 0.0F, 64, 64);
            this.field_78114_d.field_78806_j = false; // hide the hat layer

            this.band = new ModelRenderer(this, 0, 32);
            this.band.func_78790_a(-1.0F, 3.0F, -2.0F, 4, 2, 4, BAND_INFLATE);
            this.field_78113_g.func_78792_a(this.band);

            this.secondBand = new ModelRenderer(this, 0, 32);
            // x -3 on the right arm mirrors the left band's x of -1, so both bands sit on the
            // arm's outer side.
            this.secondBand.func_78790_a(-3.0F, 3.0F, -2.0F, 4, 2, 4, BAND_INFLATE);
            this.field_78112_f.func_78792_a(this.secondBand);

            this.bandLamp = new ModelRenderer(this, 56, 60);
            this.bandLamp.func_78789_a(4.0F, 3.5F, -0.5F, 1, 1, 1);
            this.helmetPip = new ModelRenderer(this, 56, 60);
            this.helmetPip.func_78789_a(-0.5F, -9.7F, 1.0F, 1, 1, 1);

            this.cloak = new ModelRenderer(this, 16, 32);
            this.cloak.func_78789_a(-4.5F, -0.5F, 3.1F, 9, 14, 1);
            this.field_78115_e.func_78792_a(this.cloak);

            this.epaulettes = new ModelRenderer(this, 36, 32);
            this.epaulettes.func_78790_a(-3.0F, -2.0F, -2.0F, 4, 1, 4, EPAULETTE_INFLATE);
            this.field_78112_f.func_78792_a(this.epaulettes);
            this.epauletteLeft = new ModelRenderer(this, 36, 32);
            this.epauletteLeft.field_78809_i = true; // mirrored texture for the left side
            this.epauletteLeft.func_78790_a(-1.0F, -2.0F, -2.0F, 4, 1, 4, EPAULETTE_INFLATE);
            this.field_78113_g.func_78792_a(this.epauletteLeft);

            // Unparented, so it is drawn only during wind-up. Its 1.45 inflation makes it wider
            // than the 1.3 bands.
            this.windup = new ModelRenderer(this, 56, 60);
            this.windup.func_78790_a(-3.0F, 7.5F, -2.0F, 4, 2, 4, WINDUP_INFLATE);
        }
    }
}
