/*
 * Defines an armoured hostile mob that, on its first spawn on the server, is dressed in a quantum
 * suit, given either a lit blade or a plasma rifle, and set up with a helium or emergency reserve.
 * Its behaviour comes from prioritised AI tasks, with a recharge task named for traces and a dash
 * task ranked above the rifle and collision melee, and its own target task ranked ahead of
 * retaliation. The synced mob-action byte from the base class links both sides. On the server,
 * damage taken from behind while the action is 7 is raised, judged against the stored dash yaw. On
 * the client, action 3 draws a red dust trail and action 7 puffs smoke from the back.
 */
package com.sc.mob;

import com.sc.mob.ai.EntityAIRechargeAtTraceSC;
import com.sc.mob.ai.EntityAITrooperDashSC;
import com.sc.mob.ai.EntityAITrooperRifleSC;
import com.sc.mob.ai.EntityAITrooperTargetSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.WeaponType;

import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackOnCollide;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Substrate Trooper — line infantry in quantum armour, armed with either a
 * quantum blade or a plasma rifle.
 *
 * Signature move: the dash ({@link EntityAITrooperDashSC}). Hits from behind
 * while dashing deal {@link #BACKSTAB_MUL} times the damage.
 */
public class EntityTrooperSC extends EntityArmoredMobSC implements IFactionLootSC {
    public static final String NAME = "trooper";

    public static final double HP = 40;
    public static final double SPEED = 0.28;
    public static final double FOLLOW = 32;
    public static final int PIECES = 4, GLOW = 1;
    public static final float RESERVE_DAMAGE_MIN = 40.0F, RESERVE_DAMAGE_MAX = 70.0F, FAULTY_CHANCE = 0.5F;
    public static final float BLADE_CHANCE = 0.5F;
    /** Aim-lock ticks to first shot (~1.5 s). */
    public static final int AIM_TICKS = 30;
    /** Gap between shots, in ticks. */
    public static final int SHOT_EVERY_MIN = 40, SHOT_EVERY_MAX = 60;
    public static final int RIFLE_RANGE = 16;
    public static final int RIFLE_COLOR = 0xFF3030; // red
    public static final int DASH_CUE_TICKS = 10, RECOVER_TICKS = 30, DASH_COOLDOWN = 100;
    public static final int DASH_FROM = 4, DASH_TO = 8, DASH_LENGTH = 6;
    /** Damage multiplier for hits from behind during a dash. */
    public static final float BACKSTAB_MUL = 1.5F;
    /** Retarget cadence (ticks). */
    public static final int RETARGET_TICKS = 40;
    /**
     * Reads the blade table by enum ordinal, so reordering the BladeType constants silently
     * changes this value.
     */
    public static final int BLADE_DAMAGE = MobCombatSC.BLADE[BladeType.QUANTUM.ordinal()];
    public static final int RIFLE_DAMAGE = MobCombatSC.beamDamage(WeaponType.PLASMA_RIFLE);
    public static final int FIST_MIN = 3, FIST_MAX = 4; // unarmed melee
    public static final float SCRAP_CHANCE = 0.5F;
    /**
     * Both bounds read index 4 of the spawn-rule arrays, so they must stay paired with the same
     * entry.
     */
    public static final int GROUP_MIN = SpawnRulesSC.GROUP_MIN[4],
            GROUP_MAX = SpawnRulesSC.GROUP_MAX[4];
    public static final int XP = 10;

    /** Yaw the current dash was taken along. */
    private float dashYaw;

    public EntityTrooperSC(World world) {
        super(world);
        this.func_70105_a(0.6F, 1.8F);
        this.field_70728_aV = XP;
        this.func_70661_as().func_75495_e(true);

        // Lower numbers take precedence in the task list, so swimming and the recharge task can
        // pre-empt the dash, rifle and melee tasks when their mutex bits clash.
        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        this.field_70714_bg.func_75776_a(1, new EntityAIRechargeAtTraceSC(this, 1.3));
        this.field_70714_bg.func_75776_a(2, new EntityAITrooperDashSC(this));
        this.field_70714_bg.func_75776_a(3, new EntityAITrooperRifleSC(this, 1.0));
        this.field_70714_bg.func_75776_a(4, new EntityAIAttackOnCollide(this, 1.0D, false));
        this.field_70714_bg.func_75776_a(5, new EntityAIWander(this, 0.8D));
        this.field_70714_bg.func_75776_a(6, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0F));
        this.field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));
        this.field_70715_bh.func_75776_a(1, new EntityAITrooperTargetSC(this));
        // The true flag makes retaliation also alert nearby mobs of the same class to the
        // attacker.
        this.field_70715_bh.func_75776_a(2, new EntityAIHurtByTarget(this, true));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(FOLLOW);
        // The attack attribute is set to the blade value even for rifle carriers; func_70652_k
        // computes its own damage and does not read this attribute.
        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(BLADE_DAMAGE);
    }

    /** Use the task-based AI. */
    @Override
    protected boolean func_70650_aV() {
        return true;
    }

    /**
     * Melee strike: damage from the held item (or the unarmed minimum
     * {@link #FIST_MIN}), scaled by {@link #damageMul()} and applied through
     * {@link MobCombatSC#melee}.
     */
    @Override
    public boolean func_70652_k(Entity target) {
        // The held item decides the base damage, and FIST_MIN is the fallback when nothing usable
        // is held; the result is then multiplied by damageMul before MobCombatSC.melee applies it.
        return MobCombatSC.melee(this, target,
                MobCombatSC.meleeDamage(this.func_70694_bm(), FIST_MIN, this.field_70146_Z)
                        * damageMul());
    }

    @Override
    public IEntityLivingData func_110161_a(IEntityLivingData data) {
        data = super.func_110161_a(data);
        // Equipment and reserve are server state only; the client skips this branch and relies on
        // synced equipment.
        if (!this.field_70170_p.field_72995_K) {
            MobCombatSC.dress(this, ArmorSuit.QUANTUM, PIECES, GLOW, this.field_70146_Z);
            this.func_70062_b(0, this.field_70146_Z.nextFloat() < BLADE_CHANCE
                    ? MobCombatSC.litBlade(BladeType.QUANTUM)
                    : MobCombatSC.gunStack(WeaponType.PLASMA_RIFLE));
            // Reserve: either helium or, when faulty, the emergency charge.
            MobArmorSC am = mobArmor();
            // A single roll picks the reserve, so exactly one of helium and emergency ends up
            // true; for example, a roll of 0.3 is below 0.5 and gives the emergency charge.
            boolean emergency = this.field_70146_Z.nextFloat() < FAULTY_CHANCE;
            am.helium = !emergency;
            am.emergency = emergency;
            am.spawnReserveForDamage(RESERVE_DAMAGE_MIN, RESERVE_DAMAGE_MAX);
        }
        return data;
    }

    /** 50%: one quantum scrap. */
    @Override
    public void factionLoot(List<ItemStack> loot, Random rng) {
        // At most one item is added, and a null result from the loot helper is skipped rather than
        // added to the list.
        if (rng.nextFloat() < SCRAP_CHANCE) {
            ItemStack scrap = MobItemsSC.loot(
                    ItemCombatLootSC.LootKind.QUANTUM_SCRAP, 1);
            if (scrap != null) loot.add(scrap);
        }
    }

    public void setDashYaw(float yaw) { this.dashYaw = yaw; }
    public float dashYaw() { return this.dashYaw; }

    /** Hits from behind during a dash deal {@link #BACKSTAB_MUL} times the damage. */
    @Override
    public boolean func_70097_a(DamageSource src, float amount) {
        // The bonus needs server side, positive damage, mob action 7, and an attacker (the entity
        // credited by the source, such as an arrow's shooter) that is behind relative to dashYaw
        // rather than the current facing; for example, 10 damage becomes 15.
        if (!this.field_70170_p.field_72995_K && amount > 0 && src != null
                && this.mobAction() == 7
                && MobCombatSC.behind(this, src.func_76346_g(), this.dashYaw)) {
            amount *= BACKSTAB_MUL;
            if (this.field_70170_p instanceof WorldServer) {
                ((WorldServer) this.field_70170_p).func_147487_a("crit",
                        this.field_70165_t, this.field_70163_u + this.field_70131_O * 0.6, this.field_70161_v,
                        10, 0.25, 0.3, 0.25, 0.15);
            }
        }
        // Every hit, boosted or not, still goes through the normal armoured-mob damage path.
        return super.func_70097_a(src, amount);
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        // The test is inverted on purpose: the server stops after the base update, and only the
        // client goes on to draw particles.
        if (!this.field_70170_p.field_72995_K) return;
        int action = this.mobAction();
        if (action == 3) {
            double dx = this.field_70165_t - this.field_70169_q, dz = this.field_70161_v - this.field_70166_s;
            // Horizontal movement above 0.5 blocks this tick (squared 0.25) spreads four particles
            // at t = 0, 0.25, 0.5 and 0.75 along the path from the previous position; slower
            // movement gets one particle at a random t.
            int n = dx * dx + dz * dz > 0.25 ? 4 : 1;
            for (int i = 0; i < n; i++) {
                double t = n > 1 ? (double) i / n : this.field_70146_Z.nextDouble();
                // For reddust, the last three arguments act as an RGB colour, giving the red tint
                // of 1.0, 0.12, 0.12.
                this.field_70170_p.func_72869_a("reddust",
                        this.field_70169_q + (this.field_70165_t - this.field_70169_q) * t
                                + (this.field_70146_Z.nextDouble() - 0.5) * 0.5,
                        this.field_70163_u + 0.2 + this.field_70146_Z.nextDouble() * 1.4,
                        this.field_70166_s + (this.field_70161_v - this.field_70166_s) * t
                                + (this.field_70146_Z.nextDouble() - 0.5) * 0.5,
                        1.0, 0.12, 0.12);
            }
        } else if (action == 7 && this.field_70173_aa % 3 == 0) {
            // (bx, bz) is the forward vector of the body yaw, so subtracting 0.45 of it places the
            // smoke behind the torso, and the negated velocity makes it drift further backward.
            double bx = -Math.sin(Math.toRadians(this.field_70761_aq));
            double bz = Math.cos(Math.toRadians(this.field_70761_aq));
            this.field_70170_p.func_72869_a("smoke", this.field_70165_t - bx * 0.45,
                    this.field_70163_u + 1.2, this.field_70161_v - bz * 0.45, -bx * 0.02, 0.04, -bz * 0.02);
        }
    }

    @Override protected String func_70639_aQ() { return "mob.villager.idle"; }
    @Override protected String func_70621_aR() { return "mob.irongolem.hit"; }
    @Override protected String func_70673_aS() { return "mob.villager.death"; }
    /**
     * The difference of two random floats lies in (-1, 1), so the pitch stays between 0.60 and
     * 0.70.
     */
    @Override protected float func_70647_i() { return 0.65F + (this.field_70146_Z.nextFloat() - this.field_70146_Z.nextFloat()) * 0.05F; }
    @Override protected void func_145780_a(int x, int y, int z, Block block) { this.func_85030_a("mob.irongolem.walk", 0.2F, 1.4F); }
}
