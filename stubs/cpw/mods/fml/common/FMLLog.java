// Stand-in for cpw.mods.fml.common.FMLLog (Minecraft 1.7.10 / Forge): formats log lines and prints them to stdout.
package cpw.mods.fml.common;

import java.util.logging.Level;

public class FMLLog {
    public static void log(Level level, String format, Object... data) {
        String msg;
        try {
            msg = data == null || data.length == 0 ? format : String.format(format, data);
        } catch (RuntimeException e) {
            msg = format;
        }
        // Prints to standard output only, where FML passes the line to its logger and the logger's
        // configured outputs.
        System.out.println("[" + level.getName() + "] " + msg);
    }

    public static void log(Level level, Throwable ex, String format, Object... data) {
        log(level, format, data);
        if (ex != null) ex.printStackTrace(System.out);
    }

    public static void severe(String format, Object... data) {
        log(Level.SEVERE, format, data);
    }

    public static void warning(String format, Object... data) {
        log(Level.WARNING, format, data);
    }

    public static void info(String format, Object... data) {
        log(Level.INFO, format, data);
    }

    public static void fine(String format, Object... data) {
        log(Level.FINE, format, data);
    }
}
