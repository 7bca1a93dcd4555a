/*
 * A heavy crystal mob with scripted attacks: windUpSound, stomp and throwCrystal are public steps
 * that play effects and deal damage, while target choice and timing belong to the AI tasks added
 * in the constructor. Every hit it takes is rescaled once in the damage override before the base
 * class applies armour. factionLoot fills a caller's drop list from the ore block and silicon
 * item, skipping either when its registry field is null.
 */
package com.sc.mob;

import com.sc.emp.IEmpUselessSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.mob.ai.EntityAIColossusFightSC;
import com.sc.mob.ai.EntityAIColossusNightSC;
import com.sc.util.OreEntry;
import com.sc.util.SiliconMaterial;

import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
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
 * COLOSSUS — a walking quartzite crystal (kind 18). Calm by day, it hunts players at night and
 * answers hits; it stomps ({@link #STOMP_DAMAGE} in {@link #STOMP_RADIUS}) or throws a crystal.
 * Its facets halve beams, the front turns blows, blasts and drills bite; the EMP does nothing.
 */
public class EntityColossusSC extends EntitySubstrateMobSC implements IEmpUselessSC, IFactionLootSC {

    public static final double HP = 120.0;
    public static final double SPEED = 0.2;
    public static final int NATURAL_ARMOUR = 12;
    /**
     * STOMP_RADIUS sets both the search box in stomp and its squared-distance cut-off of 4 × 4 =
     * 16.
     */
    public static final int STOMP_WINDUP = 20, STOMP_DAMAGE = 6, STOMP_RADIUS = 4;
    public static final int THROW_AIM = 20, THROW_RANGE = 12, THROW_DAMAGE = 7;
    /** Damage taken: beams, blasts, drills (pickaxe-class tools), blows from in front. */
    public static final float BEAM_MUL = 0.5F, BLAST_MUL = 1.5F, DRILL_MUL = 3.0F, FRONT_MUL = 0.7F;
    public static final float ORE_CHANCE = 0.5F;
    /**
     * Both ranges are inclusive: factionLoot draws MIN + nextInt(MAX - MIN + 1), which gives 4 to
     * 8 here.
     */
    public static final int QUARTZITE_MIN = 4, QUARTZITE_MAX = 8, SAND_MIN = 4, SAND_MAX = 8;
    public static final int XP = 30;

    public EntityColossusSC(World world) {
        super(world);
        func_70105_a(1.4F, 3.2F);
        field_70728_aV = XP;
        func_70661_as().func_75495_e(true);
        // Lower numbers take precedence, so swimming outranks the fight task, and the fight task
        // outranks wandering and idle looking.
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(2, new EntityAIColossusFightSC(this));
        field_70714_bg.func_75776_a(5, new EntityAIWander(this, 0.6D));
        field_70714_bg.func_75776_a(6, new EntityAIWatchClosest(this, EntityPlayer.class, 12.0F));
        field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));
        // Retaliation sits above the night task, so an attacker can become the target before the
        // night task picks one.
        field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, false));
        field_70715_bh.func_75776_a(2, new EntityAIColossusNightSC(this));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        // A follow range of 24 blocks limits how far away a target is tracked.
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(24.0D);
        // Knockback resistance 1.0 means hits never push it back.
        func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(1.0D);
        // The base melee damage is set to the stomp's damage.
        func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(STOMP_DAMAGE);
    }

    @Override
    public int func_70658_aO() {
        return NATURAL_ARMOUR;
    }

    /** The facets: beams halved, blasts and drills worse, blows from in front turned. */
    @Override
    public boolean func_70097_a(DamageSource src, float amount) {
        // Client calls and zero or negative amounts reach the base class unscaled.
        if (!field_70170_p.field_72995_K && src != null && amount > 0) {
            Entity from = src.func_76346_g();
            ItemStack held = from instanceof EntityLivingBase ? ((EntityLivingBase) from).func_70694_bm() : null;
            // The first three multipliers exclude each other and are tested in this order: blast,
            // then beam, then drill. A beam counts only when the attacker holds a gun and is
            // itself the immediate source. A drill is any held item with a pickaxe harvest level
            // of 0 or more.
            if (src.func_94541_c()) amount *= BLAST_MUL;
            else if (from instanceof EntityLivingBase && MobCombatSC.gun((EntityLivingBase) from) != null
                    && src.func_76364_f() == from) amount *= BEAM_MUL;
            else if (held != null && held.func_77973_b().getHarvestLevel(held, "pickaxe") >= 0) amount *= DRILL_MUL;
            // The front reduction stacks on every non-blast hit from an attacker that is not
            // behind its body yaw. For example, a 10-point pickaxe hit from the front becomes 10 ×
            // 3.0 × 0.7 = 21.
            if (from != null && !src.func_94541_c() && !MobCombatSC.behind(this, from, field_70761_aq))
                amount *= FRONT_MUL;
        }
        // The base class then applies armour 12 and health loss to the rescaled amount.
        return super.func_70097_a(src, amount);
    }

    /** The wind-up's rumble: a ground groan for the stomp, a crystal ring for the throw. */
    public void windUpSound(boolean stomp) {
        if (stomp) func_85030_a("mob.irongolem.throw", 1.5F, 0.5F);
        else func_85030_a("random.orb", 1.0F, 0.5F);
    }

    /** The stomp: everything but Substrate natives on the ground within the radius is hit and thrown up. */
    public void stomp() {
        func_85030_a("random.explode", 1.0F, 0.6F);
        // Particles are sent through the server world so watching clients see them. On a client
        // world only the sound plays.
        if (field_70170_p instanceof WorldServer)
            ((WorldServer) field_70170_p).func_147487_a("largesmoke", field_70165_t, field_70163_u + 0.2, field_70161_v,
                    24, STOMP_RADIUS * 0.5, 0.1, STOMP_RADIUS * 0.5, 0.02);
        List<?> near = field_70170_p.func_72872_a(EntityLivingBase.class,
                field_70121_D.func_72314_b(STOMP_RADIUS, 1.0D, STOMP_RADIUS));
        for (Object o : near) {
            EntityLivingBase e = (EntityLivingBase) o;
            // The box reaches 4 blocks along each axis, and the squared-distance test trims its
            // corners back to a radius of 4. Anything airborne or native to the Substrate is
            // skipped.
            if (e == this || e instanceof ISubstrateNativeSC || !e.field_70122_E || e.func_70068_e(this) > STOMP_RADIUS * STOMP_RADIUS)
                continue;
            // The upward push is given only when the damage actually landed, so targets that are
            // invulnerable or still in hurt cooldown are not tossed.
            if (e.func_70097_a(DamageSource.func_76358_a(this), STOMP_DAMAGE)) e.func_70024_g(0.0D, 0.5D, 0.0D);
        }
    }

    /** The throw: a crystal shard hits the target for {@link #THROW_DAMAGE}. */
    public void throwCrystal(EntityLivingBase target) {
        func_71038_i();
        func_85030_a("random.bow", 1.0F, 0.4F);
        // The glass ring plays only when the throw's damage registers.
        if (target.func_70097_a(DamageSource.func_76358_a(this), THROW_DAMAGE))
            func_85030_a("random.glass", 1.0F, 0.8F);
    }

    /** {@link #QUARTZITE_MIN}..MAX quartzite, SAND_MIN..MAX silica sand, maybe one ore. */
    @Override
    public void factionLoot(List<ItemStack> out, Random rand) {
        if (ModBlocks.oreSC != null) {
            out.add(new ItemStack(ModBlocks.oreSC, QUARTZITE_MIN + rand.nextInt(QUARTZITE_MAX - QUARTZITE_MIN + 1),
                    OreEntry.QUARTZITE.meta()));
            if (rand.nextFloat() < ORE_CHANCE) {
                OreEntry[] all = OreEntry.values();
                // The bonus ore is drawn uniformly from all OreEntry values, quartzite included.
                out.add(new ItemStack(ModBlocks.oreSC, 1, all[rand.nextInt(all.length)].meta()));
            }
        }
        if (ModItems.siliconMaterial != null) {
            ItemStack sand = ModItems.siliconMaterial.stackOf(SiliconMaterial.SILICA_SAND);
            // The count from stackOf is replaced by the 4 to 8 roll.
            sand.field_77994_a = SAND_MIN + rand.nextInt(SAND_MAX - SAND_MIN + 1);
            out.add(sand);
        }
    }

    @Override protected String func_70639_aQ() { return "mob.irongolem.walk"; }
    @Override protected String func_70621_aR() { return "random.glass"; }
    @Override protected String func_70673_aS() { return "mob.irongolem.death"; }
    /**
     * All its sounds play at a low pitch of 0.4.
     */
    @Override protected float func_70647_i() { return 0.4F; }
    @Override protected void func_145780_a(int x, int y, int z, Block block) { func_85030_a("mob.irongolem.walk", 1.0F, 0.5F); }
}
