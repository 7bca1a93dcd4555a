// Stand-in for net.minecraft.entity.Entity (Minecraft 1.7.10 / Forge): position, motion, box, simple block collision, NBT, DataWatcher.
package net.minecraft.entity;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public abstract class Entity {
    private static int nextEntityID;
    private int entityId = nextEntityID++;
    protected UUID entityUniqueID = UUID.randomUUID();
    private NBTTagCompound customEntityData;
    public World field_70170_p;
    public double field_70165_t, field_70163_u, field_70161_v;
    public double field_70169_q, field_70167_r, field_70166_s;
    public double field_70142_S, field_70137_T, field_70136_U;
    public double field_70159_w, field_70181_x, field_70179_y;
    public float field_70177_z, field_70125_A, field_70126_B, field_70127_C;
    public final AxisAlignedBB field_70121_D = AxisAlignedBB.func_72330_a(0, 0, 0, 0, 0, 0);
    public boolean field_70122_E, field_70123_F, field_70124_G, field_70132_H, field_70133_I;
    public boolean field_70128_L, field_70145_X, field_70158_ak, field_70178_ae;
    public float field_70129_M, field_70130_N = 0.6F, field_70131_O = 1.8F, field_70138_W;
    public float field_70143_R;
    public Random field_70146_Z = new Random();
    public int field_70173_aa, field_70172_ad, field_71088_bW, field_71093_bK;
    public boolean field_70175_ag;
    public int field_70176_ah, field_70162_ai, field_70164_aj;
    protected int fire;
    protected boolean inWater;
    public Entity field_70153_n, field_70154_o;
    protected DataWatcher field_70180_af = new DataWatcher(this);

    public Entity(World world) {
        this.field_70170_p = world;
        func_70107_b(0, 0, 0);
        if (world != null) field_71093_bK = world.field_73011_w.field_76574_g;
        field_70180_af.func_75682_a(0, Byte.valueOf((byte) 0));
        field_70180_af.func_75682_a(1, Short.valueOf((short) 300));
        // No Forge EntityConstructing event is posted here, unlike Forge, which posts it right
        // after func_70088_a so mods can attach extended properties.
        func_70088_a();
    }

    protected abstract void func_70088_a();
    protected abstract void func_70037_a(NBTTagCompound tag);
    protected abstract void func_70014_b(NBTTagCompound tag);

    public int func_145782_y() { return entityId; }
    public void func_145769_d(int id) { entityId = id; }
    public UUID func_110124_au() { return entityUniqueID; }
    public UUID getPersistentID() { return entityUniqueID; }
    public DataWatcher func_70096_w() { return field_70180_af; }
    public Random func_70681_au() { return field_70146_Z; }
    public World func_130014_f_() { return field_70170_p; }
    public void func_70029_a(World w) { field_70170_p = w; }

    /** Forge's per-entity data kept under "ForgeData". */
    public NBTTagCompound getEntityData() {
        if (customEntityData == null) customEntityData = new NBTTagCompound();
        return customEntityData;
    }

    public void func_70106_y() { field_70128_L = true; }
    protected void func_70076_C() { func_70106_y(); }
    public boolean func_70089_S() { return !field_70128_L; }

    protected void func_70105_a(float w, float h) {
        field_70130_N = w; field_70131_O = h;
        func_70107_b(field_70165_t, field_70163_u, field_70161_v);
    }

    public void func_70107_b(double x, double y, double z) {
        field_70165_t = x; field_70163_u = y; field_70161_v = z;
        double r = field_70130_N / 2.0;
        double by = y - field_70129_M;
        field_70121_D.func_72324_b(x - r, by, z - r, x + r, by + field_70131_O, z + r);
    }

    protected void func_70101_b(float yaw, float pitch) { field_70177_z = yaw % 360F; field_70125_A = pitch % 360F; }

    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        field_70169_q = field_70142_S = x;
        field_70167_r = field_70137_T = y + field_70129_M;
        field_70166_s = field_70136_U = z;
        field_70126_B = field_70177_z = yaw; field_70127_C = field_70125_A = pitch;
        func_70107_b(x, y + field_70129_M, z);
    }

    /**
     * Goes through func_70012_b, so y gains field_70129_M and the last-tick positions are reset
     * too; Minecraft's version takes y as given.
     */
    public void func_70080_a(double x, double y, double z, float yaw, float pitch) { func_70012_b(x, y, z, yaw, pitch); }

    public void func_70634_a(double x, double y, double z) { func_70012_b(x, y, z, field_70177_z, field_70125_A); }

    public void func_70071_h_() { func_70030_z(); }

    /** The base update: previous positions, water, fire, falling into the void. */
    public void func_70030_z() {
        field_70169_q = field_70165_t; field_70167_r = field_70163_u; field_70166_s = field_70161_v;
        field_70126_B = field_70177_z; field_70127_C = field_70125_A;
        if (field_70153_n != null && field_70153_n.field_70128_L) field_70153_n = null;
        if (field_70154_o != null && field_70154_o.field_70128_L) field_70154_o = null;
        if (field_71088_bW > 0) field_71088_bW--;
        inWater = func_70090_H();
        if (inWater) { field_70143_R = 0; fire = 0; }
        if (!field_70170_p.field_72995_K && fire > 0) {
            if (field_70178_ae) fire = Math.max(0, fire - 4);
            else { if (fire % 20 == 0) func_70097_a(DamageSource.field_76370_b, 1.0F); fire--; }
        }
        // Lava damage is dealt even when field_70178_ae is set, and field_70143_R is kept;
        // Minecraft skips the hit for fire-immune entities and halves the fall distance in lava.
        if (func_70058_J()) { func_70097_a(DamageSource.field_76371_c, 4.0F); func_70015_d(15); }
        if (field_70163_u < -64.0) func_70076_C();
        if (!field_70170_p.field_72995_K) func_70052_a(0, fire > 0);
        field_70173_aa++;
    }

    /** Moves by (dx, dy, dz), stopped by the blocks' collision boxes, one axis after the other. */
    public void func_70091_d(double dx, double dy, double dz) {
        if (field_70145_X) { func_70107_b(field_70165_t + dx, field_70163_u + dy, field_70161_v + dz); return; }
        // Unlike Minecraft's move, there is no sneak edge check, web slowdown, step sound or block
        // collision callback in this version.
        double ox = dx, oy = dy, oz = dz;
        AxisAlignedBB bb = field_70121_D.func_72329_c();
        List<AxisAlignedBB> boxes = field_70170_p.func_72945_a(this, bb.func_72321_a(dx, dy, dz));
        for (AxisAlignedBB b : boxes) dy = clip(b, bb, dy, 1);
        bb = bb.func_72317_d(0, dy, 0);
        for (AxisAlignedBB b : boxes) dx = clip(b, bb, dx, 0);
        bb = bb.func_72317_d(dx, 0, 0);
        for (AxisAlignedBB b : boxes) dz = clip(b, bb, dz, 2);
        bb = bb.func_72317_d(0, 0, dz);
        if (field_70138_W > 0 && (ox != dx || oz != dz) && (field_70122_E || oy < 0 && dy != oy)) {
            AxisAlignedBB up = bb.func_72329_c().func_72317_d(0, field_70138_W, 0);
            if (field_70170_p.func_72945_a(this, up.func_72321_a(ox - dx, 0, oz - dz)).isEmpty()) {
                bb = field_70121_D.func_72329_c().func_72317_d(ox, field_70138_W, oz);
                if (field_70170_p.func_72945_a(this, bb).isEmpty()) { dx = ox; dz = oz; dy += field_70138_W; }
                else bb = field_70121_D.func_72329_c().func_72317_d(dx, dy, dz);
            }
        }
        field_70121_D.func_72324_b(bb.field_72340_a, bb.field_72338_b, bb.field_72339_c, bb.field_72336_d, bb.field_72337_e, bb.field_72334_f);
        field_70165_t = (bb.field_72340_a + bb.field_72336_d) / 2.0;
        field_70163_u = bb.field_72338_b + field_70129_M;
        field_70161_v = (bb.field_72339_c + bb.field_72334_f) / 2.0;
        field_70123_F = ox != dx || oz != dz;
        field_70124_G = oy != dy;
        field_70122_E = oy != dy && oy < 0.0;
        field_70132_H = field_70123_F || field_70124_G;
        func_70064_a(dy, field_70122_E);
        if (ox != dx) field_70159_w = 0;
        if (oy != dy) field_70181_x = 0;
        if (oz != dz) field_70179_y = 0;
    }

    private static double clip(AxisAlignedBB b, AxisAlignedBB me, double d, int axis) {
        double[] lo = { me.field_72340_a, me.field_72338_b, me.field_72339_c }, hi = { me.field_72336_d, me.field_72337_e, me.field_72334_f };
        double[] blo = { b.field_72340_a, b.field_72338_b, b.field_72339_c }, bhi = { b.field_72336_d, b.field_72337_e, b.field_72334_f };
        for (int i = 0; i < 3; i++) if (i != axis && (bhi[i] <= lo[i] || blo[i] >= hi[i])) return d;
        if (d > 0 && bhi[axis] > lo[axis] && blo[axis] >= hi[axis]) d = Math.min(d, blo[axis] - hi[axis]);
        if (d < 0 && blo[axis] < hi[axis] && bhi[axis] <= lo[axis]) d = Math.max(d, bhi[axis] - lo[axis]);
        return d;
    }

    protected void func_70064_a(double dy, boolean onGround) {
        if (onGround) {
            if (field_70143_R > 0) { func_70069_a(field_70143_R); field_70143_R = 0; }
        } else if (dy < 0) field_70143_R -= (float) dy;
    }

    protected void func_70069_a(float dist) { if (field_70153_n != null) field_70153_n.func_70069_a(dist); }

    public boolean func_70090_H() { return inMaterial(Material.field_151586_h); }
    public boolean func_70058_J() { return inMaterial(Material.field_151587_i); }
    /**
     * Rain does not count here; Minecraft's version also reports wet when rain can fall on the
     * entity's feet or head.
     */
    public boolean func_70026_G() { return inWater || func_70090_H(); }
    public boolean func_96092_aw() { return true; }

    private boolean inMaterial(Material m) {
        if (field_70170_p == null) return false;
        int x0 = MathHelper.func_76128_c(field_70121_D.field_72340_a + 0.001), x1 = MathHelper.func_76128_c(field_70121_D.field_72336_d - 0.001);
        int y0 = MathHelper.func_76128_c(field_70121_D.field_72338_b + 0.4), y1 = MathHelper.func_76128_c(field_70121_D.field_72337_e - 0.001);
        int z0 = MathHelper.func_76128_c(field_70121_D.field_72339_c + 0.001), z1 = MathHelper.func_76128_c(field_70121_D.field_72334_f - 0.001);
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            Block b = field_70170_p.func_147439_a(x, y, z);
            if (b != null && b.func_149688_o() == m) return true;
        }
        return false;
    }

    /**
     * Tests a single block at eye height; Minecraft tests eight points spread around the eye
     * position by the entity's width.
     */
    public boolean func_70094_T() {
        Block b = field_70170_p.func_147439_a(MathHelper.func_76128_c(field_70165_t), MathHelper.func_76128_c(field_70163_u + func_70047_e()), MathHelper.func_76128_c(field_70161_v));
        return b != null && b.func_149721_r();
    }

    /**
     * Fire-immune entities are never lit here; Minecraft sets the timer regardless and shortens it
     * by the fire protection enchantment.
     */
    public void func_70015_d(int seconds) { if (!field_70178_ae) fire = Math.max(fire, seconds * 20); }
    public void func_70066_B() { fire = 0; }
    /**
     * Ignores field_70178_ae and reads the synced flag on both sides; Minecraft never reports an
     * immune entity as burning and uses the flag only on the client.
     */
    public boolean func_70027_ad() { return fire > 0 || func_70083_f(0); }

    public float func_70047_e() { return 0.0F; }
    protected boolean func_70083_f(int bit) { return (field_70180_af.func_75683_a(0) & 1 << bit) != 0; }
    protected void func_70052_a(int bit, boolean on) {
        byte b = field_70180_af.func_75683_a(0);
        field_70180_af.func_75692_b(0, Byte.valueOf((byte) (on ? b | 1 << bit : b & ~(1 << bit))));
    }
    public boolean func_70093_af() { return func_70083_f(1); }
    public void func_70095_a(boolean sneak) { func_70052_a(1, sneak); }
    public void func_70031_b(boolean sprint) { func_70052_a(3, sprint); }
    public boolean func_70051_ag() { return func_70083_f(3); }
    public boolean func_82150_aj() { return func_70083_f(5); }
    public void func_82142_c(boolean invisible) { func_70052_a(5, invisible); }
    public boolean func_98034_c(EntityPlayer p) { return func_82150_aj(); }
    public boolean func_70104_M() { return false; }
    public boolean func_70067_L() { return false; }
    protected boolean func_70041_e_() { return true; }
    public boolean func_145773_az() { return false; }
    public boolean func_85032_ar() { return false; }
    public boolean func_70617_f_() { return false; }

    /**
     * Only changes motion; Minecraft's version also marks the entity airborne.
     */
    public void func_70024_g(double dx, double dy, double dz) {
        field_70159_w += dx; field_70181_x += dy; field_70179_y += dz;
    }

    public void func_70108_f(Entity other) {
        if (other.field_70153_n == this || other.field_70154_o == this) return;
        double dx = other.field_70165_t - field_70165_t, dz = other.field_70161_v - field_70161_v;
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        d = Math.sqrt(d);
        dx = dx / d * Math.min(1.0, 1.0 / d) * 0.05; dz = dz / d * Math.min(1.0, 1.0 / d) * 0.05;
        func_70024_g(-dx, 0, -dz);
        other.func_70024_g(dx, 0, dz);
    }

    public boolean func_70097_a(DamageSource src, float amount) { return false; }
    public void func_70100_b_(EntityPlayer p) { }
    /** Right-click on the entity (Forge's hook name in 1.7.10). */
    public boolean func_130002_c(EntityPlayer p) { return false; }
    public boolean interactFirst(EntityPlayer p) { return func_130002_c(p); }
    public boolean func_85031_j(Entity by) { return false; }

    public void func_70078_a(Entity mount) {
        if (mount == null) {
            if (field_70154_o != null) {
                func_70012_b(field_70154_o.field_70165_t, field_70154_o.field_70121_D.field_72338_b + field_70154_o.field_70131_O, field_70154_o.field_70161_v, field_70177_z, field_70125_A);
                field_70154_o.field_70153_n = null;
            }
            field_70154_o = null;
            return;
        }
        if (field_70154_o != null) field_70154_o.field_70153_n = null;
        field_70154_o = mount;
        mount.field_70153_n = this;
    }

    public double func_70042_X() { return field_70131_O * 0.75; }
    public double func_70033_W() { return field_70129_M; }

    public float func_70032_d(Entity e) { return (float) Math.sqrt(func_70068_e(e)); }
    public double func_70068_e(Entity e) {
        double dx = field_70165_t - e.field_70165_t, dy = field_70163_u - e.field_70163_u, dz = field_70161_v - e.field_70161_v;
        return dx * dx + dy * dy + dz * dz;
    }
    public double func_70092_e(double x, double y, double z) {
        double dx = field_70165_t - x, dy = field_70163_u - y, dz = field_70161_v - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double func_70011_f(double x, double y, double z) { return Math.sqrt(func_70092_e(x, y, z)); }

    public Vec3 func_70040_Z() { return func_70676_i(1.0F); }
    /**
     * partial is ignored and the current angles are used; Minecraft interpolates from the previous
     * tick's yaw and pitch when partial is below 1.
     */
    public Vec3 func_70676_i(float partial) {
        float yaw = field_70177_z * (float) Math.PI / 180F, pitch = field_70125_A * (float) Math.PI / 180F;
        float c = MathHelper.func_76134_b(-yaw - (float) Math.PI), s = MathHelper.func_76126_a(-yaw - (float) Math.PI);
        float pc = -MathHelper.func_76134_b(-pitch), ps = MathHelper.func_76126_a(-pitch);
        return Vec3.func_72443_a(s * pc, ps, c * pc);
    }

    public AxisAlignedBB func_70046_E() { return null; }
    public AxisAlignedBB func_70114_g(Entity e) { return null; }

    public EntityItem func_145779_a(net.minecraft.item.Item item, int n) { return func_145778_a(item, n, 0.0F); }
    public EntityItem func_145778_a(net.minecraft.item.Item item, int n, float dy) { return func_70099_a(new ItemStack(item, n, 0), dy); }
    public EntityItem func_70099_a(ItemStack stack, float dy) {
        if (stack == null || stack.field_77994_a == 0 || stack.func_77973_b() == null) return null;
        EntityItem ei = new EntityItem(field_70170_p, field_70165_t, field_70163_u + dy, field_70161_v, stack);
        ei.field_145804_b = 10;
        if (captureDrops) capturedDrops.add(ei);
        else field_70170_p.func_72838_d(ei);
        return ei;
    }
    public boolean captureDrops;
    public java.util.ArrayList<EntityItem> capturedDrops = new java.util.ArrayList<EntityItem>();

    public void func_85030_a(String sound, float volume, float pitch) { }
    protected void func_145780_a(int x, int y, int z, Block b) { }
    public void func_70103_a(byte state) { }
    public String func_70005_c_() {
        String s = EntityList.func_75621_b(this);
        return net.minecraft.util.StatCollector.func_74838_a("entity." + (s == null ? "generic" : s) + ".name");
    }
    public net.minecraft.util.IChatComponent func_145748_c_() { return new net.minecraft.util.ChatComponentText(func_70005_c_()); }
    public ItemStack[] func_70035_c() { return null; }
    public void func_70062_b(int slot, ItemStack stack) { }
    public boolean func_70075_an() { return true; }
    public boolean func_70115_ae() { return field_70154_o != null; }

    public void func_70043_V() {
        if (field_70153_n != null) field_70153_n.func_70107_b(field_70165_t, field_70163_u + func_70042_X() + field_70153_n.func_70033_W(), field_70161_v);
    }

    /** Moves this entity to another dimension through the server's configuration manager. */
    public void func_71027_c(int dim) {
        if (field_70170_p.field_72995_K || field_70128_L) return;
        MinecraftServer srv = MinecraftServer.func_71276_C();
        // A move from dimension 1 to 1 stays in 1 here; Minecraft sends that entity to the
        // overworld spawn instead.
        WorldServer from = srv.func_71218_a(field_71093_bK), to = srv.func_71218_a(dim);
        field_71093_bK = dim;
        field_70170_p.func_72900_e(this);
        field_70128_L = false;
        srv.func_71203_ab().func_82448_a(this, dim, from, to);
        Entity copy = EntityList.func_75620_a(EntityList.func_75621_b(this), to);
        if (copy != null) {
            copy.func_82141_a(this, true);
            to.func_72838_d(copy);
        }
        field_70128_L = true;
    }

    public void func_82141_a(Entity from, boolean dimChange) {
        NBTTagCompound tag = new NBTTagCompound();
        from.func_70109_d(tag);
        func_70020_e(tag);
        field_71088_bW = from.field_71088_bW;
    }

    public int func_82145_z() { return 900; }

    public boolean func_70039_c(NBTTagCompound tag) {
        String id = EntityList.func_75621_b(this);
        if (field_70128_L || id == null || field_70153_n != null) return false;
        tag.func_74778_a("id", id);
        func_70109_d(tag);
        return true;
    }

    /**
     * Position, motion and rotation go to separate PosX, MotionX and Yaw-style tags and Fire to an
     * int, where Minecraft writes Pos, Motion and Rotation lists and Fire as a short; air is not
     * saved here.
     */
    public void func_70109_d(NBTTagCompound tag) {
        tag.func_74780_a("PosX", field_70165_t); tag.func_74780_a("PosY", field_70163_u); tag.func_74780_a("PosZ", field_70161_v);
        tag.func_74780_a("MotionX", field_70159_w); tag.func_74780_a("MotionY", field_70181_x); tag.func_74780_a("MotionZ", field_70179_y);
        tag.func_74776_a("Yaw", field_70177_z); tag.func_74776_a("Pitch", field_70125_A);
        tag.func_74776_a("FallDistance", field_70143_R);
        tag.func_74768_a("Fire", fire);
        tag.func_74757_a("OnGround", field_70122_E);
        tag.func_74768_a("Dimension", field_71093_bK);
        tag.func_74768_a("PortalCooldown", field_71088_bW);
        tag.func_74772_a("UUIDMost", entityUniqueID.getMostSignificantBits());
        tag.func_74772_a("UUIDLeast", entityUniqueID.getLeastSignificantBits());
        if (customEntityData != null) tag.func_74782_a("ForgeData", customEntityData);
        func_70014_b(tag);
    }

    public void func_70020_e(NBTTagCompound tag) {
        // Motion is loaded as stored; Minecraft zeroes any component whose magnitude exceeds 10.
        field_70159_w = tag.func_74769_h("MotionX"); field_70181_x = tag.func_74769_h("MotionY"); field_70179_y = tag.func_74769_h("MotionZ");
        field_70169_q = field_70142_S = field_70165_t = tag.func_74769_h("PosX");
        field_70167_r = field_70137_T = field_70163_u = tag.func_74769_h("PosY");
        field_70166_s = field_70136_U = field_70161_v = tag.func_74769_h("PosZ");
        field_70126_B = field_70177_z = tag.func_74760_g("Yaw");
        field_70127_C = field_70125_A = tag.func_74760_g("Pitch");
        field_70143_R = tag.func_74760_g("FallDistance");
        fire = tag.func_74762_e("Fire");
        field_70122_E = tag.func_74767_n("OnGround");
        field_71093_bK = tag.func_74762_e("Dimension");
        field_71088_bW = tag.func_74762_e("PortalCooldown");
        if (tag.func_74764_b("UUIDMost")) entityUniqueID = new UUID(tag.func_74763_f("UUIDMost"), tag.func_74763_f("UUIDLeast"));
        if (tag.func_74764_b("ForgeData")) customEntityData = tag.func_74775_l("ForgeData");
        func_70107_b(field_70165_t, field_70163_u, field_70161_v);
        func_70101_b(field_70177_z, field_70125_A);
        func_70037_a(tag);
    }

    @Override
    public String toString() {
        // l= shows the dimension number here; Minecraft shows the world's save name.
        return String.format("%s['%s'/%d, l='%s', x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(), func_70005_c_(), entityId,
                field_70170_p == null ? "~NULL~" : String.valueOf(field_71093_bK), field_70165_t, field_70163_u, field_70161_v);
    }
}
