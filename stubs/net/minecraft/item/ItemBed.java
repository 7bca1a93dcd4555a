// Stand-in for net.minecraft.item.ItemBed (Minecraft 1.7.10 / Forge): the bed item: places a bed's foot and head on a block's top.
package net.minecraft.item;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

public class ItemBed extends Item {
    public ItemBed() { func_77625_d(1); }

    /** On a top face only: the foot above the clicked block (meta = the player's facing 0-3), the head one block further that way (meta | 8); both spots free, both on solid tops. */
    @Override
    public boolean func_77648_a(ItemStack s, EntityPlayer p, World w, int x, int y, int z, int side, float hx, float hy, float hz) {
        if (w.field_72995_K) return true;
        if (side != 1) return false;
        y++;
        int facing = MathHelper.func_76128_c(p.field_70177_z * 4.0F / 360.0F + 0.5D) & 3;
        int headX = x + (facing == 1 ? -1 : facing == 3 ? 1 : 0), headZ = z + (facing == 0 ? 1 : facing == 2 ? -1 : 0);
        if (!p.func_82247_a(x, y, z, side, s) || !p.func_82247_a(headX, y, headZ, side, s)) return false;
        if (!w.func_147437_c(x, y, z) || !w.func_147437_c(headX, y, headZ)
                || !w.isSideSolid(x, y - 1, z, ForgeDirection.UP) || !w.isSideSolid(headX, y - 1, headZ, ForgeDirection.UP)) return false;
        w.func_147465_d(x, y, z, Blocks.field_150324_C, facing, 3);
        if (w.func_147439_a(x, y, z) == Blocks.field_150324_C) w.func_147465_d(headX, y, headZ, Blocks.field_150324_C, facing | 8, 3);
        s.field_77994_a--;
        return true;
    }
}
