package com.sc.tileentity;

import com.sc.energy.Tier;
import com.sc.energy.TileEntityEnergyBase;

import net.minecraft.entity.player.EntityPlayer;

/** The Armour Station: an HV store that charges suit pieces and pays for trophy restoration. */
public class TileEntityArmorStationSC extends TileEntityEnergyBase {

    public TileEntityArmorStationSC() {
        this(200000);
    }

    protected TileEntityArmorStationSC(int maxEnergy) {
        super(Tier.HV, maxEnergy);
    }

    /** Sets the stored EU as the client's sync does (no clamping). */
    public void setEnergyStoredClient(int eu) {
        maxEnergy = Math.max(maxEnergy, eu);
        setEnergyStored(eu);
    }

    /** Any player standing within reach is served. */
    @Override
    public boolean canItemCharge(EntityPlayer p) {
        return p != null && p.func_70092_e(field_145851_c + 0.5, field_145848_d + 0.5, field_145849_e + 0.5) <= 64.0;
    }
}
