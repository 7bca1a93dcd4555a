package com.sc.compat;

import micdoodle8.mods.galacticraft.api.world.IAtmosphericGas;
import micdoodle8.mods.galacticraft.api.world.IGalacticraftWorldProvider;

import net.minecraft.world.WorldProvider;

/**
 * Isolation boundary for {@link IGalacticraftWorldProvider} calls, and the one place that decides
 * "this world has no breathable atmosphere".
 *
 * <p>A world provider that does <em>not</em> implement {@code IGalacticraftWorldProvider} returns
 * {@code false} ("can't claim airless"). Pure and idempotent.
 */
public final class GcWorldSC {

    private GcWorldSC() {}

    /**
     * {@code true} when {@code provider} is a Galacticraft world whose atmosphere offers nothing to
     * breathe: it reports no breathable atmosphere and no known gas answers
     * {@code isGasPresent(...) == true}. Non-Galacticraft providers, and any runtime failure of the API,
     * answer {@code false}.
     */
    public static boolean airless(WorldProvider provider) {
        // A null provider also fails this check, so it answers false without touching the API.
        if (!(provider instanceof IGalacticraftWorldProvider)) return false;
        try {
            IGalacticraftWorldProvider gp = (IGalacticraftWorldProvider) provider;
            // Both tests must come out negative to claim airless; a breathable report alone ends
            // the check before any gas is queried.
            if (gp.hasBreathableAtmosphere()) return false;
            // Any gas at all present means the world is not airless.
            for (IAtmosphericGas gas : IAtmosphericGas.values()) {
                if (gp.isGasPresent(gas)) return false;
            }
            return true;
        } catch (RuntimeException modDrift) {
            return false; // API mismatch: never claim airless
        }
    }
}
