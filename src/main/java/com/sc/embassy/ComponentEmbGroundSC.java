package com.sc.embassy;

import com.sc.settle.gen.SettlementLayoutSC;

import java.lang.reflect.Method;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureStart;

/**
 * The embassy's ground: levels the footprint to the floor, fills the
 * transition band, and clears the space under the dome and above the
 * vokzal. In repair passes it also removes taint and foreign blocks.
 */
public class ComponentEmbGroundSC extends ComponentEmbassySC {

    /** Minimum height cleared above the floor over the vokzal square. */
    public static final int VOKZAL_CLEAR = 40;

    /** Depth of the filler layer under the top block. */
    public static final int FILLER = 3;

    private int coreX, coreZ, radius, levelRadius;
    /** Default radius of the zone around the dock that repair passes cover. */
    private static final int DOCK_ZONE = 13;
    private int dockX, dockZ;

    /** Green lot boxes, flat x0,z0,x1,z1. */
    private int[] greens = new int[0];

    public ComponentEmbGroundSC() {}

    public ComponentEmbGroundSC(int gi, EmbassyLayoutSC.Plan plan) {
        super(gi, plan.floorY,
              new SettlementLayoutSC.Lot(-1, plan.footprint[0], plan.footprint[1],
                      plan.footprint[2], plan.footprint[3], plan.gateDir, 0, 0),
              -255, 255);
        // Whatever height the constructor arguments gave, the box is stretched to y 1..255 so
        // every column can be filled and cleared.
        field_74887_e.field_78895_b = 1;
        field_74887_e.field_78894_e = 255;

        coreX = plan.coreX;
        coreZ = plan.coreZ;
        radius = plan.radius;
        levelRadius = plan.levelRadius;
        dockX = plan.dockX;
        dockZ = plan.dockZ;
        // dockZone is saved with the dock. On load it falls back to DOCK_ZONE when the stored
        // value is not positive.
        dockZone = DOCK_ZONE;
        java.util.List<Integer> g = new java.util.ArrayList<Integer>();
        for (SettlementLayoutSC.Lot lot : plan.lots)
            if (lot.kind == 4) {
                g.add(lot.x0); g.add(lot.z0); g.add(lot.x1); g.add(lot.z1);
            }
        greens = new int[g.size()];
        for (int i = 0; i < greens.length; i++) greens[i] = g.get(i);
    }

    /** The ground component of a structure start, or null. */
    public static ComponentEmbGroundSC of(StructureStart st) {
        if (st == null) return null;
        for (Object ob : st.func_75073_b())
            if (ob instanceof ComponentEmbGroundSC) return (ComponentEmbGroundSC) ob;
        return null;
    }

    /** Level a generated chunk around this embassy's core. */
    public int levelChunk(Block[] blocks, byte[] metas, int baseX, int baseZ,
                          byte[] bandOut) {
        return EmbassyTerrainSC.levelChunk(
                blocks, metas, baseX, baseZ, coreX, coreZ, levelRadius,
                floorY, bandOut);
    }

    public int coreX() { return coreX; }
    public int coreZ() { return coreZ; }
    public int levelRadius() { return levelRadius; }
    public int radius() { return radius; }
    public int floor() { return floorY; }

    @Override
    protected void func_143012_a(NBTTagCompound tag) {
        super.func_143012_a(tag);
        tag.func_74783_a("Core", new int[] { coreX, coreZ, radius, levelRadius });
        tag.func_74783_a("Dock", new int[] { dockX, dockZ, dockZone });
        tag.func_74783_a("Green", greens);
    }

    @Override
    protected void func_143011_b(NBTTagCompound tag) {
        super.func_143011_b(tag);
        int[] c = ints(tag, "Core", 4);
        coreX = c[0]; coreZ = c[1];
        // Loaded values are clamped: radius is at least 1, and levelRadius is never below radius.
        radius = Math.max(1, c[2]);
        levelRadius = Math.max(radius, c[3]);
        int[] d = ints(tag, "Dock", 3);
        dockX = d[0]; dockZ = d[1];
        dockZone = d[2] > 0 ? d[2] : DOCK_ZONE;
        int[] g = tag.func_74759_k("Green");
        // A Green array whose length is not a multiple of 4 is dropped rather than misread.
        greens = (g.length % 4 == 0) ? g : new int[0];
    }
    private int dockZone;

