package com.sc.hazard;

import net.minecraft.world.World;

/**
 * Client-side mirror of the substrate-storm phase: wire-synced <b>state</b>
 * on transition edges, with clocks and fades computed purely client-side for
 * the sky/fog/HUD renderers.
 *
 * <p>Phases:
 * <ul>
 *   <li>{@link #CALM}: after leaving a phase the sky factor eases out over
 *       {@value #FADE_OUT_TICKS} ticks instead of hard-cutting.</li>
 *   <li>{@link #WARNING}: the sky factor rises across the warn window.</li>
 *   <li>{@link #STORM}: the sky factor holds at full.</li>
 * </ul>
 * Pulse surges are recorded by {@link #clientPulse} and read back through
 * {@link #clientSincePulse}.
 */
public final class StormStateSC {

    /**
     * These values match the 0/1/2 that phaseAt returns.
     */
    public static final int CALM = 0;
    public static final int WARNING = 1;
    public static final int STORM = 2;

    /** Ticks the sky takes to ease back to calm after the server side clears. */
    public static final int FADE_OUT_TICKS = 100;

    /**
     * Each field is volatile on its own. A reader on another thread can still see one field from a
     * new clientSet and another from an older one.
     */
    private static volatile int clientPhase = CALM;
    private static volatile long clientEndsAt;   // local world time
    private static volatile long clientSetAt;    // local world time
    /**
     * The sentinel sits half of Long.MIN_VALUE in the past. worldTime minus it stays a large
     * positive number without overflow, so it reads as "long ago".
     */
    private static volatile long clientPulseAt = Long.MIN_VALUE / 2;
    private static volatile long clientCalmSince = Long.MIN_VALUE / 2;
    private static volatile int clientWarnTicks = StormRulesSC.WARN_TICKS;

    /** The day-haze ease (separate from storm calm): the haze rises/lifts over
     *  this many ticks. */
    public static final int HAZE_FADE_TICKS = 200;
    private static volatile boolean clientHaze;
    private static volatile boolean clientEmission;
    private static volatile long clientHazeEndsAt;
    private static volatile long clientHazeSince = Long.MIN_VALUE / 2;
    private static volatile long clientEmissionEndsAt;

    private StormStateSC() {}

    /**
     * Record a phase from the wire. {@code warnTicks} is the current warning
     * window — the sky factor rises over exactly that span.
     */
    public static void clientSet(int phase, int ticksLeft, int warnTicks, long worldTime) {
        // Only a transition into CALM restamps the fade start, so repeated CALM syncs do not
        // restart the ease-out.
        if (clientPhase != CALM && phase == CALM) clientCalmSince = worldTime;
        clientPhase = phase;
        clientEndsAt = worldTime + Math.max(0, ticksLeft);
        clientSetAt = worldTime;
        // At least 1, because skyFactor divides by this value.
        clientWarnTicks = Math.max(1, warnTicks);
    }

    /** A pulse went out — flash + crackle cue (StormClientSC polls). */
    public static void clientPulse(long worldTime) {
        clientPulseAt = worldTime;
    }

    /** Sync the day-haze state; a change restarts the {@link #HAZE_FADE_TICKS} ease. */
    public static void clientHaze(boolean active, int ticksLeft, long worldTime) {
        // A repeated sync with an unchanged flag only refreshes the end time and does not restart
        // the ease.
        if (active != clientHaze) clientHazeSince = worldTime;
        clientHaze = active;
        clientHazeEndsAt = worldTime + Math.max(0, ticksLeft);
    }

    /** Sync the radiation emission state. */
    public static void clientEmission(boolean active, int ticksLeft, long worldTime) {
        clientEmission = active;
        clientEmissionEndsAt = worldTime + Math.max(0, ticksLeft);
    }

    /**
     * End times, clientSetAt and clientWarnTicks are left as they are. Every reader gates them on
     * the phase or flag being reset here. The far-past calm stamp means no fade-out follows a
     * reset.
     */
    public static void clientReset() {
        clientPhase = CALM;
        clientEndsAt = 0L;
        clientCalmSince = Long.MIN_VALUE / 2;
        clientPulseAt = Long.MIN_VALUE / 2;
        clientHaze = false;
        clientHazeSince = Long.MIN_VALUE / 2;
        clientEmission = false;
    }

    /** HAZE factor in [0,1] for fog thickening, eased over
     *  {@link #HAZE_FADE_TICKS} so the haze rises and lifts softly. */
    public static float hazeFactor(World world, float partialTicks) {
        if (world == null) return 0f;
        double since = world.func_82737_E() + partialTicks - clientHazeSince;
        // A stamp ahead of the world time snaps straight to the target value instead of producing
        // a negative ease.
        if (since < 0) return clientHaze ? 1f : 0f;
        double f = Math.min(1.0, since / (double) HAZE_FADE_TICKS);
        // With the sentinel stamp, since is huge and f is 1, so the result is 1 when active and 0
        // when inactive.
        return (float) (clientHaze ? f : (1.0 - f));
    }

    public static boolean clientEmission() { return clientEmission; }

    /** Ticks left on the synced haze window, 0 when no haze is active. */
    public static int clientHazeLeft(long worldTime) {
        return clientHaze ? (int) Math.max(0, clientHazeEndsAt - worldTime) : 0;
    }

    public static int clientEmissionLeft(long worldTime) {
        return clientEmission ? (int) Math.max(0, clientEmissionEndsAt - worldTime) : 0;
    }

    public static int clientPhase() { return clientPhase; }
    public static int clientTicksLeft(long worldTime) {
        return clientPhase == CALM ? 0 : (int) Math.max(0, clientEndsAt - worldTime);
    }
    /**
     * Stays hugely positive until the first pulse, so the `since < 10` checks fail.
     */
    public static long clientSincePulse(long worldTime) { return worldTime - clientPulseAt; }

    /**
     * Sky factor in [0,1] for ambient blending: 0 = calm sky, 1 = full storm.
     * WARNING eases up across the current {@code clientWarnTicks} window;
     * STORM holds 1; CALM eases down over {@link #FADE_OUT_TICKS} after
     * leaving a phase.
     */
    public static float skyFactor(World world, float partialTicks) {
        if (world == null) return 0f;
        double now = world.func_82737_E() + partialTicks;
        int phase = clientPhase;
        if (phase == STORM) return 1f;
        if (phase == WARNING) {
            // With a 600-tick warning and 150 ticks left, the result is 0.75. A ticksLeft longer
            // than the warning clamps to 0 until the remainder fits.
            double left = clientEndsAt - now;            // <= warnTicks during warn
            return (float) Math.max(0.0, Math.min(1.0, 1.0 - left / clientWarnTicks));
        }
        double since = now - clientCalmSince;
        // A negative since, when time is behind the stamp, is treated as calm.
        if (since < 0 || since >= FADE_OUT_TICKS) return 0f;
        return (float) (1.0 - since / FADE_OUT_TICKS);
    }
}
