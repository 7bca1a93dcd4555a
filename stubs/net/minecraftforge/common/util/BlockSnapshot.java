// Stand-in for net.minecraftforge.common.util.BlockSnapshot (Minecraft 1.7.10 / Forge): a block's state at one position.
package net.minecraftforge.common.util;

import net.minecraft.block.Block;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * Records a block and its metadata at one position; restore never reapplies the stored NBT,
 * whereas Forge reloads the tile entity from it.
 */
public class BlockSnapshot {
    public final int x, y, z, dimId;
    public transient Block replacedBlock;
    public final int meta;
    public int flag = 3;
    public transient World world;
    private final NBTTagCompound nbt;

    public BlockSnapshot(World w, int x, int y, int z, Block b, int meta) {
        this(w, x, y, z, b, meta, null);
    }

    public BlockSnapshot(World w, int x, int y, int z, Block b, int meta, NBTTagCompound nbt) {
        world = w; this.x = x; this.y = y; this.z = z; replacedBlock = b; this.meta = meta; this.nbt = nbt;
        dimId = w.field_73011_w.field_76574_g;
    }

    public static BlockSnapshot getBlockSnapshot(World w, int x, int y, int z) {
        return new BlockSnapshot(w, x, y, z, w.func_147439_a(x, y, z), w.func_72805_g(x, y, z));
    }

    public Block getCurrentBlock() { return world.func_147439_a(x, y, z); }
    public Block getReplacedBlock() { return replacedBlock; }

    public boolean restore(boolean force, boolean notify) {
        if (getCurrentBlock() != replacedBlock && !force) return false;
        world.func_147465_d(x, y, z, replacedBlock, meta, notify ? flag : 2);
        return true;
    }
}
