package com.sc.embassy;

import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** Base for Embassy components built in a frame around the Embassy core: a runs
 *  along the {@link #gateDir} axis, p across it. {@link #fx} and {@link #fz} map a
 *  frame cell (a, p) to world (x, z). The frame is stored in NBT, not re-derived.
 */
public abstract class ComponentEmbFrameSC extends ComponentEmbassySC {

    protected int coreX, coreZ;                          // Embassy's footprint centre (frame origin)
    protected int radius;                               // Embassy's footprint radius
    protected int gateDir;                              // frame +a axis as a cardinal 0..3

    public ComponentEmbFrameSC() {
    }

    protected ComponentEmbFrameSC(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot, int dyMin, int dyMax) {
        super(id, p.floorY, lot, dyMin, dyMax);
        this.coreX = p.coreX;
        this.coreZ = p.coreZ;
        this.radius = p.radius;
        // & 3 keeps the index in 0..3 for the direction tables, even for negative input (-1 & 3 =
        // 3).
        this.gateDir = p.gateDir & 3;
    }

    @Override protected void func_143012_a(NBTTagCompound nbt) {
        super.func_143012_a(nbt);
        // Stored as coreX, coreZ, radius, gateDir; the reader below takes them back by this index
        // order.
        nbt.func_74783_a("EmbFrame", new int[] {coreX, coreZ, radius, gateDir});
    }

    @Override protected void func_143011_b(NBTTagCompound nbt) {
        super.func_143011_b(nbt);
        int[] f = ints(nbt, "EmbFrame", 4);
        coreX = f[0];
        coreZ = f[1];
        // Radius is kept at 1 or more after loading.
        radius = Math.max(1, f[2]);
        gateDir = f[3] & 3;
    }

    /** World x of frame cell (a, p). */
    protected int fx(int a, int p) {
        // +a runs along (DIR_X, DIR_Z) and +p along (-DIR_Z, DIR_X); with direction (1, 0), fx =
        // coreX + a and fz = coreZ + p.
        return coreX + a * SettlementLayoutSC.DIR_X[gateDir] - p * SettlementLayoutSC.DIR_Z[gateDir];
    }

    /** World z of frame cell (a, p). */
    protected int fz(int a, int p) {
        return coreZ + a * SettlementLayoutSC.DIR_Z[gateDir] + p * SettlementLayoutSC.DIR_X[gateDir];
    }

    /** Frame coords (a, p) of world coords (x, z). */
    protected int[] frameOf(int x, int z) {
        int dx = x - coreX;
        int dz = z - coreZ;
        int ax = SettlementLayoutSC.DIR_X[gateDir];
        int az = SettlementLayoutSC.DIR_Z[gateDir];
        // This undoes fx/fz whenever (DIR_X, DIR_Z) is a unit cardinal vector: the dot products
        // recover a and p.
        return new int[] {dx * ax + dz * az, -dx * az + dz * ax};
    }

    /** This piece's bounding box in frame coords as [a0,p0,a1,p1]. */
    protected int[] frameBox() {
        // Only the two xz corners are mapped; min/max is needed because the rotation can flip
        // either axis.
        int[] f0 = frameOf(field_74887_e.field_78897_a, field_74887_e.field_78896_c);
        int[] f1 = frameOf(field_74887_e.field_78893_d, field_74887_e.field_78892_f);
        return new int[] {
                Math.min(f0[0], f1[0]), Math.min(f0[1], f1[1]),
                Math.max(f0[0], f1[0]), Math.max(f0[1], f1[1])
        };
    }

    /** Clip an inclusive frame box [a0,p0,a1,p1] to the box win.
     *  Returns null when nothing overlaps. */
    protected int[] clip(int[] q, StructureBoundingBox win) {
        int[] f0 = frameOf(win.field_78897_a, win.field_78896_c);
        int[] f1 = frameOf(win.field_78893_d, win.field_78892_f);
        // The intersection is inclusive at both ends, so a single shared cell still counts as
        // overlap.
        int a0 = Math.max(q[0], Math.min(f0[0], f1[0]));
        int a1 = Math.min(q[2], Math.max(f0[0], f1[0]));
        int p0 = Math.max(q[1], Math.min(f0[1], f1[1]));
        int p1 = Math.min(q[3], Math.max(f0[1], f1[1]));
        return a0 <= a1 && p0 <= p1 ? new int[] {a0, p0, a1, p1} : null;
    }

    /** Frame-relative offset (da, dp) to a world cardinal. */
    protected int dirOf(int da, int dp) {
        return EmbassyQuartersSC.frameDir(gateDir, da, dp);
    }

    /** Is frame cell (a, p) within radius of the core? */
    protected boolean domed(int a, int p) {
        // Squared in long so large frame coordinates and radii cannot overflow int.
        return (long) a * a + (long) p * p <= (long) radius * radius;
    }

    /** Place a block by frame coords. Blocks that trim() maps are placed as the
     *  settlement decor block with the mapped meta. */
    protected boolean at(World w, StructureBoundingBox win, int a, int dy, int p, Block b, int meta) {
        int t = trim(b, meta);
        // A negative trim() means the block is placed as given.
        return t < 0
                ? put(w, win, fx(a, p), floorY + dy, fz(a, p), b, meta)
                : put(w, win, fx(a, p), floorY + dy, fz(a, p), SettlementBlocksSC.decor, t);
    }

    protected boolean at(World w, StructureBoundingBox win, int a, int dy, int p, ItemStack stack) {
        // A null stack, or a stack with no item, places nothing and returns false.
        return stack != null && stack.func_77973_b() != null
                ? at(w, win, a, dy, p, Block.func_149634_a(stack.func_77973_b()), stack.func_77960_j()) : false;
    }

    /** Clear a frame cell to air when it lies inside win and the world height. */
    protected void air(World w, StructureBoundingBox win, int a, int dy, int p) {
        int x = fx(a, p);
        int y = floorY + dy;
        int z = fz(a, p);
        // Only y in 1..255 is touched; cells already air are left alone.
        if (y <= 0 || y >= 256 || !win.func_78890_b(x, y, z) || w.func_147437_c(x, y, z)) return;
        w.func_147468_f(x, y, z);
    }

    /** Place a showcase block and turn its tile entity along the frame offset
     *  (da, dp); an offset of (0, 0) leaves the facing alone. */
    protected void machine(World w, StructureBoundingBox win, int a, int dy, int p, Block block, int meta, int da, int dp) {
        if (block == null || !at(w, win, a, dy, p, block, meta)) return;
        // An offset of (0, 0) gives -1, which leaves the facing as the block set it.
        int d = da == 0 && dp == 0 ? -1 : dirOf(da, dp);
        // The tile entity is read after placement; only a showcase tile is turned.
        net.minecraft.tileentity.TileEntity te = w.func_147438_o(fx(a, p), floorY + dy, fz(a, p));
        if (d >= 0 && te instanceof com.sc.tileentity.TileEntityShowcaseSC) {
            ((com.sc.tileentity.TileEntityShowcaseSC) te).setFacing(SIDE_OF_DIR[d]);
        }
    }

    /** A showcase2 specimen. */
    protected void machine2(World w, StructureBoundingBox win, int a, int dy, int p, int meta, int da, int dp) {
        machine(w, win, a, dy, p, SettlementBlocksSC.showcase2, meta, da, dp);
    }

    /** A showcase specimen. */
    protected void machine1(World w, StructureBoundingBox win, int a, int dy, int p, int meta, int da, int dp) {
        machine(w, win, a, dy, p, SettlementBlocksSC.showcase, meta, da, dp);
    }
}
