package com.sc.settle.gen;

import com.sc.dim.ChunkProviderSubstrateSC;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.tileentity.TileEntityShowcaseSC;
import com.sc.util.Material;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;

/**
 * Base for settlement structure pieces.  Pieces draw in frame coordinates
 * {@code (u,v)} that are turned into world {@code (x,z)} by the lot's facing.
 */
public class ComponentSettlementSC extends StructureComponent {

    /** Rock meta of the brick courses. */
    protected static final int BRICK = 8;

    /** Block side per frame direction: north, east, south, west. */
    protected static final int[] SIDE_OF_DIR = {2, 5, 3, 4};

    /** Id of the settlement this piece belongs to. */
    protected int settlementId = -1;

    /** World y of the settlement's ground, for this piece's footprint. */
    protected int floorY;

    /** Orientation of the lot, 0-3. */
    protected int facing;

    /** Variant of the lot. */
    protected int variant;

    /** Deserialization only. */
    public ComponentSettlementSC() {
        super();
    }

    /** The piece, its box the lot's footprint from {@code floorY + low} to
     *  {@code floorY + top}, clamped to heights 1-255. */
    protected ComponentSettlementSC(int index, int floorY, SettlementLayoutSC.Lot lot, int low, int top) {
        super(0);
        this.settlementId = index;
        this.floorY = floorY;
        this.facing = lot.facing;
        this.variant = lot.variant;
        // The superclass orientation field mirrors the lot's facing.
        this.field_74885_f = lot.facing;
        // For example, floorY 64 with low -1 and top 11 gives y 63 to 75.
        this.field_74887_e = new StructureBoundingBox(
                lot.x0, Math.max(1, floorY + low),
                lot.z0, lot.x1, Math.min(255, floorY + top),
                lot.z1);
    }

    @Override
    protected void func_143012_a(NBTTagCompound nbt) {
        nbt.func_74768_a("SettlementId", settlementId);
        nbt.func_74768_a("Floor", floorY);
        nbt.func_74768_a("Facing", facing);
        nbt.func_74768_a("Variant", variant);
    }

    @Override
    protected void func_143011_b(NBTTagCompound nbt) {
        settlementId = nbt.func_74762_e("SettlementId");
        floorY = nbt.func_74762_e("Floor");
        // Masked to 0-3 so width(), depth(), wx/wz and SIDE_OF_DIR never see another facing. The
        // other fields are read as stored.
        facing = nbt.func_74762_e("Facing") & 3;
        variant = nbt.func_74762_e("Variant");
    }

    @Override
    public boolean func_74875_a(World world, Random rand, StructureBoundingBox sbb) {
        // Nothing is built while the substrate rock is not registered.
        if (SubstrateBlocksSC.rock != null) build(world, sbb);
        // This always reports success, even when nothing was drawn.
        return true;
    }

    /** Draws the piece, in frame coordinates. */
    protected void build(World world, StructureBoundingBox sbb) {}

    /** The lot's extent in frame terms, whatever the layout spun it to. */
    protected int width() {
        // For facings 1 and 3 the box's x and z sizes swap roles.
        return facing == 0 || facing == 2 ? field_74887_e.func_78883_b() : field_74887_e.func_78880_d();
    }

    /** The lot's depth in frame terms. */
    protected int depth() {
        return facing == 0 || facing == 2 ? field_74887_e.func_78880_d() : field_74887_e.func_78883_b();
    }

    /** The world {@code x} of frame spot {@code (u,v)}. */
    protected int wx(int u, int v) {
        // The frame is mapped from the box's min and max corners. The box must not be moved
        // between drawing and mapping.
        return SettlementLayoutSC.frameX(field_74887_e.field_78897_a, field_74887_e.field_78893_d, facing, u, v);
    }

    /** The world {@code z} of frame spot {@code (u,v)}. */
    protected int wz(int u, int v) {
        return SettlementLayoutSC.frameZ(field_74887_e.field_78896_c, field_74887_e.field_78892_f, facing, u, v);
    }

    /** Place {@code block} at frame spot {@code (u,dy,v)}, clipped to the box. */
    protected boolean set(World world, StructureBoundingBox sbb, int u, int dy, int v, Block block, int meta) {
        return put(world, sbb, wx(u, v), floorY + dy, wz(u, v), block, meta);
    }

