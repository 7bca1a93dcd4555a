package com.sc.dim;

import com.sc.ruin.VaultLayoutSC;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;

/**
 * The populate stage of the substrate world: wireweed and slate moss, geodes sealed in the rock, surface
 * vents and cracks, the glass at a rift cell's centre, and geysers and druse arrays on the rift's floating
 * islands.
 *
 * <p>Every feature is drawn through a per-chunk {@link Random} seeded from the world seed and the chunk, so
 * the result is the same for a given world. Coverage testing uses {@link ChunkProviderSubstrateSC#covered},
 * so nothing grows into the structures it covers.</p>
 */
public final class SubstrateWildGenSC {

    /** Wireweed attempts per chunk. */
    public static final int WIREWEED_TRIES = 6;

    /** Most slate-moss patches per chunk. */
    public static final int MOSS_MAX = 4;

    /** One chunk in this many gets a geode. */
    public static final int GEODE_CHANCE = 12;

    /** Lowest centre height of a geode. */
    public static final int GEODE_Y_MIN = 5;

    /** Highest centre height of a geode. */
    public static final int GEODE_Y_MAX = 18;

    /** Smallest geode radius, blocks. */
    public static final int GEODE_R_MIN = 3;
    /** Largest geode radius, blocks. */
    public static final int GEODE_R_MAX = 4;

    /** One chunk in this many tries a flush vent on kind-3 ground. */
    public static final int FUMAROLE_CHANCE = 3;

    /** One chunk in this many tries a vent standing on top of kind-3 ground. */
    public static final int RTG_CHANCE = 8;

    /** One chunk in this many tries a flush crack on a canyon floor, in a cave or on kind-3 ground. */
    public static final int CRACK_CHANCE = 40;

    /** Fewest geyser vents per island. */
    public static final int GEYSERS_MIN = 1;
    /** Most geyser vents per island. */
    public static final int GEYSERS_MAX = 2;

    /** Column draws per chunk when looking for slate-moss spots. */
    private static final int MOSS_TRIES = 10;

    /** The cave floor search stays above this height. */
    private static final int CAVE_MIN_Y = 12;

    /** How far down a cave floor search runs from its start. */
    private static final int CAVE_SCAN = 10;

    /** One island in this many grows a druse array. */
    private static final int ISLAND_DRUSE = 3;

    /** Shortest and tallest druse array. */
    private static final int ISLAND_DRUSE_MIN = 2, ISLAND_DRUSE_MAX = 6;

    /** Salt of this stage's per-chunk random. */
    private static final long SALT = 0x005C1F4A11DL;

    /** Keys of the per-island geyser and druse draws. */
    private static final long GEYSER_SALT = 7239140L, DRUSE_SALT = 884830L;

    /** Offsets to the four horizontal neighbours: east, west, south, north. */
    private static final int[] DX = {1, -1, 0, 0}, DZ = {0, 0, 1, -1};

    private SubstrateWildGenSC() {
    }

    /**
     * Decorates a populate window of the substrate. Skipped on the client and when the blocks it needs are
     * not registered.
     */
    public static void populate(World world, Random rand, int chunkX, int chunkZ) {
        if (world == null || world.field_72995_K || SubstrateBlocksSC.rock == null || SubstrateWildBlocksSC.vent == null) return;
        Window w = new Window(world, chunkX, chunkZ);
        // The rift step draws only from island hashes, never from r, so moving it does not shift
        // later draws; reordering flora, geode or vents, or adding a draw to one, moves every
        // later feature of the chunk.
        w.rift();
        w.flora();
        w.geode();
        w.vents();
    }

    /** A populate window: the 16x16 area offset by 8 from the chunk origin, with the features as methods over it. */
    private static final class Window {
        final World world;
        final long seed;
        final int x0, z0;
        final Random r;
        final ChunkProviderSubstrateSC gen;

        Window(World world, int chunkX, int chunkZ) {
            this.world = world;
            this.seed = world.func_72905_C();
            // Example: chunk (2, -1) gives x0 = 40, z0 = -8, so the window covers x 40..55 and z
            // -8..7.
            this.x0 = chunkX * 16 + 8;
            this.z0 = chunkZ * 16 + 8;
            // The passed-in random is not used; this one depends only on the world seed and the
            // chunk.
            this.r = new Random(SubstrateTerrainSC.mix(seed ^ SALT, chunkX, chunkZ));
            this.gen = ChunkProviderSubstrateSC.of(world);
        }

        /**
         * Upper bounds are exclusive: x0 + 16 lies outside.
         */
        boolean in(int x, int z) {
            return x >= x0 && x < x0 + 16 && z >= z0 && z < z0 + 16;
        }

