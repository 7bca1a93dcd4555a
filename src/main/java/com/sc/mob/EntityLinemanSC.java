package com.sc.mob;

import com.sc.init.ModItems;
import com.sc.mob.ai.EntityAIBeamAttackSC;
import com.sc.mob.ai.EntityAIRechargeAtTraceSC;
import com.sc.util.ArmorSuit;
import com.sc.util.SiliconMaterial;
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
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * LINEMAN — a nano-shelled service technician. It fights with a beam attack at range
 * and melee up close, and breaks off to recharge at a trace
 * ({@link EntityAIRechargeAtTraceSC}). Spawns without helium or emergency systems.
 *
 * <p>Dress is an {@link ArmorSuit#NANO} roll ({@link MobCombatSC#dress}); a rare one
 * carries an ION CUTTER. Drops: a SHELL FIRMWARE module (via {@link MobItemsSC#loot})
 * and spare TRANSISTORS.</p>
 */
public class EntityLinemanSC extends EntityArmoredMobSC implements IFactionLootSC {

    public static final String NAME = "lineman";

    // ===== tunables =====
    /** Base hit points. */
    public static final double HP = 20.0D;
    /** Movement speed. */
    public static final double SPEED = 0.25D;
    /** Aggro / follow range. */
    public static final double FOLLOW = 32.0D;
    /** Armor pieces it spawns wearing (min). */
    public static final int PIECES_MIN = 1;
    /** Armor pieces it spawns wearing (max). */
    public static final int PIECES_MAX = 3;
    /** Variant passed to the dress. */
    public static final int GLOW = 3;

    /** Spawn reserve range it starts with. */
    public static final float RESERVE_MIN = 20.0F;
    public static final float RESERVE_MAX = 30.0F;

    /** Chance it spawns holding an ION CUTTER. */
    public static final float ION_CUTTER_CHANCE = 0.05F;

    /** Base melee damage range. */
    public static final int FIST_MIN = 3;
    public static final int FIST_MAX = 4;

    /** ION CUTTER beam damage. */
    public static final int BEAM_DAMAGE = MobCombatSC.beamDamage(WeaponType.ION_CUTTER);

    public EntityLinemanSC(World world) {
        super(world);
        func_70105_a(0.6F, 1.8F);
        func_70661_as().func_75495_e(true);

        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        // Breaks off to recharge at a trace.
        this.field_70714_bg.func_75776_a(1, new EntityAIRechargeAtTraceSC(this, 1.2D));
        this.field_70714_bg.func_75776_a(2, new EntityAIBeamAttackSC(this, 1.0D));
        this.field_70714_bg.func_75776_a(3, new EntityAIAttackOnCollide(this, 1.0D, false));
        this.field_70714_bg.func_75776_a(5, new EntityAIWander(this, 0.8D));
        this.field_70714_bg.func_75776_a(6, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0F));
        this.field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));

        this.field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, true));
        this.field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityPlayer.class, 0, true));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(FOLLOW);
        func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(3.0D);
    }

    /** Uses the task-based AI. */
    @Override
    protected boolean func_70650_aV() {
        return true;
    }

    /** Melee hit, scaled by the held item and the damage multiplier. */
    @Override
    public boolean func_70652_k(Entity target) {
        // Base fist damage is FIST_MIN, passed along with the held item; the result is scaled by
        // damageMul().
        return MobCombatSC.melee(this, target, MobCombatSC.meleeDamage(func_70694_bm(),
                FIST_MIN, field_70146_Z) * damageMul());        // field_70146_Z = rand
    }

    @Override
    public IEntityLivingData func_110161_a(IEntityLivingData data) {
        data = super.func_110161_a(data);
        // Gear and reserve are rolled on the server only.
        if (!field_70170_p.field_72995_K) {
            // NANO dress, 1-3 pieces.
            MobCombatSC.dress(this, ArmorSuit.NANO, 1 + field_70146_Z.nextInt(3), GLOW, field_70146_Z);
            // Drawn after the dress's own rolls; 0.05 is 1 in 20.
            if (field_70146_Z.nextFloat() < ION_CUTTER_CHANCE) {
                func_70062_b(0, MobCombatSC.gunStack(WeaponType.ION_CUTTER));
            }
            // Helium and emergency are cleared after dressing, so these settings are what it
            // spawns with.
            MobArmorSC armor = mobArmor();
            armor.helium = false;
            armor.emergency = false;
            // Reserve is drawn between 20 and 30.
            armor.spawnReserveForDamage(RESERVE_MIN, RESERVE_MAX);
        }
        return data;
    }

    @Override
    protected void func_82160_b(boolean recentlyHit, int looting) {     // dropFewItems
        // No vanilla drops; loot comes from factionLoot.
    }

    /**
     * Techs shed tech — a shell firmware module, if one is available, and 0-2 transistors.
     */
    @Override
    public void factionLoot(List<ItemStack> out, Random rand) {
        // null means no module is available, and nothing is added.
        ItemStack firmware = MobItemsSC.loot(ItemCombatLootSC.LootKind.SHELL_FIRMWARE, 1);
        if (firmware != null) out.add(firmware);
        // nextInt(3) gives 0..2. A roll of 0 adds no stack, so an empty stack is never added.
        int t = rand.nextInt(3);
        if (t > 0) {
            ItemStack transistors = ModItems.siliconMaterial.stackOf(SiliconMaterial.TRANSISTOR);
            transistors.field_77994_a = t;
            out.add(transistors);
        }
    }

    // ---------- sounds ----------

    @Override
    protected String func_70639_aQ() {          // getLivingSound
        return "random.click";
    }

    @Override
    protected String func_70621_aR() {  // getHurtSound
        return "mob.irongolem.hit";
    }

    @Override
    protected String func_70673_aS() {     // getDeathSound
        return "mob.irongolem.death";
    }

    @Override
    protected float func_70599_aP() {     // getSoundVolume
        return 0.6F;
    }

    @Override
    protected float func_70647_i() {   // getSoundPitch
        // Pitch falls in about 1.2..1.4.
        return 1.3F + (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.1F;
    }

    @Override
    protected void func_145780_a(int x, int y, int z, Block block) {    // playStepSound
        func_85030_a("mob.irongolem.walk", 0.15F, 1.5F);
    }
}
