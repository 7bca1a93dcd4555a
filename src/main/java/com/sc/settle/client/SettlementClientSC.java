package com.sc.settle.client;

import com.sc.dim.SubstrateSC;
import com.sc.manual.Lang;
import com.sc.settle.ISettlementMemberSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.EntityWardenSC;
import com.sc.settle.npc.NpcNamesSC;

import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;

import org.lwjgl.opengl.GL11;

/**
 * Settlement rendering, client-only: renderer registration and the helpers the
 * tuner and warden renderers share.
 */
@SideOnly(Side.CLIENT)
public final class SettlementClientSC {

    /** How close a viewer must be before an NPC's label is drawn. */
    public static final double NAME_RANGE = 16D;

    /**
     * Static helpers only; never instantiated.
     */
    private SettlementClientSC() {}

    // ------------------------------------------------------------------
    // Setup
    // ------------------------------------------------------------------

    /** Registers the settlement NPC renderers. */
    public static void register() {
        RenderingRegistry.registerEntityRenderingHandler(EntityTunerSC.class, new RenderTunerSC());
        RenderingRegistry.registerEntityRenderingHandler(EntityWardenSC.class, new RenderWardenSC());
    }

    // ------------------------------------------------------------------
    // Helpers shared by the two renderers
    // ------------------------------------------------------------------

    /** The NPC's display name, from its name code. */
    public static String name(ISettlementMemberSC npc) {
        return NpcNamesSC.name(npc.nameCode()).func_150260_c();
    }

    /** The NPC's kind, phrased for the world it is in. */
    public static String kind(ISettlementMemberSC npc) {
        // langKey takes the embassy flag, so the same kind can be worded differently depending on
        // which world the NPC stands in.
        return Lang.tr(npc.kind().langKey(embassy(npc)));
    }

    /** Whether the NPC stands in a world other than the substrate dimension. */
    public static boolean embassy(ISettlementMemberSC npc) {
        // A member that is not an Entity, or has no world yet, counts as at home (false).
        return npc instanceof Entity
            && ((Entity) npc).field_70170_p != null
            && !SubstrateSC.is(((Entity) npc).field_70170_p);
    }

    /**
     * Draws one or two lines of text above an entity's head, facing the viewer,
     * on a translucent backdrop.
     *
     * @param top      the upper line, in {@code topColor}
     * @param bottom   the line under it, or {@code null}
     * @param topColor the upper line's colour
     */
    public static void label(RenderManager renderManager, FontRenderer font, Entity entity,
                             double x, double y, double z, String top, int topColor, String bottom) {
        Minecraft mc = Minecraft.func_71410_x();
        // Distances are compared squared, so no root is taken: 16 blocks becomes 256. && binds
        // tighter than ||, so the last test runs only when a local player exists.
        if (renderManager.field_78734_h == null || font == null || !Minecraft.func_71382_s()
            || entity.func_70068_e(renderManager.field_78734_h) > NAME_RANGE * NAME_RANGE
            || mc.field_71439_g != null && entity.func_98034_c(mc.field_71439_g)) {

            return;
        }

        // About 1/37.5 of a block per font pixel. The negative X and Y scale below flips the text
        // so it reads upright toward the viewer.
        float scale = 0.02666667F;

        GL11.glPushMatrix();

        // Anchored half a block above the height given by field_70131_O.
        GL11.glTranslatef((float) x, (float) y + entity.field_70131_O + 0.5F, (float) z);
        GL11.glNormal3f(0.0F, 1.0F, 0.0F);
        // These two rotations use the render manager's view angles, turning the label to face the
        // camera.
        GL11.glRotatef(-renderManager.field_78735_i, 0.0F, 1.0F, 0.0F);
        GL11.glRotatef(renderManager.field_78732_j, 1.0F, 0.0F, 0.0F);
        GL11.glScalef(-scale, -scale, scale);

        GL11.glDisable(GL11.GL_LIGHTING);
        // Depth writes and the depth test go off so the backdrop and the first text pass show
        // through blocks. Pass 1 turns them back on, so the full-colour text only appears where
        // nothing hides it.
        GL11.glDepthMask(false);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        OpenGlHelper.func_148821_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, 1, 0);

        // With a second line, the top line moves up 10 units and the bottom line sits at 0. The
        // backdrop then runs from origin - 1 to 8, for example -11 to 8.
        int origin = (bottom == null) ? 0 : -10;
        // Half the wider line. The backdrop reaches one unit past it on each side: a 40-wide line
        // gives -21 to 21.
        int width2 = Math.max(font.func_78256_a(top), bottom == null ? 0 : font.func_78256_a(bottom)) / 2;

        // Texturing stays off for the flat backdrop quad and comes back on before the text.
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        Tessellator tessellator = Tessellator.field_78398_a;
        tessellator.func_78382_b();

        // Black at a quarter alpha.
        tessellator.func_78369_a(0.0F, 0.0F, 0.0F, 0.25F);
        tessellator.func_78377_a(-width2 - 1, origin - 1, 0.0D);
        tessellator.func_78377_a(-width2 - 1, 8.0D, 0.0D);
        tessellator.func_78377_a(width2 + 1, 8.0D, 0.0D);
        tessellator.func_78377_a(width2 + 1, origin - 1, 0.0D);
        tessellator.func_78381_a();

        GL11.glEnable(GL11.GL_TEXTURE_2D);

        // Pass 0 draws faint text that shows through walls. Pass 1 draws the real colours with
        // depth testing.
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 1) {
                GL11.glEnable(GL11.GL_DEPTH_TEST);
                GL11.glDepthMask(true);
            }
            font.func_78276_b(top, -font.func_78256_a(top) / 2, origin,
                pass == 0 ? 0x20FFFFFF : topColor);
            if (bottom != null) {
                font.func_78276_b(bottom, -font.func_78256_a(bottom) / 2, 0,
                    pass == 0 ? 0x20FFFFFF : 0xB0B0B0);
            }
        }

        // Depth test and depth mask stay enabled from pass 1; only lighting, blend and colour are
        // reset here.
        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glColor4f(1F, 1F, 1F, 1F);

        GL11.glPopMatrix();
    }

    /**
     * Draws one model part full-bright in a flat colour, scaled by
     * {@code brightness}, then restores the previous lightmap and GL state.
     */
    public static void lamp(ModelRenderer part, int rgb, float brightness) {
        // The current lightmap coordinates are saved so they can be put back after drawing.
        // Otherwise the full-bright setting would carry into later rendering.
        float bx = OpenGlHelper.lastBrightnessX;
        float by = OpenGlHelper.lastBrightnessY;

        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_LIGHTING);
        // 240 on both axes is the lightmap maximum, so the part ignores world light.
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240F, 240F);
        // Each channel is scaled by brightness. For example, 0xFF8000 at 0.5 gives about (0.5,
        // 0.25, 0).
        GL11.glColor4f(((rgb >> 16) & 255) / 255F * brightness,
            ((rgb >> 8) & 255) / 255F * brightness,
            (rgb & 255) / 255F * brightness, 1F);

        // 0.0625 is 1/16, the usual model unit scale.
        part.func_78785_a(0.0625F);

        // Colour is reset to white before the pop restores the enable and lighting bits.
        GL11.glColor4f(1F, 1F, 1F, 1F);
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, bx, by);
        GL11.glPopAttrib();
    }
}
