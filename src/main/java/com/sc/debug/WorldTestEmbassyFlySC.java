package com.sc.debug;

import com.mojang.authlib.GameProfile;
import com.sc.embassy.EmbassyLayoutSC;
import com.sc.embassy.EmbassySC;
import com.sc.embassy.EmbassySiteSC;
import com.sc.embassy.MapGenEmbassySC;
import com.sc.embassy.StructureEmbassyStartSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.worldgen.ChunkSaveGuardSC;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.AnvilChunkLoader;
import net.minecraft.world.chunk.storage.IChunkLoader;
import net.minecraft.world.chunk.storage.RegionFile;
import net.minecraft.world.chunk.storage.RegionFileCache;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.terraingen.ChunkProviderEvent;
import net.minecraftforge.event.world.ChunkEvent;

/**
 * Flies a fake player in a straight line over an embassy site and watches the chunk loads, the chunk
 * makes, the save queue and the server thread on the way, then prints PASS / FAIL / INFO lines.
 * <p>
 * With -Dsc.flytest=x0,z0,x1,z1[,speed] the line is given; otherwise it is chosen through a fresh
 * embassy site near the spawn.
 */
public final class WorldTestEmbassyFlySC {

    static final String PROP = "sc.flytest";
    /** The fixed profile of the test flyer. */
    private static final GameProfile FLYER = new GameProfile(
            UUID.fromString("5c0e7a1e-a77a-4000-8000-00000000f0f1"), "[SCTestFlyer]");

    static final double SPEED = 1.6;            // blocks a tick
    static final double Y = 110.0;
    static final int FROM = 480;                // start this far before the site
    static final int PAST = 224;                // fly this far past it
    static final int SETTLE = 200;              // ticks after the flying stops, for the stragglers
    static final int TIMEOUT = 30000;           // ticks before giving up
    static final int AGAIN = 2400;              // a re-ask within this many ticks of an unload is counted
    static final int OURS_MAX = 35;             // percent of the server thread this mod may hold during the flight
    static final int RINGS = 12;                // rings of spawn regions searched, nearest first, for a site

    private final boolean alone;
    private int ticks;
    private int startAt;
    private int phase;                          // 0 wait, 1 drain the save queue, 2 fly, 3 settle, 4 done
    private int settled;

    // the flight
    private int flightTicks;
    private long flightNanos;
    private long worstTick;
    private long lastTickAt;
    private double x0, z0, x1, z1, speed, length, flown;
    private double closest = Double.MAX_VALUE;  // the nearest squared distance to the site so far
    /** The embassy's core, in chunks (x0,z0,x1,z1), when one is near the line's end. */
    private int[] footprint;
    private int coreLoaded = -1, corePopulated = -1;
    private int nullChunks;
    private final StringBuilder nullAt = new StringBuilder();
    private WorldServer w;
    private Flyer flyer;
    private Probe probe;
    private Sampler sampler;
    private EmbassySiteSC.Site site;
    private boolean freshSite;

    static volatile boolean registered;
    private int looked;

    public WorldTestEmbassyFlySC(boolean alone) {
        this.alone = alone;
        // Once any instance is made not alone, registered stays true for the rest of the run.
        registered |= !alone;
    }

