package com.sc.tileentity;

import net.minecraft.tileentity.TileEntity;

/** The Singular station: a larger Armour Station that works only with its gravity stabilisers in place. */
public class TileEntitySingularStationSC extends TileEntityArmorStationSC {

    /** Stabiliser spots relative to the station, as x,y,z triples: the four diagonal corners two blocks out. */
    private static final byte[] STABILISERS = { 2, 0, 2, -2, 0, 2, 2, 0, -2, -2, 0, -2 };

    public TileEntitySingularStationSC() {
        super(2000000);
    }

    public byte[] stabiliserOffsets() { return STABILISERS.clone(); }

    /** Working while every stabiliser spot holds a stabiliser. */
    public boolean isWorking() {
        if (field_145850_b == null) return false;
        for (int i = 0; i + 2 < STABILISERS.length; i += 3) {
            TileEntity te = field_145850_b.func_147438_o(field_145851_c + STABILISERS[i],
                field_145848_d + STABILISERS[i + 1], field_145849_e + STABILISERS[i + 2]);
            if (!(te instanceof TileEntityGravStabiliserSC)) return false;
        }
        return true;
    }
}
