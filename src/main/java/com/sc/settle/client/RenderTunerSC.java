package com.sc.settle.client;

import com.sc.settle.NpcKindSC;
import com.sc.settle.npc.EntityTunerSC;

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
 * Renders {@link EntityTunerSC} in all its kinds: a scaled-down biped with per-kind
 * props, lit eyes in the kind's colour, a mood light on the chest and a few per-kind
 * lit details (cartographer antenna tip, power-engineer coil, dispatcher slate screen).
 * Nothing is lit once the tuner is dying.
 */
@SideOnly(Side.CLIENT)
public class RenderTunerSC extends RenderBiped {

    /** Horizontal scale of the tuner body. */
    public static final float SCALE_XZ = 0.88F;
    /** Vertical scale of the tuner body. */
    public static final float SCALE_Y = 0.95F;

    /**
     * Eye colours indexed by the kind's ordinal; kinds past the end use the last entry.
     */
    public static final int[] DIODES = {
            0x40E0FF,
            0x4A7CFF,
            0xFF9A30,
            0xB060FF,
            0xFFE040,
            0x40E0FF,
            0x40E0FF,
            0xFFFFFF,
            0xFF4040,
            0x50FF70,
            0x40E0FF,
            0x40E0FF,
            0xFF50C8,
            0xB4FF3C
    };

    /** Colour of the power engineer's coil core. */
    public static final int COIL = 0xB4F0FF;

    /** Colour of the dispatcher's slate screen. */
    public static final int BEAM = 0x48F0DC;

    /**
     * Mood-light RGB on the chest, indexed by {@link EntityTunerSC#mood()}; mood 2 blinks.
     */
    public static final int[] MOOD = {0x50FF70, 0xFFE040, 0xFF4040};

    private final ModelTunerSC model;
    /**
     * One texture per kind, indexed by ordinal and built once. Sizing it from values() keeps every
     * ordinal in range.
     */
    private final ResourceLocation[] skins = new ResourceLocation[NpcKindSC.values().length];

    public RenderTunerSC() {
        this(new ModelTunerSC());
    }

    private RenderTunerSC(final ModelTunerSC model) {
        super(model, 0.45F);
        this.model = model;
        for (final NpcKindSC k : NpcKindSC.values()) {
            // Guard kinds share the elder's skin.
            this.skins[k.ordinal()] = new ResourceLocation("siliconage",
                    "textures/entity/tuner_" + (k.guard ? NpcKindSC.ELDER.key : k.key) + ".png");
        }
    }

    protected ResourceLocation func_110775_a(final EntityLiving e) {
        return this.skins[((EntityTunerSC) e).kind().ordinal()];
    }

    @Override
    protected void func_77041_b(final EntityLivingBase e, final float partial) {
        // All tuners share the model, so the per-kind props are set before each draw.
        this.model.setKind(((EntityTunerSC) e).kind());
        // Scaling here affects the whole body: a tuner is drawn 0.88 as wide and deep and 0.95 as
        // tall as a plain biped.
        GL11.glScalef(SCALE_XZ, SCALE_Y, SCALE_XZ);
    }

