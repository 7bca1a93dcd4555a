/*
 * Collects packed block positions in a set, so a repeated position is kept once, and hands them
 * out as an array in the order each was first added.
 */
package com.sc.util;

import java.util.LinkedHashSet;
import java.util.Set;

/** The set of packed block positions of the legacy placed-block record. */
public final class PlacedRecordSC {
    private final Set<Long> positions = new LinkedHashSet<Long>();

    public int size() {
        return positions.size();
    }

    public void add(long p) {
        positions.add(p);
    }

    public long[] toArray() {
        long[] out = new long[positions.size()];
        int i = 0;
        for (long p : positions) out[i++] = p;
        return out;
    }

    public void clear() {
        positions.clear();
    }
}
