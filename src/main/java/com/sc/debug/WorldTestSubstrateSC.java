/*
 * Runs a one-time in-game check of the Substrate dimension from the server tick loop and prints
 * PASS, FAIL, SKIP, INFO and DONE lines. onServerTick counts END-phase ticks. On tick START it
 * calls start(), which runs most checks in that same tick and then begins two timed checks: the
 * pig's portal cooldown and two gun shots. step() advances those two on later ticks. When both
 * have ended, or any exception escapes, finish() restores the two config flags the test changed,
 * removes the leftover entities and releases the chunk ticket. unloaded() then reports once
 * whether the world went away. All of this runs through instance fields, so one instance carries
 * the whole test across ticks.
 */
package com.sc.debug;

import com.mojang.authlib.GameProfile;
import com.sc.SCMod;
import com.sc.bridge.BridgeTeleportSC;
import com.sc.dim.BiomeSubstrateSC;
import com.sc.dim.INamedDimensionSC;
import com.sc.dim.SafeSpotSC;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateEntrySC;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.dim.WorldProviderSubstrateSC;
import com.sc.emp.EmpGunLogicSC;
import com.sc.emp.EmpMathSC;
import com.sc.emp.EmpMode;
import com.sc.emp.EmpSC;
import com.sc.emp.EmpShotSC;
import com.sc.emp.ItemEmpGunSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.item.ItemArmorSC;
import com.sc.mob.BornInSubstrateSC;
import com.sc.mob.EntityArmoredMobSC;
import com.sc.mob.EntityLinemanSC;
import com.sc.mob.EntityMarauderSC;
import com.sc.mob.ISubstrateNativeSC;
import com.sc.mob.MobArmorMathSC;
import com.sc.mob.MobArmorSC;
import com.sc.mob.MobEventsSC;
import com.sc.mob.MobItemsSC;
import com.sc.mob.SpawnDirectorSC;
import com.sc.util.ArmorSuit;
import com.sc.util.ConfigSC;
import com.sc.util.OreEntry;
import com.sc.worldgen.OreGenSC;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.passive.EntityPig;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.feature.WorldGenMinable;
import net.minecraftforge.common.BiomeDictionary;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/**
 * A world test of the Substrate dimension on the live server: its registration,
 * the world itself, mob armour, PE-1 on mobs, the bridge, drops, the spawn
 * director and the way back. Prints [SC-WORLDTEST] PASS, FAIL, SKIP and INFO
 * lines.
 */
public final class WorldTestSubstrateSC {

    /** the server tick the test starts on. */
    private static final int START = 140;
    /**
     * Also used as the starting height for SafeSpotSC.find and as the bridge's arrival height in
     * the Overworld; the bed sits ten blocks above it.
     */
    private static final int Y = 200; // the height the test's entities stand at
    /**
     * gunStep() stops waiting once gunTicks passes this. A phase passes only if its shot ended
     * within it.
     */
    private static final int GUN_TIMEOUT = 200; // ticks a gun shot may take
    /** ticks to wait after the test before checking that the world unloaded. */
    private static final int UNLOAD_WAIT = 1200;

    // the chunk kept loaded by the test's ticket
    private static final int CX = 8;
    /**
     * Chunk (8, 8) spans blocks 128..143 on each axis. It therefore holds GX, GZ = 136, 130, every
     * entity offset used below and the (128, 128) column the turf and biome checks read.
     */
    private static final int CZ = 8;
    // where the shooter and the fake players stand
    private static final int GX = 136;
    /**
     * Entities are set out from here. The Linemen stand at GZ + 8.5 in two-block steps of x, the
     * bridge and drops mobs at GZ + 12.5, the pig at GZ + 10.5 and the gun target four blocks out
     * at GZ + 4.5.
     */
    private static final int GZ = 130;

    /**
     * Counts END-phase server ticks from the first event this instance receives. START and
     * unloadAt are compared against it.
     */
    private int ticks;
    /**
     * Once set, onServerTick returns at once, so the test never runs again.
     */
    private boolean done;
    /**
     * Set by finish(). step() is no longer called, and the handler only waits for unloadAt.
     */
    private boolean finished;
    /**
     * Kept after finish() clears w, so unloaded() can still look the dimension up by id.
     */
    private int dim;
    /**
     * Cleared by finish(). A null w there means the world was never found, and the unload wait is
     * skipped.
     */
    private WorldServer w;
    /**
     * Null when no ticket was granted. In that case start() skips the gun and portal checks.
     */
    private ForgeChunkManager.Ticket ticket;
    private boolean saved;              // the flags the test switches are restored when set
    private boolean savedEmp;
    private boolean savedNatives;

    private FakePlayer shooter;
    private ItemStack gun;
    private EntityLinemanSC gunTarget;
    /**
     * -1 means no gun check is running. 0 is the shot with empMobTargets off and 1 is the shot
     * with it on. step() calls gunStep() only while the value is 0 or more.
     */
    private int gunPhase = -1;
    /**
     * Ticks since the last pull(). It is passed to EmpGunLogicSC.usingTick as the use count and
     * compared with GUN_TIMEOUT.
     */
    private int gunTicks;

    private Entity portalMob;
    /**
     * World time at which the pig was spawned. step() reads the pig's cooldown once 12 ticks have
     * passed.
     */
    private long portalAt = -1;

    /**
     * Tick at which unloaded() runs, set by finish() to ticks + UNLOAD_WAIT. It stays -1 until
     * then.
     */
    private int unloadAt = -1;

    /**
     * One tap object is reused. drops() registers it only around the kill and unregisters it
     * afterwards.
     */
    private final Drops drops = new Drops();

    /**
     * Drives the whole test. Each END tick either starts it, steps the timed checks, or waits out
     * the unload check.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so ticks rises by exactly one per server tick.
        if (event.phase != TickEvent.Phase.END || done) return;
        ticks++;
        try {
            // The branches are exclusive. start() runs only on tick START. step() runs from the
            // next tick until finished is set. unloaded() runs once finished is set and unloadAt
            // is reached.
            if (ticks == START) start();
            else if (ticks > START && !finished) step();
            else if (finished && ticks >= unloadAt) unloaded();
        } catch (Throwable t) {
            // Any throwable prints one FAIL and goes to finish(), which puts the flags back and
            // releases the ticket. Checks not yet run are skipped.
            print(false, "exception " + t);
            t.printStackTrace();
            finish();
        }
    }

    /**
     * Runs the instant checks in order, then starts the gun and portal checks if a chunk ticket
     * was granted.
     */
    private void start() {
        // A dimension that is off ends the test with done set, without finish(), because nothing
        // has been changed yet.
        if (!SubstrateSC.active()) {
            System.out.println("[SC-WORLDTEST] SKIP substrate: the dimension is off ("
                    + SubstrateSC.offReason() + ")");
            done = true;
            return;
        }
        dim = SubstrateSC.dimId();
        // Both flags are read before any check can change them. saved tells finish() these copies
        // are valid and may be restored.
        savedEmp = SubstrateConfigSC.empMobTargets;
        savedNatives = SubstrateConfigSC.nativesCrossBridge;
        saved = true;

        registration();

        w = MinecraftServer.func_71276_C().func_71218_a(dim);
        // A null world fails and ends the test. finish() then sets done at once because w is still
        // null.
        if (w == null) {
            print(false, "the world: worldServerForDimension(" + dim + ") gave nothing");
            finish();
            return;
        }
        world();

        // keeps the test's chunk loaded until finish() releases the ticket
        ticket = ForgeChunkManager.requestTicket(SCMod.instance, w, ForgeChunkManager.Type.NORMAL);
        // Without a ticket the instant checks below still run, but the two timed checks are
        // skipped afterwards.
        if (ticket != null) {
            ticket.getModData().func_74778_a("Kind", "worldtest");
            ForgeChunkManager.forceChunk(ticket, new ChunkCoordIntPair(CX, CZ));
        }

        // Each check runs inside this tick and prints its own line. They share the test chunk, so
        // each uses its own offsets from GX and GZ.
        armour();
        shield();
        empDirect();
        bridge();
        drops();
        director();
        safeSpot();
        overworldVeins();
        bed();
        trophyLock();
        glow();

        // Checked only after the instant checks, so a missing ticket costs just the gun and portal
        // checks.
        if (ticket == null) {
            System.out.println("[SC-WORLDTEST] SKIP substrate: no chunk ticket"
                    + " - the gun and the portal need a forced chunk");
            finish();
            return;
        }
        // Both start in this tick. step() drives them on later ticks and calls finish() when
        // neither is still running.
        startPortal();
        startGun();
    }