    /** The route asked for, null when none was given. */
    static double[] route() {
        String p = System.getProperty(PROP);
        if (p == null) return null;
        String[] s = p.split(",");
        try {
            double[] r = new double[5];
            for (int i = 0; i < 4; i++) r[i] = Double.parseDouble(s[i].trim());
            r[4] = s.length > 4 ? Double.parseDouble(s[4].trim()) : 1.6;
            return r;
        } catch (RuntimeException e) {
            System.out.println("[SC-WORLDTEST] INFO embassy-fly: -D" + PROP
                    + "=x0,z0,x1,z1[,speed] - not " + p);
            return null;
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent tick) {
        if (tick.phase != TickEvent.Phase.END || phase >= 4) return;
        ticks++;
        try {
            if (phase == 0) {
                // Alone it starts soon; otherwise after the embassy test has finished, or at the latest after a long wait.
                if (alone ? ticks < 100 : ticks < 7800 || !(WorldTestEmbassySC.finished || ticks >= 97800)) return;
                phase = 1;
                startAt = ticks;
                w = MinecraftServer.func_71276_C().func_71218_a(0);
                if (w == null) { System.out.println("[SC-WORLDTEST] SKIP embassy-fly: no Overworld"); end(); }
                return;
            }
            // Counted from the start of phase 1, so the drain's up to 1200 ticks and the save
            // window are inside the 30000.
            if (ticks - startAt > TIMEOUT) {
                print(false, "timed out (" + (int) flown + " of " + (int) length + " blocks flown)");
                end();
                return;
            }

            if (phase == 1) {
                // Let the save queue drain before the flight, for at most 1200 ticks.
                if (queueOf(w.field_73059_b.field_73247_e) > 16 && ticks - startAt < 1200) return;
                saveWindow();
                // phase is set to 2 before begin(), because begin() may call end(), which sets
                // phase 4. Set after it, the 2 would undo the end and fly with no flyer.
                phase = 2;
                begin();
            } else if (phase == 2) {
                fly();
            } else if (phase == 3 && ++settled >= SETTLE) {
                verdict();
                end();
            }
        } catch (Throwable t) {
            print(false, "exception " + t);
            t.printStackTrace();
            end();
        }
    }

    /** Sets the route up and puts the flyer at its start. */
    private void begin() {
        double[] r = alone ? route() : null;
        if (r != null) {
            // The floor of 0.1 block a tick keeps the flight finite. At that speed the 30000-tick
            // limit covers at most 3000 blocks.
            x0 = r[0]; z0 = r[1]; x1 = r[2]; z1 = r[3]; speed = Math.max(0.1, r[4]);
            // The site is looked for within 600 of the line's end, not its start.
            site = EmbassySiteSC.worldFits(w) ? EmbassySiteSC.nearest(w, (int) x1, (int) z1, 600) : null;
            freshSite = site != null && fresh(site);
        } else if (SettlementSC.embassiesGenerate() && EmbassySiteSC.worldFits(w)) {
            if (!chooseRoute()) {
                System.out.println("[SC-WORLDTEST] SKIP embassy-fly: no fresh embassy site within " + RINGS + " rings of regions round the spawn");
                end();
                return;
            }
            speed = 1.6;
        } else {
            System.out.println("[SC-WORLDTEST] SKIP embassy-fly: the embassies don't generate here");
            end();
            return;
        }
        // For a chosen route this is FROM + PAST = 704 blocks, 440 ticks of flight at 1.6.
        length = Math.sqrt((x1 - x0) * (x1 - x0) + (z1 - z0) * (z1 - z0));

        if (site != null) {
            footprint = EmbassyLayoutSC.footprintChunks(EmbassyLayoutSC.plan(w.func_72905_C(), site, site.floorY));
        }
        System.out.println("[SC-WORLDTEST] INFO embassy-fly: flying " + (int) x0 + " " + (int) z0
                + " -> " + (int) x1 + " " + (int) z1 + " (" + (int) length + " blocks, " + speed
                + " a tick, view " + view() + ")"
                + (site == null ? ", no embassy site near its end"
                : ", over the embassy site " + site
                + (freshSite ? " (fresh: no start, no record, its land not explored)" : " (made or explored before)")));

        // A muted fake player, moved by setting its position each tick and added to the player manager.
        flyer = new Flyer(w);
        flyer.func_70107_b(x0, Y, z0);
        flyer.field_71131_d = x0;   // the position the player manager last saw it at
        flyer.field_71132_e = z0;
        probe = new Probe(w, flyer);
        MinecraftForge.EVENT_BUS.register(probe);
        // Into the world's player list, then the player manager; end() takes it out of both.
        w.field_73010_i.add(flyer);
        w.func_73040_p().func_72683_a(flyer);

        // Called from the tick handler, so the sampler watches the server thread.
        sampler = new Sampler(Thread.currentThread());
        sampler.start();
        lastTickAt = System.nanoTime();
    }

    /** A site with no start, no settlement record, its land not explored and no zone near it. */
    private boolean fresh(EmbassySiteSC.Site s) {
        MapGenEmbassySC gen = EmbassySC.mapGen(w);
        SettlementRegistrySC reg = SettlementRegistrySC.get(w);
        return (gen == null || gen.startAt(w, s.chunkX(), s.chunkZ()) == null)
                && (reg == null || reg.atCentre(0, s.x, s.z) == null)
                && !EmbassySiteSC.explored(w, s) && !EmbassySiteSC.zoneNear(w, s);
    }

    /**
     * Picks, among the fresh sites round the spawn, the line through a site that runs over the least land
     * already on disk.
     */
    private boolean chooseRoute() {
        int sx = w.func_72912_H().func_76079_c();
        int sz = w.func_72912_H().func_76074_e();
        List<EmbassySiteSC.Site> sites = freshSites(sx, sz);
        int v = view() + 2;
        int fresh = 0, best = Integer.MAX_VALUE;
        for (EmbassySiteSC.Site s : sites) {
            fresh++;
            for (int k = 0; k < 8; k++) {
                // Eight bearings, each from FROM blocks before the site to PAST blocks past it.
                double a = Math.PI / 4 * k, dx = Math.cos(a), dz = Math.sin(a);
                double ax = s.x + 0.5 - dx * FROM, az = s.z + 0.5 - dz * FROM;
                double bx = s.x + 0.5 + dx * PAST, bz = s.z + 0.5 + dz * PAST;
                int old = oldLand(ax, az, bx, bz, v);
                // Strict less-than keeps the first of equal routes. Sites come nearest first, so
                // ties go to the nearer site and the lower bearing.
                if (old < best) { best = old; site = s; freshSite = true; x0 = ax; z0 = az; x1 = bx; z1 = bz; }
            }
            // Checked only after all eight bearings of a site. fresh counts just the sites looked
            // at before this stop.
            if (best == 0) break;   // a line over new land only
        }
        System.out.println("[SC-WORLDTEST] INFO embassy-fly: " + fresh + " fresh embassy sites (no start, no record, the land not explored) on the nearest ring of regions round the spawn that has one ("
                + looked + " regions asked); the route's old land " + (site == null ? "-" : best + " of its samples (0: all new)"));
        return site != null;
    }

    /** The fresh, unmade embassy sites on the nearest ring of regions round the spawn that has any, nearest first. */
    private List<EmbassySiteSC.Site> freshSites(int sx, int sz) {
        int g = EmbassySiteSC.grid();
        int rx0 = EmbassySiteSC.region(sx, g), rz0 = EmbassySiteSC.region(sz, g);
        List<EmbassySiteSC.Site> out = new ArrayList<>();
        // Ring 0 is the spawn's region alone and ring r has 8r regions, so 12 rings ask at most 1
        // + 8 × 78 = 625 regions.
        for (int ring = 0; ring <= RINGS && out.isEmpty(); ring++) {
            for (int i = -ring; i <= ring; i++) for (int j = -ring; j <= ring; j++) {
                if (Math.max(Math.abs(i), Math.abs(j)) != ring) continue;   // the ring itself
                looked++;
                EmbassySiteSC.Site s = EmbassySiteSC.site(w, rx0 + i, rz0 + j);
                if (s != null && !s.made && fresh(s)) out.add(s);
            }
        }
        out.sort((a, b) -> Double.compare(a.distSq(sx, sz), b.distSq(sx, sz)));
        return out;
    }

    /** How many chunks sampled along the line, v chunks to each side, are already on disk. */
    private int oldLand(double ax, double az, double bx, double bz, int v) {
        double len = Math.sqrt((bx - ax) * (bx - ax) + (bz - az) * (bz - az));
        int n = 0;
        // One sample every 32 blocks, both ends included: a 704-block line gives 23. Each sample
        // checks every second chunk across 2v+1. With view 10, v is 12, giving 13 × 13 = 169
        // chunks a sample and 3887 for the line.
        for (double d = 0; d <= len; d += 32) {
            // Floor, not a cast, so negative coordinates fall in the right chunk: block -1 is in
            // chunk -1.
            int cx = (int) Math.floor((ax + (bx - ax) * d / len) / 16);
            int cz = (int) Math.floor((az + (bz - az) * d / len) / 16);
            for (int i = -v; i <= v; i += 2) for (int j = -v; j <= v; j += 2) {
                if (EmbassySiteSC.chunkOnDisk(w, cx + i, cz + j)) n++;
            }
        }
        return n;
    }

    private static int view() { return MinecraftServer.func_71276_C().func_71203_ab().func_72395_o(); }

    private void fly() {
        long now = System.nanoTime();
        // Measured between the ends of successive server ticks, so it includes the server's wait
        // between ticks.
        long dt = now - lastTickAt;
        lastTickAt = now;
        flightNanos += dt;
        flightTicks++;
        worstTick = Math.max(worstTick, dt);
        // Before the move, so it checks the square around the position set a whole tick ago.
        checkView();
        probe.pending();   // sampled every tick for the queue's maximum

        // Clamped so the last step lands exactly on the end point and the phase change below
        // fires.
        flown = Math.min(length, flown + speed);
        // A zero-length line counts as flown at once instead of dividing 0 by 0.
        double t = length <= 0 ? 1 : flown / length;
        double x = x0 + (x1 - x0) * t, z = z0 + (z1 - z0) * t;
        flyer.field_70169_q = flyer.field_70165_t;   // the previous position
        flyer.field_70166_s = flyer.field_70161_v;
        flyer.func_70107_b(x, Y, z);
        // Moves the flyer's view in the player manager.
        w.func_73040_p().func_72685_d(flyer);

        if (site != null) {
            double d = site.distSq(x, z);
            // Counted only when the flyer comes closer, so the final counts are those at its
            // nearest approach.
            if (d < closest) { closest = d; footprintNow(); }
        }
        if (alone && flightTicks % 200 == 0) {
            System.out.println("[SC-WORLDTEST] INFO embassy-fly: at " + (int) x + " " + (int) z
                    + " (" + (int) flown + "/" + (int) length + "), " + flightTicks + " ticks, "
                    + (flightNanos / 1000000 / Math.max(1, flightTicks)) + " ms a tick, worst "
                    + (worstTick / 1000000) + " ms, chunks loaded " + w.field_73059_b.func_73152_e()
                    + ", pending saves " + probe.pending() + ", " + probe.brief() + ", " + sampler.brief());
        }
        if (flown >= length) phase = 3;
    }

    /** Counts the chunks of the flyer's view square that aren't loaded, noting the first eight. */
    private void checkView() {
        int r = view();
        int cx = (int) Math.floor(flyer.field_70165_t / 16), cz = (int) Math.floor(flyer.field_70161_v / 16);
        ChunkProviderServer cp = w.field_73059_b;
        for (int i = -r; i <= r; i++) for (int j = -r; j <= r; j++) {
            // The && raises the count only for a missing chunk, and its post-increment notes just
            // the first eight. The count runs over every tick of the flight.
            if (cp.field_73244_f.func_76164_a(ChunkCoordIntPair.func_77272_a(cx + i, cz + j)) == null && nullChunks++ < 8) {
                nullAt.append(' ').append(cx + i).append(',').append(cz + j);
            }
        }
    }

    /** Counts the loaded and the populated chunks of the embassy's footprint. */
    private void footprintNow() {
        if (footprint == null) return;
        int loaded = 0, populated = 0;
        for (int x = footprint[0]; x <= footprint[2]; x++) for (int z = footprint[1]; z <= footprint[3]; z++) {
            Chunk c = (Chunk) w.field_73059_b.field_73244_f.func_76164_a(ChunkCoordIntPair.func_77272_a(x, z));
            if (c != null) { loaded++; populated += c.field_76646_k ? 1 : 0; }
        }
        coreLoaded = loaded;
        corePopulated = populated;
    }

    /**
     * Shows the save race on a scratch copy of Forge's own loader, then unloads a far chunk with a marker in
     * the Overworld and asks for it back while its save is held.
     */
    private void saveWindow() throws Exception {
        int sx = w.func_72912_H().func_76079_c() >> 4, sz = w.func_72912_H().func_76074_e() >> 4;
        Chunk spawn = w.func_72964_e(sx, sz);
        // A scratch loader in its own directory, so the spawn chunk's real save is untouched.
        File dir = new File(new File(w.func_72860_G().func_75765_b(), "sc-worldtest-chunkio"), String.valueOf(System.currentTimeMillis()));
        AnvilChunkLoader stock = new AnvilChunkLoader(dir);
        RegionFile rf = RegionFileCache.func_76550_a(dir, sx, sz);
        long t0 = System.currentTimeMillis();
        boolean there, taken, thereAfter;
        Object[] read;
        // Order matters. The save is queued, chunkExists sees it pending, then the File IO thread
        // takes it but can't write while this lock is held. The read and the second chunkExists
        // land in the gap between taking and writing.
        synchronized (rf) {
            stock.func_75816_a(w, spawn);
            // Holding the region file keeps the File IO thread from writing the chunk once it has taken it.
            there = stock.chunkExists(w, sx, sz);
            // The server thread blocks here for up to 20 s plus 20 ms, with the region file
            // locked.
            taken = waitTaken(stock, sx, sz);
            read = stock.loadChunk__Async(w, sx, sz);
            thereAfter = stock.chunkExists(w, sx, sz);
        }
        // Passes only when the chunk looked present while queued, its read came back null and it
        // looked absent after the take.
        if (taken) print(there && read == null && !thereAfter, "the crash's race on Forge's own chunk loader: a chunk queued for its first save - chunkExists "
                + there + " (true), then taken by the File IO thread and not yet written (" + (System.currentTimeMillis() - t0)
                + " ms): its read " + (read == null ? "null" : "the chunk") + " (null - what ChunkIOExecutor hands back as the chunk), chunkExists " + thereAfter
                + " (false - the chunk made anew from the seed)");
        else System.out.println("[SC-WORLDTEST] INFO embassy-fly: the File IO thread didn't take the scratch chunk in 20 s - the race on Forge's own loader not shown");

        IChunkLoader l = w.field_73059_b.field_73247_e;
        boolean guard = ChunkSaveGuardSC.guarded(w);
        boolean off = Boolean.getBoolean("sc.noChunkSaveGuard");
        // Passes when the guard is in place, or when -Dsc.noChunkSaveGuard is set.
        print(guard || off, "the Overworld saves through the chunk save guard: " + guard + " ("
                + (l == null ? "no loader" : l.getClass().getName()) + (off ? "; -Dsc.noChunkSaveGuard - Forge's own" : "") + ")");
        // The rest needs an AnvilChunkLoader, for its directory and its queue.
        if (!(l instanceof AnvilChunkLoader)) return;
        // A far chunk, in a region that changes from run to run.
        int fx = ((sx >> 5) + 97 + (int) (System.currentTimeMillis() / 1000 % 199)) << 5 | 5;
        // Always 89 regions to -z of the spawn's, chunk 9 inside it. Spawn chunk 0 gives -89 << 5
        // | 9 = -2839.
        int fz = ((sz >> 5) - 89) << 5 | 9;
        boolean before = EmbassySiteSC.chunkOnDisk(w, fx, fz);
        w.func_72964_e(fx, fz);
        int bx = (fx << 4) + 3, bz = (fz << 4) + 3;
        // Marker at height 250, block 3,3 of the chunk. It is removed again at the end if the
        // chunk came back.
        w.func_147465_d(bx, 250, bz, Blocks.field_150359_w, 0, 2);    // the marker
        RegionFile frf = RegionFileCache.func_76550_a(((AnvilChunkLoader) l).field_75825_d, fx, fz);
        ChunkProviderServer cp = w.field_73059_b;
        t0 = System.currentTimeMillis();
        boolean unloaded, held, writing;
        Chunk back;
        // The same window on the live loader: the unload, the take and the reload all happen while
        // this region file is locked.
        synchronized (frf) {
            cp.func_73241_b(fx, fz);
            // At most 64 rounds, stopping as soon as func_73149_a no longer reports the chunk.
            for (int i = 0; i < 64 && cp.func_73149_a(fx, fz); i++) cp.func_73156_b();
            unloaded = !cp.func_73149_a(fx, fz);
            // The save taken by the File IO thread, and held there by the region file's lock.
            held = unloaded && waitTaken((AnvilChunkLoader) l, fx, fz);
            writing = l instanceof ChunkSaveGuardSC.Loader
                    && ((ChunkSaveGuardSC.Loader) l).writing(fx, fz);
            // Asked for only once the save is taken, so the reload runs while this lock is still
            // held.
            back = held ? cp.func_73158_c(fx, fz) : null;
        }
        boolean marker = back != null && back.func_150810_a(bx & 15, 250, bz & 15) == Blocks.field_150359_w;
        String what = "a far chunk " + fx + "," + fz + " (" + (before ? "saved before" : "its first save")
                + ") with a marker unloaded, taken off the queue by the File IO thread and held there ("
                + (System.currentTimeMillis() - t0) + " ms; unloaded " + unloaded + ", held " + held
                + ", being written " + writing + "): Forge's loadChunk handed back "
                + (back == null ? "NULL" : marker ? "the chunk with its marker" : "a chunk WITHOUT its marker (made anew)");
        // With the guard, a pass needs the very chunk back with its marker while its save is being
        // written. Without the guard the outcome is only reported.
        if (guard) print(held && writing && back != null && marker,
                "the chunk save guard: " + what + " (the very chunk)");
        else System.out.println("[SC-WORLDTEST] INFO embassy-fly: Forge's own chunk saving: " + what);
        if (back != null) w.func_147465_d(bx, 250, bz, Blocks.field_150350_a, 0, 2);

    }

    /** The length of the loader's queue of chunks to save, -1 when it can't be read. */
    private static int queueOf(IChunkLoader l) {
        Object q = l instanceof AnvilChunkLoader ? Probe.field(l, "field_75828_a", "chunksToRemove") : null;
        Object lock = l instanceof AnvilChunkLoader ? Probe.field(l, "field_75827_c", "syncLockObject") : null;
        // Read under the loader's own lock, as the File IO thread changes the list.
        if (q instanceof List && lock != null) synchronized (lock) { return ((List<?>) q).size(); }
        return -1;
    }

    /** Waits up to 20 s for the File IO thread to take the chunk's save off the pending set; whether it did. */
    private static boolean waitTaken(AnvilChunkLoader l, int x, int z) throws InterruptedException {
        Object q = Probe.field(l, "field_75826_b", "pendingAnvilChunksCoordinates");
        Object lock = Probe.field(l, "field_75827_c", "syncLockObject");
        if (!(q instanceof Set) || lock == null) return false;
        Set<?> queued = (Set<?>) q;
        ChunkCoordIntPair c = new ChunkCoordIntPair(x, z);
        // Polls once a millisecond under the loader's lock, for at most 20 s.
        for (long until = System.currentTimeMillis() + 20000L; System.currentTimeMillis() < until; Thread.sleep(1)) {
            synchronized (lock) { if (!queued.contains(c)) break; }
        }
        // The set is read once more after 20 ms, so a save queued again in that time counts as not
        // taken.
        Thread.sleep(20);
        synchronized (lock) { return !queued.contains(c); }
    }

    private void verdict() {
        sampler.halt();
        // Inclusive bounds, as in footprintNow(): a footprint 3..5 by 7..8 is 3 × 2 = 6 chunks.
        int all = footprint == null ? 0 : (footprint[2] - footprint[0] + 1) * (footprint[3] - footprint[1] + 1);
        if (site != null && freshSite) {
            MapGenEmbassySC gen = EmbassySC.mapGen(w);
            StructureEmbassyStartSC st = gen == null ? null : gen.startAt(w, site.chunkX(), site.chunkZ());
            SettlementRegistrySC reg = SettlementRegistrySC.get(w);
            SettlementRegistrySC.Settlement rec = reg == null ? null : reg.atCentre(0, site.x, site.z);
            // Needs a start that passes func_75069_d and a settlement record at the centre whose
            // id is the start's.
            boolean built = st != null && st.func_75069_d() && rec != null && st.settlementId() == rec.id;
            // Passes only when every footprint chunk was loaded and populated at the flyer's
            // closest approach.
            print(built && corePopulated == all && coreLoaded == all,
                    "the start made under the flyer at " + site + ": built " + built + " (record "
                    + (rec == null ? "none" : String.valueOf(rec.id)) + ", "
                    + (st == null ? 0 : st.func_75073_b().size()) + " pieces); over the core "
                    + coreLoaded + " of " + all + " footprint chunks loaded, " + corePopulated + " populated (all)");
        } else System.out.println("[SC-WORLDTEST] INFO embassy-fly: no fresh embassy on the route - the start's line not told");

        print(probe.pastOurs == 0, "no cascade: " + probe.loads + " chunks loaded, " + probe.past
                + " past the flyer's view (" + probe.pastOurs + " by this mod's code - 0)" + probe.list(probe.pastList));
        print(probe.nestedOurs == 0, "no nested generation: " + probe.nested
                + " chunks made while another was made or populated (" + probe.nestedOurs + " by this mod's code - 0)"
                + probe.list(probe.nestedList));
        print(probe.againOurs == 0, "no chunk asked again soon after its unload by this mod's code: " + probe.again
                + " loaded again within " + AGAIN + " ticks of their unload (" + probe.againOurs
                + " by this mod's code - 0), " + probe.fromPending + " of them while their save was still queued (the crash's window), " + probe.tickAsks
                + " by the block ticks' own ask of their chunk" + probe.list(probe.againList));
        print(probe.oursInMaking == 0 && probe.nestedOurs == 0, "the embassy's start and its look-ups ask for no chunk while a chunk is made: "
                + probe.oursInMaking + " chunks loaded from inside ReplaceBiomeBlocks / MapGenEmbassySC / EmbassySiteSC (0); "
                + probe.oursLoads + " chunks loaded at all with this mod's code on the stack" + probe.list(probe.oursList)
                + "; ReplaceBiomeBlocks of " + probe.made + " chunks took "
                + (probe.made == 0 ? 0 : probe.makeNanos / 1000 / probe.made) + " us a chunk, the longest "
                + (probe.makeMax / 1000000) + " ms (chunk " + probe.makeMaxX + "," + probe.makeMaxZ
                + (site != null ? ", the core's chunk " + site.chunkX() + "," + site.chunkZ() : "") + ")");
        print(probe.remade == 0, "no saved chunk made anew from the seed (its save not found while it was being written - the crash's race; queue up to "
                + probe.maxPending + " chunks): " + probe.remade + " (0)" + probe.list(probe.remadeList));
        boolean off = Boolean.getBoolean("sc.noChunkSaveGuard");
        print(off || ChunkSaveGuardSC.guarded(w),
                "the chunk save guard whole after the flight (its self-check found every save of " + probe.loads
                + " chunks' world in the queue as Forge keeps it): "
                + ChunkSaveGuardSC.guarded(w) + (off ? " (-Dsc.noChunkSaveGuard)" : ""));
        print(nullChunks == 0, "the flyer's tick square whole after every tick: " + nullChunks
                + " chunks missing (0)" + nullAt);
        // Whole percent, rounded down; 0 when no busy sample was taken.
        int pct = sampler.busy == 0 ? 0 : sampler.ours * 100 / sampler.busy;
        print(pct <= OURS_MAX, "this mod's share of the server thread over " + flightTicks
                + " ticks of flight (" + (flightNanos / 1000000 / Math.max(1, flightTicks)) + " ms a tick, worst "
                + (worstTick / 1000000) + " ms; " + probe.loads + " chunks): " + pct + "% (<= " + OURS_MAX + "%) - " + sampler.report());
    }

    private void end() {
        // end() may be called more than once; only the first call tears down and prints.
        if (phase >= 4) return;
        phase = 4;
        if (sampler != null) sampler.halt();
        // Undoes begin() in reverse: the probe off the bus, then the flyer out of the player
        // manager and the world's list.
        if (probe != null) MinecraftForge.EVENT_BUS.unregister(probe);
        if (w != null && flyer != null) {
            w.func_73040_p().func_72695_c(flyer);
            w.field_73010_i.remove(flyer);
        }
        flyer = null;
        System.out.println("[SC-WORLDTEST] DONE embassy-fly");
        if (!alone) System.out.println("[SC-WORLDTEST] DONE embassy");
        // Run alone, the test stops the server when it ends.
        if (alone) MinecraftServer.func_71276_C().func_71263_m();
    }

    private static void print(boolean ok, String what) {
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " embassy-fly: " + what);
    }

