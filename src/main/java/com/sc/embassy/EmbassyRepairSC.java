package com.sc.embassy;

import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.tileentity.TileEntitySettlementCoreSC;

import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraftforge.common.util.FakePlayer;

// Keeps an embassy standing: its structure is re-placed window by window (16x16 areas), so
// that pieces lost to explosions or erosion come back, and the core block is put back when
// it is gone. A window is only rebuilt while its chunks are loaded and populated, and not
// while a real player is close to it.
public final class EmbassyRepairSC {

    public static final EmbassyRepairSC INSTANCE = new EmbassyRepairSC();

    /** Minimum ticks between two window placements of one embassy. */
    public static final int WINDOW_TICKS = 20;
    /** Windows within this many blocks of a player are not rebuilt. */
    public static final int PLAYER_CLEAR = 32;
    /** Pause between full passes (20 minutes). */
    public static final int PASS_PAUSE_TICKS = 24000;
    /** Delay before the first pass once the pass state is created (1 minute). */
    public static final int FIRST_REST_TICKS = 1200;
    /** Minimum ticks between two core restorations of one embassy. */
    public static final int HEAL_TICKS = 200;
    /** Compound in the settlement's extra data holding the pass state: the next window
     * index (K_NEXT) and the tick the last pass ended (K_PASS). */
    public static final String EXTRA = "G";
    public static final String K_NEXT = "w";
    public static final String K_PASS = "p";

    /** Offset of the window grid: windows start at 16·n + 8. */
    public static final int LOOK = 8;

    /** Tick of the last window placement per settlement id. */
    private static final Map<Integer, Long> LAST = new HashMap<Integer, Long>();
    /** Tick of the last core restoration per settlement id. */
    private static final Map<Integer, Long> HEALED = new HashMap<Integer, Long>();

    /** True while a window is being re-placed. */
    private static boolean repairing;

    private EmbassyRepairSC() {}

    public static boolean repairing() {
        return repairing;
    }

    /**
     * Places at most one window per call, walking through the settlement's windows in
     * passes with a pause between them. {@code now} is the caller's tick.
     */
    public static void tick(World w, SettlementRegistrySC reg,
        SettlementRegistrySC.Settlement s, long now) {
        if (w == null || w.field_72995_K || reg == null || !SettlementSC.isEmbassy(s)) return;
        Long last = LAST.get(s.id);
        // The throttle only holds while now is at or after the last placement, so a clock that
        // jumped back never blocks placement. Example: last 1000, now 1015 gives 15 < 20, so
        // nothing is placed.
        if (last != null && now >= last && now - last < WINDOW_TICKS) return;
        StructureEmbassyStartSC st = startOf(w, s);
        if (st == null) return;
        // Stamped before any window is tried, so the throttle counts attempts, including ones
        // where no window was ready.
        LAST.put(s.id, now);

        NBTTagCompound g = s.extra.func_74775_l(EXTRA);
        if (!g.func_74764_b(K_PASS)) { // no pass state yet: the first pass starts FIRST_REST_TICKS from now
            g.func_74768_a(K_NEXT, 0);
            // Stores a pass end that lies in the past, so the pause runs out FIRST_REST_TICKS from
            // now. Example: now 50000 stores 27200, and 27200 + 24000 = 51200.
            g.func_74772_a(K_PASS, now - PASS_PAUSE_TICKS + FIRST_REST_TICKS);
            s.extra.func_74782_a(EXTRA, g);
            reg.func_76185_a();
            return;
        }
        int next = g.func_74762_e(K_NEXT);
        long ended = g.func_74763_f(K_PASS);
        // between passes: wait out the pause
        if (next <= 0 && now >= ended && now - ended < PASS_PAUSE_TICKS) return;

        List<int[]> wins = windows(s);
        // A stored index past the end, for example after the radius shrank, restarts the pass at
        // window 0.
        int i = (next >= 0 && next < wins.size()) ? next : 0;
        // try up to 8 windows and place the first one that is ready
        for (int k = 0; k < 8 && i < wins.size(); k++) {
            int[] win = wins.get(i++);
            if (ready(w, win, false)) {
                run(w, st, win);
                break;
            }
        }
        // Also reached when the settlement has no windows, which counts as a finished pass.
        if (i >= wins.size()) {
            g.func_74768_a(K_NEXT, 0);
            g.func_74772_a(K_PASS, now); // pass finished
        } else {
            g.func_74768_a(K_NEXT, i);
        }
        s.extra.func_74782_a(EXTRA, g);
        reg.func_76185_a();
    }

