package com.sc.emp.client;

import com.sc.emp.EmpMathSC;
import com.sc.emp.EmpMode;
import com.sc.emp.EmpModule;
import com.sc.emp.EmpNetSC;
import com.sc.emp.EmpSC;
import com.sc.emp.EmpTooltipSC;
import com.sc.emp.ItemEmpGunSC;
import com.sc.emp.ItemEmpModuleSC;
import com.sc.inventory.TextFitSC;
import com.sc.manual.Lang;
import com.sc.util.ArmorFeature;
import com.sc.util.ArmorSuit;
import com.sc.util.ConfigSC;
import com.sc.util.SingularStationMath;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * The body of the EMP tab in the armour GUI.
 * Holds the tab's client layout (button rects, the armour-line reboot cell) and reads the
 * cursor's aim line for up to a second after it was received.
 *
 * Two columns: the mode header and settings (zone, receiver priority, limit, warning) on the
 * left; the charge/mode/receiver readout, the module buttons and the target on the right.
 * The optional armour line carries the reboot button (with its cooldown) and the suppressed
 * report. Settings and module buttons lock while the gun is charging. Everything reads the held
 * gun through its NBT accessors.
 */
@SideOnly(Side.CLIENT)
public final class GuiEmpTabSC {

    public static final int ID_FIRST = 1300;
    public static final int ID_ZONE = 1300;
    public static final int ID_RECV = 1301;    // +0..2: toggle priority slot
    public static final int ID_RECV_UP = 1304; // +0..2: move slot up
    public static final int ID_LIMIT = 1307;
    public static final int ID_WARN = 1308;
    public static final int ID_MODULE = 1310;  // +ordinal: install / remove
    public static final int ID_REBOOT = 1320;
    /**
     * Upper bound of the id block that refresh handles. Module ids are ID_MODULE + ordinal, so
     * there must stay fewer than ten modules or they reach ID_REBOOT.
     */
    public static final int ID_LAST = 1329;

    /** Receiver energy limit steps: 0 vents, 101 is no limit. */
    private static final int[] LIMIT_STEPS = {0, 25, 50, 75, 90, 100, 101};

    /** The aim line is held this long (ms) after the last update, so brief misses do not blink it away. */
    private static final long AIM_FRESH_MS = 1000;

    public static final int ARMOUR_LINE_H = 18;
    private static final int HEAD = 0x8C8C8C;
    private static final int DIM = 0x909090;
    private static final int RED = 0xFF5050;
    private static final int ORANGE = 0xFF8C3C;
    private static final int TEXT = 0xE0E0E0;
    /** Immunity tint. */
    private static final int CYAN = 0x8FE3FF;

    private static final int UP_W = 14;
    private static final int LINE = 10;

    private int lx;
    private int lw;
    private int rx;
    private int rw;
    private int pitch;
    private int btnH;
    private int modesY;
    private int settingsY;
    private int readoutY;
    private int modulesY;
    private int modPitch;
    private int targetY;
    private int footY;

    // Key cell at the right end of the mode rows.
    private int keyX;
    private int keyW;
    // The reboot button's armour line; armY stays -1 while no line is placed.
    private int armX;
    /**
     * drawArmourLine does nothing while armY is negative; clearArmourLine resets it but does not
     * remove the reboot button from any list.
     */
    private int armY = -1;
    private int armW;
    private int rebootW;