    /** A flying fake player with a muted net handler. */
    static final class Flyer extends FakePlayer {
        Flyer(WorldServer w) {
            super(w, FLYER);
            // The handler isn't kept here; NetHandlerPlayServer's constructor attaches itself to
            // the player.
            new Mute(this);
            field_71075_bZ.field_75101_c = true;
            field_71075_bZ.field_75100_b = true;
        }
    }

    /** A net handler that sends nothing. */
    static final class Mute extends NetHandlerPlayServer {
        Mute(EntityPlayerMP p) {
            super(MinecraftServer.func_71276_C(), new NetworkManager(false), p);
        }

        @Override public void func_147359_a(Packet p) { }
    }

    // ---------------------------------------------------------------- the probe

    /**
     * Watches the world's chunk loads, unloads and makes during the flight, and who on the stack asked for
     * them.
     */
    public static final class Probe {
        private final WorldServer world;
        private final EntityPlayerMP p;
        /**
         * Chunk key to the world time of its last unload. An entry leaves only when the chunk
         * loads again.
         */
        private final Map<Long, Long> unloadedAt = new HashMap<>();
        private Set<?> pendingSet; private List<?> pendingList; private Object lock;

        int loads, past, pastOurs, nested, nestedOurs, again, againOurs, fromPending, maxPending, remade, tickAsks, oursLoads, oursInMaking;
        int made; long makeNanos, makeMax; int makeMaxX, makeMaxZ;
        private final ArrayDeque<long[]> making = new ArrayDeque<>();
        final Map<String, Integer> oursList = new HashMap<>(), pastList = new HashMap<>(), nestedList = new HashMap<>(),
                againList = new HashMap<>(), remadeList = new HashMap<>();

