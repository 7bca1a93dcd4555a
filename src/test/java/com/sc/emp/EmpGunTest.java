/*
 * Tests the EMP gun. In point mode it hits a single armour piece; in pulse mode it hits a whole
 * suit, which the wearer can then reboot; the gun's mode settings and modules can be changed over
 * packets and through the armour screen. `duel` places a shooter and a suited target, `fire` holds
 * use until the shot is reported in chat, and `act` sends a settings packet and gives the server a
 * tick to run it. The players are fetched by name from the shared host. The tests that use the
 * integrated client's own player clear its armour or inventory in `finally`, because that player
 * is used again elsewhere.
 */
package com.sc.emp;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import com.sc.emp.client.GuiEmpTabSC;
import com.sc.init.ModItems;
import com.sc.inventory.GuiArmorSC;
import com.sc.item.ItemArmorSC;
import com.sc.util.ArmorGasSC;
import com.sc.util.ArmorSuit;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldServer;
import org.junit.jupiter.api.Test;

/** The EMP gun fired by one player at another, the emergency reboot, settings, modules, keys, HUD and tab. */
class EmpGunTest {
    /**
     * Every duel runs along the same z at height `Y`; each test picks its own x (80000, 80020), so
     * the floor strips x-1..x+6 never overlap.
     */
    static final int Y = 150, Z = 80000;

    /**
     * Removes "§" followed by any single character, so assertions compare the chat text without
     * formatting codes.
     */
    static String chat(EntityPlayerMP p) {
        return TestHostSC.lastChat(p).replaceAll("§.", "");
    }

    /** Shooter at x facing +x, aimed at the torso of the target 4 blocks on, who wears a charged suit. */
    static ItemStack duel(EntityPlayerMP a, EntityPlayerMP b, int x, ArmorSuit suit, int meta) {
        WorldServer w = TestHostSC.world(0);
        // Lays a strip of blocks under both players at Y-1, from one block behind the shooter to
        // two blocks past the target.
        for (int i = -1; i <= 6; i++) w.func_147449_b(x + i, Y - 1, Z, Blocks.field_150348_b);
        // The pitch is atan2(0.62, 4) ≈ 8.8°, which looks 0.62 blocks down over the 4 blocks to
        // the target, onto its torso.
        a.func_70012_b(x + 0.5, Y, Z + 0.5, -90F, (float) Math.toDegrees(Math.atan2(0.62, 4)));
        b.func_70012_b(x + 4.5, Y, Z + 0.5, 90F, 0F);
        // Saves a fresh EMP state over the target's stored one, so suppression and cooldowns left
        // by an earlier test do not carry over.
        EmpSC.save(b, new EmpStateSC());
        // Armour index 3 - slot is used, so the suit's first item goes to armour index 3. Each
        // piece is charged to its full capacity.
        for (int slot = 0; slot < 4; slot++) {
            ItemStack s = new ItemStack(ModItems.ARMOR.get(suit)[slot]);
            ItemArmorSC.setCharge(s, ItemArmorSC.capacityOf(s));
            b.field_71071_by.field_70460_b[3 - slot] = s;
        }
        ItemStack gun = new ItemStack(ModItems.empGun, 1, meta);
        ItemEmpGunSC.setCharge(gun, ItemEmpGunSC.capacityOf(gun));
        // Selecting hotbar slot 0 and putting the gun there makes it the held item that
        // `useHeldItemStandIn` uses.
        a.field_71071_by.field_70461_c = 0;
        a.field_71071_by.field_70462_a[0] = gun;
        return gun;
    }

    /** Holds right-click until the shooter's chat tells of the shot; the ticks it took. */
    static int fire(EntityPlayerMP a) {
        // Ends as soon as any new chat line arrives, or after 100 ticks. A result of 100 therefore
        // means the shot was never reported.
        int n = a.chatLog.size(), t = 0;
        a.useHeldItemStandIn();
        while (a.chatLog.size() == n && t < 100) {
            TestHostSC.tick(1);
            t++;
        }
        return t;
    }

