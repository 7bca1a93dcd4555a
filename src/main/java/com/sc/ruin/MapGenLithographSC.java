/*
 * Builds lithograph structures for the generator's chunk map. A chunk qualifies when the layout
 * puts a site's hall centre in it. Its start then holds a hall piece and an entrance piece built
 * from that site, or no pieces if the ground was explored before. Either way, the start records
 * the site's cell and saves it to NBT. covers and startAt read the saved starts, and
 * registerStructures must run before saved starts and pieces can be rebuilt by name.
 */
package com.sc.ruin;

import cpw.mods.fml.common.FMLLog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

/**
 * A <b>Si-14 lithograph</b>: an underground hall with its entrance, one at most per lithograph
 * cell, placed where {@link RuinLayoutSC#lithoAtChunk} puts it.
 */
public class MapGenLithographSC extends MapGenStructure {

    public static final String START_NAME   = "SCSi14Litho";
    public static final String PIECE_PREFIX = "SCSi14Lit";

    public static final int MIMICS_MIN = 2, MIMICS_MAX = 4;
    public static final int DRONES_MIN = 2, DRONES_MAX = 3;

    /** Only pieces whose box reaches up to this height count in {@link #covers}. */
    private static final int SURFACE_Y = 56;

    @Override
    public String func_143025_a() {
        return START_NAME;
    }

    @Override
    protected boolean func_75047_a(int cx, int cz) {
        // field_75039_c is the world and stays null until the generator is first used, so the null
        // check comes first; the site test is the same one func_75049_b repeats.
        return field_75039_c != null && RuinSC.generates()
                && RuinLayoutSC.lithoAtChunk(field_75039_c.func_72905_C(), cx, cz) != null;
    }

    @Override
    protected StructureStart func_75049_b(int cx, int cz) {
        RuinLayoutSC.LithoSite s =
                RuinLayoutSC.lithoAtChunk(field_75039_c.func_72905_C(), cx, cz);
        // A chunk with no site still gets a start, but with no pieces and no cell.
        if (s == null) return new StructureLithographStartSC(cx, cz);

        // ground that was already explored gets an empty start, keeping only the cell
        int r = RuinLayoutSC.HALL / 2;
        if (StructureRuinStartSC.explored(field_75039_c, s.x - r, s.z - r, s.x + r, s.z + r)) {
            FMLLog.info("[Silicon Age] Si-14 Substrate: no lithograph at %d %d - its ground was "
                    + "explored before (world of 0.2.1 or older)", s.x, s.z);
            StructureLithographStartSC empty = new StructureLithographStartSC(cx, cz);
            // The cell is copied even onto the empty start, so the saved start still tells which
            // cell it belongs to.
            empty.cellX = s.cellX;
            empty.cellZ = s.cellZ;
            return empty;
        }
        return new StructureLithographStartSC(cx, cz, s.cellX, s.cellZ,
                pieces(field_75039_c.func_72905_C(), s));
    }

    /**
     * Static and built only from the seed and site, so the same site always yields a hall first
     * and then its entrance.
     */
    public static List<StructureComponent> pieces(long worldSeed, RuinLayoutSC.LithoSite s) {
        List<StructureComponent> l = new ArrayList<StructureComponent>();
        l.add(new ComponentLitHallSC(s));
        l.add(new ComponentLitEntranceSC(s, worldSeed));
        return l;
    }

    public boolean covers(int x, int z, int margin) {
        if (field_75039_c == null) return false;
        // middleNear gives the hall centre of the block's own 256-block cell; its chunk (m[0] >>
        // 4, m[1] >> 4) is the key the start was stored under.
        int[] m = RuinLayoutSC.middleNear(field_75039_c.func_72905_C(), x, z, margin);
        if (m == null) return false;
        Object st = field_75053_d.get(ChunkCoordIntPair.func_77272_a(m[0] >> 4, m[1] >> 4));
        // A missing start, or one whose func_75069_d is false, counts as not covering.
        if (!(st instanceof StructureStart) || !((StructureStart) st).func_75069_d()) return false;
        for (Object o : ((StructureStart) st).func_75073_b()) {
            StructureBoundingBox b = ((StructureComponent) o).func_74874_b();
            // field_78894_e is the box's top y; pieces topping out below 56, such as a buried
            // hall, are skipped, so only pieces reaching the surface count.
            if (b.field_78894_e < SURFACE_Y) continue;
            // For x = 100 and margin 3, the box is tested against x 97..103, and likewise on z.
            if (b.func_78885_a(x - margin, z - margin, x + margin, z + margin)) return true;
        }
        return false;
    }

    /** The ruin start saved for chunk {@code (cx, cz)}, or null. */
    public StructureRuinStartSC startAt(int cx, int cz) {
        // Keyed by chunk coordinates; a start of any other type gives null.
        Object st = field_75053_d.get(ChunkCoordIntPair.func_77272_a(cx, cz));
        return st instanceof StructureRuinStartSC ? (StructureRuinStartSC) st : null;
    }

    public static void registerStructures() {
        // These names are written into saved chunks, so renaming them stops older saves from
        // loading these starts and pieces.
        MapGenStructureIO.func_143034_b(StructureLithographStartSC.class, START_NAME);

        MapGenStructureIO.func_143031_a(ComponentRuinSC.Lit.class, PIECE_PREFIX + "Part");
        MapGenStructureIO.func_143031_a(ComponentLitHallSC.class,     PIECE_PREFIX + "Hall");
        MapGenStructureIO.func_143031_a(ComponentLitEntranceSC.class, PIECE_PREFIX + "Entrance");
    }

    // ------------------------------------------------------------------------------------------------

    public static class StructureLithographStartSC extends StructureRuinStartSC {

        /** The cell this lithograph came from, saved with the start. */
        public int cellX, cellZ;

        /**
         * Left empty for the structure loader, which creates the start and then fills it through
         * func_143017_b.
         */
        public StructureLithographStartSC() {}

        public StructureLithographStartSC(int cx, int cz) {
            super(cx, cz);
        }

        public StructureLithographStartSC(int cx, int cz, int cellX, int cellZ,
                                          List<StructureComponent> parts) {
            super(cx, cz, parts);
            this.cellX = cellX;
            this.cellZ = cellZ;
        }

        @Override
        public void func_143022_a(NBTTagCompound nbt) {
            // The base start is written first, then the cell under its own keys.
            super.func_143022_a(nbt);
            nbt.func_74768_a("LithoCX", cellX);
            nbt.func_74768_a("LithoCZ", cellZ);
        }

        @Override
        public void func_143017_b(NBTTagCompound nbt) {
            super.func_143017_b(nbt);
            // A compound without these keys reads back 0 for both.
            cellX = nbt.func_74762_e("LithoCX");
            cellZ = nbt.func_74762_e("LithoCZ");
        }
    }
}