        /**
         * Left null when the loader isn't an AnvilChunkLoader; pending() then gives -1 and
         * isPending false.
         */
        Probe(WorldServer world, EntityPlayerMP p) {
            this.world = world; this.p = p;
            IChunkLoader l = world.field_73059_b.field_73247_e;
            if (l instanceof AnvilChunkLoader) {
                pendingSet = (Set<?>) field(l, "field_75826_b", "pendingAnvilChunksCoordinates");
                pendingList = (List<?>) field(l, "field_75828_a", "chunksToRemove");
                lock = field(l, "field_75827_c", "syncLockObject");
            }
        }

        /** Reads a private field of AnvilChunkLoader by the first of its names that exists; null when none does. */
        static Object field(Object o, String... names) {
            // Tried in order. A missing name or a failed read moves on to the next, and null means
            // none worked. The lookup is on AnvilChunkLoader itself, so o may be a subclass.
            for (String n : names) {
                try {
                    Field f = AnvilChunkLoader.class.getDeclaredField(n);
                    f.setAccessible(true);
                    return f.get(o);
                } catch (Throwable t) { }
            }
            return null;
        }

        /** The save queue's length, keeping its maximum; -1 when it can't be read. */
        int pending() {
            if (pendingList == null || lock == null) return -1;
            synchronized (lock) {
                int n = pendingList.size();
                maxPending = Math.max(maxPending, n);
                return n;
            }
        }

