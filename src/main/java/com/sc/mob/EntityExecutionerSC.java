/*
 * Defines an exo-armored elite whose cleave task at priority 2 runs ahead of plain collide melee.
 * It targets whoever hurt it first and otherwise the nearest player. On spawn the server gives it
 * four exo pieces, a lit exo blade and a helium-backed reserve sized for 100 to 140 damage. While
 * alive on the server, padRecharge() can top up the reserve from a stolen camp pad near its feet.
 * On the client the living update draws a dust arc while the mob action reads 2 and a vapor puff
 * otherwise. A point-mode EMP hit calls breakOff on the cleave task.
 */
package com.sc.mob;

import com.sc.emp.EmpMode;
import com.sc.emp.EmpSC;
import com.sc.init.ModItems;
import com.sc.mob.ai.EntityAICleaveSC;
import com.sc.ruin.CampBlocksSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;

import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackOnCollide;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * THE EXECUTIONER - an exo-armored elite with a telegraphed cleave
 * (see {@link EntityAICleaveSC}) that an EMP point hit breaks off.
 *
 * Its armor is helium-backed, and it regains reserve while standing near a
 * camp's stolen power pad.
 */
public class EntityExecutionerSC extends EntityArmoredMobSC implements IFactionLootSC {

    public static final String NAME = "executioner";

    public static final double HP = 70.0D;
    public static final double SPEED = 0.27D;
    public static final double FOLLOW = 32.0D;
    /**
     * PIECES and GLOW are passed straight to MobCombatSC.dress at spawn.
     */
    public static final int PIECES = 4;
    public static final int GLOW = 1;
    /** Damage range the spawn reserve is sized for. */
    public static final float RESERVE_DAMAGE_MIN = 100f;
    public static final float RESERVE_DAMAGE_MAX = 140f;
    public static final int BLADE_DAMAGE = 11;

    // ---- cleave ------------------------------------------------------------
    public static final int CLEAVE_REACH = 3;
    public static final int WINDUP_TICKS = 20;
    public static final int CLEAVE_HALF_ANGLE = 60;
    public static final int CLEAVE_DAMAGE = 6;
    public static final int CLEAVE_COOLDOWN = 100;

    // ---- drops -------------------------------------------------------------
    public static final int SCRAP_MIN = 1;
    public static final int SCRAP_MAX = 2;
    /**
     * The core roll and the helium-cell roll are independent, so one kill can drop both.
     */
    public static final float CORE_CHANCE = 0.15F;
    public static final float HELIUM_CELL_CHANCE = 0.5F;

    // ---- camp recharge -----------------------------------------------------
    public static final int MIN_DIST = 1000;
    public static final int PAD_REACH = 2;         // horizontal search radius for a pad
    public static final int PAD_EVERY = 20;        // ticks between pad checks
    public static final float PAD_UNITS = 1.0F;    // reserve recharged per pad check

    public static final int XP = 25;

    /**
     * Kept so empHit can break off the same cleave instance that is registered at priority 2.
     */
    private final EntityAICleaveSC cleave;

