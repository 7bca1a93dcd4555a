package com.sc.lore;

import java.util.Random;

/**
 * The twelve Journals and where they turn up. Sources: 0 Dead Node, 1 lithograph, 2 vault, 3 Sentinel,
 * 4 wreck, 5 signal cache, 6 the Warden's first kill. Journal n is item meta n - 1.
 */
public final class JournalSC {
    /** The journal numbers each source may give. */
    public static final int[][] POOLS = { { 1, 2 }, { 3, 4 }, { 5, 6 }, { 7, 8 }, { 9, 10 }, { 11 }, { 12 } };
    /** The chance each source gives one at all. */
    private static final float[] CHANCE = { 0.10F, 0.25F, 0.40F, 0.50F, 1.0F, 1.0F, 1.0F };

    private JournalSC() {}

    /** A journal number for one roll of the source, 0 for none. */
    public static int roll(int source, Random rand) {
        if (source < 0 || source >= POOLS.length || rand.nextFloat() >= CHANCE[source]) return 0;
        int[] pool = POOLS[source];
        return pool[rand.nextInt(pool.length)];
    }

    /** The chance of a journal from the source, 0..1. */
    public static float chance(int source) {
        return source >= 0 && source < CHANCE.length ? CHANCE[source] : 0F;
    }

    public static int metaOf(int number) {
        return number - 1;
    }

    public static int numberOf(int meta) {
        return meta + 1;
    }
}
