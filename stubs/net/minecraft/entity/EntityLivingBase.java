// Stand-in for net.minecraft.entity.EntityLivingBase (Minecraft 1.7.10 / Forge): health, attributes, the damage pipeline with its events, potions, movement.
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.BaseAttributeMap;
import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.scoreboard.Team;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class EntityLivingBase extends Entity {
    private static final UUID POTION_MOD = UUID.fromString("5c0e0000-0000-4000-8000-00000000a001");
    private BaseAttributeMap attributeMap;
    private final Map<Integer, PotionEffect> activePotionsMap = new HashMap<Integer, PotionEffect>();
    public boolean field_82175_bq;
    public int field_110158_av;
    public int field_70737_aN, field_70738_aO, field_70725_aQ;
    public float field_70733_aJ, field_70732_aI;
    public float field_70721_aZ, field_70722_aY, field_70754_ba;
    public float field_70759_as, field_70758_at, field_70761_aq, field_70760_ar;
    public int field_70771_an = 20;
    protected boolean field_70729_aU;
    protected float field_110153_bc;
    protected EntityPlayer field_70717_bb;
    protected int field_70718_bc;
    protected int field_70708_bq;
    protected boolean field_70703_bu;
    public float field_70702_br, field_70701_bs;
    protected float field_70746_aG;
    public float field_70747_aH = 0.02F;
    private EntityLivingBase entityLivingToAttack, lastAttacker;
    private int revengeTimer, lastAttackerTime, jumpTicks;

    public EntityLivingBase(World world) {
        super(world);
        func_110147_ax();
        func_70606_j(func_110138_aP());
        field_70156_m = true;
        field_70138_W = 0.5F;
        field_70761_aq = field_70177_z = (float) (Math.random() * Math.PI * 2.0);
        field_70759_as = field_70177_z;
    }
    protected boolean field_70156_m;

    @Override
    protected void func_70088_a() {
        field_70180_af.func_75682_a(7, Integer.valueOf(0));
        field_70180_af.func_75682_a(8, Byte.valueOf((byte) 0));
        field_70180_af.func_75682_a(9, Byte.valueOf((byte) 0));
        field_70180_af.func_75682_a(6, Float.valueOf(1.0F));
    }

    protected void func_110147_ax() {
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111267_a);
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111266_c);
        // Minecraft also sets the movement speed base to 0.1 when AI is off, which this stub never
        // does.
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111263_d);
    }

    public BaseAttributeMap func_110140_aT() {
        if (attributeMap == null) attributeMap = new BaseAttributeMap();
        return attributeMap;
    }

    public IAttributeInstance func_110148_a(IAttribute a) { return func_110140_aT().func_111151_a(a); }

    public final float func_110143_aJ() { return field_70180_af.func_111145_d(6); }
    public void func_70606_j(float h) { field_70180_af.func_75692_b(6, Float.valueOf(MathHelper.func_76131_a(h, 0.0F, func_110138_aP()))); }
    public final float func_110138_aP() { return (float) func_110148_a(SharedMonsterAttributes.field_111267_a).func_111126_e(); }
    public void func_70691_i(float amount) { if (func_110143_aJ() > 0.0F) func_70606_j(func_110143_aJ() + amount); }
    @Override
    public boolean func_70089_S() { return !field_70128_L && func_110143_aJ() > 0.0F; }
    public boolean func_70631_g_() { return false; }
    public int func_70654_ax() { return field_70708_bq; }
    public float func_110139_bj() { return 0.0F; }

    public EntityLivingBase func_70643_av() { return entityLivingToAttack; }
    public void func_70604_c(EntityLivingBase e) { entityLivingToAttack = e; revengeTimer = field_70173_aa; }
    public int func_142015_aE() { return revengeTimer; }
    public EntityLivingBase func_110144_aD() { return lastAttacker; }
    public int func_142013_aG() { return lastAttackerTime; }
    public EntityLivingBase func_94060_bK() { return field_70717_bb != null ? field_70717_bb : entityLivingToAttack; }
    public void func_130011_c(Entity e) { lastAttacker = e instanceof EntityLivingBase ? (EntityLivingBase) e : null; lastAttackerTime = field_70173_aa; }
    public int func_70658_aO() {
        int n = 0;
        ItemStack[] worn = func_70035_c();
        if (worn != null) for (ItemStack s : worn) if (s != null && s.func_77973_b() instanceof ItemArmor) n += ((ItemArmor) s.func_77973_b()).field_77879_b;
        return n;
    }

    public abstract ItemStack func_70694_bm();
    public abstract ItemStack func_71124_b(int slot);
    public abstract void func_70062_b(int slot, ItemStack stack);
    public abstract ItemStack[] func_70035_c();

    /**
     * Always null here, so the team checks below are always false, whereas Minecraft looks up the
     * entity's scoreboard team.
     */
    public Team func_96124_cp() { return null; }
    public boolean func_142014_c(EntityLivingBase o) { return func_142012_a(o.func_96124_cp()); }
    public boolean func_142012_a(Team t) { return func_96124_cp() != null && func_96124_cp().func_142054_a(t); }
    /**
     * Always false here, so the ladder branch of movement never runs, whereas Minecraft checks the
     * block the entity stands in.
     */
    public boolean func_70617_f_() { return false; }
    public boolean func_70608_bn() { return false; }
    public boolean func_70648_aU() { return false; }
    protected boolean func_70650_aV() { return false; }
    @Override public boolean func_70067_L() { return !field_70128_L; }
    @Override public boolean func_70104_M() { return !field_70128_L; }
    @Override public float func_70047_e() { return field_70131_O * 0.85F; }

    protected String func_70621_aR() { return "game.neutral.hurt"; }
    protected String func_70673_aS() { return "game.neutral.die"; }
    protected float func_70599_aP() { return 1.0F; }
    protected float func_70647_i() { return (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.2F + 1.0F; }
    public void func_70669_a(ItemStack s) { }

    public boolean func_70685_l(Entity e) {
        MovingObjectPosition hit = field_70170_p.func_72933_a(Vec3.func_72443_a(field_70165_t, field_70163_u + func_70047_e(), field_70161_v),
                Vec3.func_72443_a(e.field_70165_t, e.field_70163_u + e.func_70047_e(), e.field_70161_v));
        return hit == null;
    }

    // ---- potions
    public boolean func_70644_a(Potion p) { return activePotionsMap.containsKey(p.field_76415_H); }
    public boolean func_82165_m(int id) { return activePotionsMap.containsKey(id); }
    public PotionEffect func_70660_b(Potion p) { return activePotionsMap.get(p.field_76415_H); }
    public Collection<PotionEffect> func_70651_bq() { return activePotionsMap.values(); }
    public boolean func_70687_e(PotionEffect e) { return true; }

    public void func_70690_d(PotionEffect e) {
        if (!func_70687_e(e)) return;
        PotionEffect old = activePotionsMap.get(e.func_76456_a());
        if (old != null) { old.func_76452_a(e); potionAttributes(); }
        else { activePotionsMap.put(e.func_76456_a(), new PotionEffect(e)); potionAttributes(); }
    }

    public void func_82170_o(int id) { if (activePotionsMap.remove(id) != null) potionAttributes(); }
    public void func_70674_bp() { activePotionsMap.clear(); potionAttributes(); }

    /** Speed, slowness, strength and weakness as attribute modifiers, as the potions do. */
    private void potionAttributes() {
        // Only these four potions change attributes here, through one shared modifier id, whereas
        // Minecraft applies each potion's own registered modifiers, and health boost and
        // absorption do nothing in this stub.
        setPotionMod(SharedMonsterAttributes.field_111263_d, 2, amp(Potion.field_76424_c) * 0.2 - amp(Potion.field_76421_d) * 0.15);
        setPotionMod(SharedMonsterAttributes.field_111264_e, 0, amp(Potion.field_76420_g) * 3.0 - amp(Potion.field_76437_t) * 2.0);
    }

    private int amp(Potion p) { PotionEffect e = activePotionsMap.get(p.field_76415_H); return e == null ? 0 : e.func_76458_c() + 1; }

    private void setPotionMod(IAttribute a, int op, double v) {
        IAttributeInstance i = func_110148_a(a);
        if (i == null) return;
        AttributeModifier m = i.func_111127_a(POTION_MOD);
        if (m != null) i.func_111124_b(m);
        if (v != 0) i.func_111121_a(new AttributeModifier(POTION_MOD, "potions", v, op));
    }

    protected void func_70679_bo() {
        Iterator<PotionEffect> it = activePotionsMap.values().iterator();
        boolean changed = false;
        while (it.hasNext()) {
            PotionEffect e = it.next();
            if (!e.func_76455_a(this)) { if (!field_70170_p.field_72995_K) { it.remove(); changed = true; } }
        }
        // Watcher slots 7 and 8 are never updated here, whereas Minecraft writes the potion colour
        // and ambient flag there for particles.
        if (changed) potionAttributes();
    }

    // ---- the damage pipeline
    @Override
    public boolean func_70097_a(DamageSource src, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, src, amount))) return false;
        if (func_85032_ar() || field_70170_p.field_72995_K) return false;
        field_70708_bq = 0;
        if (func_110143_aJ() <= 0.0F) return false;
        if (src.func_76347_k() && func_70644_a(Potion.field_76426_n)) return false;
        // Minecraft first cuts anvil and falling-block damage by a quarter when a helmet is worn
        // and damages the helmet, and it also plays hurt and death sounds, none of which happens
        // here.
        field_70721_aZ = 1.5F;
        boolean fresh = true;
        if (field_70172_ad > field_70771_an / 2.0F) {
            if (amount <= field_110153_bc) return false;
            func_70665_d(src, amount - field_110153_bc);
            field_110153_bc = amount;
            fresh = false;
        } else {
            field_110153_bc = amount;
            field_70172_ad = field_70771_an;
            func_70665_d(src, amount);
            field_70737_aN = field_70738_aO = 10;
        }
        Entity by = src.func_76346_g();
        if (by != null) {
            if (by instanceof EntityLivingBase) func_70604_c((EntityLivingBase) by);
            if (by instanceof EntityPlayer) { field_70718_bc = 100; field_70717_bb = (EntityPlayer) by; }
        }
        if (fresh) {
            field_70170_p.func_72960_a(this, (byte) 2);
            if (src != DamageSource.field_76369_e) field_70133_I = true;
            if (by != null) {
                double dx = by.field_70165_t - field_70165_t, dz = by.field_70161_v - field_70161_v;
                while (dx * dx + dz * dz < 1.0E-4D) { dx = (Math.random() - Math.random()) * 0.01D; dz = (Math.random() - Math.random()) * 0.01D; }
                func_70653_a(by, amount, dx, dz);
            }
        }
        if (func_110143_aJ() <= 0.0F) func_70645_a(src);
        return true;
    }

    /** LivingHurtEvent, armour, resistance, then health. */
    protected void func_70665_d(DamageSource src, float amount) {
        if (func_85032_ar()) return;
        LivingHurtEvent ev = new LivingHurtEvent(this, src, amount);
        if (MinecraftForge.EVENT_BUS.post(ev)) return;
        amount = ev.ammount;
        if (amount <= 0) return;
        amount = func_70655_b(src, amount);
        amount = func_70672_c(src, amount);
        // No absorption is spent and no combat tracker entry is made, whereas Minecraft subtracts
        // absorption before health.
        if (amount != 0.0F) func_70606_j(func_110143_aJ() - amount);
    }

    protected float func_70655_b(DamageSource src, float amount) {
        if (!src.func_76363_c()) {
            func_70675_k(amount);
            amount = amount * (25 - func_70658_aO()) / 25.0F;
        }
        return amount;
    }

    protected void func_70675_k(float amount) { }

    protected float func_70672_c(DamageSource src, float amount) {
        if (src.func_151517_h()) return amount;
        if (func_70644_a(Potion.field_76429_m) && src != DamageSource.field_76380_i) {
            int k = 25 - amp(Potion.field_76429_m) * 5;
            amount = Math.max(0, amount * k / 25.0F);
        }
        // Enchantment protection is not applied, whereas Minecraft further reduces the damage by
        // the worn items' protection value, capped at 20 out of 25.
        return amount;
    }

    public void func_70653_a(Entity by, float strength, double dx, double dz) {
        if (field_70146_Z.nextDouble() < func_110148_a(SharedMonsterAttributes.field_111266_c).func_111126_e()) return;
        float d = MathHelper.func_76133_a(dx * dx + dz * dz);
        float f = 0.4F;
        field_70159_w /= 2.0D; field_70181_x /= 2.0D; field_70179_y /= 2.0D;
        field_70159_w -= dx / d * f; field_70181_x += f; field_70179_y -= dz / d * f;
        if (field_70181_x > 0.4D) field_70181_x = 0.4D;
    }

    /** LivingDeathEvent, then drops (dropFewItems, dropEquipment) gathered and handed to LivingDropsEvent. */
    public void func_70645_a(DamageSource src) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, src))) return;
        Entity by = src.func_76346_g();
        if (by instanceof EntityLivingBase) ((EntityLivingBase) by).func_70074_a(this);
        field_70729_aU = true;
        if (!field_70170_p.field_72995_K) {
            int looting = by instanceof EntityPlayer ? net.minecraft.enchantment.EnchantmentHelper.func_77519_f((EntityLivingBase) by) : 0;
            captureDrops = true;
            capturedDrops.clear();
            boolean recent = field_70718_bc > 0;
            // Drops always run here, whereas Minecraft skips them for children or when the
            // doMobLoot rule is off, rolls a rare drop when recently hit, and passes that roll to
            // LivingDropsEvent instead of 0.
            func_70628_a(recent, looting);
            func_82160_b(recent, looting);
            captureDrops = false;
            ArrayList<EntityItem> drops = new ArrayList<EntityItem>(capturedDrops);
            capturedDrops.clear();
            if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, src, drops, looting, recent, 0)))
                for (EntityItem ei : drops) field_70170_p.func_72838_d(ei);
        }
        field_70170_p.func_72960_a(this, (byte) 3);
    }

    public void func_70074_a(EntityLivingBase killed) { }
    protected void func_70628_a(boolean recentlyHit, int looting) { }
    protected void func_82160_b(boolean recentlyHit, int looting) { }
    protected int func_70693_a(EntityPlayer p) { return 0; }
    protected boolean func_70684_aJ() { return false; }

    protected void func_70609_aI() {
        if (++field_70725_aQ == 20) {
            if (!field_70170_p.field_72995_K && (field_70718_bc > 0 || func_70684_aJ()) && !func_70631_g_()) {
                int xp = func_70693_a(field_70717_bb);
                while (xp > 0) {
                    int j = EntityXPOrb.func_70527_a(xp);
                    xp -= j;
                    field_70170_p.func_72838_d(new EntityXPOrb(field_70170_p, field_70165_t, field_70163_u, field_70161_v, j));
                }
            }
            func_70106_y();
        }
    }

    @Override
    protected void func_70069_a(float dist) {
        net.minecraftforge.event.entity.living.LivingFallEvent ev = new net.minecraftforge.event.entity.living.LivingFallEvent(this, dist);
        if (MinecraftForge.EVENT_BUS.post(ev)) return;
        dist = ev.distance;
        super.func_70069_a(dist);
        // Jump boost does not lengthen the safe fall here, whereas Minecraft subtracts the
        // amplifier plus one from the distance.
        int d = MathHelper.func_76123_f(dist - 3.0F);
        if (d > 0) func_70097_a(DamageSource.field_76379_h, d);
    }

    // ---- swing
    public void func_71038_i() {
        // The swing length is fixed at 6 ticks with a restart allowed from 3, whereas Minecraft
        // shortens it with haste and lengthens it with mining fatigue.
        if (!field_82175_bq || field_110158_av >= 3 || field_110158_av < 0) { field_110158_av = -1; field_82175_bq = true; }
    }
    public float func_70678_g(float partial) {
        float d = field_70733_aJ - field_70732_aI;
        if (d < 0) d++;
        return field_70732_aI + d * partial;
    }

    public boolean func_70652_k(Entity target) { func_130011_c(target); return false; }

    // ---- update
    @Override
    public void func_70071_h_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(this))) return;
        super.func_70071_h_();
        func_70636_d();
        field_70761_aq = field_70177_z;
        field_70760_ar = field_70761_aq;
        field_70758_at = field_70759_as;
        field_70732_aI = field_70733_aJ;
        if (field_82175_bq) { if (++field_110158_av >= 6) { field_110158_av = 0; field_82175_bq = false; } }
        else field_110158_av = 0;
        field_70733_aJ = field_110158_av / 6.0F;
    }

    @Override
    public void func_70030_z() {
        super.func_70030_z();
        if (func_70089_S() && func_70094_T()) func_70097_a(DamageSource.field_76368_d, 1.0F);
        // This stub checks being in water rather than having the head under water, and ignores
        // water breathing and respiration, both of which Minecraft honours.
        if (func_70089_S() && !func_70648_aU() && func_70090_H() && !field_70170_p.field_72995_K) {
            int air = field_70180_af.func_75693_b(1) - 1;
            if (air <= -20) { air = 0; func_70097_a(DamageSource.field_76369_e, 2.0F); }
            field_70180_af.func_75692_b(1, Short.valueOf((short) air));
        } else field_70180_af.func_75692_b(1, Short.valueOf((short) 300));
        if (field_70737_aN > 0) field_70737_aN--;
        if (field_70172_ad > 0) field_70172_ad--;
        if (func_110143_aJ() <= 0.0F) func_70609_aI();
        if (field_70718_bc > 0) field_70718_bc--; else field_70717_bb = null;
        if (lastAttacker != null && !lastAttacker.func_70089_S()) lastAttacker = null;
        if (entityLivingToAttack != null && (!entityLivingToAttack.func_70089_S() || field_70173_aa - revengeTimer > 100)) func_70604_c(null);
        func_70679_bo();
        field_70722_aY = field_70721_aZ;
    }

    @Override
    protected void func_70076_C() { func_70097_a(DamageSource.field_76380_i, 4.0F); }

    protected boolean func_70610_aX() { return func_110143_aJ() <= 0.0F; }

    public void func_70636_d() {
        if (jumpTicks > 0) jumpTicks--;
        if (Math.abs(field_70159_w) < 0.005D) field_70159_w = 0.0D;
        if (Math.abs(field_70181_x) < 0.005D) field_70181_x = 0.0D;
        if (Math.abs(field_70179_y) < 0.005D) field_70179_y = 0.0D;
        if (func_70610_aX()) { field_70703_bu = false; field_70702_br = field_70701_bs = 0; }
        else if (!field_70170_p.field_72995_K || this instanceof EntityPlayer) {
            if (func_70650_aV()) func_70619_bc();
            else func_70626_be();
        }
        if (field_70703_bu) {
            if (func_70090_H() || func_70058_J()) field_70181_x += 0.04D;
            else if (field_70122_E && jumpTicks == 0) { func_70664_aZ(); jumpTicks = 10; }
        } else jumpTicks = 0;
        field_70702_br *= 0.98F; field_70701_bs *= 0.98F;
        func_70612_e(field_70702_br, field_70701_bs);
        if (!field_70170_p.field_72995_K) func_85033_bc();
    }

    protected void func_70619_bc() { }
    protected void func_70626_be() { field_70708_bq++; }

    protected void func_70664_aZ() {
        // No LivingJumpEvent is fired and there is no sprint push, whereas Minecraft's jump fires
        // that event and adds forward speed while sprinting.
        field_70181_x = 0.42D;
        if (func_70644_a(Potion.field_76430_j)) field_70181_x += amp(Potion.field_76430_j) * 0.1F;
    }

    protected void func_85033_bc() {
        for (Object o : field_70170_p.func_72839_b(this, field_70121_D.func_72314_b(0.2D, 0.0D, 0.2D))) {
            Entity e = (Entity) o;
            if (e.func_70104_M()) func_82167_n(e);
        }
    }

    protected void func_82167_n(Entity e) { e.func_70108_f(this); }

    public float func_70689_ay() { return field_70746_aG; }
    public void func_70659_e(float s) { field_70746_aG = s; }
    public void func_70657_f(float f) { field_70701_bs = f; }
    public void func_70637_d(boolean jump) { field_70703_bu = jump; }

    /** Walks (friction, acceleration, gravity) or swims by strafe/forward. */
    public void func_70612_e(float strafe, float forward) {
        // Lava takes the water path here with 0.8 drag, whereas Minecraft's lava path uses 0.5.
        if (func_70090_H() || func_70058_J()) {
            double y0 = field_70163_u;
            func_70060_a(strafe, forward, 0.02F);
            func_70091_d(field_70159_w, field_70181_x, field_70179_y);
            field_70159_w *= 0.8D; field_70181_x *= 0.8D; field_70179_y *= 0.8D;
            field_70181_x -= 0.02D;
            if (field_70123_F && field_70170_p.func_72945_a(this, field_70121_D.func_72329_c().func_72317_d(field_70159_w, field_70181_x + 0.6D - field_70163_u + y0, field_70179_y)).isEmpty())
                field_70181_x = 0.3D;
            return;
        }
        // Ground friction is fixed at 0.546 (0.6 × 0.91) whatever block is below, so ice does not
        // slide, whereas Minecraft multiplies the block's slipperiness by 0.91.
        float slip = field_70122_E ? 0.546F : 0.91F;
        float accel = field_70122_E ? func_70689_ay() * (0.16277136F / (slip * slip * slip)) : field_70747_aH;
        func_70060_a(strafe, forward, accel);
        if (func_70617_f_()) {
            field_70159_w = MathHelper.func_151237_a(field_70159_w, -0.15, 0.15);
            field_70179_y = MathHelper.func_151237_a(field_70179_y, -0.15, 0.15);
            field_70143_R = 0;
            if (field_70181_x < -0.15D) field_70181_x = -0.15D;
        }
        func_70091_d(field_70159_w, field_70181_x, field_70179_y);
        if (field_70123_F && func_70617_f_()) field_70181_x = 0.2D;
        field_70181_x -= 0.08D;
        field_70181_x *= 0.98D;
        field_70159_w *= slip;
        field_70179_y *= slip;
        field_70722_aY = field_70721_aZ;
        double dx = field_70165_t - field_70169_q, dz = field_70161_v - field_70166_s;
        float f = Math.min(1.0F, MathHelper.func_76133_a(dx * dx + dz * dz) * 4.0F);
        field_70721_aZ += (f - field_70721_aZ) * 0.4F;
        field_70754_ba += field_70721_aZ;
    }

    public void func_70060_a(float strafe, float forward, float speed) {
        float f = strafe * strafe + forward * forward;
        if (f < 1.0E-4F) return;
        f = MathHelper.func_76129_c(f);
        if (f < 1.0F) f = 1.0F;
        f = speed / f;
        strafe *= f; forward *= f;
        float s = MathHelper.func_76126_a(field_70177_z * (float) Math.PI / 180.0F), c = MathHelper.func_76134_b(field_70177_z * (float) Math.PI / 180.0F);
        field_70159_w += strafe * c - forward * s;
        field_70179_y += forward * c + strafe * s;
    }

    // ---- NBT
    @Override
    public void func_70014_b(NBTTagCompound tag) {
        tag.func_74776_a("HealF", func_110143_aJ());
        tag.func_74777_a("Health", (short) Math.ceil(func_110143_aJ()));
        tag.func_74777_a("HurtTime", (short) field_70737_aN);
        tag.func_74777_a("DeathTime", (short) field_70725_aQ);
        NBTTagList attrs = new NBTTagList();
        for (IAttributeInstance i : func_110140_aT().func_111146_a()) {
            NBTTagCompound a = new NBTTagCompound();
            a.func_74778_a("Name", i.func_111123_a().func_111108_a());
            // Only the base value is saved here, whereas Minecraft also writes each attribute's
            // modifiers, plus AbsorptionAmount and AttackTime.
            a.func_74780_a("Base", i.func_111125_b());
            attrs.func_74742_a(a);
        }
        tag.func_74782_a("Attributes", attrs);
        NBTTagList pots = new NBTTagList();
        for (PotionEffect e : activePotionsMap.values()) pots.func_74742_a(e.func_82719_a(new NBTTagCompound()));
        tag.func_74782_a("ActiveEffects", pots);
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        NBTTagList attrs = tag.func_150295_c("Attributes", 10);
        for (int k = 0; k < attrs.func_74745_c(); k++) {
            NBTTagCompound a = attrs.func_150305_b(k);
            IAttributeInstance i = func_110140_aT().func_111152_a(a.func_74779_i("Name"));
            if (i != null) i.func_111128_a(a.func_74769_h("Base"));
        }
        NBTTagList pots = tag.func_150295_c("ActiveEffects", 10);
        activePotionsMap.clear();
        for (int k = 0; k < pots.func_74745_c(); k++) {
            PotionEffect e = PotionEffect.func_82722_b(pots.func_150305_b(k));
            activePotionsMap.put(e.func_76456_a(), e);
        }
        potionAttributes();
        if (tag.func_74764_b("HealF")) func_70606_j(tag.func_74760_g("HealF"));
        else if (tag.func_74764_b("Health")) func_70606_j(tag.func_74765_d("Health"));
        field_70737_aN = tag.func_74765_d("HurtTime");
        field_70725_aQ = tag.func_74765_d("DeathTime");
    }
}
