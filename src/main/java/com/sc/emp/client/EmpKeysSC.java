package com.sc.emp.client;

import com.sc.emp.EmpMode;
import com.sc.emp.EmpNetSC;
import com.sc.emp.ItemEmpGunSC;
import com.sc.inventory.GuiArmorSC;
import com.sc.manual.Lang;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.input.Keyboard;

/**
 * Client key binds for the EMP gun, all in the SC category and unbound by default:
 * {@code key.sc.emp.point / pulse / siphon} select the firing mode directly,
 * {@code key.sc.emp.cancel} sends a cancel packet while a gun is held, and
 * {@code key.sc.emp.reboot} sends a reboot packet; {@code key.sc.armorgui} opens the armour screen.
 *
 * <p>Client-only; {@link #register()} is called from {@code EmpClientSC}.</p>
 */
@SideOnly(Side.CLIENT)
public final class EmpKeysSC {

    public static final EmpKeysSC INSTANCE = new EmpKeysSC();

    public static KeyBinding KEY_POINT;
    public static KeyBinding KEY_PULSE;
    public static KeyBinding KEY_SIPHON;
    public static KeyBinding KEY_CANCEL;
    public static KeyBinding KEY_REBOOT;
    public static KeyBinding KEY_ARMOR;

    /** The mode-select keys only, indexed like {@link EmpMode#values()}. */
    private static KeyBinding[] modeKeys = new KeyBinding[0];

    private EmpKeysSC() {
    }

    public static void register() {
        KEY_POINT  = key("key.sc.emp.point");
        KEY_PULSE  = key("key.sc.emp.pulse");
        KEY_SIPHON = key("key.sc.emp.siphon");
        KEY_CANCEL = key("key.sc.emp.cancel");
        KEY_REBOOT = key("key.sc.emp.reboot");
        KEY_ARMOR  = key("key.sc.armorgui");
        // The loop below maps index → mode.
        modeKeys = new KeyBinding[]{KEY_POINT, KEY_PULSE, KEY_SIPHON};
        FMLCommonHandler.instance().bus().register(INSTANCE);
        MinecraftForge.EVENT_BUS.register(INSTANCE);   // the mouse wheel
    }

    private static KeyBinding key(String name) {
        // KEY_NONE leaves the bind unset until the player assigns it. The category groups all of
        // these in the controls screen.
        KeyBinding k = new KeyBinding(name, Keyboard.KEY_NONE, "key.categories.sc");
        ClientRegistry.registerKeyBinding(k);
        return k;
    }

    @SubscribeEvent
    public void onTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        // Acts once per tick, at END, only in a world with no screen open.
        if (event.phase != TickEvent.Phase.END || mc.field_71439_g == null
                || mc.field_71462_r != null) return;

        // If several mode keys fire in one tick, the last one wins.
        for (int i = 0; i < modeKeys.length && i < EmpMode.values().length; i++) {
            // Index i selects EmpMode.values()[i], so modeKeys must follow the enum order. The
            // loop stops at the shorter of the two.
            if (modeKeys[i].func_151468_f()) selectMode(mc, EmpMode.values()[i]);
        }
        // The null checks cover ticks that arrive before register() has run.
        if (KEY_CANCEL != null && KEY_CANCEL.func_151468_f()
                && ItemEmpGunSC.held(mc.field_71439_g) != null) {
            // Cancel goes out only with a gun held. Reboot below is sent regardless.
            EmpNetSC.send((byte) 10, 0, 0);
        }
        if (KEY_REBOOT != null && KEY_REBOOT.func_151468_f()) {
            EmpNetSC.send((byte) 11, 0, 0);
        }
        if (KEY_ARMOR != null && KEY_ARMOR.func_151468_f()) mc.func_147108_a(new GuiArmorSC());
    }

    /** Sneak + mouse wheel with a gun in hand steps its mode (action 1) instead of the hotbar slot. */
    @SubscribeEvent
    public void onMouse(MouseEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        ItemStack gun = mc.field_71439_g == null ? null : ItemEmpGunSC.held(mc.field_71439_g);
        if (event.dwheel == 0 || gun == null || !mc.field_71439_g.func_70093_af() || mc.field_71462_r != null) return;
        // Cancelling keeps the wheel from also changing the hotbar slot.
        event.setCanceled(true);
        // Wheel up steps backward (-1) and wheel down steps forward.
        int dir = event.dwheel > 0 ? -1 : 1;
        EmpMode next = ItemEmpGunSC.step(gun, ItemEmpGunSC.modeOf(gun), dir);
        // The server gets only the direction. next is used just for the on-screen name.
        EmpNetSC.send((byte) 1, dir, 0);
        mc.field_71456_v.func_110326_a(Lang.tr("sc.emp.wheel", Lang.tr("sc.emp.mode." + next.key())), false);
    }

    /** Selects a mode on the held gun locally, tells the server, and shows the result. */
    public static void selectMode(Minecraft mc, EmpMode m) {
        String name = Lang.tr("sc.emp.mode." + m.key());
        ItemStack gun = ItemEmpGunSC.held(mc.field_71439_g);
        if (gun == null) {
            mc.field_71456_v.func_110326_a(Lang.tr("sc.empkey.nogun", name), false);
            return;
        }
        // A mode switched off on this gun is refused before anything is sent.
        if (!ItemEmpGunSC.modeEnabled(gun, m)) {
            mc.field_71456_v.func_110326_a(Lang.tr("sc.emp.modeoff"), false);
            return;
        }
        // Re-selecting the current mode sends nothing but still shows the confirmation.
        if (ItemEmpGunSC.modeOf(gun) != m) {
            ItemEmpGunSC.setMode(gun, m);                 // instant, no lag
            // The mode travels as its ordinal, so client and server must share the same EmpMode
            // order.
            EmpNetSC.send((byte) 0, m.ordinal(), 0);
        }
        mc.field_71456_v.func_110326_a(Lang.tr("sc.emp.wheel", name), false);   // confirm
    }
}
