package com.sc.embassy;

import com.sc.ruin.ItemRuinFinderSC;
import com.sc.settle.SettlementSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.MathHelper;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Tells a player once, a short delay after joining or entering the overworld, the distance and
 * direction of the nearest embassy the finder can hear.
 *
 * The mark lives in the player's persisted NBT, so each player is told at most once.
 */
public final class EmbassyHintSC {

    public static final EmbassyHintSC INSTANCE = new EmbassyHintSC();

    /** Persisted-data key marking that the player has been told. */
    public static final String NBT = "scEmbHint";
    /** Ticks to wait before the hint is given. */
    public static final int DELAY_TICKS = 100;

    /** Pending hints: player id to the tick count at which they are due. */
    private static final Map<UUID, Long> DUE = new HashMap<UUID, Long>();
    /**
     * Counts server ticks since the last clearAll. Due times are measured against this counter,
     * not world time.
     */
    private static long ticks;

    private EmbassyHintSC() {
    }

    @SubscribeEvent
    public void onLoggedIn(PlayerEvent.PlayerLoggedInEvent e) {
        schedule(e.player);
    }

    @SubscribeEvent
    public void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        // Only entering the overworld schedules a hint. Login and respawn schedule in any
        // dimension, and tell() filters later.
        if (e.toDim == 0) {
            schedule(e.player);
        }
    }

    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        schedule(e.player);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) {
            return;
        }
        ticks++;
        // The counter advances even with nothing pending, so a due time is always a fixed delay
        // from when it was scheduled.
        if (DUE.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<UUID, Long>> it = DUE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> d = it.next();
            // A hint scheduled at tick 40 is due at tick 140.
            if (ticks < d.getValue().longValue()) {
                continue;
            }
            // The entry is removed before the player is looked up. If the player is offline when
            // it is due, the hint waits for the next schedule.
            it.remove();
            EntityPlayerMP p = online(d.getKey());
            if (p != null) {
                tell(p);
            }
        }
    }

    /** Whether this player has already been given the hint. */
    public static boolean told(EntityPlayer p) {
        return p.getEntityData().func_74775_l("PlayerPersisted").func_74767_n(NBT);
    }

    /** Drop pending hints and the finder's caches; the mark itself rides with the player. */
    public static void clearAll() {
        DUE.clear();
        ticks = 0L;
        ItemEmbassyFinderSC.clearAll();
    }

    private static void schedule(EntityPlayer p) {
        if (!(p instanceof EntityPlayerMP) || p instanceof FakePlayer
            || p.field_70170_p == null || p.field_70170_p.field_72995_K
            || told(p) || !SettlementSC.embassiesGenerate()) {
            return;
        }
        UUID id = p.func_110124_au();
        // A repeat event does not push an already pending due time back.
        if (!DUE.containsKey(id)) {
            DUE.put(id, ticks + DELAY_TICKS);
        }
    }

    /** Set the mark and, if the finder hears an embassy, send the hint with its distance and
     *  direction (named if the embassy has a name). Only in the overworld of a fitting world. */
    private static void tell(EntityPlayerMP p) {
        // Everything is checked again when the hint is due, because the player may have left the
        // overworld, or been told, during the delay.
        if (told(p) || !SettlementSC.embassiesGenerate()
            || !(p.field_70170_p instanceof WorldServer)
            || p.field_70170_p.field_73011_w.field_76574_g != 0
            || !EmbassySiteSC.worldFits(p.field_70170_p)) {
            return;
        }
        int x = MathHelper.func_76128_c(p.field_70165_t);
        int z = MathHelper.func_76128_c(p.field_70161_v);
        ItemEmbassyFinderSC.Heard h = ItemEmbassyFinderSC.heard((WorldServer) p.field_70170_p, x, z);
        // Mark first, so a world with nothing to report doesn't try again later.
        NBTTagCompound all = p.getEntityData();
        NBTTagCompound data = all.func_74775_l("PlayerPersisted");
        data.func_74757_a(NBT, true);
        all.func_74782_a("PlayerPersisted", data);
        if (h == null) {
            return;
        }
        int dx = h.site.x - x;
        int dz = h.site.z - z;
        ChatComponentTranslation dir = new ChatComponentTranslation(
            "sc.finder.dir." + ItemRuinFinderSC.DIRS[
                ItemRuinFinderSC.direction(dx, dz)]);
        String dist = String.valueOf(ItemEmbassyFinderSC.distance(dx, dz));
        ChatComponentTranslation m = h.name() != null
            ? new ChatComponentTranslation("sc.embassy.hint",
                h.name(), dist, dir)
            : new ChatComponentTranslation("sc.embassy.hint.nameless",
                dist, dir);
        m.func_150256_b().func_150238_a(EnumChatFormatting.AQUA);
        p.func_146105_b(m);
    }

    private static EntityPlayerMP online(UUID id) {
        MinecraftServer s = MinecraftServer.func_71276_C();
        if (s == null || s.func_71203_ab() == null) {
            return null;
        }
        for (Object o : s.func_71203_ab().field_72404_b) {
            if (o instanceof EntityPlayerMP && !(o instanceof FakePlayer)
                && id.equals(((EntityPlayerMP) o).func_110124_au())) {
                return (EntityPlayerMP) o;
            }
        }
        return null;
    }
}
