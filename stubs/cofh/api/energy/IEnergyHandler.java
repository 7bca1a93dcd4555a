// Stand-in for cofh.api.energy.IEnergyHandler (CoFH RF API, optional mod): a block that takes and gives RF.
package cofh.api.energy;

public interface IEnergyHandler extends IEnergyProvider, IEnergyReceiver {
}
