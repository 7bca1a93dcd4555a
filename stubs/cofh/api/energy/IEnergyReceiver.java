// Stand-in for cofh.api.energy.IEnergyReceiver (CoFH RF API, optional mod): a block that takes RF.
package cofh.api.energy;

import net.minecraftforge.common.util.ForgeDirection;

public interface IEnergyReceiver extends IEnergyConnection {
    int receiveEnergy(ForgeDirection from, int maxReceive, boolean simulate);
    int getEnergyStored(ForgeDirection from);
    int getMaxEnergyStored(ForgeDirection from);
}
