package com.sc.embassy;

import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.gen.SettlementLayoutSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Sends each overworld player the embassy ring positions near them: on login, on entering the
 * overworld, on respawn, when a new embassy is recorded, and periodically. A periodic send only
 * goes out when the list differs from what that player was last sent.
 *
 * <p>Whether an unbuilt site's ground has been explored is cached per site and rechecked every
 * {@link #RECHECK_TICKS} ticks while unexplored.
 */
public final class EmbassyBeamSC {

    public static final EmbassyBeamSC INSTANCE = new EmbassyBeamSC();

    /** Rings within this many blocks of the player are sent. */
    public static final int SEND_REACH = 2048;
    /** Re-check spacing per player, staggered by entity id so the cost lands on different ticks. */
    public static final int RESEND_TICKS = 600;
    /** View distance of the beam. */
    public static final int BEAM_VIEW = 1024;

    /** The last list each player was sent, keyed as "x,y,z;..." - unchanged means unsent. */
    private static final Map<UUID, String> SENT = new HashMap<UUID, String>();
    /** Players awaiting a send outside the re-check cadence (new embassy recorded). */
    private static final Set<UUID> REFRESH = new HashSet<UUID>();
    /** Sites whose ground is known to be explored. */
    private static final Set<Long> EXPLORED = new HashSet<Long>();
    /** Sites found unexplored, with the world time of their next recheck. */
    private static final Map<Long, Long> UNEXPLORED = new HashMap<Long, Long>();
    /** How long an unexplored verdict holds before the site is probed again (five minutes). */
    private static final int RECHECK_TICKS = 6000;

    private EmbassyBeamSC() {
    }

    @SubscribeEvent
    public void onLoggedIn(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.player instanceof EntityPlayerMP) {
            update((EntityPlayerMP) e.player, true);
        }
    }

    @SubscribeEvent
    public void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (!(e.player instanceof EntityPlayerMP)) {
            return;
        }
        // Entering the overworld forces a send. Leaving it drops the player's cached list and any
        // pending refresh.
        if (e.player.field_71093_bK == 0) {
            update((EntityPlayerMP) e.player, true);
        } else {
            forget(e.player);
        }
    }

    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        if (!(e.player instanceof EntityPlayerMP)) {
            return;
        }
        if (e.player.field_71093_bK == 0) {
            update((EntityPlayerMP) e.player, true);
        } else {
            forget(e.player);
        }
    }

    @SubscribeEvent
    public void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent e) {
        forget(e.player);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || e.side != Side.SERVER
            || !(e.player instanceof EntityPlayerMP) || e.player instanceof FakePlayer
            || e.player.field_71093_bK != 0) {
            return;
        }
        EntityPlayerMP p = (EntityPlayerMP) e.player;
        // The isEmpty check skips the lookup on most ticks. Removing the entry consumes the
        // request, so each recordMade causes one extra send per player.
        boolean asked = !REFRESH.isEmpty() && REFRESH.remove(p.func_110124_au());
        // The entity id staggers the cadence. With id 1500, 1500 & 1023 = 476, so the player is
        // checked whenever world time % 600 == 124.
        if (!asked && (p.field_70170_p.func_82737_E()
            + (p.func_145782_y() & 1023)) % RESEND_TICKS != 0L) {
            return;
        }
        update(p, false);
    }

    /** Marks every real player in the world for a refresh on their next tick. */
    public static void recordMade(World w, SettlementRegistrySC.Settlement s) {
        // Client worlds are ignored, so REFRESH only ever holds ids of server players.
        if (w == null || w.field_72995_K) {
            return;
        }
        for (Object o : w.field_73010_i) {
            if (o instanceof EntityPlayerMP && !(o instanceof FakePlayer)) {
                REFRESH.add(((EntityPlayerMP) o).func_110124_au());
            }
        }
    }

    /** Drop all caches. */
    public static void clearAll() {
        SENT.clear();
        REFRESH.clear();
        EXPLORED.clear();
        UNEXPLORED.clear();
    }

    /** Send the player's current ring list if it changed (or unconditionally when {@code force}). */
    static void update(EntityPlayerMP p, boolean force) {
        if (p instanceof FakePlayer || p.field_71135_a == null || !(p.field_70170_p instanceof WorldServer)
            || p.field_71093_bK != 0) {
            return;
        }
        List<int[]> list = beams((WorldServer) p.field_70170_p, p.field_70165_t, p.field_70161_v);
        String key = key(list);
        UUID id = p.func_110124_au();
        // An unforced update sends only when the key differs from the last one sent. A forced send
        // still records its key.
        if (!force && key.equals(SENT.get(id))) {
            return;
        }
        SENT.put(id, key);
        NBTTagList l = new NBTTagList();
        for (int[] b : list) {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74768_a("x", b[0]);
            t.func_74768_a("y", b[1]);
            t.func_74768_a("z", b[2]);
            l.func_74742_a(t);
        }
        NBTTagCompound data = new NBTTagCompound();
        data.func_74782_a("list", l);
        EmbassyNetSC.send(p, 1, data);
    }

    /**
     * With the entry gone, the next check always sends, even if the list is the same as before.
     */
    private static void forget(EntityPlayer p) {
        if (p != null) {
            SENT.remove(p.func_110124_au());
            REFRESH.remove(p.func_110124_au());
        }
    }

    /** The rings to show at (x,z) in the overworld: registered embassies within {@link #SEND_REACH},
     *  plus, when embassies generate, the rings of nearby sites that have no embassy or structure
     *  start yet, whose ground is unexplored and which have no settlement zone near. Sorted by x,
     *  then z, then y. */
    public static List<int[]> beams(WorldServer w, double x, double z) {
        List<int[]> out = new ArrayList<int[]>();
        if (w == null || w.field_73011_w == null || w.field_73011_w.field_76574_g != 0
            || !SettlementSC.governs(w)) {
            return out;
        }
        SettlementRegistrySC reg = SettlementRegistrySC.get(w);
        // The reach is squared so it can be compared with distSq directly: 2048 * 2048 =
        // 4,194,304.
        double r2 = (double) SEND_REACH * SEND_REACH;
        if (reg != null) {
            for (SettlementRegistrySC.Settlement s : reg.embassies()) {
                int[] ring = s.point("ring");
                if (s.dim == 0 && ring != null && s.distSq(x, z) <= r2) {
                    // The ring array is cloned, so the returned list holds its own copy.
                    out.add(ring.clone());
                }
            }
        }
        if (SettlementSC.embassiesGenerate()) {
            MapGenEmbassySC gen = EmbassySC.mapGen(w);
            for (EmbassySiteSC.Site site : EmbassySiteSC.near(w,
                (int) Math.floor(x), (int) Math.floor(z), SEND_REACH)) {
                // Sites with a registered embassy or a structure start are not drawn as bare sites.
                if (reg != null && reg.atCentre(0, site.x, site.z) != null) {
                    continue;
                }
                if (gen != null && gen.startAt(w, site.chunkX(), site.chunkZ()) != null) {
                    continue;
                }
                // x goes in the high 32 bits and z in the low 32. The mask stops a negative z from
                // sign-extending over x: z = -1 adds only 0xffffffff.
                Long k = (long) site.x << 32 ^ (site.z & 0xffffffffL);
                if (EXPLORED.contains(k)) {
                    continue;
                }
                Long until = UNEXPLORED.get(k);
                long now = w.func_82737_E();
                // A site is probed when it has no verdict, when its verdict has expired, or when
                // world time has gone back past the window the verdict was set in.
                if (until == null || now >= until || now < until - RECHECK_TICKS) {
                    if (EmbassySiteSC.explored(w, site)) {
                        UNEXPLORED.remove(k);
                        EXPLORED.add(k);
                        continue;
                    }
                    // An unexplored site is drawn, and not probed again, until world time reaches
                    // this value.
                    UNEXPLORED.put(k, now + RECHECK_TICKS);
                }
                // Skip sites with a settlement zone nearby.
                if (EmbassySiteSC.zoneNear(w, site)) {
                    continue;
                }
                out.add(ringOf(site));
            }
        }
        // A fixed order makes the key depend only on the set of rings, so an unchanged set is not
        // resent.
        Collections.sort(out, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                return a[0] != b[0] ? (a[0] < b[0] ? -1 : 1)
                    : a[2] != b[2] ? (a[2] < b[2] ? -1 : 1)
                    : a[1] < b[1] ? -1 : a[1] > b[1] ? 1 : 0;
            }
        });
        return out;
    }

    /** The ring position of an unbuilt site, as {x,y,z}: out from the centre in the gate direction,
     *  three blocks above the site's floor. */
    public static int[] ringOf(EmbassySiteSC.Site site) {
        int g = EmbassyLayoutSC.gateDir(site.seed);
        // The ring sits radius + 24 blocks out. A radius of 40 puts it 64 blocks from the centre.
        int a = site.radius + 18 + 6;
        return new int[]{site.x + a * SettlementLayoutSC.DIR_X[g], site.floorY + 3,
            site.z + a * SettlementLayoutSC.DIR_Z[g]};
    }

    /**
     * Each ring adds "x,y,z;". For example, {10, 70, -5} gives "10,70,-5;".
     */
    static String key(List<int[]> list) {
        StringBuilder b = new StringBuilder();
        for (int[] r : list) {
            b.append(r[0]).append(',').append(r[1]).append(',').append(r[2]).append(';');
        }
        return b.toString();
    }
}
