/*
 * Defines a Class C singular renegade mob whose tasks rank fleeing above blinking and striking,
 * with vanilla melee, wandering and looking below them. On the server, the living update watches
 * health. Falling below a quarter of max health sets a flee flag stored as a synced data-watcher
 * byte. While the flag is set, recover() runs once every twenty ticks (staggered by entity id) and
 * heals and recharges armor reserve until both reach 60 percent, then clears the flag. The flag is
 * saved to NBT, blocks new targets while set, and picks which client particles are drawn, together
 * with the mob action number. Spawn gives it a lit singular blade and a helium-backed reserve, and
 * a point-mode EMP hit breaks off its strike.
 */
package com.sc.mob;

import com.sc.emp.EmpMode;
import com.sc.emp.EmpSC;
import com.sc.mob.ai.EntityAIEclipseBlinkSC;
import com.sc.mob.ai.EntityAIEclipseFleeSC;
import com.sc.mob.ai.EntityAIEclipseStrikeSC;
import com.sc.mob.ai.EntityAIEclipseTargetSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.util.BladeType;
import com.sc.util.SingularScheme;

import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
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
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

/**
 * THE ECLIPSE - a Class C singular renegade. It blinks in, strikes with its
 * blade (see {@link EntityAIEclipseStrikeSC}), and when badly hurt breaks off
 * to flee, healing and recharging while no player is near before it returns.
 *
 * {@code alwaysElite}; sightings and its death are reported to {@link SpawnDirectorSC}.
 */
public class EntityEclipseSC extends EntityArmoredMobSC implements IFactionLootSC {

    public static final String NAME = "eclipse";

    public static final double HP = 140.0D;
    public static final double SPEED = 0.3D;
    public static final double FOLLOW = 32.0D;
    public static final int LEVEL = 5;
    public static final SingularScheme SCHEME = SingularScheme.C;
    /** Damage range the spawn reserve is sized for. */
    public static final float RESERVE_DAMAGE_MIN = 200f;
    public static final float RESERVE_DAMAGE_MAX = 250f;
    /**
     * Fixed melee damage used by func_70652_k whenever MobCombatSC.blade finds a blade;
     * damageMul() scales it after that.
     */
    public static final int BLADE_DAMAGE = 13;
    public static final int HEAVY_BLOW = 8;
    public static final int HEAVY_WINDUP = 20;
    public static final int HEAVY_COOLDOWN = 100;
    public static final double STRIKE_REACH = 3.0D;
    public static final double STRIKE_HALF_ANGLE = 60.0D;

    // ---- target acquisition ------------------------------------------------
    public static final double HUNT_RANGE = 32.0D;
    public static final int RETARGET_TICKS = 60;

    // ---- blink -------------------------------------------------------------
    public static final double BLINK_DISTANCE = 8.0D;
    public static final int BLINK_MIN = 100;   // 5-10s
    public static final int BLINK_MAX = 200;
    public static final int BLINK_CUE_TICKS = 10;

    // ---- fleeing -----------------------------------------------------------
    public static final float FLEE_BELOW = 0.25F;   // flee at <25% hp
    public static final float RECHARGE_TO = 0.6F;   // re-engage once hp and reserve reach 60%
    /**
     * recover() runs once per 20 ticks, so each call heals one point. RECHARGE is the most reserve
     * one call adds; the call adds less when 60 percent is closer than that.
     */
    public static final float HEAL_PER_SECOND = 1.0F;
    public static final float RECHARGE = 4.0F;
    /**
     * Any player within this many blocks makes recover() return at once, which pauses healing,
     * recharging and the end of the flight.
     */
    public static final double FLEE_DISTANCE = 24.0D;
    public static final double FLEE_SPEED = 1.4D;

    // ---- drops -------------------------------------------------------------
    public static final int SCRAP_MIN = 2;
    public static final int SCRAP_MAX = 3;
    /** Base chance of a relic crumb drop. */
    public static final float CRUMB_CHANCE = 0.3F;
    public static final int XP = 80;

