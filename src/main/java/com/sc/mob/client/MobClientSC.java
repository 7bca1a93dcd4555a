/*
 * Registers a renderer for each mob class and puts one Hush instance on both the Forge and FML
 * event buses. The two Hush handlers share the static flag. The client-tick handler scans loaded
 * entities on every tenth end-phase tick and sets hushed when a living Eclipse is within 16 blocks
 * of the local player. The sound handler reads that flag and replaces qualifying sounds with a
 * copy at 40% volume. Between scans the flag keeps its last value, so a hush can start or stop up
 * to ten ticks late.
 */
package com.sc.mob.client;

import com.sc.mob.EntityEclipseSC;
import com.sc.mob.EntityExecutionerSC;
import com.sc.mob.EntityHollowShellSC;
import com.sc.mob.EntityJammerSC;
import com.sc.mob.EntityLinemanSC;
import com.sc.mob.EntityMarauderSC;
import com.sc.mob.EntityOverheatedSC;
import com.sc.mob.EntityRepairDroneSC;
import com.sc.mob.EntitySentinelSC;
import com.sc.mob.EntityTrooperSC;
import com.sc.mob.EntityWarlordSC;

import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.ITickableSound;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.audio.SoundCategory;
import net.minecraft.client.model.ModelBiped;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.client.event.sound.PlaySoundEvent17;
import net.minecraftforge.common.MinecraftForge;

/** Mob renderers + client-side sound work.
 *  Also hosts the Eclipse hush effect: while an Eclipse is near the local player, new
 *  one-shot positioned sounds (not music or records) play at reduced volume. */
@SideOnly(Side.CLIENT)
public final class MobClientSC {

    private MobClientSC() {}

    /** Client ticks between Eclipse proximity scans. */
    private static final int HUSH_CHECK_TICKS = 10;

    /**
     * Written only by the tick scan and read by onSound and hushed(); it starts false, so nothing
     * is ducked before the first scan.
     */
    private static boolean hushed;
    /**
     * Counts end-phase ticks since the last scan and is reset to 0 each time it reaches
     * HUSH_CHECK_TICKS.
     */
    private static int hushCheck;

    public static void register() {
        RenderingRegistry.registerEntityRenderingHandler(EntityLinemanSC.class,
                new RenderSubstrateMobSC(new ModelBiped(), 0.5F, "lineman"));
        RenderingRegistry.registerEntityRenderingHandler(EntityMarauderSC.class,
                new RenderSubstrateMobSC(new ModelBiped(), 0.5F, "marauder"));
        RenderingRegistry.registerEntityRenderingHandler(EntityTrooperSC.class,
                new RenderTrooperSC());
        RenderingRegistry.registerEntityRenderingHandler(EntityJammerSC.class,
                new RenderJammerSC());
        RenderingRegistry.registerEntityRenderingHandler(EntityHollowShellSC.class,
                new RenderHollowShellSC());
        RenderingRegistry.registerEntityRenderingHandler(EntityRepairDroneSC.class,
                new RenderRepairDroneSC());
        RenderingRegistry.registerEntityRenderingHandler(EntityExecutionerSC.class,
                new RenderExecutionerSC());
        RenderingRegistry.registerEntityRenderingHandler(EntityOverheatedSC.class,
                new RenderOverheatedSC());
        RenderingRegistry.registerEntityRenderingHandler(EntityWarlordSC.class,
                new RenderWarlordSC());
        RenderingRegistry.registerEntityRenderingHandler(EntitySentinelSC.class,
                new RenderSentinelSC());
        RenderingRegistry.registerEntityRenderingHandler(EntityEclipseSC.class,
                new RenderEclipseSC());
        Hush hush = new Hush();
        // The same instance goes on both buses because the sound event is posted on the Forge bus
        // and the client tick on the FML bus; dropping either line would leave one handler never
        // called.
        MinecraftForge.EVENT_BUS.register(hush);
        FMLCommonHandler.instance().bus().register(hush);
    }

    /** Whether an Eclipse is currently near enough to hush sounds. Client-tick maintained. */
    public static boolean hushed() { return hushed; }

    public static final class Hush {

        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent e) {
            // Start-phase ticks return before the counter moves, so only end phases count; with a
            // limit of 10 the scan runs on every tenth, about twice a second at 20 ticks per
            // second.
            if (e.phase != TickEvent.Phase.END || ++hushCheck < HUSH_CHECK_TICKS) return;
            hushCheck = 0;
            Minecraft mc = Minecraft.func_71410_x();
            EntityPlayer player = mc.field_71439_g;
            boolean near = false;
            // With no player or world loaded, near stays false, so the flag clears on the next
            // scan.
            if (player != null && mc.field_71441_e != null) {
                // Compared against squared distance, so 256 is a radius of 16 blocks; dead
                // Eclipses are skipped, and the loop stops at the first match.
                final double r2 = 256; // 16 blocks
                for (Object o : mc.field_71441_e.field_72996_f) {
                    if (o instanceof EntityEclipseSC && ((Entity) o).func_70089_S()
                            && ((Entity) o).func_70068_e(player) <= r2) {
                        near = true;
                        break;
                    }
                }
            }
            hushed = near;
        }

        @SubscribeEvent
        public void onSound(PlaySoundEvent17 e) {
            ISound s = e.result;
            // Checked first so the common unhushed case returns at once; a null result means no
            // sound is to play and is left as it is.
            if (!hushed || s == null) return;
            // only plain one-shot positioned sounds are ducked
            if (s instanceof ITickableSound || !(s instanceof PositionedSoundRecord) || s.func_147657_c()) return;
            if (e.category == SoundCategory.MUSIC || e.category == SoundCategory.RECORDS) return;
            // A sound with no location cannot be rebuilt, and only linear attenuation passes,
            // matching what the six-argument constructor below produces.
            if (s.func_147650_b() == null || s.func_147656_j() != ISound.AttenuationType.LINEAR) return;
            // Only the volume changes while location, pitch and position are copied, so a sound at
            // volume 1.0 plays at 0.4.
            e.result = new PositionedSoundRecord(s.func_147650_b(),
                    s.func_147653_e() * 0.4F, s.func_147655_f(), s.func_147649_g(), s.func_147654_h(), s.func_147651_i());
        }
    }
}
