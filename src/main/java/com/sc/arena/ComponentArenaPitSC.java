package com.sc.arena;

import com.sc.tileentity.TileEntityBreakdownConsoleSC;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/** The arena pit: its columns, containment coils, lamps and the console. */
public class ComponentArenaPitSC extends ComponentArenaSC
{
    /** Height of the lamps above the floor. */
    public static final int LAMP_DY = 5;

    /** How many plates run outward from each lamp at most. */
    private static final int BRACKET = 3;

    /**
     * Needed so the piece can be created empty and then filled from NBT.
     */
    public ComponentArenaPitSC()
    {
    }

    public ComponentArenaPitSC(long siliconSeed, int i, int j, int floorY)
    {
        // Spans ±30 blocks around the middle and 12 above the floor, the same ±30 that
        // ArenaWorldSC requires loaded.
        super(siliconSeed, i, j, floorY, new StructureBoundingBox(
                ArenaLayoutSC.centre(i) - 30, floorY,
                ArenaLayoutSC.centre(j) - 30,
                ArenaLayoutSC.centre(i) + 30, floorY + 12,
                ArenaLayoutSC.centre(j) + 30));
    }

    /** Where the console stands, in world coordinates. */
    public int[] console()
    {
        // ArenaWorldSC finds the console at these same offsets; change both together.
        return new int[] { mx + 12, floorY + 1, mz - 21 };
    }

    @Override
    protected void build(World w, StructureBoundingBox win)
    {
        // The eight columns, two by two blocks and seven high.
        for (int k = 0; k < 8; k++)
        {
            int[] spot = ArenaLayoutSC.columnSpot(k);
            for (int y = floorY + 1; y <= floorY + 7; y++)
            {
                for (int dx = 0; dx < 2; dx++) for (int dz = 0; dz < 2; dz++)
                {
                    plate(w, win, spot[0] + dx, y, spot[1] + dz, 2);
                }
            }
        }

        // The containment coils, resting on the floor.
        for (int k = 0; k < 4; k++)
        {
            int[] spot = ArenaLayoutSC.coilSpot(k);
            plate(w, win, spot[0], floorY + 1, spot[1], 1);
        }

        for (int k = 0; k < 8; k++) lamp(w, win, ArenaLayoutSC.lampSpot(k));

        console(w, win);
    }

    /** A lamp, with up to BRACKET plates running outward from it while still inside the pit. */
    private void lamp(World w, StructureBoundingBox win, int[] spot)
    {
        int y = floorY + LAMP_DY;
        plate(w, win, spot[0], y, spot[1], 5);

        // Each plate scales the spot outward by t blocks along its ray: spot (6, 8), radius 10, t
        // = 1 gives (7, 9).
        double radius = Math.sqrt(spot[0] * spot[0] + spot[1] * spot[1]);
        for (int t = 1; t <= BRACKET; t++)
        {
            int dx = (int) Math.round(spot[0] * (radius + t) / radius);
            int dz = (int) Math.round(spot[1] * (radius + t) / radius);
            // Stops at the first plate outside the pit.
            if (!ArenaLayoutSC.inPit(dx, dz)) break;
            plate(w, win, dx, y, dz, 4);
        }
    }

    private void console(World w, StructureBoundingBox win)
    {
        int[] pos = console();
        // The tile entity is set up with the region only when the console block was placed in this
        // pass.
        if (!set(w, win, pos[0], pos[1], pos[2], ArenaBlocksSC.arena, 0)) return;
        TileEntity te = w.func_147438_o(pos[0], pos[1], pos[2]);
        if (te instanceof TileEntityBreakdownConsoleSC)
        {
            ((TileEntityBreakdownConsoleSC) te).setup(ri(), rj());
        }
    }
}
