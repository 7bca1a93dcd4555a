package com.sc.embassy;

import com.sc.dim.SubstrateBlocksSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.gen.ComponentSettlementSC;
import com.sc.settle.gen.SettlementLayoutSC;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * An {@link EmbassySC} piece. Certain rock and stained-glass stamps are swapped for
 * {@link SettlementBlocksSC#decor} metas when that block exists.
 */
public class ComponentEmbassySC extends ComponentSettlementSC {

    public ComponentEmbassySC() {
    }

    protected ComponentEmbassySC(int id, int floorY,
        SettlementLayoutSC.Lot lot, int dyMin, int dyMax) {
        super(id, floorY, lot, dyMin, dyMax);
    }

    @Override
    protected boolean set(World w, StructureBoundingBox win, int u, int dy, int v,
        Block b, int meta) {
        // Every stamp goes through trim(). Rock meta 5 and 6, and every meta of the one listed
        // block, become decor metas instead.
        int t = trim(b, meta);
        if (t < 0) {
            return super.set(w, win, u, dy, v, b, meta);
        }
        return super.set(w, win, u, dy, v, SettlementBlocksSC.decor, t);
    }

    /** The decor meta a trimmable stamp becomes, or -1 to keep what was asked. */
    public static int trim(Block b, int meta) {
        // Without a decor block, every stamp is kept as asked.
        if (b == null || SettlementBlocksSC.decor == null) {
            return -1;
        }
        if (b == SubstrateBlocksSC.rock && meta == 5) {
            return 9;
        }
        if (b == SubstrateBlocksSC.rock && meta == 6) {
            return 10;
        }
        if (b == Blocks.field_150371_ca) {
            // Meta 0 gives 11, meta 1 gives 12, and meta 2 or above gives 13.
            return meta == 1 ? 12
                : meta >= 2 ? 13
                : 11;
        }
        return -1;
    }
}
