package com.sc.dim;

import com.sc.ruin.RuinLayoutSC;
import com.sc.ruin.StructureRuinStartSC;
import com.sc.settle.gen.SettlementLayoutSC;

import cpw.mods.fml.common.FMLLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;
import net.minecraft.world.WorldServer;

/**
 * The kind of every cell of a 256-block chessboard. The kind is a pure function
 * {@code (seed, cx, cz)} -> kind, remembered per world in {@code SCSi14Cells.dat} (a
 * {@code WorldSavedData} in the save's {@code data/} directory) once it is first decided.
 *
 * <p>A cell whose inner ground was already explored when it is first decided is kept as a legacy
 * cell: it stays surface ground instead of taking its rolled kind.
 */
public final class SubstrateCellsSC {

    /** A cell's side: 256 blocks. */
    public static final int CELL = 256;
    /** The margin inside a cell; only ground beyond it takes the cell's kind. */
    public static final int INNER_MARGIN = 40;

    /** Roll shares (percent) of the cell kinds and the minimum distance from the origin for rifts. */
    public static final int RIFT_PCT = 8;
    public static final int RIDGES_PCT = 30;
    public static final int OXIDE_PCT = 25;
    public static final int RIFT_MIN_DIST = 1500;
    /** Cells within this ring around the origin stay surface. */
    public static final int SPAWN_RING = 1;

    /** The name of the saved data of the kinds. */
    public static final String DATA = "SCSi14Cells";
    /** The high bit of the stored number marks a legacy cell; the kind sits in the low seven bits. */
    public static final int LEGACY = 0x80;

    /** The salt that separates the chessboard's own hash from other streams of the seed. */
    private static final long SALT = 0xCE115F04L;

    /**
     * Cache of pure kinds for one seed at a time, keyed by key(cx, cz); a seed change empties it
     * before any lookup.
     */
    private static final Map<Long, Integer> PURE = new HashMap<Long, Integer>();
    private static long pureSeed;
    /** The size above which the cache of pure kinds is cleared. */
    private static final int PURE_MAX = 16384;

    private SubstrateCellsSC() {
    }

    /** The cell index belonging to a coordinate. */
    public static int cellOf(int coord) {
        // Arithmetic shift floors toward negative infinity, so 255 -> 0, 256 -> 1, -1 -> -1 and
        // -257 -> -2, matching CELL = 256.
        return coord >> 8;
    }

    /** The map key of a cell. */
    public static long key(int cellX, int cellZ) {
        // Masking cellZ keeps a negative z from sign-extending over x: (1, -1) ->
        // 0x00000001FFFFFFFF.
        return ((long) cellX << 32) | (cellZ & 0xFFFFFFFFL);
    }

    /** Whether a column stands inside its cell's own ground. */
    public static boolean inner(int x, int z) {
        return SubstrateTerrainSC.distanceToLine(x) > INNER_MARGIN
            && SubstrateTerrainSC.distanceToLine(z) > INNER_MARGIN;
    }

    /**
     * Whether a chunk touches the inner region of its cell anywhere. A cell spans 16 chunks, so the
     * chunk's position in its cell is the chunk coordinate modulo 16.
     */
    public static boolean chunkHasInner(int chunkX, int chunkZ) {
        // & 15 also gives the in-cell position for negative chunks: chunk -1 -> 15, px 240.
        int px = (chunkX & 15) << 4;
        int pz = (chunkZ & 15) << 4;
        int lo = INNER_MARGIN + 1;
        int hi = CELL - INNER_MARGIN - 1;
        // With lo 41 and hi 215, chunks 3 to 13 of each axis touch inner ground: px 32 reaches 47
        // >= 41, px 224 > 215 does not.
        return px + 15 >= lo && px <= hi && pz + 15 >= lo && pz <= hi;
    }

    /**
     * The effective kind of a column: the canyon belt beats every cell, otherwise the cell's kind on
     * inner ground and surface at the margins.
     */
    public static int columnKind(int cellKind, int x, int z) {
        if (SubstrateTerrainSC.inCanyonBelt(x, z)) {
            return 1;
        }
        return inner(x, z) ? cellKind : 0;
    }

    /** The pure kind of a cell from the seed, cached. */
    public static int pureKind(long seed, int cx, int cz) {
        Long key = key(cx, cz);
        synchronized (PURE) {
            // Clearing on size keeps the map bounded; clearing on seed keeps kinds of one world
            // out of another.
            if (pureSeed != seed || PURE.size() > PURE_MAX) {
                PURE.clear();
                pureSeed = seed;
            }
            Integer cached = PURE.get(key);
            if (cached != null) {
                return cached;
            }
        }

        // Computed outside the lock so a slow roll does not block other threads; two threads may
        // compute the same cell, which is harmless because the result depends only on the
        // arguments.
        int value = computeKind(seed, cx, cz);
        synchronized (PURE) {
            // If the seed changed meanwhile, the value belongs to the old seed and must not enter
            // the new seed's cache.
            if (pureSeed == seed) {
                PURE.put(key, value);
            }
        }
        return value;
    }

