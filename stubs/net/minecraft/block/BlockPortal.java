// Stand-in for net.minecraft.block.BlockPortal (Minecraft 1.7.10 / Forge): the nether portal block and its frame check; no travel through it here.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;

public class BlockPortal extends Blocks.Plain {
    public BlockPortal() { super(Material.field_151567_E, false, false); }

    /** Fills the empty inside of an obsidian frame round x, y, z (inside 2-21 wide, 3-21 high, corners free) with portal, along x (meta 1) or else along z (meta 2); true if it did. */
    public boolean func_150000_e(World w, int x, int y, int z) {
        return fill(w, x, y, z, 1, 0, 1) || fill(w, x, y, z, 0, 1, 2);
    }

    private static boolean fill(World w, int x, int y, int z, int dx, int dz, int meta) {
        if (!empty(w, x, y, z)) return false;
        int bottom = y;
        while (bottom > y - 21 && bottom > 1 && empty(w, x, bottom - 1, z)) bottom--;
        int sx = x, sz = z;
        for (int n = 0; n < 21 && empty(w, sx - dx, bottom, sz - dz); n++) { sx -= dx; sz -= dz; }
        int width = 0, height = 0;
        while (width < 22 && empty(w, sx + width * dx, bottom, sz + width * dz)) width++;
        while (height < 22 && empty(w, sx, bottom + height, sz)) height++;
        if (width < 2 || width > 21 || height < 3 || height > 21) return false;
        for (int i = -1; i <= width; i++)
            for (int j = -1; j <= height; j++) {
                boolean sideI = i < 0 || i == width, sideJ = j < 0 || j == height;
                if (sideI && sideJ) continue;
                int bx = sx + i * dx, by = bottom + j, bz = sz + i * dz;
                if (sideI || sideJ ? w.func_147439_a(bx, by, bz) != Blocks.field_150343_Z : !empty(w, bx, by, bz)) return false;
            }
        for (int i = 0; i < width; i++)
            for (int j = 0; j < height; j++) w.func_147465_d(sx + i * dx, bottom + j, sz + i * dz, Blocks.field_150427_aO, meta, 2);
        return true;
    }

    private static boolean empty(World w, int x, int y, int z) {
        Block b = w.func_147439_a(x, y, z);
        return b.func_149688_o() == Material.field_151579_a || b == Blocks.field_150480_ab;
    }
}
