package com.sc.tileentity;

import com.sc.energy.FieldMode;
import com.sc.energy.Tier;
import com.sc.energy.TileEntityEnergyBase;
import com.sc.finale.FinaleItemsSC;
import com.sc.finale.FinaleRulesSC;
import com.sc.item.ItemBatterySC;
import com.sc.util.ConfigSC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.entity.projectile.EntityFireball;
import net.minecraft.entity.projectile.EntityThrowable;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;

/**
 * Field generator: a dome of {@code Range} blocks around the block (shifted by the offsets), kept up
 * while its upkeep is paid from the EU store. Its owner and access list may do anything inside;
 * the flags make it private, refuse spawns and ender teleports, deflect strangers' projectiles, pay
 * off radiation and stand as a screen against EMP shots and storms. Four upgrade slots and a battery slot.
 */
public class TileEntityFieldGeneratorSC extends TileEntityEnergyBase implements IInventory {

    /** Flag bits ("Flags"). */
    public static final int F_NO_SPAWN = 1, F_NO_ENDER = 2, F_PRIVATE = 4, F_PUSH_PLAYERS = 8, F_DAMAGE = 16,
        F_DEFLECT = 256, F_RADIATION = 65536, F_NO_MECHANISMS = 131072, F_SCREEN = 262144;
    /** Flags whose work adds to the upkeep. */
    private static final int PAID = F_PUSH_PLAYERS | F_DAMAGE | F_DEFLECT | F_RADIATION | F_SCREEN;
    /** Shell colour presets (RGB). */
    public static final int[] PRESETS = { 0x3CD2C8, 0xC02838, 0x6090FF, 0x48F0DC };
    public static final int UPGRADES = 4, BATTERY = 4, DEFAULT_RANGE = 16, MAX_RANGE = 256;
    /** Settings read from the saved tile and written back unchanged; nothing here acts on them. */
    private static final String[] KEPT = { "Height", "ChargeMode", "Redstone", "Anchor", "Outline", "Anim" };
    /** Ticks of upkeep the store holds (a minute): cut off from its supply (a camp's panels broken), a field
     *  falls within that time. */
    public static final int RESERVE_TICKS = 1200;

    private FieldMode mode = FieldMode.DOME;
    private int range = DEFAULT_RANGE, flags = F_PRIVATE, filter, offX, offY, offZ;
    private int[] rgb = { PRESETS[0], PRESETS[0], PRESETS[0] };
    private final int[] kept = new int[KEPT.length];
    private int[] masterPos, anchorPoint;
    private boolean master = true, powerOff;
    private final List<int[]> nodes = new ArrayList<int[]>();
    private String owner = "";
    private final List<String> access = new ArrayList<String>();
    private final ItemStack[] inv = new ItemStack[UPGRADES + 1];

    public TileEntityFieldGeneratorSC() {
        super(Tier.MV);
    }

    /** The store: {@link #RESERVE_TICKS} of the current upkeep. */
    @Override
    public int getMaxEnergyStored() { return Math.max(1, upkeepPerTick()) * RESERVE_TICKS; }

    // ---- settings ----

    public String getOwner() { return owner; }
    public FieldMode getMode() { return mode; }
    public int getRange() { return range; }
    public int getFilter() { return filter; }
    public boolean has(int flag) { return (flags & flag) == flag; }

    /** The placing player becomes the owner. */
    public void setPlacer(String name) {
        owner = name == null ? "" : name;
        func_70296_d();
    }

    /** The owner or a name on the access list. */
    public boolean allows(String name) {
        return name != null && (name.equalsIgnoreCase(owner) || access.contains(name));
    }

    // ---- upkeep ----

    /** EU a tick the field's work costs on top of its size. */
    public int extrasPerTick() {
        return Math.round(ConfigSC.fieldUpkeep * 2 * Integer.bitCount(flags & PAID));
    }

    /** EU a tick to keep the field up: its size and work, halved by a Lithographers' Module. */
    public int upkeepPerTick() {
        int base = Math.max(1, Math.round(ConfigSC.fieldUpkeep * range)) + extrasPerTick();
        return hasLithoModule() ? FinaleRulesSC.upkeep(base, true) : base;
    }

    public boolean hasLithoModule() {
        ItemStack m = FinaleItemsSC.lithoModule(1);
        if (m == null) return false;
        for (int i = 0; i < UPGRADES; i++)
            if (inv[i] != null && inv[i].func_77973_b() == m.func_77973_b() && inv[i].func_77960_j() == m.func_77960_j())
                return true;
        return false;
    }

    /** Up while switched on and its store covers a tick of upkeep. */
    public boolean isActive() {
        int u = upkeepPerTick();
        return !powerOff && (u <= 0 || getEnergyStored() >= u);
    }

