// Stand-in for net.minecraft.item.ItemBlock (Minecraft 1.7.10 / Forge): the item of a block; using it on a block places the block.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

public class ItemBlock extends Item {
    public final Block field_150939_a;

    public ItemBlock(Block block) { field_150939_a = block; }

    @Override
    public boolean func_77648_a(ItemStack s, EntityPlayer p, World w, int x, int y, int z, int side, float hx, float hy, float hz) {
        Block at = w.func_147439_a(x, y, z);
        // Only isReplaceable decides the step to the neighbour; Minecraft also treats snow layers,
        // vines, tall grass and dead bushes specially.
        if (!at.isReplaceable(w, x, y, z)) {
            if (side == 0) y--;
            if (side == 1) y++;
            if (side == 2) z--;
            if (side == 3) z++;
            if (side == 4) x--;
            if (side == 5) x++;
        }
        if (s.field_77994_a == 0) return false;
        if (y == 255 && field_150939_a.func_149688_o().func_76220_a()) return false;
        // Unlike Minecraft, there is no player edit permission or entity-collision check, and no
        // placement sound.
        if (!w.func_147439_a(x, y, z).isReplaceable(w, x, y, z) || !field_150939_a.func_149742_c(w, x, y, z)) return false;
        int meta = field_150939_a.func_149660_a(w, x, y, z, side, hx, hy, hz, func_77647_b(s.func_77960_j()));
        if (placeBlockAt(s, p, w, x, y, z, side, hx, hy, hz, meta)) s.field_77994_a--;
        return true;
    }

    /** Forge: sets the block and runs its placement hooks. */
    public boolean placeBlockAt(ItemStack s, EntityPlayer p, World w, int x, int y, int z, int side, float hx, float hy, float hz, int meta) {
        if (!w.func_147465_d(x, y, z, field_150939_a, meta, 3)) return false;
        if (w.func_147439_a(x, y, z) == field_150939_a) {
            field_150939_a.func_149689_a(w, x, y, z, p, s);
            field_150939_a.func_149714_e(w, x, y, z, meta);
        }
        return true;
    }

    @Override
    public String func_77667_c(ItemStack s) { return field_150939_a.func_149739_a(); }
    @Override
    public String func_77658_a() { return field_150939_a.func_149739_a(); }
    @Override
    public CreativeTabs func_77640_w() { return field_150939_a.func_149708_J(); }
    @Override
    public IIcon func_77617_a(int meta) { return field_150939_a.func_149691_a(1, meta); }
    @Override
    public void func_150895_a(Item item, CreativeTabs tab, java.util.List list) { field_150939_a.func_149666_a(item, tab, list); }
}