    @Override
    protected void func_77029_c(final EntityLiving e, final float partial) {
        super.func_77029_c(e, partial);
        final EntityTunerSC t = (EntityTunerSC) e;
        if (t.field_70725_aQ > 0) {
            return;                                  // dying: no lights
        }
        final NpcKindSC k = t.kind();
        // Ordinals past the table reuse its last colour, e.g. ordinal 20 gives index 13 and
        // 0xB4FF3C.
        final int diode = DIODES[Math.min(DIODES.length - 1, k.ordinal())];
        GL11.glPushMatrix();
        // The eyes are unparented, so the head transform is applied here to make them follow the
        // head's turns.
        this.model.field_78116_c.func_78794_c(0.0625F); // the eyes ride the head
        com.sc.settle.client.SettlementClientSC.lamp(this.model.eyes, diode, 1.0F);
        GL11.glPopMatrix();

        // The mood light on the chest; mood 2 blinks.
        final int m = Math.max(0, Math.min(MOOD.length - 1, t.mood()));
        float k1 = 1.0F;
        // Dim (0.35) for 4 ticks, then full for 4 ticks.
        if (m == 2 && (t.field_70173_aa / 4) % 2 == 0) {
            k1 = 0.35F;
        }
        GL11.glPushMatrix();
        // The mood light, antenna tip, coil core and slate screen all share this torso transform.
        // The matrix stays pushed until the final pop, so nothing between may pop it.
        this.model.field_78115_e.func_78794_c(0.0625F); // the rest rides the torso
        com.sc.settle.client.SettlementClientSC.lamp(this.model.lamp, MOOD[m], k1);

        // Per-kind lit details.
        if (k == NpcKindSC.CARTOGRAPHER) {
            // Brightness runs 0.6 to 1.0. It uses whole ticks without the partial tick, so it
            // steps once per tick.
            com.sc.settle.client.SettlementClientSC.lamp(this.model.antennaTip, diode,
                    0.6F + 0.4F * (float) Math.abs(Math.sin(t.field_70173_aa * 0.1)));
        }
        if (k == NpcKindSC.POWER_ENGINEER) {
            // Base brightness runs 0.55 to 0.9. The extra 0.1 applies when (ticks/3)%7 == 0, i.e.
            // 3 ticks in every 21, giving a peak of 1.0.
            final float c = 0.55F + 0.35F
                    * (float) Math.abs(Math.sin((t.field_70173_aa + partial) * 0.15))
                    + ((t.field_70173_aa / 3) % 7 == 0 ? 0.1F : 0.0F); // occasional flicker
            com.sc.settle.client.SettlementClientSC.lamp(this.model.coilCore, COIL, c);
        }
        if (k == NpcKindSC.DISPATCHER) {
            // Brightness runs 0.65 to 0.95; the dip below can take it as low as 0.4.
            float c = 0.8F + 0.15F * (float) Math.sin((t.field_70173_aa + partial) * 0.07);
            // Adding func_145782_y() shifts the 3-tick dip per entity, so entities with different
            // values dip at different ticks.
            if ((t.field_70173_aa + t.func_145782_y()) % 50 < 3) {
                c -= 0.25F;                          // brief dip every 50 ticks
            }
            com.sc.settle.client.SettlementClientSC.lamp(this.model.slateScreen, BEAM, c);
        }
        GL11.glPopMatrix();
    }

    protected void func_77033_b(final EntityLivingBase e, final double x, final double y,
                                final double z) {
        final EntityTunerSC t = (EntityTunerSC) e;
        // No label while field_70725_aQ is positive, for field_78734_h itself, or while
        // field_70153_n is set.
        if (t.field_70725_aQ > 0 || t == this.field_76990_c.field_78734_h || t.field_70153_n != null) {
            return;
        }
        com.sc.settle.client.SettlementClientSC.label(this.field_76990_c, this.func_76983_a(), t,
                x, y, z, com.sc.settle.client.SettlementClientSC.name(t), 0xFFFFFF,
                com.sc.settle.client.SettlementClientSC.kind(t));
    }

    /**
     * The tuner model: a biped with a back pack, a stalk and a face mask, plus per-kind
     * props that {@link #setKind} shows or hides. The lamp parts are not parented; the
     * renderer draws them through {@link SettlementClientSC#lamp}.
     */
    @SideOnly(Side.CLIENT)
    public static class ModelTunerSC extends ModelBiped {
        // ---- always drawn ----
        final ModelRenderer pack;       // back pack
        final ModelRenderer stalk;      // stalk above the pack
        final ModelRenderer mask;       // face mask
        // ---- per-kind props ----
        final ModelRenderer collar;     // ELDER
        final ModelRenderer cloak;      // ELDER
        final ModelRenderer loupe;      // TECHNOLOGIST
        final ModelRenderer apron;      // METALLURGIST
        final ModelRenderer cylinders;  // GAS_TECH, two cylinders on the back
        final ModelRenderer antenna;    // CARTOGRAPHER
        final ModelRenderer coil;       // POWER_ENGINEER
        final ModelRenderer plate;      // ARMOURER chest plate
        final ModelRenderer pauldron;   // ARMOURER right shoulder guard
        final ModelRenderer pauldronLeft; // ...left
        final ModelRenderer sack;       // SALVAGER scrap sack on the back
        final ModelRenderer scrapRod;   // rod sticking out of the sack
        final ModelRenderer scrapPlate; // plate sticking out of the sack
        // ---- lamp parts (unparented) ----
        final ModelRenderer eyes;       // the two eyes
        final ModelRenderer lamp;       // mood light
        final ModelRenderer antennaTip; // cartographer antenna tip
        final ModelRenderer coilCore;   // power-engineer coil core
        // ---- more per-kind props ----
        final ModelRenderer headBand;   // DISPATCHER headset band
        final ModelRenderer headCups;   // DISPATCHER ear cups
        final ModelRenderer boom;       // DISPATCHER microphone boom
        final ModelRenderer slate;      // DISPATCHER and QUARTERMASTER slate
        final ModelRenderer pouch;      // QUARTERMASTER pouch
        final ModelRenderer slateScreen; // lamp part: the slate's screen