    /** Takes {@code eu} from the store; false (nothing taken) when it holds less. */
    public boolean pay(int eu) {
        if (eu <= 0) return true;
        if (getEnergyStored() < eu) return false;
        extractEnergy(eu);
        return true;
    }

    public boolean payRadiation(int eu) { return pay(eu); }

    // ---- the zone ----

    public double centreX() { return field_145851_c + 0.5 + offX; }
    public double centreY() { return field_145848_d + 0.5 + offY; }
    public double centreZ() { return field_145849_e + 0.5 + offZ; }

    /** Inside the dome: within the range of the centre, not below a block under it. */
    public boolean fieldContains(double x, double y, double z) {
        double dx = x - centreX(), dy = y - centreY(), dz = z - centreZ();
        return dy >= -1.0 && dx * dx + dy * dy + dz * dz <= (double) range * range;
    }

    /** Whom the field acts against: strangers' players when it pushes players, hostiles, and with filter 2 any living. */
    public boolean targets(Entity e) {
        if (e instanceof EntityPlayer) {
            EntityPlayer p = (EntityPlayer) e;
            return has(F_PUSH_PLAYERS) && !p.field_71075_bZ.field_75098_d && !allows(p.func_70005_c_());
        }
        return e instanceof IMob || filter >= 2 && e instanceof EntityLivingBase;
    }

    /** The shooter of an arrow, throwable or fireball, or null. */
    public Entity projectileShooter(Entity e) {
        if (e instanceof EntityArrow) return ((EntityArrow) e).field_70250_c;
        if (e instanceof EntityThrowable) return ((EntityThrowable) e).func_85052_h();
        if (e instanceof EntityFireball) return ((EntityFireball) e).field_70235_a;
        return null;
    }

    /** A moving projectile not shot by someone the field allows is turned back. */
    protected boolean deflects(Entity e) {
        if (!has(F_DEFLECT) || !(e instanceof EntityArrow || e instanceof EntityThrowable
                || e instanceof EntityFireball)) return false;
        double v = e.field_70159_w * e.field_70159_w + e.field_70181_x * e.field_70181_x + e.field_70179_y * e.field_70179_y;
        Entity s = projectileShooter(e);
        return v > 0.01 && !(s instanceof EntityPlayer && allows(s.func_70005_c_()));
    }

    public boolean shieldsFromStorm(Entity e) { return has(F_SCREEN); }

    public boolean shieldsFromRadiation(EntityPlayer p) { return has(F_RADIATION); }

    /** A spark where something met the field. */
    public void flash(double x, double y, double z) {
        if (field_145850_b instanceof WorldServer)
            ((WorldServer) field_145850_b).func_147487_a("magicCrit", x, y, z, 8, 0.2, 0.2, 0.2, 0.05);
    }

    @Override
    public void func_145845_h() {
        if (field_145850_b == null || field_145850_b.field_72995_K || !isActive()) return;
        pay(upkeepPerTick());
        if (!has(F_DEFLECT)) return;
        double r = range + 1;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(centreX() - r, centreY() - 1, centreZ() - r,
            centreX() + r, centreY() + r, centreZ() + r);
        for (Object o : field_145850_b.func_72872_a(Entity.class, box)) {
            Entity e = (Entity) o;
            if (fieldContains(e.field_70165_t, e.field_70163_u, e.field_70161_v) && deflects(e)) {
                e.field_70159_w = -e.field_70159_w;
                e.field_70181_x = -e.field_70181_x;
                e.field_70179_y = -e.field_70179_y;
                flash(e.field_70165_t, e.field_70163_u, e.field_70161_v);
            }
        }
    }

    // ---- the fields of a world ----

    /** The loaded, working fields of a world. */
    public static List<TileEntityFieldGeneratorSC> activeFieldsIn(World w) {
        List<TileEntityFieldGeneratorSC> out = new ArrayList<TileEntityFieldGeneratorSC>();
        if (w == null) return out;
        for (Object o : w.field_147482_g)
            if (o instanceof TileEntityFieldGeneratorSC && !((TileEntity) o).func_145837_r()
                    && ((TileEntityFieldGeneratorSC) o).isActive()) out.add((TileEntityFieldGeneratorSC) o);
        return out;
    }

    /** A working field holding the point with all of {@code flag}'s bits, or null. */
    public static TileEntityFieldGeneratorSC fieldWith(World w, int flag, double x, double y, double z) {
        for (TileEntityFieldGeneratorSC f : activeFieldsIn(w))
            if (f.has(flag) && f.fieldContains(x, y, z)) return f;
        return null;
    }

    /** A working field with these flags holding the point that the player may not use, or null. */
    public static TileEntityFieldGeneratorSC fieldRefusing(World w, EntityPlayer p, double x, double y, double z, int flag) {
        for (TileEntityFieldGeneratorSC f : activeFieldsIn(w))
            if (f.has(flag) && f.fieldContains(x, y, z) && (p == null || !f.allows(p.func_70005_c_()))) return f;
        return null;
    }

