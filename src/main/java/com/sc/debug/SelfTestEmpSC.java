/*
 * Runs the ПЭ-1 self-test. run calls thirteen groups in a fixed order, and each one builds boolean
 * results from calls into the EMP math, shot, gun item, per-player state, networking, language,
 * recipe and handbook code. Each group reports through check, which adds the "pe1: " prefix and
 * passes the result to SelfTestSC.check. Most expectations are exact integers worked out from the
 * formulas, so changing a constant in those formulas means changing the numbers here too. The
 * groups share no state. gunNbt and modesAndReceivers each build their own gun stack, and handbook
 * finishes with BookContent.invalidate().
 */
package com.sc.debug;

import com.sc.emp.EmpMathSC;
import com.sc.emp.EmpMode;
import com.sc.emp.EmpModule;
import com.sc.emp.EmpShotSC;
import com.sc.emp.EmpStateSC;
import com.sc.emp.ItemEmpGunSC;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;
import com.sc.manual.BookChapter;
import com.sc.manual.BookContent;
import com.sc.manual.BookEl;
import com.sc.manual.BookEntry;
import com.sc.util.ArmorSuit;

import java.util.Arrays;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * pe1 - the ПЭ-1 self-test: suppression and heat formulas, helium boil, the
 * siphon, the gun's NBT, modes and receivers, the per-player state, network
 * discriminators, texts, recipes and the handbook pages.
 */
final class SelfTestEmpSC {

    /**
     * Holds only static members and is never instantiated.
     */
    private SelfTestEmpSC() {}

    /**
     * Adds the "pe1: " prefix to every message so these lines group together in the shared
     * self-test output; recording the result is left to SelfTestSC.check.
     */
    static void check(boolean ok, String what) {
        SelfTestSC.check(ok, "pe1: " + what);
    }

    /**
     * The groups do not depend on each other's results, and each calls check at least once. A
     * failing group does not stop the later ones, because check is a call and not a throw.
     */
    static void run() {
        durations();
        zones();
        heat();
        boil();
        siphon();
        gunHeat();
        gunNbt();
        modesAndReceivers();
        state();
        network();
        texts();
        recipes();
        handbook();
    }

    /** The suppression table, verified to the second. */
    private static void durations() {
        // {point, pulse} seconds per suit with nothing else.
        int[][] table = {
            {16, 14}, {13, 11}, {11, 8}, {8, 6}
        };
        // base is ANDed across every suit, so one wrong cell fails the whole table. got records
        // the seconds actually returned, so the message shows the real table next to the failure.
        boolean base = true;
        StringBuilder got = new StringBuilder();
        for (ArmorSuit suit : ArmorSuit.values()) {
            // Any suit whose ordinal lies past the table's end reuses the last row instead of
            // throwing. The mods checks below pin the row order: Nano is row 0 (16 s Point),
            // Quantum is row 1 (11 s Pulse) and Singular is row 3 (6 s Pulse).
            int[] row = table[Math.min(table.length - 1, suit.ordinal())];
            // In durationTicks, the third argument is the ПЭ-1М flag, the int is the chip count,
            // the next boolean is helium and the float is the config scale. The worked cases show
            // this: Nano Point 320 ticks becomes 400 with the flag (x1.25), 224 with 3 chips
            // (x0.7) and 288 with 1 chip (x0.9). Quantum Pulse 220 becomes 176 with helium, and
            // Singular Pulse 120 becomes 60 at 0.5. Singular Pulse with 3 chips, helium and 0.1
            // comes to 6.72 ticks, which is held at the 20-tick floor.
            int p = EmpMathSC.durationTicks(suit, EmpMode.POINT, false, 0, false, 1F);
            int u = EmpMathSC.durationTicks(suit, EmpMode.PULSE, false, 0, false, 1F);
            // Seconds times 20 gives ticks. The message divides by 20 with integers, so a duration
            // that is not a whole number of seconds shows rounded down.
            base &= p == row[0] * 20 && u == row[1] * 20;
            got.append(' ').append(suit.name()).append('=').append(p / 20).append('/')
                .append(u / 20);
        }
        // Stacked: Point x1.25, chip -10 -> -30%, helium -20%, config.
        boolean mods =
            EmpMathSC.durationTicks(ArmorSuit.NANO, EmpMode.POINT, true, 0, false, 1F)
                == 16 * 20 * 5 / 4
            && EmpMathSC.durationTicks(ArmorSuit.NANO, EmpMode.PULSE, true, 0, false, 1F)
                == 14 * 20
            && EmpMathSC.durationTicks(ArmorSuit.NANO, EmpMode.POINT, false, 3, false, 1F)
                == 16 * 20 * 7 / 10
            && EmpMathSC.durationTicks(ArmorSuit.NANO, EmpMode.POINT, false, 1, false, 1F)
                == 16 * 20 * 9 / 10
            && EmpMathSC.durationTicks(ArmorSuit.QUANTUM, EmpMode.PULSE, false, 0, true, 1F)
                == 11 * 20 * 8 / 10
            && EmpMathSC.durationTicks(ArmorSuit.SINGULAR, EmpMode.PULSE, false, 0, false, 0.5F)
                == 6 * 20 * 5 / 10
            // Floor: never below 20 ticks.
            && EmpMathSC.durationTicks(ArmorSuit.SINGULAR, EmpMode.PULSE, false, 3, true, 0.1F)
                == 20
            // No suppression.
            && EmpMathSC.durationTicks(ArmorSuit.EXO, EmpMode.SIPHON, false, 0, false, 1F) == 0
            && EmpMathSC.durationTicks(null, EmpMode.POINT, false, 0, false, 1F) == 0
            // Immunity: 20x the suppression, none for a negative time.
            && EmpMathSC.immunityTicks(20) == 400
            && EmpMathSC.immunityTicks(-3) == 0;
        // Reports the table and the modifier cases together. The message lists the actual per-suit
        // seconds, so a wrong cell can be seen without a debugger.
        check(base && mods, "suppression time: the table" + got
            + ", ПЭ-1М Point x1.25, chip -10/30%, helium -20%, config, at least 20 ticks, "
            + "Siphon / no suit 0");
        // The gun: range, charge-up, cost and buffer with their modules.
        boolean gun = EmpMathSC.range(EmpMode.POINT, false) == 32
            && EmpMathSC.range(EmpMode.POINT, true) == 48
            && EmpMathSC.range(EmpMode.PULSE, true) == 32
            && EmpMathSC.range(EmpMode.SIPHON, false) == 16
            && EmpMathSC.range(EmpMode.SIPHON, true) == 24
            && EmpMathSC.chargeTicks(EmpMode.POINT, true) == 20
            && EmpMathSC.chargeTicks(EmpMode.PULSE, false) == 60
            && EmpMathSC.chargeTicks(EmpMode.PULSE, true) == 40
            && EmpMathSC.chargeTicks(EmpMode.SIPHON, false) == 0
            && EmpMathSC.euCost(EmpMode.POINT) == 50_000
            && EmpMathSC.euCost(EmpMode.PULSE) == 150_000
            && EmpMathSC.euCost(EmpMode.SIPHON) == 5_000
            && EmpMathSC.capacity(false) == 600_000 && EmpMathSC.capacity(true) == 1_200_000;
        // The boolean on chargeTicks is the ПЭ-1М flag: Pulse charges in 60 ticks (3 s) on ПЭ-1
        // and 40 ticks (2 s) on ПЭ-1М. The boolean on range is the Focus module: Point goes from
        // 32 to 48 and Siphon from 16 to 24. capacity(true) is the Capacity module's 1 200 000
        // buffer.
        check(gun, "the gun's numbers: ranges 32 (Focus 48) / 32 / 16 (Focus 24), charge-up"
            + " 1 / 3 (ПЭ-1М 2) s, 50 000 / 150 000 / 5 000 EU, buffer 600 000 (Capacity"
            + " 1.2M), Pulse cooldown 20 s");
    }

