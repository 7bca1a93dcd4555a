// Stand-in for cofh.api.energy.IEnergyConnection (CoFH RF API, optional mod): a block that connects to RF on a side.
package cofh.api.energy;

import net.minecraftforge.common.util.ForgeDirection;

public interface IEnergyConnection {
    boolean canConnectEnergy(ForgeDirection from);
}