    /** The private field refusing the player at the point, or null. */
    public static Object privateRefusing(World w, EntityPlayer p, double x, double y, double z) {
        return fieldRefusing(w, p, x, y, z, F_PRIVATE);
    }

    /** Whether one of the names has the other on a loaded field's access list. */
    public static boolean accessFriends(World w, String a, String b) {
        if (w == null || a == null || b == null) return false;
        for (Object o : w.field_147482_g) {
            if (!(o instanceof TileEntityFieldGeneratorSC)) continue;
            TileEntityFieldGeneratorSC f = (TileEntityFieldGeneratorSC) o;
            if (a.equalsIgnoreCase(f.owner) && f.access.contains(b) || b.equalsIgnoreCase(f.owner) && f.access.contains(a))
                return true;
        }
        return false;
    }

    /** Radiation at the point is paid off by a shielding field there; true when one paid. */
    public static boolean payRadiationAt(World w, EntityPlayer p, double x, double y, double z, int eu) {
        for (TileEntityFieldGeneratorSC f : activeFieldsIn(w))
            if (f.fieldContains(x, y, z) && f.shieldsFromRadiation(p) && f.payRadiation(eu)) return true;
        return false;
    }

    /** Whether a player's working field (not a settlement's or a camp's) reaches within {@code reach} of x,z. */
    public static boolean playerZoneNear(World w, int dim, int x, int z, int reach) {
        World in = w != null && w.field_73011_w.field_76574_g == dim ? w : DimensionManager.getWorld(dim);
        for (TileEntityFieldGeneratorSC f : activeFieldsIn(in)) {
            if (f instanceof TileEntitySettlementCoreSC || f instanceof TileEntityStolenFieldSC) continue;
            double dx = f.centreX() - x, dz = f.centreZ() - z, r = reach + f.range;
            if (dx * dx + dz * dz <= r * r) return true;
        }
        return false;
    }

    /** The owner of another owner's working field overlapping this one, or null. */
    public String placedNearForeign() {
        for (TileEntityFieldGeneratorSC f : activeFieldsIn(field_145850_b)) {
            if (f == this || f.owner.equalsIgnoreCase(owner)) continue;
            double dx = f.centreX() - centreX(), dz = f.centreZ() - centreZ(), r = f.range + range;
            if (dx * dx + dz * dz <= r * r) return f.owner;
        }
        return null;
    }

    /** A generator block at x,y,z is going: it is dropped from every master's node list. */
    public static void unlink(World w, int x, int y, int z) {
        if (w == null) return;
        for (Object o : w.field_147482_g) {
            if (!(o instanceof TileEntityFieldGeneratorSC)) continue;
            TileEntityFieldGeneratorSC f = (TileEntityFieldGeneratorSC) o;
            if (f.nodes.removeIf(n -> n[0] == x && n[1] == y && n[2] == z)) f.func_70296_d();
        }
    }

    // ---- energy ----

    @Override
    public boolean canItemCharge(EntityPlayer p) { return p != null && allows(p.func_70005_c_()); }

    // ---- inventory: upgrades 0-3, battery 4 ----

    public int func_70302_i_() { return inv.length; }
    public ItemStack func_70301_a(int slot) { return slot >= 0 && slot < inv.length ? inv[slot] : null; }

    public ItemStack func_70298_a(int slot, int n) {
        ItemStack s = func_70301_a(slot);
        if (s == null) return null;
        if (s.field_77994_a <= n) { inv[slot] = null; func_70296_d(); return s; }
        ItemStack out = s.func_77946_l();
        out.field_77994_a = n;
        s.field_77994_a -= n;
        func_70296_d();
        return out;
    }

    public ItemStack func_70304_b(int slot) { return null; }

    public void func_70299_a(int slot, ItemStack s) {
        if (slot < 0 || slot >= inv.length) return;
        inv[slot] = s;
        func_70296_d();
    }

    public String func_145825_b() { return "container.siliconage.fieldGenerator"; }
    public boolean func_145818_k_() { return false; }
    public int func_70297_j_() { return 1; }

    public boolean func_70300_a(EntityPlayer p) {
        return p != null && allows(p.func_70005_c_())
            && p.func_70092_e(field_145851_c + 0.5, field_145848_d + 0.5, field_145849_e + 0.5) <= 64.0;
    }

    public void func_70295_k_() {}
    public void func_70305_f() {}

    /** Upgrade slots take the Lithographers' Module, the last slot a battery. */
    public boolean func_94041_b(int slot, ItemStack s) {
        if (s == null) return false;
        if (slot == BATTERY) return ItemBatterySC.isBattery(s);
        ItemStack m = FinaleItemsSC.lithoModule(1);
        return slot >= 0 && slot < UPGRADES && m != null && s.func_77973_b() == m.func_77973_b()
            && s.func_77960_j() == m.func_77960_j();
    }