    /** Point zones by hit height; a fixed zone overrides. */
    private static void zones() {
        // Zone 0 means no fixed zone, so the hit height alone chooses the pieces: 0 is the helmet,
        // 1 the chestplate and 2, 3 the leggings and boots. Each threshold is probed on both sides
        // (0.72 against 0.71, 0.40 against 0.39). Zones 1 to 3 override the height, and zone 9
        // falls back to the height as if no zone were set.
        int fixedZone = 0;
        boolean ok =
            Arrays.equals(EmpMathSC.pointPieces(fixedZone, 0.95D), new int[] {0})   // helmet
            && Arrays.equals(EmpMathSC.pointPieces(fixedZone, 0.72D), new int[] {0})
            && Arrays.equals(EmpMathSC.pointPieces(fixedZone, 0.71D), new int[] {1}) // chest
            && Arrays.equals(EmpMathSC.pointPieces(fixedZone, 0.40D), new int[] {1})
            && Arrays.equals(EmpMathSC.pointPieces(fixedZone, 0.39D), new int[] {2, 3}) // legs, boots
            && Arrays.equals(EmpMathSC.pointPieces(fixedZone, 0.0D), new int[] {2, 3})
            // A player's choice beats the point.
            && Arrays.equals(EmpMathSC.pointPieces(1, 0.1D), new int[] {0})
            && Arrays.equals(EmpMathSC.pointPieces(2, 0.95D), new int[] {1})
            && Arrays.equals(EmpMathSC.pointPieces(3, 0.95D), new int[] {2, 3})
            // An unknown zone goes by the point.
            && Arrays.equals(EmpMathSC.pointPieces(9, 0.95D), new int[] {0});
        // The boundaries are inclusive on the upper side: exactly 0.72 is still the head and
        // exactly 0.40 is still the body.
        check(ok, "Point zones: head >= 0.72 -> helmet, body >= 0.40 -> chestplate, below ->"
            + " leggings + boots; fixed zones override");
    }

    /** The suit heat per hit, and the hits from cold to the limit. */
    private static void heat() {
        // A capacity of 1000 makes the results read as tenths of a percent, so 150 is 15%. The
        // boolean arguments are the repeat, immune and Singular halvings, and the int is chips.
        // All three halvings on Pulse give 350 × 0.125 = 43.75, and the expected value is 44.
        // Siphon stays at 30 with the repeat flag set, which shows the stream is not halved.
        int cap = 1000;
        boolean ok =
            EmpMathSC.heat(cap, EmpMode.POINT, false, false, false, 0, 1F) == 150
            && EmpMathSC.heat(cap, EmpMode.PULSE, false, false, false, 0, 1F) == 350
            && EmpMathSC.heat(cap, EmpMode.SIPHON, false, false, false, 0, 1F) == 30
            // The bonuses stack; the stream is not halved on repeats.
            && EmpMathSC.heat(cap, EmpMode.PULSE, true, false, false, 0, 1F) == 175
            && EmpMathSC.heat(cap, EmpMode.SIPHON, true, false, false, 0, 1F) == 30
            && EmpMathSC.heat(cap, EmpMode.POINT, false, true, false, 0, 1F) == 75
            && EmpMathSC.heat(cap, EmpMode.PULSE, false, false, true, 0, 1F) == 175
            && EmpMathSC.heat(cap, EmpMode.POINT, false, false, false, 1, 1F) == 135
            && EmpMathSC.heat(cap, EmpMode.PULSE, false, false, false, 3, 1F) == 245
            && EmpMathSC.heat(cap, EmpMode.PULSE, true, true, true, 0, 1F) == 44
            && EmpMathSC.heat(cap, EmpMode.POINT, false, false, false, 0, 0F) == 0
            // The config multiplier scales it.
            && EmpMathSC.heat(cap, EmpMode.POINT, false, false, false, 0, 2F) == 300;
        // From cold, ПЭ-1 alone: the hits in a row to the limit.
        int pulses = hitsToFull(EmpMode.PULSE), points = hitsToFull(EmpMode.POINT);
        check(ok, "suit heat: 15 / 35 / 3%, repeats x0.5 (not the stream), immune x0.5,"
            + " Singular x0.5, chip -10/30%, config; from cold to the limit by ПЭ-1 alone: "
            + pulses + " Pulses, " + points + " Points in a row");
    }

    /**
     * Counts hits from cold until the summed heat reaches the cap. Only the first hit is full;
     * every later one passes repeat=true. Pulse gives 350 + 4 × 175 = 1050, so 5 hits. Point gives
     * 150 + 12 × 75 = 1050 (11 repeats only reach 975), so 13 hits. The 50-hit cap ends the loop
     * if heat returns 0, for example with a zero config. The count is only reported and never
     * asserted.
     */
    private static int hitsToFull(EmpMode m) {
        int cap = 1000, n = 0;
        int sum = 0;
        while (sum < cap && n < 50) {
            sum += EmpMathSC.heat(cap, m, n > 0, false, false, 0, 1F);
            n++;
        }
        return n;
    }

    /** The helium boil: loop rate, mB per second, multipliers, merging. */
    private static void boil() {
        // The loop rate depends on the boil multiplier: x3 gives 0.5 %/s and x2 gives 1/3 %/s. x1
        // gives 0 unless the flag is set, in which case it gives 1 %/s, the stream's rate. near is
        // used because these come from float arithmetic. The worked rates follow: 1000 mB at 0.5%
        // is 5 mB/s, immune halves it to 2.5, and x2 with config 2 gives 3.33 × 2 ≈ 6.67.
        boolean pct = near(EmpMathSC.boilLoopPctPerSecond(3, false), 1F / 3F * 1.5F)
            && near(EmpMathSC.boilLoopPctPerSecond(2, false), 1F / 3F)
            && EmpMathSC.boilLoopPctPerSecond(1, false) == 0F
            && near(EmpMathSC.boilLoopPctPerSecond(1, true), 2F / 3F * 1.5F);
        // 1000 mB at x3 boils 5 mB/s; immune halves; the config scales it.
        boolean rate = near(EmpMathSC.boilMbPerSecond(1000, 3, false, false, 1F), 5F)
            && near(EmpMathSC.boilMbPerSecond(1000, 3, false, true, 1F), 2.5F)
            && near(EmpMathSC.boilMbPerSecond(1000, 2, false, false, 2F), 2F / 3F * 10F)
            && EmpMathSC.boilMbPerSecond(1000, 3, false, false, 0F) == 0F;
        // The modes map to a boil multiplier and duration: Point is x2 for 300 ticks and Pulse is
        // x3 for 400 ticks. These give the message's totals: Pulse is 0.5 %/s for 20 s, or 10%,
        // and Point is 1/3 %/s for 15 s, or 5%.
        boolean mul = EmpMathSC.boilMul(EmpMode.POINT) == 2 && EmpMathSC.boilMul(EmpMode.PULSE) == 3
            && EmpMathSC.boilMul(EmpMode.SIPHON) == 2
            && EmpMathSC.boilTicks(EmpMode.POINT) == 300 && EmpMathSC.boilTicks(EmpMode.PULSE) == 400;
        // No stacking: the harder one wins, the same one extends.
        long now = 100;
        // mergeBoil takes two {multiplier, until} pairs and a current tick, and returns the
        // survivor. The higher multiplier wins whichever pair it is in. Equal multipliers keep the
        // later end (600 over 500, 700 over 600). A pair that has already ended (50 is before now
        // = 100) loses even with the higher multiplier.
        boolean merge = Arrays.equals(EmpMathSC.mergeBoil(3, 500, 2, 600, now), new long[] {3, 500})
            && Arrays.equals(EmpMathSC.mergeBoil(2, 500, 2, 600, now), new long[] {2, 600})
            && Arrays.equals(EmpMathSC.mergeBoil(2, 700, 2, 600, now), new long[] {2, 700})
            && Arrays.equals(EmpMathSC.mergeBoil(2, 500, 3, 400, now), new long[] {3, 400})
            && Arrays.equals(EmpMathSC.mergeBoil(3, 50, 2, 400, now), new long[] {2, 400});
        // pct, rate, mul and merge are reported as one line, so a failure here needs the four
        // flags checked one by one.
        check(pct && rate && mul && merge, "helium boil: Pulse 10% / 20 s,"
            + " Point 5% / 15 s, stream 1%/s, immune x0.5, config; no stacking, extended by the same");
    }