        public ModelTunerSC() {
            super(0.0F, 0.0F, 64, 64);
            this.field_78114_d.field_78806_j = false; // hide the hat layer
            this.pack = part(this.field_78115_e, 0, 32, -3.0F, 1.0F, 2.0F, 6, 8, 3);
            this.stalk = part(this.field_78115_e, 20, 32, 2.0F, -2.0F, 4.0F, 1, 3, 1);
            this.mask = part(this.field_78116_c, 24, 32, -2.5F, -3.5F, -5.0F, 5, 3, 1);
            this.collar = part(this.field_78115_e, 0, 44, -4.5F, -0.5F, -2.5F, 9, 2, 5);
            this.cloak = part(this.field_78115_e, 36, 32, -4.0F, -0.5F, 2.0F, 8, 14, 1);
            this.loupe = part(this.field_78116_c, 40, 52, -4.0F, -6.5F, -6.0F, 3, 3, 2);
            this.apron = part(this.field_78115_e, 0, 52, -3.5F, 3.0F, -3.0F, 7, 10, 1);
            this.cylinders = part(this.field_78115_e, 16, 52, -3.5F, 0.0F, 5.0F, 3, 9, 3);
            // The second cylinder is a second box on the same part, so the pair is always shown or
            // hidden together.
            this.cylinders.func_78789_a(0.5F, 0.0F, 5.0F, 3, 9, 3);
            this.antenna = part(this.field_78115_e, 28, 52, -3.0F, -8.0F, 4.0F, 1, 9, 1);
            this.eyes = loose(-3.0F, -5.0F, -4.3F, 2, 1, 1);
            // Two boxes on one part, at x -3..-1 and 1..3, so a single lamp call lights both eyes.
            this.eyes.func_78789_a(1.0F, -5.0F, -4.3F, 2, 1, 1);
            this.lamp = loose(1.5F, -4.0F, 4.0F, 2, 2, 2);
            // The first box sits on top of the stalk (x 2..3, y -2..1) at the back; this second
            // box is on the chest. The mood shows from front and back.
            this.lamp.func_78789_a(2.0F, 2.0F, -2.5F, 1, 1, 1);
            // y -10..-8 caps the antenna, which ends at y -8 at x -3..-2.
            this.antennaTip = loose(-3.5F, -10.0F, 3.5F, 2, 2, 2);
            this.coil = part(this.field_78115_e, 50, 0, -2.0F, 2.0F, 5.0F, 4, 4, 3);
            // z 7.6..8.6 pokes 0.6 out of the back of the coil (z 5..8), and stays within the
            // coil's x and y.
            this.coilCore = loose(-1.0F, 3.0F, 7.6F, 2, 2, 1);
            this.plate = part(this.field_78115_e, 32, 0, -4.0F, 3.0F, -3.0F, 8, 5, 1);
            this.pauldron = part(this.field_78112_f, 32, 7, -3.5F, -2.5F, -2.5F, 5, 3, 5);
            this.pauldronLeft = new ModelRenderer(this, 32, 7);
            // The mirror flag is set before the box is added, since it applies to boxes added
            // after it.
            this.pauldronLeft.field_78809_i = true; // mirrored texture for the left side
            this.pauldronLeft.func_78789_a(-1.5F, -2.5F, -2.5F, 5, 3, 5);
            this.field_78113_g.func_78792_a(this.pauldronLeft);
            this.sack = part(this.field_78115_e, 36, 32, -3.0F, 3.0F, 5.0F, 6, 6, 4);
            this.scrapRod = part(this.field_78115_e, 56, 32, 1.0F, 0.0F, 6.0F, 1, 4, 1);
            this.scrapPlate = part(this.field_78115_e, 56, 37, -2.5F, 1.0F, 7.0F, 3, 3, 1);
            this.headBand = part(this.field_78116_c, 36, 47, -5.0F, -9.0F, -1.0F, 10, 1, 2);
            this.headCups = part(this.field_78116_c, 32, 52, -5.0F, -8.0F, -1.0F, 1, 6, 2);
            this.headCups.func_78789_a(4.0F, -8.0F, -1.0F, 1, 6, 2);
            this.boom = part(this.field_78116_c, 54, 41, -5.5F, -3.0F, -4.0F, 1, 1, 3);
            this.boom.func_78789_a(-4.5F, -3.0F, -5.0F, 2, 1, 1);
            this.slate = part(this.field_78115_e, 20, 36, -3.5F, 3.0F, -3.0F, 4, 5, 1);
            // At z -3.1 the screen sits 0.1 in front of the slate's face at z -3, within the
            // slate's x and y.
            this.slateScreen = loose(-3.0F, 3.5F, -3.1F, 3, 3, 1);
            this.pouch = part(this.field_78115_e, 28, 44, -4.0F, 9.0F, -3.0F, 3, 3, 1);
        }

