package com.sc.arena;

import com.sc.dim.ChunkProviderSubstrateSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.ruin.StructureRuinStartSC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

/**
 * The arena (Breakdown Epicentre) of the substrate.
 * <p>
 * A {@link MapGenStructure} that plants a {@link StructureArenaStartSC} at every
 * arena site of the grid in {@link ArenaLayoutSC}, and carves the pit, its wall
 * and the funnel around it into the raw chunk data.
 */
public class MapGenArenaSC extends MapGenStructure
{
    /**
     * This name is written into saved structure data; renaming it leaves saved arena starts
     * unreadable.
     */
    public static final String START_NAME = "SCSi14Arena";
    /** Prefix of the component names. */
    public static final String PIECE_PREFIX = "SCSi14Arn";

    /** Blocks the funnel rises per block outward from the rim. */
    public static final int FUNNEL_RISE = 2;

    @Override
    public String func_143025_a()
    {
        return START_NAME;
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ)
    {
        // Only chunks that map to an arena site get a start.
        return field_75039_c != null && ArenaSC.generates()
                && ArenaLayoutSC.arenaAtChunk(field_75039_c.func_72905_C(), chunkX, chunkZ) != null;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ)
    {
        long seed = field_75039_c.func_72905_C();
        int[] c = ArenaLayoutSC.arenaAtChunk(seed, chunkX, chunkZ);
        if (c == null) return new StructureArenaStartSC(chunkX, chunkZ);
        int i = c[0], j = c[1];
        int x = ArenaLayoutSC.centre(i), z = ArenaLayoutSC.centre(j), r = 30;
        int floorY = ArenaLayoutSC.floorY(seed, i, j);

        ArenaDataSC data = ArenaDataSC.get(field_75039_c);

        // a site the registry already knows keeps its verdict; otherwise the
        // arena is left out where the ground was explored before or a Dead
        // Node already stands
        ArenaDataSC.Arena a = data == null ? null : data.arenaAt(i, j);
        // Order matters: the registry verdict comes first so a site never flips after it is
        // recorded.
        boolean built;
        if (a != null)
            built = a.state != 0;
        else if (StructureRuinStartSC.explored(field_75039_c, x - r, z - r, x + r, z + r))
        {
            built = false;
            cpw.mods.fml.common.FMLLog.info("[Silicon Age] Si-14 Substrate: no Breakdown "
                    + "Epicentre at %d %d - its ground was explored before (world of 0.2.1 or older)",
                    new Object[]{Integer.valueOf(x), Integer.valueOf(z)});
        }
        else if (nodeAt(i, j))
        {
            built = false;
            cpw.mods.fml.common.FMLLog.info("[Silicon Age] Si-14 Substrate: no Breakdown "
                    + "Epicentre at %d %d - the Dead Node made there earlier stays",
                    new Object[]{Integer.valueOf(x), Integer.valueOf(z)});
        }
        else built = true;

        // Every site is recorded whatever the outcome, so later generation and the compass read
        // the same verdict.
        if (data != null) data.make(i, j, floorY, built);
        // Without registry data no arena is built, because it could not be recorded.
        if (!built || data == null)   // no arena: an empty start that still records the site
        {
            // The empty start still carries the site indices into the save; having no components,
            // carve and covers skip it.
            StructureArenaStartSC empty = new StructureArenaStartSC(chunkX, chunkZ);
            empty.arenaI = i;
            empty.arenaJ = j;
            return empty;
        }

        return new StructureArenaStartSC(chunkX, chunkZ, i, j, pieces(seed, i, j));
    }

    /**
     * Whether a Dead Node start already exists on the grid cell of site
     * {@code (i, j)}, read from the chunk provider's node generator.
     */
    private boolean nodeAt(int i, int j)
    {
        ChunkProviderSubstrateSC gen = ChunkProviderSubstrateSC.of(field_75039_c);
        int g = 16;
        StructureRuinStartSC st = gen == null ? null : gen.nodes().startAt(i * g, j * g);
        return st != null && st.func_75069_d();
    }

    /** The component list for the arena at site {@code (i, j)} - build and load agree. */
    public static List<StructureComponent> pieces(long worldSeed, int i, int j)
    {
        List<StructureComponent> l = new ArrayList<StructureComponent>();
        // The pieces derive only from the world seed and site, so a rebuilt start matches the one
        // that was saved.
        l.add(new ComponentArenaPitSC(ComponentArenaSC.seedOf(worldSeed, i, j), i, j, ArenaLayoutSC.floorY(worldSeed, i, j)));
        return l;
    }

