package com.sc.embassy.client;

import com.sc.embassy.EmbassyBeamSC;
import com.sc.lore.client.SignalClientSC;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * The client side of the embassies' ring beacons (EmbassyNetSC kind 1): the last list the server sent,
 * drawn as tall beams over the rings in the overworld within {@link EmbassyBeamSC#BEAM_VIEW}.
 */
@SideOnly(Side.CLIENT)
public final class RingBeamsSC {
    /** The beam's height above its ring. */
    public static final int HEIGHT = 192;

    private static final List<int[]> BEAMS = new ArrayList<int[]>();

    private RingBeamsSC() {}

    /** Registers the drawing and the reset at disconnect. */
    public static void register() {
        Events ev = new Events();
        MinecraftForge.EVENT_BUS.register(ev);
        FMLCommonHandler.instance().bus().register(ev);
    }

    /** Takes the server's list {list: [{x, y, z}]}, replacing the last one. */
    public static void onBeams(NBTTagCompound data) {
        synchronized (BEAMS) {
            BEAMS.clear();
            NBTTagList l = data == null ? new NBTTagList() : data.func_150295_c("list", 10);
            for (int i = 0; i < l.func_74745_c(); i++) {
                NBTTagCompound t = l.func_150305_b(i);
                BEAMS.add(new int[] { t.func_74762_e("x"), t.func_74762_e("y"), t.func_74762_e("z") });
            }
        }
    }

    public static final class Events {
        @SubscribeEvent
        public void onRender(RenderWorldLastEvent e) {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71439_g == null || mc.field_71441_e == null || mc.field_71441_e.field_73011_w.field_76574_g != 0) return;
            double view2 = (double) EmbassyBeamSC.BEAM_VIEW * EmbassyBeamSC.BEAM_VIEW;
            synchronized (BEAMS) {
                for (int[] b : BEAMS) {
                    double dx = b[0] + 0.5 - mc.field_71439_g.field_70165_t, dz = b[2] + 0.5 - mc.field_71439_g.field_70161_v;
                    if (dx * dx + dz * dz > view2) continue;
                    SignalClientSC.beam(b[0] + 0.5 - RenderManager.field_78725_b, b[1] - RenderManager.field_78726_c,
                            b[2] + 0.5 - RenderManager.field_78723_d, HEIGHT, 0.28F, 0.94F, 0.86F);
                }
            }
        }

        @SubscribeEvent
        public void onDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent e) {
            synchronized (BEAMS) {
                BEAMS.clear();
            }
        }
    }
}
