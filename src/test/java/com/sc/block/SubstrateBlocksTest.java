/*
 * Drives one Substrate world through a row of block behaviours in a single test method, with every
 * step reusing the player and the floor laid at the start. breakAndPick places a rock of a given
 * meta, has the player break it, and returns the single item that lands near it. Later steps check
 * that flora needs rock beneath it, that the arc crack hurts a player standing close, how an
 * unbound core answers, the stolen solar output formula, and that a full stolen field with no feed
 * goes down within its reserve of ticks.
 */
package com.sc.block;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.init.ModItems;
import com.sc.ruin.CampBlocksSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.tileentity.TileEntityFieldGeneratorSC;
import com.sc.tileentity.TileEntityStolenFieldSC;
import com.sc.tileentity.TileEntityStolenSolarSC;
import com.sc.util.SiliconMaterial;
import java.util.List;
import java.util.stream.Collectors;
import net.minecraft.block.Block;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.world.WorldServer;
import org.junit.jupiter.api.Test;

/** Rock drops by meta, flora needs rock, the arc crack's jolt, the settlement core's answer, stolen solar output,
 *  a stolen field's reserve. */
class SubstrateBlocksTest {
    /**
     * The row of test positions: each step works at X plus a small offset on row Z at height Y,
     * above the floor laid at Y - 1.
     */
    private static final int X = 40400, Y = 160, Z = 40000;

    /**
     * Breaks a rock of the given meta at (x, Y, Z) and returns what it dropped; exactly one live
     * item entity may match, so a break that scatters two items fails here.
     */
    private static ItemStack breakAndPick(EntityPlayerMP p, WorldServer w, int x, int meta) {
        w.func_147465_d(x, Y, Z, SubstrateBlocksSC.rock, meta, 3);
        p.breakBlockStandIn(x, Y, Z);
        // The break must have gone through before drops are counted, otherwise the count below
        // would say nothing about this meta.
        assertSame(Blocks.field_150350_a, w.func_147439_a(x, Y, Z));
        // The 0.5 offset measures from the block's centre: for x = 40400 an item at 40401.2 is 0.7
        // away and counts, while one at 40402.1 is 1.6 away and does not.
        List<EntityItem> drops = ((List<?>) w.field_72996_f).stream().filter(e -> e instanceof EntityItem i && !i.field_70128_L
                && Math.abs(i.field_70165_t - x - 0.5) < 1.5 && Math.abs(i.field_70161_v - Z - 0.5) < 1.5).map(e -> (EntityItem) e)
                .collect(Collectors.toList());
        assertEquals(1, drops.size(), "one drop of meta " + meta);
        drops.get(0).func_70106_y();
        return drops.get(0).func_92059_d();
    }

