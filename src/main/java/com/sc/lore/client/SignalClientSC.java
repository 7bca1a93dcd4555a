package com.sc.lore.client;

import com.sc.lore.SignalRulesSC;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.opengl.GL11;

/** The client's view of the signal: a beam over its crossing while it lasts, seen from {@code BEAM_VIEW}. */
@SideOnly(Side.CLIENT)
public final class SignalClientSC {
    private static boolean on;
    private static int x, y, z;
    /** World time the signal ends at, by the client's clock. */
    private static long endAt;

    private SignalClientSC() {}

    /** Registers the beam's drawing and the reset at disconnect. */
    public static void register() {
        SignalClientSC.Events ev = new SignalClientSC.Events();
        MinecraftForge.EVENT_BUS.register(ev);
        FMLCommonHandler.instance().bus().register(ev);
    }

    /** Takes the server's signal state {on, x, y, z, t = ticks left}. */
    public static void onState(NBTTagCompound tag) {
        on = tag != null && tag.func_74767_n("on");
        if (!on) return;
        x = tag.func_74762_e("x");
        y = tag.func_74762_e("y");
        z = tag.func_74762_e("z");
        Minecraft mc = Minecraft.func_71410_x();
        endAt = (mc.field_71441_e == null ? 0L : mc.field_71441_e.func_82737_E()) + tag.func_74762_e("t");
    }

    /** Whether a beam is up now. */
    private static boolean active() {
        Minecraft mc = Minecraft.func_71410_x();
        return on && mc.field_71441_e != null && mc.field_71441_e.func_82737_E() < endAt;
    }

    public static final class Events {
        @SubscribeEvent
        public void onRender(RenderWorldLastEvent e) {
            Minecraft mc = Minecraft.func_71410_x();
            if (!active() || mc.field_71439_g == null) return;
            double dx = x + 0.5 - mc.field_71439_g.field_70165_t, dz = z + 0.5 - mc.field_71439_g.field_70161_v;
            if (dx * dx + dz * dz > (double) SignalRulesSC.BEAM_VIEW * SignalRulesSC.BEAM_VIEW) return;
            beam(x + 0.5 - RenderManager.field_78725_b, y - RenderManager.field_78726_c, z + 0.5 - RenderManager.field_78723_d,
                    SignalRulesSC.BEAM_TOP - y, 0.4F, 1.0F, 0.6F);
        }

        @SubscribeEvent
        public void onDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent e) {
            on = false;
        }
    }

    /** An additive vertical beam of two crossed quads, {@code h} tall, at camera-relative (bx, by, bz). */
    public static void beam(double bx, double by, double bz, double h, float r, float g, float b) {
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        GL11.glDepthMask(false);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        double w = 0.3;
        for (int k = 0; k < 2; k++) {
            double ox = k == 0 ? w : 0, oz = k == 0 ? 0 : w;
            t.func_78369_a(r, g, b, 0.5F);
            t.func_78377_a(bx - ox, by, bz - oz);
            t.func_78377_a(bx + ox, by, bz + oz);
            t.func_78369_a(r, g, b, 0.0F);
            t.func_78377_a(bx + ox, by + h, bz + oz);
            t.func_78377_a(bx - ox, by + h, bz - oz);
        }
        t.func_78381_a();
        GL11.glDepthMask(true);
        GL11.glPopAttrib();
    }
}
