package com.sc.ruin;

import com.sc.dim.ChunkProviderSubstrateSC;
import com.sc.dim.SubstrateBlocksSC;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;

/**
 * Base of the ruin pieces: places blocks only inside the piece box and the current write window,
 * and derives all its randomness from the piece seed.
 */
public class ComponentRuinSC extends StructureComponent {

    /**
     * All randomness is drawn from this seed. It is saved as "Seed", so a reloaded piece places
     * the same blocks.
     */
    protected long seed;

    /**
     * Needed so the piece can be recreated when loaded from NBT.
     */
    public ComponentRuinSC() {}

    protected ComponentRuinSC(long seed, StructureBoundingBox box) {
        super(0);
        this.seed = seed;
        // field_74887_e is the piece box; set() writes only inside it.
        this.field_74887_e = box;
    }

    @Override
    protected void func_143012_a(NBTTagCompound nbt) {
        nbt.func_74772_a("Seed", seed);
    }

    @Override
    protected void func_143011_b(NBTTagCompound nbt) {
        seed = nbt.func_74763_f("Seed");
    }

    @Override
    public boolean func_74875_a(World world, Random rand, StructureBoundingBox window) {
        // Without the block instances nothing is built, yet the pass still reports success.
        if (SubstrateBlocksSC.rock == null || RuinBlocksSC.ruin == null) return true;
        build(world, window);
        return true;
    }

    /** Overridden by subclasses; {@code win} is the area that may be written in this pass. */
    protected void build(World w, StructureBoundingBox win) {}

    /** Places a block only inside the piece box and the window. False if nothing is placed. */
    protected boolean set(World w, StructureBoundingBox win, int x, int y, int z, Block b, int meta) {
        // The piece box is tested here; put() tests the window and the height range.
        return field_74887_e.func_78890_b(x, y, z) && put(w, win, x, y, z, b, meta);
    }

    protected boolean ruin(World w, StructureBoundingBox win, int x, int y, int z, int meta) {
        return set(w, win, x, y, z, RuinBlocksSC.ruin, meta);
    }

    /** Places substrate rock. */
    protected boolean rock(World w, StructureBoundingBox win, int x, int y, int z, int meta) {
        return set(w, win, x, y, z, SubstrateBlocksSC.rock, meta);
    }

    /** Clears a block to air inside the window and the piece box. */
    protected void air(World w, StructureBoundingBox win, int x, int y, int z) {
        // Only y 1..255 is cleared, and only when the block is not already air. Flag 2 sends the
        // change to clients.
        if (y > 0 && y < 256 && win.func_78890_b(x, y, z) && field_74887_e.func_78890_b(x, y, z)
                && !w.func_147437_c(x, y, z)) w.func_147465_d(x, y, z, Blocks.field_150350_a, 0, 2);
    }

    /** Solid, non-liquid block inside the window. */
    protected static boolean solid(World w, StructureBoundingBox win, int x, int y, int z) {
        // Outside the window, or outside y 1..255, the answer is false, so callers skip such cells
        // rather than read them.
        if (y < 1 || y > 255 || !win.func_78890_b(x, y, z)) return false;
        Material m = w.func_147439_a(x, y, z).func_149688_o();
        return m.func_76220_a() && !m.func_76224_d();
    }

    /** Substrate rock inside the window. */
    protected static boolean isRock(World w, StructureBoundingBox win, int x, int y, int z) {
        if (y < 1 || y > 255 || !win.func_78890_b(x, y, z)) return false;
        // Compared by block identity.
        return w.func_147439_a(x, y, z) == SubstrateBlocksSC.rock;
    }

    /**
     * Places a chest and fills it from {@link RuinLootSC} with a random seeded by {@code chestSeed}.
     *
     * @param litho {@code true} for litho loot, {@code false} for node loot
     * @return {@code true}, if the chest was placed.
     */
    protected boolean chest(World w, StructureBoundingBox win, int x, int y, int z,
            int facing, boolean litho, long chestSeed) {
        if (!set(w, win, x, y, z, Blocks.field_150486_ae, facing)) return false;
        TileEntity te = w.func_147438_o(x, y, z);
        if (te instanceof IInventory) {
            // A Random seeded only by chestSeed gives the same loot for the same seed.
            Random r = new Random(chestSeed);
            if (litho) RuinLootSC.fillLitho((IInventory) te, r);
            else RuinLootSC.fillNode((IInventory) te, r);
        }
        return true;
    }

    /**
     * Places one block inside the window and, if it gives light, registers it via
     * {@link ChunkProviderSubstrateSC#glow}.
     *
     * @return {@code true}, if the block was placed.
     */
    public static boolean put(World w, StructureBoundingBox win, int x, int y, int z,
            Block b, int meta) {
        // y 0 is never written; y must stay within 1..255.
        if (b == null || y < 1 || y > 255 || !win.func_78890_b(x, y, z)) return false;
        w.func_147465_d(x, y, z, b, meta, 2);
        // Light is queried after the block is placed, at its final position.
        int light = b.getLightValue(w, x, y, z);
        if (light > 0) ChunkProviderSubstrateSC.glow(w, x, y, z, light);
        return true;
    }

    /** Deterministic 0..99 from the seed, the coordinates and a salt. */
    protected int roll(int x, int y, int z, int salt) {
        // The salt times java.util.Random's multiplier is taken before the XOR, so different salts
        // give separate rolls for the same cell.
        return RuinLayoutSC.pick(
                RuinLayoutSC.mix(seed ^ salt * 0x5DEECE66DL, x * 31L + y, z), 100);
    }

    /** Deterministic {@link Random} for one layout step, keyed by the salt. */
    protected Random layout(int salt) {
        // Salts in use: the plaza uses 1 and 3, the bunker uses 5.
        return new Random(RuinLayoutSC.mix(seed, salt, 0x1A40L));
    }

    /** Rubble block for the roll {@code r}: rock, plain ruin, or a rarer ruin form. */
    protected static boolean rubble(ComponentRuinSC owner, World w, StructureBoundingBox win,
            int x, int y, int z, int r) {
        // r < 45 gives rock, 45..74 ruin meta 0, 75..92 meta 1, and 93..99 meta 3.
        if (r < 45) return owner.rock(w, win, x, y, z, 0);
        if (r < 75) return owner.ruin(w, win, x, y, z, 0);
        return owner.ruin(w, win, x, y, z, r < 93 ? 1 : 3);
    }

    /** Chest facing metadata turned toward the point {@code (tx,tz)}. */
    protected static int facingTo(int x, int z, int tx, int tz) {
        // Metas: 5 faces +x, 4 faces -x, 3 faces +z, 2 faces -z. A tie goes to the x axis.
        int dx = tx - x, dz = tz - z;
        if (Math.abs(dx) >= Math.abs(dz)) return dx > 0 ? 5 : 4;
        return dz > 0 ? 3 : 2;
    }

    /** Ruin piece subtype; adds no behaviour of its own. */
    public static class Lit extends ComponentRuinSC {
        /**
         * Needed so the piece can be recreated when loaded from NBT.
         */
        public Lit() {}
        protected Lit(long seed, StructureBoundingBox box) {
            super(seed, box);
        }
    }
}