    /**
     * The roll of a cell. The cells around the origin and cells holding a settlement or a ruin stay
     * surface; rifts only come far from the origin.
     */
    private static int computeKind(long seed, int cx, int cz) {
        if (Math.abs(cx) <= 1 && Math.abs(cz) <= 1) {
            return 0;
        }
        // Settlement sites are laid out per 2x2 block of cells; only the cell holding the site's
        // own point is kept surface.
        SettlementLayoutSC.Site site = SettlementLayoutSC.site(seed, cx >> 1, cz >> 1);
        if (site != null && (site.x >> 8) == cx && (site.z >> 8) == cz) {
            return 0;
        }
        if (RuinLayoutSC.lithoSite(seed, cx, cz) != null) {
            return 0;
        }

        // The seed is salted so this roll does not repeat a roll other code makes with mix on the
        // same seed and cell.
        long mixed = SubstrateTerrainSC.mix(seed ^ SALT, cx, cz);
        int pick = SubstrateTerrainSC.pick(mixed, 100);

        // Distance of the cell from the origin decides whether a rift may be rolled.
        double wx = cx * CELL + CELL / 2 - 128;
        double wz = cz * CELL + CELL / 2 - 128;
        // Squared distances avoid a square root. Where rifts are allowed, 8% are rifts and the
        // rest roll again.
        if (wx * wx + wz * wz >= (double) RIFT_MIN_DIST * RIFT_MIN_DIST && pick < RIFT_PCT) {
            return 4;
        }

        // A second, independent pick, so ridges take 30% and oxide 25% of the cells not made
        // rifts.
        pick = SubstrateTerrainSC.pick(SubstrateTerrainSC.mix(mixed, 1L, 0L), 100);
        if (pick < RIDGES_PCT) {
            return 2;
        }
        if (pick < RIDGES_PCT + OXIDE_PCT) {
            return 3;
        }
        return 0;
    }

    /** The kind of a column from the seed alone, without the world's memory. */
    public static int biomeKindPure(long seed, int x, int z) {
        if (!SubstrateTerrainSC.inCanyonBelt(x, z) && inner(x, z)) {
            return pureKind(seed, cellOf(x), cellOf(z));
        }
        return columnKind(0, x, z);
    }

    /**
     * The remembered kind of a cell in a world, with the legacy bit masked out. On a client, without
     * a world or without a saved-data storage the pure kind.
     */
    public static int cellKind(World world, int cx, int cz) {
        long seed = world == null ? 0L : world.func_72905_C();
        // Clients and worlds without storage get the pure kind and record nothing.
        if (world == null || world.field_72995_K || !(world instanceof WorldServer) || world.perWorldStorage == null) {
            return pureKind(seed, cx, cz);
        }
        int pure = pureKind(seed, cx, cz);
        // A surface cell keeps no record.
        if (pure == 0) {
            return pure;
        }
        Data data = data(world);
        Long key = key(cx, cz);
        Integer stored = data.kinds.get(key);
        if (stored != null) {
            return stored & ~LEGACY;
        }

        // The inner region of the cell.
        int minX = cx * CELL + INNER_MARGIN + 1;
        int minZ = cz * CELL + INNER_MARGIN + 1;
        int maxX = cx * CELL + CELL - INNER_MARGIN - 1;
        int maxZ = cz * CELL + CELL - INNER_MARGIN - 1;
        int kind = pure;

        // Ground that was explored before stays surface and is marked legacy.
        if (StructureRuinStartSC.explored(world, minX, minZ, maxX, maxZ)) {
            // The stored number is the legacy bit alone, which masks to kind 0, surface.
            kind = LEGACY;
            FMLLog.info("[Silicon Age] Si-14 Substrate: cell %d %d stays the Silicon Plateaus (it would be the %s) - its ground was explored before (world of 0.2.1 or older)",
                cx, cz, BiomeSubstrateSC.NAMES[pure]);
        }

        // Stored, marked dirty and written at once, so the decision is on disk before the world's
        // next save.
        data.kinds.put(key, kind);
        data.func_76185_a();
        saveCellsNow((WorldServer) world, data);
        return kind & ~LEGACY;
    }

