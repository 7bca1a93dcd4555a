// Stand-in for net.minecraft.item.ItemFlintAndSteel (Minecraft 1.7.10 / Forge): flint and steel: sets fire on the clicked face (checked with instanceof too).
package net.minecraft.item;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

public class ItemFlintAndSteel extends Item {
    public ItemFlintAndSteel() { field_77777_bU = 1; func_77656_e(64); }

    /** Fire goes into the air beside the clicked face (where it may light a portal); each use wears the item by one. */
    @Override
    public boolean func_77648_a(ItemStack s, EntityPlayer p, World w, int x, int y, int z, int side, float hx, float hy, float hz) {
        ForgeDirection d = ForgeDirection.getOrientation(side);
        x += d.offsetX; y += d.offsetY; z += d.offsetZ;
        if (!p.func_82247_a(x, y, z, side, s)) return false;
        // Plays no ignite sound here, unlike Minecraft.
        if (w.func_147437_c(x, y, z)) w.func_147449_b(x, y, z, Blocks.field_150480_ab);
        s.func_77972_a(1, p);
        return true;
    }
}