    /** The gun in the player's hand, or null. */
    public static ItemStack gun() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc.field_71439_g == null ? null : ItemEmpGunSC.held(mc.field_71439_g);
    }

    /** True while the player is charging the gun: the controls then lock until the shot releases. */
    private static boolean busy() {
        EntityPlayer p = Minecraft.func_71410_x().field_71439_g;
        return p != null && p.func_71039_bw() && ItemEmpGunSC.isGun(p.func_71011_bu());
    }

    /** True for ids that are settings/modules: locked for the whole charge, unlike the reboot button. */
    private static boolean lockedWhileBusy(int id) {
        // Covers 1300..1308 (zone, receivers, their up buttons, limit, warning) and one id per
        // module. ID_REBOOT is outside both ranges, so rebooting works mid-charge.
        return (id >= ID_FIRST && id <= ID_WARN) || (id >= ID_MODULE && id < ID_MODULE + EmpModule.values().length);
    }

    /**
     * Creates the tab's buttons at x/y over `w` wide; returns the rect {x, y, w, pitch} for the
     * mode rows (left column width minus the key cell `keyW` and `gap`).
     */
    public int[] init(List buttons, int x, int y, int w, int footY, int keyW, int gap) {
        this.footY = footY;
        this.keyW = keyW;
        // Two columns: settings on the left, readout, modules and target on the right. The pitch
        // is whatever fits above the footer, clamped to 12..16.
        int colGap = 8;
        // Integer halving drops the odd pixel, and rw takes the remainder, so the right column
        // gets it: w = 201 gives lw 96 and rw 97.
        lw = (w - colGap) / 2;
        lx = x;
        rx = x + lw + colGap;
        rw = x + w - rx;

        int avail = (footY - 2) - y;
        // Nine left-column rows share the height left after the two header lines (2 * LINE = 20)
        // and a 2 px gap. With avail 150, (150 - 22) / 9 = 14; the clamp keeps the pitch at 12..16
        // whatever the screen size.
        pitch = Math.max(12, Math.min(16, (avail - 20 - 2) / 9));
        btnH = pitch - 2;

        // ---- Left column: modes header, three mode rows, then the settings ----
        modesY = y;                              // "Modes" label; mode rows hang off modesY + LINE
        settingsY = modesY + LINE + pitch * 3 + 2; // settings header below the three mode rows
        int sy = settingsY + LINE;
        buttons.add(new TextFitSC.Button(ID_ZONE, lx, sy, lw, btnH, ""));
        sy += pitch;
        for (int i = 0; i < 3; i++) {
            buttons.add(new TextFitSC.Button(ID_RECV + i, lx, sy, lw - UP_W - 2, btnH, ""));
            buttons.add(new TextFitSC.Button(ID_RECV_UP + i, lx + lw - UP_W, sy, UP_W, btnH, "\u25B2"));
            sy += pitch;
        }
        buttons.add(new TextFitSC.Button(ID_LIMIT, lx, sy, lw, btnH, ""));
        sy += pitch;
        buttons.add(new TextFitSC.Button(ID_WARN, lx, sy, lw, btnH, ""));

        // ---- Right column: the readout, the module buttons, then the target ----
        readoutY = y;
        modulesY = readoutY + LINE * 3 + 2;          // readout is three lines tall, plus a little slack
        int modRows = EmpModule.values().length;
        // Subtracts the readout (3 * LINE + 2), the modules header, a 2 px gap, the target header
        // and 20 px for target lines. The floor of 11 can push the target past the footer, which
        // drawTarget checks for itself.
        modPitch = Math.max(11, Math.min(pitch, (avail - LINE * 3 - 2 - LINE - 2 - LINE - 20) / modRows)); // leaves room for the target below
        int my = modulesY + LINE;
        for (EmpModule m : EmpModule.values()) {
            buttons.add(new TextFitSC.Button(ID_MODULE + m.ordinal(), rx, my, rw, modPitch - 2, ""));
            my += modPitch;
        }
        targetY = my + 2;

        // Mode rows take the left column minus the key cell at their right end.
        int switchW = lw - keyW - gap;
        keyX = lx + switchW + gap;

        // Mode rows start one LINE below the "Modes" label and take the same pitch as the settings
        // rows.
        return new int[] {lx, modesY + LINE, switchW, pitch};
    }

    /**
     * Refreshes button text and enablement from the held gun, the player's inventory and the
     * reboot cooldown.
     */
    public void refresh(List buttons) {
        EntityPlayer p = Minecraft.func_71410_x().field_71439_g;
        ItemStack gun = gun();
        boolean busy = busy();

        for (Object o : buttons) {
            GuiButton b = (GuiButton) o;
            if (b.field_146127_k < ID_FIRST || b.field_146127_k > ID_LAST) {
                continue;
            }
            // Reboot is handled before the gun check because it is about the armour, so it stays
            // usable with no gun in hand.
            if (b.field_146127_k == ID_REBOOT) {
                int cd = p == null ? 0 : EmpSC.rebootCooldownTicks(p);
                b.field_146124_l = cd <= 0;
                b.field_146126_j = cd > 0
                        ? Lang.tr("sc.armorgui.emp.reboot.cd", secs(cd))
                        : Lang.tr("sc.armorgui.emp.reboot");
                continue;
            }
            // Without a gun every other tab button is disabled and the charge lock below is
            // skipped.
            if (gun == null) {
                b.field_146124_l = false;
                continue;
            }
            if (b.field_146127_k == ID_ZONE) {
                int z = ItemEmpGunSC.zoneOf(gun);
                b.field_146126_j = Lang.tr("sc.empgui.zone", Lang.tr("sc.empgui.zone." + z));
            } else if (b.field_146127_k >= ID_RECV && b.field_146127_k < ID_RECV_UP) {
                int pos = b.field_146127_k - ID_RECV;
                // pos is the displayed priority position 0..2; r is the receiver id stored at that
                // position.
                int r = ItemEmpGunSC.receiverOrder(gun)[pos];
                boolean on = ItemEmpGunSC.receiverEnabled(gun, r);
                b.field_146126_j = (on ? "\u00A7a" : "\u00A77") + (pos + 1) + ". "
                        + Lang.tr("sc.empgui.recv." + r) + ": " + Lang.tr(on ? "sc.armorgui.on" : "sc.armorgui.off");
            } else if (b.field_146127_k == ID_LIMIT) {
                int lim = ItemEmpGunSC.limitOf(gun);
                // 101 reads as no limit and 0 as vent; every other value shows as a percentage.
                b.field_146126_j = Lang.tr("sc.empgui.limit", lim == 101 ? Lang.tr("sc.empgui.limit.full")
                        : lim == 0 ? Lang.tr("sc.empgui.limit.vent") : Lang.tr("sc.empgui.limit.pct", lim));
            } else if (b.field_146127_k == ID_WARN) {
                boolean on = ItemEmpGunSC.warnOn(gun);
                b.field_146126_j = (on ? "\u00A7a" : "\u00A77") + Lang.tr("sc.empgui.warn",
                        Lang.tr(on ? "sc.armorgui.on" : "sc.armorgui.off"));
            } else if (b.field_146127_k >= ID_MODULE && b.field_146127_k < ID_MODULE + EmpModule.values().length) {
                EmpModule m = EmpModule.of(b.field_146127_k - ID_MODULE);
                String name = Lang.tr("sc.empgui.mod." + m.key());
                if (ItemEmpGunSC.hasModule(gun, m)) {
                    b.field_146124_l = true;
                    b.field_146126_j = "\u00A7a" + Lang.tr("sc.empgui.module.remove", name);
                } else if (moduleSlot(p, m) >= 0) {
                    b.field_146124_l = true;
                    b.field_146126_j = "\u00A7e" + Lang.tr("sc.empgui.module.install", name);
                } else {
                    b.field_146124_l = false;
                    b.field_146126_j = Lang.tr("sc.empgui.module.none", name);
                }
            }
            // Settings and modules lock while a shot is charging; settings are enabled otherwise.
            if (lockedWhileBusy(b.field_146127_k)) {
                // Settings ids (below ID_MODULE) are forced enabled when not charging; module
                // buttons keep whatever the install/remove branch above decided. Reboot and
                // gun-less buttons never reach this step.
                b.field_146124_l = !busy && (b.field_146124_l || b.field_146127_k < ID_MODULE);
            }
        }
    }

    /** Routes a click: zone and limit step (shift: back), receivers and warning toggle, order moves up; modules install/remove. */
    public void action(GuiButton b) {
        // Checked before the reboot branch, but reboot is never in the locked set, so only
        // settings and modules are dropped.
        if (lockedWhileBusy(b.field_146127_k) && busy()) {
            return; // no packet while charging
        }
        if (b.field_146127_k == ID_REBOOT) {
            EmpNetSC.send((byte) 11, 0, 0);
            return;
        }
        ItemStack gun = gun();
        if (gun == null) {
            return;
        }
        // Shift reverses the step; only zone and limit use dir, while the toggles and moves ignore
        // it.
        int dir = GuiScreen.func_146272_n() ? -1 : 1;
        if (b.field_146127_k == ID_ZONE) {
            // Floor modulo keeps the zone in 0..3 for both directions: zone 0 with shift gives (-1
            // % 4 + 4) % 4 = 3.
            int z = ((ItemEmpGunSC.zoneOf(gun) + dir) % 4 + 4) % 4;
            // Settings are written to the local stack first for immediate feedback, then sent.
            // Module install and remove change nothing locally, so their labels change only once
            // the server updates the stack.
            ItemEmpGunSC.setZone(gun, z);
            EmpNetSC.send((byte) 3, z, 0);
        } else if (b.field_146127_k >= ID_RECV && b.field_146127_k < ID_RECV_UP) {
            int r = ItemEmpGunSC.receiverOrder(gun)[b.field_146127_k - ID_RECV];
            boolean on = !ItemEmpGunSC.receiverEnabled(gun, r);
            ItemEmpGunSC.setReceiverEnabled(gun, r, on);
            EmpNetSC.send((byte) 5, r, on ? 1 : 0);
        } else if (b.field_146127_k >= ID_RECV_UP && b.field_146127_k < ID_LIMIT) {
            int packed = ItemEmpGunSC.packOrder(
                    moveUp(ItemEmpGunSC.receiverOrder(gun), b.field_146127_k - ID_RECV_UP));
            ItemEmpGunSC.setReceiverOrder(gun, packed);
            EmpNetSC.send((byte) 4, packed, 0);
        } else if (b.field_146127_k == ID_LIMIT) {
            int lim = nextLimit(ItemEmpGunSC.limitOf(gun), dir);
            ItemEmpGunSC.setLimit(gun, lim);
            EmpNetSC.send((byte) 6, lim, 0);
        } else if (b.field_146127_k == ID_WARN) {
            boolean on = !ItemEmpGunSC.warnOn(gun);
            ItemEmpGunSC.setWarn(gun, on);
            EmpNetSC.send((byte) 7, 0, on ? 1 : 0);
        } else if (b.field_146127_k >= ID_MODULE && b.field_146127_k < ID_MODULE + EmpModule.values().length) {
            EmpModule m = EmpModule.of(b.field_146127_k - ID_MODULE);
            if (ItemEmpGunSC.hasModule(gun, m)) {
                // Installed already: this button is the remove.
                EmpNetSC.send((byte) 9, m.ordinal(), 0);
            } else {
                // The slot is the index in the main inventory array, the same index moduleSlot
                // scans.
                int slot = moduleSlot(Minecraft.func_71410_x().field_71439_g, m);
                if (slot >= 0) {
                    EmpNetSC.send((byte) 8, m.ordinal(), slot);
                }
            }
        }
    }

    /** The receiver order with the slot at `pos` swapped with the one above it; the top slot wraps to the bottom. */
    public static int[] moveUp(int[] order, int pos) {
        // Works on a copy so the gun's order is only changed through setReceiverOrder with the
        // packed result.
        int[] o = order.clone();
        // Position 0 or below rotates the whole order instead of swapping: {a, b, c} becomes {b,
        // c, a}. A position at or past the end returns an unchanged copy.
        if (pos <= 0) {
            int first = o[0];
            System.arraycopy(o, 1, o, 0, o.length - 1);
            o[o.length - 1] = first;
        } else if (pos < o.length) {
            int t = o[pos - 1];
            o[pos - 1] = o[pos];
            o[pos] = t;
        }
        return o;
    }

    /** Steps an energy limit to the next/previous allowed value. */
    public static int nextLimit(int cur, int dir) {
        int i = 0;
        // The search relies on LIMIT_STEPS being strictly ascending and stops at the last index,
        // so i is always a valid index.
        while (i < LIMIT_STEPS.length - 1 && LIMIT_STEPS[i] < cur) {
            i++;
        }
        // A value between steps lands on the step above it: cur 60 stops at index 3 (75), so
        // forward gives 75 and back gives 50. Anything above 101 stops at the last index and gives
        // 101 forward or 100 back; anything below 0 gives 0 either way.
        if (LIMIT_STEPS[i] != cur) {
            return dir > 0 ? LIMIT_STEPS[i] : LIMIT_STEPS[Math.max(0, i - 1)];
        }
        // Floor modulo wraps in both directions: 101 with dir +1 gives index 7 % 7 = 0, so "no
        // limit" steps to "vent"; 0 with dir -1 gives (-1 % 7 + 7) % 7 = 6, so "vent" steps back
        // to 101.
        return LIMIT_STEPS[((i + dir) % LIMIT_STEPS.length + LIMIT_STEPS.length) % LIMIT_STEPS.length];
    }

    /** The player's first inventory slot holding a module item of kind `m`, or -1. */
    private static int moduleSlot(EntityPlayer p, EmpModule m) {
        if (p == null) {
            return -1;
        }
        ItemStack[] inv = p.field_71071_by.field_70462_a;
        for (int i = 0; i < inv.length; i++) {
            if (inv[i] != null && inv[i].func_77973_b() instanceof ItemEmpModuleSC
                    && ItemEmpModuleSC.moduleOf(inv[i]) == m) {
                return i;
            }
        }
        return -1;
    }

    /** Draws the tab's headers, readout, and target under drawScreen. */
    public void draw(FontRenderer font, List buttons) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer p = mc.field_71439_g;
        ItemStack gun = gun();
        if (gun == null || p == null) {
            return;
        }

        // Headers: "Modes" up to the key cell, the key header right-aligned over the key cell,
        // and the settings header.
        fit(font, Lang.tr("sc.empgui.modes"), lx, modesY, keyX - lx - 2, HEAD);
        String k = Lang.tr("sc.armorgui.col.key");
        // The key header may be up to 8 px wider than its cell; it is right-aligned to the cell's
        // right edge, so any extra spills left into the gap.
        int kw = Math.min(font.func_78256_a(k), keyW + 8);
        fit(font, k, keyX + keyW - kw, modesY, kw, HEAD);
        fit(font, Lang.tr("sc.empgui.settings"), lx, settingsY, lw, HEAD);

        // Readout (right column, three lines): charge and heat, mode and price, receiver. Heat is
        // taken from the aim stream while it runs, otherwise from the held gun.
        int y = readoutY;
        int charge = ItemEmpGunSC.chargeOf(gun);
        int cap = ItemEmpGunSC.capacityOf(gun);
        int heat = ItemEmpGunSC.heatOf(gun);
        boolean hot = ItemEmpGunSC.overheated(gun);
        EmpNetSC.AimMessage live = freshAim();
        // A negative heat in the aim message means the stream carries none, so the gun's own heat
        // and overheat flag are kept.
        boolean streaming = live != null && live.streaming && live.heat >= 0;
        if (streaming) {
            heat = live.heat;
            hot = live.throttled;
        }
        String line = Lang.tr("sc.empgui.charge", eu(charge), eu(cap)) + " \u2022 "
                + Lang.tr("sc.empgui.heat", heat) + (streaming && live.throttled
                ? " \u2022 " + Lang.tr("sc.emp.hud.throttled")
                : heat > 0 && !streaming
                ? " \u2022 " + Lang.tr("sc.empgui.cool", EmpMathSC.coolFullSeconds(heat))
                : "");
        // Overheat takes red over the orange warning above 80 heat.
        fit(font, line, rx, y, rw, hot ? RED : heat > 80 ? ORANGE : TEXT);
        y += LINE;
        EmpMode mode = ItemEmpGunSC.modeOf(gun);
        int cd = ItemEmpGunSC.pulseCooldown(gun, p.field_70170_p.func_82737_E());
        line = Lang.tr("sc.empgui.mode", Lang.tr("sc.emp.mode." + mode.key())) + " \u2022 "
                + Lang.tr("sc.empgui.price", eu(EmpMathSC.euCost(mode)))
                + (mode == EmpMode.PULSE && cd > 0 ? " \u2022 " + Lang.tr("sc.emp.cooldown", secs(cd)) : "");
        // ORing in 0xFF000000 forces a full alpha byte onto the mode's RGB; the other mode-tinted
        // lines do the same.
        fit(font, line, rx, y, rw, 0xFF000000 | mode.rgb()); // tinted in the mode's colour
        y += LINE;
        // The receiver line always shows: dashes without a fresh aim, otherwise in the siphon's colour.
        EmpNetSC.AimMessage aim = freshAim();
        if (aim == null) {
            fit(font, Lang.tr("sc.empgui.receiver", "\u2014", "\u2014"), rx, y, rw, DIM);
        } else if (aim.receiver < 0) {
            fit(font, Lang.tr("sc.empgui.noreceiver"), rx, y, rw, RED);
        } else {
            fit(font, Lang.tr("sc.empgui.receiver", Lang.tr("sc.empgui.recv." + aim.receiver),
                    eu(aim.receiverRoom)), rx, y, rw, 0xFF000000 | EmpMode.SIPHON.rgb());
        }

        // Modules header; hovering it shows the totals with the installed modules.
        int hw = fit(font, Lang.tr("sc.empgui.modules"), rx, modulesY, rw, HEAD);
        // The hover area is at least 40 px wide even when the fitted header is shorter.
        TextFitSC.hover(rx, modulesY, Math.max(hw, 40), LINE, totals(gun));

        // Button tooltips over each button's full rect, with a lock note while charging.
        boolean busy = busy();
        for (Object o : buttons) {
            GuiButton b = (GuiButton) o;
            List<String> tip = buttonTip(gun, b.field_146127_k);
            if (tip != null && busy && lockedWhileBusy(b.field_146127_k)) {
                // buttonTip builds a new list on every call, so the lock note is appended once per
                // frame and never accumulates.
                tip.add("\u00A7c" + Lang.tr("sc.empgui.busy"));
            }
            if (tip != null) {
                TextFitSC.hover(b.field_146128_h, b.field_146129_i, b.field_146120_f, b.field_146121_g, tip);
            }
        }

        // Bottom of the right column: the aimed-at target and its state.
        drawTarget(font, mc, aim);
    }

    /** Target block under the module buttons, as many lines as fit above the footer. */
    private void drawTarget(FontRenderer font, Minecraft mc, EmpNetSC.AimMessage aim) {
        int y = targetY;
        // The header alone needs a full LINE above the footer, otherwise the whole target block is
        // skipped.
        if (y + LINE > footY) {
            return; // no room above the footer
        }
        fit(font, Lang.tr("sc.empgui.target"), rx, y, rw, HEAD);
        y += LINE;
        // Target id 0 means nothing is aimed at. An id the client world cannot resolve also falls
        // through to "none".
        Entity e = aim == null || aim.targetId == 0 || mc.field_71441_e == null
                ? null : mc.field_71441_e.func_73045_a(aim.targetId);
        if (e == null) {
            if (y + 8 <= footY + 2) {
                fit(font, Lang.tr("sc.empgui.target.none"), rx, y, rw, DIM);
            }
            return;
        }
        // The lines are assembled first, then drawn as many as fit.
        List<String> lines = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        ArmorSuit[] suits = ArmorSuit.values();
        // A suit index outside the ArmorSuit range, including negatives, shows the no-suit text.
        String suit = aim.suit >= 0 && aim.suit < suits.length
                ? Lang.tr("sc.suit." + suits[aim.suit].name().toLowerCase(java.util.Locale.ROOT))
                : Lang.tr("sc.empgui.target.nosuit");
        lines.add(e.func_70005_c_() + " \u2022 " + Lang.tr("sc.empgui.target.suit", suit));
        colors.add(TEXT);
        if (aim.reason != 0) {
            lines.add(Lang.tr("sc.emp.refuse." + aim.reason));
            colors.add(RED);
        } else if ((aim.slots & 0xF) != 0) {
            lines.add(Lang.tr("sc.empgui.target.supp", pieces(aim.slots & 0xF),
                    secs(aim.suppressedTicks)));
            colors.add(0xFF000000 | EmpMode.PULSE.rgb());
        } else if (((aim.slots >> 4) & 0xF) != 0) {
            lines.add(Lang.tr("sc.empgui.target.immune", secs(aim.immuneTicks)));
            colors.add(CYAN);
        }
        String charge = aim.chargePct >= 0
                ? Lang.tr("sc.empgui.target.charge", Integer.valueOf(aim.chargePct)) : "";
        if (aim.streaming) {
            charge += (charge.isEmpty() ? "" : " \u2022 ")
                    + Lang.tr("sc.empgui.target.stream", eu(aim.received))
                    + (aim.vented > 0 ? " \u2022 " + Lang.tr("sc.emp.hud.vented", eu(aim.vented)) : "");
        }
        if (!charge.isEmpty()) {
            lines.add(charge);
            colors.add(0xFF000000 | EmpMode.SIPHON.rgb());
        }
        for (int i = 0; i < lines.size(); i++, y += LINE) {
            // A line needs 8 px of height and may overhang the footer by 2 px; lines that do not
            // fit are dropped from the end, so the name line goes last.
            if (y + 8 > footY + 2) {
                break;
            }
            fit(font, lines.get(i), rx, y, rw, colors.get(i));
        }
    }

    /** Hover text for the modules header: capacity, ranges, siphon figures and heat with the installed modules. */
    private static List<String> totals(ItemStack gun) {
        List<String> tip = new ArrayList<String>();
        boolean focus = ItemEmpGunSC.hasModule(gun, EmpModule.FOCUS);
        boolean wide = ItemEmpGunSC.hasModule(gun, EmpModule.WIDE);
        tip.add(Lang.tr("sc.empgui.modules"));
        tip.add("\u00A77" + Lang.tr("sc.empgui.totals", eu(ItemEmpGunSC.capacityOf(gun)),
                EmpMathSC.range(EmpMode.POINT, focus), EmpMathSC.range(EmpMode.SIPHON, focus),
                EmpTooltipSC.siphonPct(ArmorSuit.SINGULAR, wide),
                EmpTooltipSC.siphonPct(ArmorSuit.NANO, wide),
                EmpMathSC.siphonLossPct(ItemEmpGunSC.hasModule(gun, EmpModule.EFFICIENT), false,
                ConfigSC.empSiphonLoss)));
        // Heat: the per-shot heat of point and pulse, the siphon's time to overheat, and the
        // full cool-down from 100.
        boolean cooling = ItemEmpGunSC.hasModule(gun, EmpModule.COOLING);
        tip.add("\u00A77" + Lang.tr("sc.empgui.totals.heat",
                EmpMathSC.gunHeat(EmpMode.POINT, cooling),
                EmpMathSC.gunHeat(EmpMode.PULSE, cooling),
                EmpMathSC.siphonOverheatSeconds(cooling),
                EmpMathSC.coolFullSeconds(100)));
        return tip;
    }

    /** The tooltip for the zone, receiver, limit, warning and module buttons, or null for other ids. */
    private static List<String> buttonTip(ItemStack gun, int id) {
        List<String> tip = new ArrayList<String>();
        if (id == ID_ZONE) {
            tip.add(Lang.tr("sc.empgui.zone.tip"));
        } else if (id >= ID_RECV && id < ID_LIMIT) {
            tip.add(Lang.tr("sc.empgui.recv.tip"));
        } else if (id == ID_LIMIT) {
            tip.add(Lang.tr("sc.empgui.limit.tip"));
        } else if (id == ID_WARN) {
            tip.add(Lang.tr("sc.empgui.warn.tip", 2));
        } else if (id >= ID_MODULE && id < ID_MODULE + EmpModule.values().length) {
            EmpModule m = EmpModule.of(id - ID_MODULE);
            tip.add(Lang.tr("sc.empgui.mod." + m.key()));
            tip.add("\u00A77" + Lang.tr("sc.emp.module." + m.key() + ".desc"));
            return tip; // modules take no shift hint
        } else {
            return null;
        }
        // Every non-module tip gets the shift-back hint except the warning toggle's.
        if (id != ID_WARN) {
            tip.add("\u00A77" + Lang.tr("sc.empgui.shift.back"));
        }
        return tip;
    }

    // ---- Mode list helpers ----

    /** A mode's label in the mode list: grey without a gun, cyan with markers when selected,
     *  otherwise green when enabled and grey when disabled. */
    public static String modeLabel(ItemStack gun, EmpMode m) {
        String name = Lang.tr("sc.emp.mode." + m.key());
        if (gun == null) {
            return "\u00A78" + name;
        }
        boolean on = ItemEmpGunSC.modeEnabled(gun, m);
        String state = name + ": " + Lang.tr(on ? "sc.armorgui.on" : "sc.armorgui.off");
        return ItemEmpGunSC.modeOf(gun) == m
                ? "\u00A7b> " + state + " <"
                : (on ? "\u00A7a" : "\u00A77") + state;
    }

    /** Toggles mode `m` locally for instant feedback and sends it to the server. If the last
     *  enabled mode would be turned off, the toggle is refused and a message shown instead. */
    public static void toggleMode(ItemStack gun, EmpMode m) {
        if (gun == null) {
            return;
        }
        boolean want = !ItemEmpGunSC.modeEnabled(gun, m);
        // A false return means the change was refused: nothing is sent, and the message shows only
        // when the refused change was a disable.
        if (ItemEmpGunSC.setModeEnabled(gun, m, want)) {
            EmpNetSC.send((byte) 2, m.ordinal(), want ? 1 : 0);
        } else if (!want) {
            Minecraft.func_71410_x().field_71456_v.func_110326_a(Lang.tr("sc.empgui.lastmode"), false);
        }
    }

    /** Mode `m`'s tooltip, computed from the EmpMath formulas for the held gun's modules and upgrade.
     *  Siphon lists price, range, loss, rates and the enabled receivers in order; point and pulse
     *  list price, range, charge time and the suppression time per suit. */
    public static List<String> modeTip(ItemStack gun, EmpMode m) {
        List<String> tip = new ArrayList<String>();
        tip.add(Lang.tr("sc.emp.mode." + m.key()));
        tip.add("\u00A77" + Lang.tr("sc.emp.mode." + m.key() + ".desc"));
        boolean focus = ItemEmpGunSC.hasModule(gun, EmpModule.FOCUS);
        boolean up = ItemEmpGunSC.upgraded(gun);
        int range = EmpMathSC.range(m, focus);
        String price = eu(EmpMathSC.euCost(m));
        if (m == EmpMode.SIPHON) {
            int loss = EmpMathSC.siphonLossPct(ItemEmpGunSC.hasModule(gun, EmpModule.EFFICIENT), false,
                    ConfigSC.empSiphonLoss);
            tip.add("\u00A7b" + Lang.tr("sc.empgui.tip.siphon", price, range, loss));
            tip.add("\u00A77" + Lang.tr("sc.empgui.tip.siphon.rate",
                    EmpTooltipSC.siphonRates(ItemEmpGunSC.hasModule(gun, EmpModule.WIDE))));
            // Enabled receivers in priority order.
            StringBuilder recv = new StringBuilder();
            // Only enabled receivers are listed, in priority order; if none are enabled the
            // no-receiver text stands in.
            for (int r : ItemEmpGunSC.receiverOrder(gun)) {
                if (ItemEmpGunSC.receiverEnabled(gun, r)) {
                    recv.append(recv.length() > 0 ? " \u2192 " : "")
                            .append(Lang.tr("sc.empgui.recv." + r));
                }
            }
            tip.add("\u00A77" + Lang.tr("sc.empgui.tip.siphon.recv",
                    recv.length() > 0 ? recv.toString() : Lang.tr("sc.empgui.noreceiver")));
        } else { // point and pulse
            // Twenty ticks per second: 30 ticks shows as 1.5 s.
            String charge = num(EmpMathSC.chargeTicks(m, up) / 20.0F);
            if (m == EmpMode.POINT) {
                tip.add("\u00A7b" + Lang.tr("sc.empgui.tip.point", price, range, charge));
            } else {
                tip.add("\u00A7b" + Lang.tr("sc.empgui.tip.pulse", price, range, charge, 20));
            }
            for (ArmorSuit s : new ArmorSuit[] {ArmorSuit.NANO, ArmorSuit.QUANTUM, ArmorSuit.EXO, ArmorSuit.SINGULAR}) {
                // The suit lines always come in this fixed order, regardless of the target or the
                // player's armour.
                int t = EmpMathSC.durationTicks(s, m, up, 0, false, ConfigSC.empDurationMultiplier);
                tip.add("\u00A77  " + Lang.tr("sc.empgui.tip.suit",
                        Lang.tr("sc.suit." + s.name().toLowerCase(java.util.Locale.ROOT)), num(t / 20.0F)));
            }
            tip.add("\u00A78" + Lang.tr("sc.empgui.tip.dur.note"));
        }
        tip.add("\u00A7e" + Lang.tr("sc.empgui.tip.click"));
        return tip;
    }

    // ---- Armour-line reboot + report (drawn only once placed) ----

    /** Places the armour line with the reboot button at its right end. */
    public void initArmourLine(List buttons, FontRenderer font, int x, int y, int w) {
        armX = x;
        armY = y;
        armW = w;
        String label = Lang.tr("sc.armorgui.emp.reboot");
        // 12 px of padding around the label, capped at half the line so the report text keeps
        // room.
        rebootW = Math.min(w / 2, font.func_78256_a(label) + 12);
        buttons.add(new TextFitSC.Button(ID_REBOOT, x + w - rebootW, y, rebootW, 16, label));
    }

    public void clearArmourLine() {
        armY = -1;
    }

    /** Draws the suppressed report and the reboot tooltip; a no-op until the line is placed. */
    public void drawArmourLine(FontRenderer font) {
        EntityPlayer p = Minecraft.func_71410_x().field_71439_g;
        if (armY < 0 || p == null) {
            return;
        }

        // Report: which pieces are suppressed and for how long, else the longest immunity.
        StringBuilder sup = new StringBuilder();
        int immune = 0;
        for (int t = 0; t < 4; t++) {
            int s = EmpSC.suppressedTicks(p, t);
            if (s > 0) {
                sup.append(sup.length() > 0 ? ", " : "")
                        .append(Lang.tr("sc.armorgui.emp.part", Lang.tr("sc.armorhud.piece." + t).toLowerCase(java.util.Locale.ROOT),
                                secs(s)));
            }
            // Immunity is the longest over the four pieces and is shown only when no piece is
            // suppressed.
            immune = Math.max(immune, EmpSC.immuneTicks(p, t));
        }
        String state;
        int color;
        if (sup.length() > 0) {
            state = Lang.tr("sc.armorgui.emp.suppressed", sup);
            color = RED;
        } else if (immune > 0) {
            state = Lang.tr("sc.armorgui.emp.immune", secs(immune));
            color = CYAN;
        } else {
            state = Lang.tr("sc.armorgui.emp.normal");
            color = DIM;
        }
        int ty = armY + 4;
        // Leaves 6 px between the report text and the reboot button.
        int textW = armW - rebootW - 6;
        int w = fit(font, Lang.tr("sc.armorgui.emp") + ": " + state, armX, ty, textW, color);
        List<String> tip = new ArrayList<String>();
        tip.add(Lang.tr("sc.armorgui.emp"));
        tip.add("\u00A77" + Lang.tr("sc.armorgui.emp.tip"));
        // The hover area is at least 20 px wide even when the fitted text is shorter.
        TextFitSC.hover(armX, armY, Math.max(w, 20), 16, tip);

        List<String> rt = new ArrayList<String>();
        rt.add(Lang.tr("sc.armorgui.emp.reboot"));
        rt.add("\u00A77" + Lang.tr("sc.armorgui.emp.reboot.tip", 100,
                Math.round(20.0F),
                60));
        int cd = EmpSC.rebootCooldownTicks(p);
        if (cd > 0) {
            rt.add("\u00A76" + Lang.tr("sc.armorgui.tip.cooldown", secs(cd)));
        }
        TextFitSC.hover(armX + armW - rebootW, armY, rebootW, 16, rt);
    }

    /** True when the EMP is suppressing `f`'s piece (air is never suppressed). */
    public static boolean suppressedFeature(Enum<?> f) {
        EntityPlayer p = Minecraft.func_71410_x().field_71439_g;
        // Enums other than ArmorFeature are never reported as suppressed.
        return p != null && f instanceof ArmorFeature && f != ArmorFeature.AIR
                && com.sc.emp.EmpSC.isSuppressed(p, ((ArmorFeature) f).piece);
    }

    /** Seconds the feature's piece stays suppressed, else 0. */
    public static int suppressedSeconds(Enum<?> f) {
        EntityPlayer p = Minecraft.func_71410_x().field_71439_g;
        return p == null || !(f instanceof ArmorFeature) ? 0
                : secs(com.sc.emp.EmpSC.suppressedTicks(p, ((ArmorFeature) f).piece));
    }

    /** Returns the last aim message if it is still fresh, else null. */
    public static EmpNetSC.AimMessage freshAim() {
        EmpNetSC.AimMessage aim = EmpNetSC.lastAim;
        // A message older than AIM_FRESH_MS by wall-clock time counts as absent; exactly 1000 ms
        // old is still fresh.
        return aim != null && (System.currentTimeMillis() - EmpNetSC.lastAimAt) <= AIM_FRESH_MS ? aim : null;
    }

    private static String pieces(int bits) {
        StringBuilder sb = new StringBuilder();
        for (int t = 0; t < 4; t++) {
            if ((bits & (1 << t)) != 0) {
                sb.append(sb.length() > 0 ? ", " : "")
                        .append(Lang.tr("sc.armorhud.piece." + t).toLowerCase(java.util.Locale.ROOT));
            }
        }
        return sb.toString();
    }

    /** Ticks to seconds, rounded up; every timing string on this tab routes through it. */
    private static int secs(int ticks) {
        // Rounds up, so a partial second still shows: 1 tick gives 1 s, 20 gives 1 s, 21 gives 2
        // s, 0 gives 0.
        return (ticks + 19) / 20;
    }

    /** An EU amount in the singularity station's K/M/B notation. */
    private static String eu(long v) {
        return SingularStationMath.shortAmount(v, Lang.tr("sc.singStation.unit.k"),
                Lang.tr("sc.singStation.unit.m"), Lang.tr("sc.singStation.unit.b"));
    }

    /**
     * Whole numbers print plainly; fractions get one decimal with the translated decimal separator.
     */
    private static String num(float v) {
        // Formatting with Locale.ROOT guarantees a '.' separator, which is then swapped for the
        // translated one. 1.5 prints as "1.5" with that separator, 3.0 prints as "3".
        return v == (float) Math.round(v) ? String.valueOf(Math.round(v))
                : String.format(java.util.Locale.ROOT, "%.1f", v).replace(".",
                com.sc.manual.Lang.tr("sc.num.decimal"));
    }

    /** The tab's single draw primitive: left-aligned, shadowed, fit to the cell. */
    private static int fit(FontRenderer font, String text, int x, int y, int maxW, int color) {
        return TextFitSC.draw(font, text, x, y, maxW, color, true, 0, 0);
    }

}
