package com.sc.settle.caravan;

import java.util.Random;

/** The caravans' calendar and odds: every other day in a morning window, a 40% ambush, its size. */
public final class CaravanRulesSC {

    /** The day-time window a caravan may set out in (world time of day). */
    private static final long FROM = 1000L, TO = 9000L;
    private static final int AMBUSH_PCT = 40;
    private static final int AMBUSH_BASE = 3, AMBUSH_PER_PLAYER = 2, AMBUSH_MAX = 9;

    private CaravanRulesSC() {}

    /** The armModWide deal, stored as its grant day + 3, is open for three days unless spent. */
    public static boolean dealOpen(long lastOpenDay, boolean used, long today) {
        return !used && today < lastOpenDay && today >= lastOpenDay - 3;
    }

    /** Caravans travel every second day. */
    public static boolean caravanDay(long day) {
        return Math.floorMod(day, 2L) == 0;
    }

    /** Within the morning window. */
    public static boolean inWindow(long worldTime) {
        long t = Math.floorMod(worldTime, 24000L);
        return t >= FROM && t < TO;
    }

    /** Whether the day's caravan is ambushed (fixed per world and day). */
    public static boolean ambushRoll(long worldSeed, long day) {
        return new Random(worldSeed * 31L + day * 0x9E3779B97F4A7C15L).nextInt(100) < AMBUSH_PCT;
    }

    /** Ambushers for the players present: three, two more per extra player. */
    public static int ambushSize(int players) {
        return Math.min(AMBUSH_MAX, AMBUSH_BASE + AMBUSH_PER_PLAYER * Math.max(0, players - 1));
    }

    /** The ambush is beaten: the master lives and no ambusher is left. */
    public static boolean defended(boolean masterAlive, int ambushersLeft) {
        return masterAlive && ambushersLeft <= 0;
    }
}
