package com.sc.mob;

import com.sc.emp.EmpMobGunSC;
import com.sc.emp.EmpModule;
import com.sc.init.ModItems;
import com.sc.mob.ai.EntityAIEmpShooterSC;
import com.sc.mob.ai.EntityAIJammerEmitterSC;
import com.sc.mob.ai.EntityAIJammerKeepBackSC;
import com.sc.util.ArmorSuit;
import com.sc.util.WeaponType;

import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * The native Jammer: a quantum-armored support unit that keeps its distance
 * from its target and runs an emitter at range.
 *
 * It usually carries a pulse emitter; rarely it is a Carrier holding a pe1 EMP
 * gun (an ion cutter where EMP guns aren't allowed), which adds the EMP shooter
 * task. Armored: helium shields, no emergency reserve, defense tier 3, screen.
 */
public class EntityJammerSC extends EntityArmoredMobSC implements IFactionLootSC {

    public static final String NAME = "jammer";

    /** Base attributes: health, movement speed and follow range. */
    public static final double HP = 36.0D;
    public static final double SPEED = 0.26D;
    public static final double FOLLOW = 32.0D;

    /** Quantum armor pieces it spawns wearing. */
    public static final int PIECES = 4;

    /** Glow setting passed when dressing its armor. */
    public static final int GLOW = 1;

    /** Defense tier set on its armor at spawn. */
    public static final int DEFENSE_TIER = 3;

    /** Damage range the spawn reserve is sized for. */
    public static final float RESERVE_DAMAGE_MIN = 40.0F;
    public static final float RESERVE_DAMAGE_MAX = 60.0F;

    /** Chance of spawning as a Carrier. */
    public static final float CARRIER_CHANCE = 0.02F;
    /** Range of the EMP shooter task. */
    public static final int EMP_RANGE = 32;
    public static final int AIM_TICKS = 20;
    /** Burst shape: shots per burst, ticks between shots, ticks between bursts. */
    public static final int BURST = 3;
    public static final int BURST_GAP_TICKS = 5;
    public static final int RELOAD_TICKS = 60;
    public static final int EMITTER_RANGE = 16;
    /** Emitter beam color. */
    public static final int EMITTER_COLOR = 0xB070FF;
    public static final int BURST_DAMAGE = MobCombatSC.beamDamage(WeaponType.PULSE_EMITTER);
    public static final int ION_BEAM_DAMAGE = MobCombatSC.beamDamage(WeaponType.ION_CUTTER);
    public static final int FIST_MIN = 3;
    public static final int FIST_MAX = 4;
    public static final int KEEP_MIN = 8;
    public static final int KEEP_MAX = 14;
    public static final int ALLY_RADIUS = 16;
    public static final float SCRAP_CHANCE = 0.4F;
    public static final float MODULE_CHANCE = 0.05F;
    public static final float CARRIER_MODULE_CHANCE = 0.25F;
    public static final float ESCORT_CHANCE = 0.5F;

    public static final int XP = 12;

    /**
     * Guards against adding the EMP shooter twice, since armEmp runs both at spawn and on every
     * load.
     */
    private boolean empTask;

    public EntityJammerSC(World world) {
        super(world);
        func_70105_a(0.6F, 1.8F);
        field_70728_aV = XP;
        // Lets the navigator plan paths through water.
        func_70661_as().func_75495_e(true);
        // Priority 1 is left free here. armEmp inserts the EMP shooter there, ahead of the emitter
        // at 2.
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(2, new EntityAIJammerEmitterSC(this));
        field_70714_bg.func_75776_a(3, new EntityAIJammerKeepBackSC(this, 1.0D));
        field_70714_bg.func_75776_a(5, new EntityAIWander(this, 0.8D));
        field_70714_bg.func_75776_a(6, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0F));
        field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));
        // Strikes back at whatever hurt it, even a non-player. The true flag also calls nearby
        // allies.
        field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, true));
        // Hunts players it can see.
        field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityPlayer.class, 0, true));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(FOLLOW);
        // The attack attribute holds only FIST_MIN. Per-strike damage comes from meleeDamage in
        // func_70652_k.
        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(FIST_MIN);
    }

    @Override
    protected boolean func_70650_aV() {
        return true;
    }

    /** Melee strike, scaled by the damage multiplier. */
    @Override
    public boolean func_70652_k(Entity target) {
        // FIST_MIN is the fallback value passed to meleeDamage, scaled by damageMul after the held
        // item is considered.
        return MobCombatSC.melee(this, target, MobCombatSC.meleeDamage(func_70694_bm(), FIST_MIN, field_70146_Z) * damageMul());
    }

    /** Quantum armor, a gun (pe1 on Carrier odds), shields and reserve. */
    @Override
    public IEntityLivingData func_110161_a(IEntityLivingData extra) {
        extra = super.func_110161_a(extra);
        if (!field_70170_p.field_72995_K) {
            MobCombatSC.dress(this, ArmorSuit.QUANTUM, PIECES, GLOW, field_70146_Z);
            ItemStack gun;
            // About 2% of spawns become Carriers; everything else gets a pulse emitter.
            if (field_70146_Z.nextFloat() < CARRIER_CHANCE) {
                // Where EMP guns aren't allowed, a Carrier gets an ion cutter instead.
                gun = EmpMobGunSC.allowed() ? MobCombatSC.pe1Stack()
                        : MobCombatSC.gunStack(WeaponType.ION_CUTTER);
            } else {
                gun = MobCombatSC.gunStack(WeaponType.PULSE_EMITTER);
            }
            // Slot 0 is the held item. Carrier status and the EMP task are both read from it.
            func_70062_b(0, gun);
            MobArmorSC a = mobArmor();
            a.helium = true;
            a.emergency = false;
            a.defenseTier = DEFENSE_TIER;
            a.screen = true;
            a.spawnReserveForDamage(RESERVE_DAMAGE_MIN, RESERVE_DAMAGE_MAX);
            // Must run after the gun is set, because it checks the held item for a pe1.
            armEmp();
        }
        return extra;
    }

    /** Adds the EMP shooter task once, if it holds a pe1. */
    private void armEmp() {
        // The task is added only for a pe1 holder. An ion-cutter Carrier never gets it.
        if (!empTask && MobCombatSC.holdsPe1(this)) {
            empTask = true;
            field_70714_bg.func_75776_a(1, new EntityAIEmpShooterSC(this, true, true, false, EMP_RANGE));
        }
    }

    /** A Carrier is a Jammer holding a pe1. */
    public boolean carrier() {
        // Derived from the held item, not stored. A pe1 swapped out on load means the Jammer is no
        // longer a Carrier.
        return MobCombatSC.holdsPe1(this);
    }

    /** On load, swaps a pe1 for an ion cutter where EMP guns aren't allowed, then re-arms the EMP task. */
    @Override
    public void func_70037_a(NBTTagCompound nbt) {
        super.func_70037_a(nbt);
        if (!field_70170_p.field_72995_K) {
            // The held item has already been restored by the super read. The swap runs before
            // armEmp, so a swapped Jammer gets no EMP task.
            if (MobCombatSC.holdsPe1(this) && !EmpMobGunSC.allowed()) {
                func_70062_b(0, MobCombatSC.gunStack(WeaponType.ION_CUTTER));
            }
            armEmp();
        }
    }

    /** Quantum scrap sometimes; an EMP module, likelier from a Carrier. */
    @Override
    public void factionLoot(List<ItemStack> out, Random rand) {
        if (rand.nextFloat() < 0.40F) {
            ItemStack shards = MobItemsSC.loot(ItemCombatLootSC.LootKind.QUANTUM_SCRAP, 1);
            if (shards != null) out.add(shards);
        }
        // A Carrier has a 25% chance of a module, any other Jammer 5%. The module is picked
        // uniformly from all values. A null item skips the roll entirely.
        if (ModItems.empModule != null && rand.nextFloat() < (carrier() ? 0.25F : 0.05F)) {
            EmpModule[] all = EmpModule.values();
            out.add(ModItems.empModule.stackOf(all[rand.nextInt(all.length)]));
        }
    }

    // === Mechanical sounds ===


    @Override
    protected String func_70639_aQ() { return field_70146_Z.nextBoolean() ? "random.click" : "mob.villager.idle"; }

    @Override
    protected String func_70621_aR() { return "mob.irongolem.hit"; }

    @Override
    protected String func_70673_aS() { return "mob.villager.death"; }

    @Override
    protected float func_70647_i() { return 0.8F + (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.05F; }

    @Override
    protected void func_145780_a(int x, int y, int z, Block block) {
        this.func_85030_a("mob.irongolem.walk", 0.15F, 1.6F);
    }

}
