package com.sc.ruin;

import com.sc.dim.SubstrateTerrainSC;

import net.minecraft.world.gen.structure.StructureBoundingBox;

/** Base of the camp pieces. */
public class ComponentCampSC extends ComponentRuinSC {

    public ComponentCampSC() {}

    protected ComponentCampSC(long seed, StructureBoundingBox box) {
        super(seed, box);
    }

    /** Half the width of the canyon the camp stands in. */
    public static int halfWidth(long worldSeed, CampLayoutSC.Site s) {
        return s.axis == 0 ? SubstrateTerrainSC.canyonHalfWidth(~worldSeed, s.line)
                : SubstrateTerrainSC.canyonHalfWidth(worldSeed, s.line);
    }
}
