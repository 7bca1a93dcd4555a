package com.sc.settle;

import java.util.Random;

/** Settlement sizes: dome radius, tuners, guards and the chiefs each size gets; EMBASSY is the Overworld's. */
public enum SettlementSizeSC {
    OUTPOST("outpost", 24, 24, 3, 5, 2, 0, 0, false, false),
    SETTLEMENT("settlement", 40, 40, 8, 12, 3, 2, 30, false, true),
    CITY("city", 56, 64, 15, 20, 4, 3, 100, true, true),
    EMBASSY("embassy", 88, 96, 18, 22, 6, 4, 100, true, true);

    public final String key;
    public final int radiusMin, radiusMax, tunersMin, tunersMax, sentries, seniors, captainPct;
    public final boolean commandant, dock;

    SettlementSizeSC(String key, int radiusMin, int radiusMax, int tunersMin, int tunersMax, int sentries,
            int seniors, int captainPct, boolean commandant, boolean dock) {
        this.key = key;
        this.radiusMin = radiusMin;
        this.radiusMax = radiusMax;
        this.tunersMin = tunersMin;
        this.tunersMax = tunersMax;
        this.sentries = sentries;
        this.seniors = seniors;
        this.captainPct = captainPct;
        this.commandant = commandant;
        this.dock = dock;
    }

    /** The dome radius a site's seed gives, within radiusMin..radiusMax. */
    public int radius(long seed) {
        return radiusMin + new Random(seed ^ 0x5EED5A1DL).nextInt(radiusMax - radiusMin + 1);
    }

    /** Whether a site's seed gives it a Captain ({@link #captainPct} percent of sites). */
    public boolean captain(long seed) {
        return captainPct >= 100 || captainPct > 0 && new Random(seed ^ 0xCA97A1DL).nextInt(100) < captainPct;
    }

    /** Sentries and senior wardens together. */
    public int guards() {
        return sentries + seniors;
    }

    public String langKey() {
        return "sc.settle.size." + key;
    }

    /** Sizes built in the Substrate (all but the embassy). */
    public boolean substrate() {
        return this != EMBASSY;
    }

    /** The size for a stored ordinal; out of range gives OUTPOST. */
    public static SettlementSizeSC of(int ordinal) {
        SettlementSizeSC[] v = values();
        return ordinal >= 0 && ordinal < v.length ? v[ordinal] : OUTPOST;
    }
}