        int kind(int x, int z) {
            return SubstrateCellsSC.biomeKind(world, x, z);
        }

        boolean covered(int x, int z, int margin) {
            // With no generator nothing counts as covered.
            return gen != null && gen.covered(x, z, margin);
        }

        int rx() {
            return x0 + r.nextInt(16);
        }

        int rz() {
            return z0 + r.nextInt(16);
        }

        // ---- The rift ----

        /**
         * Decorates every rift cell (kind 4) whose inner square this window meets, where the world's cell
         * kind agrees with the pure one.
         */
        void rift() {
            // Cells are 256 blocks and the shift floors negative coordinates; a window spans two
            // cells on an axis only where it crosses a cell edge, e.g. x0 = 248 gives cells 0 and
            // 1.
            for (int cx = x0 >> 8; cx <= (x0 + 15) >> 8; cx++) {
                for (int cz = z0 >> 8; cz <= (z0 + 15) >> 8; cz++) {
                    if (SubstrateCellsSC.pureKind(seed, cx, cz) != 4 || !meetsInner(cx, cz)) continue;
                    if (SubstrateCellsSC.cellKind(world, cx, cz) != 4) continue;
                    riftCell(cx, cz);
                }
            }
        }

        /** Whether this window overlaps the cell's inner square, 41 blocks in from each edge. */
        boolean meetsInner(int cx, int cz) {
            // Both bounds sit 41 blocks from an edge (256 - 41 = 215) and are inclusive.
            int lo = 41, hi = 215;
            int ox = cx * 256, oz = cz * 256;
            return x0 + 15 >= ox + lo && x0 <= ox + hi && z0 + 15 >= oz + lo && z0 <= oz + hi;
        }

        void riftCell(int cx, int cz) {
            Block glass = SubstrateWildBlocksSC.glass;
            int ax = cx * 256 + 128;
            int az = cz * 256 + 128;
            // Only the window holding the centre column does this, so the glass is changed once.
            if (glass != null && in(ax, az)) {
                // Switch the meta-0 glass of the centre column to meta 1 and light it.
                for (int y = 3; y < 160; y++) {
                    // Only meta-0 glass is switched, so a meta-1 block is not lit again.
                    if (world.func_147439_a(ax, y, az) == glass && world.func_72805_g(ax, y, az) == 0) {
                        world.func_147465_d(ax, y, az, glass, 1, 2);
                        ChunkProviderSubstrateSC.glow(world, ax, y, az, 12);
                    }
                }
            }
            // Geysers and druse arrays on the cell's floating islands; each island's draws come from its own hash.
            List<Long> hashes = new ArrayList<Long>();
            int[][] islands = SubstrateWildTerrainSC.islandList(seed, cx, cz, hashes);
            for (int i = 0; i < islands.length; i++) {
                int[] island = islands[i]; // [0] x, [1] z, [3] radius
                // The hashes list is filled in step with the islands, so index i belongs to island
                // i.
                long hash = hashes.get(i);
                // Skip islands out of reach of this window.
                if (Math.abs(island[0] - (x0 + 8)) > island[3] + 10 || Math.abs(island[1] - (z0 + 8)) > island[3] + 10) continue;
                // Counts and spots come from the island hash, not r, so every window that reaches
                // the island agrees on them.
                int geysers = GEYSERS_MIN + SubstrateTerrainSC.pick(SubstrateTerrainSC.mix(hash, GEYSER_SALT, 0), GEYSERS_MAX - GEYSERS_MIN + 1);
                for (int k = 0; k < geysers; k++) {
                    int[] at = onIsland(island, hash, k);
                    // Only the window holding the spot places it, so each geyser is written once.
                    if (in(at[0], at[1])) islandTop(at[0], at[1], SubstrateWildBlocksSC.vent, 2);
                }
                if (SubstrateBlocksSC.druse != null && SubstrateTerrainSC.pick(SubstrateTerrainSC.mix(hash, DRUSE_SALT, 0), ISLAND_DRUSE) == 0) {
                    // Key 7 sits clear of the geyser keys 0 and 1, so the druse spot's draws
                    // differ from theirs.
                    int[] at = onIsland(island, hash, 7);
                    if (in(at[0], at[1])) islandDruse(at[0], at[1], ISLAND_DRUSE_MIN + SubstrateTerrainSC.pick(SubstrateTerrainSC.mix(hash, DRUSE_SALT, 1), ISLAND_DRUSE_MAX - ISLAND_DRUSE_MIN + 1));
                }
            }
        }

