// Stand-in for net.minecraft.client.gui.inventory.GuiContainer (Minecraft 1.7.10): a screen over a container; slot clicks go to the player's open (server) container as the click packet would.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;

public abstract class GuiContainer extends GuiScreen {
    public Container field_147002_h;
    protected int field_146999_f = 176, field_147000_g = 166;
    protected int field_147003_i, field_147009_r;

    public GuiContainer(Container container) { field_147002_h = container; }

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        field_147003_i = (field_146294_l - field_146999_f) / 2;
        field_147009_r = (field_146295_m - field_147000_g) / 2;
    }

    @Override
    public void func_73863_a(int mx, int my, float partial) {
        func_146276_q_();
        func_146976_a(partial, mx, my);
        super.func_73863_a(mx, my, partial);
        func_146979_b(mx, my);
    }

    /** drawGuiContainerBackgroundLayer / drawGuiContainerForegroundLayer */
    protected abstract void func_146976_a(float partial, int mx, int my);
    protected void func_146979_b(int mx, int my) {}

    /** keyTyped: Escape or the inventory key closes the container and the screen. */
    @Override
    protected void func_73869_a(char c, int key) {
        if (key == 1 || key == field_146297_k.field_71474_y.field_151445_Q.func_151463_i()) {
            field_146297_k.field_71439_g.func_71053_j();
            field_146297_k.func_147108_a(null);
        }
    }

    /** mouseClicked: buttons first, then the slot under the mouse. */
    @Override
    protected void func_73864_a(int mx, int my, int button) {
        super.func_73864_a(mx, my, button);
        for (Object o : field_147002_h.field_75151_b) {
            Slot s = (Slot) o;
            int x = mx - field_147003_i, y = my - field_147009_r;
            if (x >= s.field_75223_e - 1 && x < s.field_75223_e + 17 && y >= s.field_75221_f - 1 && y < s.field_75221_f + 17) {
                func_146984_a(s, s.field_75222_d, button, func_146272_n() ? 1 : 0);
                return;
            }
        }
    }

    /** handleMouseClick: the window click, done on the player's open container. */
    protected void func_146984_a(Slot slot, int slotId, int button, int mode) {
        EntityPlayer p = field_146297_k.field_71439_g;
        p.field_71070_bA.func_75144_a(slotId, button, mode, p);
        p.field_71070_bA.func_75142_b();
    }

    /** Console: clicks a slot by number (mode 0 pick/place, 1 shift-click). */
    public static boolean clickSlotStandIn(int slotId, int button, int mode) {
        if (!(net.minecraft.client.Minecraft.func_71410_x().field_71462_r instanceof GuiContainer)) return false;
        GuiContainer g = (GuiContainer) net.minecraft.client.Minecraft.func_71410_x().field_71462_r;
        g.func_146984_a(null, slotId, button, mode);
        return true;
    }

    @Override
    public boolean func_73868_f() { return false; }
}
