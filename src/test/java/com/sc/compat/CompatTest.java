/*
 * Checks the mod's hooks into other mods in one method: WAILA tooltip rows for a trooper, the EMP
 * gun as an IC2 electric item that only takes charge, and RF fed into the RF energy converter.
 */
package com.sc.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import com.sc.emp.ItemEmpGunSC;
import com.sc.init.ModItems;
import ic2.api.item.ISpecialElectricItem;
import java.util.List;
import mcp.mobius.waila.api.impl.ModuleRegistrar;
import net.minecraft.item.ItemStack;
import org.junit.jupiter.api.Test;

/** WAILA rows (the registration WAILA's IMC would call), an IC2 charger charging the EMP gun, RF into a converter. */
class CompatTest {
    @Test
    void wailaRowsAndIc2Charging() {
        TestHostSC.host();
        WailaEntitySC.register(ModuleRegistrar.instance());
        com.sc.mob.EntityTrooperSC t = new com.sc.mob.EntityTrooperSC(TestHostSC.world(0));
        t.func_70062_b(3, new ItemStack(ModItems.ARMOR.get(com.sc.util.ArmorSuit.NANO)[1]));
        List<String> rows = ModuleRegistrar.instance().tooltipStandIn(t, "Trooper");
        assertTrue(rows.size() > 1, rows.toString());
        // A row still holding a "sc.waila." key would mean a translation key was shown
        // untranslated.
        for (String r : rows) assertFalse(r.contains("sc.waila."), r);

        ItemStack gun = new ItemStack(ModItems.empGun);
        ISpecialElectricItem ic2 = (ISpecialElectricItem) gun.func_77973_b();
        // The fourth argument is the charger's tier: tier 2 gives nothing, while tier 3 takes 512
        // of the offered 10,000 in one call.
        assertEquals(0, ic2.getManager(gun).charge(gun, 10_000, 2, false, false), "an MV charger is below HV");
        assertEquals(512, ic2.getManager(gun).charge(gun, 10_000, 3, false, false), "HV, 512 a packet");
        assertEquals(512, ItemEmpGunSC.chargeOf(gun));
        // After the first 512, a charge that ignores the transfer limit fills to 600,000 and
        // returns the 599,488 that were still free.
        assertEquals(600_000 - 512, ic2.getManager(gun).charge(gun, 1e9, 3, true, false));
        assertEquals(0, ic2.getManager(gun).discharge(gun, 100, 3, true, true, false), "a sink only");

        com.sc.tileentity.TileEntityEnergyConverterRfSC rf = new com.sc.tileentity.TileEntityEnergyConverterRfSC();
        // All 400 RF are accepted and stored as 100 EU, four RF to one EU.
        assertEquals(400, RfOpsSC.give(rf, net.minecraftforge.common.util.ForgeDirection.UP, 400), "RF taken 4 to the EU");
        assertEquals(100, rf.getEnergyStored());
    }
}