        /** A deterministic spot on an island within half its radius, keyed by k so the draws are independent. */
        int[] onIsland(int[] island, long hash, int k) {
            double angle = SubstrateTerrainSC.pick(SubstrateTerrainSC.mix(hash, k, 11), 628) / 100.0;
            // The bound stays at least 1 for islands of radius below 2.
            int dist = SubstrateTerrainSC.pick(SubstrateTerrainSC.mix(hash, k, 12), Math.max(1, island[3] / 2));
            return new int[]{island[0] + (int) Math.round(Math.cos(angle) * dist), island[1] + (int) Math.round(Math.sin(angle) * dist)};
        }

        /** Replaces an island's top rock with the given block where the space above it is clear. */
        void islandTop(int x, int z, Block block, int meta) {
            int[] span = SubstrateWildTerrainSC.islandAt(seed, x, z);
            if (span == null || span[1] >= 255) return;
            int y = span[1];
            if (world.func_147439_a(x, y, z) == SubstrateBlocksSC.rock && world.func_147437_c(x, y + 1, z)) world.func_147465_d(x, y, z, block, meta, 2);
        }

        /**
         * Stacks a lit druse column of the given height on an island's top rock, with the tip at the top;
         * only where the whole column is clear.
         */
        void islandDruse(int x, int z, int height) {
            int[] span = SubstrateWildTerrainSC.islandAt(seed, x, z);
            if (span == null || span[1] + height >= 255 || world.func_147439_a(x, span[1], z) != SubstrateBlocksSC.rock) return;
            // The whole column is checked before any block is set, so a blocked spot leaves no
            // partial column.
            for (int k = 1; k <= height; k++) if (!world.func_147437_c(x, span[1] + k, z)) return;
            for (int k = 1; k <= height; k++) {
                world.func_147465_d(x, span[1] + k, z, SubstrateBlocksSC.druse, k == height ? 1 : 0, 2);
                ChunkProviderSubstrateSC.glow(world, x, span[1] + k, z, 10);
            }
        }

        // ---- Wireweed and slate moss ----

        /** Grows wireweed on kind-0 and kind-2 ground, and lit slate moss on canyon floors and cave floors. */
        void flora() {
            Block flora = SubstrateWildBlocksSC.flora;
            if (flora == null) return;
            // Wireweed, sometimes with a second one on a neighbouring column.
            for (int t = 0; t < WIREWEED_TRIES; t++) {
                int x = rx(), z = rz(), k = kind(x, z);
                if (k != 0 && k != 2) continue;
                // The second draw happens only when the first plant took, so the draw count
                // follows the world's blocks.
                if (wireweed(flora, x, z) && r.nextBoolean()) {
                    int d = r.nextInt(4);
                    if (in(x + DX[d], z + DZ[d])) wireweed(flora, x + DX[d], z + DZ[d]);
                }
            }
            // Slate moss on canyon floors (kind 1) and cave floors (kind 2).
            int moss = 0;
            for (int t = 0; t < MOSS_TRIES && moss < MOSS_MAX; t++) {
                int x = rx(), z = rz(), k = kind(x, z), y = -1;
                if (k == 1) {
                    int floor = SubstrateTerrainSC.canyonFloorY(seed, x, z);
                    if (floor > 0 && world.func_147439_a(x, floor, z) == SubstrateBlocksSC.rock && world.func_147437_c(x, floor + 1, z)) y = floor + 1;
                } else if (k == 2) {
                    y = caveFloor(x, z);
                }
                // Moss keeps a one-block margin from covered areas; wireweed uses none.
                if (y <= 0 || y >= 255 || covered(x, z, 1)) continue;
                world.func_147465_d(x, y, z, flora, 1, 2);
                ChunkProviderSubstrateSC.glow(world, x, y, z, 3);
                moss++;
            }
        }

        /** Plants wireweed on top of a column whose top rock has meta 7; whether it took. */
        boolean wireweed(Block flora, int x, int z) {
            int y = world.func_72976_f(x, z);
            if (y <= 1 || y >= 255 || world.func_147439_a(x, y - 1, z) != SubstrateBlocksSC.rock || world.func_72805_g(x, y - 1, z) != 7 || !world.func_147437_c(x, y, z) || covered(x, z, 0)) return false;
            world.func_147465_d(x, y, z, flora, 0, 2);
            return true;
        }

        /** Searches down from a random height for an air block over rock that cannot see the sky; -1 if none. */
        int caveFloor(int x, int z) {
            int top = world.func_72976_f(x, z) - 6;
            // Needs top of at least 14 so the bound below is at least 2; e.g. height 30 gives top
            // 24 and a start in 12..23.
            if (top <= CAVE_MIN_Y + 1) return -1;
            int from = CAVE_MIN_Y + r.nextInt(top - CAVE_MIN_Y);
            // Stopping above CAVE_MIN_Y keeps the rock test at y - 1 at height 12 or more.
            for (int y = from; y > from - CAVE_SCAN && y > CAVE_MIN_Y; y--) {
                if (world.func_147437_c(x, y, z) && world.func_147439_a(x, y - 1, z) == SubstrateBlocksSC.rock && !world.func_72937_j(x, y, z)) return y;
            }
            return -1;
        }

