package com.sc.debug;

import com.mojang.authlib.GameProfile;
import com.sc.SCMod;
import com.sc.dim.SubstrateCellsSC;
import com.sc.dim.SubstrateRadiationSC;
import com.sc.dim.SubstrateSC;
import com.sc.emp.EmpSC;
import com.sc.emp.EmpStateSC;
import com.sc.hazard.BridgeEchoSC;
import com.sc.hazard.EmpStormSC;
import com.sc.hazard.RaidRulesSC;
import com.sc.hazard.RaidSC;
import com.sc.hazard.StormDataSC;
import com.sc.init.ModItems;
import com.sc.item.ItemArmorSC;
import com.sc.mob.BornInSubstrateSC;
import com.sc.mob.EntityHollowShellSC;
import com.sc.mob.EntityLinemanSC;
import com.sc.mob.EntityMarauderSC;
import com.sc.mob.EntityNaniteSC;
import com.sc.mob.MobDropsSC;
import com.sc.radiation.RadiationSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.settle.CrumbLimitSC;
import com.sc.settle.ISettlementMemberSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.EntityWardenSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.settle.trade.TradeServerSC;
import com.sc.settle.trade.TradeTableSC;
import com.sc.tileentity.TileEntityFieldGeneratorSC;
import com.sc.util.ArmorSuit;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;

/** HAZARDS: radiation on the decided zones and in a dome, the haze, the singular crumb's daily limit, the EMP storm
 *  with its warning and its pulse, Marauder raids (waves, rewards, the closed trade, a raid called off), and the Echo
 *  home and on arrival. It writes blocks, so it sets up on its own spot in the Substrate, with its chunks forced. The
 *  storm is driven by {@code EmpStormSC.startNow/stopNow}. */
public final class WorldTestHazardSC {

    // ---- state -------------------------------------------------------------------- */

    /** Server ticks before this kind starts - the other kinds run first. */
    static final int START = 6000;
    /**
     * Volatile, so a read from another thread sees it set once finish() or start() ends the run.
     */
    static volatile boolean finished;

    private static final int WARN = 20, STORM = 400;   // the timings the storm is driven with
    private static final int POLL = 20;                // a running raid is polled once a second
    private static final int RAID_MAX = 2000;          // ticks a raid may run before the test gives up on it
    private static final int ECHO_WAIT = 1360;         // ticks from the crossings to the echo's check
    private static final int ECHO_TRIES = 80;          // crossings tried when the roll cannot be pinned
    private static final int PH_STORM = 1, PH_RAID = 2, PH_ECHO = 3;

    private static final GameProfile SKY = profile("sky");
    private static final GameProfile ROOF = profile("roof");
    private static final GameProfile RAD = profile("rad");
    private static final GameProfile TRADER = profile("trader");
    private static final GameProfile CRUMBS = profile("crumbs");
    private static final GameProfile DEFENDER = profile("defender");
    private static final GameProfile HOME = profile("home");

    private int ticks;
    private int phase;
    private int phaseAt;
    private int lastPoll;
    private boolean done;
    private boolean started;

    private WorldServer w;                  // the Substrate
    private WorldServer w0;                 // the Overworld, the Echo's far end

    private int bx, by, bz;                 // the base, in the Substrate

    private final List<ForgeChunkManager.Ticket> tickets = new ArrayList<>();
    private final List<int[]> placed = new ArrayList<>();
    private final List<Entity> madeHere = new ArrayList<>();
    private FakePlayer sky, roof;
    private EntityLinemanSC lineman;
    private EntityHollowShellSC shell;
    private EntityWardenSC warden;
    private float stormChance;              // the trophy chance of the Lineman, measured during the pulse

    // ---- the raid ----------------------------------------------------------------- */

    private SettlementRegistrySC reg;
    private SettlementRegistrySC.Settlement raided;
    private NBTTagCompound savedRaid;       // put back, whatever the test left there
    private FakePlayer defender;
    private int repBefore;
    private int waves;
    private int raidAt;
    /** Ids of every raider ever seen, so each wave is counted once. */
    private final Set<Integer> raiders = new HashSet<>();
    private boolean raidBegan;
    private boolean raidWavesOk = true;     // every wave's size and place, checked against the rules
    private final StringBuilder raidLog = new StringBuilder();

    /* ---- the echo ------------------------------------------------------------------ */

    private int echoAt;
    private int homeParticles = -1;
    private int shieldParticles;
    private double hx, hy, hz, ax, ay, az, dx, dy, dz;
    private boolean echoHomeHit, arrivalQueued, dockTried, echoChecked;
    private final Set<Integer> marauderIdsBefore = new HashSet<>();
    /** Ids of every particle the crossings spawned near the home. */
    private final Set<Integer> nanitesSeen = new HashSet<>();