    // ---- chatter -----------------------------------------------------------
    public static final double MUFFLE_RADIUS = 16.0D;
    public static final float HUSH_VOLUME = 0.4F;

    // ---- datawatcher -------------------------------------------------------
    public static final int DW_FLEE = 26;

    // ---- NBT ---------------------------------------------------------------
    public static final String NBT_FLEE = "scFlee";

    /**
     * Kept so empHit can call breakOff on the same task instance that is registered at priority 3.
     */
    private final EntityAIEclipseStrikeSC strike;

    public EntityEclipseSC(World world) {
        super(world);
        func_70105_a(0.7F, 2.0F);
        field_70728_aV = XP;
        this.func_70661_as().func_75495_e(true);

        strike = new EntityAIEclipseStrikeSC(this);

        // Survival above all: a broken Eclipse runs before it fights.
        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        // Vanilla task arbitration favours lower priority numbers, so the flee task at 1 outranks
        // blink, strike and the collide attack.
        this.field_70714_bg.func_75776_a(1, new EntityAIEclipseFleeSC(this));
        this.field_70714_bg.func_75776_a(2, new EntityAIEclipseBlinkSC(this));
        this.field_70714_bg.func_75776_a(3, strike);
        this.field_70714_bg.func_75776_a(4, new EntityAIAttackOnCollide(this, 1.1D, false));
        this.field_70714_bg.func_75776_a(6, new EntityAIWander(this, 0.7D));
        this.field_70714_bg.func_75776_a(7, new EntityAIWatchClosest(this, EntityPlayer.class, 12.0F));
        this.field_70714_bg.func_75776_a(8, new EntityAILookIdle(this));

        // The custom target task runs ahead of the revenge task at priority 2.
        this.field_70715_bh.func_75776_a(1, new EntityAIEclipseTargetSC(this));
        this.field_70715_bh.func_75776_a(2, new EntityAIHurtByTarget(this, false));
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // Registers the flee byte as 0 so fleeing() can read it before any flag is set. The data
        // watcher rejects an index already taken, so DW_FLEE must differ from those the
        // superclasses add.
        this.field_70180_af.func_75682_a(DW_FLEE, (byte) 0);
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(FOLLOW);
        // Written as a literal, but equal to BLADE_DAMAGE.
        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(13.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(0.7D);
    }

    protected boolean func_70650_aV() {
        return true;
    }

    @Override
    public String faction() {
        return "renegades";
    }

    @Override
    protected boolean alwaysElite() {
        return true;
    }

    @Override
    protected boolean func_70692_ba() {
        return false;
    }

    @Override
    public boolean func_70652_k(Entity target) {
        // Fixed at 13 with a blade; without one, the damage comes from MobCombatSC.meleeDamage
        // using the mob's own random. For example, if damageMul() returned 1.5, a blade hit would
        // deal 13 × 1.5 = 19.5.
        float damage = MobCombatSC.blade(this) != null
                ? BLADE_DAMAGE
                : MobCombatSC.meleeDamage(null, 3, field_70146_Z);
        return MobCombatSC.melee(this, target, damage * damageMul());
    }

    @Override
    public IEntityLivingData func_110161_a(IEntityLivingData data) {
        data = super.func_110161_a(data);
        // Equipment and reserve are set only on the server. Helium is on, emergency is off, and
        // the reserve is sized for 200 to 250 damage.
        if (!field_70170_p.field_72995_K) {
            MobCombatSC.dressSingular(this, LEVEL, SCHEME);
            func_70062_b(0, MobCombatSC.litBlade(BladeType.SINGULAR));
            MobArmorSC a = mobArmor();
            a.helium = true;
            a.emergency = false;
            a.spawnReserveForDamage(RESERVE_DAMAGE_MIN, RESERVE_DAMAGE_MAX);
        }
        return data;
    }

    @Override
    public EmpSC.HitResult empHit(Entity attacker, EmpMode mode, boolean enhanced, int[] hits) {
        EmpSC.HitResult r = super.empHit(attacker, mode, enhanced, hits);
        // super runs first, so the EMP result is computed as usual. Only a point-mode hit then
        // aborts the strike; other modes leave it running.
        if (mode == EmpMode.POINT) strike.breakOff();
        return r;
    }

    // ---- fleeing state -----------------------------------------------------

    public boolean fleeing() {
        // Any nonzero byte counts as fleeing.
        return this.field_70180_af.func_75683_a(DW_FLEE) != 0;
    }

    /**
     * Sets the synced flee flag. Entering flight drops the target, shows the
     * blink action and screams; leaving it clears the blink action.
     */
    private void setFleeing(boolean flee) {
        // The flag is written before the target is cleared; the override would let a null target
        // through either way.
        this.field_70180_af.func_75692_b(DW_FLEE, (byte) (flee ? 1 : 0));
        if (flee) {
            super.func_70624_b(null);
            setMobAction(14);
            this.func_85030_a("mob.endermen.scream", 0.8F, 0.5F);
        } else if (mobAction() == 14) {
            setMobAction(0);
        }
    }

    @Override
    public void func_70624_b(EntityLivingBase target) {
        // A fleeing Eclipse takes no new target on the server.
        if (target != null && field_70170_p != null && !field_70170_p.field_72995_K && fleeing()) return;
        super.func_70624_b(target);
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (field_70170_p.field_72995_K) {
            clientFx();
            return;
        }
        // A dead mob on the server skips the flee logic and sighting reports.
        if (!func_70089_S()) return;

        boolean flee = fleeing();
        // With 140 max health, flight starts once health drops below 35.
        if (!flee && this.func_110143_aJ() < this.func_110138_aP() * FLEE_BELOW) {
            setFleeing(true);
        } else if (flee && (field_70173_aa + this.func_145782_y()) % 20 == 0) {
            recover();
        }

        // A sighting is reported every 100 ticks whether or not the mob is fleeing.
        if ((field_70173_aa + this.func_145782_y()) % 100 == 0) {
            SpawnDirectorSC.rareSeen(this);
        }
    }

    /**
     * Once-a-second recovery while fleeing, only while no player is within
     * FLEE_DISTANCE. The flight ends once health and reserve reach RECHARGE_TO.
     */
    private void recover() {
        // Keep the flight action shown while it is fleeing.
        if (mobAction() == 0) setMobAction(14);

        // Returning here also skips the exit check, so the flight cannot end while a player is
        // close.
        if (this.field_70170_p.func_72856_b(this, FLEE_DISTANCE) != null) return;

        MobArmorSC a = mobArmor();
        // Healing happens only below 60 percent. With 140 max health the threshold is 84, so
        // climbing from 35 takes 49 calls, about 49 seconds with no player near.
        if (this.func_110143_aJ() < this.func_110138_aP() * RECHARGE_TO) this.func_70691_i(HEAL_PER_SECOND);
        if (a.reserve < a.reserveMax * RECHARGE_TO) {
            // The min keeps the reserve from passing the 60 percent mark. For example, with
            // reserveMax 100 and reserve 58, the call adds min(4, 2) = 2.
            a.recharge(Math.min(RECHARGE, a.reserveMax * RECHARGE_TO - a.reserve));
        }
        // The 0.001 slack lets float rounding in recharge still count as reaching the mark.
        if (this.func_110143_aJ() >= this.func_110138_aP() * RECHARGE_TO
                && a.reserve >= a.reserveMax * RECHARGE_TO - 0.001F) {
            setFleeing(false);
        }
    }

    // ---- death -------------------------------------------------------------

    @Override
    public void func_70645_a(DamageSource source) {
        super.func_70645_a(source);
        // Reports the death only on the server, and only when field_70729_aU is set after
        // super.func_70645_a has run.
        if (!field_70170_p.field_72995_K && field_70729_aU) SpawnDirectorSC.rareDied(this);
    }

    @Override
    public void factionLoot(List<ItemStack> drops, Random rand) {
        // nextInt(2) yields 0 or 1, so 2 or 3 scrap. A null stack from MobItemsSC.loot is skipped.
        ItemStack scrap = MobItemsSC.loot(ItemCombatLootSC.LootKind.SINGULAR_SCRAP, SCRAP_MIN + rand.nextInt(SCRAP_MAX - SCRAP_MIN + 1));
        if (scrap != null) drops.add(scrap);
        // MobDropsSC.crumbChance turns the base 0.3 into the actual roll threshold.
        if (rand.nextFloat() < MobDropsSC.crumbChance(this, CRUMB_CHANCE)) {
            ItemStack crumb = RelicItemsSC.relic(2, 1);
            if (crumb != null) drops.add(crumb);
        }
    }

    // ---- NBT ---------------------------------------------------------------

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        tag.func_74757_a(NBT_FLEE, fleeing());
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        // Writes the watcher directly instead of calling setFleeing, so loading a fleeing mob
        // neither screams nor clears its target.
        this.field_70180_af.func_75692_b(DW_FLEE, (byte) (tag.func_74767_n(NBT_FLEE) ? 1 : 0));
    }

