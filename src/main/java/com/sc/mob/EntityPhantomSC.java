package com.sc.mob;

import com.sc.emp.EmpMode;
import com.sc.emp.EmpSC;
import com.sc.emp.IEmpReactiveSC;
import com.sc.mob.ai.EntityAIPhantomFlySC;
import com.sc.mob.ai.EntityAIPhantomStrikeSC;
import com.sc.util.SoundsSC;

import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * PHANTOM, an invisible, flying mob that phases through blocks and hunts the
 * nearest player it can hurt.
 *
 * <p>Its tricks:</p>
 * <ul>
 *   <li>its strike ({@link #strike}) deals 3 breakdown damage and, on a player,
 *       a storm hit through {@link EmpSC};</li>
 *   <li>it takes half damage from everything but the void, and none from
 *       suffocation, drowning or falling;</li>
 *   <li>it has no melee attack;</li>
 *   <li>an EMP ({@link #empStruck}) kills it outright.</li>
 * </ul>
 */
public class EntityPhantomSC extends EntitySubstrateMobSC
        implements IEmpReactiveSC, IFactionLootSC {

    // ---- tunables ----
    public static final String NAME = "phantom";
    public static final double HP = 20.0D;
    /**
     * HELMET_TICKS is passed to the storm hit on players; BREAKDOWN is the damage of each strike.
     */
    public static final int HELMET_TICKS = 80, BREAKDOWN = 3;
    public static final int STRIKE_EVERY = 40;
    public static final double REACH = 1.6D;
    public static final float WEAPON_MUL = 0.5f;
    public static final double SENSE = 16.0D;
    public static final int SENSE_EVERY = 10;
    public static final double FLY_SPEED = 0.25D, DRIFT_SPEED = 0.06D;
    public static final int DRIFT_MIN_UP = 1, DRIFT_MAX_UP = 6;
    public static final float THREAD_CHANCE = 0.3f;
    public static final int XP = 8;

    /** Set while an EMP deals its killing blow, so that damage is not halved. */
    private boolean empKill;

    public EntityPhantomSC(World world) {
        super(world);
        func_70105_a(0.6f, 1.6f);
        field_70178_ae = true;
        field_70145_X = true;                 // it phases through blocks
        field_70728_aV = XP;

        field_70714_bg.func_75776_a(1, new EntityAIPhantomStrikeSC(this));
        field_70714_bg.func_75776_a(2, new EntityAIPhantomFlySC(this));
        field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, false));
    }

    @Override protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(SENSE);
        func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(3.0D);
    }

    @Override
    public void func_70636_d() {
        // Set again every tick before the superclass update, so that update always sees it
        // phasing.
        field_70145_X = true;
        super.func_70636_d();
        if (field_70170_p.field_72995_K) {
            return;
        }
        // Without a target it periodically picks the nearest player it can hurt. A
        // target that died, became invulnerable, changed world or went far out of
        // range is dropped.
        EntityLivingBase t = func_70638_az();
        // The entity id staggers the search so phantoms do not all scan on the same tick; each one
        // scans every 10 ticks.
        if (t == null && (field_70173_aa + func_145782_y()) % SENSE_EVERY == 0) {
            EntityPlayer cursed = sense();
            if (cursed != null) {
                func_70624_b(cursed);
            }
        } else if (t != null && field_70173_aa % 20 == 0
                && (!t.func_70089_S()
                    || (t instanceof EntityPlayer && ((EntityPlayer) t).field_71075_bZ.field_75102_a)
                    || t.field_70170_p != field_70170_p
                    || func_70068_e(t) > SENSE * SENSE * 4.0D)) {
            func_70624_b(null);
        }
    }

    /** The nearest living, damageable player within sensing range. */
    private EntityPlayer sense() {
        EntityPlayer best = null;
        // Starts at 256 (16 squared), and the comparison is strict, so a player exactly 16 blocks
        // away is not chosen.
        double bestD = SENSE * SENSE;
        for (Object o : field_70170_p.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            // Uses the same flag as the drop test above, so a player skipped here would also be
            // dropped later.
            if (!p.func_70089_S() || p.field_71075_bZ.field_75102_a) {
                continue;
            }
            double d = func_70068_e(p);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    /** The strike: a storm hit on players, then breakdown damage. (Used by the strike AI.) */
    public boolean strike(EntityLivingBase t) {
        if (t == null || !t.func_70089_S() || field_70170_p.field_72995_K) {
            return false;
        }
        if (t instanceof EntityPlayer) {
            EmpSC.stormHit((EntityPlayer) t, 0, HELMET_TICKS, 1, 0);
        }
        // The sound and particles play whether or not the damage landed; only the return value
        // reports it.
        boolean hit = t.func_70097_a(BreakdownDamageSC.of(this), BREAKDOWN);
        SoundsSC.play(field_70170_p, t.field_70165_t, t.field_70163_u + t.field_70131_O * 0.8D, t.field_70161_v, "field.zap", 0.8f, 1.6f);
        if (field_70170_p instanceof WorldServer) {
            ((WorldServer) field_70170_p).func_147487_a("magicCrit", t.field_70165_t, t.field_70163_u + t.field_70131_O * 0.85D, t.field_70161_v,
                    10, 0.25D, 0.2D, 0.25D, 0.05D);
        }
        return hit;
    }

    @Override public boolean func_70652_k(Entity target) {
        return false; // no melee: it only hurts through its strike
    }

    // ---- its weakness: an EMP kills it outright ----
    @Override public boolean empStruck(Entity shooter, EmpMode mode, double hx, double hy, double hz) {
        if (field_70170_p.field_72995_K || field_70128_L || func_110143_aJ() <= 0.0F || mode == null) {
            return false;
        }
        DamageSource src = shooter instanceof EntityPlayer
                ? DamageSource.func_76365_a((EntityPlayer) shooter)
                : shooter instanceof EntityLivingBase
                    ? DamageSource.func_76358_a((EntityLivingBase) shooter)
                    : DamageSource.field_76377_j;
        if (field_70170_p instanceof WorldServer) {
            ((WorldServer) field_70170_p).func_147487_a("fireworksSpark", field_70165_t, field_70163_u + field_70131_O * 0.5D, field_70161_v,
                    18, 0.25D, 0.4D, 0.25D, 0.08D);
        }
        SoundsSC.play(field_70170_p, field_70165_t, field_70163_u, field_70161_v, "power.off", 1.0f, 1.4f);
        // While set, the damage override skips halving. The finally block clears it even if the
        // damage call throws.
        empKill = true;
        try {
            // Zeroed so that a recent hit cannot absorb this one.
            field_70172_ad = 0;
            // Current health plus 100 is more than it can survive if the hit goes through.
            func_70097_a(src, func_110143_aJ() + 100.0F);
        } finally {
            empKill = false;
        }
        // If the damage was refused anyway, health is forced to 0 and the death routine runs
        // directly.
        if (func_70089_S()) {        // the hit did not kill it: force the death
            func_70606_j(0.0F);
            func_70645_a(src);
        }
        return true;
    }

    @Override public boolean func_70097_a(DamageSource src, float amount) {
        // These three sources are refused outright: no damage, and the call reports no hit.
        if (src == DamageSource.field_76368_d || src == DamageSource.field_76369_e || src == DamageSource.field_76379_h) {
            return false;
        }
        // Half damage from everything except the void and the EMP's killing blow.
        if (!empKill && src != DamageSource.field_76380_i) {
            amount *= WEAPON_MUL;
        }
        return super.func_70097_a(src, amount);
    }

    @Override
    public void factionLoot(List<ItemStack> out, Random rand) {
        if (rand.nextFloat() < THREAD_CHANCE) {
            ItemStack s = MobItemsSC.loot(ItemCombatLootSC.LootKind.INDUCTION_THREAD, 1);
            if (s != null) {
                out.add(s);
            }
        }
    }

    // ---- body physics: drift, don't fall ----
    @Override public boolean func_82150_aj() { return true; }
    public boolean func_70094_T() { return false; }
    public boolean func_70648_aU() { return true; }
    @Override public boolean func_70104_M() { return false; }
    protected boolean func_70041_e_() { return false; }
    public boolean func_145773_az() { return true; }
    /**
     * Player input is ignored. It moves only by its own motion, with no gravity added here, and
     * loses 10% per tick: 0.25 falls to about 0.087 after 10 ticks.
     */
    @Override public void func_70612_e(float strafe, float forward) {
        func_70091_d(field_70159_w, field_70181_x, field_70179_y);
        field_70159_w *= 0.90D;
        field_70181_x *= 0.90D;
        field_70179_y *= 0.90D;
        field_70722_aY = field_70721_aZ;
        field_70721_aZ = 0.0F;
    }
    /**
     * Fall distance is never collected, and fall damage does nothing, so it never takes fall
     * damage.
     */
    protected void func_70064_a(double dy, boolean ground) {}
    @Override protected void func_70069_a(float dist) {}
    /**
     * Knockback is ignored, so hits never push it.
     */
    @Override public void func_70653_a(Entity by, float knockback, double dx, double dz) {}
    @Override protected void func_82167_n(Entity e) {} // it does not shove

    // ---- sound ----
    protected String func_70639_aQ() { return "siliconage:field.zap"; }
    /**
     * Ambient sound interval of 160 ticks.
     */
    public int func_70627_aG() { return 160; }
    protected String func_70621_aR() { return "mob.blaze.hit"; }
    protected String func_70673_aS() { return "random.fizz"; }
    protected float func_70599_aP() { return 0.25f; }
    protected float func_70647_i() { return 1.8f + (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.1f; }
    protected void func_145780_a(int x, int y, int z, Block block) {} // silent steps
    @Override public boolean func_70617_f_() { return false; }
}
