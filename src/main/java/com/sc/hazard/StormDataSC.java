package com.sc.hazard;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

/**
 * Per-dimension weather state as world storage (survives reloads; we use
 * perWorldStorage, not mapStorage, so it is kept per world). Holds at most
 * one active storm plus a rolled-day marker so the daily chance is a roll,
 * not a re-roll.
 */
public class StormDataSC extends WorldSavedData {

    /**
     * Save key. Renaming it leaves existing saved weather behind.
     */
    public static final String NAME = "SCSi14Weather";

    /** Day on which a storm was last rolled (-1 = never). */
    public long rolledDay = -1L;
    /** [startAt,endAt) world times; endAt<=startAt means no active storm. */
    public long startAt, endAt;
    /** Next world time to emit a pulse. */
    public long nextPulseAt;
    public int pulses;
    /** Whether the storm was forced. */
    public boolean forced;

    /** Dim-wide electrical haze: which day was rolled (-1 = never)
     *  and the active [start,end) in world time. */
    public long hazeRolledDay = -1L;
    public long hazeStartAt, hazeEndAt;

    /** Object-emission window: week rolled + active span. */
    public long emissionRolledWeek = -1L;
    public long emissionStartAt, emissionEndAt;

    public StormDataSC(String name) { super(name); }

    /** Fetch or lazily create this world's storm record (server-side). */
    public static StormDataSC get(World world) {
        // Client worlds get null, so callers must check.
        if (world == null || world.field_72995_K || world.perWorldStorage == null) return null;
        StormDataSC d = (StormDataSC) world.perWorldStorage.func_75742_a(StormDataSC.class, NAME);
        if (d == null) {
            d = new StormDataSC(NAME);
            // Registered on creation so the record is saved even before it is first marked dirty.
            world.perWorldStorage.func_75745_a(NAME, d);
        }
        return d;
    }

    /**
     * A zeroed span (0,0) means no storm.
     */
    public boolean hasStorm() { return endAt > startAt; }
    public int phase(long worldTime) {
        return hasStorm() ? StormRulesSC.phaseAt(startAt, endAt, worldTime) : 0;
    }

    /** True when the dim-wide haze span covers now. */
    public boolean hazeAt(long worldTime) {
        // The span is half-open: worldTime == hazeEndAt is already outside it. An empty or
        // inverted span never matches.
        return hazeEndAt > hazeStartAt
            && worldTime >= hazeStartAt && worldTime < hazeEndAt;
    }

    /** True when the object-emission window covers now. */
    public boolean emissionAt(long worldTime) {
        return emissionEndAt > emissionStartAt
            && worldTime >= emissionStartAt && worldTime < emissionEndAt;
    }

    public void clearStorm() {
        // rolledDay is kept, so clearing a storm does not allow a second roll that day. Haze and
        // emission are untouched.
        startAt = endAt = nextPulseAt = 0L;
        pulses = 0;
        forced = false;
        func_76185_a();
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Missing roll markers load as -1 rather than 0, so an old save does not look rolled on
        // day 0.
        rolledDay = nbt.func_74764_b("Rolled") ? nbt.func_74763_f("Rolled") : -1L;
        startAt = nbt.func_74763_f("Start");
        endAt = nbt.func_74763_f("End");
        nextPulseAt = nbt.func_74763_f("Pulse");
        pulses = nbt.func_74762_e("Pulses");
        forced = nbt.func_74767_n("Forced");
        hazeRolledDay = nbt.func_74764_b("HazeRolled") ? nbt.func_74763_f("HazeRolled") : -1L;
        hazeStartAt = nbt.func_74763_f("HazeStart");
        hazeEndAt = nbt.func_74763_f("HazeEnd");
        emissionRolledWeek = nbt.func_74764_b("EmRolled") ? nbt.func_74763_f("EmRolled") : -1L;
        emissionStartAt = nbt.func_74763_f("EmStart");
        emissionEndAt = nbt.func_74763_f("EmEnd");
    }

    @Override
    public void func_76187_b(NBTTagCompound nbt) {
        // Keys must match those read in func_76184_a.
        nbt.func_74772_a("Rolled", rolledDay);
        nbt.func_74772_a("Start", startAt);
        nbt.func_74772_a("End", endAt);
        nbt.func_74772_a("Pulse", nextPulseAt);
        nbt.func_74768_a("Pulses", pulses);
        nbt.func_74757_a("Forced", forced);
        nbt.func_74772_a("HazeRolled", hazeRolledDay);
        nbt.func_74772_a("HazeStart", hazeStartAt);
        nbt.func_74772_a("HazeEnd", hazeEndAt);
        nbt.func_74772_a("EmRolled", emissionRolledWeek);
        nbt.func_74772_a("EmStart", emissionStartAt);
        nbt.func_74772_a("EmEnd", emissionEndAt);
    }
}
