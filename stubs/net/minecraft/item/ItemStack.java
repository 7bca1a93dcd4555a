// Stand-in for net.minecraft.item.ItemStack (Minecraft 1.7.10 / Forge): item, size, damage and NBT (stackTagCompound), with the NBT round trip.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.world.BlockEvent;
import java.util.ArrayList;
import java.util.List;

public final class ItemStack {
    public int field_77994_a;
    public int field_77992_b;
    public NBTTagCompound field_77990_d;
    int itemDamage;
    private Item field_151002_e;

    public ItemStack(Block b) { this(b, 1); }
    public ItemStack(Block b, int n) { this(b, n, 0); }
    public ItemStack(Block b, int n, int meta) { this(Item.func_150898_a(b), n, meta); }
    public ItemStack(Item i) { this(i, 1); }
    public ItemStack(Item i, int n) { this(i, n, 0); }
    public ItemStack(Item i, int n, int meta) {
        field_151002_e = i;
        field_77994_a = n;
        itemDamage = meta;
        if (itemDamage < 0) itemDamage = 0;
    }

    private ItemStack() { }

    public static ItemStack func_77949_a(NBTTagCompound tag) {
        ItemStack s = new ItemStack();
        s.func_77963_c(tag);
        return s.field_151002_e != null ? s : null;
    }

    public Item func_77973_b() { return field_151002_e; }
    public void func_150996_a(Item i) { field_151002_e = i; }

    public ItemStack func_77979_a(int n) {
        ItemStack s = new ItemStack(field_151002_e, n, itemDamage);
        if (field_77990_d != null) s.field_77990_d = (NBTTagCompound) field_77990_d.func_74737_b();
        field_77994_a -= n;
        return s;
    }

    /**
     * Uses the item on a block. On the server as Forge's onPlaceItemIntoWorld: the blocks the use sets are captured and a
     * PlaceEvent (MultiPlaceEvent for several) is posted with the stack as it was; cancelled, the blocks and the stack go back.
     */
    public boolean func_77943_a(EntityPlayer p, World w, int x, int y, int z, int side, float hx, float hy, float hz) {
        if (w.field_72995_K) return field_151002_e.func_77648_a(this, p, w, x, y, z, side, hx, hy, hz);
        int meta = itemDamage, size = field_77994_a;
        NBTTagCompound tag = field_77990_d == null ? null : (NBTTagCompound) field_77990_d.func_74737_b();
        w.captureBlockSnapshots = !(field_151002_e instanceof ItemBucket);
        boolean used = field_151002_e.func_77648_a(this, p, w, x, y, z, side, hx, hy, hz);
        w.captureBlockSnapshots = false;
        List<BlockSnapshot> snaps = new ArrayList<>(w.capturedBlockSnapshots);
        w.capturedBlockSnapshots.clear();
        if (!used || snaps.isEmpty()) return used;
        int newMeta = itemDamage, newSize = field_77994_a;
        NBTTagCompound newTag = field_77990_d;
        itemDamage = meta; field_77994_a = size; field_77990_d = tag;
        Block against = w.func_147439_a(x, y, z);
        BlockEvent.PlaceEvent ev = snaps.size() > 1 ? new BlockEvent.MultiPlaceEvent(snaps, against, p) : new BlockEvent.PlaceEvent(snaps.get(0), against, p);
        if (MinecraftForge.EVENT_BUS.post(ev)) {
            for (int i = snaps.size() - 1; i >= 0; i--) snaps.get(i).restore(true, false);
            return false;
        }
        // Minecraft also calls onBlockAdded and markAndNotifyBlock for each kept snapshot and
        // counts a use statistic here; this stub only restores the new damage, size and tag.
        itemDamage = newMeta; field_77994_a = newSize; field_77990_d = newTag;
        return true;
    }

