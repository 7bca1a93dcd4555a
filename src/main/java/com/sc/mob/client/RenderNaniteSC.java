package com.sc.mob.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Draws a nanite as a flickering, fullbright, additively blended billboard sprite with a
 * fading trail of smaller ghosts behind it along its last tick's motion.
 */
@SideOnly(Side.CLIENT)
public class RenderNaniteSC extends Render {

    private static final ResourceLocation TEX =
            new ResourceLocation("siliconage", "textures/entity/nanite.png");

    /** Half-size of the sprite. */
    private static final float SIZE = 0.22F;

    /** Number of trail ghosts behind the sprite. */
    private static final int TAIL = 4;

    /**
     * Ghost t sits t × 1.2 ticks' worth of motion behind the sprite.
     */
    private static final double TAIL_STEP = 1.2D;

    public RenderNaniteSC() {
        this.field_76989_e = 0F; // no shadow
    }

    @Override
    public void func_76986_a(Entity e, double x, double y, double z, float yaw, float partial) {
        // motion since last tick; the ghosts trail the opposite way
        double mx = e.field_70165_t - e.field_70169_q;
        // A nanite that did not move last tick stacks all its ghosts on the sprite.
        double my = e.field_70163_u - e.field_70167_r;
        double mz = e.field_70161_v - e.field_70166_s;

        // The entity id offsets the phase so nanites do not flicker in step. Flicker runs 0.5 to
        // 1.
        float flicker = 0.75F + 0.25F * MathHelper.func_76126_a(
                (e.field_70173_aa + partial) * 0.9F + e.func_145782_y());

        float lastX = OpenGlHelper.lastBrightnessX, lastY = OpenGlHelper.lastBrightnessY;
        func_110777_b(e);
        // Attribute bits cover blend, cull, depth mask and lighting. The finally restores
        // lightmap, matrix and attributes even if drawing throws.
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT
                | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_LIGHTING_BIT);
        GL11.glPushMatrix();
        try {
            GL11.glTranslated(x, y + e.field_70131_O * 0.5D, z);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_CULL_FACE);
            // additive glow
            GL11.glEnable(GL11.GL_BLEND);
            // Additive blending makes overlapping ghosts brighten. No depth writes, so they never
            // hide each other.
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            GL11.glDepthMask(false);
            // full brightness
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240F, 240F);

            // ghosts from the farthest back to the sprite itself, smaller and fainter with distance
            for (int t = TAIL; t >= 0; t--) {
                GL11.glPushMatrix();
                GL11.glTranslated(-mx * t * TAIL_STEP, -my * t * TAIL_STEP, -mz * t * TAIL_STEP);
                sprite(SIZE * (1F - t * 0.17F), flicker * (1F - t * 0.21F));
                GL11.glPopMatrix();
            }
        } finally {
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lastX, lastY);
            GL11.glPopMatrix();
            GL11.glPopAttrib();
        }
    }

    /** One textured quad of half-size {@code s}, turned to face the camera. */
    private void sprite(float s, float alpha) {
        GL11.glPushMatrix();
        // 180 minus the view yaw turns the quad toward the camera. V runs 1 at the bottom to 0 at
        // the top.
        GL11.glRotatef(180F - field_76990_c.field_78735_i, 0F, 1F, 0F);
        GL11.glRotatef(-field_76990_c.field_78732_j, 1F, 0F, 0F);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78369_a(1F, 1F, 1F, alpha);
        t.func_78374_a(-s, -s, 0D, 0D, 1D);
        t.func_78374_a(s, -s, 0D, 1D, 1D);
        t.func_78374_a(s, s, 0D, 1D, 0D);
        t.func_78374_a(-s, s, 0D, 0D, 0D);
        t.func_78381_a();
        GL11.glPopMatrix();
    }

    @Override
    protected ResourceLocation func_110775_a(Entity e) {
        return TEX;
    }
}
