package com.sc.energy;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * Base of the mod's powered tiles: an EU store of one voltage tier, taken in from any face it
 * sinks on and handed to items held against it. The store is saved as "EnergySC".
 */
public class TileEntityEnergyBase extends TileEntity {

    private int energyStored;
    protected final Tier tier;
    protected int maxEnergy;

    public TileEntityEnergyBase(Tier tier) {
        this(tier, 10000);
    }

    public TileEntityEnergyBase(Tier tier, int maxEnergy) {
        this.tier = tier;
        this.maxEnergy = maxEnergy;
    }

    public Tier getTier() { return tier; }

    public int getEnergyStored() { return energyStored; }

    public int getMaxEnergyStored() { return maxEnergy; }

    protected void setEnergyStored(int eu) {
        energyStored = Math.max(0, Math.min(getMaxEnergyStored(), eu));
    }

    /** Adds up to {@code eu} to the store; returns the amount taken. */
    public int addEnergy(int eu) {
        int move = Math.max(0, Math.min(eu, getMaxEnergyStored() - energyStored));
        energyStored += move;
        if (move > 0) func_70296_d();
        return move;
    }

    /** Takes up to {@code eu} from the store; returns the amount taken. */
    public int extractEnergy(int eu) {
        int move = Math.max(0, Math.min(eu, energyStored));
        energyStored -= move;
        if (move > 0) func_70296_d();
        return move;
    }

    /**
     * Re-announces the tile to the energy net after its faces changed. The net ({@link EnergyNetSC})
     * walks a source's cables afresh at each packet, so it sees the change with nothing kept here.
     */
    public void refreshEnergyNet() {}

    /** On the server a source hands one packet to the energy net each tick. */
    @Override
    public void func_145845_h() {
        if (field_145850_b != null && !field_145850_b.field_72995_K && isEnergySource()) EnergyNetSC.emit(this);
    }

    public boolean isEnergySource() { return false; }

    public boolean isEnergySink() { return true; }

    /** Faces energy is emitted through. */
    public ForgeDirection[] outputFaces() {
        return isEnergySource() ? ForgeDirection.VALID_DIRECTIONS : new ForgeDirection[0];
    }

    /** EU the tile would take now. */
    public int demandedEnergy() {
        return isEnergySink() ? getMaxEnergyStored() - energyStored : 0;
    }

    /** Energy offered from a face at a voltage: packets over the tier's voltage are refused. Returns the EU taken. */
    public int receiveEnergy(ForgeDirection from, int voltage, int amount, boolean simulate) {
        if (!isEnergySink() || !canConnectEnergy(from) || voltage > tier.getVoltage()) return 0;
        int take = Math.max(0, Math.min(amount, demandedEnergy()));
        if (!simulate) addEnergy(take);
        return take;
    }

    public boolean canConnectEnergy(ForgeDirection from) { return true; }

    public boolean acceptsEnergyFrom(TileEntity emitter, ForgeDirection dir) { return isEnergySink(); }

    /** Whether a player may charge a held item from this tile. */
    public boolean canItemCharge(EntityPlayer player) { return true; }

    /** Hands up to {@code max} EU to an item held against the tile; returns the amount given. */
    public int extractForItemCharging(int max) { return extractEnergy(max); }

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        super.func_145839_a(nbt);
        energyStored = Math.max(0, nbt.func_74762_e("EnergySC"));
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        nbt.func_74768_a("EnergySC", energyStored);
    }
}
