package com.sc.emp;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Everything the EMP system remembers about one living thing. Most fields are deadlines rather than
 * countdowns, compared against the current time.
 */
public final class EmpStateSC {

    /** Per piece: the piece is suppressed while {@code until[piece] > now}. */
    public final long[] until = new long[4];

    /**
     * Per piece: once no longer suppressed, the piece is immune while {@code immuneUntil[piece] > now}.
     */
    public final long[] immuneUntil = new long[4];

    /** The heat multiplier last applied. */
    public int boilMul;

    /** The time at which {@link #boilMul} expires. */
    public long boilUntil;

    /** The time until which a siphon beam holds this target. */
    public long streamUntil;

    public int drainBy;

    /** The time of the last heat hit. */
    public long lastHeatHit;

    public long aimedUntil;

    public int aimedBy;

    /** The time before which a reboot is not ready. */
    public long rebootReadyAt;

    /** Whether a piece is suppressed at {@code now}. */
    public boolean suppressed(int piece, long now) {
        // An index outside 0–3 is never suppressed.
        return piece >= 0 && piece < 4 && until[piece] > now;
    }

    /** Whether a piece is immune at {@code now}. A suppressed piece is not counted as immune. */
    public boolean immune(int piece, long now) {
        return piece >= 0 && piece < 4 && immuneUntil[piece] > now && until[piece] <= now;
    }

    /** Whether any piece is suppressed at {@code now}. */
    public boolean anySuppressed(long now) {
        for (int i = 0; i < 4; i++) {
            if (until[i] > now) {
                return true;
            }
        }
        return false;
    }

    /** Whether any piece is immune at {@code now}. */
    public boolean anyImmune(long now) {
        for (int i = 0; i < 4; i++) {
            if (immuneUntil[i] > now && until[i] <= now) {
                return true;
            }
        }
        return false;
    }

    /** Whether a siphon beam holds this target at {@code now}. */
    public boolean streaming(long now) {
        return streamUntil > now;
    }

    /** The current heat multiplier at {@code now}; 1 when none is active. */
    public int boilMulAt(long now) {
        // A multiplier of 1 or less, or one past its deadline, reads as 1. For example, boilMul 3
        // with boilUntil 500 gives 3 at 499 and 1 at 500.
        return boilUntil > now && boilMul > 1 ? boilMul : 1;
    }

    /**
     * Whether this state carries nothing worth keeping at {@code now}: every deadline has passed and
     * the last heat hit is at least 400 ticks old.
     */
    public boolean idle(long now) {
        // A lastHeatHit of 0 means no hit was recorded. A hit at 1000 makes the state idle from
        // 1400, once all deadlines have passed.
        return !anySuppressed(now) && !anyImmune(now) && boilUntil <= now && streamUntil <= now
                && aimedUntil <= now && rebootReadyAt <= now
                && (lastHeatHit == 0L || now - lastHeatHit >= 400L);
    }

    /** Write the state out. */
    public NBTTagCompound write() {
        NBTTagCompound t = new NBTTagCompound();
        for (int i = 0; i < 4; i++) {
            // These short keys must match the ones in read(); renaming one drops that value from
            // saved states.
            t.func_74772_a("u" + i, until[i]);
            t.func_74772_a("i" + i, immuneUntil[i]);
        }
        t.func_74768_a("bm", boilMul);
        t.func_74772_a("bu", boilUntil);
        t.func_74772_a("su", streamUntil);
        t.func_74768_a("db", drainBy);
        t.func_74772_a("lh", lastHeatHit);
        t.func_74772_a("au", aimedUntil);
        t.func_74768_a("ab", aimedBy);
        t.func_74772_a("rr", rebootReadyAt);
        return t;
    }

    /** Read a state back; a {@code null} tag gives an empty state. */
    public static EmpStateSC read(NBTTagCompound t) {
        EmpStateSC s = new EmpStateSC();
        if (t == null) {
            return s;
        }
        // Keys absent from the tag read back as zero, which leaves every deadline already passed.
        for (int i = 0; i < 4; i++) {
            s.until[i] = t.func_74763_f("u" + i);
            s.immuneUntil[i] = t.func_74763_f("i" + i);
        }
        s.boilMul = t.func_74762_e("bm");
        s.boilUntil = t.func_74763_f("bu");
        s.streamUntil = t.func_74763_f("su");
        s.drainBy = t.func_74762_e("db");
        s.lastHeatHit = t.func_74763_f("lh");
        s.aimedUntil = t.func_74763_f("au");
        s.aimedBy = t.func_74762_e("ab");
        s.rebootReadyAt = t.func_74763_f("rr");
        return s;
    }

    /** A deep copy, through the NBT form. */
    public EmpStateSC copy() {
        // Only fields written by write() survive a copy, so a new field needs a key in both
        // write() and read().
        return read(write());
    }
}
