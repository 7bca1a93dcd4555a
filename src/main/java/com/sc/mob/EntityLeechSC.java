package com.sc.mob;

import com.sc.emp.EmpMode;
import com.sc.emp.IEmpReactiveSC;
import com.sc.init.ModItems;
import com.sc.item.ItemArmorSC;
import com.sc.mob.ai.EntityAILeechCoilSC;
import com.sc.util.Material;
import com.sc.util.SoundsSC;

import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * LEECH — crawler that wraps a victim and siphons CHARGE. Once coiled (see
 * {@link EntityAILeechCoilSC}) it drains the victim's silicon armor once a second;
 * with nothing to drain it bites instead.
 *
 * <p>Counterplay: water shorts it ({@link #shortCircuit}) — the coil snaps and it is
 * left stunned and sparking, and it will not coil again for a while. An EMP (any mode
 * but POINT) makes it <em>burst</em> — it uncoils, discharges in a small radius, then dies.</p>
 *
 * <p>Drops enemy {@link IFactionLootSC#factionLoot tech}, not meat — a power cell
 * (0.40) and crushed copper.</p>
 */
public class EntityLeechSC extends EntitySubstrateMobSC implements IEmpReactiveSC, IFactionLootSC {

    public static final String NAME = "leech";

    // ===== tunables =====
    /** Hit points. */
    public static final double HP = 30.0D;
    /** How long (ticks) a coil is held before it lets go (~5 s). */
    public static final int WRAP_TICKS = 100;
    /** Ticks before it can coil again after a break (~5 s). */
    public static final int WRAP_COOLDOWN = 100;
    /** Bite damage when there is nothing to drain; also its base attack damage. */
    public static final int BITE = 2;
    /** CHARGE drained per beat, as a fraction of each silicon armor piece's capacity. */
    public static final float DRAIN = 0.01F;
    /** How close (blocks) to its prey a leech can coil. */
    public static final double COIL_REACH = 1.4D;
    /** Vertical coil offset. */
    public static final double COIL_DY = 1.5D;
    /** Beyond this the coil snaps (victim escaped). */
    public static final double LET_GO = 4.0D;
    /** Damage the leech takes when it is shorted. */
    public static final int SHORT_DAMAGE = 10;
    /** How long (ticks) a short circuit leaves it stunned (~3 s). */
    public static final int STUN_TICKS = 60;
    /** Blast damage to everything near it when an EMP catches it. */
    public static final int BURST_DAMAGE = 6;
    /** Blast radius (blocks) around the dying leech. */
    public static final double BURST_RADIUS = 3.0D;
    /** Movement speed. */
    public static final double SPEED = 0.28D;
    /** Aggro/follow range. */
    public static final double FOLLOW = 16.0D;

    /** Chance it drops a battery. */
    public static final float CELL_CHANCE = 0.40F;
    /** Crushed copper dropped on death (min..max). */
    public static final int COPPER_MIN = 1;
    public static final int COPPER_MAX = 3;
    /** Metadata of the dropped battery. */
    public static final int CELL_META = 1;

    public static final int XP = 10;

    /** DataWatcher slot holding the id of the coiled entity, or -1. */
    public static final int DW_PREY = 20;

    /** NBT key for the post-break cooldown. */
    private static final String NBT_COOLDOWN = "scCoilCd";

    /** Ticks of the current coil remaining; 0 = not coiling. */
    private int wrap;
    /** Ticks (remaining) before it may coil again after a break. */
    private int cooldown;
    /** Ticks (remaining) of stunned/sparking state after a short circuit. */
    private int stun;

    public EntityLeechSC(World world) {
        super(world);
        func_70105_a(0.8F, 0.5F);
        this.field_70728_aV = XP;
        // The coil task has the highest priority in this list, ahead of wandering and looking.
        this.field_70714_bg.func_75776_a(1, new EntityAILeechCoilSC(this));
        this.field_70714_bg.func_75776_a(5, new EntityAIWander(this, 0.7D));
        this.field_70714_bg.func_75776_a(6, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0F));
        this.field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));
        this.field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, false));
        this.field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityPlayer.class, 10, true));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(FOLLOW);
        func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(BITE);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // Starts at -1 so a freshly spawned leech is not coiled.
        field_70180_af.func_75682_a(DW_PREY, Integer.valueOf(-1));
    }

    /** Entity id of whatever it is coiled around, or -1. */
    public int preyId() {
        return field_70180_af.func_75679_c(DW_PREY);
    }

    /** Whether it is currently latched onto something (drives the coiled animation). */
    public boolean coiled() {
        return preyId() >= 0;
    }

    /** Whether it is in the sparking, stunned state. */
    public boolean stunned() {
        return stun > 0;
    }

    /** Whether it may (re)coil now — not stunned, not mid-wrap, past cooldown. */
    public boolean mayCoil() {
        // All three counters must be spent.
        return stun <= 0 && wrap <= 0 && cooldown <= 0;
    }

    /**
     * Latch onto {@code target}. No-op when it may not coil.
     */
    public void coil(EntityLivingBase target) {
        // Server only. A null target, or a leech that is stunned, mid-wrap or on cooldown, is
        // ignored.
        if (field_70170_p.field_72995_K || target == null || !mayCoil()) return;
        this.wrap = WRAP_TICKS;
        // The prey id goes into the watched slot so clients can evaluate coiled() for the
        // animation; wrap itself stays server-side.
        field_70180_af.func_75692_b(DW_PREY, Integer.valueOf(target.func_145782_y()));
        setMobAction(19); // coiled
        func_70661_as().func_75499_g();
        func_85030_a("mob.silverfish.say", 0.8F, 0.6F);
        SoundsSC.play(field_70170_p, field_70165_t, field_70163_u, field_70161_v, "emp.siphon", 0.5F, 1.6F);
    }

    /** Let go, starting the cooldown if it was holding something. */
    private void uncoil() {
        // Cooldown starts only if something was held, so calling this while idle costs nothing.
        // wrap and the coiled action are reset either way. A coil that runs its full time also
        // ends here, so every coil is followed by WRAP_COOLDOWN ticks.
        if (preyId() >= 0) {
            field_70180_af.func_75692_b(DW_PREY, Integer.valueOf(-1));
            this.cooldown = WRAP_COOLDOWN;
        }
        this.wrap = 0;
        if (mobAction() == 19) setMobAction(0);
    }

    /** @return the coiled entity, or null. */
    private Entity prey() {
        int id = preyId();
        // An id that no longer resolves gives null, which coilTick treats as a snap.
        return id < 0 ? null : field_70170_p.func_73045_a(id);
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        // All state below is server-side. Clients see only the prey id, through the watched slot.
        if (field_70170_p.field_72995_K) return;

        // Counts down on every server tick, even while stunned or coiled.
        if (this.cooldown > 0) this.cooldown--;

        // Stunned (shorted): hold still, spark, clear the action when spent.
        if (stun > 0) {
            stun--;
            field_70159_w = 0;
            field_70179_y = 0;
            // stun is decremented first, so from STUN_TICKS = 60 the sparks fall on 50, 40, 30,
            // 20, 10 and 0: six bursts.
            if (stun % 10 == 0 && field_70170_p instanceof WorldServer) {
                ((WorldServer) field_70170_p).func_147487_a("fireworksSpark", field_70165_t, field_70163_u + 0.3D,
                        field_70161_v, 3, 0.3D, 0.1D, 0.3D, 0.05D);
            }
            // Only the shorted action (20) is cleared. Water is not checked on this tick, so a
            // leech that is still wet is shorted again on the next one; in water it takes
            // SHORT_DAMAGE every 61 ticks.
            if (stun == 0 && mobAction() == 20) setMobAction(0);
        } else if (func_70026_G()) {
            // Getting wet shorts it, even mid-coil.
            shortCircuit(DamageSource.field_76377_j);
        }

        // Drain the held prey.
        if (wrap > 0) coilTick();
    }

    /**
     * One tick of the coil. Snaps it if the prey is gone, invulnerable, too far, or the
     * wrap has run out.
     */
    private void coilTick() {
        Entity entity = prey();
        EntityLivingBase target = entity instanceof EntityLivingBase ? (EntityLivingBase) entity : null;
        // Order matters: --wrap comes last, so the countdown only advances on a tick where every
        // other check passed. Distance is compared squared, so LET_GO of 4 blocks is checked as
        // 16.
        if (target == null || !target.func_70089_S() || target.field_70170_p != field_70170_p
                || func_70068_e(target) > LET_GO * LET_GO
                || (target instanceof EntityPlayer && ((EntityPlayer) target).field_71075_bZ.field_75102_a)
                || --wrap <= 0) {
            uncoil();
            return;
        }

        // Hold it in place (wrapped around the target).
        func_70107_b(target.field_70165_t, target.field_70163_u, target.field_70161_v);
        field_70159_w = 0;
        field_70181_x = 0;
        field_70179_y = 0;

        // Drink once a second.
        int age = WRAP_TICKS - wrap;
        // wrap is decremented before this runs, so a full coil is held for ages 1..99. Drinking
        // when age % 20 == 1 gives beats at 1, 21, 41, 61 and 81: five per coil, the first on the
        // very first held tick.
        if (age % 20 == 1) {
            drink(target);
        }
    }

    /**
     * One beat of siphoning: discharge {@link #DRAIN} of each silicon armor piece's
     * capacity (at least 1). If the victim wears no silicon armor, the leech bites for
     * {@link #BITE} instead.
     */
    private void drink(EntityLivingBase target) {
        boolean drained = false;
        if (target instanceof EntityPlayer) {
            EntityPlayer p = (EntityPlayer) target;
            // Visits armor slots 3 down to 0. Any silicon piece counts as drained, whatever charge
            // it has left. Non-players are never drained and are always bitten.
            for (int i = 0; i < 4; i++) {
                ItemStack s = p.field_71071_by.field_70460_b[3 - i];
                if (s == null || !(s.func_77973_b() instanceof ItemArmorSC)) continue;
                // The cast truncates before the floor of 1 applies. Capacity 250 gives 2.5, so 2;
                // capacity 50 gives 0.5, so 1. Every silicon piece worn loses charge on each beat.
                int take = (int) Math.max(1L, (long) (ItemArmorSC.capacityOf(s) * DRAIN));
                ItemArmorSC.discharge(s, take);
                drained = true;
            }
        }

        if (drained) {
            if (field_70170_p instanceof WorldServer) {
                ((WorldServer) field_70170_p).func_147487_a("reddust", target.field_70165_t, target.field_70163_u + 0.4D,
                        target.field_70161_v, 0, 0.3D, 0.85D, 1.0D, 1.0D);
                ((WorldServer) field_70170_p).func_147487_a("fireworksSpark", target.field_70165_t,
                        target.field_70163_u + 0.3D, target.field_70161_v, 2, 0.3D, 0.1D, 0.3D, 0.02D);
            }
            SoundsSC.play(field_70170_p, target.field_70165_t, target.field_70163_u, target.field_70161_v,
                    "field.zap", 0.4F, 1.8F);
        } else {
            // Nothing to siphon — it just gnaws. Zero invuln so each beat lands.
            target.field_70172_ad = 0;
            MobCombatSC.melee(this, target, BITE);
        }
    }

    // ---------- crawl / stick ----------

    /** Cannot be pushed while coiled. */
    @Override
    public boolean func_70104_M() {
        return !coiled() && super.func_70104_M();
    }

    /** No collision push while coiled. */
    @Override
    protected void func_82167_n(Entity entity) {
        if (!coiled()) super.func_82167_n(entity);
    }

    /** It holds fast to what it's wrapped around — no knockback while coiled. */
    @Override
    public void func_70653_a(Entity attacker, float knockback, double dx, double dz) {
        if (!coiled()) super.func_70653_a(attacker, knockback, dx, dz);
    }

    /** While stunned or wrapped it stays put; otherwise it hunts normally. */
    @Override
    protected void func_70619_bc() {
        // Stunned or coiled, the server-side update is skipped entirely.
        if (stunned() || coiled()) return;
        super.func_70619_bc();
    }

    @Override
    public void func_70612_e(float strafe, float forward) {
        // While coiled, the server skips this call entirely; clients still run it.
        if (coiled() && !field_70170_p.field_72995_K) return;
        super.func_70612_e(strafe, forward);
    }

    /** Its strike is the latch (see {@link EntityAILeechCoilSC}), not a vanilla bite. */
    @Override
    public boolean func_70652_k(Entity target) {
        // Always false. The only bite is the one in drink, through MobCombatSC.melee.
        return false;
    }

    // ---------- counterplay ----------

    /**
     * Shorts it: snaps the coil, stuns it, and deals {@link #SHORT_DAMAGE} to it from
     * {@code source}.
     *
     * @return whether the short circuit took (not while already stunned or dead).
     */
    public boolean shortCircuit(DamageSource source) {
        // Does nothing and returns false while already stunned, so a bucket used during the stun
        // is not emptied.
        if (field_70170_p.field_72995_K || stun > 0 || !func_70089_S()) return false;
        // Snapping the coil here also starts WRAP_COOLDOWN, which runs down alongside the 60-tick
        // stun.
        uncoil();
        this.stun = STUN_TICKS;
        setMobAction(20); // shorted
        func_70661_as().func_75499_g();

        if (field_70170_p instanceof WorldServer) {
            ((WorldServer) field_70170_p).func_147487_a("fireworksSpark", field_70165_t, field_70163_u + 0.3D,
                    field_70161_v, 16, 0.4D, 0.2D, 0.4D, 0.1D);
            ((WorldServer) field_70170_p).func_147487_a("smoke", field_70165_t, field_70163_u + 0.3D, field_70161_v,
                    6, 0.3D, 0.1D, 0.3D, 0.02D);
        }
        SoundsSC.play(field_70170_p, field_70165_t, field_70163_u, field_70161_v, "power.off", 0.9F, 1.2F);
        func_85030_a("random.fizz", 0.8F, 1.0F);

        // Shorting costs it a chunk of HP.
        this.field_70172_ad = 0;
        // 10 against 30 base HP: a third of a full leech per short.
        func_70097_a(source, SHORT_DAMAGE);
        return true;
    }

    /** A water bucket shorts it; the bucket is emptied unless in creative. */
    @Override
    protected boolean func_70085_c(EntityPlayer player) {
        ItemStack held = player.func_71045_bC();
        if (held != null && held.func_77973_b() == Items.field_151131_as) {
            // The bucket is swapped only when the short actually took and the player is not in
            // creative.
            if (!field_70170_p.field_72995_K && shortCircuit(DamageSource.func_76365_a(player))
                    && !player.field_71075_bZ.field_75098_d) {
                player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c,
                        new ItemStack(Items.field_151133_ar));
            }
            // A water bucket always consumes the interaction, even on the client or when the short
            // did not take.
            return true;
        }
        return super.func_70085_c(player);
    }

    /**
     * An EMP in any mode but POINT detonates it — uncoils, discharges around it, and kills it.
     */
    @Override
    public boolean empStruck(Entity shooter, EmpMode mode, double hitX, double hitY, double hitZ) {
        // Refuses on the client and once dead, so a burst cannot run twice.
        if (field_70170_p.field_72995_K || field_70128_L || func_110143_aJ() <= 0.0F) return false;
        // A null mode is treated like POINT: no burst.
        if (mode == null || mode == EmpMode.POINT) return false;
        burst(shooter);
        return true;
    }

    /** The leech bursts: uncoil, AoE discharge around it, then it dies of the blast. */
    private void burst(Entity shooter) {
        uncoil();
        double r = BURST_RADIUS;
        List<?> near = field_70170_p.func_72872_a(EntityLivingBase.class,
                AxisAlignedBB.func_72330_a(field_70165_t - r, field_70163_u - r, field_70161_v - r,
                        field_70165_t + r, field_70163_u + r, field_70161_v + r));
        for (Object o : near) {
            EntityLivingBase e = (EntityLivingBase) o;
            // Skips itself and anything already dead.
            if (e == this || !e.func_70089_S()) continue;
            // The box query covers a cube; this trims it to a sphere of radius 3 (distance squared
            // 9).
            if (e.func_70068_e(this) > r * r) continue;
            e.func_70097_a(BreakdownDamageSC.of(this), BURST_DAMAGE);
        }

        if (field_70170_p instanceof WorldServer) {
            ((WorldServer) field_70170_p).func_147487_a("fireworksSpark", field_70165_t, field_70163_u + 0.3D,
                    field_70161_v, 40, 1.0D, 0.5D, 1.0D, 0.25D);
            ((WorldServer) field_70170_p).func_147487_a("largeexplode", field_70165_t, field_70163_u + 0.3D,
                    field_70161_v, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
        SoundsSC.play(field_70170_p, field_70165_t, field_70163_u, field_70161_v, "field.zap", 1.5F, 0.6F);
        func_85030_a("random.explode", 0.6F, 1.6F);

        // Then it's gone — kill it off the back of the blast.
        DamageSource src = shooter instanceof EntityPlayer
                ? DamageSource.func_76365_a((EntityPlayer) shooter)
                : shooter instanceof EntityLivingBase
                ? DamageSource.func_76358_a((EntityLivingBase) shooter)
                : DamageSource.field_76377_j;
        // The kill is credited to a shooting player or mob when there is one, otherwise to a
        // generic source.
        this.field_70172_ad = 0;
        // The hit exceeds the health it has left by 100.
        func_70097_a(src, this.func_110143_aJ() + 100.0F);
        if (func_70089_S()) { // in case the hit did not take
            func_70606_j(0.0F);
            func_70645_a(src);
        }
    }

    // ---------- drops: tech, not meat ----------

    /**
     * A dying leech leaves tech — a power cell on {@link #CELL_CHANCE} and some crushed copper.
     */
    @Override
    public void factionLoot(List<ItemStack> out, Random rand) {
        // nextFloat is drawn on every call, before the null check; 0.40 means a 40% chance.
        if (rand.nextFloat() < CELL_CHANCE && ModItems.battery != null) {
            out.add(new ItemStack(ModItems.battery, 1, CELL_META));
        }

        ItemStack copper = ModItems.crushedOre == null ? null
                : ModItems.crushedOre.stackOf(Material.COPPER);
        if (copper != null) {
            // nextInt(3) gives 0..2, so 1..3 copper.
            copper.field_77994_a = COPPER_MIN + rand.nextInt(COPPER_MAX - COPPER_MIN + 1);
            out.add(copper);
        }
    }

    // ---------- persistence ----------

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        // wrap and the prey id are not saved, so a leech saved mid-coil reloads uncoiled. It gets
        // at least a full WRAP_COOLDOWN, as if it had let go.
        tag.func_74768_a(NBT_COOLDOWN, Math.max(cooldown, wrap > 0 ? WRAP_COOLDOWN : 0));
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        this.cooldown = tag.func_74762_e(NBT_COOLDOWN);
    }

    // ---------- sounds (reuse vanilla silverfish) ----------

    @Override
    protected String func_70639_aQ() {
        return "mob.silverfish.say";
    }

    @Override
    protected String func_70621_aR() {
        return "mob.silverfish.hit";
    }

    @Override
    protected String func_70673_aS() {
        return "mob.silverfish.kill";
    }

    @Override
    protected float func_70647_i() {
        // 0.6 plus the difference of two [0,1) draws times 0.1: pitch falls in about 0.5..0.7.
        return 0.6F + (this.field_70146_Z.nextFloat() - this.field_70146_Z.nextFloat()) * 0.1F;
    }

    @Override
    protected void func_145780_a(int x, int y, int z, Block block) {
        func_85030_a("mob.silverfish.step", 0.2F, 0.7F);
    }
}
