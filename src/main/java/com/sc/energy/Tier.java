package com.sc.energy;

/** Voltage tiers of the mod's energy net: the packet size a face takes and the matching IC2 tier. */
public enum Tier {
    LV(32, 1), MV(128, 2), HV(512, 3);

    private final int voltage, ic2Tier;

    Tier(int voltage, int ic2Tier) {
        this.voltage = voltage;
        this.ic2Tier = ic2Tier;
    }

    /** Largest packet (EU) accepted or sent per tick at this tier. */
    public int getVoltage() { return voltage; }

    /** The IC2 tier number of the same voltage. */
    public int toIc2Tier() { return ic2Tier; }
}