    /** The siphon: rate per suit, modules and chips, loss, overflow and limits. */
    private static void siphon() {
        // Full-charge capacities of the four suits in EU. The rates are percentages of these
        // values.
        long quantum = 4_000_000L;   // EU
        long singular = 256_000_000L;
        long nano = 400_000L;
        long exo = 16_000_000L;
        // % of the full charge a second per suit, scaled to the step.
        boolean rate =
            EmpMathSC.siphonRate(nano, ArmorSuit.NANO, false, 0, 1F, 20) == 24_000L
            && EmpMathSC.siphonRate(quantum, ArmorSuit.QUANTUM, false, 0, 1F, 20) == 200_000L
            && EmpMathSC.siphonRate(exo, ArmorSuit.EXO, false, 0, 1F, 20) == 640_000L
            && EmpMathSC.siphonRate(singular, ArmorSuit.SINGULAR, false, 0, 1F, 20) == 7_680_000L
            && EmpMathSC.siphonRate(quantum, ArmorSuit.QUANTUM, false, 0, 1F, 5) == 50_000L
            && EmpMathSC.siphonRate(quantum, ArmorSuit.QUANTUM, false, 0, 1F, 0) == 0L
            && EmpMathSC.siphonRate(quantum, null, false, 0, 1F, 20) == 0L;
        // Wide x1.5.
        boolean wide =
            EmpMathSC.siphonRate(quantum, ArmorSuit.QUANTUM, true, 0, 1F, 20) == 300_000L
            && EmpMathSC.siphonRate(singular, ArmorSuit.SINGULAR, true, 0, 1F, 20)
                == 11_520_000L
            && Math.abs(EmpMathSC.siphonPctPerSecond(ArmorSuit.EXO, true, 0, 1F) - 6D) < 1e-9
            && Math.abs(EmpMathSC.siphonPctPerSecond(ArmorSuit.NANO, true, 0, 1F) - 9D) < 1e-9;
        // Chips cut the speed; the config knob scales it.
        boolean chip =
            EmpMathSC.siphonRate(quantum, ArmorSuit.QUANTUM, false, 1, 1F, 20) == 160_000L
            && EmpMathSC.siphonRate(quantum, ArmorSuit.QUANTUM, false, 2, 1F, 20) == 140_000L
            && EmpMathSC.siphonRate(quantum, ArmorSuit.QUANTUM, false, 3, 1F, 20) == 120_000L
            && EmpMathSC.siphonRate(quantum, ArmorSuit.QUANTUM, true, 3, 1F, 20) == 180_000L
            && EmpMathSC.siphonRate(quantum, ArmorSuit.QUANTUM, false, 0, 0.5F, 20) == 100_000L
            && EmpMathSC.siphonRate(singular, ArmorSuit.SINGULAR, true, 0, 10F, 20)
                == 115_200_000L;
        // Loss: 25%, Efficient 10%, suppressed 0; delivered never overflows.
        boolean loss =
            EmpMathSC.siphonLossPct(false, false, 25) == 25
            && EmpMathSC.siphonLossPct(true, false, 25) == 10
            && EmpMathSC.siphonLossPct(false, true, 25) == 0
            && EmpMathSC.siphonLossPct(true, true, 25) == 0
            && EmpMathSC.siphonLossPct(true, false, 50) == 20
            && EmpMathSC.siphonLossPct(false, false, 150) == 100
            && EmpMathSC.delivered(1_000, 25) == 750
            && EmpMathSC.delivered(1_000, 0) == 1_000
            && EmpMathSC.delivered(-5, 25) == 0
            && EmpMathSC.delivered(Integer.MAX_VALUE, 10) == (int) ((long) Integer.MAX_VALUE
                * 90 / 100);
        check(rate && wide && chip && loss, "siphon speed: % of the target suit's full charge a"
            + " second - Nano 6, Quantum 5, Exo 4, Singular 3 (Quantum 4M: 200 000 EU/s,"
            + " 50 000 a 5-tick step; Singular 256M: 7.68M EU/s), Wide x1.5, chip -20/30/40%,"
            + " config; loss 25%, Efficient 10%, suppressed 0; delivered without overflow");
        // The overflow: the target loses the whole step, the receivers get
        // what fits after the loss, the rest is vented.
        int[] full = EmpShotSC.streamStep(10_000, 1_000_000L, 0L, 25, true);
        int[] part = EmpShotSC.streamStep(10_000, 1_000_000L, 3_000L, 25, true);
        int[] roomy = EmpShotSC.streamStep(10_000, 1_000_000L, 1_000_000L, 10, true);
        int[] dry = EmpShotSC.streamStep(10_000, 4_000L, 1_000_000L, 25, true);
        // With the last flag false, only what fits is taken: 3 000 of room needs 4 000 before a
        // 25% loss, and nothing is vented. With no room, nothing at all moves.
        int[] stops = EmpShotSC.streamStep(10_000, 1_000_000L, 3_000L, 25, false);
        int[] none = EmpShotSC.streamStep(10_000, 1_000_000L, 0L, 25, false);
        boolean vent =
            Arrays.equals(full, new int[] {10_000, 0, 7_500})       // nothing fit: 25% gone
            && Arrays.equals(part, new int[] {10_000, 3_000, 4_500})
            && Arrays.equals(roomy, new int[] {10_000, 9_000, 0})
            && Arrays.equals(dry, new int[] {4_000, 3_000, 0})      // the target runs dry
            && Arrays.equals(stops, new int[] {4_000, 3_000, 0})    // takes only what fits
            && Arrays.equals(none, new int[] {0, 0, 0});
        // Of the values tried, only a limit of 101 makes the stream stop when the receivers are
        // full. limitReached is true at 50 when the second value reaches 50% of the third (50 of
        // 100) but not at 49. A limit of 0 or 101, or a zero third value, never counts as reached.
        check(vent && !EmpShotSC.stopsWhenFull(0) && !EmpShotSC.stopsWhenFull(50)
                && EmpShotSC.stopsWhenFull(101) && !EmpShotSC.limitReached(0, 100L, 100L)
                && !EmpShotSC.limitReached(101, 100L, 100L)
                && EmpShotSC.limitReached(50, 50L, 100L)
                && !EmpShotSC.limitReached(50, 49L, 100L) && !EmpShotSC.limitReached(50, 0L, 0L),
            "siphon overflow: the target loses the whole step, the receivers get what fits"
            + " after the loss, the rest is vented (10 000 at 25% into 3 000 of room: 3 000"
            + " in, 4 500 vented); «пока приёмник не полон» (101) takes only what fits and"
            + " stops; the default limit (0) vents; «N%» 1..100");
    }

