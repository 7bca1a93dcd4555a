/*
 * Checks generated Substrate terrain around four cells, one each of kinds 0, 2, 3 and 4, found by
 * scanning cells with the world's seed. For each cell it checks the biome id, the bottom block,
 * three block types that must never appear, and the ore height band. It then checks the plateau
 * and canyon heights, the rift's glass pillar, the saved cell record, and radiation levels in
 * three places.
 */
package com.sc.dim;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import com.sc.radiation.RadiationSC;
import java.io.File;
import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.world.WorldServer;
import org.junit.jupiter.api.Test;

/** The Substrate's terrain by cell kind, its biomes, the cell record, ores in rock, and the radiation background. */
class SubstrateTerrainTest {
    /**
     * Cells are 256 blocks wide and the returned point is a cell's centre, so cell 150 gives 150 *
     * 256 + 128 = 38528. The scan covers 25 by 25 cells and returns the first match; if no cell of
     * the kind turns up, the test fails.
     */
    private static int[] cellOfKind(long seed, int kind) {
        for (int cx = 150; cx < 175; cx++)
            for (int cz = 150; cz < 175; cz++)
                if (SubstrateCellsSC.pureKind(seed, cx, cz) == kind) return new int[] { cx * 256 + 128, cz * 256 + 128 };
        throw new AssertionError("no cell of kind " + kind);
    }

    /**
     * Highest y at or below 255 whose block is not Blocks.field_150350_a, or 0 if none is found.
     */
    private static int top(WorldServer w, int x, int z) {
        for (int y = 255; y > 0; y--) if (w.func_147439_a(x, y, z) != Blocks.field_150350_a) return y;
        return 0;
    }

    @Test
    void cellsShapeTheTerrain() {
        WorldServer w = TestHostSC.world(-1414);
        long seed = w.func_72905_C();
        int[] plateau = cellOfKind(seed, 0), ridge = cellOfKind(seed, 2), oxide = cellOfKind(seed, 3), rift = cellOfKind(seed, 4);
        int[][] at = { plateau, ridge, oxide, rift };
        int[] kinds = { 0, 2, 3, 4 };
        for (int k = 0; k < 4; k++) {
            int x = at[k][0], z = at[k][1];
            // Biome ids are 240 plus the cell kind, so kind 3 gives 243.
            assertEquals(240 + kinds[k], w.func_72807_a(x, z).field_76756_M, "biome of kind " + kinds[k]);
            assertSame(Blocks.field_150357_h, w.func_147439_a(x, 0, z));
            // Per cell, sixteen columns running east from the centre are scanned from y 1 to y
            // 199.
            for (int dx = 0; dx < 16; dx++)
                for (int y = 1; y < 200; y++) {
                    Block b = w.func_147439_a(x + dx, y, z);
                    assertTrue(b != Blocks.field_150348_b && b != Blocks.field_150355_j && b != Blocks.field_150346_d,
                            "no stone, water or dirt: " + b + " at " + (x + dx) + " " + y + " " + z);
                    if (b == SubstrateBlocksSC.ore) assertTrue(y >= 2 && y <= 55, "ore height " + y);
                }
        }
        int pt = top(w, plateau[0], plateau[1]);
        assertTrue(pt >= 64 && pt <= 74, "plateau top " + pt);
        assertSame(SubstrateBlocksSC.rock, w.func_147439_a(plateau[0], pt, plateau[1]));
        assertEquals(7, w.func_72805_g(plateau[0], pt, plateau[1]), "turf on the plateau");
        assertTrue(top(w, ridge[0], ridge[1]) <= 140);
        // line is the first column of the plateau's cell: a centre of 38528 shifted right by 8
        // gives cell 150, and 150 * 256 is 38400. There the canyon floor must sit at 24 to 34,
        // with biome 241.
        int line = (plateau[0] >> 8) * 256;
        int ct = top(w, line, plateau[1]);
        assertTrue(ct >= 24 && ct <= 34, "canyon floor " + ct);
        assertEquals(241, w.func_72807_a(line, plateau[1]).field_76756_M);
        // the rift: its pillar of singular glass stands at the cell's centre, 160 high
        assertSame(SubstrateWildBlocksSC.glass, w.func_147439_a(rift[0], 100, rift[1]));
        assertTrue(top(w, rift[0], rift[1]) >= 160);

        // the cell record is kept in the world's data
        w.saveAllStandIn();
        // Only after the save must the cell record's file exist, under the dimension's data folder
        // with the name SubstrateCellsSC.DATA.
        assertTrue(new File(TestHostSC.host().gameDir, "world/DIM-1414/data/" + SubstrateCellsSC.DATA + ".dat").isFile());

        // radiation: none on the plateau, 1 on the oxide fields, at least 2 in the rift
        EntityPlayerMP p = TestHostSC.player("terrainP");
        TestHostSC.enterSubstrate(p, plateau[0] + 0.5, pt + 1, plateau[1] + 0.5);
        assertEquals(0F, RadiationSC.levelAt(p), 1e-4);
        p.func_70634_a(oxide[0] + 0.5, top(w, oxide[0], oxide[1]) + 1, oxide[1] + 0.5);
        assertEquals(1F, RadiationSC.levelAt(p), 1e-4);
        // Twenty blocks from the rift's centre, the level must still be at least 2.
        p.func_70634_a(rift[0] + 20.5, 100, rift[1] + 0.5);
        assertTrue(RadiationSC.levelAt(p) >= 2F, "" + RadiationSC.levelAt(p));
    }
}
