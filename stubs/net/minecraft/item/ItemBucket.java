// Stand-in for net.minecraft.item.ItemBucket (Minecraft 1.7.10 / Forge): a bucket, empty or holding a fluid block (no world effect on the stand-in).
package net.minecraft.item;

import net.minecraft.block.Block;

public class ItemBucket extends Item {
    private final Block contents;

    public ItemBucket(Block contents) { this.contents = contents; field_77777_bU = 1; }
}
