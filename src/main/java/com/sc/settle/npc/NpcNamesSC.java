package com.sc.settle.npc;

import java.util.Random;

import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IChatComponent;

/**
 * Element+number naming pool. Pure functions: a code carries its own meaning, so no lookup table
 * is needed to name an NPC.
 *
 * <p>Code 0 is the nameless state.
 */
public final class NpcNamesSC {
    private NpcNamesSC() {
    }

    /** One name per element, in pool order. */
    public static final String[] ELEMENTS = {
            "tantalum", "niobium", "hafnium", "germanium", "gallium", "indium",
            "tungsten", "zirconium", "titanium", "cobalt", "nickel", "platinum",
            "palladium", "iridium", "osmium", "rhenium", "molybdenum", "vanadium",
            "yttrium", "lanthanum", "cerium", "neodymium", "scandium", "bismuth",
            "selenium", "tellurium", "antimony", "beryllium", "lithium", "silicon"
    };

    /** Highest number handed out by {@link #random}. */
    public static final int MAX_NUMBER = 99;

    // == code bookkeeping ==========================================================================

    /** Element [0..N) + number [1..999] to a stable code (> 0), or 0 when out of range. */
    public static int code(int element, int number) {
        if (element < 0 || element >= ELEMENTS.length || number < 1 || number > 999) return 0;
        // For example, element 2 with number 7 gives code 3007.
        return (element + 1) * 1000 + number;   // thousands = element + 1, remainder = number
    }

    public static int element(int code) {
        int e = code / 1000 - 1;
        // Any code below 1000, including 0 and negatives, gives -1, as does an element past the
        // pool.
        return (code <= 0 || e < 0 || e >= ELEMENTS.length) ? -1 : e;
    }

    public static int number(int code) {
        // Invalid codes have number 0, so number() never reports a value for a nameless NPC.
        return element(code) < 0 ? 0 : code % 1000;
    }

    /** A fresh name from the pool. */
    public static int random(Random r) {
        // nextInt(99) gives 0 to 98, so random names use 1 to 99, even though codes allow up to
        // 999.
        return code(r.nextInt(ELEMENTS.length), 1 + r.nextInt(MAX_NUMBER));
    }

    // == canonical naming ==========================================================================

    /** The translated element name with its number; the "none" component for an invalid code. */
    public static IChatComponent name(int code) {
        int e = element(code);
        if (e < 0) return new ChatComponentTranslation("sc.settle.npcName.none");
        return new ChatComponentTranslation("sc.settle.npcName",
                new ChatComponentTranslation("sc.settle.element." + ELEMENTS[e]),
                String.valueOf(number(code)));
    }

}
