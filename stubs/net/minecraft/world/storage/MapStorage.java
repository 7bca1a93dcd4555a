// Stand-in for net.minecraft.world.storage.MapStorage (Minecraft 1.7.10 / Forge): loads and saves WorldSavedData under a data folder.
package net.minecraft.world.storage;

import java.io.*;
import java.util.*;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldSavedData;

public class MapStorage {
    private final File dataDir;
    private final Map<String, WorldSavedData> loaded = new LinkedHashMap<>();

    public MapStorage(File dataDir) {
        this.dataDir = dataDir;
    }

    public MapStorage(ISaveHandler h) {
        this(h == null ? null : new File(h.func_75765_b(), "data"));
    }

    public File dataDirStandIn() { return dataDir; }

    public WorldSavedData func_75742_a(Class<? extends WorldSavedData> c, String name) {
        WorldSavedData d = loaded.get(name);
        if (d != null) return d;
        File f = dataDir == null ? null : new File(dataDir, name + ".dat");
        if (f == null || !f.isFile()) return null;
        try (InputStream in = new FileInputStream(f)) {
            NBTTagCompound root = CompressedStreamTools.func_74796_a(in);
            d = c.getConstructor(String.class).newInstance(name);
            d.func_76184_a(root.func_74775_l("data"));
            loaded.put(name, d);
            return d;
        } catch (Exception e) {
            throw new RuntimeException("Could not load saved data " + f, e);
        }
    }

    public void func_75745_a(String name, WorldSavedData d) {
        if (d == null) throw new RuntimeException("Can't set null data");
        loaded.put(name, d);
    }

    public void func_75744_a() {
        for (WorldSavedData d : loaded.values()) if (d.func_76188_b()) save(d);
    }

    private void save(WorldSavedData d) {
        if (dataDir == null) return;
        try {
            dataDir.mkdirs();
            NBTTagCompound data = new NBTTagCompound(), root = new NBTTagCompound();
            d.func_76187_b(data);
            root.func_74782_a("data", data);
            File f = new File(dataDir, d.field_76190_i + ".dat"), tmp = new File(dataDir, d.field_76190_i + ".dat.tmp");
            try (OutputStream out = new FileOutputStream(tmp)) {
                CompressedStreamTools.func_74799_a(root, out);
            }
            java.nio.file.Files.move(tmp.toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            d.func_76186_a(false);
        } catch (IOException e) {
            throw new RuntimeException("Could not save data " + d.field_76190_i, e);
        }
    }

    /**
     * Always 0 in this stub; the game's version counts up per key and keeps the counters in
     * idcounts.dat.
     */
    public int func_75743_a(String key) {
        return 0;
    }
}