    /** A settings packet from the integrated client; the server runs it on its next tick. */
    static void act(byte action, int a, int b) {
        EmpNetSC.send(action, a, b);
        TestHostSC.tick(1);
    }

    @Test
    void pointSuppressesANanoChest() {
        EntityPlayerMP a = TestHostSC.player("EmpA"), b = TestHostSC.player("EmpB");
        ItemStack gun = duel(a, b, 80000, ArmorSuit.NANO, 0);
        // A meta-0 gun holds 600000 at full charge. The first shot leaves 550000, so a point shot
        // costs 50000 and adds 10 heat.
        assertEquals(600_000, ItemEmpGunSC.chargeOf(gun));
        assertEquals(20, fire(a), "a 20-tick charge");
        // Index 1 is the chestplate: 320 ticks is the 16 s in the chat line at 20 ticks a second.
        assertEquals(320, EmpSC.suppressedTicks(b, 1), "16 s on the chest");
        assertEquals(0, EmpSC.suppressedTicks(b, 0) + EmpSC.suppressedTicks(b, 2) + EmpSC.suppressedTicks(b, 3));
        assertEquals(550_000, ItemEmpGunSC.chargeOf(gun));
        assertEquals(10, ItemEmpGunSC.heatOf(gun));
        assertEquals(2, EmpSC.boilMultiplier(b));
        assertEquals(300, EmpSC.boilTicks(b));
        assertEquals("Hit EmpB: chestplate suppressed for 16 s.", chat(a));
        assertEquals("EMP! Your chestplate suppressed for 16 s.", chat(b));

        // a second shot at the still suppressed chest: told, not extended
        TestHostSC.tick(10);
        fire(a);
        assertEquals("That target is already suppressed for 15 s.", chat(a));
        assertEquals(290, EmpSC.suppressedTicks(b, 1));
        // a sneaking shooter does not start
        a.func_70095_a(true);
        int n = a.chatLog.size();
        a.useHeldItemStandIn();
        TestHostSC.tick(25);
        assertEquals(n, a.chatLog.size());
        assertFalse(a.func_71039_bw());
        a.func_70095_a(false);
        // an overheated gun refuses to start, then cools 20 a second once idle
        ItemEmpGunSC.setHeat(gun, 100, TestHostSC.world(0).func_82737_E());
        fire(a);
        assertEquals("The gun is overheated: 2 s to cool down.", chat(a));
        // 500000 is two 50000 shots below full: the refused shot at an already suppressed target
        // still spent charge, but the overheated attempt spent none.
        assertEquals(500_000, ItemEmpGunSC.chargeOf(gun), "no shot");
        // The 80 ticks allow up to 4 s at -20 a second. The range 20 to 60 allows for cooling
        // starting only once the gun is idle, and the latch clears below 70.
        TestHostSC.tick(80);
        int heat = ItemEmpGunSC.heatOf(gun);
        assertTrue(heat % 20 == 0 && heat >= 20 && heat <= 60, "-20 a second: " + heat);
        assertFalse(ItemEmpGunSC.overheated(gun), "the latch clears below 70");
    }

