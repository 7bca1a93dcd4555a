/*
 * Runs a one-shot EMP test on fake players near the overworld spawn, driven by server tick events
 * and printing its results. One tick-counted start runs the Point, reboot and Pulse checks at once
 * and arms two tracks that then advance on world-tick deadlines. The main track waits out the
 * Pulse, checks immunity, then runs three siphon streams in turn. The repeat-Point track runs
 * alongside it on its own deadlines. The fields hold the players, deadlines and before-values
 * shared across ticks. Each track clears its own players, and whichever finishes second prints the
 * single DONE line.
 */
package com.sc.debug;

import com.mojang.authlib.GameProfile;
import com.sc.emp.EmpArmorSC;
import com.sc.emp.EmpGunLogicSC;
import com.sc.emp.EmpMathSC;
import com.sc.emp.EmpMode;
import com.sc.emp.EmpRulesSC;
import com.sc.emp.EmpSC;
import com.sc.emp.EmpStateSC;
import com.sc.emp.ItemEmpGunSC;
import com.sc.init.ModItems;
import com.sc.item.ArmorLogicSC;
import com.sc.item.ItemArmorSC;
import com.sc.mob.EntityLinemanSC;
import com.sc.mob.MobArmorSC;
import com.sc.util.ArmorFeature;
import com.sc.util.ArmorGasSC;
import com.sc.util.ArmorSuit;
import com.sc.util.ConfigSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.ReflectionHelper;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.scoreboard.Team;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.IntHashMap;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;

/**
 * EMP world tests on fake players at the spawn.
 *
 * Point and Pulse: suppression of the hit pieces (the helmet's night vision off, breathing kept),
 * the emergency reboot and its cooldown, immunity after the suppression ends, and a repeat Point
 * on a piece still suppressed (player and Lineman).
 *
 * Siphon: three streams with the EMP Gun - a normal one, one into a nearly full suit (the rest
 * vents) and one from an overheated gun.
 *
 * Results go to stdout as PASS/FAIL lines.
 */
public final class WorldTestEmpSC {

    /** The entity data key of the armor heat. */
    private static final String HEAT_KEY = "scArmorHeat";

    /** The height the test players stand at. */
    private static final int Y = 200;

    /** Ticks of one siphon stream (3 s). */
    private static final int SIPHON_TICKS = 60;

    /** How far short of full the shooter's chestplate is in the overflow phase. */
    private static final int VENT_ROOM = 20000;

    /**
     * Counts END-phase server ticks that reach the counter; the test starts only when it equals
     * 100, so start can run at most once.
     */
    private int ticks;
    /**
     * Set when the main track ends, by a config skip or by clean; together with againPending it
     * makes the handler return early.
     */
    private boolean done;
    /**
     * Spawn coordinates; every test player and the Lineman stand at offsets from them.
     */
    private int x, z;
    /**
     * Four players share one shape: point and pulse come from start, drained and shooter from
     * startSiphon; drained is a TargetPlayer, not a factory player.
     */
    private FakePlayer point, pulse, drained, shooter;
    /** The world tick the Pulse suppressions run out on; 0 = not waiting. */
    private long pulseEndAt;
    /**
     * The Pulse suppression length, kept only for the immunity report.
     */
    private int pulseTicks;
    /** Siphon: tick of the current stream, -1 = no stream, phase 0 normal / 1 overflow / 2 soft-overheat. */
    private int siphonTick = -1;
    /**
     * Indexes the stream being run; after phase 2 finishes, clean ends the main track.
     */
    private int siphonPhase;
    /**
     * The EMP gun in the shooter's hotbar slot 0; it is replaced if a right click returns a
     * different stack.
     */
    private ItemStack gun;
    /**
     * Summed suit charges taken just before each stream, so siphonStep can compute lost and gained
     * EU.
     */
    private long targetBefore, shooterBefore;
    /**
     * The chunk the target was added to, kept so clean can remove it again.
     */
    private Chunk chunk;

    // ---- a repeat Point on a piece still suppressed ----
    /** The longest wait in ticks before the repeat Point. */
    private static final int AGAIN_AFTER = 100;
    /**
     * The player and the Lineman hit by the first and repeat Points.
     */
    private FakePlayer again;
    private EntityLinemanSC againMob;
    /**
     * World tick of the repeat Point; 0 means none is scheduled.
     */
    private long againAt;
    /**
     * One tick past each first suppression's end, when the end checks run; 0 means none is
     * pending.
     */
    private long againEndAt, mobEndAt;
    /**
     * Tick of the first hits and the suppression and immunity ends they set; later checks require
     * the state to still equal these.
     */
    private long againFirstAt, againUntil, againImmune, mobUntil, mobImmune;