    // ---- driver -------------------------------------------------------------------- */

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so ticks grows by one per server tick; once done, nothing
        // more runs.
        if (event.phase != TickEvent.Phase.END || done) {
            return;
        }
        ticks++;
        if (ticks < START) {
            return;                              // the other kinds run first
        }
        try {
            if (!started) {
                started = true;
                start();
            } else {
                step(ticks - phaseAt);
            }
        } catch (Throwable t) {
            // A throw outside a checkpoint ends the whole run, so the world is put back all the
            // same.
            print(false, "exception " + t);
            t.printStackTrace();
            finish();
        }
    }

    /** Ends the whole run: the storm stopped, the raided settlement's record put back, placed blocks and made entities
     *  removed, chunks released, the fake players' inventories cleared. */
    private void finish() {
        if (done) {
            return;
        }
        done = true;
        // The storm first, so it is stopped even if the phase that started it never ran.
        try {
            if (w != null) {
                EmpStormSC.stopNow(w);
            }
        } catch (Throwable t) {
            // best effort
        }
        if (w != null) {
            // a storm still marked as forced is cleared
            StormDataSC d = StormDataSC.get(w);
            // A storm still marked forced after stopNow is cleared by hand.
            if (d != null && d.forced) {
                d.clearStorm();
            }
            for (int[] p : placed) {
                w.func_147468_f(p[0], p[1], p[2]);     // set to air, so it drops nothing
            }
            if (raided != null && savedRaid != null) {
                raided.extra.func_74782_a("R", savedRaid);
                reg.func_76185_a();
            }
        }
        for (Entity e : madeHere) {
            if (e != null && !e.field_70128_L) {
                e.func_70106_y();
            }
        }
        for (ForgeChunkManager.Ticket t : tickets) {
            ForgeChunkManager.releaseTicket(t);
        }
        tickets.clear();
        placed.clear();
        madeHere.clear();
        // FakePlayerFactory hands out the same fake for the same profile, so the pulse players are
        // emptied before their inventories carry over.
        for (FakePlayer p : new FakePlayer[] { sky, roof }) {
            if (p != null) {
                clear(p);
            }
        }
        w = null;
        w0 = null;
        finished = true;
        System.out.println("[SC-WORLDTEST] DONE hazard");
    }

    // ---- setup ---------------------------------------------------------------------- */

    private void start() {
        if (!SubstrateSC.active()) {
            System.out.println("[SC-WORLDTEST] SKIP hazard: the dimension is off (" + SubstrateSC.offReason() + ")");
            done = true;
            finished = true;
            return;
        }
        w = MinecraftServer.func_71276_C().func_71218_a(SubstrateSC.dimId());
        w0 = MinecraftServer.func_71276_C().func_71218_a(0);
        reg = w == null ? null : SettlementSC.registry(w);
        if (w == null || w0 == null || reg == null) {
            print(false, "the Substrate's world / the Overworld / the settlements' registry not there");
            finish();
            return;
        }

        base();

        // each checkpoint runs on its own, so one that fails does not stop the rest; the timed parts - the storm,
        // the raid, the echo's wait - are carried on by step(int) on the following ticks
        step("radiation", new Runnable() { @Override public void run() { radiation(); } });
        step("haze and emission", new Runnable() { @Override public void run() { hazeAndEmission(); } });
        step("crumbs", new Runnable() { @Override public void run() { crumbs(); } });
        step("echo home", new Runnable() { @Override public void run() { echoStart(); } });
        step("storm start", new Runnable() { @Override public void run() { stormStart(); } });
        // The phase clock starts after the checkpoints, so the storm's 25 ticks are counted from
        // here.
        phase = PH_STORM;
        phaseAt = ticks;
        // The echo's wait runs from the crossings made in echoStart, in this same tick.
        echoAt = ticks;
    }

    /** Runs one checkpoint - a throw FAILS only it, with the trace, and the sequence carries on: phase and phaseAt are
     *  advanced by the caller, not here. */
    private void step(String name, Runnable r) {
        try {
            r.run();
        } catch (Throwable t) {
            print(false, name + " - exception " + t);
            t.printStackTrace();
        }
    }

    private void step(int t) {
        // The whole run gets 3960 ticks after START, about 198 s at 20 ticks a second. That covers
        // the 25-tick storm phase, a raid capped at RAID_MAX (2000) plus one POLL, and the echo's
        // 1360-tick wait. Past it the run fails as a timeout and finish() puts everything back.
        if (ticks - START > 3960) {
            print(false, "timed out in phase " + phase);
            finish();
            return;
        }
        // the echo is checked once its wait is up, whatever phase the run is in
        if (!echoChecked && ticks - echoAt >= ECHO_WAIT) {
            echoChecked = true;
            step("echo check", new Runnable() { @Override public void run() { echoCheck(); } });
        }
        if (phase == PH_STORM) {
            // WARN + 5 is 25 ticks after startNow: the 20-tick warning plus 5 spare, so
            // stormPulse() finds the storm in phase 2. The raid starts in the same tick, so the
            // pulse's entities are gone before any Marauder appears.
            if (t >= WARN + 5) {
                step("storm pulse", new Runnable() { @Override public void run() { stormPulse(); } });
                step("raid start", new Runnable() { @Override public void run() { raidStart(); } });
                phase = PH_RAID;
                phaseAt = ticks;
            }
        } else if (phase == PH_RAID) {
            // lastPoll starts at 0, so the first tick of the raid phase polls at once; after that,
            // polls come every POLL ticks.
            if (ticks - lastPoll >= POLL) {
                lastPoll = ticks;
                boolean over;
                try {
                    over = raidStep(t);
                } catch (Throwable e) {
                    print(false, "raid - exception " + e);
                    e.printStackTrace();
                    over = true;                 // a poll that throws ends the raid phase
                }
                if (over) {
                    step("raid end", new Runnable() { @Override public void run() { raidEnd(); } });
                    step("raid called off", new Runnable() { @Override public void run() { raidCalledOff(); } });
                    phase = PH_ECHO;
                    phaseAt = ticks;
                }
            }
        } else if (phase == PH_ECHO && echoChecked) {
            finish();
        }
    }

    /** The test's base: a spot with no settlement within 128 blocks, its chunks forced, the ground height read. */
    private void base() {
        bx = 8064;
        bz = -7296;
        // At most 8 moves of 512 blocks east, from 8064 up to 12160; the last spot tried is used
        // even if it is still near a settlement.
        for (int k = 0; k < 8 && reg.within(w.field_73011_w.field_76574_g, bx, bz, 128) != null; k++) {
            bx += 512;
        }
        // 8064 >> 4 = 504 and -7296 >> 4 = -456; r = 2 forces a 5 x 5 block of 25 chunks.
        force(w, bx >> 4, bz >> 4, 2);
        by = ground(w, bx, bz);
    }

    /* ---- PA-1, PA-2, PF-10: the background and the decided zones ----- */

    private void radiation() {
        // the cells are taken from the seed's decided map and checked against the world's own; the emission's window
        // is set by hand and put back, so the result does not hang on the server's own storm
        int[] oxide = decidedCell(3);
        int[] rift = decidedCell(4);
        FakePlayer p = FakePlayerFactory.get(w, RAD);
        if (oxide == null || rift == null) {
            print(false, "radiation (\u041f\u0410-1): no decided Oxide Fields / Rift cell within 24 cells of the test's place ("
                         + (oxide != null) + " / " + (rift != null) + ")");
            return;
        }
        float lvOxide = levelOn(p, oxide);
        float lvRift = levelOn(p, rift);
        boolean biomes = biomeAt(oxide) == 3 && biomeAt(rift) == 4;

        StormDataSC d = StormDataSC.get(w);
        long s0 = d.emissionStartAt, e0 = d.emissionEndAt;
        long now = w.func_72820_D();
        // A 201-tick window that opens one tick ago, so emission reads true now.
        d.emissionStartAt = now - 1;
        d.emissionEndAt = now + 200;
        boolean on;
        float lvEmission;
        try {
            on = EmpStormSC.emission(w);
            lvEmission = levelOn(p, rift);
        } finally {
            d.emissionStartAt = s0;
            d.emissionEndAt = e0;
            d.func_76185_a();
        }
        // The background is read after the real window is back.
        float bg = SubstrateRadiationSC.background(p);

        // the first settlement's chunk is kept loaded for the dome check later
        SettlementRegistrySC.Settlement first = reg.first(w.field_73011_w.field_76574_g);
        if (first != null) {
            // Forced now so domeRadiation finds the core loaded when the raid starts.
            force(w, first.x >> 4, first.z >> 4, 0);
        }

        // The bounds sit 0.01 under 1, 2 and 6, so float rounding in the level cannot fail an
        // exact level.
        boolean ok = biomes && lvOxide >= 0.99f && lvRift >= 1.99f && on && lvEmission >= 5.99f;
        print(ok, "radiation (\u041f\u0410-1, \u041f\u0410-2, \u041f\u0424-10): the chunks' own biomes Oxide / Rift " + biomes
                  + "; levelAt on the Oxide Fields " + n(lvOxide) + " (>= 1), in the Rift " + n(lvRift) + " (>= 2),"
                  + " with the Emission's window " + on + " " + n(lvEmission) + " (>= 6); after it the background " + n(bg));
    }

    /** PA-3: the first loaded settlement core of this dimension must have F_RADIATION and pay the radiation of a player
     *  standing inside its dome. */
    private void domeRadiation() {
        FakePlayer p = FakePlayerFactory.get(w, RAD);
        String dome = "no settlement core loaded";
        boolean ok = false;
        // The first settlement of this dimension with a loaded core decides; the rest are not
        // tried.
        for (SettlementRegistrySC.Settlement s : reg.all()) {
            if (s.dim != w.field_73011_w.field_76574_g || !w.func_72899_e(s.x, s.y, s.z)
                    || !(w.func_147438_o(s.x, s.y, s.z) instanceof TileEntityFieldGeneratorSC)) {
                continue;
            }
            TileEntityFieldGeneratorSC core = (TileEntityFieldGeneratorSC) w.func_147438_o(s.x, s.y, s.z);
            p.func_70012_b(s.x + 0.5, s.floorY + 1, s.z + 3.5, 0, 0);
            ok = core.has(65536)                                        // F_RADIATION = 1<<16
                    && TileEntityFieldGeneratorSC.payRadiationAt(w, p, p.field_70165_t,
                            p.field_70163_u + 1, p.field_70161_v, 1000);
            dome = "settlement " + s.id + ": F_RADIATION " + core.has(65536) + ", pays " + ok;
            break;
        }
        print(ok, "radiation in a dome (\u041f\u0410-3): " + dome);
    }

    /** The nearest cell of a kind, ring by ring around the base, that the seed and the world both decide and that is
     *  not legacy; the point returned is three blocks off its centre. */
    private int[] decidedCell(int kind) {
        // Cells are 256 blocks wide: 8064 >> 8 = 31, and -7296 >> 8 = -29 since the shift floors.
        int c0x = bx >> 8, c0z = bz >> 8;
        for (int r = 0; r <= 24; r++) {
            for (int cx = c0x - r; cx <= c0x + r; cx++) {
                for (int cz = c0z - r; cz <= c0z + r; cz++) {
                    // Only the ring at Chebyshev distance r is tested, so nearer cells are found
                    // first. Ring 24 closes a 49 x 49 square of cells.
                    if (Math.max(Math.abs(cx - c0x), Math.abs(cz - c0z)) != r
                            || SubstrateCellsSC.pureKind(w.func_72905_C(), cx, cz) != kind
                            || SubstrateCellsSC.cellKind(w, cx, cz) != kind || SubstrateCellsSC.legacy(w, cx, cz)) {
                        continue;
                    }
                    // Cell 31 has its centre at 31 * 256 + 128 = 8064; the point returned is 3
                    // blocks off it on both axes.
                    int x = cx * 256 + 128;            // the centre column
                    int z = cz * 256 + 128;
                    force(w, x >> 4, z >> 4, 0);
                    w.func_72964_e(x >> 4, z >> 4);    // the chunk is loaded
                    return new int[] { x + 3, z + 3 };
                }
            }
        }
        return null;
    }

    /** The Substrate biome kind at a column, read off the chunk itself - the test proves the WORLD's own biome at the
     *  spot, not the seed's table alone. */
    private int biomeAt(int[] xz) {
        Chunk c = w.func_72938_d(xz[0], xz[1]);
        // The chunk keeps one biome byte per column, indexed z * 16 + x; "& 0xff" reads ids above
        // 127 as positive.
        int id = c.func_76605_m()[(xz[1] & 15) << 4 | (xz[0] & 15)] & 0xff;
        // A kind counts only when the registered biome's id matches and its own kind equals the
        // index, so a biome listed under the wrong index is not taken.
        for (int k = 0; k < 5; k++) {
            if (SubstrateSC.biome(k) != null && SubstrateSC.biome(k).field_76756_M == id
                    && SubstrateSC.biome(k).kind == k) {
                return k;
            }
        }
        return -1;
    }

    private float levelOn(FakePlayer p, int[] xz) {
        // The player stands at least at y 6, even over a column whose ground reads lower.
        p.func_70012_b(xz[0] + 0.5, Math.max(ground(w, xz[0], xz[1]), 5) + 1, xz[1] + 0.5, 0, 0);
        return RadiationSC.levelAt(p);
    }

    /* ---- the haze (PF-9) ------------------------------------------------------------------ */

    private void hazeAndEmission() {
        // the server may be in a haze of its own - the window is set by hand and put back over the real one, so the
        // outcome stands whatever the server was doing
        StormDataSC d = StormDataSC.get(w);
        long s0 = d.hazeStartAt, e0 = d.hazeEndAt;
        long now = w.func_72820_D();
        boolean before = EmpStormSC.haze(w);
        // The same one-tick-ago, 201-tick window as the emission.
        d.hazeStartAt = now - 1;
        d.hazeEndAt = now + 200;
        boolean on;
        double sight;
        try {
            on = EmpStormSC.haze(w);
            sight = EmpStormSC.sightRange(w, 64);
        } finally {
            d.hazeStartAt = s0;
            d.hazeEndAt = e0;
            d.func_76185_a();
        }
        boolean after = EmpStormSC.haze(w) == before;
        // After the restore, sight must be back to the server's own: 24 if a haze was on before,
        // 64 if not.
        print(on && sight <= 24 && after && EmpStormSC.sightRange(w, 64) == (before ? 24 : 64),
                "haze (\u041f\u0424-9): its window set - EmpStormSC.haze " + on + ", a mob's sight "
                        + n((float) sight) + " (<= 24); put back " + after);
    }

    /* ---- the singular crumb's daily limit -------------------------------------------- */

    private void crumbs() {
        // a fake player gets nothing at all
        FakePlayer fake = FakePlayerFactory.get(w, profile("crumbs-fake"));
        // A fake must both be given 0 and have 0 left.
        boolean fakeNone = CrumbLimitSC.take(fake, 1) == 0 && CrumbLimitSC.left(fake) == 0;

        // A StationPlayer, not a FakePlayer, since fakes get nothing from the limit.
        WorldTestArmourerSC.StationPlayer p = new WorldTestArmourerSC.StationPlayer(w, CRUMBS);
        p.func_70012_b(bx + 0.5, by, bz + 0.5, 0, 0);
        SettlementRegistrySC.PlayerRec rec = reg.player(p.func_110124_au());
        // Removing "K" from the record starts the daily count from zero for this test.
        rec.extra.func_82580_o("K");

        int a = CrumbLimitSC.take(p, 1);           // one asked, one given
        int b = CrumbLimitSC.take(p, 1);
        // After 1 + 1 the third take asks 2 but gets 1, the cap of 3 a day; a fourth gets 0.
        int c = CrumbLimitSC.take(p, 2);           // two asked, only one left
        int e = CrumbLimitSC.take(p, 1);           // the cap is gone
        int left = CrumbLimitSC.left(p);
        boolean cap = a == 1 && b == 1 && c == 1 && e == 0 && left == 0;

        // the Sealed Crumb item itself: it opens inside the limit and stays sealed past it
        rec.extra.func_82580_o("K");               // back under the limit, so the legal case is measured cleanly
        String sealed = "relicSC not registered";
        if (RelicItemsSC.relic != null && ModItems.singularCrumb != null) {
            boolean opened = useSealed(p);
            // over the limit: no Singular Crumb comes of it
            boolean held = false;
            // Spends whatever the opened crumb left, so the second use is past the limit.
            CrumbLimitSC.take(p, 3);               // spend the rest - left() is 0
            held = !useSealed(p);
            sealed = opened + " / past the cap stays sealed " + held + " (" + CrumbLimitSC.left(p) + " left)";
            cap &= opened && held;
        }
        // empty it again: the test leaves the limit where it found it
        rec.extra.func_82580_o("K");
        reg.func_76185_a();

        print(fakeNone && cap,
                "crumbs (CrumbLimitSC, \u041f\u0422-17): a FakePlayer none " + fakeNone
                        + "; a real player 1 + 1 + 1 of 1 / 1 / 2 asked, then " + e + ", " + left
                        + " left (3 a day) " + (a == 1 && b == 1 && c == 1 && e == 0 && left == 0)
                        + "; a Sealed Crumb opens " + sealed);
    }

    /** Uses a Sealed Crumb in the player's hand, then clears the inventory. True if a Singular Crumb came of it. */
    private boolean useSealed(EntityPlayer p) {
        ItemStack s = RelicItemsSC.relic(2, 1);
        // The selected hotbar slot is 0 and the Sealed Crumb is put there, so the item sees it in
        // the hand.
        p.field_71071_by.field_70461_c = 0;
        p.field_71071_by.field_70462_a[0] = s;
        ItemStack out = s.func_77973_b().func_77659_a(s, w, p);
        ItemStack hand = p.field_71071_by.field_70462_a[0];
        // A Singular Crumb counts if it is returned, left in the hand, or put anywhere in the
        // inventory.
        boolean crumb = (out != null && out.func_77973_b() == ModItems.singularCrumb)
                || (hand != null && hand.func_77973_b() == ModItems.singularCrumb);
        for (ItemStack st : p.field_71071_by.field_70462_a) {
            // The sealed stack itself is skipped.
            crumb |= st != null && st != s && st.func_77973_b() == ModItems.singularCrumb;
        }
        clear(p);
        return crumb;
    }

    /* ---- the storm: its phases and what they cost ---- */

    private void stormStart() {
        // Any running storm is stopped first, so the phase starts from WARNING.
        EmpStormSC.stopNow(w);                     // whatever storm runs is ended first
        EmpStormSC.startNow(w, WARN, STORM);
        int ph = EmpStormSC.phase(w);
        print(ph == 1 && EmpStormSC.warning(w),
                "storm start (\u041f\u0424-1, \u041f\u0424-4): startNow(" + WARN + ", " + STORM
                        + ") - the phase " + ph + " (WARNING 1)");
    }

    private void stormPulse() {
        int ph = EmpStormSC.phase(w);
        boolean active = EmpStormSC.active(w) && ph == 2;
        boolean solar = EmpStormSC.blocksSolar(w, bx, by, bz);

        // two fake players with charged chests, one under the sky and one under a roof, and a Lineman, a Hollow
        // Shell and a warden around them
        sky = FakePlayerFactory.get(w, SKY);
        roof = FakePlayerFactory.get(w, ROOF);
        dressOne(sky, bx, by, bz);
        dressOne(roof, bx + 6, by, bz);
        // the roof: three solid blocks above the second player
        for (int dy = 2; dy <= 4; dy++) {
            place(bx + 6, by + dy, bz, Blocks.field_150417_aV);
        }

        lineman = new EntityLinemanSC(w);
        lineman.func_70012_b(bx - 4.5, by, bz + 0.5, 0, 0);
        WorldTestCombatSC.dress(lineman, ArmorSuit.NANO, false, 20.0F);
        shell = new EntityHollowShellSC(w);
        shell.func_70012_b(bx + 0.5, by, bz - 5.5, 0, 0);
        WorldTestCombatSC.dress(shell, ArmorSuit.EXO, true, 60.0F);
        warden = (EntityWardenSC) SettlementSC.newMember(w, NpcKindSC.SENTRY);
        warden.func_70012_b(bx + 0.5, by, bz + 5.5, 0, 0);
        // Suit index t goes to equipment slot 4 - t: piece 0 in slot 4, piece 3 in slot 1.
        for (int t = 0; t < 4; t++) {
            warden.func_70062_b(4 - t, new ItemStack(ModItems.ARMOR.get(ArmorSuit.NANO)[t]));
        }

        boolean coverSky = EmpStormSC.coveredFrom(w, sky);
        boolean coverRoof = EmpStormSC.coveredFrom(w, roof);

        long now = w.func_82737_E();
        int hit = pulse();
        long skyLeft = maxLeft(sky, now);
        long roofLeft = maxLeft(roof, now);
        boolean mob = lineman.mobArmor().anySuppressed();
        boolean reboot = shell.rebooting();
        boolean spared = !warden.mobArmor().anySuppressed();       // settlement members are spared
        // The player under the open sky must be suppressed for 60..80 ticks, and the one under
        // three blocks not at all; a roofLeft of 0 or less passes.
        boolean sup = skyLeft >= 60 && skyLeft <= 80 && roofLeft <= 0;

        // the suppression ended, then under the sky again: immune (PB-21)
        EmpStateSC s = EmpSC.state(sky);
        // Only the suppression is cut short, to the current time; immuneUntil is kept. So the
        // second pulse must find the sky player immune, and maxLeft must be 0.
        for (int i = 0; i < 4; i++) {
            if (s.until[i] > now) {
                s.until[i] = w.func_82737_E();
            }
        }
        EmpSC.save(sky, s);
        pulse();
        boolean immune = maxLeft(sky, w.func_82737_E()) <= 0;

        stormChance = MobDropsSC.trophyChance(lineman, null);      // the Lineman's chance, measured in the storm

        print(active && solar && hit > 0 && sup && !coverSky && coverRoof && mob && reboot && spared && immune,
                "storm pulse (\u041f\u0424-2, \u041f\u0424-3, \u041f\u0424-5, \u041f\u0411-21): the phase " + ph
                        + " (STORM 2) " + active + ", the mod's panels blocked " + solar
                        + "; a pulse suppressed " + hit + "; under the sky " + skyLeft + " ticks (60..80)"
                        + ", under three blocks " + roofLeft + " (coveredFrom " + coverSky + " / " + coverRoof
                        + ") " + sup + "; the Lineman's piece " + mob + ", the Shell reboots " + reboot
                        + ", the warden spared " + spared + "; at once again - immune " + immune);

        EmpStormSC.stopNow(w);
        float calm = MobDropsSC.trophyChance(lineman, null);
        // The storm chance must be 1.5 times the calm one, within 0.01: 0.15 against 0.10 passes.
        // A calm chance of 0 fails rather than divide by zero.
        boolean x15 = calm > 0 && Math.abs(stormChance / calm - 1.5f) < 0.01f;
        boolean stopped = EmpStormSC.phase(w) == 0 && !EmpStormSC.blocksSolar(w, bx, by, bz);
        print(x15 && stopped,
                "storm stop (\u041f\u0424-7): a Lineman's trophy chance " + n(stormChance * 100) + "% in the storm, "
                        + n(calm * 100) + "% after (x" + n(1.5f) + ") " + x15
                        + "; stopNow - CALM, the panels work " + stopped);
        clear(sky);
        clear(roof);
    }

    /** One EmpStormSC.pulse() with this kind's fakes planted in the world's player and loaded-entity lists - the pulse
     *  reads both, so they are added for it and always removed again, whatever the pulse threw. */
    private int pulse() {
        // The fakes and mobs are never spawned, so they are added to the world's lists for the
        // pulse only. Leaving them there would make the server tick entities that were never
        // spawned.
        List<EntityPlayer> players = w.field_73010_i;
        List<Entity> loaded = w.field_72996_f;
        players.add(sky);
        players.add(roof);
        loaded.add(lineman);
        loaded.add(shell);
        loaded.add(warden);
        try {
            return EmpStormSC.pulse(w);
        } finally {
            players.remove(sky);
            players.remove(roof);
            loaded.remove(lineman);
            loaded.remove(shell);
            loaded.remove(warden);
        }
    }

    private void dressOne(FakePlayer p, int x, int y, int z) {
        clear(p);
        resetEmp(p);
        p.func_70012_b(x + 0.5, y, z + 0.5, 0, 0);
        // the suit's chest piece, fully charged, in the chestplate slot
        ItemStack chest = new ItemStack(ModItems.ARMOR.get(ArmorSuit.NANO)[1]);
        ItemArmorSC.setCharge(chest, ItemArmorSC.capacityOf(chest));
        p.field_71071_by.field_70460_b[2] = chest;
    }

    private static long maxLeft(EntityPlayer p, long now) {
        EmpStateSC s = EmpSC.state(p);
        long m = 0;
        for (int i = 0; i < 4; i++) {
            m = Math.max(m, s.until[i] - now);
        }
        return m;
    }

    /* ---- raids: startNow bypasses the night (PN-1) ---------- */

    private void raidStart() {
        step("dome radiation", new Runnable() { @Override public void run() { domeRadiation(); } });
        // the first settlement of this dimension, or else any in it
        raided = reg.first(w.field_73011_w.field_76574_g);
        for (SettlementRegistrySC.Settlement s : reg.all()) {
            if (raided == null && s.dim == w.field_73011_w.field_76574_g) {
                raided = s;
            }
        }
        if (raided == null) {
            print(false, "raid (\u041f\u041d-1): no settlement in the registry to raid");
            return;
        }

        // the raid places Marauders around the settlement: force what that reaches
        int r = raided.radius + 40 + 16;
        force(w, raided.x >> 4, raided.z >> 4, (r >> 4) + 1);
        // the record is put aside for the raid and put back after
        savedRaid = (NBTTagCompound) raided.extra.func_74775_l("R").func_74737_b();
        raided.extra.func_82580_o("R");

        defender = FakePlayerFactory.get(w, DEFENDER);
        clear(defender);
        // Full health, so no earlier damage decides the raid.
        defender.func_70606_j(defender.func_110138_aP());
        // The defender stands 4 blocks inside the dome's edge on the +z side, at full health.
        defender.func_70012_b(raided.x + 0.5, raided.floorY + 1, raided.z + raided.radius - 4 + 0.5, 0, 0);
        SettlementRegistrySC.PlayerRec pr = reg.player(defender.func_110124_au());
        pr.reputation = 150;
        // The day is rolled before repBefore is read, so a daily roll during the raid cannot move
        // the reputation and spoil the Trust gain.
        pr.rollDay(SettlementSC.day(w));            // the day rolled now, not in the middle of the measurement
        repBefore = pr.reputation;
        // Marauders that exist before the raid are noted, so the echo check later counts only new
        // ones.
        for (Object o : w.field_72996_f) {
            if (o instanceof EntityMarauderSC) {
                marauderIdsBefore.add(((Entity) o).func_145782_y());
            }
        }

        raidBegan = RaidSC.startNow(w, raided, defender);
        raidAt = ticks;
        print(raidBegan && RaidSC.running(raided.id),
                "raid start (\u041f\u041d-1): startNow on settlement " + raided.id + " (" + raided.x + ", " + raided.z
                        + ", size " + raided.size + ") with a defender of Trust 150 - began " + raidBegan
                        + ", running " + RaidSC.running(raided.id));
    }

    /** Polled every POLL ticks: a new wave is checked - all born in the Substrate, all outside the settlement's radius,
     *  about the rule's size - and killed. True once the raid is over or has run too long. */
    private boolean raidStep(int t) {
        if (!raidBegan || raided == null) {
            return true;
        }
        List<EntityLivingBase> now = new ArrayList<>();
        for (Object o : w.field_72996_f) {
            if (o instanceof EntityLivingBase && !((Entity) o).field_70128_L
                    && ((Entity) o).getEntityData().func_74764_b("scRaid")
                    && ((Entity) o).getEntityData().func_74762_e("scRaid") == raided.id) {
                now.add((EntityLivingBase) o);
            }
        }
        boolean fresh = false;
        for (EntityLivingBase e : now) {
            fresh |= raiders.add(e.func_145782_y());               // counted ONCE, however many polls see it
        }
        if (fresh) {
            int born = 0, outside = 0;
            for (EntityLivingBase e : now) {
                born += BornInSubstrateSC.isBorn(e) ? 1 : 0;
                // Compared squared: radius 32 gives 1024.
                outside += raided.distSq(e.field_70165_t, e.field_70161_v) > (double) raided.radius * raided.radius
                        ? 1 : 0;
            }
            // the rule's own size for this wave, drawn with a seeded random - a wave may come up to two short
            int want = 0;
            // The wave index is clamped to 0..2, and the Random is seeded with the wave number, so
            // every run draws the same expected size for the same wave. A wave is accepted at two
            // short of that, but never below 1: want 5 passes from 3 raiders up.
            for (int[] g : RaidRulesSC.wave(Math.min(waves, 2), raided.size, new Random(waves))) {
                want += g[1];
            }
            // Every raider must be born in the Substrate and stand outside the radius; a single
            // miss marks the wave BAD for good through raidWavesOk.
            boolean ok = born == now.size() && outside == now.size()
                    && now.size() >= Math.max(1, want - 2);
            raidWavesOk &= ok;
            raidLog.append(" wave ").append(waves + 1).append(": ").append(now.size()).append(" (").append(want)
                    .append(") born ").append(born).append(" outside ").append(outside).append(ok ? "" : " BAD");
            waves++;
            // the wave is killed at once, so the next one comes
            for (EntityLivingBase e : now) {
                // Killed outright and removed, so RaidSC sees the wave gone and sends the next.
                e.func_70606_j(0);
                e.func_70645_a(DamageSource.field_76380_i);
                e.func_70106_y();
            }
        }
        // Over when RaidSC no longer runs it, or when more than RAID_MAX ticks have passed since
        // raidStart: 2000 ticks, about 100 s.
        return !RaidSC.running(raided.id) || ticks - raidAt > RAID_MAX;
    }

    /** The raid is won: the rewards are paid to the defender (PN-3, PN-6), then a LOST raid is staged so the penalty
     *  side is checked separately (PN-4) - the closed day and its effect on the trades. */
    private void raidEnd() {
        if (raided == null) {
            return;
        }
        boolean over = !RaidSC.running(raided.id);
        int gain = 0, chips = 0;
        if (raidBegan) {
            SettlementRegistrySC.PlayerRec pr = reg.player(defender.func_110124_au());
            gain = pr.reputation - repBefore;
            ItemStack one = SettlementItemsSC.chips(1);
            for (ItemStack s : defender.field_71071_by.field_70462_a) {
                // Chips are summed over every stack of the chips item, not counted by stack.
                chips += s != null && one != null && s.func_77973_b() == one.func_77973_b() ? s.field_77994_a : 0;
            }
            int wantRep = RaidRulesSC.rep(raided.size);
            int wantChips = RaidRulesSC.chips(raided.size);
            // The win needs exactly 3 waves, every wave good, and the rule's own Trust and chips
            // paid.
            print(over && waves == 3 && raidWavesOk && gain == wantRep && chips == wantChips,
                    "raid (\u041f\u041d-2, \u041f\u041d-3, \u041f\u041d-6): over " + over + " after " + (ticks - raidAt)
                            + " ticks, " + waves + " waves (3)" + raidLog + "; won - Trust +"
                            + gain + " (" + wantRep + "), " + chips + " chips in the inventory (" + wantChips + ")");
            clear(defender);
        }

        // a lost raid, staged by hand: the record's closing time a day ahead
        NBTTagCompound r = new NBTTagCompound();
        // The closing time is one day (24000 ticks) past the larger of the world's two clocks, so
        // tradeClosed holds whichever clock RaidSC reads.
        r.func_74772_a("closed", Math.max(w.func_82737_E(), w.func_72820_D()) + 24000);
        raided.extra.func_74782_a("R", r);

        // PO-16: a bound Tuner refuses to trade while the settlement is closed
        boolean closed = RaidSC.tradeClosed(w, raided);
        String refused = "no Tuner slot";
        // The first slot whose kind trades and turns out to be a Tuner is used; guards and kinds
        // with no offers are skipped.
        for (int i = 0; i < raided.slots.size(); i++) {
            NpcKindSC kind = raided.slots.get(i).kindOf();
            List<TradeOfferSC> offers = kind == null || kind.guard ? null : TradeTableSC.offers(kind);
            if (offers == null || offers.isEmpty()) {
                continue;
            }
            EntityCreature c = SettlementSC.newMember(w, kind);
            if (!(c instanceof EntityTunerSC)) {
                continue;
            }
            ((ISettlementMemberSC) c).bindTo(raided, i);
            c.func_70012_b(raided.x + 0.5, raided.floorY + 1, raided.z + 0.5, 0, 0);
            FakePlayer trader = FakePlayerFactory.get(w, TRADER);
            trader.func_70012_b(c.field_70165_t + 1, c.field_70163_u, c.field_70161_v, 0, 0);
            int code = TradeServerSC.execute(trader, (EntityTunerSC) c, offers.get(0).key, 1);
            // Codes outside RESULT_KEYS are shown as "?" rather than indexed.
            refused = code + " (" + (code >= 0 && code < TradeServerSC.RESULT_KEYS.length
                                     ? TradeServerSC.RESULT_KEYS[code] : "?") + ")";
            // resultCode gives -1 when "raid" is not among the result keys; that never equals a
            // code, and the check fails.
            closed &= code == resultCode("raid");
            break;
        }

        // The record goes back before anything else reads it, so the staged loss does not outlive
        // this check.
        raided.extra.func_74782_a("R", savedRaid);                // the record is put back whole
        reg.func_76185_a();

        print(closed, "raid lost (\u041f\u041d-4, \u041f\u041e-16): extra \"R\".closed a day ahead - tradeClosed, the"
                + " exchange refuses " + refused + " (raid)");

        // whatever is left of the raid is removed
        for (Object o : new ArrayList<>(w.field_72996_f)) {
            if (o instanceof Entity && ((Entity) o).getEntityData().func_74764_b("scRaid")
                    && ((Entity) o).getEntityData().func_74762_e("scRaid") == raided.id) {
                ((Entity) o).func_70106_y();
            }
        }
        // The defender's Trust is set to 0 once both raid checks are done.
        reg.player(defender.func_110124_au()).reputation = 0;     // the defender's record is left at 0
    }

    /** PN-1: on Peaceful no raid begins; a raid whose wave is removed alive ends at its next step with no reward and the
     *  trade left open. */
    private void raidCalledOff() {
        if (raided == null || defender == null || !raidBegan) {
            return;
        }
        // set aside for the check and put back whole (a started raid stamps its closing time into extra)
        NBTTagCompound kept = (NBTTagCompound) raided.extra.func_74775_l("R").func_74737_b();
        raided.extra.func_82580_o("R");
        SettlementRegistrySC.PlayerRec pr = reg.player(defender.func_110124_au());
        pr.reputation = 150;
        defender.func_70606_j(defender.func_110138_aP());

        // on Peaceful startNow must refuse and nothing runs
        EnumDifficulty was = w.field_73013_u;
        // The difficulty is forced to Peaceful only around this one call and is always restored,
        // even if startNow throws.
        w.field_73013_u = EnumDifficulty.PEACEFUL;
        boolean none;
        try {
            none = !RaidSC.startNow(w, raided, defender) && !RaidSC.running(raided.id);
        } finally {
            w.field_73013_u = was;
        }

        // a real raid, its wave removed alive
        boolean began = RaidSC.startNow(w, raided, defender);
        int removed = 0;
        for (Object o : new ArrayList<>(w.field_72996_f)) {
            if (o instanceof EntityLivingBase && !((Entity) o).field_70128_L
                    && ((Entity) o).getEntityData().func_74764_b("scRaid")
                    && ((Entity) o).getEntityData().func_74762_e("scRaid") == raided.id) {
                ((Entity) o).func_70106_y();
                removed++;
            }
        }
        // the next step finds no raider and ends the raid, paying nothing
        boolean over = began && RaidSC.stepNow(w, raided.id) && !RaidSC.running(raided.id);
        int trust = pr.reputation;
        // A called-off raid must pay nothing, so Trust stays at exactly the 150 set above, and the
        // trade must stay open.
        boolean calm = trust == 150 && !RaidSC.tradeClosed(w, raided);

        // whatever this test opened is shut, and the record put back
        if (RaidSC.running(raided.id)) {
            RaidSC.clearAll();
        }
        raided.extra.func_74782_a("R", kept);
        reg.func_76185_a();
        pr.reputation = 0;
        clear(defender);

        print(none && began && removed > 0 && over && calm,
                "raid called off (\u041f\u041d-1): on Peaceful no raid begins " + none + "; a wave of " + removed
                        + " removed alive (setDead) - the raid over at the next step " + over + ", no reward and the"
                        + " trade open " + calm + " (Trust " + trust + ")");
    }

    /** The index of a result key in TradeServerSC.RESULT_KEYS, or -1 if it is not there. */
    private static int resultCode(String key) {
        for (int i = 0; i < TradeServerSC.RESULT_KEYS.length; i++) {
            if (key.equals(TradeServerSC.RESULT_KEYS[i])) {
                return i;
            }
        }
        return -1;
    }

    /** Pins BridgeEchoSC's test-only roll accessor; false on a build without it, where the Echo's 10% roll then stands
     *  (the assertions below adapt to either). The accessor is found by reflection. */
    private static boolean forceRoll(Float roll) {
        try {
            // A null roll unpins the accessor. Any failure, including the method not being there,
            // reads as not pinned.
            BridgeEchoSC.class.getMethod("forceRoll", Float.class).invoke(null, roll);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /** A public static field's value by name, or null. */
    static Object staticField(Class<?> c, String name) {
        try {
            Field f = c.getField(name);
            return f.get(null);
        } catch (Throwable t) {
            return null;
        }
    }

    /* ---- RIFT BRIDGES: the Echo (PN-9, PN-10, PN-11) --------------------- */

    private void echoStart() {
        // the 10% roll is pinned when possible, so a single crossing is enough
        boolean forced = forceRoll(0.0f);
        try {
            echoCross(forced);
        } finally {
            // The roll is always unpinned, so later crossings in the world get the normal 10%
            // roll.
            forceRoll(null);
        }
    }

    private void echoCross(boolean forced) {
        // the home end, in the Overworld
        hx = 3000.5;
        hz = -3000.5;
        // The home chunk and its ring of 8 are forced in the Overworld.
        force(w0, (int) Math.floor(hx) >> 4, (int) Math.floor(hz) >> 4, 1);
        hy = 200.0;

        WorldTestArmourerSC.StationPlayer home = new WorldTestArmourerSC.StationPlayer(w0, HOME);
        home.func_70012_b(hx, hy, hz, 0, 0);
        // crossings home until particles appear - with the roll pinned the first one must give them
        Set<Integer> before = nanitesNear(w0, hx, hy, hz);
        int calls;
        // The loop stops at the first crossing that spawns particles. With the roll pinned only
        // one crossing is made; otherwise up to ECHO_TRIES (80).
        for (calls = 0; calls < (forced ? 1 : ECHO_TRIES) && homeParticles <= 0; calls++) {
            BridgeEchoSC.crossed(home, SubstrateSC.dimId(), 0, hx, hy, hz, false);
            Set<Integer> got = nanitesNear(w0, hx, hy, hz);
            got.removeAll(before);
            // homeParticles starts at -1 and becomes 0 after a crossing with no particles, so the
            // loop condition keeps trying.
            homeParticles = got.isEmpty() ? 0 : got.size();
            nanitesSeen.addAll(got);
        }
        echoHomeHit = homeParticles > 0;
        // with the Shield no particle may come
        Set<Integer> beforeShielded = nanitesNear(w0, hx, hy, hz);
        // With the Shield, 3 crossings are tried when pinned and 80 when not; any new particle
        // fails the check.
        for (int i = 0; i < (forced ? 3 : ECHO_TRIES); i++) {
            BridgeEchoSC.crossed(home, SubstrateSC.dimId(), 0, hx, hy, hz, true);
        }
        Set<Integer> shielded = nanitesNear(w0, hx, hy, hz);
        shielded.removeAll(beforeShielded);
        shieldParticles = shielded.size();
        print(echoHomeHit && homeParticles >= 3 && homeParticles <= 6 && shieldParticles == 0,
                "echo home (\u041f\u041d-9): without the Shield " + homeParticles + " particles after " + calls
                        + " crossing(s) (3..6" + (forced ? ", the roll forced 0" : ", a 10% roll")
                        + "), with the Shield " + shieldParticles + " (0); they fade in 60 s - checked later");

        // the arrival: players crossing into the Substrate 64 blocks off the base; the squad is counted later
        ax = bx + 64.5;
        az = bz + 0.5;
        force(w, (int) Math.floor(ax) >> 4, (int) Math.floor(az) >> 4, 3);
        ay = ground(w, (int) Math.floor(ax), (int) Math.floor(az));
        // Pinned, one arrival is enough. Otherwise arrivalQueued turns true only at i = 30, so all
        // 31 arrivals run.
        for (int i = 0; i < (forced ? 1 : 31) && !arrivalQueued; i++) {
            WorldTestArmourerSC.StationPlayer arrive =
                    new WorldTestArmourerSC.StationPlayer(w, profile("arrive-" + i));
            arrive.func_70012_b(ax, ay, az, 0, 0);
            BridgeEchoSC.crossed(arrive, 0, SubstrateSC.dimId(), ax, ay, az, false);
            arrivalQueued = forced || i >= 30;           // the last of 31 decides
        }

        // PN-11: arrivals at a settlement's dock bring no squad - tried only if the registry has a dock
        SettlementRegistrySC.Settlement dock = null;
        for (SettlementRegistrySC.Settlement s : reg.all()) {
            if (s.dim == w.field_73011_w.field_76574_g && s.hasDock) {
                dock = s;
                break;
            }
        }
        if (dock != null) {
            dx = dock.dockX + 0.5;
            dy = dock.dockY + 1;
            dz = dock.dockZ + 0.5;
            force(w, dock.dockX >> 4, dock.dockZ >> 4, 3);
            for (int i = 0; i < (forced ? 3 : 30); i++) {
                WorldTestArmourerSC.StationPlayer docked =
                        new WorldTestArmourerSC.StationPlayer(w, profile("docked-" + i));
                docked.func_70012_b(dx, dy, dz, 0, 0);
                BridgeEchoSC.crossed(docked, 0, SubstrateSC.dimId(), dx, dy, dz, false);
            }
            dockTried = true;
        }
    }

    /** Checked once ECHO_WAIT ticks are behind the crossings: every particle the run saw is gone from near the home,
     *  a squad of new Marauders stands near the arrival, and none at a dock. */
    private void echoCheck() {
        Set<Integer> left = nanitesNear(w0, hx, hy, hz);
        // Only particles this run saw are kept, so unrelated particles near the home cannot fail
        // the check.
        left.retainAll(nanitesSeen);                     // only the particles this run spawned
        int squad = newMaraudersNear(ax, ay, az);
        // With no dock, -1 is recorded, which passes the "<= 0" check.
        int atDock = dockTried ? newMaraudersNear(dx, dy, dz) : -1;
        print(echoHomeHit && left.isEmpty(),
                "echo home (\u041f\u041d-9): " + homeParticles + " particles, " + left.size() + " left after 68 s (0)");
        print(squad >= 2 && atDock <= 0,
                "echo arrival (\u041f\u041d-10, \u041f\u041d-11): " + squad + " new Marauders within 36"
                        + " of the arrival after 68 s (2+ from 30 arrivals), at a dock "
                        + (dockTried ? atDock + " (0)" : "- no dock in the registry"));

        // the particles this run saw and the new Marauders near the arrival and the dock are removed
        for (Object o : new ArrayList<>(w0.field_72996_f)) {
            if (o instanceof EntityNaniteSC && nanitesSeen.contains(((Entity) o).func_145782_y())) {
                ((Entity) o).func_70106_y();
            }
        }
        for (Object o : new ArrayList<>(w.field_72996_f)) {
            // Removal reaches 48 blocks while counting reaches only 36, so a Marauder that
            // wandered after being counted is removed too.
            if (o instanceof EntityMarauderSC && !marauderIdsBefore.contains(((Entity) o).func_145782_y())
                    && (((Entity) o).func_70092_e(ax, ay, az) < 48.0 * 48.0
                    || dockTried && ((Entity) o).func_70092_e(dx, dy, dz) < 48.0 * 48.0)) {
                ((Entity) o).func_70106_y();
            }
        }
    }

    /** Ids of the live particles within 24 blocks of a point. */
    private static Set<Integer> nanitesNear(World world, double x, double y, double z) {
        Set<Integer> out = new HashSet<>();
        for (Object o : world.field_72996_f) {
            // 576 is 24 squared: the distance is compared squared.
            if (o instanceof EntityNaniteSC && !((Entity) o).field_70128_L && ((Entity) o).func_70092_e(x, y, z) < 576.0) {
                out.add(((Entity) o).func_145782_y());
            }
        }
        return out;
    }

    /** Live Marauders within 36 blocks of a point that were not there before the raid and do not belong to a raid. */
    private int newMaraudersNear(double x, double y, double z) {
        int n = 0;
        // Compared squared against 1296.
        double r = 36.0;
        for (Object o : w.field_72996_f) {
            if (o instanceof EntityMarauderSC && !((Entity) o).field_70128_L
                    && !marauderIdsBefore.contains(((Entity) o).func_145782_y())
                    && !((Entity) o).getEntityData().func_74764_b("scRaid")
                    && ((Entity) o).func_70092_e(x, y, z) < r * r) {
                n++;
            }
        }
        return n;
    }

    /* ---- helpers ------------------------------------------------------------------------ */

    /** Forces the chunks within r of a chunk and loads them; the tickets are released in finish(). */
    private void force(WorldServer world, int cx, int cz, int r) {
        ForgeChunkManager.Ticket t = null;
        for (int x = cx - r; x <= cx + r; x++) {
            for (int z = cz - r; z <= cz + r; z++) {
                // a ticket holds only so many chunks - a new one when it is full
                if (t == null || t.getChunkList().size() >= t.getChunkListDepth()) {
                    t = ForgeChunkManager.requestTicket(SCMod.instance, world, ForgeChunkManager.Type.NORMAL);
                    if (t == null) {
                        // With no ticket to be had, the rest of the area is left unforced,
                        // silently.
                        return;
                    }
                    // The mark "worldtest" tells these tickets apart from the mod's other tickets.
                    t.getModData().func_74778_a("Kind", "worldtest");
                    tickets.add(t);
                }
                ForgeChunkManager.forceChunk(t, new ChunkCoordIntPair(x, z));
                world.field_73059_b.func_73158_c(x, z);
            }
        }
    }

    private static int ground(World world, int x, int z) {
        // The chunk is loaded first, so the height is read off real terrain.
        world.func_72938_d(x, z);                        // the chunk is loaded first
        return world.func_72825_h(x, z);
    }

    /** Places a block only on air, and remembers it for finish(). */
    private void place(int x, int y, int z, Block b) {
        if (w.func_147437_c(x, y, z)) {
            // Flag 2 sends the change to clients without a neighbour update.
            w.func_147465_d(x, y, z, b, 0, 2);
            placed.add(new int[] { x, y, z });
        }
    }

    private static void clear(EntityPlayer p) {
        for (int i = 0; i < p.field_71071_by.field_70462_a.length; i++) {
            p.field_71071_by.field_70462_a[i] = null;
        }
        for (int i = 0; i < 4; i++) {
            p.field_71071_by.field_70460_b[i] = null;
        }
    }

    private static void resetEmp(EntityPlayer p) {
        EmpStateSC s = EmpSC.state(p);
        for (int i = 0; i < 4; i++) {
            s.until[i] = 0L;
            s.immuneUntil[i] = 0L;
        }
        s.boilMul = 0;
        s.boilUntil = 0L;
        EmpSC.save(p, s);
    }

    private static GameProfile profile(String name) {
        // nameUUIDFromBytes gives the same UUID for the same name on every run, so records such as
        // reputation land on the same player each time. "sky" is named "[SCTestSky]".
        return new GameProfile(UUID.nameUUIDFromBytes(("sc-hazard-" + name).getBytes()),
                "[SCTest" + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "]");
    }

    private static void print(boolean ok, String what) {
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " hazard: " + what);
    }

    private static String n(float v) {
        // Rounds to two decimals: 0.1234 becomes 0.12.
        return String.valueOf(Math.round(v * 100.0F) / 100.0F);
    }
}