    @Test
    void rockFloraCrackCoreAndSolar() {
        WorldServer w = TestHostSC.world(-1414);
        // Floor under x offsets -2 to 13, which covers every position the steps below use, from 0
        // to 12.
        for (int dx = -2; dx < 14; dx++) w.func_147449_b(X + dx, Y - 1, Z, Blocks.field_150357_h);
        EntityPlayerMP p = TestHostSC.player("rockP");
        TestHostSC.enterSubstrate(p, X + 0.5, Y, Z - 3.5);
        // Breaking uses whatever sits in the selected slot, so this item is the tool for every
        // breakAndPick call.
        p.giveStandIn(new ItemStack(Items.field_151035_b));
        p.selectSlotStandIn(0);

        // Meta 5 must give copper crushed ore instead of the rock; the stack's text becomes the
        // failure message.
        ItemStack trace = breakAndPick(p, w, X, 5);
        assertTrue(trace.func_77969_a(ModItems.crushedOre.stackOf(com.sc.util.Material.COPPER)), "" + trace);
        ItemStack mono = breakAndPick(p, w, X + 2, 9);
        assertTrue(mono.func_77969_a(ModItems.siliconMaterial.stackOf(SiliconMaterial.METALLURGICAL_SI)), "" + mono);
        // Meta 7 is the turf form, which must drop the rock block itself at meta 0.
        ItemStack turf = breakAndPick(p, w, X + 4, 7);
        assertSame(SubstrateBlocksSC.rock, Block.func_149634_a(turf.func_77973_b()));
        assertEquals(0, turf.func_77960_j(), "turf drops plain rock");

        // flora stands on rock only
        w.func_147465_d(X + 6, Y, Z, SubstrateBlocksSC.rock, 0, 3);
        w.func_147465_d(X + 6, Y + 1, Z, SubstrateWildBlocksSC.flora, 0, 3);
        // The rock under the flora is swapped for another block with no ticks run afterwards, so
        // the flora has to go at once.
        w.func_147449_b(X + 6, Y, Z, Blocks.field_150348_b);
        assertSame(Blocks.field_150350_a, w.func_147439_a(X + 6, Y + 1, Z), "the flora crumbles off the rock");

        // the arc crack jolts a player within 2.5 blocks
        w.func_147465_d(X + 10, Y - 1, Z, SubstrateWildBlocksSC.vent, SubstrateWildBlocksSC.ARC_CRACK, 3);
        // Ground beside the crack for the player placed next: from the crack block's centre they
        // stand 0 off on x, 1 on z and 0.5 up, about 1.1 blocks away and inside the 2.5 reach.
        w.func_147449_b(X + 10, Y - 1, Z + 1, Blocks.field_150357_h);
        p.func_70634_a(X + 10.5, Y, Z + 1.5);
        TestHostSC.tick(60); // past the newcomer's 60 ticks of invulnerability
        // Health is reset after the invulnerability wait, so any loss seen after the next ticks
        // comes from the crack.
        p.func_70606_j(20F);
        TestHostSC.tick(21);
        assertTrue(p.func_110143_aJ() < 20F, "jolted: " + p.func_110143_aJ());

        // a core bound to no settlement says so
        w.func_147465_d(X + 12, Y, Z, SettlementBlocksSC.core, 0, 3);
        p.useOnBlockStandIn(X + 12, Y, Z, 1);
        assertEquals("This core is not bound to any settlement.", TestHostSC.lastChat(p));

        // Judging by these cases, output needs the first flag true and the second false; the third
        // flag doubles it from 8 to 16 at a factor of 1.
        assertEquals(16, TileEntityStolenSolarSC.output(true, false, true, 1F));
        assertEquals(8, TileEntityStolenSolarSC.output(true, false, false, 1F));
        assertEquals(0, TileEntityStolenSolarSC.output(true, true, true, 1F));
        assertEquals(0, TileEntityStolenSolarSC.output(false, false, true, 1F));
        // At factor 0.04 the full 16 would scale to 0.64, yet the result is 1, so this small
        // factor still yields output rather than 0.
        assertEquals(1, TileEntityStolenSolarSC.output(true, false, true, 0.04F));

        // a camp's field filled to the top and fed by no panel falls within its store's reserve of upkeep
        w.func_147449_b(X + 10, Y - 1, Z, Blocks.field_150357_h);   // the arc crack gone, the player lives on
        w.func_147465_d(X + 8, Y + 2, Z + 6, CampBlocksSC.stolenField, 0, 3);
        TileEntityStolenFieldSC field = (TileEntityStolenFieldSC) w.func_147438_o(X + 8, Y + 2, Z + 6);
        field.setup(10, "");
        // Feeding its whole capacity starts the field full, so only its own upkeep can bring it
        // down.
        field.feed(field.getMaxEnergyStored());
        assertTrue(field.isActive());
        // Twenty ticks past RESERVE_TICKS leaves a margin; on failure the message reports how much
        // energy was left.
        TestHostSC.tick(TileEntityFieldGeneratorSC.RESERVE_TICKS + 20);
        assertFalse(field.isActive(), "the field is down: " + field.getEnergyStored() + " EU left");
    }
}
