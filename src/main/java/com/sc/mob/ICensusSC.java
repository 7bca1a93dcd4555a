package com.sc.mob;

/** How a creature counts in the spawn director's census. */
public interface ICensusSC {
    /** Counts toward the caps at all. */
    boolean censusCounts();

    /** 0 plain, 1 or more the quantum family. */
    int censusTier();

    /** Counts as an elite. */
    boolean censusElite();
}