    /**
     * The Cooling flag scales the gun heat per shot by 0.7 (10 to 7, 30 to 21). The siphon heats
     * in tenths per second, 29 or 20 with Cooling. siphonOverheatSeconds must agree with the
     * simulation below, 35 and 50.
     */
    private static void gunHeat() {
        boolean heat =
            EmpMathSC.gunHeat(EmpMode.POINT, false) == 10
            && EmpMathSC.gunHeat(EmpMode.PULSE, false) == 30
            && EmpMathSC.gunHeat(EmpMode.POINT, true) == 7
            && EmpMathSC.gunHeat(EmpMode.PULSE, true) == 21
            && EmpMathSC.siphonHeatTenths(false) == 29
            && EmpMathSC.siphonHeatTenths(true) == 20
            && EmpMathSC.siphonOverheatSeconds(false) == 35
            && EmpMathSC.siphonOverheatSeconds(true) == 50;
        // Seconds of stream from cold until it throttles, without and with Cooling.
        int[] toOverheat = new int[2];
        // Simulates the stream one call per second from cold, with c == 1 as Cooling. streamHeat
        // returns {new heat, throttled flag}, and heat is in tenths with 1000 as full. At 29 a
        // second, 34 s reach only 986 and 35 s reach 1015, so the expected value is 35. With
        // Cooling, 20 × 50 = 1000 exactly, so 50. The 200-second cap stops a loop that never
        // throttles.
        for (int c = 0; c < 2; c++) {
            int h = 0, sec = 0;
            boolean thr = false;
            while (!thr && sec < 200) {
                int[] r = EmpMathSC.streamHeat(h, false, c == 1);
                h = r[0];
                thr = r[1] != 0;
                sec++;
            }
            toOverheat[c] = sec;
        }
        // Throttled: 25% speed until the heat falls below 70.
        int h = 1000, sec = 0;
        boolean thr = true;
        while (thr && sec < 200) {
            int[] r = EmpMathSC.streamHeat(h, true, false);
            h = r[0];
            thr = r[1] != 0;
            sec++;
        }
        // The one-call probes pin both edges. 700 throttled drops to 670 and is released. 990
        // unthrottled rises to 1019 and throttles. 970 rises to 999 and does not. throttle
        // quarters the amount, and for Integer.MAX_VALUE it must match the long division.
        boolean soft = sec >= 10 && sec <= 12 && h < 700 && h >= 670
            && EmpMathSC.streamHeat(1000, true, false)[1] == 1
            && EmpMathSC.streamHeat(700, true, false)[1] == 0
            && EmpMathSC.streamHeat(990, false, false)[1] == 1
            && EmpMathSC.streamHeat(970, false, false)[1] == 0
            && EmpMathSC.throttle(50_000, true) == 12_500
            && EmpMathSC.throttle(50_000, false) == 50_000
            && EmpMathSC.throttle(Integer.MAX_VALUE, true) == (int) ((long) Integer.MAX_VALUE / 4);
        // The stream warning is 2 s ahead of the limit: 100 − 2 × 2.9 = 94.2%, which is why 942
        // tenths warns and 941 does not. With Cooling the rate is 2.0, so the warning starts at
        // 96%. At 100 there is no warning because the gun is already overheated.
        boolean warn =
            !EmpMathSC.overheatWarn(94, false) && EmpMathSC.overheatWarn(95, false)
            && !EmpMathSC.overheatWarn(100, false) && EmpMathSC.overheatWarn(96, true)
            && !EmpMathSC.overheatWarn(95, true)
            && EmpMathSC.overheatWarnTenths(942, false)
            && !EmpMathSC.overheatWarnTenths(941, false);
        // Per shot: warned a shot ahead, the Point from 90, the Pulse from 70.
        boolean warnMode =
            EmpMathSC.overheatWarn(90, false, EmpMode.POINT)
            && !EmpMathSC.overheatWarn(80, false, EmpMode.POINT)
            && EmpMathSC.overheatWarn(70, false, EmpMode.PULSE)
            && !EmpMathSC.overheatWarn(60, false, EmpMode.PULSE)
            && !EmpMathSC.overheatWarn(100, false, EmpMode.POINT)
            && !EmpMathSC.overheatWarn(100, false, EmpMode.PULSE)
            && EmpMathSC.overheatWarn(93, true, EmpMode.POINT)
            && !EmpMathSC.overheatWarn(92, true, EmpMode.POINT)
            && EmpMathSC.overheatWarn(79, true, EmpMode.PULSE)
            && !EmpMathSC.overheatWarn(78, true, EmpMode.PULSE);
        // The Siphon and no mode warn as the stream does.
        for (int hh = 0; hh <= 100; hh++) {
            for (int c = 0; c < 2; c++) {
                warnMode = warnMode
                    && EmpMathSC.overheatWarn(hh, c == 1, EmpMode.SIPHON)
                        == EmpMathSC.overheatWarn(hh, c == 1)
                    && EmpMathSC.overheatWarn(hh, c == 1, null) == EmpMathSC.overheatWarn(hh, c == 1);
            }
        }
        // The per-mode results are merged into warn here, but the message reports warnMode on its
        // own so a failure in either part can be told apart.
        warn = warn && warnMode;
        // The numbers fit 20 heat a second, rounded up: 21 needs 2 s to reach 0. coolSeconds
        // counts the time until the heat is below 70. 70 needs 1 s (to 50), 89 needs 1 s (to 69),
        // and 90 and 100 need 2 s. Anything already under 70 needs 0.
        boolean cool =
            EmpMathSC.coolFullSeconds(100) == 5 && EmpMathSC.coolFullSeconds(0) == 0
            && EmpMathSC.coolFullSeconds(21) == 2
            && EmpMathSC.coolSeconds(100) == 2 && EmpMathSC.coolSeconds(69) == 0
            && EmpMathSC.coolSeconds(70) == 1 && EmpMathSC.coolSeconds(89) == 1
            && EmpMathSC.coolSeconds(90) == 2;
        // The start gate: refused while locked, allowed otherwise.
        boolean lock =
            EmpShotSC.startRefusal(true, true, true, 600_000, 50_000, 0) == 3
            && EmpShotSC.startRefusal(true, true, false, 600_000, 5_000, 0) == 0;
        // The check asserts the two overheat times. The time for the throttled stream to recover
        // is only reported, within the 10 to 12 s already checked in soft.
        check(heat && toOverheat[0] == 35 && toOverheat[1] == 50 && soft
            && warn && cool && lock, "gun heat: Point 10, Pulse 30, Siphon 2.9/s (Cooling"
            + " 2.0); a stream overheats it in " + toOverheat[0] + " s (Cooling "
            + toOverheat[1] + " s); then 25% speed, cooling 3/s, full speed again below 70"
            + " after " + sec + " s; warned 2 s ahead (the Siphon) / a shot ahead"
            + " (the Point from 90, the Pulse from 70: " + warnMode + "); cools 100 -> 0"
            + " in 5 s, Point / Pulse locked until below 70 (2 s)");
    }

