package com.sc.ruin;

import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * Шахта от потолка зала до площади: обшитая колонна 3x3 с лестницей в середине.
 */
public class ComponentVaultShaftSC extends ComponentVaultSC {

    /**
     * Needed so the piece can be recreated when loaded from NBT.
     */
    public ComponentVaultShaftSC() {}

    public ComponentVaultShaftSC(long seed, int i, int j, int floorY, int plazaY) {
        // A 3x3 column above the cell centre. The max keeps minY <= maxY when the plaza lies below
        // the chamber ceiling.
        super(seed, i, j, floorY, plazaY,
              new StructureBoundingBox(i * 256 - 1, floorY + 8 - 1, j * 256 - 1,
                      i * 256 + 1, Math.max(plazaY, floorY + 8 - 1), j * 256 + 1));
    }

    @Override
    protected void build(World w, StructureBoundingBox win) {
        int bottom = ceilingY();
        // Runs from the ceiling level up to plazaY inclusive; nothing is built when plazaY is
        // below the ceiling.
        for (int y = bottom; y <= plazaY; y++)
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++) {
                    int x = mx + dx, z = mz + dz;
                    /* лестница в середине; нижний и верхний слои и стенки обшиты */
                    if (dx == 0 && dz == 0 && y != bottom && y != plazaY) {
                        set(w, win, x, y, z, Blocks.field_150468_ap, LADDER_NORTH);
                    } else plating(w, win, x, y, z);
                }
    }
}
