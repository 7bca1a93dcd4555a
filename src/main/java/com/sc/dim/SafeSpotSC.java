package com.sc.dim;

import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/** Where a player can be set down: two blocks of air over solid, dry ground. */
public final class SafeSpotSC {
    private SafeSpotSC() {}

    /** Whether a player fits standing at (x, y, z). */
    public static boolean fits(World w, EntityPlayer p, int x, int y, int z) {
        if (w == null || y < 1 || y > 254) return false;
        Material below = w.func_147439_a(x, y - 1, z).func_149688_o();
        return below.func_76220_a() && !below.func_76224_d() && w.func_147437_c(x, y, z) && w.func_147437_c(x, y + 1, z);
    }

    /**
     * The nearest spot within {@code radius} columns of (x, z), each column read from {@code y}: down
     * through air to the ground, or up out of rock. Null when none fits. The chunks around the columns are
     * loaded first, so that their population (a settlement levelling its ground, a dock laid) has run and the
     * ground read is final.
     */
    public static int[] find(World w, EntityPlayer p, int x, int y, int z, int radius) {
        if (w == null) return null;
        for (int cx = (x - radius - 8) >> 4; cx <= (x + radius + 8) >> 4; cx++)
            for (int cz = (z - radius - 8) >> 4; cz <= (z + radius + 8) >> 4; cz++) w.func_72863_F().func_73158_c(cx, cz);
        for (int d = 0; d <= radius; d++) {
            for (int dx = -d; dx <= d; dx++) {
                for (int dz = -d; dz <= d; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != d) continue;
                    int sy = column(w, x + dx, y, z + dz);
                    if (sy > 0 && fits(w, p, x + dx, sy, z + dz)) return new int[] { x + dx, sy, z + dz };
                }
            }
        }
        return null;
    }

    /** The standing height of the column at (x, z) as read from {@code y}; the height map's top when none. */
    public static int surfaceY(World w, int x, int y, int z) {
        int sy = column(w, x, y, z);
        return sy > 0 ? sy : Math.max(1, w.func_72976_f(x, z));
    }

    /** From {@code y}: falls through air to the first ground, or climbs out of solid blocks; -1 if neither ends. */
    private static int column(World w, int x, int y, int z) {
        int at = Math.max(1, Math.min(254, y));
        if (w.func_147437_c(x, at, z)) {
            while (at > 1 && w.func_147437_c(x, at - 1, z)) at--;
            return at > 1 ? at : -1;
        }
        while (at < 255 && !(w.func_147437_c(x, at, z) && w.func_147437_c(x, at + 1, z))) at++;
        return at < 255 ? at : -1;
    }
}