        /** Whether the chunk's save is still queued. */
        boolean isPending(int x, int z) {
            if (pendingSet == null || lock == null) return false;
            synchronized (lock) { return pendingSet.contains(new ChunkCoordIntPair(x, z)); }
        }

        String brief() {
            return loads + " loads, " + past + " past the view (" + pastOurs + " ours), nested " + nested
                    + " (" + nestedOurs + " ours), again " + again + " (" + againOurs + " ours, " + fromPending
                    + " from the queue, " + tickAsks + " by the block ticks' own ask), made anew after their save "
                    + remade + ", queue max " + maxPending;
        }

        /** Within the view round the flyer's managed position or round its actual one. */
        private boolean inView(int x, int z, int margin) {
            int r = view() + margin;
            int mx = (int) p.field_71131_d >> 4, mz = (int) p.field_71132_e >> 4;
            int ax = (int) Math.floor(p.field_70165_t / 16), az = (int) Math.floor(p.field_70161_v / 16);
            // Either square counts: around the position the player manager last saw, or around the
            // one just set.
            return (Math.abs(x - mx) <= r && Math.abs(z - mz) <= r)
                    || (Math.abs(x - ax) <= r && Math.abs(z - az) <= r);
        }

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onUnload(ChunkEvent.Unload e) {
            if (e.world != world) return;
            Chunk c = e.getChunk();
            unloadedAt.put(ChunkCoordIntPair.func_77272_a(c.field_76635_g, c.field_76647_h), world.func_82737_E());
        }

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onLoad(ChunkEvent.Load e) {
            if (e.world != world) return;
            loads++;
            Chunk c = e.getChunk();
            StackTraceElement[] st = new Throwable().getStackTrace();
            String who = who(st, 0, st.length);
            boolean ours = who.startsWith("OURS");
            if (ours) {
                oursLoads++;
                count(oursList, who);
                for (StackTraceElement f : st)
                    if ("onReplaceBiomeBlocks".equals(f.getMethodName()) || f.getClassName().endsWith("MapGenEmbassySC")
                            || f.getClassName().endsWith("EmbassySiteSC")) {
                        oursInMaking++;
                        break;
                    }
            }
            if (!inView(c.field_76635_g, c.field_76647_h, 0)) {
                past++;
                pastOurs += ours ? 1 : 0;
                count(pastList, who);
            }
            // A load soon after the chunk's unload.
            Long k = ChunkCoordIntPair.func_77272_a(c.field_76635_g, c.field_76647_h);
            // Removed so one unload matches at most one later load.
            Long at = unloadedAt.remove(k);
            if (at != null && world.func_82737_E() - at <= AGAIN) {
                again++;
                againOurs += ours ? 1 : 0;
                fromPending += isPending(c.field_76635_g, c.field_76647_h) ? 1 : 0;
                // asked for by the block ticks' own look-up of their chunk
                tickAsks += who.startsWith(" World.func_72964_e WorldServer.func_147456_g") ? 1 : 0;
                count(againList, who);
            }
        }

