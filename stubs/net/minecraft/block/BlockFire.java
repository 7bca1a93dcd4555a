// Stand-in for net.minecraft.block.BlockFire (Minecraft 1.7.10 / Forge): fire: lights a nether portal in an obsidian frame; here it neither spreads nor burns out.
package net.minecraft.block;

import java.util.Random;
import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;

public class BlockFire extends Blocks.Plain {
    public BlockFire() { super(Material.field_151581_o, false, false); }

    /** Fire drops nothing when it goes out or is broken. */
    @Override
    public int func_149745_a(Random r) { return 0; }

    /** Set inside an obsidian frame in a dimension up to 0, the fire becomes the portal (as Minecraft allows there). */
    @Override
    public void func_149726_b(World w, int x, int y, int z) {
        if (w.field_73011_w.field_76574_g <= 0) Blocks.field_150427_aO.func_150000_e(w, x, y, z);
    }
}
