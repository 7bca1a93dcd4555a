package com.sc.mob;

import com.sc.mob.ai.EntityAIOverheatedSeekSC;
import com.sc.radiation.RadiationSC;
import com.sc.util.ArmorSuit;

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
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * OVERHEATED, an armoured mob running hot. It is shell-faction: {@link #factionLoot}
 * drops shell firmware and occasionally a boiled loop. It has a seeking AI ({@link
 * EntityAIOverheatedSeekSC}), wears quantum armour through {@link MobArmorSC}, is
 * immune to fire and sets what it hits alight. Its signature mechanics:
 * <ul>
 *   <li><b>water quench</b> - a water bucket, or walking into water, makes it wet
 *       for a while: it takes water damage, steams, and its armour soaks only half
 *       of what it normally would.</li>
 *   <li><b>steam on death</b> - a steam burst scalds living things nearby, sparing
 *       {@link ISubstrateNativeSC} mobs.</li>
 *   <li><b>radiation</b> - it pulses radiation within 4 blocks through
 *       {@link RadiationSC}'s entity hook.</li>
 * </ul>
 */
public class EntityOverheatedSC extends EntityArmoredMobSC implements IFactionLootSC {

    // ---- tunables ----
    public static final String NAME = "overheated";
    public static final double HP = 30.0D;
    public static final double SPEED = 0.20D;
    public static final double FOLLOW = 16.0D;
    public static final int PIECES_MIN = 2, PIECES_MAX = 4, GLOW = 2;
    public static final float RESERVE_DAMAGE_MIN = 0.0f, RESERVE_DAMAGE_MAX = 15.0f;
    public static final int FIST_MIN = 3, FIST_MAX = 4, FIRE_SECONDS = 3;
    public static final float RADIATION_LEVEL = 2.0f;
    public static final int RADIATION_RADIUS = 4, RADIATION_EVERY = 20;
    public static final float STEAM_DAMAGE = 4.0f, STEAM_RADIUS = 3.0f;
    public static final float WATER_DAMAGE = 6.0f, WATER_ARMOUR_CUT = 0.5f;
    public static final int WATER_TICKS = 200;
    public static final int SEEK_RADIUS = 16, SEEK_TICKS = 100;
    public static final int FIRMWARE = 1;
    public static final float LOOP_CHANCE = 0.2f;
    /**
     * Read from slot 12 of the spawn-rule group tables when the class initialises, so that slot
     * must stay this mob's entry.
     */
    public static final int GROUP_MIN = SpawnRulesSC.GROUP_MIN[12];
    public static final int GROUP_MAX = SpawnRulesSC.GROUP_MAX[12];
    public static final int XP = 8;

    // ---- state ----
    /** Data watcher slot of the wet flag. */
    public static final int DW_WET = 26;

    /** NBT key of the wet timer. */
    public static final String NBT_WET = "scWetUntil";

    /**
     * Absolute world time at which the wet spell ends, or 0 when dry. Only the server keeps it;
     * clients only see the DW_WET flag.
     */
    private long wetUntil;

    public EntityOverheatedSC(World world) {
        super(world);
        func_70105_a(0.6f, 1.8f);
        field_70728_aV = XP;
        field_70178_ae = true;

        func_70661_as().func_75491_a(true);
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(3, new EntityAIAttackOnCollide(this, 1.1D, false));
        field_70714_bg.func_75776_a(5, new EntityAIOverheatedSeekSC(this, 0.9D));
        field_70714_bg.func_75776_a(6, new EntityAIWander(this, 0.6D));
        field_70714_bg.func_75776_a(7, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0f));
        field_70714_bg.func_75776_a(8, new EntityAILookIdle(this));
        field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, false));
        field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityPlayer.class, 0, true));
    }

    @Override protected void func_70088_a() {
        super.func_70088_a();
        // Starts dry. Slot 26 must not be used by any other watcher entry on this entity.
        field_70180_af.func_75682_a(DW_WET, (byte) 0);
    }

    @Override protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(FOLLOW);
        func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(3.0D);
    }

    protected boolean func_70650_aV() { return true; }
    @Override public String faction() { return "shells"; }

    @Override
    public boolean func_70652_k(Entity target) {
        boolean hit = MobCombatSC.melee(this, target,
                MobCombatSC.meleeDamage(null, 3, field_70146_Z) * damageMul());
        if (hit) {
            // Fire is set only when the melee hit lands.
            target.func_70015_d(FIRE_SECONDS); // a hot body, not just a heavy one
        }
        return hit;
    }

    @Override public IEntityLivingData func_110161_a(IEntityLivingData data) {
        data = super.func_110161_a(data);
        // Armour is rolled only on the server.
        if (!field_70170_p.field_72995_K) {
            // Rolls 2 + nextInt(3), so 2 to 4 quantum pieces.
            MobCombatSC.dress(this, ArmorSuit.QUANTUM, PIECES_MIN + field_70146_Z.nextInt(PIECES_MAX - PIECES_MIN + 1), GLOW, field_70146_Z);
            MobArmorSC armor = mobArmor();
            armor.helium = false;
            armor.emergency = true;
            armor.spawnReserveForDamage(RESERVE_DAMAGE_MIN, RESERVE_DAMAGE_MAX);
        }
        return data;
    }

    /** {@link IFactionLootSC}: SHELL FIRMWARE, and sometimes a BOILED LOOP. */
    @Override
    public void factionLoot(List<ItemStack> out, Random rand) {
        ItemStack firmware = MobItemsSC.loot(ItemCombatLootSC.LootKind.SHELL_FIRMWARE, FIRMWARE);
        if (firmware != null) {
            out.add(firmware);
        }
        // About one kill in five also drops a boiled loop.
        if (rand.nextFloat() < 0.2f) {
            ItemStack loop = MobItemsSC.loot(ItemCombatLootSC.LootKind.BOILED_LOOP, 1);
            if (loop != null) {
                out.add(loop);
            }
        }
    }

    /** Wet - quenched, steaming, and the armour soaks less for a while. */
    public boolean wet() {
        return field_70180_af.func_75683_a(DW_WET) != 0;
    }

    // ---- quench: a bucket of water ----
    @Override
    protected boolean func_70085_c(EntityPlayer player) {
        ItemStack held = player.func_71045_bC();
        // Only a water bucket counts, and only while the mob is alive. Any other item goes to the
        // normal interaction.
        if (held != null && held.func_77973_b() == Items.field_151131_as && func_70089_S()) {
            if (!field_70170_p.field_72995_K) {
                quench(DamageSource.func_76365_a(player).func_76348_h());
                // A player who does not pass this capability check gets the water bucket in the
                // held slot replaced by an empty bucket.
                if (!player.field_71075_bZ.field_75098_d) {
                    player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c,
                            new ItemStack(Items.field_151133_ar));
                }
            }
            // Returns true on both sides so the interaction is consumed on the client as well.
            return true;
        }
        return super.func_70085_c(player);
    }

    /** Wets it: steam, a fizz, water damage, and the wet flag for a while. */
    private void quench(DamageSource src) {
        // The timer is set before the damage below, so that hit already meets the halved armour.
        // Quenching again while wet restarts the full 200 ticks and deals the damage again.
        wetUntil = field_70170_p.func_82737_E() + WATER_TICKS;
        field_70180_af.func_75692_b(DW_WET, (byte) 1);
        if (field_70170_p instanceof WorldServer) {
            ((WorldServer) field_70170_p).func_147487_a("cloud", field_70165_t, field_70163_u + field_70131_O * 0.6D, field_70161_v,
                    16, 0.3D, 0.5D, 0.3D, 0.05D);
        }
        func_85030_a("random.fizz", 1.2f, 0.6f + field_70146_Z.nextFloat() * 0.2f);
        func_70097_a(src, WATER_DAMAGE);
    }

    @Override
    protected float func_70655_b(DamageSource src, float amount) {
        // Example: with 10 incoming and 4 left after armour, a wet mob takes 4 + (10 - 4) * 0.5 =
        // 7.
        float after = super.func_70655_b(src, amount);
        // Wet: the quenched plating soaks only half of what it normally would.
        return (!field_70170_p.field_72995_K && wetUntil > field_70170_p.func_82737_E())
                ? after + (amount - after) * WATER_ARMOUR_CUT : after;
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (field_70170_p.field_72995_K) {
            clientSteam();
            return;
        }
        long now = field_70170_p.func_82737_E();
        // The entity id staggers the pulse, so a group does not all report on the same tick. With
        // id 7 the pulse fires whenever world time % 20 == 13.
        if (func_70089_S() && (now + func_145782_y()) % RADIATION_EVERY == 0L) {
            RadiationSC.reportEntity(this, MathHelper.func_76128_c(field_70165_t),
                    MathHelper.func_76128_c(field_70163_u + 1.0D), MathHelper.func_76128_c(field_70161_v),
                    RADIATION_LEVEL, RADIATION_RADIUS);
        }
        // 0 is the dry sentinel, so clearing both the timer and the flag ends the spell.
        if (wetUntil > 0L && now >= wetUntil) {
            wetUntil = 0L;
            field_70180_af.func_75692_b(DW_WET, (byte) 0);
        }
        // Re-quenches only once the previous spell has ended. Standing in water therefore costs 6
        // damage every 200 ticks, not every tick.
        if (func_70090_H() && wetUntil == 0L && func_70089_S()) {
            quench(DamageSource.field_76369_e); // walking into the water drops it as surely as a bucket
        }
    }

    /** Client particles: a steady cloud when wet, otherwise occasional smoke and lava drips. */
    private void clientSteam() {
        boolean w = wet();
        // Particles come every tick while wet and every 8th tick otherwise.
        if (w || field_70173_aa % 8 == 0) {
            double a = field_70146_Z.nextDouble() * Math.PI * 2.0D;
            field_70170_p.func_72869_a(w ? "cloud" : "smoke",
                    field_70165_t + Math.cos(a) * 0.35D, field_70163_u + 0.6D + field_70146_Z.nextDouble() * 1.1D,
                    field_70161_v + Math.sin(a) * 0.35D, 0.0D, w ? 0.08D : 0.03D, 0.0D);
        }
        if (!w && field_70173_aa % 40 == 0) {
            field_70170_p.func_72869_a("dripLava", field_70165_t + (field_70146_Z.nextDouble() - 0.5D) * 0.5D,
                    field_70163_u + 0.8D, field_70161_v + (field_70146_Z.nextDouble() - 0.5D) * 0.5D, 0.0D, 0.0D, 0.0D);
        }
    }

    // ---- steam on death ----
    @Override
    public void func_70645_a(DamageSource src) {
        super.func_70645_a(src);
        if (field_70170_p.field_72995_K || !field_70729_aU) {
            return;
        }
        // The death throes vent a STEAM burst, scalding what is near - but never a
        // substrate native.
        double r = STEAM_RADIUS;
        @SuppressWarnings("unchecked")
        List<EntityLivingBase> near = field_70170_p.func_72872_a(EntityLivingBase.class,
                field_70121_D.func_72314_b(r, r, r));
        for (EntityLivingBase e : near) {
            if (e != this && e.func_70089_S() && !(e instanceof ISubstrateNativeSC)
                    && e.func_70068_e(this) <= r * r) {
                // The scald is credited to this mob as attacker.
                e.func_70097_a(DamageSource.func_76358_a(this), STEAM_DAMAGE);
            }
        }
        if (field_70170_p instanceof WorldServer) {
            ((WorldServer) field_70170_p).func_147487_a("cloud", field_70165_t, field_70163_u + 1.0D, field_70161_v,
                    40, r * 0.4D, 0.6D, r * 0.4D, 0.08D);
            ((WorldServer) field_70170_p).func_147487_a("largesmoke", field_70165_t, field_70163_u + 1.0D, field_70161_v,
                    12, 0.5D, 0.5D, 0.5D, 0.02D);
        }
        func_85030_a("random.fizz", 2.0f, 0.5f);
    }

    // ---- persistence ----
    @Override public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        // The key is written only while wet. A missing key reads back as 0, which means dry.
        if (wetUntil > 0L) {
            tag.func_74772_a(NBT_WET, wetUntil);
        }
    }

    @Override public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        // The stored value is absolute world time, so a save reloaded in the same world resumes
        // the remaining wet time.
        wetUntil = tag.func_74763_f(NBT_WET);
        // The synced flag is rebuilt from the timer, because clients have no other way to learn
        // it.
        field_70180_af.func_75692_b(DW_WET, (byte) (wetUntil > 0L ? 1 : 0));
    }

    // ---- sound: a hot plate ----
    protected String func_70639_aQ() { return field_70146_Z.nextBoolean() ? "random.fizz" : "mob.blaze.breathe"; }
    protected String func_70621_aR() { return "mob.irongolem.hit"; }
    protected String func_70673_aS() { return "mob.irongolem.death"; }
    protected float func_70599_aP() { return 0.6f; }
    protected float func_70647_i() { return 0.7f + (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.05f; }
    protected void func_145780_a(int x, int y, int z, Block block) {
        func_85030_a("mob.irongolem.walk", 0.25f, 1.2f);
    }
}