    public EntityExecutionerSC(World world) {
        super(world);
        func_70105_a(0.6F, 1.8F);
        field_70728_aV = XP;
        this.func_70661_as().func_75495_e(true);

        cleave = new EntityAICleaveSC(this);

        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        this.field_70714_bg.func_75776_a(2, cleave);
        this.field_70714_bg.func_75776_a(3, new EntityAIAttackOnCollide(this, 1.0D, false));
        this.field_70714_bg.func_75776_a(5, new EntityAIWander(this, 0.7D));
        this.field_70714_bg.func_75776_a(6, new EntityAIWatchClosest(this, EntityPlayer.class, 10.0F));
        this.field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));

        this.field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, false));
        // A player target is sought only after the revenge task at priority 1.
        this.field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityPlayer.class, 0, true));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(FOLLOW);
        // The attack attribute takes BLADE_DAMAGE (11) directly, unlike the literal used in the
        // Eclipse.
        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(BLADE_DAMAGE);
        this.func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(0.6D);
    }

    protected boolean func_70650_aV() {
        return true;
    }

    @Override
    protected boolean alwaysElite() {
        return true;
    }

    @Override
    public boolean func_70652_k(Entity target) {
        // Fixed 11 with a blade; without one, the value comes from MobCombatSC.meleeDamage. Both
        // paths are then scaled by damageMul().
        float damage = MobCombatSC.blade(this) != null
                ? BLADE_DAMAGE
                : MobCombatSC.meleeDamage(null, 3, field_70146_Z);
        return MobCombatSC.melee(this, target, damage * damageMul());
    }

    @Override
    public IEntityLivingData func_110161_a(IEntityLivingData data) {
        data = super.func_110161_a(data);
        if (!field_70170_p.field_72995_K) {
            // Passes the mob's own random, so what dress chooses can differ between spawns.
            MobCombatSC.dress(this, ArmorSuit.EXO, PIECES, GLOW, field_70146_Z);
            func_70062_b(0, MobCombatSC.litBlade(BladeType.EXO));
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
        // Only point-mode hits interrupt the cleave; super's result is returned unchanged for
        // every mode.
        if (mode == EmpMode.POINT) cleave.breakOff();
        return r;
    }

    // ---- cleave state ------------------------------------------------------

    public boolean windingUp() {
        // True while the mob action is 2; the client uses it to draw the cleave telegraph.
        return mobAction() == 2;
    }

    /**
     * Every PAD_EVERY ticks, recharges reserve if a stolen power pad is near
     * the mob's feet. Off-pad it does nothing.
     */
    private void padRecharge() {
        MobArmorSC a = mobArmor();
        // Exits before the scan when there is no reserve capacity or the reserve is already full.
        if (a.reserveMax <= 0F || a.reserve >= a.reserveMax) return;
        // Adding the entity id staggers pad checks across mobs; each mob still checks once every
        // PAD_EVERY ticks.
        if ((field_70173_aa + this.func_145782_y()) % PAD_EVERY != 0) return;

        int cx = MathHelper.func_76128_c(field_70165_t);
        int cy = MathHelper.func_76128_c(field_70163_u);
        int cz = MathHelper.func_76128_c(field_70161_v);
        // Scans a 5 by 5 area over heights -2 to +1, which is 100 positions. The first pad found
        // recharges once and returns, so nearby pads never stack.
        for (int dx = -PAD_REACH; dx <= PAD_REACH; dx++) {
            for (int dz = -PAD_REACH; dz <= PAD_REACH; dz++) {
                for (int dy = -2; dy <= 1; dy++) {
                    int x = cx + dx, y = cy + dy, z = cz + dz;
                    // Only positions that pass the world's existence check have their block and
                    // metadata tested.
                    if (this.field_70170_p.func_72899_e(x, y, z)
                            && CampBlocksSC.isStolenPad(
                                    this.field_70170_p.func_147439_a(x, y, z),
                                    this.field_70170_p.func_72805_g(x, y, z))) {
                        a.recharge(PAD_UNITS);
                        // The cast reaches the server's particle broadcast; four dust puffs mark
                        // the pad that was used.
                        if (this.field_70170_p instanceof WorldServer) {
                            ((WorldServer) this.field_70170_p).func_147487_a("reddust",
                                    x + 0.5D, y + 1.1D, z + 0.5D, 4, 0.2D, 0.1D, 0.2D, 0.0D);
                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        // The server only recharges, and only while alive, then returns so client effects never
        // run there.
        if (!field_70170_p.field_72995_K) {
            if (func_70089_S()) padRecharge();
            return;
        }

        if (windingUp()) {
            // Telegraph the cleave arc with dust in front of the mob.
            double yaw = Math.toRadians(field_70761_aq);
            for (int i = 0; i < 2; i++) {
                // Each point lies within ±60 degrees of body yaw and 0.8 to 3.0 blocks out, which
                // covers the cleave reach of 3.
                double ang = yaw + (field_70146_Z.nextDouble() - 0.5D) * Math.toRadians(CLEAVE_HALF_ANGLE * 2);
                double dist = 0.8D + field_70146_Z.nextDouble() * 2.2D;
                // -sin for x and +cos for z place the dust in front of the mob under the vanilla
                // yaw convention.
                field_70170_p.func_72869_a("reddust",
                        field_70165_t - Math.sin(ang) * dist,
                        field_70163_u + 0.2D + field_70146_Z.nextDouble() * 0.5D,
                        field_70161_v + Math.cos(ang) * dist,
                        1.0D, 0.1D, 0.1D);
            }
        } else if (field_70173_aa % 10 == 0) {
            // Idle vapor puff behind the mob.
            double yaw = Math.toRadians(field_70761_aq);
            // The signs are reversed from the arc, putting the puff 0.5 blocks behind the mob at
            // chest height.
            field_70170_p.func_72869_a("snowshovel",
                    field_70165_t + Math.sin(yaw) * 0.5D, field_70163_u + 1.1D, field_70161_v - Math.cos(yaw) * 0.5D,
                    0.0D, -0.02D, 0.0D);
        }
    }

    // ---- loot and sounds ---------------------------------------------------

    @Override
    public void factionLoot(List<ItemStack> drops, Random rand) {
        // nextInt(2) adds 0 or 1, giving 1 or 2 exo scrap.
        ItemStack scrap = MobItemsSC.loot(ItemCombatLootSC.LootKind.EXO_SCRAP, SCRAP_MIN + rand.nextInt(SCRAP_MAX - SCRAP_MIN + 1));
        if (scrap != null) drops.add(scrap);
        if (rand.nextFloat() < CORE_CHANCE) {
            ItemStack core = MobItemsSC.loot(ItemCombatLootSC.LootKind.SHIELD_CORE, 1);
            if (core != null) drops.add(core);
        }
        // The helium cell is rolled only when that item is registered.
        if (ModItems.liquidHeCell != null && rand.nextFloat() < HELIUM_CELL_CHANCE) drops.add(new ItemStack(ModItems.liquidHeCell));
    }

    protected String func_70639_aQ() { return "mob.irongolem.throw"; }

    protected String func_70621_aR() { return "mob.irongolem.hit"; }

    protected String func_70673_aS() { return "mob.irongolem.death"; }

    /**
     * Pitch stays within 0.6 ± 0.05.
     */
    protected float func_70647_i() { return 0.6F + (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.05F; }

    protected void func_145780_a(int x, int y, int z, Block block) {
        this.func_85030_a("mob.irongolem.walk", 0.6F, 0.8F);
    }
}
