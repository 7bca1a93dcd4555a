package com.sc.tileentity;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.tileentity.TileEntity;

/** Stabiliser block of a Singularity Station; glows while its station works. */
public class TileEntityGravStabiliserSC extends TileEntity {
    private long checkedAt = Long.MIN_VALUE;
    private boolean glow;

    @Override
    public boolean canUpdate() {
        // Never ticks; glow is worked out on demand in glowing().
        return false;
    }

    /** Finds a loaded station within 3 blocks horizontally and 1 vertically
     *  whose stabiliser offsets point at this block. */
    public TileEntitySingularStationSC station() {
        if (field_145850_b == null) return null;
        final int horizontal = 3;
        final int vertical = 1;
        for (int dy = -vertical; dy <= vertical; dy++)
            for (int dx = -horizontal; dx <= horizontal; dx++)
                for (int dz = -horizontal; dz <= horizontal; dz++) {
                    // Positions failing func_72899_e are skipped before any tile is fetched.
                    if (!field_145850_b.func_72899_e(field_145851_c + dx, field_145848_d + dy, field_145849_e + dz))
                        continue;
                    TileEntity tile = field_145850_b.func_147438_o(field_145851_c + dx, field_145848_d + dy,
                        field_145849_e + dz);
                    if (!(tile instanceof TileEntitySingularStationSC)) continue;
                    TileEntitySingularStationSC station
                        = (TileEntitySingularStationSC) tile;
                    byte[] offsets = station.stabiliserOffsets();
                    // Offsets are x,y,z triples from the station to each stabiliser, so they are
                    // matched against the negated search offset. A trailing partial triple is
                    // ignored.
                    for (int i = 0; i + 2 < offsets.length; i += 3)
                        if (offsets[i] == -dx && offsets[i + 1] == -dy
                            && offsets[i + 2] == -dz) return station;
                }
        return null;
    }

    /** Client-only cache: the station is looked up again at most every ten
     *  ticks, or when world time goes backwards. */
    @SideOnly(Side.CLIENT)
    public boolean glowing() {
        // Without a world, time counts as 0.
        long now = field_145850_b == null ? 0L : field_145850_b.func_82737_E();
        // Long.MIN_VALUE means never checked. Time going backwards forces a fresh lookup.
        if (checkedAt == Long.MIN_VALUE || now - checkedAt >= 10L || now < checkedAt) {
            checkedAt = now;
            TileEntitySingularStationSC station = station();
            glow = station != null && station.isWorking();
        }
        return glow;
    }
}