    /**
     * Every step works on the same stack g, so each expected charge, heat and setting depends on
     * the step before it. Reordering these lines changes the expected values.
     */
    private static void gunNbt() {
        ItemStack g = new ItemStack(com.sc.init.ModItems.empGun);
        boolean charge =
            ItemEmpGunSC.capacityOf(g) == 600_000
            && ItemEmpGunSC.chargeOf(g) == 0;
        // 10M is clamped to the 600 000 buffer, so the charge(g, 100) that follows accepts 0.
        ItemEmpGunSC.setCharge(g, 10_000_000);
        charge &= ItemEmpGunSC.chargeOf(g) == 600_000
            && ItemEmpGunSC.charge(g, 100) == 0;
        // The module changes the buffer; pulling it pulls the charge as well.
        ItemEmpGunSC.setModule(g, EmpModule.CAPACITY, true);
        // With Capacity the buffer is 1 200 000, so offering 2M accepts only the missing 600 000.
        // Removing the module then cuts the stored charge back to 600 000.
        charge &= ItemEmpGunSC.capacityOf(g) == 1_200_000
            && ItemEmpGunSC.charge(g, 2_000_000) == 600_000             // now there is room
            && ItemEmpGunSC.chargeOf(g) == 1_200_000;
        ItemEmpGunSC.setModule(g, EmpModule.CAPACITY, false);
        charge &= ItemEmpGunSC.capacityOf(g) == 600_000
            && ItemEmpGunSC.chargeOf(g) == 600_000;                     // cut back
        // discharge returns what it actually took. Asking 10M from 599 000 returns 599 000, which
        // empties the gun.
        charge &= ItemEmpGunSC.discharge(g, 1_000) == 1_000
            && ItemEmpGunSC.chargeOf(g) == 599_000
            && ItemEmpGunSC.discharge(g, 10_000_000) == 599_000;

        ItemEmpGunSC.setModule(g, EmpModule.FOCUS, true);
        ItemEmpGunSC.setModule(g, EmpModule.WIDE, true);
        // Capacity was removed above, so only Focus and Wide are expected, and nothing clears them
        // before this check.
        boolean mods = ItemEmpGunSC.hasModule(g, EmpModule.FOCUS)
            && ItemEmpGunSC.hasModule(g, EmpModule.WIDE)
            && !ItemEmpGunSC.hasModule(g, EmpModule.COOLING)
            && !ItemEmpGunSC.hasModule(g, EmpModule.CAPACITY);
        // Every module owns its bit.
        boolean bits = true;
        for (EmpModule m : EmpModule.values()) {
            // Each module's bit is 1 shifted by its ordinal, and of() maps an ordinal back to the
            // module. Out-of-range ordinals give null, while EmpMode.of falls back to Point for an
            // unknown value instead.
            bits = bits && m.bit() == (1 << m.ordinal()) && EmpModule.of(m.ordinal()) == m;
        }
        bits = bits && EmpModule.of(-1) == null
            && EmpModule.of(EmpModule.values().length) == null
            && EmpMode.of(99) == EmpMode.POINT;                          // an unknown byte = Point

        // ПЭ-1М is meta 1.
        ItemStack m = new ItemStack(com.sc.init.ModItems.empGun, 1, 1);
        // Meta 1 is the upgraded ПЭ-1М. Its name string must end in empGunM and meta 0's in
        // empGun.
        boolean upgraded = ItemEmpGunSC.upgraded(m) && !ItemEmpGunSC.upgraded(g)
            && m.func_77977_a().endsWith("empGunM") && g.func_77977_a().endsWith("empGun");

        // Pulse cooldown to the tick; a clock before the shot reads 0.
        ItemEmpGunSC.setLastPulseAt(g, 1_000L);
        // The shot is stamped at tick 1000. At 1100, 300 ticks remain, so the cooldown is 400
        // ticks (20 s), and it is over at 1400. A clock earlier than the stamp (999), or a stack
        // that has never fired, reads 0.
        boolean cooldown =
            ItemEmpGunSC.pulseCooldown(g, 1_100L) == 300
            && ItemEmpGunSC.pulseCooldown(g, 1_400L) == 0
            && ItemEmpGunSC.pulseCooldown(g, 999L) == 0
            && ItemEmpGunSC.pulseCooldown(new ItemStack(com.sc.init.ModItems.empGun), 5L) == 0;

        // Heat clamps to 100 and locks until below 70; a stream's end writes
        // its own heat and time.
        ItemEmpGunSC.setHeat(g, 150, 10L);
        // 150 is clamped to 100, which locks the gun. Lowering the heat to 70 keeps both the lock
        // and the tick-10 stamp, and the lock only clears at 69.
        boolean hot = ItemEmpGunSC.heatOf(g) == 100 && ItemEmpGunSC.overheated(g)
            && ItemEmpGunSC.lastHeatAt(g) == 10L;
        ItemEmpGunSC.setHeat(g, 70, 20L);
        hot = hot && ItemEmpGunSC.overheated(g)
            && ItemEmpGunSC.lastHeatAt(g) == 10L;      // cooling keeps the stamp
        ItemEmpGunSC.setHeat(g, 69, 30L);
        hot = hot && !ItemEmpGunSC.overheated(g);
        // setStreamHeat sets the lock flag and the time exactly as passed, whatever the previous
        // state: 85 stays locked, and 60 unlocks and stamps tick 50.
        ItemEmpGunSC.setStreamHeat(g, 85, true, 40L);      // stream ends overheated
        hot = hot && ItemEmpGunSC.heatOf(g) == 85 && ItemEmpGunSC.overheated(g)
            && ItemEmpGunSC.lastHeatAt(g) == 40L;
        ItemEmpGunSC.setStreamHeat(g, 60, false, 50L);     // cools below 70
        hot = hot && ItemEmpGunSC.heatOf(g) == 60 && !ItemEmpGunSC.overheated(g)
            && ItemEmpGunSC.lastHeatAt(g) == 50L;
        // Drops the heat back to 0 before the settings checks.
        ItemEmpGunSC.setHeat(g, 0, 60L);

        // Defaults: zone 0, warning on, no limit; the limit clamps to 0..101.
        boolean settings = ItemEmpGunSC.zoneOf(g) == 0
            && ItemEmpGunSC.warnOn(g) && ItemEmpGunSC.limitOf(g) == 0;
        // setZone(7) is ignored, so zone 3 stays. setLimit(150) is clamped to 101, the
        // full-receiver setting. The disabled warning is checked after these calls.
        ItemEmpGunSC.setZone(g, 3);
        ItemEmpGunSC.setZone(g, 7);                 // an invalid zone is ignored
        ItemEmpGunSC.setLimit(g, 150);               // over full = full, 101
        ItemEmpGunSC.setWarn(g, false);
        settings = settings && ItemEmpGunSC.zoneOf(g) == 3
            && ItemEmpGunSC.limitOf(g) == 101 && !ItemEmpGunSC.warnOn(g);
        ItemEmpGunSC.setLimit(g, 75);
        settings = settings && ItemEmpGunSC.limitOf(g) == 75;
        // Warning on stores no tag.
        ItemEmpGunSC.setWarn(g, true);
        settings = settings && ItemEmpGunSC.warnOn(g)
            && !g.func_77978_p().func_74764_b("EmpNoWarn");

        check(charge && mods && bits && upgraded && cooldown && hot && settings,
            "gun NBT: charge clamped to 600 000 / 1.2M with Capacity (cut back when it's "
            + "removed), modules as bits, ПЭ-1М = meta 1 (empGunM), Pulse cooldown, "
            + "overheat lock until below 70 (a stream's end writes its own), "
            + "zone / limit (0..101) / warning");
    }

