/*
 * Drives the arena on the shared test server with seed 0. One test shows that the coordinator
 * works only in the Substrate and names the nearest arena. The other walks an arena through its
 * cycle: READY with its console, the key crafted and inserted, a five-step countdown, FIGHT with a
 * Warden, then back to READY once the Warden falls. The assertions compare exact chat lines, so
 * any change to those messages must change them here too.
 */
package com.sc.arena;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import com.sc.mob.EntityBreakdownWardenSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.tileentity.TileEntityBreakdownConsoleSC;
import java.util.List;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.util.DamageSource;
import net.minecraft.world.WorldServer;
import org.junit.jupiter.api.Test;

/** The arena generates with its console; the key crafted from fragments, countdown and Warden; the Arena Coordinator's answer (seed 0). */
class ArenaTest {
    /** Seed 0's arena of region (9, 0): crossing (148, 8), centre (37888, 2048), floor y 27. */
    private static final int I = 148, J = 8, AX = 37888, AZ = 2048, FLOOR = 27;

    /**
     * Looked up by registry name, so each call gives a new stack.
     */
    private static ItemStack coordinator() {
        return new ItemStack((Item) Item.field_150901_e.func_82594_a("SiliconAge:arenaCoordinator"));
    }

    @Test
    void coordinatorNamesTheNearestArena() {
        EntityPlayerMP p = TestHostSC.player("coordP");
        p.giveStandIn(coordinator());
        p.useHeldItemStandIn();
        // Outside dimension -1414 the item only refuses.
        assertEquals("The coordinator works only in the Substrate.", TestHostSC.lastChat(p));
        TestHostSC.enterSubstrate(p, 0.5, 120, 0.5);
        p.useHeldItemStandIn();
        // From (0.5, 0.5) to (2048, -1280): the square root of 2048² + 1280² is about 2415.1, so
        // 2415 blocks. Positive x is east and negative z is north, hence north-east.
        assertEquals("Nearest arena: north-east, 2415 blocks, at 2048, -1280.", TestHostSC.lastChat(p));
    }

    @Test
    void keyCountdownWardenAndWin() {
        WorldServer w = TestHostSC.world(-1414);
        EntityPlayerMP p = TestHostSC.player("arenaP");
        TestHostSC.enterSubstrate(p, AX + 0.5, FLOOR + 1, AZ + 0.5);   // the arena is built where the player goes
        // The console stands 12 east and 21 north of the arena centre, one block above the floor.
        int kx = AX + 12, ky = FLOOR + 1, kz = AZ - 21;
        assertSame(ArenaBlocksSC.arena, w.func_147439_a(kx, ky, kz));
        assertEquals(ArenaBlocksSC.CONSOLE, w.func_72805_g(kx, ky, kz));
        assertInstanceOf(TileEntityBreakdownConsoleSC.class, w.func_147438_o(kx, ky, kz));
        // Arenas are looked up by their region crossing, not by block position.
        ArenaDataSC.Arena a = ArenaDataSC.get(w).arenaAt(I, J);
        assertNotNull(a);
        assertEquals(ArenaDataSC.READY, a.state);
        assertEquals(FLOOR, a.floorY);

        // Used empty-handed, the console only says what it needs.
        p.useOnBlockStandIn(kx, ky, kz, 1);
        assertEquals("Insert a Breakdown Key (made from 4 fragments).", TestHostSC.lastChat(p));

        InventoryCrafting grid = new InventoryCrafting(null, 3, 3);   // the key crafted from 4 fragments
        for (int i = 0; i < 4; i++) grid.func_70299_a(i, RelicItemsSC.relic(1, 1));
        p.giveStandIn(CraftingManager.func_77594_a().func_82787_a(grid, w));
        p.selectSlotStandIn(0);
        // Marks the chat length so that the two lines sent by one use can be compared as a
        // sublist.
        int said = p.chatLog.size();
        p.useOnBlockStandIn(kx, ky, kz, 1);
        assertNull(p.func_71045_bC(), "the key is taken");
        assertEquals(List.of("The key is inserted. The arena awakens.", "The Warden wakes in 5..."),
                p.chatLog.subList(said, p.chatLog.size()));
        assertTrue(a.keyIn);
        // Twenty ticks take the countdown down one step.
        TestHostSC.tick(20);
        assertEquals("The Warden wakes in 4...", TestHostSC.lastChat(p));
        p.useOnBlockStandIn(kx, ky, kz, 1);
        assertEquals("The arena is busy: a fight is on.", TestHostSC.lastChat(p));
        // Eighty more ticks make 100 in all, five steps, and the Warden has risen.
        TestHostSC.tick(80);
        assertEquals(ArenaDataSC.FIGHT, a.state);
        EntityBreakdownWardenSC boss = ArenaWorldSC.warden(w, a);
        assertNotNull(boss, "the Warden rose");

        p.giveStandIn(coordinator());
        p.selectSlotStandIn(0);
        p.useHeldItemStandIn();
        // While a fight is on, the coordinator reports it instead of giving a direction.
        assertEquals("A fight is on in that arena.", TestHostSC.lastChat(p));

        // A blow far above any health ends the fight at once. The arena returns to READY with the
        // key cleared, so it can be run again.
        boss.func_70097_a(DamageSource.field_76380_i, 1.0E6F);
        assertEquals(ArenaDataSC.READY, a.state);
        assertFalse(a.keyIn);
        assertEquals("The Breakdown Warden is defeated!", TestHostSC.lastChat(p));
    }
}