    public ItemStack func_77957_a(World w, EntityPlayer p) { return field_151002_e.func_77659_a(this, w, p); }
    public ItemStack func_77950_b(World w, EntityPlayer p) { return field_151002_e.func_77654_b(this, w, p); }
    public void func_77974_b(World w, EntityPlayer p, int timeLeft) { field_151002_e.func_77615_a(this, w, p, timeLeft); }
    public void func_77945_a(World w, Entity e, int slot, boolean held) { if (field_77992_b > 0) field_77992_b--; field_151002_e.func_77663_a(this, w, e, slot, held); }
    public int func_77988_m() { return field_151002_e.func_77626_a(this); }
    public EnumAction func_77975_n() { return field_151002_e.func_77661_b(this); }

    public NBTTagCompound func_77955_b(NBTTagCompound tag) {
        tag.func_74777_a("id", (short) Item.func_150891_b(field_151002_e));
        // The idName entry exists only in this stub; Minecraft writes only id, Count, Damage and
        // tag.
        tag.func_74778_a("idName", String.valueOf(Item.field_150901_e.func_148750_c(field_151002_e)));
        tag.func_74774_a("Count", (byte) field_77994_a);
        tag.func_74777_a("Damage", (short) itemDamage);
        if (field_77990_d != null) tag.func_74782_a("tag", field_77990_d);
        return tag;
    }

    public void func_77963_c(NBTTagCompound tag) {
        field_151002_e = tag.func_74764_b("idName") ? (Item) Item.field_150901_e.func_82594_a(tag.func_74779_i("idName")) : null;
        if (field_151002_e == null) field_151002_e = Item.func_150899_d(tag.func_74765_d("id"));
        field_77994_a = tag.func_74771_c("Count");
        itemDamage = Math.max(0, tag.func_74765_d("Damage"));
        // Any entry named tag is accepted here, so one that is not a compound becomes an empty
        // compound; Minecraft reads it only when it is a compound.
        if (tag.func_74764_b("tag")) field_77990_d = tag.func_74775_l("tag");
    }

    public int func_77976_d() { return field_151002_e.getItemStackLimit(this); }
    public boolean func_77985_e() { return func_77976_d() > 1 && (!func_77984_f() || !func_77951_h()); }
    public boolean func_77984_f() { return field_151002_e != null && field_151002_e.func_77612_l() > 0 && !field_151002_e.func_77614_k(); }
    public boolean func_77981_g() { return field_151002_e.func_77614_k(); }
    public boolean func_77951_h() { return func_77984_f() && field_151002_e.isDamaged(this); }
    public int func_77952_i() { return field_151002_e.getDamage(this); }
    public int func_77960_j() { return field_151002_e == null ? itemDamage : field_151002_e.getDamage(this); }
    public void func_77964_b(int d) { if (field_151002_e == null) itemDamage = d; else field_151002_e.setDamage(this, d); }
    public int func_77958_k() { return field_151002_e.getMaxDamage(this); }

    /** Damages the stack by n; when worn out it breaks (size down, damage reset). */
    public void func_77972_a(int n, EntityLivingBase by) {
        if (by instanceof EntityPlayer && ((EntityPlayer) by).field_71075_bZ.field_75098_d) return;
        if (!func_77984_f()) return;
        // Unlike Minecraft, Unbreaking never spares a point, and a break counts no statistic for a
        // player.
        func_77964_b(func_77960_j() + n);
        if (func_77960_j() > func_77958_k()) {
            by.func_70669_a(this);
            field_77994_a--;
            if (field_77994_a < 0) field_77994_a = 0;
            func_77964_b(0);
        }
    }

    public void func_77961_a(EntityLivingBase target, EntityPlayer by) {
        // Empty branch: Minecraft adds a use statistic for the player when the hit counts; this
        // stub records nothing.
        if (field_151002_e.func_77644_a(this, target, by)) { }
    }

