package com.sc.ruin;

import com.sc.block.BlockRuinSC;
import com.sc.dim.SubstrateTerrainSC;

import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * A lithograph's way in: a small ruin hut on the surface over the hall's north edge, and a ladder shaft
 * from its floor down through the hall's roof, at the site's shaft column.
 */
public class ComponentLitEntranceSC extends ComponentRuinSC.Lit {
    /** Ladder metadata: on the face of the block to the north. */
    private static final int LADDER = 3;

    private int sx, sz, floorY, top;
    private int[] hut;

    public ComponentLitEntranceSC() {}

    public ComponentLitEntranceSC(RuinLayoutSC.LithoSite s, long worldSeed) {
        super(s.seed, box(s, hutTop(s, worldSeed)));
        sx = s.shaftX();
        sz = s.shaftZ();
        floorY = s.floorY;
        top = hutTop(s, worldSeed);
        hut = s.hutBox();
    }

    /** The hut's floor: the highest terrace under its box. */
    private static int hutTop(RuinLayoutSC.LithoSite s, long worldSeed) {
        int[] b = s.hutBox();
        int t = 0;
        for (int x = b[0]; x <= b[2]; x++)
            for (int z = b[1]; z <= b[3]; z++) t = Math.max(t, SubstrateTerrainSC.terraceY(worldSeed, x, z));
        return t;
    }

    private static StructureBoundingBox box(RuinLayoutSC.LithoSite s, int top) {
        int[] b = s.hutBox();
        return new StructureBoundingBox(b[0], s.floorY + 1, b[1], b[2], top + 4, b[3]);
    }

    @Override
    protected void func_143012_a(NBTTagCompound nbt) {
        super.func_143012_a(nbt);
        nbt.func_74783_a("Entrance", new int[] { sx, sz, floorY, top, hut[0], hut[1], hut[2], hut[3] });
    }

    @Override
    protected void func_143011_b(NBTTagCompound nbt) {
        super.func_143011_b(nbt);
        int[] a = nbt.func_74759_k("Entrance");
        if (a.length == 8) {
            sx = a[0]; sz = a[1]; floorY = a[2]; top = a[3];
            hut = new int[] { a[4], a[5], a[6], a[7] };
        }
    }

    @Override
    protected void build(World w, StructureBoundingBox win) {
        if (hut == null) return;
        for (int x = hut[0]; x <= hut[2]; x++) {
            for (int z = hut[1]; z <= hut[3]; z++) {
                boolean wall = x == hut[0] || x == hut[2] || z == hut[1] || z == hut[3];
                for (int y = top - 3; y <= top; y++) if (!solid(w, win, x, y, z)) rock(w, win, x, y, z, 0);
                for (int y = top + 1; y <= top + 3; y++) {
                    boolean door = z == hut[3] && x == sx && y <= top + 2;
                    if (wall && !door) ruin(w, win, x, y, z, roll(x, y, z, 5) < 25 ? BlockRuinSC.BURNT_PANEL : BlockRuinSC.RUIN_METAL);
                    else air(w, win, x, y, z);
                }
                if (roll(x, top + 4, z, 6) < 80) ruin(w, win, x, top + 4, z, BlockRuinSC.BURNT_PANEL);
            }
        }
        // the shaft: a ladder on the north face from the hall's floor to the hut's floor
        for (int y = floorY + 1; y <= top; y++) {
            if (!solid(w, win, sx, y, sz - 1)) rock(w, win, sx, y, sz - 1, 0);
            set(w, win, sx, y, sz, Blocks.field_150468_ap, LADDER);
        }
    }
}
