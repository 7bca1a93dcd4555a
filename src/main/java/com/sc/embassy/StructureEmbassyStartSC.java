package com.sc.embassy;

import com.sc.settle.gen.StructureSettlementStartSC;

import java.util.List;

import net.minecraft.world.gen.structure.StructureComponent;

/**
 * The start of an embassy build: a settlement start (the id of its registry record; without an id or pieces it
 * stands for a refused site) under a name of its own, so that embassy and settlement starts are saved apart.
 */
public class StructureEmbassyStartSC extends StructureSettlementStartSC {

    public StructureEmbassyStartSC() {
    }

    /** An empty start: a zero-sized box at the chunk's corner. */
    public StructureEmbassyStartSC(int chunkX, int chunkZ) {
        super(chunkX, chunkZ);
    }

    public StructureEmbassyStartSC(int chunkX, int chunkZ, int settlementId, List<StructureComponent> pieces) {
        super(chunkX, chunkZ, settlementId, pieces);
    }
}