    @Test
    void upgradedPulseOnAQuantumSetThenRebootByKey() {
        // The target is the integrated client's own player, so its HUD and key presses can be
        // checked. Its position is saved so the `finally` block can restore it.
        EntityPlayerMP a = TestHostSC.player("EmpC"), b = TestHostSC.player(TestHostSC.host().clientName);
        double x0 = b.field_70165_t, y0 = b.field_70163_u, z0 = b.field_70161_v;
        ItemStack gun = duel(a, b, 80020, ArmorSuit.QUANTUM, 1);
        ItemEmpGunSC.setMode(gun, EmpMode.PULSE);
        // Fills every gas in every worn piece to capacity, which supplies the helium factor
        // checked below.
        for (ItemStack s : b.field_71071_by.field_70460_b)
            for (ArmorGasSC.Gas g : ArmorGasSC.Gas.values()) ArmorGasSC.setAmount(s, g, ArmorGasSC.capacity(s, g));
        // Puts a "defense" chip at level 2 into the NBT of armour index 2; this is the chip factor
        // checked below.
        NBTTagCompound chips = new NBTTagCompound();
        chips.func_74768_a("defense", 2);
        b.field_71071_by.field_70460_b[2].func_77978_p().func_74782_a("Chips", chips);
        try {
            assertEquals(40, fire(a), "an upgraded Pulse charges 40 ticks");
            // 220 × 0.8 × 0.8 = 140.8, which becomes 141 ticks on each of the four pieces.
            for (int i = 0; i < 4; i++) assertEquals(141, EmpSC.suppressedTicks(b, i), "220 x0.8 chip x0.8 helium");
            // A pulse costs 150000 charge and adds 30 heat.
            assertEquals(ItemEmpGunSC.capacityOf(gun) - 150_000, ItemEmpGunSC.chargeOf(gun));
            assertEquals(30, ItemEmpGunSC.heatOf(gun));
            assertEquals(3, EmpSC.boilMultiplier(b));
            assertEquals(400, EmpSC.boilTicks(b));
            assertEquals("EMP! Your the whole suit suppressed for 8 s.", chat(b));
            TestHostSC.tick(20);
            // Used again 20 ticks after the shot, the gun reports 19 s of cooldown left.
            a.useHeldItemStandIn();
            assertEquals("Cooling down: 19 s.", chat(a));

            // the wearer's HUD (the integrated client) shows the suppression
            TestHostSC.tick(1);
            assertTrue(Minecraft.func_71410_x().field_71466_p.drawnStandIn.stream().anyMatch(s -> s.startsWith("Suit suppressed")),
                    Minecraft.func_71410_x().field_71466_p.drawnStandIn.toString());

            // Argon and chest charge are read before the reboot, so the reboot's cost can be
            // measured afterwards.
            int argon = ArmorGasSC.amountOf(ArmorGasSC.wornSet(b), ArmorGasSC.Gas.ARGON);
            int chest = ItemArmorSC.chargeOf(b.field_71071_by.field_70460_b[3]);
            assertTrue(KeyBinding.pressStandIn("key.sc.emp.reboot"));
            TestHostSC.tick(2);
            assertEquals("Suit rebooted: suppression cleared.", chat(b));
            assertFalse(EmpSC.anySuppressed(b));
            int cd = EmpSC.rebootCooldownTicks(b);
            // The 1200-tick (60 s) cooldown may already have counted down a few ticks by the time
            // it is read.
            assertTrue(cd > 1195 && cd <= 1200, "a 60 s cooldown: " + cd);
            // Immunity is the cooldown less 800, so it lasts 400 ticks (20 s) and counts down in
            // step with the cooldown.
            for (int i = 0; i < 4; i++) assertEquals(cd - 800, EmpSC.immuneTicks(b, i), "20 s immune");
            assertEquals(argon - 100, ArmorGasSC.amountOf(ArmorGasSC.wornSet(b), ArmorGasSC.Gas.ARGON));
            assertTrue(ItemArmorSC.chargeOf(b.field_71071_by.field_70460_b[3]) < chest, "the suit paid its 20 %");
            KeyBinding.pressStandIn("key.sc.emp.reboot");
            TestHostSC.tick(2);
            assertEquals("Nothing to reboot: the suit is not suppressed.", chat(b));
            // After 400 ticks the immunity is over, so the storm hit suppresses the suit again.
            // About 800 ticks of reboot cooldown still remain, so the reboot is refused.
            TestHostSC.tick(400);
            EmpSC.stormHit(b, 0, 80, 0, 0);
            KeyBinding.pressStandIn("key.sc.emp.reboot");
            TestHostSC.tick(2);
            assertTrue(chat(b).startsWith("Emergency reboot not ready: "), chat(b));
        } finally {
            for (int i = 0; i < 4; i++) b.field_71071_by.field_70460_b[i] = null;
            b.func_70634_a(x0, y0, z0);
        }
    }