    /**
     * Writes the memory of the kinds to disk immediately instead of leaving it to the world's next
     * save. The file is written under a temporary name and renamed over the target; if that fails, the
     * target is written directly. Errors are logged and leave the data to the next save.
     */
    private static void saveCellsNow(WorldServer world, Data data) {
        try {
            File dir = new File(world.getChunkSaveLocation(), "data");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File file = new File(dir, DATA + ".dat");
            File tmp = new File(dir, DATA + ".dat.tmp");

            // The compound is wrapped under "data", the layout in which saved-data files are read
            // back.
            NBTTagCompound inner = new NBTTagCompound();
            data.func_76187_b(inner);
            NBTTagCompound nbt = new NBTTagCompound();
            nbt.func_74782_a("data", inner);

            write(nbt, tmp);
            // renameTo can fail while the target exists, so the target is deleted and the rename
            // tried again.
            if (!tmp.renameTo(file)) {
                if ((!file.exists() || file.delete()) && tmp.renameTo(file)) {
                    // Stored as the new file.
                } else {
                    // Renaming failed: write the target directly.
                    write(nbt, file);
                    tmp.delete();
                }
            }

            // The file on disk is current; the data no longer needs saving.
            data.func_76186_a(false);
        } catch (Exception e) {
            FMLLog.warning("[Silicon Age] Si-14 Substrate: could not write %s.dat now (%s) - it is written with the world's next save",
                DATA, e);
        }
    }

    /**
     * The stream is closed in finally so a failed write does not leave the file open.
     */
    private static void write(NBTTagCompound nbt, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            CompressedStreamTools.func_74799_a(nbt, out);
        } finally {
            out.close();
        }
    }

    /** The kind of a column: the remembered cell kind on inner ground, otherwise the column's own kind. */
    public static int biomeKind(World world, int x, int z) {
        if (SubstrateTerrainSC.inCanyonBelt(x, z) || !inner(x, z)) {
            return columnKind(0, x, z);
        }
        return cellKind(world, cellOf(x), cellOf(z));
    }

    /**
     * Whether a cell is legacy ground. Read from the saved data without deciding a cell that is not yet
     * decided.
     */
    public static boolean legacy(World world, int cx, int cz) {
        // An undecided cell reads as not legacy; nothing is decided here.
        if (world == null || world.field_72995_K || world.perWorldStorage == null) {
            return false;
        }
        Integer stored = data(world).kinds.get(key(cx, cz));
        return stored != null && (stored & LEGACY) != 0;
    }

    /** Forgets the remembered kind of a cell, so it is decided anew. */
    public static void forget(World world, int cx, int cz) {
        if (world == null || world.field_72995_K || world.perWorldStorage == null) {
            return;
        }
        Data data = data(world);
        // Only a real removal marks the data dirty; it is written with the world's next save, not
        // at once.
        if (data.kinds.remove(key(cx, cz)) != null) {
            data.func_76185_a();
        }
    }

    /** Clears the cache of pure kinds. */
    public static void clearAll() {
        synchronized (PURE) {
            PURE.clear();
        }
    }

    private static Data data(World world) {
        // Loads the data or creates and registers it, so the world saves it from then on.
        Data data = (Data) world.perWorldStorage.func_75742_a(Data.class, DATA);
        if (data == null) {
            data = new Data(DATA);
            world.perWorldStorage.func_75745_a(DATA, data);
        }
        return data;
    }

    /** The memory of the cell kinds: cell key -> legacy bit plus kind. */
    public static final class Data extends WorldSavedData {

        final Map<Long, Integer> kinds = new HashMap<Long, Integer>();

        public Data(String name) {
            super(name);
        }

        @Override
        public void func_76184_a(NBTTagCompound nbt) {
            // Cleared first so a reload does not keep entries absent from the file.
            this.kinds.clear();
            NBTTagList list = nbt.func_150295_c("Cells", 10);
            for (int i = 0; i < list.func_74745_c(); i++) {
                NBTTagCompound entry = list.func_150305_b(i);
                // & 0xFF restores the legacy bit: the stored byte -128 reads back as 128, not as a
                // negative kind.
                this.kinds.put(key(entry.func_74762_e("X"), entry.func_74762_e("Z")),
                    entry.func_74771_c("K") & 0xFF);
            }
        }

        @Override
        public void func_76187_b(NBTTagCompound nbt) {
            NBTTagList list = new NBTTagList();
            for (Map.Entry<Long, Integer> entry : this.kinds.entrySet()) {
                NBTTagCompound tag = new NBTTagCompound();
                long key = entry.getKey();
                // key >> 32 gives cellX and the low 32 bits give cellZ, undoing key().
                tag.func_74768_a("X", (int) (key >> 32));
                tag.func_74768_a("Z", (int) key);
                // Values up to 0xFF fit the byte; the legacy bit makes it negative, which reading
                // undoes.
                tag.func_74774_a("K", (byte) (int) entry.getValue());
                list.func_74742_a(tag);
            }
            nbt.func_74782_a("Cells", list);
        }
    }
}