    // --------------------------------------------------------------------------------
    // registration: provider, biome slots, the bridge's price
    // --------------------------------------------------------------------------------

    private void registration() {
        // The provider is checked twice: through its registered type, and through a fresh instance
        // made for the id that has no world behind it.
        int type = DimensionManager.getProviderType(dim);
        WorldProvider p = DimensionManager.createProviderFor(dim);
        // Besides the type and class, the provider must give the expected display name and name
        // key, be recognised by SubstrateSC.isProvider, and return false and then true from the
        // two flag methods at the end.
        boolean provider = type == SubstrateSC.providerId()
                && p instanceof WorldProviderSubstrateSC
                && p instanceof INamedDimensionSC
                && "Si-14 Substrate".equals(p.func_80007_l())
                && "sc.dim.substrate.name".equals(((INamedDimensionSC) p).nameKey())
                && SubstrateSC.isProvider(p)
                && !p.func_76567_e() && p.func_76569_d();

        // The global biome array. Each Substrate biome must sit in it at its own id.
        BiomeGenBase[] slots = BiomeGenBase.func_150565_n();
        BiomeSubstrateSC bp = SubstrateSC.plateaus();
        BiomeSubstrateSC bc = SubstrateSC.canyons();
        // The kind values tie plateaus to 0 and canyons to 1. Both biomes must also pass
        // dictionary() and noSpawns().
        boolean biomes = bp != null && bc != null
                && slots[bp.field_76756_M] == bp && slots[bc.field_76756_M] == bc
                && bp.kind == 0 && bc.kind == 1
                // WASTELAND and nothing that invites other mods, no spawn lists
                && dictionary(bp) && dictionary(bc)
                && noSpawns(bp) && noSpawns(bc);

        // the bridge's cost multiplier applies in the Substrate only
        boolean price = SubstrateSC.bridgeCostMultiplier(dim) == SubstrateConfigSC.bridgeCostMultiplier
                && SubstrateSC.bridgeCostMultiplier(0) == 1.0f
                && SubstrateSC.isDim(dim) && !SubstrateSC.isDim(0);

        // The message handles a null provider for printing only. The provider condition is already
        // false then, because of the instanceof tests.
        print(provider && biomes && price, "registration: dimension " + dim
                + ", provider type " + type + " (" + SubstrateSC.providerId() + "), a world-less provider "
                + (p == null ? "null" : p.getClass().getSimpleName() + " \"" + p.func_80007_l() + "\"")
                + " " + provider
                + "; biomes " + (bp == null ? "-" : (bp.field_76756_M + " / " + bc.field_76756_M))
                + " in their slots, WASTELAND and nothing that invites other mods, no spawn lists " + biomes
                + "; the bridge's x" + SubstrateSC.bridgeCostMultiplier(dim) + " only here " + price);
    }

    // --------------------------------------------------------------------------------
    // the world: no Minecraft stone, the turf on top, the biomes, no weather
    // --------------------------------------------------------------------------------

    private void world() {
        // Checks that the live world is the Substrate with the right provider and dimension id,
        // then reads its terrain, biomes and weather.
        boolean known = SubstrateSC.is(w)
                && w.field_73011_w instanceof WorldProviderSubstrateSC
                && w.field_73011_w.field_76574_g == dim;

        // no Minecraft stone in Y 0..120 of three chunks
        int stone = 0;
        // Reads chunk (0, 0), the test chunk and chunk (0, 5). That is 3 × 16 × 16 × 121 = 92,928
        // block reads, and none may be vanilla stone.
        int[][] chunks = {{0, 0}, {CX, CZ}, {0, 5}};
        for (int[] c : chunks) {
            Chunk ch = w.func_72964_e(c[0], c[1]);
            for (int x = 0; x < 16; x++)
                for (int z = 0; z < 16; z++)
                    for (int y = 0; y <= 120; y++) if (ch.func_150810_a(x, y, z) == Blocks.field_150348_b) stone++;
        }

        // the top block of each column: the Substrate's rock with meta 7 (Quartz Turf)
        Chunk mid = w.func_72964_e(CX, CZ);
        int turf = 0;
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) {
            // The height map gives the first free Y above the column, so one less is the top
            // block. A top of 0 or below is not counted.
            int top = mid.func_76611_b(x, z) - 1;
            // Meta 7 of the Substrate rock counts as Quartz Turf. At least 128 of the 256 columns
            // must match, which is the "most" in the message.
            if (top > 0 && SubstrateBlocksSC.rock != null
                    && mid.func_150810_a(x, top, z) == SubstrateBlocksSC.rock
                    && mid.func_76628_c(x, top, z) == 7) turf++;
        }

        // canyons on the line at x = 0, plateaus at (128, 128)
        BiomeGenBase onLine = w.func_72807_a(0, 88);
        // Block (0, 88) lies on the x = 0 line and must be canyons. Block (128, 128), the test
        // chunk's corner, must be plateaus.
        BiomeGenBase plateau = w.func_72807_a(128, 128);
        boolean biomes = onLine == SubstrateSC.canyons() && plateau == SubstrateSC.plateaus();

        // no rain, no thunder
        boolean dry = w.func_72867_j(1f) == 0f
                && w.func_72819_i(1f) == 0f;