    /** Places the block form of {@code stack} at frame spot {@code (u,dy,v)};
     *  a null stack or one without an item places nothing. */
    protected boolean set(World world, StructureBoundingBox sbb, int u, int dy, int v, ItemStack stack) {
        // This guards both a null stack and a stack holding no item before the block lookup.
        return stack != null && stack.func_77973_b() != null
                && set(world, sbb, u, dy, v, Block.func_149634_a(stack.func_77973_b()), stack.func_77960_j());
    }

    /** Open frame spot {@code (u,dy,v)} - a doorway through a wall already laid. */
    protected void clear(World world, StructureBoundingBox sbb, int u, int dy, int v) {
        int x = wx(u, v);
        int y = floorY + dy;
        int z = wz(u, v);

        // Cells outside heights 1-255, outside sbb, or already air are left alone.
        if (y <= 0 || y >= 256 || !sbb.func_78890_b(x, y, z) || world.func_147437_c(x, y, z)) return;

        world.func_147468_f(x, y, z);
    }

    /** Places a showcase block and, if the frame direction {@code (dirU,dirV)}
     *  maps to a world direction, turns its tile entity to face that way. */
    protected void showcase(World world, StructureBoundingBox sbb, int u, int dy, int v, int meta,
                            int dirU, int dirV) {
        if (SettlementBlocksSC.showcase == null) return;

        // The tile is turned only when the block was placed. A failed placement leaves any tile
        // there untouched.
        if (!set(world, sbb, u, dy, v, SettlementBlocksSC.showcase, meta)) return;

        int dir = SettlementLayoutSC.frameDir(facing, dirU, dirV);
        TileEntity tile = world.func_147438_o(wx(u, v), floorY + dy, wz(u, v));

        if (dir >= 0 && tile instanceof TileEntityShowcaseSC) {
            ((TileEntityShowcaseSC) tile).setFacing(SIDE_OF_DIR[dir]);
        }
    }

    // ---- block lookups (every one may be null) ----

    /** The substrate rock, or null while it is not registered. */
    protected static Block rock() {
        return SubstrateBlocksSC.rock;
    }

    /** The trim block of the given metal. */
    protected static ItemStack metal(Material material) {
        return SettlementBlocksSC.trim(material);
    }

    /** Steel trim. */
    protected static ItemStack steel() {
        return metal(Material.STEEL);
    }

    /** Titanium trim. */
    protected static ItemStack titanium() {
        return metal(Material.TITANIUM);
    }

    /** The lead glass block. */
    protected static Block leadGlass() {
        return SettlementBlocksSC.glass;
    }

    /** The coil (decor meta 8), or null while the decor block is absent. */
    protected static ItemStack coil() {
        return SettlementBlocksSC.decor == null ? null
                : new ItemStack(SettlementBlocksSC.decor, 1, 8);
    }

    /** The int array under {@code key}, or zeros if its length is not {@code n}. */
    protected static int[] ints(NBTTagCompound nbt, String key, int n) {
        int[] values = nbt.func_74759_k(key);
        // Any other length, including an empty array, yields n zeros. Callers may index 0..n-1
        // without checks.
        return values.length == n ? values : new int[n];
    }

    // ---- the placement primitive ----

    /**
     * Sets one block at world coordinates if it lies inside {@code sbb} and
     * heights 1-255.  Returns whether the cell holds the block afterwards.
     */
    public static boolean put(World world, StructureBoundingBox sbb, int x, int y, int z, Block block, int meta) {
        // A null block, a height outside 1-255, or a cell outside sbb places nothing and returns
        // false.
        if (block == null || y < 1 || y > 255 || !sbb.func_78890_b(x, y, z)) return false;

        // An identical cell is left untouched.
        if (world.func_147439_a(x, y, z) == block && world.func_72805_g(x, y, z) == meta) return true;

        // Light-emitting blocks are handed to the chunk provider's glow handling.
        world.func_147465_d(x, y, z, block, meta, 2);
        // Light is read after the block is set, so it is the placed block's value at this cell.
        int light = block.getLightValue(world, x, y, z);

        // Only blocks that give off light are passed to glow.
        if (light > 0) ChunkProviderSubstrateSC.glow(world, x, y, z, light);

        // True means the cell now holds the block, whether or not it changed.
        return true;
    }
}
