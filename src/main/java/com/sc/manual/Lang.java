package com.sc.manual;

import net.minecraft.util.StatCollector;

/** The mod's translations through the host's lang files. */
public final class Lang {
    private Lang() {}

    /** The key's text, formatted with the args; the key itself when no lang file has it. */
    public static String tr(String key, Object... args) {
        return args == null || args.length == 0 ? StatCollector.func_74838_a(key) : StatCollector.func_74837_a(key, args);
    }

    /** The key's text, or the fallback when no lang file has the key. */
    public static String trOr(String key, String fallback) {
        return StatCollector.func_94522_b(key) ? StatCollector.func_74838_a(key) : fallback;
    }
}