        /** The event's last listener: times its handlers since onReplace. */
        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onReplaceEnd(ChunkProviderEvent.ReplaceBiomeBlocks e) {
            if (e.world != world || making.isEmpty()) return;
            // onReplace pushes at HIGHEST and this pops at LOWEST, so nested makes pair last-in
            // first-out and each pop times the innermost open make.
            long[] m = making.pop();
            long d = System.nanoTime() - m[0];
            makeNanos += d;
            if (d > makeMax) { makeMax = d; makeMaxX = e.chunkX; makeMaxZ = e.chunkZ; }
        }

        /** The event's first listener: counts the make, a make of a chunk unloaded before, and a make nested in another chunk's load. */
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void onReplace(ChunkProviderEvent.ReplaceBiomeBlocks e) {
            if (e.world != world) return;
            made++;
            making.push(new long[] { System.nanoTime() });
            StackTraceElement[] st = new Throwable().getStackTrace();
            // An unload's entry leaves only with the chunk's next Load event, which comes after
            // its make. An entry still here means the chunk is being made from the seed after an
            // unload.
            if (unloadedAt.containsKey(ChunkCoordIntPair.func_77272_a(e.chunkX, e.chunkZ))) {
                remade++;
                count(remadeList, who(st, 0, st.length));
            }
            // Two originalLoadChunk frames: this make is inside another chunk's load; who asked is between them.
            int first = -1, second = -1;
            for (int i = 0; i < st.length; i++)
                if ("originalLoadChunk".equals(st[i].getMethodName())) {
                    if (first < 0) first = i;
                    else if (second < 0) { second = i; break; }
                }
            if (second < 0) return;
            nested++;
            String who = who(st, first + 1, second);
            nestedOurs += who.startsWith("OURS") ? 1 : 0;
            count(nestedList, who);
        }