    /**
     * Acts only on the END phase and stops for good once the main track is done and no
     * repeat-Point deadline is left.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || (done && !againPending())) {
            return;
        }
        ticks++;
        // The counter is already advanced here, so ticks spent without a loaded overworld still
        // count toward the start at 100.
        WorldServer world = DimensionManager.getWorld(0);
        if (world == null) {
            return;
        }
        try {
            if (ticks == 100) {
                // A disabled EMP leaves no repeat deadline armed, so after done is set every later
                // tick returns at the top of the handler.
                if (!ConfigSC.empEnabled) {
                    System.out.println("[SC-WORLDTEST] SKIP pe1: weapons.pe1.enabled = false in the config");
                    done = true;
                    return;
                }
                start(world);
                return;
            }
            // the repeat-Point checks run on their own clock
            againStep(world.func_82737_E());
            if (done) {
                return;
            }
            // The deadline is zeroed first so the immunity check and siphon start happen exactly
            // once. The else keeps the first siphon step off the tick the stream began.
            if (pulseEndAt > 0 && world.func_82737_E() >= pulseEndAt) {
                pulseEndAt = 0;
                checkImmunity();
                startSiphon(world);
            } else if (siphonTick >= 0) {
                siphonStep(world);
            }
        } catch (Throwable t) {
            System.out.println("[SC-WORLDTEST] FAIL pe1: exception " + t);
            t.printStackTrace();
            // the repeat-Point checks may still be pending; the rest is cleaned only if it was not already
            boolean wasDone = done;
            cleanAgain();
            if (!wasDone) {
                clean();
            }
        }
    }

    private void start(WorldServer world) {
        // The spawn point's two fields are taken as x and z; the height always comes from Y.
        ChunkCoordinates sp = world.func_72861_E();
        x = sp.field_71574_a;
        z = sp.field_71573_c;
        point = fake(world, "EmpPoint", x + 6, z);
        pulse = fake(world, "EmpPulse", x + 9, z);

        // The order matters: checkReboot relies on the helmet checkPoint left suppressed, and
        // checkPulse arms the deadline the main track waits on.
        checkPoint();
        checkReboot();
        checkPulse();
        startAgain(world);
    }

    private void checkPoint() {
        // Full charge and full tanks, with night vision and air switched on for the helmet. The
        // night-vision and air states are read before the hit so the comparison below has a
        // baseline.
        wear(point, ArmorSuit.QUANTUM, 100);
        boolean helium = EmpSC.heliumInLoop(point);
        boolean nightBefore = ArmorLogicSC.active(point, ArmorFeature.NIGHT_VISION);
        boolean airBefore = ArmorLogicSC.active(point, ArmorFeature.AIR);
        int heat0 = point.getEntityData().func_74762_e(HEAT_KEY);
        // The test requires this to yield only piece 0, the helmet, so the other three hit results
        // must be zero.
        int[] pc = EmpMathSC.pointPieces(0, 0.9); // the helmet piece
        EmpSC.HitResult r = EmpSC.applyHit(point, EmpMode.POINT, false, pc);
        // Expected length from the same inputs applyHit receives; the check passes only if the hit
        // and the suppression state both match it.
        int dur = EmpMathSC.durationTicks(ArmorSuit.QUANTUM, EmpMode.POINT, false, 0, helium, ConfigSC.empDurationMultiplier);
        boolean ok = helium && pc.length == 1 && pc[0] == 0
                && r.ticks[0] == dur && r.ticks[1] == 0 && r.ticks[2] == 0 && r.ticks[3] == 0
                && EmpSC.isSuppressed(point, 0) && !EmpSC.isSuppressed(point, 1)
                && EmpSC.suppressedTicks(point, 0) == dur && EmpSC.immuneTicks(point, 0) == 0
                && EmpSC.boilMultiplier(point) == 2 && r.heat > 0
                && point.getEntityData().func_74762_e(HEAT_KEY) > heat0;
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " pe1 Point on the helmet: suppressed "
                + r.ticks[0] + " ticks (want " + dur + " = 13 s x0.8 helium " + helium + "), the other pieces "
                + r.ticks[1] + "/" + r.ticks[2] + "/" + r.ticks[3] + ", boil x" + EmpSC.boilMultiplier(point)
                + ", heat +" + r.heat);

        // package B: the suppressed helmet switches off its night vision, oxygen breathing stays on
        boolean night = ArmorLogicSC.active(point, ArmorFeature.NIGHT_VISION);
        boolean air = ArmorLogicSC.active(point, ArmorFeature.AIR);
        ok = nightBefore && !night && airBefore && air;
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL")
                + " pe1 suppressed helmet (package B): night vision " + nightBefore + " -> " + night + " (off), oxygen breathing "
                + airBefore + " -> " + air + " (stays on)");
    }

    private void checkReboot() {
        // Charge and argon are read before the reboot. Argon is only checked when the worn set has
        // argon capacity, and then it must drop by exactly 100.
        long charge0 = suitCharge(point);
        int argonCap = ArmorGasSC.capacityOf(ArmorGasSC.wornSet(point), ArmorGasSC.Gas.ARGON);
        int argon0 = ArmorGasSC.amountOf(ArmorGasSC.wornSet(point), ArmorGasSC.Gas.ARGON);

        // a paid reboot: suppression gone, charge and argon paid
        EmpArmorSC.emergencyReboot(point);
        long charge1 = suitCharge(point);
        int argon1 = ArmorGasSC.amountOf(ArmorGasSC.wornSet(point), ArmorGasSC.Gas.ARGON);
        boolean ok = !EmpSC.isSuppressed(point, 0) && charge1 < charge0
                && (argonCap <= 0 || argon1 == argon0 - 100);
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " pe1 emergency reboot (package B): suppression gone "
                + !EmpSC.isSuppressed(point, 0) + ", charge " + charge0 + " -> " + charge1 + " (20%), argon " + argon0
                + " -> " + argon1 + " (-" + 100 + " mB when the suit has a tank: " + (argonCap > 0) + ")");

        // clearing the suppression gives immunity at once and leaves the reboot on cooldown
        if (EmpSC.isSuppressed(point, 0)) {
            EmpSC.clearSuppression(point);
        }
        int I = EmpMathSC.immunityTicks(ConfigSC.empImmunitySeconds);
        boolean clearedOk = !EmpSC.isSuppressed(point, 0)
                && EmpSC.immuneTicks(point, 0) == I
                && EmpSC.rebootCooldownTicks(point) == 1200;
        long charge2 = suitCharge(point);
        EmpArmorSC.emergencyReboot(point); // refused during the cooldown: nothing is paid
        boolean secondOff = suitCharge(point) == charge2
                && EmpSC.rebootCooldownTicks(point) == 1200;
        System.out.println("[SC-WORLDTEST] " + ((clearedOk && secondOff) ? "PASS" : "FAIL")
                + " pe1 clearSuppression: immune at once " + EmpSC.immuneTicks(point, 0) + " ticks (want " + I
                + "), reboot cooldown " + EmpSC.rebootCooldownTicks(point) + " (want "
                + 1200 + "); a second reboot refused without payment " + secondOff);
    }

    private void checkPulse() {
        // The same full suit as the Point test, on a separate player, so the Point results do not
        // mix in.
        wear(pulse, ArmorSuit.QUANTUM, 100);
        boolean helium = EmpSC.heliumInLoop(pulse);
        int heat0 = pulse.getEntityData().func_74762_e(HEAT_KEY);
        EmpSC.HitResult r = EmpSC.applyHit(pulse, EmpMode.PULSE, false, new int[] {0, 1, 2, 3});
        int dur = EmpMathSC.durationTicks(ArmorSuit.QUANTUM, EmpMode.PULSE, false, 0, helium,
                ConfigSC.empDurationMultiplier);
        boolean all = true;
        for (int p = 0; p < 4; p++) {
            all &= r.ticks[p] == dur && EmpSC.isSuppressed(pulse, p);
        }
        // Expected heat for a first, non-immune Pulse. The stored heat only needs to grow by at
        // least this much, not exactly.
        int wantHeat = EmpMathSC.heat(ArmorSuit.QUANTUM.heatCapacity, EmpMode.PULSE, false, false, false, 0,
                ConfigSC.empHeatMultiplier);
        // The helium loop size feeds the extra boil-off rate, which must be positive while the x3
        // boil lasts.
        int lp = ArmorGasSC.capacityOf(ArmorGasSC.wornSet(pulse), ArmorGasSC.Gas.HELIUM);
        float boil = EmpSC.boilExtraMbPerSecond(pulse, lp);
        boolean ok = helium && all && r.heat == wantHeat
                && pulse.getEntityData().func_74762_e(HEAT_KEY) - heat0 >= wantHeat
                && EmpSC.boilMultiplier(pulse) == 3 && EmpSC.boilTicks(pulse) == 400 && boil > 0;
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " pe1 Pulse: every piece suppressed " + all
                + " for " + r.ticks[0] + " ticks (want " + dur + " = 11 s x0.8 helium " + helium + "), heat +" + r.heat
                + " (want " + wantHeat + "), boil x" + EmpSC.boilMultiplier(pulse) + " for " + EmpSC.boilTicks(pulse)
                + " ticks, " + boil + " mB/s extra of a " + lp + " mB loop");
        pulseTicks = dur;
        // The deadline uses the suppression's own clock. onServerTick compares it with the world
        // tick, and the two extra ticks make sure the suppressions have run out before
        // checkImmunity looks.
        long resetAt = EmpSC.now(pulse);
        pulseEndAt = resetAt + dur + 2; // two ticks of headroom
    }

    private void checkImmunity() {
        // All four pieces must be free and immune before a second Pulse is fired at them.
        boolean notSuppressed = !EmpSC.anySuppressed(pulse);
        int imALeft = EmpSC.immuneTicks(pulse, 0);
        boolean imOk = notSuppressed;
        for (int p = 0; p < 4; p++) {
            imOk &= EmpSC.immuneTicks(pulse, p) > 0;
        }
        // A second Pulse during immunity must suppress nothing and report every piece immune. Heat
        // is expected with both repeat and immune flags set.
        EmpSC.HitResult r2 = EmpSC.applyHit(pulse, EmpMode.PULSE, false, new int[] {0, 1, 2, 3});
        boolean noSuppress = !r2.anySuppressed() && !EmpSC.anySuppressed(pulse);
        for (int p = 0; p < 4; p++) {
            noSuppress &= r2.immune[p];
        }
        int wantHeat2 = EmpMathSC.heat(ArmorSuit.QUANTUM.heatCapacity, EmpMode.PULSE, true, true, false, 0,
                ConfigSC.empHeatMultiplier);
        int lop = ArmorGasSC.capacityOf(ArmorGasSC.wornSet(pulse), ArmorGasSC.Gas.HELIUM);
        float boil2 = EmpSC.boilExtraMbPerSecond(pulse, lop);
        // Expected boil from the same loop size at multiplier 3. It is compared with a 0.001 mB/s
        // tolerance because both values are floats.
        float wantBoil2 = EmpMathSC.boilMbPerSecond(lop, 3, false, true, ConfigSC.empHeliumBoilMultiplier);
        boolean ok = imOk && noSuppress && r2.heat == wantHeat2 && Math.abs(boil2 - wantBoil2) < 1e-3f;
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " pe1 immunity after " + pulseTicks
                + " ticks of Pulse: immune " + imOk + " (" + imALeft + " ticks left), a second Pulse suppresses nothing "
                + noSuppress + ", heat +" + r2.heat + " (want " + wantHeat2 + ", repeat + immune), boil " + boil2
                + " mB/s (want " + wantBoil2 + ", half)");
    }

    // ------------------------------------------------------------------------------------------ repeat Point

    private boolean againPending() {
        // The repeat-Point track is pending while any of its three deadlines is nonzero.
        return againAt > 0 || againEndAt > 0 || mobEndAt > 0;
    }

    /**
     * Hits a player's helmet and a Lineman's chestplate with a Point, then schedules a second Point
     * while both are still suppressed; the repeat must not extend either suppression.
     */
    private void startAgain(WorldServer world) {
        // Placed further along x than the Pulse player, away from the other test players.
        again = fake(world, "EmpAgain", x + 12, z);
        wear(again, ArmorSuit.QUANTUM, 100);

        // the first Point suppresses the player's helmet
        EmpSC.HitResult h1 = EmpSC.applyHit(again, EmpMode.POINT, false, new int[] {0});
        EmpStateSC st = EmpSC.state(again);
        // The first hit's end and immunity end for the helmet; the repeat and end checks must find
        // these unchanged.
        againUntil = st.until[0];
        againImmune = st.immuneUntil[0];

        // the second target: a Lineman in a nano chestplate
        againMob = new EntityLinemanSC(world);
        againMob.func_70012_b(x + 15.5, Y, z + 0.5, 0, 0);
        // Index 1 of the suit's items is the chestplate, the same piece index the hit below names.
        againMob.func_70062_b(3, new ItemStack(ModItems.ARMOR.get(ArmorSuit.NANO)[1]));
        EmpSC.HitResult h2 = againMob.empHit(again, EmpMode.POINT, false, new int[] {1});
        MobArmorSC mw = againMob.mobArmor();
        // The mob keeps its own suppression arrays, read through mobArmor rather than EmpSC.state.
        mobUntil = mw.suppressedUntil[1];
        mobImmune = mw.immuneUntil[1];
        againFirstAt = world.func_82737_E();

        // Both suppressions must last at least two more ticks, so a repeat Point can land while
        // both are still active.
        boolean ok = h1.ticks[0] > 0 && h2.ticks[1] > 0 && Math.min(againUntil, mobUntil) - againFirstAt >= 2;
        if (!ok) {
            System.out.println("[SC-WORLDTEST] FAIL pe1 a Point on a piece still suppressed (ОР-1): the first Point suppressed the player's helmet "
                    + h1.ticks[0] + " ticks, the mob's chestplate " + h2.ticks[1] + " (both want > 1)");
            cleanAgain();
            return;
        }
        // The repeat waits half of the shorter remaining suppression, capped at AGAIN_AFTER. For
        // example, if the shorter one ends 150 ticks after the first hit, it fires 75 ticks later.
        // With 260 ticks the half is 130, so the cap gives 100.
        againAt = againFirstAt + Math.min(AGAIN_AFTER, (Math.min(againUntil, mobUntil) - againFirstAt) / 2);
    }