    // ---- client effects ----------------------------------------------------

    private void clientFx() {
        // No particles are drawn while the death counter is running.
        if (field_70725_aQ > 0) return;
        int act = mobAction();
        // Action 13 draws a phase shimmer and action 2 draws wind-up sparks. Any other action
        // falls through to the flee or idle effects below.
        if (act == 13) {
            // The phase shimmer.
            for (int i = 0; i < 3; i++) {
                field_70170_p.func_72869_a("portal",
                        field_70165_t + (field_70146_Z.nextDouble() - 0.5D) * field_70130_N,
                        field_70163_u + field_70146_Z.nextDouble() * field_70131_O,
                        field_70161_v + (field_70146_Z.nextDouble() - 0.5D) * field_70130_N,
                        (field_70146_Z.nextDouble() - 0.5D) * 2.0D, -field_70146_Z.nextDouble(),
                        (field_70146_Z.nextDouble() - 0.5D) * 2.0D);
            }
        } else if (act == 2) {
            // Wind-up sparks gathering at the blade.
            field_70170_p.func_72869_a("reddust",
                    field_70165_t + (field_70146_Z.nextDouble() - 0.5D) * 0.8D,
                    field_70163_u + 1.4D + field_70146_Z.nextDouble() * 0.9D,
                    field_70161_v + (field_70146_Z.nextDouble() - 0.5D) * 0.8D,
                    1.0D, 0.15D, 0.25D);
        }
        // Uses the raw tick count: smoke every 2 ticks while fleeing, otherwise haze every 6
        // ticks.
        if (fleeing()) {
            // Broken: a smoke trail.
            if (field_70173_aa % 2 == 0) field_70170_p.func_72869_a("largesmoke", field_70165_t, field_70163_u + 0.8D, field_70161_v, 0.0D, 0.02D, 0.0D);
        } else if (field_70173_aa % 6 == 0) {
            // Idle red haze.
            field_70170_p.func_72869_a("reddust",
                    field_70165_t + (field_70146_Z.nextDouble() - 0.5D) * 1.2D,
                    field_70163_u + field_70146_Z.nextDouble() * field_70131_O,
                    field_70161_v + (field_70146_Z.nextDouble() - 0.5D) * 1.2D,
                    0.6D, 0.02D, 0.06D);
        }
    }

    // ---- vanilla passthroughs ----------------------------------------------

    protected String func_70639_aQ() { return "mob.endermen.idle"; }

    protected String func_70621_aR() { return "mob.irongolem.hit"; }

    protected String func_70673_aS() { return "mob.wither.death"; }

    protected float func_70599_aP() { return 0.7F; }

    /**
     * Pitch stays within 0.4 ± 0.05.
     */
    protected float func_70647_i() { return 0.4F + (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.05F; }

    protected void func_145780_a(int x, int y, int z, Block block) {
        this.func_85030_a("mob.irongolem.walk", 0.4F, 0.9F);
    }
}