    /** The mode wheel with switched-off modes, and the receiver orders. */
    private static void modesAndReceivers() {
        // A fresh stack has every mode enabled and starts on Point. The wheel cycles Point, Pulse,
        // Siphon and wraps both ways.
        ItemStack g = new ItemStack(com.sc.init.ModItems.empGun);
        // All modes on: the cycle forward and back.
        boolean modes = ItemEmpGunSC.modeOf(g) == EmpMode.POINT
            && ItemEmpGunSC.step(g, EmpMode.POINT, 1) == EmpMode.PULSE
            && ItemEmpGunSC.step(g, EmpMode.POINT, -1) == EmpMode.SIPHON;
        // Pulse switched off: the wheel skips it both ways.
        modes &= ItemEmpGunSC.setModeEnabled(g, EmpMode.PULSE, false)
            && !ItemEmpGunSC.modeEnabled(g, EmpMode.PULSE)
            && ItemEmpGunSC.step(g, EmpMode.POINT, 1) == EmpMode.SIPHON
            && ItemEmpGunSC.step(g, EmpMode.SIPHON, 1) == EmpMode.POINT
            && ItemEmpGunSC.step(g, EmpMode.SIPHON, -1) == EmpMode.POINT;
        // Switching off the current mode moves on to the next enabled one.
        ItemEmpGunSC.setMode(g, EmpMode.SIPHON);
        modes &= ItemEmpGunSC.setModeEnabled(g, EmpMode.SIPHON, false)
            && ItemEmpGunSC.modeOf(g) == EmpMode.POINT;
        // One mode always remains: the last one refuses to go out and the
        // wheel stays on it.
        modes &= !ItemEmpGunSC.setModeEnabled(g, EmpMode.POINT, false)
            && ItemEmpGunSC.modeEnabled(g, EmpMode.POINT)
            && ItemEmpGunSC.step(g, EmpMode.POINT, 1) == EmpMode.POINT;
        // Enabling an already-enabled mode reports no change (false). Pulse turns back on, leaving
        // Point and Pulse enabled and Siphon off.
        modes &= !ItemEmpGunSC.setModeEnabled(g, EmpMode.POINT, true)
            && ItemEmpGunSC.setModeEnabled(g, EmpMode.PULSE, true);

        // Receiver orders: all six permutations pack and unpack, anything
        // else is rejected.
        int[] def = ItemEmpGunSC.receiverOrder(new ItemStack(com.sc.init.ModItems.empGun));
        // A stack with no stored order reads {0, 1, 2}. unpackOrder rejects 0, a packed order with
        // a repeated receiver, and 19.
        boolean recv = Arrays.equals(def, new int[] {0, 1, 2})
            && ItemEmpGunSC.unpackOrder(0) == null
            && ItemEmpGunSC.unpackOrder(ItemEmpGunSC.packOrder(new int[] {0, 0, 1})) == null
            && ItemEmpGunSC.unpackOrder(19) == null;
        int[][] perms = {
            {0, 1, 2}, {0, 2, 1}, {1, 0, 2}, {1, 2, 0}, {2, 0, 1}, {2, 1, 0}
        };
        // All six permutations of three receivers must survive a pack and unpack unchanged.
        for (int[] p : perms) {
            recv = recv && Arrays.equals(ItemEmpGunSC.unpackOrder(ItemEmpGunSC.packOrder(p)), p);
        }
        // 63 is not a valid packed order, so the second call is ignored and {2, 0, 1} stays.
        ItemEmpGunSC.setReceiverOrder(g, ItemEmpGunSC.packOrder(new int[] {2, 0, 1}));
        ItemEmpGunSC.setReceiverOrder(g, 63);            // an invalid order is ignored
        recv = recv && Arrays.equals(ItemEmpGunSC.receiverOrder(g), new int[] {2, 0, 1});
        // Each receiver is switched by its own index. Turning off 1 leaves 2 on, and 1 is turned
        // back on afterwards.
        ItemEmpGunSC.setReceiverEnabled(g, 1, false);
        recv = recv && !ItemEmpGunSC.receiverEnabled(g, 1)
            && ItemEmpGunSC.receiverEnabled(g, 2);
        ItemEmpGunSC.setReceiverEnabled(g, 1, true);
        recv = recv && ItemEmpGunSC.receiverEnabled(g, 1);

        check(modes && recv, "modes: the wheel skips switched-off modes, the current one moves "
            + "on, the last can't be switched off; receiver order packs / unpacks all 6 orders,"
            + " rejects the rest, switches per receiver");
    }

    /** The state round-trips NBT and its phases end on their ticks. */
    private static void state() {
        // A fresh state is idle, suppresses nothing and reports the neutral boil multiplier 1.
        EmpStateSC s = new EmpStateSC();
        // A fresh state is idle.
        boolean empty = s.idle(1_000L) && !s.anySuppressed(0L) && s.boilMulAt(0L) == 1;
        // Pieces 0 and 3 are suppressed until 100 and 80, with immunity until 500 and 480. The
        // other fields get distinct values so a mix-up in write or read shows up.
        s.until[0] = 100L;
        s.immuneUntil[0] = 500L;
        s.until[3] = 80L;
        s.immuneUntil[3] = 480L;
        s.boilMul = 3;
        s.boilUntil = 300L;
        s.streamUntil = 120L;
        s.drainBy = 42;
        s.lastHeatHit = 60L;
        s.aimedUntil = 90L;
        s.aimedBy = 7;
        s.rebootReadyAt = 1_260L;
        // write then read must return every field, and reading a null compound must give an idle
        // state.
        EmpStateSC r = EmpStateSC.read(s.write());
        boolean io = Arrays.equals(r.until, s.until)
            && Arrays.equals(r.immuneUntil, s.immuneUntil)
            && r.boilMul == 3 && r.boilUntil == 300L && r.streamUntil == 120L
            && r.drainBy == 42 && r.lastHeatHit == 60L && r.aimedUntil == 90L
            && r.aimedBy == 7 && r.rebootReadyAt == 1_260L
            && EmpStateSC.read((NBTTagCompound) null).idle(0L);
        // Phases at the boundaries: immunity starts on the tick the
        // suppression ends.
        boolean phases = s.suppressed(0, 50L) && !s.immune(0, 50L)
            && !s.suppressed(0, 100L) && s.immune(0, 100L)
            && s.immune(0, 499L) && !s.immune(0, 500L)
            && s.suppressed(3, 79L) && s.immune(3, 80L)
            && !s.suppressed(1, 50L) && !s.immune(1, 50L)
            && !s.suppressed(5, 0L)                               // nothing past the end
            && s.anySuppressed(99L) && !s.anySuppressed(100L)
            && s.anyImmune(100L) && !s.anyImmune(50L)
            && s.boilMulAt(299L) == 3 && s.boilMulAt(300L) == 1
            && s.streaming(119L) && !s.streaming(120L)
            && !s.idle(600L) && s.idle(1_300L);
        // Changing the read state leaves the original and its copy alone.
        r.until[0] = 999L;
        // Changing the array read back must not reach s, which shows read builds its own arrays,
        // and a copy taken afterwards must still read 100.
        boolean copy = s.copy().until[0] == 100L && s.until[0] == 100L;
        check(empty && io && phases && copy, "state: write / read keeps every field, immunity"
            + " only after the suppression ends, boil and stream end on time, idle when nothing"
            + " is left");
    }