        // All five parts must hold: known provider, no stone, turf on at least half the columns,
        // both biomes, and zero rain and thunder.
        print(known && stone == 0 && turf >= 128 && biomes && dry,
                "the world (package W): known by its provider " + known
                + ", Minecraft stone in Y 0..120 of 3 chunks: " + stone + " (0)"
                + ", Quartz Turf on top of " + turf + " of 256 columns at (128, 128) (most)"
                + ", biome on the line " + (onLine == null ? "null" : onLine.field_76791_y)
                + ", at (128, 128) " + (plateau == null ? "null" : plateau.field_76791_y) + " " + biomes
                + ", rain and thunder 0 " + dry);
    }

    // --------------------------------------------------------------------------------
    // a Lineman's armour: blows eat the reserve, bypassing damage does not
    // --------------------------------------------------------------------------------

    private void armour() {
        // The Lineman is never added to the world. hit() damages it directly, and the three hits
        // below run in order on the same armour.
        EntityLinemanSC m = lineman(GX + 0.5, GZ + 8.5);
        // Armour type 1 goes into equipment slot 3, as wear() maps it.
        wear(m, ArmorSuit.NANO, 1);
        MobArmorSC a = m.mobArmor();
        // Helium and emergency are switched off, so these hits test only the plain reserve.
        a.helium = false;
        a.emergency = false;
        a.spawnReserve(25, 25f);
        FakePlayer hitter = fake("SubstrateHitter");

        // 1. a player's blow: health and reserve lost as MobArmorMathSC.absorb says
        int points = a.points();
        float r0 = a.reserve;
        // The expected split is computed before the blow, from the same points and reserve the
        // blow will meet.
        float[] want = MobArmorMathSC.absorb(10f, points, r0);   // [to the health, off the reserve]
        float lost = hit(m, DamageSource.func_76365_a(hitter), 10f);
        // The points must also equal what the Nano material gives for armour type 1. The blow must
        // then match both halves of absorb's split.
        boolean blow = points == ArmorSuit.NANO.material.func_78044_b(1)
                && near(lost, want[0]) && near(r0 - a.reserve, want[1]);

        // 2. a bypassing hit: straight to the health, the reserve kept
        float r1 = a.reserve;
        float bypassLost = hit(m, bypass(), 3f);
        // A bypassing hit of 3 must take exactly 3 health and leave the reserve as it was.
        boolean past = near(bypassLost, 3f) && near(a.reserve, r1);

        // 3. the last unit of the reserve gone: the armour is down, no armour points left
        a.reserve = 1f;
        // absorb gets the points as they stand before the blow and a reserve of 1, matching the
        // state the hit starts from.
        float[] last = MobArmorMathSC.absorb(10f, a.points(), 1f);
        float lastLost = hit(m, DamageSource.func_76365_a(hitter), 10f);
        // Afterwards the suit must report down, its own points must be 0, and the entity's total
        // armour value must be 0 too.
        boolean down = a.down() && a.points() == 0 && m.func_70658_aO() == 0
                && near(lastLost, last[0]);

        print(blow && past && down, "a Lineman's armour (package A): Nano chestplate "
                + points + " points, reserve " + r0 + ": a blow of 10 -> " + lost + " to the health (want " + want[0]
                + "), " + (r0 - r1) + " off the reserve (want " + want[1] + ") " + blow
                + "; a bypassing 3 -> " + bypassLost + " to the health, reserve kept " + past
                + "; the last unit gone - down " + a.down() + ", armour points " + m.func_70658_aO()
                + " (0), that blow " + lastLost + " (want " + last[0] + ")");
    }

    // --------------------------------------------------------------------------------
    // the helium shield: the reserve takes bypassing hits until PE-1 takes it down
    // --------------------------------------------------------------------------------

    private void shield() {
        // An Exo chestplate with helium on and a reserve of 10. Only armour-bypassing damage is
        // used here.
        EntityLinemanSC m = lineman(GX + 2.5, GZ + 8.5);
        wear(m, ArmorSuit.EXO, 1);
        MobArmorSC a = m.mobArmor();
        a.helium = true;
        a.emergency = false;
        a.spawnReserve(10, 10f);

        // a bypassing hit is taken by the reserve
        float took = hit(m, bypass(), 4f);
        // Worked example: a bypassing 4 against a reserve of 10 takes 0 health and leaves 6 in the
        // reserve.
        boolean first = near(took, 0f) && near(a.reserve, 6f);

        // more than the reserve: the overflow reaches the health
        float over = hit(m, bypass(), 10f);
        // Worked example: a bypassing 10 against the 6 left puts the 4 overflow on the health and
        // empties the reserve.
        boolean overflow = near(over, 4f) && a.reserve <= 0f;

        // a refilled reserve, and Point on the chestplate: the shield is down
        a.reserve = 10f;
        a.sync();
        // After the refill, a Point hit from a fresh FakePlayer suppresses piece 1, the same piece
        // empSuppressed(1) reads below.
        m.empHit(fake("SubstrateShooter"), EmpMode.POINT, false, new int[]{1});
        float heart = hit(m, bypass(), 4f);
        // With piece 1 suppressed, a bypassing 4 must reach the health in full and leave the
        // reserve of 10 untouched.
        boolean down = m.empSuppressed(1) && near(heart, 4f) && near(a.reserve, 10f);

        print(first && overflow && down, "the shield (package A): Exo chestplate with helium, reserve 10"
                + " - a bypassing 4 -> " + took + " to the health (0), the reserve 6 " + first
                + "; a bypassing 10 -> " + over + " (4, the overflow) " + overflow
                + "; Point on the chestplate - the shield down, a bypassing 4 -> " + heart
                + " to the health, reserve kept " + down);
    }

    // --------------------------------------------------------------------------------
    // PE-1 on a mob, called directly: suppression, no stacking, immunity, the drain
    // --------------------------------------------------------------------------------

    private void empDirect() {
        // Hits the mob through empHit directly, with no gun: duration, iron points, no stacking,
        // then immunity after the suppression ends.
        EntityLinemanSC m = lineman(GX + 4.5, GZ + 8.5);
        wear(m, ArmorSuit.NANO, 1);
        MobArmorSC a = m.mobArmor();
        a.spawnReserve(25, 25f);
        FakePlayer s = fake("SubstrateShooter");

        // Point on the chestplate: suppressed for the duration EmpMathSC gives
        int want = EmpMathSC.durationTicks(ArmorSuit.NANO, EmpMode.POINT, false, 0, false,
                ConfigSC.empDurationMultiplier);
        EmpSC.HitResult r = m.empHit(s, EmpMode.POINT, false, new int[]{1});
        int got = m.empSuppressedTicks(1);
        // The result's ticks for piece 1, the mob's remaining suppression ticks and its suppressed
        // flag must all agree with want.
        boolean point = r.ticks[1] == want && got == want && m.empSuppressed(1);

        // a suppressed piece counts as iron
        int iron = a.points();
        // While suppressed the piece counts as iron, so the suit's points must equal
        // MobArmorMathSC.ironPoints(1).
        boolean ironOk = iron == MobArmorMathSC.ironPoints(1);

        // no stacking: a repeat at once adds nothing
        m.empHit(s, EmpMode.POINT, false, new int[]{1});
        // A second hit at once must not push the remaining ticks past the first duration.
        boolean noLonger = m.empSuppressedTicks(1) <= want;

        // once the suppression ends, the piece is immune to the next hit
        a.suppressedUntil[1] = w.func_82737_E();
        // suppressedUntil[1] was just set to the current world time, which ends the suppression
        // now. The next hit must then report immune, give 0 ticks, leave the piece unsuppressed
        // and start an immunity timer.
        EmpSC.HitResult again = m.empHit(s, EmpMode.POINT, false, new int[]{1});
        boolean immune = again.immune[1] && again.ticks[1] == 0
                && !m.empSuppressed(1) && m.empImmuneTicks(1) > 0;

        print(point && ironOk && noLonger && immune,
                "PE-1 on a mob (package A): Point on the Nano chestplate " + got
                + " ticks (want " + want + " = 16 s), the points " + iron + " (iron "
                + MobArmorMathSC.ironPoints(1) + ") " + ironOk
                + "; a repeat at once - no longer " + noLonger
                + "; after it the piece is immune " + immune + " (" + m.empImmuneTicks(1) + " ticks)");

        // the siphon's drain of the reserve, in EU
        EntityLinemanSC d = lineman(GX + 6.5, GZ + 8.5);
        wear(d, ArmorSuit.NANO, 1);
        d.mobArmor().spawnReserve(25, 25f);
        // The capacity in EU must equal 25 units times the suit's euPerDamage.
        long cap = d.empCapacityEu();
        // A 5000 EU drain must be met in full. The reserve then drops by 5000 / euPerDamage units.
        int taken = d.empDrainEu(5000);
        float left = d.mobArmor().reserve;
        // Asking for far more than is left must return exactly the rest, the reserve times
        // euPerDamage cut to an int, and leave the suit down.
        int rest = d.empDrainEu(100000);
        boolean drain = cap == 25L * ArmorSuit.NANO.euPerDamage
                && taken == 5000
                && near(left, 25f - 5000f / ArmorSuit.NANO.euPerDamage)
                && rest == (int) (left * ArmorSuit.NANO.euPerDamage)
                && d.mobArmor().down();
        print(drain, "the siphon's drain (package A): a Nano reserve of 25 = " + cap
                + " EU (" + ArmorSuit.NANO.euPerDamage + " EU a unit); 5000 EU taken " + taken
                + ", the reserve " + left + " (15); the rest " + rest + " EU, down "
                + d.mobArmor().down());
    }

    // --------------------------------------------------------------------------------
    // the bridge: the native flag, the nativesCrossBridge toggle, the entry hook
    // --------------------------------------------------------------------------------

    private void bridge() {
        // The Marauder is spawned next to the test chunk's other entities and marked as born in
        // the Substrate before the bridge is tried.
        EntityMarauderSC m = new EntityMarauderSC(w);
        m.func_70012_b(GX + 0.5, Y, GZ + 12.5, 0, 0);
        m.func_110163_bv();
        w.func_72838_d(m);
        BornInSubstrateSC.mark(m);
        boolean marked = BornInSubstrateSC.isBorn(m);

        // The bridge target is the Overworld spawn column at the test's height, centred in its
        // block.
        WorldServer over = DimensionManager.getWorld(0);
        ChunkCoordinates spawn = over.func_72861_E();
        int ox = spawn.field_71574_a;
        int oz = spawn.field_71573_c;

        // the toggle off: the bridge refuses, the mob stays in the Substrate
        SubstrateConfigSC.nativesCrossBridge = false;
        // With the toggle off, the bridge must return null and leave the mob alive in this world.
        Entity kept = BridgeTeleportSC.teleport(m, 0, ox + 0.5, Y, oz + 0.5, 0);
        boolean refused = kept == null && !m.field_70128_L && m.field_70170_p == w;

        // the toggle on: a copy arrives in the Overworld without the flag
        SubstrateConfigSC.nativesCrossBridge = true;
        Entity copy = BridgeTeleportSC.teleport(m, 0, ox + 0.5, Y, oz + 0.5, 0);
        // The toggle goes back to the saved value straight after the second teleport, before the
        // result is checked.
        SubstrateConfigSC.nativesCrossBridge = savedNatives;
        // The arriving copy must be in dimension 0 and must no longer carry the born-in-Substrate
        // mark.
        boolean crossed = copy != null && copy.field_70170_p != null
                && copy.field_70170_p.field_73011_w.field_76574_g == 0
                && !BornInSubstrateSC.isBorn(copy);
        // Both the copy and the original are marked dead, so neither stays in a world after the
        // check.
        if (copy != null) copy.func_70106_y();

        m.func_70106_y();

        // the bridge is always allowed, an unknown way only without strictEntry
        boolean hook = SubstrateEntrySC.allowsArrival(fake("SubstrateHitter"), "bridge")
                && SubstrateEntrySC.allowsArrival(fake("SubstrateHitter"), "sc.worldtest")
                == !SubstrateConfigSC.strictEntry;

        // The hook compares the unknown-way answer against strictEntry, so the check passes under
        // either config setting.
        print(marked && refused && crossed && hook,
                "the flag and the bridge (package E): marked " + marked
                + "; nativesCrossBridge off - the bridge keeps it back " + refused
                + "; on - the copy in the Overworld without the flag " + crossed
                + "; allowsArrival: the bridge yes, an unknown way "
                + (SubstrateConfigSC.strictEntry ? "no" : "yes (strictEntry off)") + " " + hook);
    }

    // --------------------------------------------------------------------------------
    // drops: a marked native killed by a FakePlayer drops no trophy, loot or armour
    // --------------------------------------------------------------------------------

    private void drops() {
        // A Lineman in a Nano helmet and chestplate (types 0 and 1) with a reserve of 5 is
        // spawned, marked, and killed by a FakePlayer with 1000 damage.
        EntityLinemanSC m = lineman(GX + 4.5, GZ + 12.5);
        wear(m, ArmorSuit.NANO, 0, 1);
        m.mobArmor().spawnReserve(5, 5f);
        m.func_110163_bv();
        w.func_72838_d(m);
        BornInSubstrateSC.mark(m);
        FakePlayer killer = fake("SubstrateKiller");

        // The tap is pointed at this mob and its list cleared before registration, so only this
        // death's drops are read.
        drops.watch = m;
        drops.got = null;
        MinecraftForge.EVENT_BUS.register(drops);
        // Unregistering in finally takes the tap off the bus even if the kill throws.
        try {
            // Clearing the hurt-resistance timer lets the blow land at once.
            m.field_70172_ad = 0;
            m.func_70097_a(DamageSource.func_76365_a(killer), 1000f);
        } finally {
            MinecraftForge.EVENT_BUS.unregister(drops);
        }

        List<EntityItem> got = drops.got;
        int trophies = 0, loot = 0, armour = 0;
        StringBuilder what = new StringBuilder();
        // A null list means no drops event reached the tap. It is read as no items, and died then
        // fails.
        for (EntityItem e : got == null ? new ArrayList<EntityItem>() : got) {
            ItemStack s = e.func_92059_d();
            if (s == null || s.func_77973_b() == null) continue;
            // Each stack is counted as a trophy, combat loot or worn armour by its item. Stacks or
            // items that are null are passed over.
            trophies += MobItemsSC.trophy != null && s.func_77973_b() == MobItemsSC.trophy ? 1 : 0;
            loot += MobItemsSC.combatLoot != null && s.func_77973_b() == MobItemsSC.combatLoot ? 1 : 0;
            armour += s.func_77973_b() instanceof ItemArmorSC ? 1 : 0;
            what.append(' ').append(s.func_82833_r()).append(" x").append(s.field_77994_a);
        }

        // died needs both health at or below 0 and a captured drops event.
        boolean died = m.func_110143_aJ() <= 0f && got != null;
        m.func_70106_y();
        print(died && trophies == 0 && loot == 0 && armour == 0,
                "drops (package M): a marked Lineman killed in the Substrate by a FakePlayer"
                + " - died " + died
                + ", trophies " + trophies + ", loot " + loot + ", worn armour " + armour
                + " (all 0; drops:" + (what.length() == 0 ? " none" : what) + ")");
        System.out.println("[SC-WORLDTEST] INFO substrate: the trophy roll for a real EntityPlayerMP"
                + " is MobDropsSC's own decision (package M's tests)");
    }

    // --------------------------------------------------------------------------------
    // the spawn director: a group near a player, marked, on the rock, armoured
    // --------------------------------------------------------------------------------

    private void director() {
        // Skips on Peaceful, with doMobSpawning off, or when the director itself reports hostiles
        // not allowed.
        if (w.field_73013_u == EnumDifficulty.PEACEFUL
                || !w.func_82736_K().func_82766_b("doMobSpawning")
                || !SpawnDirectorSC.hostilesAllowed(w)) {
            System.out.println("[SC-WORLDTEST] SKIP substrate: the spawn director"
                    + " - Peaceful, doMobSpawning off or spawn-monsters=false");
            return;
        }
        // load the chunks around the player's spot
        int r = 4;
        // Loads a 9 × 9 square of chunks, 4..12 on each axis, around the test chunk, so the
        // director has terrain to place mobs on.
        for (int cx = CX - r; cx <= CX + r; cx++)
            for (int cz = CZ - r; cz <= CZ + r; cz++) w.func_72964_e(cx, cz);
        // The walker stands at the column's height-map top at GX, GZ.
        int py = w.func_72976_f(GX, GZ);
        FakePlayer p = fake("SubstrateWalker");
        p.func_70012_b(GX + 0.5, py, GZ + 0.5, 0, 0);

        List<Entity> before = new ArrayList<>();
        // Natives already in the world are noted, so only new ones count as the group.
        for (Object o : w.field_72996_f) if (o instanceof EntityLiving && o instanceof ISubstrateNativeSC) before.add((Entity) o);

        int made = 0;
        int tries = 0;
        // At most 8 calls. Each returns the number of mobs the director says it placed.
        while (made == 0 && tries < 8) {   // roll until a group lands
            made = SpawnDirectorSC.tryGroup(w, p);
            tries++;
        }
        List<EntityLiving> group = new ArrayList<>();
        // The group is every live hostile native that was not in the before list.
        for (Object o : w.field_72996_f)
            if (o instanceof EntityLiving && o instanceof ISubstrateNativeSC && o instanceof IMob
                    && !before.contains(o) && !((Entity) o).field_70128_L) group.add((EntityLiving) o);

        // The horizontal distance from the player must lie between 20 and 52 blocks.
        int lo = 20;
        int hi = 52;
        // made must be 1..4 and must equal the number of mobs actually found in the world.
        boolean placed = made >= 1 && made <= 4 && group.size() == made;
        StringBuilder where = new StringBuilder();
        for (EntityLiving m : group) {
            // Distance is measured in x and z only; height is ignored.
            double d = Math.sqrt((m.field_70165_t - p.field_70165_t) * (m.field_70165_t - p.field_70165_t)
                    + (m.field_70161_v - p.field_70161_v) * (m.field_70161_v - p.field_70161_v));
            int x = MathHelper.func_76128_c(m.field_70165_t);
            int y = MathHelper.func_76128_c(m.field_70163_u);
            int z = MathHelper.func_76128_c(m.field_70161_v);
            // The block under the mob's feet must be the Substrate rock or its ore.
            boolean onRock = w.func_147439_a(x, y - 1, z) == SubstrateBlocksSC.rock
                    || w.func_147439_a(x, y - 1, z) == SubstrateBlocksSC.ore;
            // Mobs that are not EntityArmoredMobSC pass. Armoured ones need a suit and a reserve
            // above 0.
            boolean armour = !(m instanceof EntityArmoredMobSC)
                    || ((EntityArmoredMobSC) m).mobArmor().suit() != null
                    && ((EntityArmoredMobSC) m).mobArmor().reserve > 0f;
            // Every mob must also be marked, in range, and its bounding box must fail the world's
            // func_72953_d test.
            placed &= d >= lo && d <= hi && BornInSubstrateSC.isBorn(m) && onRock
                    && !w.func_72953_d(m.field_70121_D) && armour;
            where.append(' ').append(m.getClass().getSimpleName()
                    .replace("Entity", "").replace("SC", ""))
                    .append(" at ").append((int) Math.round(d)).append(onRock ? "" : " (not on rock)");
            // Each mob is removed once measured, so the next part starts with none of them.
            m.func_70106_y();
        }
        print(placed, "the spawn director (package M): a player on the plateau at Y " + py
                + " - " + made + " mob(s) after " + tries + " tr" + (tries == 1 ? "y" : "ies") + ":"
                + (where.length() == 0 ? " none" : where.toString())
                + " blocks off (want 1..4, " + lo + ".." + hi + ", marked, on the Substrate's rock, armoured)");

        // hostile spawns off on the world: the director makes nothing; the
        // server's settings then restore the flag
        w.func_72891_a(false, true);
        // With hostiles off on this world, hostilesAllowed must read false and 8 tries must place
        // nothing.
        boolean off = !SpawnDirectorSC.hostilesAllowed(w);
        int none = 0;
        for (int i = 0; i < 8; i++) none += SpawnDirectorSC.tryGroup(w, p);
        MinecraftServer s = MinecraftServer.func_71276_C();
        // Re-applying the server's current difficulty resets the world's spawn flags, and back
        // checks that hostiles are allowed again.
        s.func_147139_a(s.func_147135_j());
        boolean back = SpawnDirectorSC.hostilesAllowed(w);
        print(off && none == 0 && back,
                "the spawn director with the world's spawnHostileMobs off (spawn-monsters=false):"
                + " read " + off + ", " + none + " mob(s) in 8 tries (0); the flag back from the"
                + " server's settings " + back);
    }

    // --------------------------------------------------------------------------------
    // the bed: a right click is refused unless sneaking with a wrench
    // --------------------------------------------------------------------------------

    private void bed() {
        int x = GX + 3, y = Y + 10, z = GZ + 12;   // off every other spot's footprint
        // Skips when no wrench is registered or the spot is not air, so no existing block is
        // replaced.
        if (ModItems.WRENCHES.isEmpty() || !w.func_147437_c(x, y, z)) {
            System.out.println("[SC-WORLDTEST] SKIP substrate: the bed - no wrench registered"
                    + " or no air at (" + x + ", " + y + ", " + z + ")");
            return;
        }
        // Only a single bed block is placed, with meta 0.
        w.func_147465_d(x, y, z, Blocks.field_150324_C, 0, 2);
        FakePlayer p = fake("SubstrateSleeper");
        // the click is a PlayerInteractEvent posted on the Forge bus
        boolean plain = clickBed(p, x, y, z, false, null);                          // empty hand, no sneak
        boolean wrench = clickBed(p, x, y, z, true,
                new ItemStack(ModItems.WRENCHES.get(0)));                           // sneak + wrench
        boolean stick = clickBed(p, x, y, z, true, new ItemStack(Items.field_151055_y)); // sneak, not a bypass
        // The bed must still stand after all three clicks.
        boolean whole = w.func_147439_a(x, y, z) == Blocks.field_150324_C;

        // Removes the bed and empties hotbar slot 0, where the stick was left.
        w.func_147468_f(x, y, z);
        p.field_71071_by.field_70462_a[0] = null;
        print(plain && wrench && !stick && whole,
                "the bed (package E, \u041F\u0412-10): a right click refused with an empty hand "
                + plain + ", sneaking with a wrench (doesSneakBypassUse) " + wrench
                + ", let through sneaking with a stick (the item is used, not the bed) " + !stick
                + "; the bed still there " + whole);
    }

    /**
     * Sets sneaking, puts held in hotbar slot 0 as the selected item, posts a right-click on the
     * block's side 1 and returns whether any handler cancelled it. Sneaking is reset afterwards in
     * every case.
     */
    private boolean clickBed(FakePlayer p, int x, int y, int z, boolean sneak, ItemStack held) {
        p.func_70095_a(sneak);
        p.field_71071_by.field_70461_c = 0;
        p.field_71071_by.field_70462_a[0] = held;
        PlayerInteractEvent e = new PlayerInteractEvent(p,
                PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK, x, y, z, 1, w);
        MinecraftForge.EVENT_BUS.post(e);
        p.func_70095_a(false);
        return e.isCanceled();
    }

    // --------------------------------------------------------------------------------
    // the trophy lock survives saving and loading the item
    // --------------------------------------------------------------------------------

    private void trophyLock() {
        // Saves an owned, locked item to NBT and loads it twice, once inside the lock and once at
        // its end, watching MobEventsSC.locks() throughout.
        long now = w.func_82737_E();
        // an owned, locked item, saved to NBT
        EntityItem a = new EntityItem(w, GX + 0.5, Y, GZ + 6.5, new ItemStack(Items.field_151055_y));
        a.func_145797_a("SubstrateKiller");
        // The lock ends 300 ticks, 15 seconds, from now.
        MobEventsSC.lockTrophy(a, now + 300);
        NBTTagCompound saved = new NBTTagCompound();
        a.func_70109_d(saved);
        // Lock count after the first lock. A relock that keeps the lock must add one; one that
        // lifts it must add none.
        int locks = MobEventsSC.locks();

        // loaded within the lock: locked again, the owner kept
        EntityItem b = new EntityItem(w);
        b.func_70020_e(saved);
        // Loaded at now + 20, inside the lock: the owner must stay and the count must rise by one.
        MobEventsSC.relock(b, now + 20);
        boolean kept = "SubstrateKiller".equals(b.func_145798_i())
                && MobEventsSC.locks() == locks + 1;

        // loaded after the lock: free, the NBT key gone
        EntityItem c = new EntityItem(w);
        c.func_70020_e(saved);
        // Loaded at now + 300, the lock's end: the owner must be cleared, the scTrophyLockUntil
        // key removed and the count left unchanged.
        MobEventsSC.relock(c, now + 300);
        boolean lifted = c.func_145798_i() == null
                && !c.getEntityData().func_74764_b("scTrophyLockUntil")
                && MobEventsSC.locks() == locks + 1;

        a.func_70106_y();
        b.func_70106_y();
        print(kept && lifted, "the trophy lock (package M, \u041F\u0422-2) in the item's NBT"
                + " (scTrophyLockUntil): a copy loaded within the 15 s is locked again, its owner kept "
                + kept + "; one loaded after them is free at once " + lifted);
    }

    // --------------------------------------------------------------------------------
    // the glow: Trace Nodes and druse crystals lit in fresh chunks
    // --------------------------------------------------------------------------------

    private void glow() {
        // Scans fresh chunks for druses and Trace Nodes and checks that each has at least its
        // wanted block light.
        int nodes = 0, nodesLit = 0, druses = 0, drusesLit = 0;
        String dark = null;
        int strips = 0;
        // strips of 5x2 fresh chunks far out, until one holds a Trace Node (at most 4)
        while (nodes == 0 && strips < 4) {
            // Chunk coordinates are 20000..39999 on each axis, drawn from the world's random, so
            // each strip lands far out.
            int cx0 = 20000 + w.field_73012_v.nextInt(20000);
            int cz0 = 20000 + w.field_73012_v.nextInt(20000);
            strips++;
            // All ten chunks of a strip are loaded before any of them is read.
            for (int dz = 0; dz < 2; dz++)
                for (int dx = 0; dx < 5; dx++) w.func_72964_e(cx0 + dx, cz0 + dz);
            for (int k = 0; k < 10; k++) {
                // k runs from 0 to 9. k % 5 gives the x step and k / 5 the z row; for example, k =
                // 7 reads chunk (cx0 + 2, cz0 + 1).
                Chunk ch = w.func_72964_e(cx0 + k % 5, cz0 + k / 5);
                for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++)
                    for (int y = 1; y < 255; y++) {
                        Block b = ch.func_150810_a(x, y, z);
                        // the light level wanted: druses 10, Trace Nodes (rock meta 6) 6
                        int want = b == SubstrateBlocksSC.druse ? 10
                                : SubstrateBlocksSC.rock != null && b == SubstrateBlocksSC.rock
                                && ch.func_76628_c(x, y, z) == 6 ? 6 : 0;
                        if (want == 0) continue;
                        // A block counts as lit when its block-light value reaches the wanted
                        // level.
                        boolean lit = ch.func_76614_a(EnumSkyBlock.Block, x, y, z) >= want;
                        if (want == 10) { druses++; drusesLit += lit ? 1 : 0; }
                        else { nodes++; nodesLit += lit ? 1 : 0; }
                        // Only the first dark block is kept for the message, in world coordinates
                        // worked out from the chunk position.
                        if (!lit && dark == null) dark = "(" + (ch.field_76635_g * 16 + x) + ", " + y
                                + ", " + (ch.field_76647_h * 16 + z) + ") light "
                                + ch.func_76614_a(EnumSkyBlock.Block, x, y, z);
                    }
            }
        }
        // With no Trace Node in up to 4 strips, the glow check is skipped rather than failed.
        if (nodes == 0) {
            System.out.println("[SC-WORLDTEST] SKIP substrate: the glow - no Trace Node in "
                    + strips + " strips of fresh chunks (druses lit " + drusesLit + " of " + druses + ")");
            return;
        }
        print(nodesLit == nodes && drusesLit == druses, "the glow (package W): fresh chunks with"
                + " no neighbours round (" + strips + " strip" + (strips == 1 ? "" : "s")
                + ") - Trace Nodes lit " + nodesLit + " of " + nodes + " (" + 6
                + "), druse crystals " + drusesLit + " of " + druses + " (" + 10 + ")"
                + (dark == null ? "" : "; dark at " + dark));
    }

    // --------------------------------------------------------------------------------
    // the way back: a spot that fits, near the surface
    // --------------------------------------------------------------------------------

    private void safeSpot() {
        // the surface the terrain generator gives this column
        int surface = SubstrateTerrainSC.surfaceY(w.func_72905_C(), GX, GZ) + 1;
        // Looks for a spot within 8 blocks of GX, GZ, starting from Y and passing null as the
        // second argument. surface is the generator's height for this column plus one.
        int[] s = SafeSpotSC.find(w, null, GX, Y, GZ, 8);
        // The spot must be within 8 blocks on each horizontal axis, pass fits, have air at its
        // block and the block above, and lie within 12 blocks of surface.
        boolean here = s != null && Math.abs(s[0] - GX) <= 8 && Math.abs(s[2] - GZ) <= 8
                && SafeSpotSC.fits(w, null, s[0], s[1], s[2])
                && w.func_147437_c(s[0], s[1], s[2]) && w.func_147437_c(s[0], s[1] + 1, s[2])
                // near the surface, not inside the rock
                && Math.abs(s[1] - surface) <= 12;
        // no spot fits inside the rock at Y 30
        boolean notInRock = !SafeSpotSC.fits(w, null, GX, 30, GZ) || w.func_147437_c(GX, 30, GZ);

        // and one at the Overworld's spawn
        WorldServer over = DimensionManager.getWorld(0);
        // Next a spot is sought at the Overworld spawn, starting from SafeSpotSC.surfaceY there. A
        // missing Overworld gives none, and the check fails.
        ChunkCoordinates sp = over == null ? null : over.func_72861_E();
        int[] o = sp == null ? null : SafeSpotSC.find(over, null, sp.field_71574_a,
                SafeSpotSC.surfaceY(over, sp.field_71574_a, sp.field_71572_b, sp.field_71573_c), sp.field_71573_c, 8);

        print(here && notInRock && o != null, "the way-back spot (package E): from Y " + Y + " above"
                + " the plateau - " + (s == null ? "none" : "(" + s[0] + ", " + s[1] + ", " + s[2] + ")")
                + " (the surface about Y " + surface + ") " + here
                + ", none inside the rock at Y 30 " + notInRock
                + "; the Overworld's spawn - " + (o == null ? "none" : "(" + o[0] + ", " + o[1] + ", " + o[2] + ")"));
    }

    // --------------------------------------------------------------------------------
    // the Overworld's small Tantalite veins: OreGenSC.vein in a stone room above
    // the spawn, beside vanilla's WorldGenMinable at size 2
    // --------------------------------------------------------------------------------

    private void overworldVeins() {
        // Builds a stone room of side 13 at Y 200 over the Overworld spawn, runs 20 seeded veins
        // of each size in it and counts the ore after each.
        WorldServer over = DimensionManager.getWorld(0);
        ChunkCoordinates sp = over == null ? null : over.func_72861_E();
        if (sp == null) {
            System.out.println("[SC-WORLDTEST] SKIP substrate: the Overworld's small veins - no Overworld");
            return;
        }
        int cx = sp.field_71574_a;
        int cy = 200;
        int cz = sp.field_71573_c;
        int r = 6;      // the room is a 13-cube
        // Sizes 2 and 3 are the small veins, checked one by one. Size 6 only has to place
        // something in total.
        int[] sizes = {2, 3, 6};
        int[] got = new int[sizes.length];
        boolean each = true;   // every small vein places 1..size blocks
        for (int k = 0; k < sizes.length; k++)
            for (int i = 0; i < 20; i++) {
                // The room is rebuilt from stone before each vein, so each count belongs to that
                // vein alone.
                cube(over, cx, cy, cz, r, Blocks.field_150348_b);
                // Seed 1000k + i makes every run repeatable; for example, size 3, run 4 uses seed
                // 1004. The origin passed is 8 less than the centre in x and z.
                OreGenSC.vein(over, new Random(1000L * k + i), OreEntry.TANTALITE,
                        sizes[k], null, cx - 8, cy, cz - 8);
                int n = count(over, cx, cy, cz, r);
                got[k] += n;
                // A small vein, one of size under 4, that places 0 blocks or more than its size
                // clears each.
                if (sizes[k] < 4 && (n < 1 || n > sizes[k])) each = false;
            }
        // vanilla's WorldGenMinable at size 2 in the same room, for comparison
        int vanilla = 0;
        for (int i = 0; i < 20; i++) {
            cube(over, cx, cy, cz, r, Blocks.field_150348_b);
            // Vanilla's generator runs the same way for comparison only. Its count is printed but
            // not checked.
            new WorldGenMinable(ModBlocks.oreSC, OreEntry.TANTALITE.meta(), 2, Blocks.field_150348_b)
                    .func_76484_a(over, new Random(i), cx - 8, cy, cz - 8);
            vanilla += count(over, cx, cy, cz, r);
        }
        cube(over, cx, cy, cz, r, Blocks.field_150350_a); // clear the room
        // Passing needs every small vein in range, at least 20 blocks in total for each small
        // size, and some blocks at size 6.
        print(each && got[0] >= 20 && got[1] >= 20 && got[2] > 0,
                "the Overworld's small veins (W2): 20 veins of 2 - " + got[0]
                + " blocks, of 3 - " + got[1] + ", of 6 (WorldGenMinable) - " + got[2]
                + "; each small vein 1..size " + each
                + " (vanilla WorldGenMinable at 2 placed " + vanilla + ")");
    }

    /**
     * Fills the (2r + 1)-cube around the centre with b. At r = 6 that is 2197 blocks.
     */
    private static void cube(World w, int cx, int cy, int cz, int r, Block b) {
        for (int x = cx - r; x <= cx + r; x++)
            for (int y = cy - r; y <= cy + r; y++)
                for (int z = cz - r; z <= cz + r; z++) w.func_147465_d(x, y, z, b, 0, 2);
    }

    /**
     * Counts ModBlocks.oreSC in the same cube, whatever its meta.
     */
    private static int count(World w, int cx, int cy, int cz, int r) {
        int n = 0;
        for (int x = cx - r; x <= cx + r; x++)
            for (int y = cy - r; y <= cy + r; y++)
                for (int z = cz - r; z <= cz + r; z++)
                    n += w.func_147439_a(x, y, z) == ModBlocks.oreSC ? 1 : 0;
        return n;
    }

    // --------------------------------------------------------------------------------
    // the portal: started with the world, read in step()
    // --------------------------------------------------------------------------------

    private void startPortal() {
        // The pig is spawned beside the test chunk's other entities. step() pins it in place each
        // tick, then reads its cooldown.
        EntityPig pig = new EntityPig(w);
        pig.func_70012_b(GX + 0.5, Y, GZ + 10.5, 0, 0);
        pig.func_110163_bv();
        w.func_72838_d(pig);
        pig.field_71088_bW = 0; // measured: how far the portal cooldown is raised
        portalMob = pig;
        portalAt = w.func_82737_E();
    }

    // --------------------------------------------------------------------------------
    // PE-1 through the gun
    // --------------------------------------------------------------------------------

    private void startGun() {
        // Skipped on Peaceful or with PE-1 disabled. gunPhase stays -1, so step() never runs the
        // gun.
        if (w.field_73013_u == EnumDifficulty.PEACEFUL || !ConfigSC.empEnabled) {
            System.out.println("[SC-WORLDTEST] SKIP substrate: PE-1 through the gun"
                    + " - " + (ConfigSC.empEnabled ? "the world is Peaceful (no mobs live)"
                    : "weapons.pe1.enabled = false"));
            return;
        }
        shooter = new FakePlayer(w, profile("SubstrateGunner"));
        shooter.func_70012_b(GX + 0.5, Y, GZ + 0.5, 0, 0);

        gunTarget = lineman(GX + 0.5, GZ + 4.5); // 4 blocks out
        // A full Nano set, armour types 0 to 3, worn in slots 4 to 1 with a reserve of 25.
        wear(gunTarget, ArmorSuit.NANO, 0, 1, 2, 3);
        gunTarget.mobArmor().spawnReserve(25, 25f);
        gunTarget.func_110163_bv();
        w.func_72838_d(gunTarget);

        gun = new ItemStack(ModItems.empGun);
        // The gun is fully charged and set to Point before going into hotbar slot 0 as the
        // selected item.
        ItemEmpGunSC.setCharge(gun, ItemEmpGunSC.capacityOf(gun));
        ItemEmpGunSC.setMode(gun, EmpMode.POINT);
        shooter.field_71071_by.field_70461_c = 0;
        shooter.field_71071_by.field_70462_a[0] = gun;

        // phase 0: mobs are not EMP targets, the shot should only slow
        SubstrateConfigSC.empMobTargets = false;
        // Phase 0 starts with the first pull, and gunStep() reads its result on later ticks.
        gunPhase = 0;
        pull();
    }

    /**
     * Each tick: pins the pig and, once 12 ticks have passed, reports its cooldown; runs one gun
     * tick; and finishes when both checks are over.
     */
    private void step() {
        if (portalMob != null) {
            pin(portalMob, GX + 0.5, Y, GZ + 10.5);
            if (w.func_82737_E() >= portalAt + 10 + 2) {
                // Passes when the cooldown has risen from 0 to at least 20.
                boolean held = portalMob.field_71088_bW >= 20;
                print(held, "the nether portal (package E): an entity in the Substrate,"
                        + " timeUntilPortal 0 -> " + portalMob.field_71088_bW
                        + " after " + (w.func_82737_E() - portalAt) + " ticks (>= 20, held at "
                        + 40 + " every " + 10 + ")");
                portalMob.func_70106_y();
                portalMob = null;
            }
        }
        if (gunPhase >= 0) gunStep();
        // finish() runs once neither check is active. Without a gun check, that happens as soon as
        // the pig has been read.
        if (portalMob == null && gunPhase < 0) finish();
    }

    /**
     * One tick of holding the trigger: the target is pinned, the shooter re-aimed, and usingTick
     * and playerTick run with the tick count.
     */
    private void gunStep() {
        pin(gunTarget, GX + 0.5, Y, GZ + 4.5);
        aim(shooter, gunTarget);
        gunTicks++;
        EmpGunLogicSC.usingTick(gun, shooter, gunTicks);
        EmpGunLogicSC.playerTick(shooter);
        // wait for the shot, up to GUN_TIMEOUT ticks
        if (shooter.func_71039_bw() && gunTicks <= GUN_TIMEOUT) return;

        // Once the shooter stops using the gun, or the timeout passes, the target's Slowness and
        // any suppression on its four pieces are read.
        boolean slow = gunTarget.func_70644_a(Potion.field_76421_d);
        boolean suppressed = false;
        for (int i = 0; i < 4; i++) suppressed |= gunTarget.empSuppressed(i);

        // Phase 0 wants Slowness and no suppression. It then clears Slowness, turns empMobTargets
        // on and fires again as phase 1.
        if (gunPhase == 0) {
            print(gunTicks <= GUN_TIMEOUT && slow && !suppressed, "PE-1 through the gun,"
                    + " dimension.empMobTargets off: Point at a Lineman in Nano - after " + gunTicks
                    + " ticks Slowness " + slow + ", a piece suppressed " + suppressed + " (want Slowness only, as before)");
            // phase 1: the Slowness removed, mobs are EMP targets
            gunTarget.func_82170_o(Potion.field_76421_d.field_76415_H);
            SubstrateConfigSC.empMobTargets = true;
            gunPhase = 1;
            pull();
            return;
        }
        // Phase 1 wants a suppressed piece and no Slowness. It then restores empMobTargets and
        // ends the gun check.
        print(gunTicks <= GUN_TIMEOUT && suppressed && !slow, "PE-1 through the gun"
                + " (package A), dimension.empMobTargets on: after " + gunTicks
                + " ticks a piece suppressed " + suppressed + ", no Slowness " + !slow
                + "; the gun has " + ItemEmpGunSC.chargeOf(gun) + " EU left");
        SubstrateConfigSC.empMobTargets = savedEmp;
        gunPhase = -1;
    }

    /**
     * Fires one shot. Any earlier use is stopped, the shooter is aimed and the gun right-clicked,
     * and gunTicks starts again from 0.
     */
    private void pull() {
        EmpGunLogicSC.stoppedUsing(gun, w, shooter, 0);
        aim(shooter, gunTarget);
        ItemStack held = EmpGunLogicSC.rightClick(gun, w, shooter);
        if (held != null && held != gun) { // the gun may hand back a new stack
            gun = held;
            shooter.field_71071_by.field_70462_a[0] = gun;
        }
        gunTicks = 0;
    }

    // --------------------------------------------------------------------------------
    // finish: restore the flags, drop what was spawned, release the ticket, then
    // wait UNLOAD_WAIT ticks to see whether the world unloads
    // --------------------------------------------------------------------------------

    private void finish() {
        // A second call returns at once, so the exception path and step() can both reach this.
        if (finished) return;
        finished = true;
        // The flags are only restored if start() got far enough to save them.
        if (saved) {
            SubstrateConfigSC.empMobTargets = savedEmp;
            SubstrateConfigSC.nativesCrossBridge = savedNatives;
        }
        // The gun target and the pig are marked dead if they still exist.
        for (Entity e : new Entity[]{gunTarget, portalMob})
            if (e != null) e.func_70106_y();
        if (shooter != null) {
            // Drops the shooter's state from EmpGunLogicSC and empties its gun slot.
            EmpGunLogicSC.forget(shooter);
            shooter.field_71071_by.field_70462_a[0] = null;
        }
        if (ticket != null) {
            ForgeChunkManager.releaseTicket(ticket);
            ticket = null;
        }
        gunPhase = -1;
        portalMob = null;
        System.out.println("[SC-WORLDTEST] INFO substrate: the PE-1 world test on players"
                + " (its 'pe1 ...' lines) must pass as before (\u041f\u0411-13)");
        // With no world the test ends here. Otherwise w is cleared and unloaded() is scheduled
        // UNLOAD_WAIT ticks later.
        if (w == null) { done = true; System.out.println("[SC-WORLDTEST] DONE substrate"); return; }
        w = null;
        unloadAt = ticks + UNLOAD_WAIT;
    }

    /**
     * Reports whether DimensionManager still holds the world. It names keepLoaded as the cause
     * when that is set, and prints INFO only, never FAIL.
     */
    private void unloaded() {
        boolean gone = DimensionManager.getWorld(dim) == null;
        System.out.println("[SC-WORLDTEST] INFO substrate: 1200 ticks after the test, with no players"
                + " and the ticket released, the world is "
                + (gone ? "unloaded" : "still loaded"
                + (SubstrateConfigSC.keepLoaded() ? " (dimension.keepLoaded)" : " (a chunk loader or a player?)")));
        done = true;
        System.out.println("[SC-WORLDTEST] DONE substrate");
    }

    // --------------------------------------------------------------------------------
    // the harness: the drops tap and small helpers
    // --------------------------------------------------------------------------------

    public static final class Drops {
        /**
         * watch is the mob whose drops are wanted, and got receives a copy of its drop list.
         */
        Entity watch;
        List<EntityItem> got;

        /**
         * Runs at the lowest priority and receives cancelled events, so it sees the final list
         * after every other handler.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
        public void onDrops(LivingDropsEvent e) {
            if (watch != null && e.entityLiving == watch) {
                // The list is copied, so later changes to the event's list do not reach it.
                got = new ArrayList<>(e.drops);
                // cancelled, so nothing is dropped into the world
                e.setCanceled(true);
            }
        }
    }

    /**
     * Makes a Lineman at x, Y, z without adding it to the world. Callers spawn it themselves when
     * the check needs it in the world.
     */
    private EntityLinemanSC lineman(double x, double z) {
        EntityLinemanSC m = new EntityLinemanSC(w);
        m.func_70012_b(x, Y, z, 0, 0);
        return m;
    }

    /** armour type t goes into equipment slot 4 - t. */
    private static void wear(EntityLiving m, ArmorSuit suit, int... armorTypes) {
        // For example, type 0 goes to slot 4 and type 3 to slot 1.
        for (int t : armorTypes) {
            m.func_70062_b(4 - t, new ItemStack(ModItems.ARMOR.get(suit)[t]));
        }
    }

    /** hits at full health with the hurt-immunity timer cleared, so back to
     *  back hits each land. Returns the health the entity lost. */
    private static float hit(EntityLivingBase e, DamageSource src, float amount) {
        // Health is reset to its maximum first, so the loss measured is never capped by low
        // health.
        e.func_70606_j(e.func_110138_aP());
        e.field_70172_ad = 0;
        float before = e.func_110143_aJ();
        e.func_70097_a(src, amount);
        return before - e.func_110143_aJ();
    }

    /** a damage source that bypasses armour. */
    private static DamageSource bypass() {
        return new DamageSource("scWorldTest").func_76348_h();
    }

    private FakePlayer fake(String name) {
        FakePlayer p = new FakePlayer(w, profile(name));
        p.func_70012_b(GX + 0.5, Y, GZ + 0.5, 0, 0);
        return p;
    }

    /** a profile with a UUID derived from the name. */
    private static GameProfile profile(String name) {
        // The same name always gives the same UUID: a type 3 UUID of the name's bytes in the
        // platform charset.
        return new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
    }

    /** holds an entity in place: the position set, no motion, no fall. */
    private static void pin(Entity e, double x, double y, double z) {
        // The motion and fall distance are cleared too, so the entity neither drifts nor takes
        // fall damage between ticks.
        e.func_70107_b(x, y, z);
        e.field_70159_w = e.field_70181_x = e.field_70179_y = 0;
        e.field_70143_R = 0;
    }

    private static void aim(EntityPlayer p, Entity t) {
        Vec3 eyes = EmpShotSC.eyes(p);
        Vec3 mid = EmpShotSC.centre(t);
        double dx = mid.field_72450_a - eyes.field_72450_a;
        double dy = mid.field_72448_b - eyes.field_72448_b;
        double dz = mid.field_72449_c - eyes.field_72449_c;
        // Yaw comes from the horizontal offset, shifted by 90 degrees; a target straight down +z
        // gives atan2 = 90 and yaw 0. Pitch is the negated elevation angle.
        p.field_70177_z = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90f;
        p.field_70125_A = (float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0 / Math.PI);
        // Head yaw and the previous-tick yaw and pitch are set to the same values as the new
        // angles.
        p.field_70759_as = p.field_70177_z;
        p.field_70126_B = p.field_70177_z;
        p.field_70127_C = p.field_70125_A;
    }

    /** WASTELAND, and none of the types that invite other mods' content. */
    private static boolean dictionary(BiomeGenBase b) {
        // Returns false at once without WASTELAND, then on any of the eleven listed types.
        if (!BiomeDictionary.isBiomeOfType(b, BiomeDictionary.Type.WASTELAND)) return false;
        for (BiomeDictionary.Type t : new BiomeDictionary.Type[]{BiomeDictionary.Type.FOREST,
                BiomeDictionary.Type.PLAINS, BiomeDictionary.Type.JUNGLE, BiomeDictionary.Type.SWAMP,
                BiomeDictionary.Type.WATER, BiomeDictionary.Type.MAGICAL, BiomeDictionary.Type.SPOOKY,
                BiomeDictionary.Type.OCEAN, BiomeDictionary.Type.RIVER, BiomeDictionary.Type.LUSH,
                BiomeDictionary.Type.CONIFEROUS})
            if (BiomeDictionary.isBiomeOfType(b, t)) return false;
        return true;
    }

    /** empty spawn lists in all four creature categories. */
    private static boolean noSpawns(BiomeGenBase b) {
        for (EnumCreatureType t : new EnumCreatureType[]{EnumCreatureType.monster,
                EnumCreatureType.creature, EnumCreatureType.ambient, EnumCreatureType.waterCreature}) {
            // A null list counts as empty. Any non-empty category fails the biome.
            List<?> l = b.func_76747_a(t);
            if (l != null && !l.isEmpty()) return false;
        }
        return true;
    }

    /**
     * Every check's line goes through here with the same prefix and the PASS or FAIL word.
     */
    private static void print(boolean ok, String what) {
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " substrate: " + what);
    }

    private static boolean near(float a, float b) {
        // Floats count as equal within 0.001.
        return Math.abs(a - b) < 0.001f;
    }
}