    public void carve(int cx, int cz, Block[] blocks, byte[] metas)
    {
        Block plate = ArenaBlocksSC.arena;
        if (field_75039_c == null || plate == null || blocks == null || metas == null) return;
        int x0 = cx << 4, z0 = cz << 4;
        // The site is taken from the chunk's middle block so the whole chunk resolves to one site.
        int i = SubstrateTerrainSC.lineIndex(x0 + 8), j = SubstrateTerrainSC.lineIndex(z0 + 8);
        Object o = field_75053_d.get(ChunkCoordIntPair.func_77272_a(i * 16, j * 16));
        // Only chunks that a valid start's box touches are carved.
        if (!(o instanceof StructureArenaStartSC) || !((StructureStart) o).func_75069_d()
                || !((StructureStart) o).func_75071_a().func_78885_a(x0, z0, x0 + 15, z0 + 15)) return;

        long seed = field_75039_c.func_72905_C();
        long scars = ComponentArenaSC.seedOf(seed, i, j);
        int mx = ArenaLayoutSC.centre(i), mz = ArenaLayoutSC.centre(j), floorY = ArenaLayoutSC.floorY(seed, i, j);

        // extent of the start's box, snapped to chunk edges, measured from the arena centre
        StructureBoundingBox bb = ((StructureStart) o).func_75071_a();
        // >>4<<4 snaps down to a chunk's first block even for negatives: -37 becomes -48. +15
        // reaches the chunk's last block.
        int loX = mx - (bb.field_78897_a >> 4 << 4), hiX = (bb.field_78893_d >> 4 << 4) + 15 - mx;
        int loZ = mz - (bb.field_78896_c >> 4 << 4), hiZ = (bb.field_78892_f >> 4 << 4) + 15 - mz;
        // the canyons crossing the site leave gate mouths open through the wall
        int hx = SubstrateTerrainSC.canyonHalfWidth(seed, i);
        // ~seed gives the z canyon a width independent of the x canyon.
        int hz = SubstrateTerrainSC.canyonHalfWidth(~seed, j);
        // The pit reaches radius 28 and the rim 30, so the wall ring is the two blocks between
        // them.
        int pit2 = 28 * 28, rim2 = 30 * 30;
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++)
            {
                int dx = x0 + x - mx, dz = z0 + z - mz, d2 = dx * dx + dz * dz;
                // Column layout is x*4096 + z*256 + y: x 1, z 2, y 3 gives 4611.
                int col = (x * 16 + z) * 256;   // YZX: index (y | z<<8 | x<<12)
                if (d2 > rim2)   // outside the rim: cut the terrain down to the funnel
                {
                    clear(blocks, metas, col, funnelFrom(blocks, col, dx, dz, floorY, loX, hiX, loZ, hiZ));
                    continue;
                }
                boolean mouth = Math.abs(dx) <= hx || Math.abs(dz) <= hz;
                boolean wall = d2 > pit2 && !mouth;
                // Wall columns rise 12 above the floor; pit and mouth columns are the floor layer
                // alone.
                int top = wall ? floorY + 12 : floorY;
                // gate mouths stay at floor level; the wall rises above it
                for (int y = floorY; y <= top; y++)
                {
                    blocks[col + y] = plate;
                    // Meta 4 marks wall and scarred pit floor, 3 the plain floor.
                    metas[col + y] = (byte) (wall || (d2 <= pit2 && ComponentArenaSC.scar(scars, dx, dz)) ? 4 : 3);
                }
                // Everything above the cut goes, so terrain never buries the arena.
                clear(blocks, metas, col, top + 1);
            }
    }

    /**
     * Height from which a column outside the rim is cleared: a slope rising
     * {@value #FUNNEL_RISE} blocks per block out from the wall top, lifted toward
     * the column's own ground the nearer the column lies to the edge of the
     * start's box.
     */
    private static int funnelFrom(Block[] blocks, int col, int dx, int dz, int floorY,
            int loX, int hiX, int loZ, int hiZ)
    {
        // The funnel starts one block above the wall top.
        int base = floorY + 12 + 1;
        double d = Math.sqrt((double) dx * dx + (double) dz * dz);
        // Just past the rim ceil(d) is 31, giving base; d 35.2 gives base + 10.
        int shallow = base + ((int) Math.ceil(d) - 30 - 1) * FUNNEL_RISE;
        // k is how far along the box the column lies on its dominant axis, 1 at the box edge, so d
        // / k estimates the distance to that edge.
        double k = Math.max(dx >= 0 ? (double) dx / Math.max(1, hiX) : (double) -dx / Math.max(1, loX),
                dz >= 0 ? (double) dz / Math.max(1, hiZ) : (double) -dz / Math.max(1, loZ));
        double edge = k > 0 ? d / k : d;
        int top = 0;                               // highest solid block of the column
        for (int y = 255; y > 0; y--)
            if (blocks[col + y] != null) { top = y; break; }
        // only ground standing above the wall top is blended in
        if (top + 1 <= base || edge <= 30) return shallow;
        // f runs from 0 at the rim to 1 at the box edge, so the cut meets the column's own ground
        // at the edge and is never lower than the slope.
        double f = Math.min(1, Math.max(0, (d - 30) / (edge - 30)));
        return Math.max(shallow, base + (int) Math.round((top + 1 - base) * f));
    }

    /** Take everything from {@code from} up - terrain and the column's own cuts. */
    private static void clear(Block[] blocks, byte[] metas, int col, int from)
    {
        // The bottom layer y 0 is never cleared; a from above 255 clears nothing.
        for (int y = Math.max(1, from); y < 256; y++)
        {
            blocks[col + y] = null;
            metas[col + y] = 0;
        }
    }

    public boolean covers(int x, int z, int margin)
    {
        // A point farther than 30 plus the margin from both grid lines cannot be in an arena, so
        // the map lookup is skipped.
        if (field_75039_c == null || SubstrateTerrainSC.distanceToLine(x) > 30 + margin
                || SubstrateTerrainSC.distanceToLine(z) > 30 + margin) return false;
        Object st = field_75053_d.get(ChunkCoordIntPair.func_77272_a(
                SubstrateTerrainSC.lineIndex(x) * 16,
                SubstrateTerrainSC.lineIndex(z) * 16));
        return st instanceof StructureStart && ((StructureStart) st).func_75069_d()
                && ((StructureStart) st).func_75071_a().func_78885_a(x - margin, z - margin, x + margin, z + margin);
    }

    /** The cached ruin start keyed at chunk {@code (cx, cz)}, or null. */
    public StructureRuinStartSC startAt(int cx, int cz)
    {
        // Takes chunk coordinates; starts of other types return null.
        Object st = field_75053_d.get(ChunkCoordIntPair.func_77272_a(cx, cz));
        return st instanceof StructureRuinStartSC ? (StructureRuinStartSC) st : null;
    }

    /** Register the arena start and its components under their own structure names. */
    public static void registerStructures()
    {
        MapGenStructureIO.func_143034_b(StructureArenaStartSC.class, START_NAME);
        MapGenStructureIO.func_143031_a(ComponentArenaSC.class, "SCSi14ArnPart");
        MapGenStructureIO.func_143031_a(ComponentArenaPitSC.class, "SCSi14ArnPit");
    }

    /** The arena's structure start: the shared ruin start, plus the site indices. */
    public static class StructureArenaStartSC extends StructureRuinStartSC
    {
        public int arenaI;
        public int arenaJ;

        /**
         * The no-argument constructor is what MapGenStructureIO uses to recreate a saved start
         * before reading its NBT.
         */
        public StructureArenaStartSC()
        {
        }

        public StructureArenaStartSC(int chunkX, int chunkZ)
        {
            super(chunkX, chunkZ);
        }

        public StructureArenaStartSC(int chunkX, int chunkZ, int i, int j, List<StructureComponent> parts)
        {
            super(chunkX, chunkZ, parts);
            arenaI = i;
            arenaJ = j;
        }

        @Override
        public void func_143022_a(NBTTagCompound nbt)
        {
            // ArenaI and ArenaJ must match in write and read; a save without them reads both as 0.
            super.func_143022_a(nbt);
            nbt.func_74768_a("ArenaI", arenaI);
            nbt.func_74768_a("ArenaJ", arenaJ);
        }

        @Override
        public void func_143017_b(NBTTagCompound nbt)
        {
            super.func_143017_b(nbt);
            arenaI = nbt.func_74762_e("ArenaI");
            arenaJ = nbt.func_74762_e("ArenaJ");
        }
    }
}
