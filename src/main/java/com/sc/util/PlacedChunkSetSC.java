/*
 * A set of non-negative int keys, each packing a block position inside one chunk column, stored in
 * an open-addressed int table with linear probing. The table length stays a power of two and grows
 * once more than half full, so every probe run ends at an EMPTY slot. Removal reinserts the rest
 * of the run to keep lookups correct.
 */
package com.sc.util;

import java.util.Arrays;

public final class PlacedChunkSetSC {
    private static final int EMPTY = -1;
    private int[] table = newTable(16);
    private int size;

    public static int key(int x, int y, int z) {
        // Only the low 4 bits of x and z are kept, and y must be in 0..4095; any other y gives -1,
        // which add and contains reject. For example, (17, 64, 3) gives 1 | 48 | 16384 = 16433,
        // and every key is below 1 << 20.
        return y < 0 || y > 4095 ? -1 : (x & 0xF) | ((z & 0xF) << 4) | (y << 8);
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public boolean contains(int key) {
        return key >= 0 && table[slot(key)] == key;
    }

    public boolean add(int key) {
        if (key < 0) {
            return false;
        }

        // slot returns either the key's own slot or the first EMPTY in its run, so one call serves
        // both lookup and insert.
        int index = slot(key);
        if (table[index] == key) {
            return false;
        }

        table[index] = key;
        size++;
        // For example, with 16 slots the ninth key triggers growth to 32.
        if (size * 2 > table.length) {
            grow();
        }

        return true;
    }

    public boolean remove(int key) {
        if (key < 0) {
            return false;
        }

        int mask = table.length - 1;
        int index = slot(key);
        if (table[index] != key) {
            return false;
        }

        table[index] = EMPTY;
        size--;

        // Reinsert the rest of the probe run so later lookups don't stop at the hole.
        for (int next = (index + 1) & mask; table[next] != EMPTY; next = (next + 1) & mask) {
            int moved = table[next];
            table[next] = EMPTY;
            table[slot(moved)] = moved;
        }

        return true;
    }

    /**
     * Order follows table position, not insertion order.
     */
    public int[] toArray() {
        int[] result = new int[size];
        int written = 0;
        for (int value : table) {
            if (value != EMPTY) {
                result[written++] = value;
            }
        }

        return result;
    }

    public static PlacedChunkSetSC fromArray(int[] values) {
        PlacedChunkSetSC set = new PlacedChunkSetSC();
        if (values == null) {
            return set;
        }

        for (int value : values) {
            // Values outside the range that key can produce are skipped.
            if (value >= 0 && value < 1 << 20) {
                set.add(value);
            }
        }

        return set;
    }

    private int slot(int key) {
        int mask = table.length - 1;
        int index = mix(key) & mask;
        while (table[index] != EMPTY && table[index] != key) {
            index = (index + 1) & mask;
        }

        return index;
    }

    private static int mix(int key) {
        // Multiplying, then folding the high half into the low half, lets the mask in slot use
        // bits from the whole key.
        int hash = key * -1640531527;
        return hash ^ (hash >>> 16);
    }

    private void grow() {
        int[] old = table;
        table = newTable(old.length * 2);
        for (int value : old) {
            if (value != EMPTY) {
                table[slot(value)] = value;
            }
        }
    }

    private static int[] newTable(int length) {
        int[] result = new int[length];
        Arrays.fill(result, EMPTY);
        return result;
    }
}
