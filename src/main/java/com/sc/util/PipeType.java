package com.sc.util;

/** Pipe grades; the ordinal is the pipe item's meta. Throughput in mB a tick. */
public enum PipeType {
    STEEL(100, false), TITANIUM(400, false), PTFE(200, true);

    public final int throughput;
    /** Carries corrosive fluids without damage. */
    public final boolean chemicallyResistant;

    PipeType(int throughput, boolean chemicallyResistant) {
        this.throughput = throughput;
        this.chemicallyResistant = chemicallyResistant;
    }
}
