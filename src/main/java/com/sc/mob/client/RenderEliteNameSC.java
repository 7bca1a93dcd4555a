package com.sc.mob.client;

import com.sc.manual.Lang;
import com.sc.mob.EliteModSC;
import com.sc.mob.EntityArmoredMobSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.entity.RendererLivingEntity;

import org.lwjgl.opengl.GL11;

/**
 * Draws an elite mob's title caption above its head, shared by the elite renderers.
 *
 * <p>The caption is hand-drawn in the style of the vanilla name tag: the same billboard,
 * the same dark plate behind a faint see-through pass of the glyphs, then the glyphs
 * drawn normally with depth testing.
 */
@SideOnly(Side.CLIENT)
public final class RenderEliteNameSC {

    /** Distance within which the caption is drawn. */
    public static final double NAME_RANGE = 32.0D;

    /** Extra lift so the caption clears a vanilla name tag line. */
    private static final float LINE = 0.27F;

    private RenderEliteNameSC() {}

    public static void draw(EntityArmoredMobSC mob, RendererLivingEntity renderer,
            double rx, double ry, double rz) {
        EliteModSC m = mob.eliteMod();
        RenderManager rm = RenderManager.field_78727_a;
        // The range test compares squared distances, so NAME_RANGE is squared here: 32 blocks
        // gives 1024.
        if (m == null || mob.func_82150_aj() || !Minecraft.func_71382_s()
                || rm.field_78734_h == null
                || mob.func_70068_e(rm.field_78734_h) > NAME_RANGE * NAME_RANGE) return;
        FontRenderer fr = renderer.func_76983_a();
        if (fr == null) return;
        // gold title built from the elite modifier and the mob's name
        String text = "\u00A76" + Lang.tr("sc.elite.name", Lang.tr(m.langKey()), mob.func_70005_c_());

        // a mob with a name tag already shows the vanilla caption: sit above it
        float lift = mob.func_94056_bM() ? LINE : 0.0F;

        // 1.6 / 60, the vanilla name tag scale. The negative X and Y in glScalef turn the font's
        // downward Y upright and keep the text unmirrored.
        float s = 0.02666667F;
        GL11.glPushMatrix();
        GL11.glTranslatef((float)rx, (float)ry + mob.field_70131_O + 0.5F + lift, (float)rz);
        GL11.glNormal3f(0.0F, 1.0F, 0.0F);
        GL11.glRotatef(-rm.field_78735_i, 0.0F, 1.0F, 0.0F);
        GL11.glRotatef(rm.field_78732_j, 1.0F, 0.0F, 0.0F);
        GL11.glScalef(-s, -s, s);
        GL11.glDisable(GL11.GL_LIGHTING);
        // Depth writes and testing go off so the plate and the faint first pass show through
        // walls. Both are switched back on before the second, normal pass.
        GL11.glDepthMask(false);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        // 770 and 771 are GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA for colour. Alpha is written
        // as-is.
        OpenGlHelper.func_148821_a(770, 771, 1, 0);
        // The plate reaches one pixel past the text on each side, and from -1 to 8 vertically.
        int half = fr.func_78256_a(text) / 2;

        // the same dark plate behind the glyphs that RendererLivingEntity draws
        Tessellator t = Tessellator.field_78398_a;
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        t.func_78382_b();
        t.func_78369_a(0.0F, 0.0F, 0.0F, 0.25F);
        t.func_78377_a(-half - 1, -1.0D, 0.0D);
        t.func_78377_a(-half - 1, 8.0D, 0.0D);
        t.func_78377_a(half + 1, 8.0D, 0.0D);
        t.func_78377_a(half + 1, -1.0D, 0.0D);
        t.func_78381_a();
        GL11.glEnable(GL11.GL_TEXTURE_2D);

        // Alpha 0x20 out of 0xFF: the faint see-through pass.
        fr.func_78276_b(text, -half, 0, 0x20FFFFFF);

        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(true);
        // -1 is opaque white, so the gold comes only from the colour code at the start of the
        // text.
        fr.func_78276_b(text, -half, 0, -1);
        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_BLEND);
        // Resets the colour so later draws are not tinted.
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glPopMatrix();
    }
}
