package com.sc.mob.client;

import com.sc.emp.EmpSC;
import com.sc.item.ArmorLogicSC;
import com.sc.mob.EntityColossusSC;
import com.sc.mob.EntityLeechSC;
import com.sc.mob.EntityPhantomSC;
import com.sc.mob.EntityScrapperSC;
import com.sc.mob.EntityStriderSC;
import com.sc.mob.EntityWaferCrabSC;
import com.sc.util.ArmorFeature;

import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.potion.Potion;

import org.lwjgl.opengl.GL11;

/** Client-only: mob renderer registration, the check whether a player can see phantoms, and
 *  full-bright rendering helpers. */
@SideOnly(Side.CLIENT)
public final class NoiseClientSC
{
    private NoiseClientSC() {}

    public static void register()
    {
        // Must only run on the client, like this whole class.
        RenderingRegistry.registerEntityRenderingHandler(EntityPhantomSC.class, new RenderPhantomSC());
        RenderingRegistry.registerEntityRenderingHandler(EntityLeechSC.class, new RenderLeechSC());
        RenderingRegistry.registerEntityRenderingHandler(EntityColossusSC.class, new RenderColossusSC());
        RenderingRegistry.registerEntityRenderingHandler(EntityStriderSC.class, new RenderStriderSC());
        RenderingRegistry.registerEntityRenderingHandler(EntityScrapperSC.class, new RenderScrapperSC());
        RenderingRegistry.registerEntityRenderingHandler(EntityWaferCrabSC.class, new RenderWaferCrabSC());
    }

    /**
     * Long.MIN_VALUE makes the first call always compute.
     */
    private static long seenTick = Long.MIN_VALUE;
    private static boolean seen;

    /** whether the local player sees phantoms, memoized per world tick */
    public static boolean seesPhantoms()
    {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer p = mc.field_71439_g;
        // Returns false without a player or world and leaves the cache untouched.
        if (p == null || mc.field_71441_e == null) return false;
        long now = mc.field_71441_e.func_82737_E();
        // Keyed on total world time, so all renders within one tick reuse a single sees() result
        // for the local player.
        if (now != seenTick)
        {
            seenTick = now;
            seen = sees(p);
        }
        return seen;
    }

    /** true with night vision plus armor piece 0 that is not EMP-suppressed, or with the grav
     *  scanner or threat sense active */
    public static boolean sees(EntityPlayer p)
    {
        if (p == null) return false;
        if (p.func_70644_a(Potion.field_76439_r) && ArmorLogicSC.piece(p, 0) != null && !EmpSC.isSuppressed(p, 0)) return true;
        return ArmorLogicSC.active(p, ArmorFeature.GRAV_SCANNER) || ArmorLogicSC.active(p, ArmorFeature.THREAT_SENSE);
    }

    /**
     * Only one saved pair exists, so brightOn/brightOff do not nest. A second brightOn would
     * overwrite the saved values with 240.
     */
    private static float lastX, lastY;

    /** sets the lightmap to full brightness, remembering the previous values for brightOff() */
    public static void brightOn()
    {
        lastX = OpenGlHelper.lastBrightnessX;
        lastY = OpenGlHelper.lastBrightnessY;
        // 240 on both lightmap axes is the top of the block and sky light range (15 × 16).
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240F, 240F);
    }
    public static void brightOff()
    {
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lastX, lastY);
    }

    /** renders a part untextured, unlit and full-bright in the given color scaled by k */
    public static void lamp(ModelRenderer part, int rgb, float k)
    {
        // The push saves the texture and lighting enables and the current color. brightOff
        // restores the lightmap before the pop.
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_LIGHTING);
        brightOn();
        // k scales each channel. For example, rgb 0xFF8000 with k 0.5 gives 0.5, about 0.25, and
        // 0.
        GL11.glColor4f(((rgb >> 16) & 255) / 255F * k, ((rgb >> 8) & 255) / 255F * k, (rgb & 255) / 255F * k, 1F);
        // Always renders at 1/16 scale, whatever scale the caller's model uses.
        part.func_78785_a(0.0625F);
        GL11.glColor4f(1F, 1F, 1F, 1F);
        brightOff();
        GL11.glPopAttrib();
    }

    /**
     * Each helper extracts one 0–255 channel as 0–1. Bits above 23 are ignored.
     */
    public static float r(int rgb) { return ((rgb >> 16) & 255) / 255F; }
    public static float g(int rgb) { return ((rgb >> 8) & 255) / 255F; }
    public static float b(int rgb) { return (rgb & 255) / 255F; }
}
