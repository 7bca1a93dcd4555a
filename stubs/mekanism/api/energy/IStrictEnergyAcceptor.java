// Stand-in for mekanism.api.energy.IStrictEnergyAcceptor (Mekanism API, optional mod): a block that takes joules on a side.
package mekanism.api.energy;

import net.minecraftforge.common.util.ForgeDirection;

public interface IStrictEnergyAcceptor {
    double transferEnergyToAcceptor(ForgeDirection side, double amount);
    boolean canReceiveEnergy(ForgeDirection side);
}