        // ---- The geode ----

        /**
         * Seals a geode in the rock: a hollow core, a meta-9 lining and a shell of a random meta. Skipped near
         * a vault and over rift void.
         */
        void geode() {
            if (r.nextInt(GEODE_CHANCE) != 0) return;
            int rad = GEODE_R_MIN + r.nextInt(GEODE_R_MAX - GEODE_R_MIN + 1);
            // The span keeps the sphere plus one block inside the window: with rad 3 it is 8,
            // centres run x0+4..x0+11 and blocks x0+1..x0+14.
            int span = 16 - 2 * (rad + 1);
            int gx = x0 + rad + 1 + r.nextInt(span), gz = z0 + rad + 1 + r.nextInt(span);
            int gy = GEODE_Y_MIN + r.nextInt(GEODE_Y_MAX - GEODE_Y_MIN + 1);
            // Every draw of this step happens before the vault and rift checks, so the vents after
            // it see the same random sequence whether or not the geode is placed.
            int shell = 1 + r.nextInt(4); // meta of the outer shell
            if (VaultLayoutSC.vaultNear(seed, gx, gz, rad + 2) != null) return;
            if (kind(gx, gz) == 4 && SubstrateWildTerrainSC.riftVoid(seed, gx, gz)) return;
            Block rock = SubstrateBlocksSC.rock;
            for (int dx = -rad; dx <= rad; dx++) {
                for (int dy = -rad; dy <= rad; dy++) {
                    for (int dz = -rad; dz <= rad; dz++) {
                        // With rad 3: core to 1.5 is emptied, lining to 2.5, shell to 3.5.
                        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                        int bx = gx + dx, by = gy + dy, bz = gz + dz;
                        // Blocks below height 1 are never touched; with gy 5 and rad 4 the sphere
                        // reaches height 1.
                        if (d > rad + 0.5 || by < 1) continue;
                        Block b = world.func_147439_a(bx, by, bz);
                        // Only rock and ore are replaced, so open space and other blocks keep the
                        // geode's outline broken.
                        if (b != rock && b != SubstrateBlocksSC.ore) continue;
                        if (d <= rad - 1.5) world.func_147465_d(bx, by, bz, Blocks.field_150350_a, 0, 2);
                        else if (d <= rad - 0.5) world.func_147465_d(bx, by, bz, rock, 9, 2);
                        else world.func_147465_d(bx, by, bz, rock, shell, 2);
                    }
                }
            }
        }

        // ---- Vents and cracks ----

        /**
         * Lays the surface vents: flush vents and standing vents on kind-3 ground, and rare flush cracks on
         * canyon floors, in caves and on kind-3 ground.
         */
        void vents() {
            Block vent = SubstrateWildBlocksSC.vent;
            if (r.nextInt(FUMAROLE_CHANCE) == 0) {
                int x = rx(), z = rz();
                if (kind(x, z) == 3) surface(x, z, vent, 0, true);
            }
            if (r.nextInt(RTG_CHANCE) == 0) {
                int x = rx(), z = rz();
                if (kind(x, z) == 3) surface(x, z, vent, 3, false);
            }
            if (r.nextInt(CRACK_CHANCE) != 0) return;
            int x = rx(), z = rz(), k = kind(x, z);
            // A canyon column counts only when its floor is the column's top.
            boolean floor = k == 1 && SubstrateTerrainSC.canyonFloorY(seed, x, z) == world.func_72976_f(x, z) - 1;
            if (!floor && k != 2 && k != 3) return;
            surface(x, z, vent, 1, true);
        }

        /** Places a block in (flush) or on a column's top rock when the top is open and uncovered. */
        void surface(int x, int z, Block block, int meta, boolean flush) {
            // Below 254 leaves room for a standing block at y + 1.
            int y = world.func_72976_f(x, z) - 1;
            if (y < 1 || y >= 254 || covered(x, z, 1) || world.func_147439_a(x, y, z) != SubstrateBlocksSC.rock || !world.func_147437_c(x, y + 1, z)) return;
            int m = world.func_72805_g(x, y, z);
            if (m == 5 || m == 6 || m == 8) return; // never on rock of metas 5, 6 and 8
            world.func_147465_d(x, flush ? y : y + 1, z, block, meta, 2);
        }
    }
}
