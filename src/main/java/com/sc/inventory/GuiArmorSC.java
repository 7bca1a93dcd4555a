package com.sc.inventory;

import com.sc.emp.EmpMode;
import com.sc.emp.client.EmpKeysSC;
import com.sc.emp.client.GuiEmpTabSC;
import com.sc.manual.Lang;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.item.ItemStack;

/**
 * The armour screen with its EMP tab ({@link GuiEmpTabSC}): the mode rows with their keys, the gun's
 * settings, modules and target, and the armour line with the emergency reboot. Opened with key.sc.armorgui.
 */
@SideOnly(Side.CLIENT)
public class GuiArmorSC extends GuiScreen {

    private static final int W = 300, H = 210, KEY_W = 40;

    private final GuiEmpTabSC tab = new GuiEmpTabSC();
    private int left, top;
    /** The mode rows' rect {x, y, w, pitch} from the tab. */
    private int[] rows;

    @Override
    public void func_73866_w_() {
        field_146292_n.clear();
        int w = Math.min(W, field_146294_l - 8), h = Math.min(H, field_146295_m - 8);
        left = (field_146294_l - w) / 2;
        top = (field_146295_m - h) / 2;
        int footY = top + h - 4 - GuiEmpTabSC.ARMOUR_LINE_H;
        rows = tab.init(field_146292_n, left + 6, top + 16, w - 12, footY, KEY_W, 2);
        // Mode rows: ids 0..2 by mode ordinal, below the tab's 1300.. ids.
        for (EmpMode m : EmpMode.values()) {
            field_146292_n.add(new TextFitSC.Button(m.ordinal(), rows[0], rows[1] + m.ordinal() * rows[3], rows[2],
                    rows[3] - 2, ""));
        }
        tab.initArmourLine(field_146292_n, field_146289_q, left + 6, footY + 2, w - 12);
        func_73876_c();
    }

    @Override
    public void func_73876_c() {
        ItemStack gun = GuiEmpTabSC.gun();
        tab.refresh(field_146292_n);
        for (Object o : field_146292_n) {
            GuiButton b = (GuiButton) o;
            if (b.field_146127_k < EmpMode.values().length) {
                b.field_146126_j = GuiEmpTabSC.modeLabel(gun, EmpMode.values()[b.field_146127_k]);
                b.field_146124_l = gun != null;
            }
        }
    }

    /** A mode row toggles its mode on the gun; the rest is the tab's. */
    @Override
    protected void func_146284_a(GuiButton b) {
        if (b.field_146127_k < EmpMode.values().length) {
            GuiEmpTabSC.toggleMode(GuiEmpTabSC.gun(), EmpMode.values()[b.field_146127_k]);
        } else {
            tab.action(b);
        }
        func_73876_c();
    }

    @Override
    public void func_73863_a(int mx, int my, float partial) {
        TextFitSC.beginFrame();
        func_146276_q_();
        func_73734_a(left, top, field_146294_l - left, field_146295_m - top, 0xD0101018);
        field_146289_q.func_78261_a(Lang.tr("sc.empgui.tab"), left + 6, top + 4, 0xFFFFFF);
        super.func_73863_a(mx, my, partial);
        tab.draw(field_146289_q, field_146292_n);
        tab.drawArmourLine(field_146289_q);
        // The key cell at the right end of each mode row, and the mode tips.
        ItemStack gun = GuiEmpTabSC.gun();
        KeyBinding[] keys = {EmpKeysSC.KEY_POINT, EmpKeysSC.KEY_PULSE, EmpKeysSC.KEY_SIPHON};
        for (EmpMode m : EmpMode.values()) {
            int y = rows[1] + m.ordinal() * rows[3];
            KeyBinding k = m.ordinal() < keys.length ? keys[m.ordinal()] : null;
            TextFitSC.draw(field_146289_q, k == null ? "" : GameSettings.func_74298_c(k.func_151463_i()),
                    rows[0] + rows[2] + 2, y + (rows[3] - 10) / 2, KEY_W, 0xA0A0A0, true, 0, 0);
            if (gun != null) TextFitSC.hover(rows[0], y, rows[2], rows[3] - 2, GuiEmpTabSC.modeTip(gun, m));
        }
        List<String> tip = TextFitSC.hoverAt(mx, my);
        if (tip != null) func_146283_a(tip, mx, my);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }
}
