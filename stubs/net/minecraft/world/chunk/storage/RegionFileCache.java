// Stand-in for net.minecraft.world.chunk.storage.RegionFileCache (Minecraft 1.7.10 / Forge): region folders under <dir>/region, cached.
package net.minecraft.world.chunk.storage;

import java.io.*;
import java.util.HashMap;
import java.util.Map;

public class RegionFileCache {
    private static final Map<File, RegionFile> field_76553_a = new HashMap<>();

    public static synchronized RegionFile func_76550_a(File dir, int cx, int cz) {
        File f = new File(new File(dir, "region"), "r." + (cx >> 5) + "." + (cz >> 5) + ".mca");
        // The real cache empties itself once it holds 256 region files. This one never evicts.
        return field_76553_a.computeIfAbsent(f, RegionFile::new);
    }

    public static synchronized void func_76551_a() { field_76553_a.clear(); }

    public static DataInputStream func_76549_c(File dir, int cx, int cz) {
        return func_76550_a(dir, cx, cz).func_76704_a(cx & 31, cz & 31);
    }

    public static DataOutputStream func_76552_d(File dir, int cx, int cz) {
        return func_76550_a(dir, cx, cz).func_76710_b(cx & 31, cz & 31);
    }
}
