package com.sc.energy;

/** Generator kinds; the ordinal is the block meta (0-15 on the first generator block, the rest on the second). */
public enum GeneratorType {
    CREATIVE(Kind.CREATIVE), SOLAR_SI(Kind.SOLAR), SOLAR_GAAS(Kind.SOLAR), WIND_TURBINE(Kind.WIND),
    TOKAMAK(Kind.FUSION), EXO_REACTOR(Kind.EXO), SINGULAR_REACTOR(Kind.SINGULAR), DUAL_FLUID(Kind.DUAL_FLUID);

    /** Families; the reactor ones (FUSION, EXO, SINGULAR, DUAL_FLUID) are never traded. */
    public enum Kind { CREATIVE, SOLAR, WIND, FUSION, EXO, SINGULAR, DUAL_FLUID }

    public final Kind kind;

    GeneratorType(Kind kind) { this.kind = kind; }
}
