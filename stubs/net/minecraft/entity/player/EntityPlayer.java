// Stand-in for net.minecraft.entity.player.EntityPlayer (Minecraft 1.7.10 / Forge): inventory, capabilities, item use, attacks, pick-up, death drops, FML player ticks.
package net.minecraft.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.TickEvent;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ContainerPlayer;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.scoreboard.Team;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MathHelper;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.EntityInteractEvent;
import net.minecraftforge.event.entity.player.PlayerDropsEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;

public abstract class EntityPlayer extends EntityLivingBase implements ICommandSender {
    public InventoryPlayer field_71071_by = new InventoryPlayer(this);
    public Container field_71069_bz;
    public Container field_71070_bA;
    public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    public int field_71068_ca, field_71067_cb;
    public float field_71106_cc;
    private final GameProfile field_146106_i;
    private ItemStack itemInUse;
    private int itemInUseCount;
    private ChunkCoordinates spawnChunk;
    private boolean spawnForced;
    public boolean field_71083_bS;

    public EntityPlayer(World world, GameProfile profile) {
        super(world);
        entityUniqueID = func_146094_a(profile);
        field_146106_i = profile;
        field_71069_bz = new ContainerPlayer(field_71071_by, !world.field_72995_K, this);
        field_71070_bA = field_71069_bz;
        ChunkCoordinates sp = world.func_72861_E();
        func_70012_b(sp.field_71574_a + 0.5D, sp.field_71572_b + 1, sp.field_71573_c + 0.5D, 0.0F, 0.0F);
        field_70129_M = 1.62F;
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e).func_111128_a(1.0D);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.1D);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        field_70180_af.func_75682_a(16, Byte.valueOf((byte) 0));
        field_70180_af.func_75682_a(17, Float.valueOf(0.0F));
        field_70180_af.func_75682_a(18, Integer.valueOf(0));
    }

    public static UUID func_146094_a(GameProfile p) {
        UUID id = p.getId();
        return id != null ? id : UUID.nameUUIDFromBytes(("OfflinePlayer:" + p.getName()).getBytes(StandardCharsets.UTF_8));
    }

    public GameProfile func_146103_bH() { return field_146106_i; }
    @Override public String func_70005_c_() { return field_146106_i.getName(); }
    public String getDisplayName() { return func_70005_c_(); }
    @Override public IChatComponent func_145748_c_() { return new ChatComponentText(getDisplayName()); }
    @Override public World func_130014_f_() { return field_70170_p; }
    public ChunkCoordinates func_82114_b() { return new ChunkCoordinates(MathHelper.func_76128_c(field_70165_t), MathHelper.func_76128_c(field_70163_u + 0.5D), MathHelper.func_76128_c(field_70161_v)); }
    public boolean func_70003_b(int level, String cmd) { return false; }
    public void func_145747_a(IChatComponent c) { }
    public void func_146105_b(IChatComponent c) { func_145747_a(c); }
    @Override public float func_70047_e() { return getDefaultEyeHeight(); }
    public float getDefaultEyeHeight() { return 0.12F; }

    // ---- equipment
    @Override public ItemStack func_70694_bm() { return field_71071_by.func_70448_g(); }
    public ItemStack func_71045_bC() { return field_71071_by.func_70448_g(); }
    @Override public ItemStack func_71124_b(int slot) { return slot == 0 ? field_71071_by.func_70448_g() : field_71071_by.field_70460_b[slot - 1]; }
    @Override public void func_70062_b(int slot, ItemStack s) {
        if (slot == 0) field_71071_by.field_70462_a[field_71071_by.field_70461_c] = s; else field_71071_by.field_70460_b[slot - 1] = s;
    }
    @Override public ItemStack[] func_70035_c() { return field_71071_by.field_70460_b; }
    public ItemStack func_82169_q(int armourSlot) { return field_71071_by.field_70460_b[armourSlot]; }
    public void func_71028_bD() { field_71071_by.field_70462_a[field_71071_by.field_70461_c] = null; }
    @Override public int func_70658_aO() { return field_71071_by.func_70430_l(); }

    // ---- item in use
    public ItemStack func_71011_bu() { return itemInUse; }
    public int func_71052_bv() { return itemInUseCount; }
    public boolean func_71039_bw() { return itemInUse != null; }
    public int func_71057_bx() { return func_71039_bw() ? itemInUse.func_77988_m() - itemInUseCount : 0; }
    public void func_71008_a(ItemStack s, int duration) { if (s != itemInUse) { itemInUse = s; itemInUseCount = duration; } }
    public void func_71041_bz() { itemInUse = null; itemInUseCount = 0; }
    public void func_71034_by() { if (itemInUse != null) itemInUse.func_77974_b(field_70170_p, this, itemInUseCount); func_71041_bz(); }
    /**
     * Minecraft writes the result back when its size differs from the size before use; this stub
     * writes it back when the size is not zero.
     */
    protected void func_71036_o() { if (itemInUse != null) { ItemStack r = itemInUse.func_77950_b(field_70170_p, this); if (r != itemInUse || r != null && r.field_77994_a != 0) { field_71071_by.field_70462_a[field_71071_by.field_70461_c] = r == null || r.field_77994_a == 0 ? null : r; } func_71041_bz(); } }

    // ---- update
    @Override
    public void func_70071_h_() {
        FMLCommonHandler.instance().bus().post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        if (itemInUse != null) {
            ItemStack cur = field_71071_by.func_70448_g();
            if (cur == itemInUse) {
                itemInUse.func_77973_b().onUsingTick(itemInUse, this, itemInUseCount);
                if (--itemInUseCount == 0 && !field_70170_p.field_72995_K) func_71036_o();
            } else func_71041_bz();
        }
        // Minecraft's player tick also runs hunger, sleep and the experience pickup cooldown; none
        // of that happens in this stub.
        super.func_70071_h_();
        if (!field_70170_p.field_72995_K && field_71070_bA != null && !field_71070_bA.func_75145_c(this)) {
            func_71053_j();
            field_71070_bA = field_71069_bz;
        }
        FMLCommonHandler.instance().bus().post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    public void func_70636_d() {
        field_71071_by.func_70429_k();
        super.func_70636_d();
        // Minecraft also heals here on peaceful and widens the pickup box around a ridden entity;
        // this stub does neither.
        if (func_110143_aJ() > 0.0F && !field_70128_L) {
            for (Object o : field_70170_p.func_72839_b(this, field_70121_D.func_72314_b(1.0D, 0.5D, 1.0D))) {
                Entity e = (Entity) o;
                if (!e.field_70128_L) e.func_70100_b_(this);
            }
        }
    }

    @Override
    public void func_70612_e(float strafe, float forward) {
        if (field_71075_bZ.field_75100_b && field_70154_o == null) {
            double my = field_70181_x;
            float j = field_70747_aH;
            field_70747_aH = field_71075_bZ.func_75093_a();
            super.func_70612_e(strafe, forward);
            field_70181_x = my * 0.6D;
            field_70747_aH = j;
            field_70143_R = 0;
        } else super.func_70612_e(strafe, forward);
    }

    @Override
    public float func_70689_ay() { return (float) func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e(); }

    @Override
    protected boolean func_70610_aX() { return func_110143_aJ() <= 0.0F || func_70608_bn(); }

    // ---- damage and death
    @Override
    public boolean func_70097_a(DamageSource src, float amount) {
        if (func_85032_ar()) return false;
        if (field_71075_bZ.field_75102_a && !src.func_76357_e()) return false;
        field_70708_bq = 0;
        if (func_110143_aJ() <= 0.0F) return false;
        if (src instanceof EntityDamageSource && src.func_76346_g() instanceof EntityLivingBase && !(src.func_76346_g() instanceof EntityPlayer)) {
            EnumDifficulty d = field_70170_p.field_73013_u;
            if (d == EnumDifficulty.PEACEFUL) amount = 0.0F;
            if (d == EnumDifficulty.EASY) amount = Math.min(amount / 2.0F + 1.0F, amount);
            if (d == EnumDifficulty.HARD) amount = amount * 3.0F / 2.0F;
        }
        if (amount == 0.0F) return false;
        return super.func_70097_a(src, amount);
    }

    /** Forge's player hurt: LivingHurtEvent, worn armour (ratio damageReduceAmount/25 each, pieces worn down), potions, health. */
    @Override
    protected void func_70665_d(DamageSource src, float amount) {
        if (func_85032_ar()) return;
        LivingHurtEvent ev = new LivingHurtEvent(this, src, amount);
        if (MinecraftForge.EVENT_BUS.post(ev)) return;
        amount = ev.ammount;
        if (amount <= 0) return;
        if (!src.func_76363_c()) {
            double ratio = 0;
            ItemStack[] worn = field_71071_by.field_70460_b;
            for (int i = 0; i < worn.length; i++) {
                ItemStack s = worn[i];
                if (s == null || !(s.func_77973_b() instanceof ItemArmor)) continue;
                double r = ((ItemArmor) s.func_77973_b()).field_77879_b / 25.0D;
                ratio += r;
                s.func_77972_a(Math.max(1, (int) (amount * r)), this);
                if (s.field_77994_a <= 0) worn[i] = null;
            }
            amount = (float) (amount * (1.0D - Math.min(1.0D, ratio)));
        }
        if (amount <= 0) return;
        // Minecraft also halves damage while blocking with a sword, drains absorption hearts
        // first, adds hunger exhaustion and logs the hit; this stub skips all four.
        amount = func_70672_c(src, amount);
        if (amount != 0.0F) func_70606_j(func_110143_aJ() - amount);
    }

    @Override
    public void func_70645_a(DamageSource src) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, src))) return;
        field_70729_aU = true;
        func_70105_a(0.2F, 0.2F);
        func_70107_b(field_70165_t, field_70163_u, field_70161_v);
        field_70181_x = 0.1D;
        if (!field_70170_p.field_72995_K) {
            captureDrops = true;
            capturedDrops.clear();
            // Minecraft leaves the inventory in place when the keepInventory game rule is on; this
            // stub always drops it.
            field_71071_by.func_70436_m();
            captureDrops = false;
            ArrayList<EntityItem> drops = new ArrayList<EntityItem>(capturedDrops);
            capturedDrops.clear();
            if (!MinecraftForge.EVENT_BUS.post(new PlayerDropsEvent(this, src, drops, field_70718_bc > 0)))
                for (EntityItem ei : drops) field_70170_p.func_72838_d(ei);
        }
        field_70170_p.func_72960_a(this, (byte) 3);
    }

    @Override
    protected boolean func_70684_aJ() { return true; }
    @Override
    protected int func_70693_a(EntityPlayer p) { return Math.min(field_71068_ca * 7, 100); }

    /**
     * Always null here, while Minecraft reads the team from the world's scoreboard, so
     * func_96122_a below always returns true in this stub.
     */
    public Team func_96124_cp() { return null; }

    public boolean func_96122_a(EntityPlayer other) {
        Team a = func_96124_cp(), b = other.func_96124_cp();
        return a == null || !a.func_142054_a(b) || a.func_96665_g();
    }

    // ---- acting on entities
    /** A left click on an entity: AttackEntityEvent, then a hit with the held item's damage. */
    public void func_71059_n(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        ItemStack held = func_71045_bC();
        if (held != null && held.func_77973_b().onLeftClickEntity(held, this, target)) return;
        if (!target.func_70075_an() || target.func_85031_j(this)) return;
        // Minecraft also adds enchantment damage, knockback, fire aspect and hunger exhaustion,
        // and blindness blocks its critical hit; none of that applies in this stub.
        float dmg = (float) func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e();
        if (held != null) dmg += held.func_77973_b().weaponDamageStandIn;
        if (dmg <= 0) return;
        if (field_70143_R > 0.0F && !field_70122_E && !func_70617_f_() && !func_70090_H() && field_70154_o == null && target instanceof EntityLivingBase) dmg *= 1.5F;
        boolean hit = target.func_70097_a(DamageSource.func_76365_a(this), dmg);
        if (!hit) return;
        func_130011_c(target);
        if (target instanceof EntityLivingBase) {
            if (held != null) {
                held.func_77961_a((EntityLivingBase) target, this);
                if (held.field_77994_a <= 0) func_71028_bD();
            }
        }
    }

    /** A right click on an entity: EntityInteractEvent, the entity's interactFirst, then the held item's interaction. */
    public boolean func_70998_m(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new EntityInteractEvent(this, target))) return false;
        ItemStack held = func_71045_bC();
        ItemStack copy = held == null ? null : held.func_77946_l();
        if (target.interactFirst(this)) {
            if (held != null && held == func_71045_bC()) {
                if (held.field_77994_a <= 0 && !field_71075_bZ.field_75098_d) func_71028_bD();
                else if (held.field_77994_a < copy.field_77994_a && field_71075_bZ.field_75098_d) held.field_77994_a = copy.field_77994_a;
            }
            return true;
        }
        if (held != null && target instanceof EntityLivingBase) {
            if (field_71075_bZ.field_75098_d) held = copy;
            if (held.func_111282_a(this, (EntityLivingBase) target)) {
                if (held.field_77994_a <= 0 && !field_71075_bZ.field_75098_d) func_71028_bD();
                return true;
            }
        }
        return false;
    }

    // ---- items and the world
    public EntityItem func_71019_a(ItemStack s, boolean all) { return func_146097_a(s, false, all); }

    public EntityItem func_146097_a(ItemStack s, boolean scatter, boolean all) {
        if (s == null || s.field_77994_a == 0) return null;
        EntityItem ei = new EntityItem(field_70170_p, field_70165_t, field_70163_u - 0.3D + func_70047_e(), field_70161_v, s);
        ei.field_145804_b = 40;
        if (all) ei.func_145799_b(func_70005_c_());
        if (scatter) {
            float f = field_70146_Z.nextFloat() * 0.5F, a = field_70146_Z.nextFloat() * (float) Math.PI * 2.0F;
            ei.field_70159_w = -MathHelper.func_76126_a(a) * f; ei.field_70179_y = MathHelper.func_76134_b(a) * f; ei.field_70181_x = 0.2D;
        } else {
            // Minecraft adds a small random spread to a thrown item's motion; this stub throws it
            // straight along the view.
            float yaw = field_70177_z / 180.0F * (float) Math.PI, pitch = field_70125_A / 180.0F * (float) Math.PI;
            ei.field_70159_w = -MathHelper.func_76126_a(yaw) * MathHelper.func_76134_b(pitch) * 0.3F;
            ei.field_70179_y = MathHelper.func_76134_b(yaw) * MathHelper.func_76134_b(pitch) * 0.3F;
            ei.field_70181_x = -MathHelper.func_76126_a(pitch) * 0.3F + 0.1F;
        }
        if (captureDrops) capturedDrops.add(ei); else field_70170_p.func_72838_d(ei);
        return ei;
    }

    public void func_71023_q(int xp) {
        // Minecraft adds the gain to the score and caps it at Integer.MAX_VALUE minus the total;
        // this stub does neither.
        field_71067_cb += xp;
        field_71106_cc += (float) xp / func_71050_bK();
        while (field_71106_cc >= 1.0F) { field_71106_cc = (field_71106_cc - 1.0F) * func_71050_bK(); field_71068_ca++; field_71106_cc /= func_71050_bK(); }
    }

    public int func_71050_bK() { return field_71068_ca >= 30 ? 62 + (field_71068_ca - 30) * 7 : field_71068_ca >= 15 ? 17 + (field_71068_ca - 15) * 3 : 17; }

    public enum EnumStatus { OK, NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OTHER_PROBLEM, NOT_SAFE }

    /** A bed is used: PlayerSleepInBedEvent decides; the stand-in only sets the spawn point otherwise. */
    public EnumStatus func_71018_a(int x, int y, int z) {
        PlayerSleepInBedEvent ev = new PlayerSleepInBedEvent(this, x, y, z);
        MinecraftForge.EVENT_BUS.post(ev);
        if (ev.result != null) return ev.result;
        func_71063_a(new ChunkCoordinates(x, y, z), false);
        return EnumStatus.OK;
    }

    /**
     * Always false here, whereas Minecraft reports whether the player lies in a bed, so
     * func_70610_aX above depends only on health in this stub.
     */
    @Override public boolean func_70608_bn() { return false; }
    /**
     * Forge keeps one bed location per dimension; this stub ignores dim and returns the single
     * spawn point.
     */
    public ChunkCoordinates getBedLocation(int dim) { return spawnChunk; }
    public ChunkCoordinates func_70997_bJ() { return spawnChunk; }
    public boolean func_82245_bX() { return spawnForced; }
    public void func_71063_a(ChunkCoordinates c, boolean forced) { spawnChunk = c; spawnForced = forced; }

    public void func_71053_j() { field_71070_bA = field_71069_bz; }

    /** Whether the player may harvest the block: no tool needed, or the held item can. */
    public boolean func_146099_a(net.minecraft.block.Block b) {
        // Forge routes this through a PlayerEvent.HarvestCheck event; this stub posts no event.
        ItemStack s = func_71045_bC();
        return b.func_149688_o().func_76229_l() || s != null && s.func_77973_b().func_150897_b(b);
    }

    /** Opens a mod GUI through FML (EntityPlayerMP does the server side). */
    public void openGui(Object mod, int id, World world, int x, int y, int z) { }

    /**
     * Minecraft also allows editing when the held stack permits it; this stub ignores the stack
     * and checks only the capability.
     */
    public boolean func_82247_a(int x, int y, int z, int side, ItemStack s) { return field_71075_bZ.field_75099_e; }

    // ---- NBT
    @Override
    public void func_70014_b(NBTTagCompound tag) {
        // Minecraft also saves score, hunger, ender chest contents and sleep state here; this stub
        // saves none of them.
        super.func_70014_b(tag);
        tag.func_74782_a("Inventory", field_71071_by.func_70442_a(new NBTTagList()));
        tag.func_74768_a("SelectedItemSlot", field_71071_by.field_70461_c);
        tag.func_74776_a("XpP", field_71106_cc);
        tag.func_74768_a("XpLevel", field_71068_ca);
        tag.func_74768_a("XpTotal", field_71067_cb);
        if (spawnChunk != null) {
            tag.func_74768_a("SpawnX", spawnChunk.field_71574_a); tag.func_74768_a("SpawnY", spawnChunk.field_71572_b); tag.func_74768_a("SpawnZ", spawnChunk.field_71573_c);
            tag.func_74757_a("SpawnForced", spawnForced);
        }
        field_71075_bZ.func_75091_a(tag);
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        field_71071_by.func_70443_b(tag.func_150295_c("Inventory", 10));
        field_71071_by.field_70461_c = tag.func_74762_e("SelectedItemSlot");
        field_71106_cc = tag.func_74760_g("XpP");
        field_71068_ca = tag.func_74762_e("XpLevel");
        field_71067_cb = tag.func_74762_e("XpTotal");
        if (tag.func_74764_b("SpawnX")) {
            spawnChunk = new ChunkCoordinates(tag.func_74762_e("SpawnX"), tag.func_74762_e("SpawnY"), tag.func_74762_e("SpawnZ"));
            spawnForced = tag.func_74767_n("SpawnForced");
        }
        field_71075_bZ.func_75095_b(tag);
    }
}