    @Test
    void settingsModulesAndTheArmourScreen() {
        // Uses the client's player so that key presses and GUI clicks reach it.
        EntityPlayerMP p = TestHostSC.player(TestHostSC.host().clientName);
        ItemStack gun = new ItemStack(ModItems.empGun);
        p.field_71071_by.field_70461_c = 0;
        p.field_71071_by.field_70462_a[0] = gun;
        // The module item's meta is the module's ordinal, and it sits in inventory slot 5, which
        // is checked for emptiness later.
        p.field_71071_by.field_70462_a[5] = new ItemStack(ModItems.empModule, 1, EmpModule.CAPACITY.ordinal());
        try {
            KeyBinding.pressStandIn("key.sc.emp.siphon");
            TestHostSC.tick(1);
            assertEquals(EmpMode.SIPHON, ItemEmpGunSC.modeOf(gun));
            // packets the server checks on its own
            act((byte) 2, EmpMode.POINT.ordinal(), 0);
            act((byte) 2, EmpMode.PULSE.ordinal(), 0);
            assertFalse(ItemEmpGunSC.modeEnabled(gun, EmpMode.PULSE));
            act((byte) 2, EmpMode.SIPHON.ordinal(), 0);
            assertTrue(ItemEmpGunSC.modeEnabled(gun, EmpMode.SIPHON), "not the last mode");
            // Action 0 selects a mode. Selecting PULSE while it is switched off leaves SIPHON
            // selected.
            act((byte) 0, EmpMode.PULSE.ordinal(), 0);
            assertEquals(EmpMode.SIPHON, ItemEmpGunSC.modeOf(gun), "a mode switched off is not selected");
            // With b = 1, action 2 switches POINT back on, and it can then be selected.
            act((byte) 2, EmpMode.POINT.ordinal(), 1);
            act((byte) 0, EmpMode.POINT.ordinal(), 0);
            assertEquals(EmpMode.POINT, ItemEmpGunSC.modeOf(gun));

            // the armour screen's EMP tab installs the module from the inventory through the server
            assertTrue(KeyBinding.pressStandIn("key.sc.armorgui"));
            TestHostSC.tick(1);
            assertTrue(Minecraft.func_71410_x().field_71462_r instanceof GuiArmorSC);
            // The tab's button id is `ID_MODULE` plus the module's ordinal.
            assertTrue(GuiScreen.clickButtonStandIn(GuiEmpTabSC.ID_MODULE + EmpModule.CAPACITY.ordinal()));
            TestHostSC.tick(1);
            assertTrue(ItemEmpGunSC.hasModule(gun, EmpModule.CAPACITY));
            assertNull(p.field_71071_by.field_70462_a[5]);
            // Installing the capacity module raises the meta-0 gun from 600000 to 1200000.
            assertEquals(1_200_000, ItemEmpGunSC.capacityOf(gun));
            assertTrue(chat(p).endsWith(" installed."), chat(p));
            Minecraft.func_71410_x().func_147108_a(null);
            // Action 9 removes a module and puts it back in the inventory. A second removal only
            // reports that the module is not installed.
            act((byte) 9, EmpModule.CAPACITY.ordinal(), 0);
            assertFalse(ItemEmpGunSC.hasModule(gun, EmpModule.CAPACITY));
            assertTrue(p.field_71071_by.func_146028_b(ModItems.empModule), "the module came back");
            act((byte) 9, EmpModule.CAPACITY.ordinal(), 0);
            assertTrue(chat(p).endsWith(" is not installed."), chat(p));
        } finally {
            // Empties slots 0 and 5 and closes any screen, since the client's player and GUI are
            // shared with other tests.
            p.field_71071_by.field_70462_a[0] = null;
            p.field_71071_by.field_70462_a[5] = null;
            Minecraft.func_71410_x().func_147108_a(null);
        }
    }
}