        /** The first six frames outside the JDK, the event bus, chunk loading and this package; OURS first when any is this mod's. */
        private static String who(StackTraceElement[] st, int from, int to) {
            boolean mine = false;
            StringBuilder b = new StringBuilder();
            int n = 0;
            for (int i = from; i < to; i++) {
                String k = st[i].getClassName();
                if (k.startsWith("java.") || k.startsWith("sun.") || k.contains("EventBus")
                        || k.contains("ASMEventHandler") || k.startsWith("cpw.mods.fml.common.eventhandler")
                        || k.startsWith("com.sc.debug.")
                        || k.startsWith("net.minecraft.world.chunk.")
                        || k.endsWith("ChunkProviderServer")
                        || k.startsWith("net.minecraftforge.common.chunkio")
                        || k.startsWith("net.minecraftforge.common.util.AsynchronousExecutor")) continue;
                // Looks at every kept frame, even past the six shown; filtered frames never count.
                mine |= k.startsWith("com.sc.");
                // Each shown frame starts with a space. A result without OURS begins with one, and
                // with no kept frame the result is empty.
                if (n++ < 6) b.append(' ').append(k.substring(k.lastIndexOf('.') + 1)).append('.')
                        .append(st[i].getMethodName());
            }
            return (mine ? "OURS" : "") + b;
        }

