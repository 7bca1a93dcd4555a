package com.sc.dim;

import com.sc.arena.MapGenArenaSC;
import com.sc.lore.MapGenWreckSC;
import com.sc.ruin.MapGenCampSC;
import com.sc.ruin.MapGenDeadNodeSC;
import com.sc.ruin.MapGenLithographSC;
import com.sc.ruin.MapGenVaultSC;
import com.sc.settle.gen.MapGenSettlementSC;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.init.Blocks;
import net.minecraft.util.IProgressUpdate;
import net.minecraft.world.ChunkPosition;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.gen.structure.MapGenStructure;

/**
 * The Substrate's terrain: plateaus and canyons from {@link SubstrateTerrainSC}, the wild cell kinds from
 * {@link SubstrateWildTerrainSC}, the arenas carved in; then the structures (Dead Nodes, lithographs,
 * camps, vaults, arenas, wrecks, settlements), the ores, the copper traces and the wild decoration.
 */
public class ChunkProviderSubstrateSC implements IChunkProvider {
    /** One chunk in this many gets a copper trace with a glowing node at its end. */
    private static final int TRACE_CHANCE = 3;
    /** Salt of the populate random. */
    private static final long SALT = 0x5C14C0DEL;

    private final World world;
    private final long seed;
    private final MapGenDeadNodeSC nodes = new MapGenDeadNodeSC();
    private final MapGenLithographSC lithographs = new MapGenLithographSC();
    private final MapGenCampSC camps = new MapGenCampSC();
    private final MapGenVaultSC vaults = new MapGenVaultSC();
    private final MapGenArenaSC arenas = new MapGenArenaSC();
    private final MapGenWreckSC wrecks = new MapGenWreckSC();
    private final MapGenSettlementSC settlements = new MapGenSettlementSC();
    /** In placing order: arenas after the nodes, whose starts they look at. */
    private final MapGenStructure[] all = { nodes, arenas, lithographs, camps, vaults, wrecks, settlements };

    public ChunkProviderSubstrateSC(World world) {
        this.world = world;
        this.seed = world.func_72905_C();
    }

    /** The generator behind a server world of the Substrate, or null. */
    public static ChunkProviderSubstrateSC of(World w) {
        if (!(w instanceof WorldServer)) return null;
        IChunkProvider cp = w.func_72863_F();
        if (cp instanceof ChunkProviderServer) cp = ((ChunkProviderServer) cp).field_73246_d;
        return cp instanceof ChunkProviderSubstrateSC ? (ChunkProviderSubstrateSC) cp : null;
    }

    /** Raises the block light at a freshly placed light source, which a new chunk has not lit yet. */
    public static void glow(World w, int x, int y, int z, int level) {
        if (w == null || w.field_72995_K || level <= 0 || y < 0 || y > 255) return;
        if (w.func_72972_b(EnumSkyBlock.Block, x, y, z) < level) w.func_72915_b(EnumSkyBlock.Block, x, y, z, level);
    }

    public MapGenDeadNodeSC nodes() { return nodes; }
    public MapGenLithographSC lithographs() { return lithographs; }
    public MapGenVaultSC vaults() { return vaults; }
    public MapGenArenaSC arenas() { return arenas; }
    public MapGenWreckSC wrecks() { return wrecks; }

    /** Whether any structure stands within {@code margin} of (x, z). */
    public boolean covered(int x, int z, int margin) {
        return nodes.covers(x, z, margin) || arenas.covers(x, z, margin) || lithographs.covers(x, z, margin)
                || camps.covers(x, z, margin) || vaults.covers(x, z, margin) || wrecks.covers(x, z, margin)
                || settlements.covers(x, z, margin);
    }

