package com.sc.mob;

import com.sc.dim.SubstrateSC;

import net.minecraft.entity.Entity;

/** Marks entities that spawned inside the substrate dimension, using the entity's persistent
 *  entity-data compound. */
public final class BornInSubstrateSC {

    /** Persistent entity-data key. */
    public static final String NBT = "scBornSi14";

    private BornInSubstrateSC() {}

    /** Mark {@code e} as born in the substrate. Server-side only, and only inside the substrate dimension. */
    public static void mark(Entity e) {
        // Null entity, no world, or a client world: nothing is written, so the mark only ever
        // comes from the server side.
        if (e == null || e.field_70170_p == null || e.field_70170_p.field_72995_K) return;
        if (!SubstrateSC.is(e.field_70170_p)) return;
        e.getEntityData().func_74757_a(NBT, true);
    }

    public static boolean isBorn(Entity e) {
        // An entity without the key reads as false, so unmarked and cleared entities look the
        // same.
        return e != null && e.getEntityData().func_74767_n(NBT);
    }

    /** Remove the mark. */
    public static void clear(Entity e) {
        if (e != null) e.getEntityData().func_82580_o(NBT);
    }
}