    @Override
    protected void build(World world, StructureBoundingBox bb) {
        boolean repair = EmbassyRepairSC.repairing();
        // Work only where this component's box meets the box being generated.
        int x0 = Math.max(field_74887_e.field_78897_a, bb.field_78897_a);
        int x1 = Math.min(field_74887_e.field_78893_d, bb.field_78893_d);
        int z0 = Math.max(field_74887_e.field_78896_c, bb.field_78896_c);
        int z1 = Math.min(field_74887_e.field_78892_f, bb.field_78892_f);
        // Squares are taken in long so large radii or offsets cannot overflow int.
        long r2 = (long) radius * radius;
        long zone2 = (long) dockZone * dockZone;
        final int vh = 12;                         // vokzal half-side

        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) {
                int dx = x - coreX, dz = z - coreZ;
                double past = EmbassyLayoutSC.levelPast(dx, dz, levelRadius);
                // Columns with a levelPast of 8 or more are never touched.
                if (past >= 8.0) continue;       // outside the graded band
                long d2 = (long) dx * dx + (long) dz * dz;
                long bx = x - dockX, bz = z - dockZ;
                boolean dome = d2 <= r2;
                boolean vokzal = Math.abs(bx) <= vh && Math.abs(bz) <= vh;
                boolean zone = (bx * bx + bz * bz) <= zone2;
                // Repair only covers the dome and the dock zone.
                if (repair && !dome && !zone) continue;
                if (repair) untaint(world, x, z);
                int top = floorY;
                if (past > 0.0) {                  // transition band
                    // Repair passes never touch the band. A negative band target also skips the
                    // column.
                    top = repair ? -1 : EmbassyTerrainSC.bandTarget(x, z);
                    if (top < 0) continue;
                }
                boolean green = green(x, z);
                // During repair, ground on green lots is left as it is.
                if (!repair || !green) fill(world, bb, x, z, top);
                if (past > 0.0) continue;    // only the levelled area is cleared above
                if (dome || vokzal) {
                    // The dome ceiling follows a sphere. Radius 20 at distance 12 gives floorY +
                    // sqrt(400 - 144) = floorY + 16.
                    int shell = dome ? floorY + (int) Math.floor(Math.sqrt((double) (r2 - d2)))
                                     : floorY;
                    // Over the vokzal square, 25 by 25 around the dock, at least VOKZAL_CLEAR
                    // blocks above the floor are cleared.
                    clear(world, x, z, floorY + 1, vokzal ? Math.max(shell, floorY + VOKZAL_CLEAR)
                                                          : shell,
                          repair, green);
                }
            }
    }

    /** Fill the hollow blocks of a column up to {@code top}: the biome's top
     * block, then its filler, then stone. Below sea level the top is filler
     * too. */
    private static void fill(World w, StructureBoundingBox bb, int x, int z, int top) {
        net.minecraft.world.biome.BiomeGenBase bio = w.func_72807_a(x, z);
        Block topBlock = (bio != null && bio.field_76752_A != null) ? bio.field_76752_A : Blocks.field_150349_c;
        int topMeta = (bio != null && bio.field_76752_A != null) ? (bio.field_150604_aj & 0xF) : 0;
        final Block filler = (bio != null && bio.field_76753_B != null) ? bio.field_76753_B : Blocks.field_150346_d;
        // Tops below 62 get filler instead of the biome's top block.
        if (top < 62) {                                  // below sea level: no grass
            topBlock = filler;
            topMeta = 0;
        }
        // Only hollow blocks are replaced. With top 70 the range is 64..70: the top block at 70,
        // filler at 67..69 and stone at 64..66.
        for (int y = Math.max(1, top - 6); y <= Math.min(255, top); y++) {
            Block b = w.func_147439_a(x, y, z);
            if (!hollow(b)) continue;
            if (y == top) put(w, bb, x, y, z, topBlock, topMeta);
            else if (y >= top - FILLER) put(w, bb, x, y, z, filler, 0);
            else put(w, bb, x, y, z, Blocks.field_150348_b, 0);
        }
    }

    /** Air, liquids, replaceable blocks and taint may be filled over. */
    private static boolean hollow(Block b) {
        net.minecraft.block.material.Material m = b.func_149688_o();
        return m == net.minecraft.block.material.Material.field_151579_a
                || m.func_76224_d() || m.func_76222_j()
                || taint(b);
    }

    /** Thaumcraft's taint blocks, looked up by name so the mod is optional. */
    private static Block taintBlock, taintFibres;
    /**
     * -2 means not yet looked up; -1 means no taint biome was found.
     */
    private static int taintBiome = -2;
    private static Method setBiome;
    private static boolean setBiomeLooked;
    private static boolean taintLooked;
    static boolean taint(Block b) {
        if (!taintLooked) {
            taintLooked = true;
            taintBlock = cpw.mods.fml.common.registry.GameRegistry.findBlock("Thaumcraft", "blockTaint");
            taintFibres = cpw.mods.fml.common.registry.GameRegistry.findBlock("Thaumcraft", "blockTaintFibres");
        }
        // Without Thaumcraft, both looked-up blocks can be null, so a null block must not match.
        return b != null && (b == taintBlock || b == taintFibres);
    }

    /** Where the column's stored biome is Thaumcraft's taint biome, restore
     * the biome the world's chunk manager gives it. The taint biome id is
     * found by class name. */
    private static void untaint(World w, int x, int z) {
        if (taintBiome == -2) {
            taintBiome = -1;
            for (net.minecraft.world.biome.BiomeGenBase g : net.minecraft.world.biome.BiomeGenBase.func_150565_n())
                if (g != null && "thaumcraft.common.lib.world.biomes.BiomeGenTaint"
                        .equals(g.getClass().getName())) { taintBiome = g.field_76756_M; break; }
        }
        if (taintBiome < 0) return;
        net.minecraft.world.chunk.Chunk c = w.func_72938_d(x, z);
        byte[] blockIds = c.func_76605_m();
        // This indexes the chunk's 16 by 16 biome array. x 37, z -3 gives 13 * 16 + 5 = 213.
        int i = (z & 15) << 4 | (x & 15);
        if ((blockIds[i] & 0xFF) != taintBiome) return;       // not tainted
        net.minecraft.world.biome.BiomeGenBase own = w.func_72959_q().func_76935_a(x, z);
        // Columns whose generated biome is itself taint, or unknown, are left alone.
        if (own == null || own.field_76756_M == taintBiome) return;
        // The reflective lookup runs once. If it fails, setBiome stays null and the direct write
        // is used from then on.
        if (!setBiomeLooked) {
            setBiomeLooked = true;
            try {
                setBiome = Class.forName("thaumcraft.common.lib.utils.Utils")
                        .getMethod("setBiomeAt", World.class, int.class, int.class,
                                net.minecraft.world.biome.BiomeGenBase.class);
            } catch (Throwable t) { setBiome = null; }
        }
        boolean told = false;
        if (setBiome != null) {            // let Thaumcraft set the biome
            // A failed call clears setBiome, so later columns go straight to the direct write.
            try { setBiome.invoke(null, w, x, z, own); told = true; }
            catch (Throwable t) { setBiome = null; }
        }
        if (!told) {
            // Fallback: write the chunk's biome byte directly.
            blockIds[i] = (byte) (own.field_76756_M & 0xFF);
            c.func_76616_a(blockIds);
        }
        // Mark the chunk as modified so the restored biome is saved.
        c.func_76630_e();
    }

    /** Clear a column from {@code y0} up to the chunk's top section: outside
     * repair everything up to {@code y1} goes, and foreign blocks go
     * anywhere in the range. */
    private static void clear(World w, int x, int z, int y0, int y1,
                              boolean repair, boolean green) {
        // Scan up to the top of the highest filled section, capped at 255. A section base of 64
        // gives 79.
        int arc = Math.min(255, w.func_72938_d(x, z).func_76625_h() + 15);
        for (int y = y0; y <= arc; y++) {
            Block b = w.func_147439_a(x, y, z);
            if (b.func_149688_o() == net.minecraft.block.material.Material.field_151579_a
                    || b.isAir(w, x, y, z)) continue;
            // This reads as (!repair && y <= y1) || foreign. Outside repair everything up to y1
            // goes, and foreign blocks go at any height. Flag 2 sends the change to clients
            // without notifying neighbours.
            if (!repair && y <= y1 || foreign(w, b, x, y, z, green))
                w.func_147465_d(x, y, z, Blocks.field_150350_a, 0, 2);
        }
    }

    /** True for blocks to remove: wood, logs, huge mushrooms, taint, ice,
     * snow and cactus always; leaves and plants unless on a green lot. */
    static boolean foreign(World w, Block b, int x, int y, int z, boolean green) {
        if (b.isWood(w, x, y, z)
                || b == Blocks.field_150364_r || b == Blocks.field_150363_s
                || b == Blocks.field_150420_aW || b == Blocks.field_150419_aX
                || taint(b)) return true;
        net.minecraft.block.material.Material m = b.func_149688_o();
        if (m == net.minecraft.block.material.Material.field_151588_w
                || m == net.minecraft.block.material.Material.field_151598_x
                || m == net.minecraft.block.material.Material.field_151597_y
                || m == net.minecraft.block.material.Material.field_151596_z
                || m == net.minecraft.block.material.Material.field_151570_A) return true;
        // Leaves and plant materials are kept only on green lots.
        return !green
                && (b.isLeaves(w, x, y, z) || m == net.minecraft.block.material.Material.field_151584_j
                || m == net.minecraft.block.material.Material.field_151585_k
                || m == net.minecraft.block.material.Material.field_151582_l
                || m == net.minecraft.block.material.Material.field_151572_C);
    }

    private boolean green(int x, int z) {
        // The i + 3 < length test keeps a trailing partial group from being read.
        for (int i = 0; i + 3 < greens.length; i += 4)
            if (x >= greens[i] && z >= greens[i + 1] && x <= greens[i + 2] && z <= greens[i + 3])
                return true;
        return false;
    }

}
