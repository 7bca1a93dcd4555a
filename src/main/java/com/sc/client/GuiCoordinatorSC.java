/*
 * Lets the player rename the coordinator item stack returned by func_70694_bm. The text field
 * starts with BridgeItemDataSC.pointName of that stack, and save writes the edited text back to
 * the stack, sends it through BridgeNetSC.sendFar, then closes the screen. The save button and
 * Enter both call save, while the cancel button and Escape close without writing. Every tick the
 * screen closes itself if that stack is no longer a coordinator.
 */
package com.sc.client;

import com.sc.bridge.BridgeItemDataSC;
import com.sc.bridge.BridgeNetSC;
import com.sc.item.ItemCoordinatorSC;
import com.sc.manual.Lang;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Keyboard;

public class GuiCoordinatorSC extends GuiScreen {
    private GuiTextField name;

    @Override
    public void func_73866_w_() {
        // Key repeat stays on while typing in the field and is switched off again when the screen
        // closes.
        Keyboard.enableRepeatEvents(true);
        ItemStack stack = field_146297_k.field_71439_g.func_70694_bm();
        name = new GuiTextField(this.field_146289_q, this.field_146294_l / 2 - 90, this.field_146295_m / 2 - 6, 180, 14);
        name.func_146203_f(32);
        name.func_146180_a(BridgeItemDataSC.pointName(stack));
        name.func_146195_b(true);
        // The button list is cleared first so that running this setup again does not add duplicate
        // buttons.
        this.field_146292_n.clear();
        this.field_146292_n.add(new GuiButton(1, this.field_146294_l / 2 - 90, this.field_146295_m / 2 + 14, 88, 20, Lang.tr("sc.coordinator.gui.save")));
        this.field_146292_n.add(new GuiButton(2, this.field_146294_l / 2 + 2, this.field_146295_m / 2 + 14, 88, 20, Lang.tr("sc.coordinator.gui.cancel")));
    }

    @Override
    public void func_146281_b() {
        Keyboard.enableRepeatEvents(false);
    }

    @Override
    public boolean func_73868_f() {
        return false;
    }

    /**
     * The coordinator check is repeated here because the stack may have changed since the screen
     * opened; the screen closes whether or not anything was written.
     */
    private void save() {
        if (ItemCoordinatorSC.isCoordinator(field_146297_k.field_71439_g.func_70694_bm())) {
            BridgeItemDataSC.setPointName(field_146297_k.field_71439_g.func_70694_bm(), name.func_146179_b());
            BridgeNetSC.sendFar(2, 0, 13, null, name.func_146179_b());
        }
        field_146297_k.func_147108_a(null);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 1) {
            this.save();
        } else {
            this.field_146297_k.func_147108_a(null);
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        // 28 and 156 are the main and numpad Enter keys, 1 is Escape
        if (keyCode == 28 || keyCode == 156) {
            this.save();
        } else if (keyCode == 1) {
            this.field_146297_k.func_147108_a(null);
        } else {
            // Every other key is passed to the text field for editing.
            this.name.func_146201_a(typedChar, keyCode);
        }
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        name.func_146192_a(mouseX, mouseY, mouseButton);
    }

    @Override
    public void func_73876_c() {
        name.func_146178_a();
        if (!ItemCoordinatorSC.isCoordinator(field_146297_k.field_71439_g.func_70694_bm())) {
            field_146297_k.func_147108_a(null);
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        // Top to bottom the screen holds title, item label and field caption at 44, 30 and 18
        // pixels above centre, then the field at 6 above and the buttons 14 below.
        this.func_146276_q_();
        ItemStack stack = field_146297_k.field_71439_g.func_70694_bm();
        this.func_73732_a(this.field_146289_q, Lang.tr("item.siliconage.coordinator.name"), this.field_146294_l / 2, this.field_146295_m / 2 - 44, 0x8CF0A8);
        this.func_73732_a(this.field_146289_q, ItemCoordinatorSC.label(stack), this.field_146294_l / 2, this.field_146295_m / 2 - 30, 0xA0A8B4);
        this.func_73732_a(this.field_146289_q, Lang.tr("sc.coordinator.gui.name"), this.field_146294_l / 2, this.field_146295_m / 2 - 18, 0xE6EAF0);
        name.func_146194_f();
        // The superclass call comes last so the buttons are drawn over the background and text.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