        private static void count(Map<String, Integer> m, String k) {
            Integer v = m.get(k);
            m.put(k, v == null ? 1 : v + 1);
        }

        String list(Map<String, Integer> m) {
            if (m.isEmpty()) return "";
            List<Map.Entry<String, Integer>> l = new ArrayList<>(m.entrySet());
            Collections.sort(l, new Comparator<Map.Entry<String, Integer>>() {
                public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                    // Largest count first; only the top six are shown.
                    return b.getValue() - a.getValue();
                }
            });
            StringBuilder b = new StringBuilder("; by:");
            for (int i = 0; i < l.size() && i < 6; i++)
                b.append(" [").append(l.get(i).getValue()).append(" x").append(l.get(i).getKey()).append(']');
            return b.toString();
        }
    }

    /** Samples the server thread's stack every 2 ms. */
    static final class Sampler extends Thread {
        private final Thread target;
        /**
         * Volatile, so halt() from the server thread stops the loop.
         */
        private volatile boolean run = true;
        int total, busy, ours, making;
        private final Map<String, Integer> inner = new HashMap<>(), outer = new HashMap<>();

        Sampler(Thread target) {
            super("SC-FlySampler");
            // Daemon, so it never holds the JVM open.
            setDaemon(true);
            this.target = target;
        }

        void halt() { run = false; }

        @Override public void run() {
            while (run) {
                StackTraceElement[] st = target.getStackTrace();
                // The counters change only under this lock, and brief() and report() read them
                // under it too.
                synchronized (this) { tally(st); }
                try { Thread.sleep(2); } catch (InterruptedException e) { return; }
            }
        }

        private void tally(StackTraceElement[] st) {
            total++;
            // The server sleeping between ticks is idle.
            if (st.length == 0 || ("sleep".equals(st[0].getMethodName()) && st.length > 1
                    && st[1].getClassName().endsWith("MinecraftServer"))) return;
            busy++;
            String in = null, out = null;
            boolean gen = false;
            for (StackTraceElement f : st) {
                String k = f.getClassName();
                gen |= "originalLoadChunk".equals(f.getMethodName()) || k.startsWith("net.minecraftforge.common.chunkio");
                // the innermost and the outermost frame of this mod's code, outside this package
                if (k.startsWith("com.sc.") && !k.startsWith("com.sc.debug.")) {
                    String m = k.substring(k.lastIndexOf('.') + 1) + "." + f.getMethodName();
                    // in ends as the innermost frame of this mod's code, out as the outermost.
                    if (in == null) in = m;
                    out = m;
                }
            }
            // Counted for every busy sample, whether or not this mod's code is on the stack.
            making += gen ? 1 : 0;
            if (in == null) return;
            ours++;
            Probe.count(inner, in);
            Probe.count(outer, out);
        }

        synchronized String brief() {
            return "server busy " + (total == 0 ? 0 : busy * 100 / total) + "%, ours "
                    + (busy == 0 ? 0 : ours * 100 / busy) + "% of it";
        }

        synchronized String report() {
            return "busy " + (total == 0 ? 0 : busy * 100 / total) + "% of the time, making / loading chunks "
                    + (busy == 0 ? 0 : making * 100 / busy) + "% of that; ours by entry"
                    + top(outer) + "; ours by spot" + top(inner);
        }

        /** The six biggest entries, in percent of the busy samples. */
        private String top(Map<String, Integer> m) {
            List<Map.Entry<String, Integer>> l = new ArrayList<>(m.entrySet());
            Collections.sort(l, new Comparator<Map.Entry<String, Integer>>() {
                public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                    return b.getValue() - a.getValue();
                }
            });
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < l.size() && i < 6; i++)
                b.append(' ').append(l.get(i).getKey()).append(' ')
                        .append(busy == 0 ? 0 : l.get(i).getValue() * 100 / busy).append('%');
            return b.length() == 0 ? " none" : b.toString();
        }
    }
}
