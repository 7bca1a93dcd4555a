package com.sc.energy;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.emp.ItemEmpGunSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.tileentity.TileEntityArcCrackSC;
import com.sc.tileentity.TileEntityArmorStationSC;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.world.WorldServer;
import org.junit.jupiter.api.Test;

/** The energy net: an arc crack's EU runs along a cable line into an Armour Station, tick by tick. */
class EnergyNetTest {

    @Test
    void arcCrackFillsAStationAlongACableLineUntilACableBreaks() {
        EntityPlayerMP p = TestHostSC.player("NetBuilder");
        WorldServer w = TestHostSC.world(0);
        // Far from other tests, so no other cable or machine joins this net.
        int x = 90000, y = 150, z = 90000;
        // The vent block with the ARC_CRACK metadata is what gives the crack's tile entity.
        w.func_147465_d(x, y, z, SubstrateWildBlocksSC.vent, SubstrateWildBlocksSC.ARC_CRACK, 3);
        for (int i = 1; i <= 3; i++) w.func_147449_b(x + i, y, z, ModBlocks.cableSC);
        w.func_147449_b(x + 4, y, z, ModBlocks.armorStation);
        p.func_70634_a(x + 4.5, y + 1, z + 0.5);   // on the station
        TileEntityArcCrackSC crack = (TileEntityArcCrackSC) w.func_147438_o(x, y, z);
        TileEntityArmorStationSC st = (TileEntityArmorStationSC) w.func_147438_o(x + 4, y, z);
        TestHostSC.tick(10);
        // The station takes every tick's output, 10 ticks' worth in all.
        assertEquals(10 * TileEntityArcCrackSC.EU_PER_TICK, st.getEnergyStored());
        assertEquals(0, crack.getEnergyStored(), "the station took every packet");
        // a broken cable parts the line: the crack keeps what it makes
        TestHostSC.run("break NetBuilder " + (x + 2) + " " + y + " " + z);
        TestHostSC.tick(10);
        // Both read 320, which is 10 × EU_PER_TICK. The station keeps what it had before the
        // break; the cut-off crack stores its next 10 ticks.
        assertEquals(320, st.getEnergyStored());
        assertEquals(320, crack.getEnergyStored());
        // with no cable at all the crack makes nothing more and loses nothing
        TestHostSC.run("break NetBuilder " + (x + 1) + " " + y + " " + z);
        TestHostSC.tick(10);
        // With no cable attached the crack neither makes nor loses energy.
        assertEquals(320, crack.getEnergyStored());
        // the station's EU charges an EMP gun held against it
        p.field_71071_by.field_70461_c = 0;
        p.field_71071_by.field_70462_a[0] = new ItemStack(ModItems.empGun);
        // Using the gun on the station while sneaking charges it. All 320 EU move over and leave
        // the station at 0.
        p.func_70095_a(true);
        p.useOnBlockStandIn(x + 4, y, z, 1);
        p.func_70095_a(false);
        assertEquals(320, ItemEmpGunSC.chargeOf(p.func_70694_bm()));
        assertTrue(TestHostSC.lastChat(p).startsWith("Charged 320 EU"), TestHostSC.lastChat(p));
        assertEquals(0, st.getEnergyStored());
    }
}