    /**
     * The armour channel's discriminators 7..10 are ПЭ-1's - read from the
     * codec's type table so another packet on them shows up by name.
     */
    private static void network() {
        // Reflection reaches the channel's packetCodec and its types table, then calls keys() and
        // get(Object) on it to map each packet class to its discriminator byte.
        String clash = "";
        boolean ok = true;
        try {
            Object codec = field(com.sc.emp.EmpNetSC.channel(), "packetCodec");
            Object types = field(codec, "types");
            Object[] classes = (Object[]) types.getClass().getMethod("keys")
                .invoke(types);
            java.lang.reflect.Method get = types.getClass()
                .getMethod("get", Object.class);
            int found = 0;
            for (Object c : classes) {
                // Masking with 0xFF reads the byte as 0 to 255, so a high discriminator cannot
                // come out negative.
                int d = ((Byte) get.invoke(types, c)).intValue() & 0xFF;
                if (d < 7 || d > 10) {
                    continue;
                }
                // In the 7 to 10 window, classes nested in EmpNetSC are counted and any other
                // class is recorded by number and name as a clash. Exactly four of ПЭ-1's and no
                // clash must be found.
                if (((Class<?>) c).getName().startsWith("com.sc.emp.EmpNetSC$")) {
                    found++;
                } else {
                    clash += " " + d + "=" + ((Class<?>) c).getName();
                }
            }
            ok = found == 4 && clash.isEmpty();
            clash += " (" + found + " of 4 found)";
        } catch (Exception e) {
            ok = false;
            clash = " " + e;
        }
        check(ok, "network: discriminators 7..10 on the armour channel are ПЭ-1's only"
            + clash);
    }

    /**
     * Walks up the superclass chain because the field may be declared on a parent class, and makes
     * it accessible so a private field can be read. It throws NoSuchFieldException once no class
     * declares the name.
     */
    private static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (c != null) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Fixed language keys that must exist in both languages. texts adds the keys built from the
     * modes, the modules and refusal reasons 1 to 5.
     */
    private static final String[] KEYS = {
        "item.siliconage.empGun.name",
        "item.siliconage.empGunM.name",
        "sc.emp.nocharge",
        "sc.emp.overheat",
        "sc.emp.overheat.warn",
        "sc.emp.cooldown",
        "sc.emp.modeoff",
        "sc.emp.noreceiver",
        "sc.emp.cancelled",
        "sc.emp.absorbed",
        "sc.emp.reflected",
        "sc.emp.immune",
        "sc.emp.hit",
        "sc.emp.noarmour",
        "sc.emp.siphon.stop.released",
        "sc.emp.siphon.stop.range",
        "sc.emp.siphon.stop.cover",
        "sc.emp.siphon.stop.full",
        "sc.emp.siphon.stop.limit",
        "sc.emp.siphon.stop.empty",
        "sc.emp.siphon.stop.overheat",
        "sc.emp.siphon.stop.screen",
        "sc.emp.siphon.stop.refused",
        "sc.emp.module.installed",
        "sc.emp.module.removed",
        "sc.emp.module.already",
        "sc.emp.module.missing",
        "sc.emp.module.full",
        "sc.emp.wheel",
        "sc.emp.warn.flightcut",
        "sc.emp.suppressed.you",
        "sc.emp.reboot.done",
        "sc.emp.reboot.cooldown",
        "sc.emp.reboot.noargon",
        "sc.emp.reboot.nocharge",
        "sc.emp.reboot.nothing",
        "sc.empgui.tab",
        "sc.empgui.charge",
        "sc.empgui.heat",
        "sc.empgui.cool",
        "sc.empgui.mode",
        "sc.empgui.price",
        "sc.empgui.receiver",
        "sc.empgui.noreceiver",
        "sc.empgui.modes",
        "sc.empgui.settings",
        "sc.empgui.zone",
        "sc.empgui.zone.0",
        "sc.empgui.zone.1",
        "sc.empgui.zone.2",
        "sc.empgui.zone.3",
        "sc.empgui.recv.0",
        "sc.empgui.recv.1",
        "sc.empgui.recv.2",
        "sc.empgui.limit",
        "sc.empgui.limit.full",
        "sc.empgui.limit.pct",
        "sc.empgui.limit.vent",
        "sc.empgui.warn",
        "sc.empgui.modules",
        "sc.empgui.module.install",
        "sc.empgui.module.remove",
        "sc.empgui.module.none",
        "sc.empgui.target",
        "sc.empgui.target.none",
        "sc.empgui.target.suit",
        "sc.empgui.target.immune",
        "sc.empgui.target.charge",
        "sc.empgui.target.refuse",
        "sc.empgui.tip.point",
        "sc.empgui.tip.pulse",
        "sc.empgui.tip.siphon",
        "sc.armorgui.emp",
        "sc.armorgui.emp.suppressed",
        "sc.armorgui.emp.immune",
        "sc.armorgui.emp.normal",
        "sc.armorgui.emp.reboot",
        "sc.armorgui.emp.reboot.cd",
        "sc.armorgui.emp.mark",
        "key.sc.emp.point",
        "key.sc.emp.pulse",
        "key.sc.emp.siphon",
        "key.sc.emp.cancel",
        "key.sc.emp.reboot",
        "sc.emp.hud.charge",
        "sc.emp.hud.noreceiver",
        "sc.emp.hud.overheat",
        "sc.emp.hud.suppressed",
        "sc.emp.hud.boil",
        "sc.emp.hud.aimed",
        "sc.emp.hud.drain",
        "sc.emp.hud.target",
        "sc.emp.hud.received",
        "sc.emp.hud.throttled",
        "sc.emp.hud.vented",
        "sc.emp.siphon.throttled",
        "sc.emp.siphon.recovered",
        "sc.empgui.tip.siphon.rate",
        "sc.manual.emp.siphon.4",
        "sc.tooltip.emp.summary",
        "sc.tooltip.emp.state",
        "sc.tooltip.emp.statehot",
        "sc.emp.already",
        "sc.emp.overheat.next",
        "sc.emp.hud.overheat.next",
        "sc.emp.hud.overheat.warn",
        "sc.empgui.warn.tip",
        "sc.tooltip.emp.modules",
        "sc.tooltip.emp.nomodules",
        "sc.tooltip.emp.modes",
        "sc.tooltip.emp.line.point",
        "sc.tooltip.emp.line.pulse",
        "sc.tooltip.emp.line.siphon",
        "sc.tooltip.emp.off",
        "sc.tooltip.emp.table",
        "sc.tooltip.emp.tablerow",
        "sc.tooltip.emp.immunity",
        "sc.tooltip.emp.upgraded",
        "sc.tooltip.emp.howto",
        "sc.tooltip.emp.charge",
        "sc.tooltip.emp.recipe",
        "sc.tooltip.emp.upgrade",
        "sc.tooltip.emp.defense",
        "sc.tooltip.emp.module.capacity",
        "sc.tooltip.emp.module.focus",
        "sc.tooltip.emp.module.cooling",
        "sc.tooltip.emp.module.efficient",
        "sc.tooltip.emp.module.wide",
        "sc.tooltip.emp.module.howto",
        "sc.manual.emp.title",
        "sc.manual.emp.defense.title",
    };