    private void againStep(long tt) {
        // Each deadline is zeroed before its check so it fires once; several can fire in the same
        // tick. Cleanup follows once all are zero and the player still exists.
        if (againAt > 0 && tt >= againAt) {
            againAt = 0;
            checkAgain(tt);
        }
        if (againEndAt > 0 && tt >= againEndAt) {
            againEndAt = 0;
            checkAgainEndPlayer(tt);
        }
        if (mobEndAt > 0 && tt >= mobEndAt) {
            mobEndAt = 0;
            checkAgainEndMob(tt);
        }
        if (!againPending() && again != null) {
            cleanAgain();
        }
    }

    /** While both pieces are still suppressed: a repeat Point and a storm pulse must change nothing. */
    private void checkAgain(long tt) {
        int I = EmpMathSC.immunityTicks(ConfigSC.empImmunitySeconds);
        // the player's helmet (piece 0) is still suppressed: the repeat changes nothing
        int wantHeat = EmpMathSC.heat(ArmorSuit.QUANTUM.heatCapacity, EmpMode.POINT, tt - againFirstAt < 400,
                false, false, 0, ConfigSC.empHeatMultiplier);
        EmpSC.HitResult r = EmpSC.applyHit(again, EmpMode.POINT, false, new int[] {0});
        EmpStateSC st = EmpSC.state(again);
        boolean noExtend = r.ticks[0] == 0 && !r.immune[0] && !r.anySuppressed() && r.anyAlready()
                && r.already[0] == (int) (againUntil - tt)
                && st.until[0] == againUntil && st.immuneUntil[0] == againImmune
                && againImmune == againUntil + I && r.heat == wantHeat;
        // A storm pulse on the still suppressed helmet must return 0 and leave the recorded ends
        // alone.
        boolean storm = EmpSC.stormHit(again, 0, 80, 2, 40) == 0
                && st.until[0] == againUntil && st.immuneUntil[0] == againImmune;
        // the mob's chestplate (piece 1) still suppressed: same
        EmpSC.HitResult r2 = againMob.empHit(again, EmpMode.POINT, false, new int[] {1});
        MobArmorSC mw = againMob.mobArmor();
        boolean mobNoExtend = r2.ticks[1] == 0 && !r2.immune[1] && r2.already[1] == (int) (mobUntil - tt)
                && mw.suppressedUntil[1] == mobUntil && mw.immuneUntil[1] == mobImmune && mobImmune == mobUntil + I;
        boolean mobStorm = !mw.stormHit(1, 80) && mw.suppressedUntil[1] == mobUntil && mw.immuneUntil[1] == mobImmune;
        boolean ok = noExtend && storm && mobNoExtend && mobStorm;
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " pe1 a second Point " + (tt - againFirstAt)
                + " ticks later on a piece still suppressed (ОР-1): the player's helmet not extended " + noExtend
                + " (" + r.already[0] + " ticks left, want " + (againUntil - tt) + "; immune until its end + " + I
                + "; heat +" + r.heat + ", want " + wantHeat + "), a storm's pulse nothing "
                + storm + "; the Lineman's chestplate not extended "
                + mobNoExtend + " (" + r2.already[1] + " ticks left, want " + (mobUntil - tt) + ")"
                + ", a storm's pulse nothing " + mobStorm);
        // The end checks are scheduled one tick past each unextended suppression's end, so each
        // piece is free by then.
        againEndAt = againUntil + 1;
        mobEndAt = mobUntil + 1;
    }

    /** After the helmet's suppression ends: free, immune until the first hit's end plus the immunity. */
    private void checkAgainEndPlayer(long tt) {
        int immLeft = EmpSC.immuneTicks(again, 0);
        boolean cleared = !EmpSC.isSuppressed(again, 0);
        // a third Point on the still immune helmet must be blocked
        EmpSC.HitResult r = EmpSC.applyHit(again, EmpMode.POINT, false, new int[] {0});
        // While immunity is still ahead, the third Point must be blocked and leave the immunity
        // end unchanged. If the immunity has already run out, only the cleared state is checked.
        boolean ok = againImmune > tt
                ? cleared && immLeft == (int) (againImmune - tt) && r.immune[0] && r.ticks[0] == 0
                && r.already[0] == 0 && EmpSC.state(again).immuneUntil[0] == againImmune
                : cleared;
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " pe1 after the not extended suppression (ОР-1): the player's helmet free "
                + cleared + ", immune " + immLeft + " ticks (want " + Math.max(0L, againImmune - tt)
                + " = the first hit's end + the immunity), a third Point blocked " + r.immune[0]);
    }

    private void checkAgainEndMob(long tt) {
        MobArmorSC mw = againMob.mobArmor();
        boolean cleared = !mw.suppressed(1);
        boolean immune = mw.immune(1);
        EmpSC.HitResult r = againMob.empHit(again, EmpMode.POINT, false, new int[] {1});
        // Same rule as for the player, read from the mob's own arrays.
        boolean ok = mobImmune > tt
                ? cleared && immune && r.immune[1] && r.ticks[1] == 0 && r.already[1] == 0
                && mw.immuneUntil[1] == mobImmune
                : cleared;
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " pe1 after the not extended suppression (ОР-1): the Lineman's chestplate free "
                + cleared + ", immune " + immune + " until " + mw.immuneUntil[1] + " (want " + mobImmune
                + " = the first hit's end + the immunity), a third Point blocked " + r.immune[1]);
    }

    private void cleanAgain() {
        // Zeroing the deadlines makes againPending false, so the handler can stop once the main
        // track is also done.
        againAt = 0;
        againEndAt = 0;
        mobEndAt = 0;
        if (again != null) {
            reset(again);
            for (int p = 0; p < 4; p++) {
                // Empties all four armor slots so the player keeps nothing after the test.
                again.field_71071_by.field_70460_b[p] = null;
            }
            again = null;
        }
        againMob = null;
        // Prints DONE only if the main track has already finished; otherwise clean prints it
        // later.
        if (done) {
            System.out.println("[SC-WORLDTEST] DONE pe1");
        }
    }

    // ------------------------------------------------------------------------------------------- siphon

    private void startSiphon(WorldServer world) {
        // Built directly as a TargetPlayer so its attack rule applies. A name-based UUID gives the
        // same id each run.
        drained = new TargetPlayer(world, new GameProfile(UUID.nameUUIDFromBytes("EmpDrained".getBytes()),
                "EmpDrained"));
        drained.func_70012_b(x + 0.5, Y, z + 4 + 0.5, 0, 0);
        reset(drained);
        shooter = fake(world, "EmpShooter", x, z);

        // register the target in its chunk and in the world's entity id map so the stream can find it
        chunk = world.func_72938_d(x, z + 4);
        chunk.func_76612_a(drained);
        idMap(world).func_76038_a(drained.func_145782_y(), drained);

        gun = new ItemStack(ModItems.empGun);
        // The gun starts full in siphon mode with receivers 0 and 2 switched off, held in the
        // selected hotbar slot 0.
        ItemEmpGunSC.setCharge(gun, ItemEmpGunSC.capacityOf(gun));
        ItemEmpGunSC.setMode(gun, EmpMode.SIPHON);
        ItemEmpGunSC.setReceiverEnabled(gun, 0, false);
        ItemEmpGunSC.setReceiverEnabled(gun, 2, false);
        shooter.field_71071_by.field_70461_c = 0;
        shooter.field_71071_by.field_70462_a[0] = gun;

        // Reported for information only; the siphon results do not depend on it.
        int refusal = EmpRulesSC.refusal(shooter, drained, false);
        System.out.println("[SC-WORLDTEST] INFO pe1 siphon: the rules say " + refusal
                + " (0 = OK) for one fake player on another");

        siphonPhase = 0;
        startStream(world);
    }

    /**
     * Starts one stream phase: suits for the phase (0 normal, 1 the shooter's suit nearly full,
     * 2 an overheated gun), then a right click with the gun. {@link #siphonStep} checks the result
     * after {@link #SIPHON_TICKS}.
     */
    private void startStream(WorldServer world) {
        // The target starts each phase full. The shooter starts empty except in phase 1, where its
        // suit is full before the chestplate is lowered.
        wear(drained, ArmorSuit.QUANTUM, 100);
        wear(shooter, ArmorSuit.QUANTUM, siphonPhase == 1 ? 100 : 0);
        if (siphonPhase == 1) {
            // an overflow case: the shooter's chestplate is 20000 EU short of full, the rest must vent
            ItemStack chest = shooter.field_71071_by.field_70460_b[2];
            ItemArmorSC.setCharge(chest, ItemArmorSC.capacityOf(chest) - VENT_ROOM);
        }
        // Phase 2 starts the gun at heat 100; the other phases start it cold.
        ItemEmpGunSC.setHeat(gun, siphonPhase == 2 ? 100 : 0, world.func_82737_E());
        targetBefore = suitCharge(drained);
        shooterBefore = suitCharge(shooter);

        // The right click starts the use that siphonStep then drives.
        ItemStack out = EmpGunLogicSC.rightClick(gun, world, shooter);
        if (out != null && out != gun) {
            gun = out; // keep the stack the click returned
            shooter.field_71071_by.field_70462_a[0] = gun;
        }
        // The stream's first step happens on the next tick, not this one.
        siphonTick = 0;
    }

    private void siphonStep(WorldServer world) {
        siphonTick++;
        // Stream ticks 1 to 60 simulate the use; tick 61 ends the stream and checks the results.
        if (siphonTick <= SIPHON_TICKS) {
            // the using tick first, then the player tick
            EmpGunLogicSC.usingTick(gun, shooter, siphonTick);
            EmpGunLogicSC.playerTick(shooter);
            return;
        }
        // The drain flag and the using state are read before the use is stopped, so they describe
        // the running stream.
        boolean drainedNow = EmpSC.drained(drained);
        boolean using = shooter.func_71039_bw();
        EmpGunLogicSC.stoppedUsing(gun, world, shooter, SIPHON_TICKS);
        shooter.func_71041_bz();

        long lost = targetBefore - suitCharge(drained);
        long gained = suitCharge(shooter) - shooterBefore;
        long cap = suitCapacity(drained);
        int loss = EmpMathSC.siphonLossPct(false, false, ConfigSC.empSiphonLoss);
        // Phase 2 throttles the per-step rate; the other phases use the full rate.
        int step = EmpMathSC.throttle(EmpMathSC.siphonRate(cap, ArmorSuit.QUANTUM, false, 0, ConfigSC.empSiphonRateMultiplier,
                5), siphonPhase == 2);
        // one step every 5 ticks: 12 steps in the stream
        long wantLost = 12L * step;
        // The tolerance is one step either way.
        boolean lostOk = Math.abs(lost - wantLost) <= step;
        // percent of the full charge lost per second over the 3-second stream
        String pct5s = String.format(Locale.ROOT, "%.2f", (lost * 100.0d / cap) / 3.0d);

        boolean ok;
        String what;
        if (siphonPhase == 0) {
            // What should arrive after the loss. For example, 100000 EU lost at 10% loss should
            // give 90000, with a tolerance of 2% of the loss plus 100 EU, here 2100.
            long wantGained = lost * (100 - loss) / 100;
            ok = lostOk && gained > 0 && Math.abs(gained - wantGained) <= (lost / 50 + 100) && drainedNow && using;
            what = "Siphon (package A), " + SIPHON_TICKS + " ticks on a Quantum suit: it lost " + lost + " EU = "
                    + pct5s + "% of its full charge a second (want ~" + wantLost + ", 5%/s), the shooter's suit got "
                    + gained + " (want ~" + wantGained + ", loss " + loss + "%), the target saw the drain " + drainedNow
                    + ", the gun has " + ItemEmpGunSC.chargeOf(gun) + " EU";
        } else if (siphonPhase == 1) {
            // The part that should have arrived after the loss but did not fit in the suit. It
            // must be positive, and the suit must end exactly full.
            long vented = lost * (100 - loss) / 100 - gained;
            ok = lostOk && gained > 0 && gained <= VENT_ROOM && suitCharge(shooter) == suitCapacity(shooter)
                    && vented > 0 && using;
            what = "Siphon overflow: the shooter's suit " + VENT_ROOM + " EU short of full - the target still lost "
                    + lost + " EU (want ~" + wantLost + "), the suit got " + gained + " and is full, ~" + vented
                    + " EU vented, the stream kept running " + using;
        } else {
            // The gun must still be overheated after a stream started hot.
            ok = lostOk && using && ItemEmpGunSC.overheated(gun);
            what = "Siphon soft overheat: an overheated gun streams at 25% - the target lost " + lost + " EU = "
                    + pct5s + "%/s (want ~" + wantLost + "), still running " + using
                    + ", the gun after: heat " + ItemEmpGunSC.heatOf(gun) + ", overheated " + ItemEmpGunSC.overheated(gun);
        }
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " pe1 " + what);

        // Advances to the next phase with fresh suits, or ends the main track after phase 2.
        if (++siphonPhase <= 2) {
            startStream(world);
        } else {
            clean();
        }
    }

    /**
     * The siphon target: a fake player that other players may attack, refused only when the server
     * has pvp off or when both share a team without friendly fire.
     */
    private static final class TargetPlayer extends FakePlayer {
        TargetPlayer(WorldServer w, GameProfile p) {
            super(w, p);
        }

        @Override
        public boolean func_96122_a(EntityPlayer attacker) {
            MinecraftServer srv = MinecraftServer.func_71276_C();
            if (srv != null && !srv.func_71219_W()) {
                return false;
            }
            Team mine = func_96124_cp();
            Team theirs = attacker == null ? null : attacker.func_96124_cp();
            return mine == null || !mine.func_142054_a(theirs) || mine.func_96665_g();
        }
    }

    private static IntHashMap idMap(WorldServer world) {
        // Reads the world's private id map by reflection, trying both field names given.
        return (IntHashMap) ReflectionHelper
                .getPrivateValue(WorldServer.class, world, "entityIdMap", "field_73066_T");
    }

    private FakePlayer fake(WorldServer world, String name, int px, int pz) {
        // A name-based UUID gives each named test player the same profile on every run. It is
        // placed at the block's center at height Y.
        FakePlayer p = FakePlayerFactory.get(world, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        p.func_70012_b(px + 0.5, Y, pz + 0.5, 0, 0);
        reset(p);
        return p;
    }

    private static void reset(FakePlayer p) {
        // Zeroes every per-player EMP field and saves it back, then drops the stored heat, so
        // earlier runs cannot affect the checks.
        EmpStateSC s = EmpSC.state(p);
        for (int i = 0; i < 4; i++) {
            s.until[i] = 0;
            s.immuneUntil[i] = 0;
        }
        s.boilMul = 0;
        s.boilUntil = 0;
        s.streamUntil = 0;
        s.drainBy = 0;
        s.lastHeatHit = 0;
        s.aimedUntil = 0;
        s.aimedBy = 0;
        s.rebootReadyAt = 0;
        EmpSC.save(p, s);
        p.getEntityData().func_82580_o(HEAT_KEY);
    }

    private static void wear(FakePlayer p, ArmorSuit suit, int pct) {
        for (int slot = 0; slot < 4; slot++) {
            ItemStack s = new ItemStack(ModItems.ARMOR.get(suit)[slot]);
            // The multiplication is done in long before scaling back. For example, a 30000000 EU
            // capacity times 100 exceeds the int range.
            ItemArmorSC.setCharge(s, (int) ((long) ItemArmorSC.capacityOf(s) * pct / 100));
            for (ArmorGasSC.Gas g : ArmorGasSC.Gas.values()) {
                ArmorGasSC.setAmount(s, g, ArmorGasSC.capacity(s, g)); // full tanks, so the reboot's argon price shows
            }
            if (slot == 0) {
                ItemArmorSC.setEnabled(s, ArmorFeature.NIGHT_VISION, true);
                ItemArmorSC.setEnabled(s, ArmorFeature.AIR, true);
            }
            // Suit slot 0, the helmet, goes to armor index 3, and slot 3 to index 0.
            p.field_71071_by.field_70460_b[3 - slot] = s;
        }
    }

    private static long suitCapacity(FakePlayer p) {
        // Sums the four worn pieces as long; an empty slot counts as 0.
        long sum = 0;
        for (int slot = 0; slot < 4; slot++) {
            ItemStack s = ArmorLogicSC.piece(p, slot);
            sum += s == null ? 0 : ItemArmorSC.capacityOf(s);
        }
        return sum;
    }

    private static long suitCharge(FakePlayer p) {
        // Same sum as suitCapacity, over current charge.
        long sum = 0;
        for (int slot = 0; slot < 4; slot++) {
            ItemStack s = ArmorLogicSC.piece(p, slot);
            sum += s == null ? 0 : ItemArmorSC.chargeOf(s);
        }
        return sum;
    }

    private void clean() {
        // Setting done first stops the main track; the deadlines are zeroed so no step or immunity
        // check runs again.
        done = true;
        siphonTick = -1;
        pulseEndAt = 0;
        // The target is removed from its chunk and the id map only if it was ever created and
        // registered.
        if (chunk != null && drained != null) {
            chunk.func_76622_b(drained);
            idMap((WorldServer) drained.field_70170_p).func_76049_d(drained.func_145782_y());
        }
        for (FakePlayer p : new FakePlayer[] { point, pulse, drained, shooter }) {
            if (p != null) {
                // Each player's gun state is dropped, then its EMP state is reset and its armor
                // and hotbar slot 0 are emptied.
                EmpGunLogicSC.forget(p);
                reset(p);
                for (int slot = 0; slot < 4; slot++) {
                    p.field_71071_by.field_70460_b[slot] = null;
                }
                p.field_71071_by.field_70462_a[0] = null;
            }
        }
        // DONE is printed here only if the repeat-Point track has already finished; otherwise
        // cleanAgain prints it.
        if (!againPending()) {
            System.out.println("[SC-WORLDTEST] DONE pe1");
        }
    }
}