    // ---- NBT ----

    @Override
    public void func_145839_a(NBTTagCompound n) {
        super.func_145839_a(n);
        mode = FieldMode.of(n.func_74762_e("Mode"));
        range = n.func_74764_b("Range") ? Math.max(1, Math.min(MAX_RANGE, n.func_74762_e("Range"))) : DEFAULT_RANGE;
        flags = n.func_74764_b("Flags") ? n.func_74762_e("Flags") : F_PRIVATE;
        filter = n.func_74762_e("Filter");
        offX = n.func_74762_e("OffX"); offY = n.func_74762_e("OffY"); offZ = n.func_74762_e("OffZ");
        for (int i = 0; i < KEPT.length; i++) kept[i] = n.func_74762_e(KEPT[i]);
        master = !n.func_74764_b("Master") || n.func_74767_n("Master");
        masterPos = n.func_74764_b("MasterX")
            ? new int[] { n.func_74762_e("MasterX"), n.func_74762_e("MasterY"), n.func_74762_e("MasterZ") } : null;
        anchorPoint = n.func_74764_b("AnchorPoint") ? n.func_74759_k("AnchorPoint") : null;
        nodes.clear();
        NBTTagList l = n.func_150295_c("Nodes", 10);
        for (int i = 0; i < l.func_74745_c(); i++) {
            NBTTagCompound c = l.func_150305_b(i);
            nodes.add(new int[] { c.func_74762_e("X"), c.func_74762_e("Y"), c.func_74762_e("Z") });
        }
        int[] c = n.func_74759_k("RGB");
        if (c.length == 3) rgb = c;
        owner = n.func_74779_i("Owner");
        access.clear();
        NBTTagList a = n.func_150295_c("Access", 10);
        for (int i = 0; i < a.func_74745_c(); i++) access.add(a.func_150305_b(i).func_74779_i("Name"));
        powerOff = n.func_74767_n("PowerOff");
        java.util.Arrays.fill(inv, null);
        NBTTagList u = n.func_150295_c("Upgrades", 10);
        for (int i = 0; i < u.func_74745_c(); i++) {
            NBTTagCompound s = u.func_150305_b(i);
            int slot = s.func_74771_c("Slot");
            if (slot >= 0 && slot < UPGRADES) inv[slot] = ItemStack.func_77949_a(s);
        }
        if (n.func_74764_b("Battery")) inv[BATTERY] = ItemStack.func_77949_a(n.func_74775_l("Battery"));
    }

    @Override
    public void func_145841_b(NBTTagCompound n) {
        super.func_145841_b(n);
        n.func_74768_a("Mode", mode.ordinal());
        n.func_74768_a("Range", range);
        n.func_74768_a("Flags", flags);
        n.func_74768_a("Filter", filter);
        n.func_74768_a("OffX", offX); n.func_74768_a("OffY", offY); n.func_74768_a("OffZ", offZ);
        for (int i = 0; i < KEPT.length; i++) n.func_74768_a(KEPT[i], kept[i]);
        n.func_74757_a("Master", master);
        if (masterPos != null) {
            n.func_74768_a("MasterX", masterPos[0]); n.func_74768_a("MasterY", masterPos[1]);
            n.func_74768_a("MasterZ", masterPos[2]);
        }
        if (anchorPoint != null) n.func_74783_a("AnchorPoint", anchorPoint);
        NBTTagList l = new NBTTagList();
        for (int[] p : nodes) {
            NBTTagCompound c = new NBTTagCompound();
            c.func_74768_a("X", p[0]); c.func_74768_a("Y", p[1]); c.func_74768_a("Z", p[2]);
            l.func_74742_a(c);
        }
        n.func_74782_a("Nodes", l);
        n.func_74783_a("RGB", rgb);
        n.func_74778_a("Owner", owner);
        NBTTagList a = new NBTTagList();
        for (String s : access) {
            NBTTagCompound c = new NBTTagCompound();
            c.func_74778_a("Name", s);
            a.func_74742_a(c);
        }
        n.func_74782_a("Access", a);
        n.func_74757_a("PowerOff", powerOff);
        NBTTagList u = new NBTTagList();
        for (int i = 0; i < UPGRADES; i++) {
            if (inv[i] == null) continue;
            NBTTagCompound s = new NBTTagCompound();
            s.func_74774_a("Slot", (byte) i);
            inv[i].func_77955_b(s);
            u.func_74742_a(s);
        }
        if (u.func_74745_c() > 0) n.func_74782_a("Upgrades", u);
        if (inv[BATTERY] != null) n.func_74782_a("Battery", inv[BATTERY].func_77955_b(new NBTTagCompound()));
    }
}
