// Stand-in for cofh.api.energy.IEnergyProvider (CoFH RF API, optional mod): a block that gives RF.
package cofh.api.energy;

import net.minecraftforge.common.util.ForgeDirection;

public interface IEnergyProvider extends IEnergyConnection {
    int extractEnergy(ForgeDirection from, int maxExtract, boolean simulate);
    int getEnergyStored(ForgeDirection from);
    int getMaxEnergyStored(ForgeDirection from);
}