    @Override
    public Chunk func_73154_d(int cx, int cz) {
        Block[] blocks = new Block[65536];
        byte[] metas = new byte[65536];
        byte[] biomes = new byte[256];
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int wx = (cx << 4) + x, wz = (cz << 4) + z, col = (x * 16 + z) * 256;
                int kind = SubstrateCellsSC.biomeKind(world, wx, wz);
                if (!SubstrateWildTerrainSC.column(kind, seed, wx, wz, col, blocks, metas)) {
                    column(wx, wz, col, blocks, metas);
                }
                biomes[z << 4 | x] = (byte) SubstrateSC.biome(kind).field_76756_M;
            }
        }
        for (MapGenStructure g : all) g.func_151539_a(this, world, cx, cz, blocks);
        arenas.carve(cx, cz, blocks, metas);
        Chunk c = new Chunk(world, blocks, metas, cx, cz);
        System.arraycopy(biomes, 0, c.func_76605_m(), 0, 256);
        c.func_76603_b();
        return c;
    }

    /** The ordinary column: bedrock, crystallite, oxide bands from y 60 in the crust, turf on the plateau. */
    private void column(int x, int z, int col, Block[] blocks, byte[] metas) {
        Block rock = SubstrateBlocksSC.rock;
        if (rock == null) return;
        int top = SubstrateTerrainSC.surfaceY(seed, x, z);
        boolean canyon = SubstrateTerrainSC.canyonFloorY(seed, x, z) >= 0;
        int crustFrom = Math.max(SubstrateTerrainSC.OXIDE_FROM, top - SubstrateTerrainSC.crustDepth(seed, x, z));
        blocks[col] = Blocks.field_150357_h;
        for (int y = 1; y <= top; y++) {
            blocks[col + y] = rock;
            metas[col + y] = (byte) (y == top && !canyon ? 7 : y >= crustFrom ? 1 + SubstrateTerrainSC.oxideBand(y) : 0);
        }
    }

    @Override
    public Chunk func_73158_c(int cx, int cz) {
        return func_73154_d(cx, cz);
    }

    @Override
    public boolean func_73149_a(int cx, int cz) {
        return true;
    }

    @Override
    public void func_73153_a(IChunkProvider provider, int cx, int cz) {
        Random r = new Random(SubstrateTerrainSC.mix(seed ^ SALT, cx, cz));
        for (MapGenStructure g : all) g.func_75051_a(world, r, cx, cz);
        SubstrateOreGenSC.generate(world, r, cx << 4, cz << 4);
        if (r.nextInt(TRACE_CHANCE) == 0) trace(r, (cx << 4) + 8, (cz << 4) + 8);
        SubstrateWildGenSC.populate(world, r, cx, cz);
    }

    /** A copper trace wandering through plain rock, ending in a lit trace node. */
    private void trace(Random r, int x0, int z0) {
        Block rock = SubstrateBlocksSC.rock;
        if (rock == null) return;
        int x = x0 + r.nextInt(16), z = z0 + r.nextInt(16), y = 40 + r.nextInt(30);
        if (covered(x, z, 2)) return;
        int n = 4 + r.nextInt(7);
        int[] last = null;
        for (int i = 0; i < n; i++) {
            if (x >= x0 && x < x0 + 16 && z >= z0 && z < z0 + 16 && world.func_147439_a(x, y, z) == rock
                    && world.func_72805_g(x, y, z) == 0) {
                world.func_147465_d(x, y, z, rock, 5, 2);
                last = new int[] { x, y, z };
            }
            int d = r.nextInt(5);
            x += d == 0 ? 1 : d == 1 ? -1 : 0;
            z += d == 2 ? 1 : d == 3 ? -1 : 0;
            y += d == 4 ? (r.nextBoolean() ? 1 : -1) : 0;
        }
        if (last != null) {
            world.func_147465_d(last[0], last[1], last[2], rock, 6, 2);
            glow(world, last[0], last[1], last[2], 6);
        }
    }

    @Override
    public boolean func_73151_a(boolean all, IProgressUpdate progress) {
        return true;
    }

    @Override
    public boolean func_73156_b() {
        return false;
    }

    @Override
    public boolean func_73157_c() {
        return true;
    }

    @Override
    public String func_73148_d() {
        return "SubstrateLevelSource";
    }

    /** None from the biomes: the Substrate's creatures come from the spawn director. */
    @Override
    public List func_73155_a(EnumCreatureType type, int x, int y, int z) {
        return new ArrayList();
    }

    @Override
    public ChunkPosition func_147416_a(World w, String name, int x, int y, int z) {
        return null;
    }

    @Override
    public int func_73152_e() {
        return 0;
    }

    @Override
    public void func_82695_e(int cx, int cz) {
        for (MapGenStructure g : all) g.func_151539_a(this, world, cx, cz, null);
    }

    @Override
    public void func_104112_b() {
    }
}