    // Every 20 ticks, checks the overworld embassies for a missing core.
    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent e) {
        World w = e.world;
        if (e.phase != TickEvent.Phase.END || w == null || w.field_72995_K) return;
        if (w.field_73011_w == null || w.field_73011_w.field_76574_g != 0) return; // overworld only
        // Uses total world time, so the check runs on ticks divisible by 20.
        if (w.func_82737_E() % 20L != 0L) return;
        if (!SettlementSC.governs(w)) return;
        SettlementRegistrySC reg = SettlementRegistrySC.get(w);
        if (reg == null) return;
        for (SettlementRegistrySC.Settlement s : reg.embassies()) {
            // The map generator only exists for the overworld.
            if (s.dim != 0) continue;
            heal(w, s, false);
        }
    }

    /** Re-places the core's window if the core block is missing or belongs to another
     * settlement. {@code true} - the window was re-placed.
     */
    public static boolean heal(World w, SettlementRegistrySC.Settlement s, boolean force) {
        IChunkProvider cp = w == null ? null : w.func_72863_F();
        if (cp == null || s == null || !cp.func_73149_a(s.x >> 4, s.z >> 4)
        || SettlementBlocksSC.core == null) return false;
        // The tile entity is only read when the block is the core, so a tile entity under any
        // other block never counts as the core.
        TileEntity te = w.func_147439_a(s.x, s.y, s.z) == SettlementBlocksSC.core
        ? w.func_147438_o(s.x, s.y, s.z) : null;
        if (te instanceof TileEntitySettlementCoreSC
        && ((TileEntitySettlementCoreSC) te).settlementId() == s.id) return false;

        long now = w.func_82737_E();
        Long last = HEALED.get(s.id);
        // The timestamp is set only after a placement, so a core whose window was not ready is
        // tried again at the next check.
        if (last != null && now >= last && now - last < HEAL_TICKS) return false;
        // The window containing the core block.
        int[] win = {windowOf(s.x), windowOf(s.z)};
        StructureEmbassyStartSC st = startOf(w, s);
        if (st == null || !ready(w, win, force)) return false; // player near / not loaded - later
        HEALED.put(s.id, now);
        run(w, st, win);
        FMLLog.info("[Silicon Age] Tuners' Embassies: the core of embassy %d at %d %d %d was gone"
        + " (a crater, a mod's tool) - its Heart is put back",
            new Object[] {Integer.valueOf(s.id), Integer.valueOf(s.x),
            Integer.valueOf(s.y), Integer.valueOf(s.z)});
        return true;
    }

    /** Re-places every ready window at once and restarts the pass schedule.
     * Returns the number of windows placed.
     */
    public static int repair(WorldServer w, SettlementRegistrySC.Settlement s, boolean force) {
        StructureEmbassyStartSC st = startOf(w, s);
        if (st == null) return 0;
        int n = 0;
        for (int[] win : windows(s)) {
            if (ready(w, win, force)) { // loaded + (not near player | forced)
                run(w, st, win);
                n++;
            }
        }
        // the pass counts as just finished, so the timed passes wait their pause
        long now = w.func_82737_E();
        NBTTagCompound g = s.extra.func_74775_l(EXTRA);
        g.func_74768_a(K_NEXT, 0);
        g.func_74772_a(K_PASS, now);
        s.extra.func_74782_a(EXTRA, g);
        SettlementRegistrySC reg = SettlementRegistrySC.get(w);
        if (reg != null) reg.func_76185_a();
        // Makes the timed tick wait WINDOW_TICKS after a full repair.
        LAST.put(s.id, now);
        return n;
    }

    /** The embassy's structure start at the settlement's chunk, or null if it is missing,
     * not valid or belongs to another settlement. */
    public static StructureEmbassyStartSC startOf(World w, SettlementRegistrySC.Settlement s) {
        MapGenEmbassySC m = s == null ? null : EmbassySC.mapGen(w);
        StructureEmbassyStartSC st = m == null ? null
        : m.startAt(w, s.x >> 4, s.z >> 4);
        return st == null || !st.func_75069_d() || st.settlementId() != s.id ? null : st;
    }

    /** The 16×16 grid windows that touch the settlement's disc or the area around its dock,
     * ordered by x, then z. */
    public static List<int[]> windows(SettlementRegistrySC.Settlement s) {
        List<int[]> out = new ArrayList<int[]>();
        int r = s.radius;
        // Long, so r * r cannot overflow int.
        long r2 = (long) r * r;
        int dockR = 12; // margin around the dock
        int minX = s.x - r, minZ = s.z - r, maxX = s.x + r, maxZ = s.z + r;
        if (s.hasDock) {
            minX = Math.min(minX, s.dockX - dockR);
            minZ = Math.min(minZ, s.dockZ - dockR);
            maxX = Math.max(maxX, s.dockX + dockR);
            maxZ = Math.max(maxZ, s.dockZ + dockR);
        }
        // windowOf(minX) is at or below minX, so the first window covers the edge. maxX is
        // inclusive.
        for (int wx = windowOf(minX); wx <= maxX; wx += 16) {
            for (int wz = windowOf(minZ); wz <= maxZ; wz += 16) {
                // Offset from the centre to the window's nearest point: the centre is clamped into
                // [wx, wx + 15]. It is 0 when the centre lies inside the window.
                long nx = Math.max(wx, Math.min(wx + 15, s.x)) - s.x;
                long nz = Math.max(wz, Math.min(wz + 15, s.z)) - s.z;
                boolean disc = nx * nx + nz * nz <= r2;
                // The window overlaps the square of half-size dockR around the dock.
                boolean vokzal = s.hasDock
                && wx <= s.dockX + dockR && wx + 15 >= s.dockX - dockR
                && wz <= s.dockZ + dockR && wz + 15 >= s.dockZ - dockR;
                if (disc || vokzal) out.add(new int[] {wx, wz});
            }
        }
        return out;
    }

    /** Start of the grid window containing coordinate {@code c}. */
    public static int windowOf(int c) {
        // The arithmetic shift floors negatives as well. Example: c = 5 gives (-3 >> 4) << 4 =
        // -16, and -16 + 8 = -8, so the window is -8..7. c = 24 gives 24.
        return ((c - LOOK) >> 4 << 4) + LOOK;
    }

    /** True if the window's four chunks are loaded, its first chunk is populated and, unless
     * forced, no real player is within {@link #PLAYER_CLEAR} blocks of it. */
    static boolean ready(World w, int[] win, boolean force) {
        IChunkProvider cp = w.func_72863_F();
        // A window starts at x = 16n + 8, so it covers the second half of chunk cx and the first
        // half of cx + 1. The same holds for z, which gives four chunks.
        int cx = win[0] >> 4, cz = win[1] >> 4;
        if (cp == null || !cp.func_73149_a(cx, cz) || !cp.func_73149_a(cx + 1, cz)
        || !cp.func_73149_a(cx, cz + 1) || !cp.func_73149_a(cx + 1, cz + 1)
        || !w.func_72964_e(cx, cz).field_76646_k) return false;
        if (force) return true;
        // Matches PLAYER_CLEAR.
        double r2 = 32.0 * 32.0;
        for (Object o : w.field_73010_i) {
            // Fake players never hold back a rebuild.
            if (o instanceof EntityPlayer && !(o instanceof FakePlayer)) {
                EntityPlayer p = (EntityPlayer) o;
                // Distance from the player to the window box [win, win + 16] on each axis. It is 0
                // when the player is inside.
                double dx = Math.max(0, Math.max(win[0] - p.field_70165_t, p.field_70165_t - (win[0] + 16)));
                double dz = Math.max(0, Math.max(win[1] - p.field_70161_v, p.field_70161_v - (win[1] + 16)));
                if (dx * dx + dz * dz < r2) return false;
            }
        }
        return true;
    }

    private static void run(World w, StructureEmbassyStartSC st, int[] win) {
        // The box limits placement to this window's 16×16 columns.
        StructureBoundingBox box = new StructureBoundingBox(win[0], win[1],
        win[0] + 15, win[1] + 15);
        // seeded by world and window, so a window always places the same way
        Random rand = new Random(w.func_72905_C() ^ (win[0] * 341873128712L) + win[1] * 132897987541L);
        // The flag is reset in finally, so a failing placement never leaves repairing() true.
        repairing = true;
        try {
            st.func_75068_a(w, rand, box);
        } finally {
            repairing = false;
        }
    }

    /** Clears all cached state. */
    public static void clearAll() {
        LAST.clear();
        HEALED.clear();
        repairing = false;
    }
}
