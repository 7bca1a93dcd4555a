package com.sc.mob.client;

import com.sc.mob.EntityArmoredMobSC;
import com.sc.mob.IArmoredMobSC;
import com.sc.mob.MobArmorSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.opengl.GL11;

/** Client-only: the EMP-screen bubble around suited mobs, plus the elite name
 * label. Nothing here may load on a dedicated server — keep all client-only
 * imports confined here. */
@SideOnly(Side.CLIENT)
public final class MobArmorClientSC {

    private static final ResourceLocation SCREEN_TEX =
            new ResourceLocation("siliconage", "textures/misc/emp_screen.png");
    /** Light blue tint of the screen. */
    private static final int SCREEN_RGB = (0x5a << 16) | (0xae << 8) | 0xff;
    /**
     * The pulse in bubble() scales this by 0.8–1.0, so alpha runs 0.24–0.30.
     */
    private static final float SCREEN_ALPHA = 0.30f;
    /** The bubble clears the mob's bounding box by this much radially... */
    private static final float SCREEN_PAD_SIDE = 0.55f;
    /** ...and vertically. */
    private static final float SCREEN_PAD_UP = 0.30f;
    /**
     * 10 latitude bands × 20 segments = 200 quads per bubble.
     */
    private static final int LAT = 10, LON = 20;
    /**
     * The texture tiles 3 times around the bubble and twice from pole to pole.
     */
    private static final float REPEAT_U = 3f, REPEAT_V = 2f;

    private static boolean registered;

    private MobArmorClientSC() {}

    public static void register() {
        // Guards against registering twice, which would draw every label and bubble twice.
        if (!registered) {
            registered = true;
            MinecraftForge.EVENT_BUS.register(new MobArmorClientSC());
        }
    }

    /** Elite name label above the head. */
    @SubscribeEvent
    public void onSpecials(RenderLivingEvent.Specials.Post e) {
        if (e.entity instanceof EntityArmoredMobSC)
            RenderEliteNameSC.draw((EntityArmoredMobSC) e.entity, e.renderer, e.x, e.y, e.z);
    }

    // ── EMP screen bubble ─────────────────────────────────────────────────

    @SubscribeEvent
    public void onRendered(RenderLivingEvent.Post e) {
        EntityLivingBase m = e.entity;
        // Skipped for invisible mobs, and unless clientFlag(m, 32) holds.
        if (!(m instanceof IArmoredMobSC) || m.func_82150_aj()
                || !MobArmorSC.clientFlag(m, 32)) return;
        RenderManager rm = RenderManager.field_78727_a;
        double range = 32.0;
        // Distance is squared against the render view entity, so the cutoff is 32 blocks. With no
        // view entity, nothing is drawn.
        if (rm.field_78734_h == null || m.func_70068_e(rm.field_78734_h) > range * range) return;
        bubble(m, e.x, e.y, e.z);
    }

    /** A transparent additive lat-lon sphere over the whole model, slowly
     * turning, pulsing in alpha and scrolling its texture upward. */
    private static void bubble(EntityLivingBase m, double x, double y, double z) {
        // Semi-axes of the ellipsoid. Example: width 0.6 and height 1.8 give rx = 0.85 and ry =
        // 1.2.
        float rx = m.field_70130_N * 0.5f + SCREEN_PAD_SIDE;
        float ry = m.field_70131_O * 0.5f + SCREEN_PAD_UP;
        // Per-entity phase offset so neighbouring bubbles don't pulse in sync.
        float secs = Minecraft.func_71386_F() % 600000L / 1000f + m.func_145782_y() * 0.37f;
        float alpha = SCREEN_ALPHA * (0.8f + 0.2f * (float) Math.sin(secs * 2.6f));
        // Scrolls 0.08 of the texture per second, a full cycle in 12.5 s.
        float scroll = secs * 0.08f % 1.0f;

        // Full-bright lightmap so the sphere doesn't inherit the brightness the
        // entity render left behind; restored afterwards.
        float blX = OpenGlHelper.lastBrightnessX, blY = OpenGlHelper.lastBrightnessY;
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_DEPTH_BUFFER_BIT
                | GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT);
        GL11.glPushMatrix();
        try {
            // e.x/e.y/e.z are the camera-relative foot position. The bubble is centered at half
            // height.
            GL11.glTranslated(x, y + m.field_70131_O * 0.5, z);
            // 9° per second, a full turn every 40 s.
            GL11.glRotatef(secs * 9f % 360f, 0f, 1f, 0f);
            Minecraft.func_71410_x().func_110434_K().func_110577_a(SCREEN_TEX);
            GL11.glEnable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            // Both sides drawn, so a camera inside the bubble still sees it.
            GL11.glDisable(GL11.GL_CULL_FACE);
            // Alpha test off so faint texels still add their glow.
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
            GL11.glDepthMask(false);
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240f, 240f);

            Tessellator t = Tessellator.field_78398_a;
            t.func_78382_b();
            // One color is set for every vertex, so the pulse applies to the whole sphere
            // uniformly.
            t.func_78384_a(SCREEN_RGB, Math.max(0, Math.min(255, (int) (alpha * 255f))));
            for (int i = 0; i < LAT; i++) {
                // θ runs from 0 at the top pole (+ry) to π at the bottom.
                double th0 = Math.PI * i / LAT, th1 = Math.PI * (i + 1) / LAT;
                // V scrolls up the bubble.
                float v0 = REPEAT_V * i / LAT + scroll, v1 = REPEAT_V * (i + 1) / LAT + scroll;
                for (int j = 0; j < LON; j++) {
                    double ph0 = Math.PI * 2 * j / LON, ph1 = Math.PI * 2 * (j + 1) / LON;
                    float u0 = REPEAT_U * j / LON, u1 = REPEAT_U * (j + 1) / LON;
                    vertex(t, rx, ry, th0, ph0, u0, v0);
                    vertex(t, rx, ry, th1, ph0, u0, v1);
                    vertex(t, rx, ry, th1, ph1, u1, v1);
                    vertex(t, rx, ry, th0, ph1, u1, v0);
                }
            }
            t.func_78381_a();
        } finally {
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, blX, blY);
            GL11.glPopMatrix();
            GL11.glPopAttrib();
            GL11.glColor4f(1f, 1f, 1f, 1f); // reset the color for later draws
        }
    }

    private static void vertex(Tessellator t, float rx, float ry, double th, double ph, float u, float v) {
        // Ellipsoid point: x = rx·sinθ·cosφ, y = ry·cosθ, z = rx·sinθ·sinφ.
        double s = Math.sin(th);
        t.func_78374_a(rx * s * Math.cos(ph), ry * Math.cos(th), rx * s * Math.sin(ph), u, v);
    }
}
