// Stand-in for cofh.api.energy.IEnergyContainerItem (CoFH RF API, optional mod): an item that stores RF.
package cofh.api.energy;

import net.minecraft.item.ItemStack;

public interface IEnergyContainerItem {
    int receiveEnergy(ItemStack container, int maxReceive, boolean simulate);
    int extractEnergy(ItemStack container, int maxExtract, boolean simulate);
    int getEnergyStored(ItemStack container);
    int getMaxEnergyStored(ItemStack container);
}
