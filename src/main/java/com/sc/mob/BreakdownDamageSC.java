package com.sc.mob;

import net.minecraft.entity.Entity;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;

/** Armour-bypassing damage dealt by an armour suit's breakdown, with its own damage types so it can be
 *  told apart from other sources. */
public final class BreakdownDamageSC {

    /** Type used when there is an attacker. */
    public static final String TYPE = "scBreakdown";
    /** No-attacker form, for a world source. */
    public static final String TYPE_WORLD = "scBreakdownWorld";

    /** Shared source for breakdown damage without an attacker; bypasses armour. */
    public static final DamageSource WORLD = new DamageSource(TYPE_WORLD).func_76348_h();

    private BreakdownDamageSC() {}

    public static DamageSource of(Entity attacker) {
        // A null attacker reuses the shared WORLD source instead of building a new one; both forms
        // bypass armour.
        return attacker == null ? WORLD : new EntityDamageSource(TYPE, attacker).func_76348_h();
    }

    public static boolean is(DamageSource src) {
        // Matches on the type string alone, so either form counts, whichever object carried it.
        return src != null && (TYPE.equals(src.field_76373_n) || TYPE_WORLD.equals(src.field_76373_n));
    }
}
