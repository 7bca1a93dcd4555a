package com.sc.tileentity;

import com.sc.SCMod;
import com.sc.energy.GeneratorType;
import com.sc.energy.Tier;
import com.sc.energy.TileEntityEnergyBase;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * A generator of one {@link GeneratorType}, the heart of a multiblock build (lead shielding,
 * tokamak coils). Clicking a build block opens the generator it belongs to, in a plain screen
 * that shows the generator's kind and store.
 */
public class TileEntityGeneratorSC extends TileEntityEnergyBase {

    /** GUI id of the plain generator screen; x,y,z is the generator. */
    public static final int GUI_ID = 22;
    /** How far from a build block its generator may stand. */
    public static final int BUILD_REACH = 4;

    private GeneratorType type;

    public TileEntityGeneratorSC() {
        this(GeneratorType.SOLAR_SI);
    }

    public TileEntityGeneratorSC(GeneratorType type) {
        super(Tier.HV, 1000000);
        this.type = type;
    }

    public GeneratorType getGeneratorType() { return type; }

    @Override public boolean isEnergySource() { return true; }
    @Override public boolean isEnergySink() { return false; }

    /** Opens the nearest generator within {@link #BUILD_REACH} of a build block; false when there is none. */
    public static boolean openFromBuild(World w, int x, int y, int z, EntityPlayer p) {
        if (w == null || p == null || p.func_70093_af()) return false;
        TileEntityGeneratorSC best = null;
        double bestD = Double.MAX_VALUE;
        for (int dx = -BUILD_REACH; dx <= BUILD_REACH; dx++)
            for (int dy = -BUILD_REACH; dy <= BUILD_REACH; dy++)
                for (int dz = -BUILD_REACH; dz <= BUILD_REACH; dz++) {
                    if (y + dy < 0 || y + dy > 255) continue;
                    TileEntity te = w.func_147438_o(x + dx, y + dy, z + dz);
                    double d = dx * dx + dy * dy + dz * dz;
                    if (te instanceof TileEntityGeneratorSC && d < bestD) { best = (TileEntityGeneratorSC) te; bestD = d; }
                }
        if (best == null) return false;
        if (!w.field_72995_K) p.openGui(SCMod.instance, GUI_ID, w, best.field_145851_c, best.field_145848_d, best.field_145849_e);
        return true;
    }

    @Override
    public void func_145839_a(NBTTagCompound n) {
        super.func_145839_a(n);
        int t = n.func_74762_e("GenType");
        if (t >= 0 && t < GeneratorType.values().length) type = GeneratorType.values()[t];
    }

    @Override
    public void func_145841_b(NBTTagCompound n) {
        super.func_145841_b(n);
        n.func_74768_a("GenType", type.ordinal());
    }

    /** The plain container: no slots, open while the player stays near the generator. */
    public static class Container extends net.minecraft.inventory.Container {
        public final TileEntityGeneratorSC te;

        public Container(TileEntityGeneratorSC te) { this.te = te; }

        @Override
        public boolean func_75145_c(EntityPlayer p) {
            return !te.func_145837_r() && p.func_70092_e(te.field_145851_c + 0.5, te.field_145848_d + 0.5,
                te.field_145849_e + 0.5) <= 64.0;
        }
    }

    /** The plain screen: the generator's kind and its stored EU. */
    @SideOnly(Side.CLIENT)
    public static class Screen extends GuiContainer {
        private final TileEntityGeneratorSC te;

        public Screen(TileEntityGeneratorSC te) {
            super(new Container(te));
            this.te = te;
            field_146999_f = 176;
            field_147000_g = 60;
        }

        @Override
        protected void func_146976_a(float partial, int mx, int my) {
            func_73734_a(field_147003_i, field_147009_r, field_147003_i + field_146999_f, field_147009_r + field_147000_g, 0xC0101820);
        }

        @Override
        protected void func_146979_b(int mx, int my) {
            field_146289_q.func_78276_b(te.getGeneratorType().name(), 8, 8, 0xE6F0FA);
            field_146289_q.func_78276_b(te.getEnergyStored() + " / " + te.getMaxEnergyStored() + " EU", 8, 24, 0x6AA8C8);
        }
    }
}