        /** A box attached as a child of {@code parent}. */
        private ModelRenderer part(final ModelRenderer parent, final int u, final int v, final float x,
                                   final float y, final float z, final int w, final int h, final int d) {
            final ModelRenderer r = new ModelRenderer(this, u, v);
            r.func_78789_a(x, y, z, w, h, d);
            parent.func_78792_a(r);
            return r;
        }

        /** An unparented lamp part, drawn by the renderer. */
        private ModelRenderer loose(final float x, final float y, final float z, final int w, final int h,
                                    final int d) {
            // All lamp parts share UV (56,60). The largest footprint (2x2x2 or 3x3x1) is 8x4,
            // which ends exactly at the 64x64 edge.
            final ModelRenderer r = new ModelRenderer(this, 56, 60);
            r.func_78789_a(x, y, z, w, h, d);
            return r;
        }

        /** Toggles the per-kind props for the tuner about to render. */
        void setKind(final NpcKindSC k) {
            // Every prop is reassigned on each call, so nothing stays visible from the previously
            // drawn tuner.
            this.collar.field_78806_j = this.cloak.field_78806_j = k == NpcKindSC.ELDER;
            this.loupe.field_78806_j = k == NpcKindSC.TECHNOLOGIST;
            this.apron.field_78806_j = k == NpcKindSC.METALLURGIST;
            this.cylinders.field_78806_j = k == NpcKindSC.GAS_TECH;
            this.antenna.field_78806_j = k == NpcKindSC.CARTOGRAPHER;
            this.coil.field_78806_j = k == NpcKindSC.POWER_ENGINEER;
            this.plate.field_78806_j = this.pauldron.field_78806_j = this.pauldronLeft.field_78806_j = k == NpcKindSC.ARMOURER;
            this.sack.field_78806_j = this.scrapRod.field_78806_j = this.scrapPlate.field_78806_j = k == NpcKindSC.SALVAGER;
            this.headBand.field_78806_j = this.headCups.field_78806_j = this.boom.field_78806_j = k == NpcKindSC.DISPATCHER;
            // The slate is shared by two kinds, while its screen lamp is lit only for the
            // dispatcher.
            this.slate.field_78806_j = k == NpcKindSC.DISPATCHER || k == NpcKindSC.QUARTERMASTER;
            this.pouch.field_78806_j = k == NpcKindSC.QUARTERMASTER;
        }
    }
}
