// Stand-in for net.minecraft.inventory.Container (Minecraft 1.7.10 / Forge): slots of an open GUI, shift-click merging and change tracking.
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public abstract class Container {
    public List field_75153_a = new ArrayList();
    public List field_75151_b = new ArrayList();
    public int field_75152_c;

    public Container() { }

    protected Slot func_75146_a(Slot s) {
        s.field_75222_d = field_75151_b.size();
        field_75151_b.add(s);
        field_75153_a.add(null);
        return s;
    }

    public abstract boolean func_75145_c(EntityPlayer p);

    /** Copies changed slot stacks into the tracked list (the stand-in sends nothing). */
    public void func_75142_b() {
        for (int i = 0; i < field_75151_b.size(); i++) {
            ItemStack now = ((Slot) field_75151_b.get(i)).func_75211_c();
            if (!ItemStack.func_77989_b((ItemStack) field_75153_a.get(i), now)) field_75153_a.set(i, now == null ? null : now.func_77946_l());
        }
    }

    public Slot func_75139_a(int i) { return (Slot) field_75151_b.get(i); }
    /**
     * Vanilla's base transferStackInSlot returns the slot's stack; this stub returns null.
     */
    public ItemStack func_82846_b(EntityPlayer p, int index) { return null; }

    /** A click on a slot: mode 1 is a shift-click (transferStackInSlot), else pick up / put down / swap with the cursor stack. */
    public ItemStack func_75144_a(int index, int button, int mode, EntityPlayer p) {
        // Vanilla drops the cursor stack for index -999; here any negative index does nothing.
        if (index < 0 || index >= field_75151_b.size()) return null;
        Slot slot = (Slot) field_75151_b.get(index);
        // Vanilla repeats this while the same item keeps moving and also handles modes 2 to 6;
        // this stub calls it once and treats other modes as a plain click.
        if (mode == 1) return func_82846_b(p, index);
        ItemStack cursor = p.field_71071_by.func_70445_o(), in = slot.func_75211_c();
        ItemStack was = in == null ? null : in.func_77946_l();
        if (in == null) {
            if (cursor != null && slot.func_75214_a(cursor)) {
                int n = button == 0 ? cursor.field_77994_a : 1;
                n = Math.min(n, slot.func_75219_a());
                slot.func_75215_d(cursor.func_77979_a(n));
                if (cursor.field_77994_a == 0) p.field_71071_by.func_70437_b(null);
            }
        } else if (slot.func_82869_a(p)) {
            if (cursor == null) {
                int n = button == 0 ? in.field_77994_a : (in.field_77994_a + 1) / 2;
                p.field_71071_by.func_70437_b(slot.func_75209_a(n));
                if (in.field_77994_a == 0) slot.func_75215_d(null);
                slot.func_82870_a(p, p.field_71071_by.func_70445_o());
            } else if (slot.func_75214_a(cursor)) {
                if (in.func_77973_b() == cursor.func_77973_b() && in.func_77960_j() == cursor.func_77960_j() && ItemStack.func_77970_a(in, cursor)) {
                    int n = Math.min(button == 0 ? cursor.field_77994_a : 1, Math.min(slot.func_75219_a(), in.func_77976_d()) - in.field_77994_a);
                    if (n > 0) { cursor.func_77979_a(n); in.field_77994_a += n; if (cursor.field_77994_a == 0) p.field_71071_by.func_70437_b(null); }
                } else if (cursor.field_77994_a <= slot.func_75219_a()) {
                    slot.func_75215_d(cursor);
                    p.field_71071_by.func_70437_b(in);
                }
            }
            slot.func_75218_e();
        }
        return was;
    }
    /**
     * Vanilla drops the cursor stack into the world when the container closes; this stub does
     * nothing.
     */
    public void func_75134_a(EntityPlayer p) { }
    public void func_75130_a(IInventory inv) { func_75142_b(); }

    /** Moves a stack into slots [from, to), first merging with like stacks. */
    protected boolean func_75135_a(ItemStack s, int from, int to, boolean backwards) {
        boolean moved = false;
        int i = backwards ? to - 1 : from;
        if (s.func_77985_e()) {
            while (s.field_77994_a > 0 && (!backwards && i < to || backwards && i >= from)) {
                Slot slot = (Slot) field_75151_b.get(i);
                ItemStack t = slot.func_75211_c();
                if (t != null && t.func_77973_b() == s.func_77973_b() && (!s.func_77981_g() || s.func_77960_j() == t.func_77960_j()) && ItemStack.func_77970_a(s, t)) {
                    int sum = t.field_77994_a + s.field_77994_a;
                    if (sum <= s.func_77976_d()) { s.field_77994_a = 0; t.field_77994_a = sum; slot.func_75218_e(); moved = true; }
                    else if (t.field_77994_a < s.func_77976_d()) { s.field_77994_a -= s.func_77976_d() - t.field_77994_a; t.field_77994_a = s.func_77976_d(); slot.func_75218_e(); moved = true; }
                }
                i += backwards ? -1 : 1;
            }
        }
        if (s.field_77994_a > 0) {
            i = backwards ? to - 1 : from;
            while (!backwards && i < to || backwards && i >= from) {
                Slot slot = (Slot) field_75151_b.get(i);
                if (slot.func_75211_c() == null) { slot.func_75215_d(s.func_77946_l()); slot.func_75218_e(); s.field_77994_a = 0; moved = true; break; }
                i += backwards ? -1 : 1;
            }
        }
        return moved;
    }
}