    /**
     * Likewise, no use statistic is counted after a block is broken.
     */
    public void func_150999_a(World w, Block b, int x, int y, int z, EntityPlayer p) { field_151002_e.func_150894_a(this, w, b, x, y, z, p); }

    public boolean func_111282_a(EntityPlayer p, EntityLivingBase target) { return field_151002_e.func_111207_a(this, p, target); }

    public ItemStack func_77946_l() {
        ItemStack s = new ItemStack(field_151002_e, field_77994_a, itemDamage);
        if (field_77990_d != null) s.field_77990_d = (NBTTagCompound) field_77990_d.func_74737_b();
        return s;
    }

    public static boolean func_77970_a(ItemStack a, ItemStack b) {
        if (a == null && b == null) return true;
        if (a == null || b == null) return false;
        if (a.field_77990_d == null && b.field_77990_d != null) return false;
        return a.field_77990_d == null || a.field_77990_d.equals(b.field_77990_d);
    }

    public static boolean func_77989_b(ItemStack a, ItemStack b) {
        if (a == null && b == null) return true;
        return a != null && b != null && a.isItemStackEqualStandIn(b);
    }

    private boolean isItemStackEqualStandIn(ItemStack o) {
        return field_77994_a == o.field_77994_a && field_151002_e == o.field_151002_e && itemDamage == o.itemDamage && func_77970_a(this, o);
    }

    public static boolean func_151002_e(ItemStack a, ItemStack b) {
        if (a == null && b == null) return true;
        return a != null && b != null && a.func_77969_a(b);
    }

    public boolean func_77969_a(ItemStack o) { return o != null && field_151002_e == o.field_151002_e && itemDamage == o.itemDamage; }

    public String func_77977_a() { return field_151002_e.func_77667_c(this); }
    public static ItemStack func_77944_b(ItemStack s) { return s == null ? null : s.func_77946_l(); }

    public boolean func_77942_o() { return field_77990_d != null; }
    public NBTTagCompound func_77978_p() { return field_77990_d; }
    public void func_77982_d(NBTTagCompound t) { field_77990_d = t; }

    public String func_82833_r() {
        String s = field_151002_e.func_77653_i(this);
        if (field_77990_d != null && field_77990_d.func_150297_b("display", 10)) {
            NBTTagCompound d = field_77990_d.func_74775_l("display");
            if (d.func_150297_b("Name", 8)) s = d.func_74779_i("Name");
        }
        return s;
    }

    public ItemStack func_151001_c(String name) {
        if (field_77990_d == null) field_77990_d = new NBTTagCompound();
        if (!field_77990_d.func_150297_b("display", 10)) field_77990_d.func_74782_a("display", new NBTTagCompound());
        field_77990_d.func_74775_l("display").func_74778_a("Name", name);
        return this;
    }

    public boolean func_82837_s() {
        return field_77990_d != null && field_77990_d.func_150297_b("display", 10) && field_77990_d.func_74775_l("display").func_150297_b("Name", 8);
    }

    public EnumRarity func_77953_t() { return field_151002_e.func_77613_e(this); }
    public boolean func_77948_v() { return field_77990_d != null && field_77990_d.func_150297_b("ench", 9); }
    public boolean func_77962_s() { return field_151002_e.func_77636_d(this); }
    public net.minecraft.util.IIcon func_77954_c() { return field_151002_e.func_77650_f(this); }

    public java.util.List<String> func_82840_a(EntityPlayer p, boolean advanced) {
        java.util.List<String> l = new java.util.ArrayList<String>();
        // Minecraft's tooltip also styles the name and, where they apply, adds ID details,
        // enchantments, lore and attribute lines; here there are only the plain name and the
        // item's own lines.
        l.add(func_82833_r());
        field_151002_e.func_77624_a(this, p, l, advanced);
        return l;
    }

    @Override
    public String toString() { return field_77994_a + "x" + field_151002_e.func_77658_a() + "@" + itemDamage; }
}
