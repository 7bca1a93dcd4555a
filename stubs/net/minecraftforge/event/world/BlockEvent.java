// Stand-in for net.minecraftforge.event.world.BlockEvent (Minecraft 1.7.10 / Forge): a block broken or placed by a player (cancelable).
package net.minecraftforge.event.world;

import java.util.List;
import cpw.mods.fml.common.eventhandler.Cancelable;
import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.util.BlockSnapshot;

public class BlockEvent extends Event {
    public final int x, y, z;
    public final World world;
    public final Block block;
    public final int blockMetadata;

    public BlockEvent(int x, int y, int z, World world, Block block, int meta) {
        this.x = x; this.y = y; this.z = z; this.world = world; this.block = block; blockMetadata = meta;
    }

    @Cancelable
    public static class BreakEvent extends BlockEvent {
        private final EntityPlayer player;
        /**
         * Starts at 0 and changes only through setExpToDrop, whereas Forge's BreakEvent works out
         * the block's experience drop in its constructor from the block, metadata and player.
         */
        private int exp;

        public BreakEvent(int x, int y, int z, World world, Block block, int meta, EntityPlayer player) {
            super(x, y, z, world, block, meta);
            this.player = player;
        }

        public EntityPlayer getPlayer() { return player; }
        public int getExpToDrop() { return isCanceled() ? 0 : exp; }
        public void setExpToDrop(int e) { exp = e; }
    }

    @Cancelable
    public static class PlaceEvent extends BlockEvent {
        public final EntityPlayer player;
        public final ItemStack itemInHand;
        public final BlockSnapshot blockSnapshot;
        public final Block placedBlock, placedAgainst;

        public PlaceEvent(BlockSnapshot snap, Block placedAgainst, EntityPlayer player) {
            super(snap.x, snap.y, snap.z, snap.world, snap.getCurrentBlock(), snap.world.func_72805_g(snap.x, snap.y, snap.z));
            this.player = player;
            itemInHand = player == null ? null : player.func_71045_bC();
            blockSnapshot = snap;
            placedBlock = snap.getCurrentBlock();
            this.placedAgainst = placedAgainst;
        }
    }

    @Cancelable
    public static class MultiPlaceEvent extends PlaceEvent {
        private final List<BlockSnapshot> blockSnapshots;

        public MultiPlaceEvent(List<BlockSnapshot> snaps, Block placedAgainst, EntityPlayer player) {
            super(snaps.get(0), placedAgainst, player);
            blockSnapshots = snaps;
        }

        public List<BlockSnapshot> getReplacedBlockSnapshots() { return blockSnapshots; }
    }
}
