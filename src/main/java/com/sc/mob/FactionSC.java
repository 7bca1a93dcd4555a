package com.sc.mob;

import net.minecraft.entity.Entity;

/** Factions of the Substrate's creatures: "renegades", "shells", or "" for none. */
public final class FactionSC {

    private static final String RENEGADES = "renegades", SHELLS = "shells";

    private FactionSC() {}

    /** The faction a creature class has unless it says otherwise. */
    public static String defaultOf(Entity e) {
        if (e instanceof EntityMarauderSC || e instanceof EntityTrooperSC || e instanceof EntityJammerSC
                || e instanceof EntityExecutionerSC) return RENEGADES;
        if (e instanceof EntityLinemanSC || e instanceof EntityHollowShellSC || e instanceof EntityRepairDroneSC)
            return SHELLS;
        return "";
    }

    /** The entity's faction, "" for none or null. */
    public static String of(Entity e) {
        String f = e instanceof IFactionSC ? ((IFactionSC) e).faction() : null;
        return f == null ? "" : f;
    }

    /** Whether the entity belongs to the named (non-empty) faction. */
    public static boolean is(Entity e, String faction) {
        return faction != null && !faction.isEmpty() && faction.equals(of(e));
    }
}
