package com.sc.util;

import net.minecraft.entity.Entity;

/** Spreads per-entity periodic work over ticks. */
public final class TickClock {
    private TickClock() {}

    /** The entity's age plus its id, modulo {@code period}: 0 once every period ticks, at a different tick per entity. */
    public static int mod(Entity e, int period) {
        return (int) (((long) e.field_70173_aa + e.func_145782_y()) % period + period) % period;
    }
}