    /**
     * Collects every required key, reports each one missing from en_US or ru_RU, and then compares
     * the two files in both directions.
     */
    private static void texts() {
        Map<String, String> en = SelfTestSC.langMap("en_US");
        Map<String, String> ru = SelfTestSC.langMap("ru_RU");
        StringBuilder missing = new StringBuilder();
        java.util.List<String> keys = new java.util.ArrayList<>(Arrays.asList(KEYS));
        for (EmpMode m : EmpMode.values()) {
            keys.add("sc.emp.mode." + m.key());
            keys.add("sc.emp.mode." + m.key() + ".desc");
        }
        for (EmpModule m : EmpModule.values()) {
            keys.add("item.siliconage.empModule." + m.key() + ".name");
            keys.add("sc.emp.module." + m.key() + ".desc");
            keys.add("sc.tooltip.emp.mod." + m.key());
        }
        // The refusal reasons 1..5.
        for (int i = 1; i <= 5; i++) {
            keys.add("sc.emp.refuse." + i);
        }
        for (String k : keys) {
            // The raw Map array lets one loop check both languages. The language label is chosen
            // by identity with en.
            for (Map<String, String> lang : new Map[] {en, ru}) {
                if (!lang.containsKey(k)) {
                    missing.append(' ').append(lang == en ? "en_US:" : "ru_RU:").append(k);
                }
            }
        }
        // And the same ПЭ-1 keys and argument counts both ways.
        StringBuilder diff = new StringBuilder();
        // Only keys with a ПЭ-1 prefix are compared. A key in one file but not the other is
        // reported from the side that has it. Argument counts are compared only on the en_US pass,
        // so each mismatch is reported once.
        for (Map<String, String> from : new Map[] {en, ru}) {
            Map<String, String> to = from == en ? ru : en;
            for (Map.Entry<String, String> e : from.entrySet()) {
                String k = e.getKey();
                if (!k.startsWith("sc.emp.") && !k.startsWith("sc.empgui.")
                    && !k.startsWith("sc.armorgui.emp") && !k.startsWith("sc.tooltip.emp.")
                    && !k.startsWith("sc.manual.emp.") && !k.startsWith("key.sc.emp.")
                    && !k.startsWith("item.siliconage.emp")) {
                    continue;
                }
                if (!to.containsKey(k)) {
                    diff.append(' ').append(from == en ? "only en_US:" : "only ru_RU:")
                        .append(k);
                    continue;
                }
                if (from == en && args(e.getValue()) != args(to.get(k))) {
                    diff.append(" args differ:").append(k);
                }
            }
        }
        // These keys need an exact argument count.
        String[][] argKeys = {
            {"sc.emp.already", "1"},
            {"sc.empgui.warn.tip", "1"},
            {"sc.emp.overheat.next", "0"},
            {"sc.emp.hud.overheat.next", "0"},
        };
        for (String[] ka : argKeys) {
            for (Map<String, String> lang : new Map[] {en, ru}) {
                String v = lang.get(ka[0]);
                if (v != null && args(v) != Integer.parseInt(ka[1])) {
                    diff.append(" args ").append(args(v)).append(" (want ").append(ka[1])
                        .append("):").append(lang == en ? "en_US:" : "ru_RU:").append(ka[0]);
                }
            }
        }
        // The message includes the total number of keys checked, along with any missing or
        // differing keys.
        check(missing.length() == 0 && diff.length() == 0, "texts: " + keys.size()
            + " ПЭ-1 keys in en_US and ru_RU, the same keys and arguments in both"
            + missing + diff);
    }

    /**
     * Counts %s and %d. "%%" is skipped as an escaped percent, and other conversions are not
     * counted. For example "%d%% of %s" gives 2. The loop stops one short of the end because a
     * trailing % has no conversion character.
     */
    private static int args(String v) {
        int n = 0;
        for (int i = 0; i + 1 < v.length(); i++) {
            if (v.charAt(i) != '%') {
                continue;
            }
            char c = v.charAt(i + 1);
            if (c == '%') {
                i++;
            } else if (c == 's' || c == 'd') {
                n++;
            }
        }
        return n;
    }

    /**
     * Scans the crafting list for a recipe that outputs the gun at meta 0, and for each module's
     * recipe by output meta. The meta is used as the module's ordinal, and metas out of range or
     * null outputs are skipped.
     */
    private static void recipes() {
        boolean gun = false;
        boolean[] mods = new boolean[EmpModule.values().length];
        for (Object o : net.minecraft.item.crafting.CraftingManager.func_77594_a()
            .func_77592_b()) {
            ItemStack out = ((net.minecraft.item.crafting.IRecipe) o).func_77571_b();
            if (out == null) {
                continue;
            }
            if (out.func_77973_b() == com.sc.init.ModItems.empGun && out.func_77960_j() == 0) {
                gun = true;
            } else if (out.func_77973_b() == com.sc.init.ModItems.empModule
                && out.func_77960_j() >= 0 && out.func_77960_j() < mods.length) {
                mods[out.func_77960_j()] = true;
            }
        }
        boolean upgrade = false;
        // An HV Upgrade Station recipe counts only if the same recipe has ПЭ-1 (meta 0) among its
        // inputs and ПЭ-1М (meta 1) among its outputs.
        for (MachineRecipe r
            : RecipeRegistry.recipesFor(MachineType.UPGRADE_STATION_HV)) {
            boolean in = false, outM = false;
            for (ItemStack s : r.inputs) {
                in |= s != null && s.func_77973_b() == com.sc.init.ModItems.empGun
                    && s.func_77960_j() == 0;
            }
            for (ItemStack s : r.outputs) {
                outM |= s != null && s.func_77973_b() == com.sc.init.ModItems.empGun
                    && s.func_77960_j() == 1;
            }
            upgrade |= in && outM;
        }
        // The message lists the keys of modules that have no crafting recipe.
        StringBuilder noMod = new StringBuilder();
        for (EmpModule m : EmpModule.values()) {
            if (!mods[m.ordinal()]) {
                noMod.append(' ').append(m.key());
            }
        }
        check(gun && noMod.length() == 0 && upgrade,
            "recipes: ПЭ-1 " + gun + ", every module" + (noMod.length() == 0 ? ""
            : " - missing" + noMod) + ", ПЭ-1 -> ПЭ-1М in the Upgrade Station (HV) " + upgrade);
    }

    /**
     * Both entries are looked up by id. The gun, the ПЭ-1М stack and a Wide module stack must all
     * resolve to the very same entry object, and that entry must sit in the armour chapter.
     */
    private static void handbook() {
        BookEntry gun = BookContent.byId("emp");
        BookEntry def = BookContent.byId("empdefense");
        // The gun, ПЭ-1М and a module all open the ПЭ-1 page.
        BookEntry byGun = BookContent.entryFor(new ItemStack(com.sc.init.ModItems.empGun));
        BookEntry byM = BookContent.entryFor(new ItemStack(com.sc.init.ModItems.empGun, 1, 1));
        BookEntry byModule = BookContent.entryFor(new ItemStack(com.sc.init.ModItems.empModule,
            1, EmpModule.WIDE.ordinal()));
        boolean ok = gun != null && def != null && gun.els.size() > 20 && def.els.size() > 6
            && gun.chapter == BookChapter.ARMOR
            && byGun == gun && byM == gun && byModule == gun;
        // The suppression table has a row per suit.
        boolean table = false;
        if (gun != null) {
            for (BookEl el : gun.els) {
                table |= el.kind == BookEl.Kind.TABLE
                    && el.rows.size() == ArmorSuit.values().length;
            }
        }
        // Called after every lookup in this group, whether or not the checks pass.
        BookContent.invalidate();
        check(ok && table, "handbook: «ПЭ-1» (" + (gun == null ? "missing" : gun.els.size()
            + " elements") + ", the suppression table by suit " + table + ") and «Защита от ЭМИ»"
            + " (" + (def == null ? "missing" : def.els.size() + " elements")
            + "), G on the gun / ПЭ-1М / a module");
    }

    /**
     * An absolute tolerance of 1e-4 suits the small values it compares here, from about 0.33 to
     * 6.67.
     */
    private static boolean near(float a, float b) {
        return Math.abs(a - b) < 1e-4F;
    }
}
