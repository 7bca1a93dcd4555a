/*
 * A camp boss that holds one weapon and keeps the other in the spare field. wield swaps the two,
 * and holdsCutter tells which one is out. The dash task is kept in a field so dashing() asks the
 * same instance that runs at priority 2. The damage override combines action 7 with the yaw from
 * setDashYaw to boost hits from behind. On spawn the server dresses it, puts the blade in hand and
 * the cutter in spare; spare is saved under its own key, and the loot key is stamped with the safe
 * position from entity data.
 */
package com.sc.mob;

import com.sc.mob.ai.EntityAIBeamAttackSC;
import com.sc.mob.ai.EntityAIWarlordDashSC;
import com.sc.mob.ai.EntityAIWarlordWeaponSC;
import com.sc.ruin.ItemRelicSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.ruin.RuinWorldSC;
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
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * WARLORD — the Renegades' camp boss (kind 13, rare, one per camp): Quantum suit with an Exo chest,
 * a quantum blade for close work with the trooper's dash, an ion cutter past {@link #SWITCH_RANGE}.
 * Drops the camp's key (stamped with its safe) and quantum scrap.
 */
public class EntityWarlordSC extends EntityArmoredMobSC implements IFactionLootSC, ITrophyCategoriesSC {

    public static final double HP = 90.0;
    public static final double SPEED = 0.27;
    /**
     * This range is passed to spawnReserveForDamage when the mob spawns.
     */
    public static final float RESERVE_DAMAGE_MIN = 80.0F, RESERVE_DAMAGE_MAX = 100.0F;
    /**
     * Both values are read from MobCombatSC's tables by enum ordinal, so reordering BladeType or
     * WeaponType changes them.
     */
    public static final int BLADE_DAMAGE = MobCombatSC.BLADE[BladeType.QUANTUM.ordinal()];
    public static final int BEAM_DAMAGE = MobCombatSC.BEAM[WeaponType.ION_CUTTER.ordinal()];
    /** Beyond this distance the cutter comes out (EntityAIWarlordWeaponSC). */
    public static final int SWITCH_RANGE = 6;
    /** Hits from behind while it recovers from a dash. */
    public static final float BACKSTAB_MUL = 1.5F;
    public static final int SCRAP = 4;
    public static final float TROPHY_PIECE = TrophyTableSC.WARLORD_QUANTUM;
    public static final float TROPHY_EXO_CHEST = TrophyTableSC.WARLORD_EXO_CHEST;
    public static final int CUTTER_AIM_TICKS = 20, CUTTER_RANGE = 16, CUTTER_COLOR = 0x59D9FF;
    public static final int XP = 40;

    private static final String NBT_SPARE = "scWarlordSpare";

    /**
     * It is held so dashing() queries the same task instance that was registered.
     */
    private final EntityAIWarlordDashSC dash;
    /** The weapon not in hand (blade or cutter). */
    private ItemStack spare;
    /**
     * The behind test for backstabs uses this yaw, set through setDashYaw, instead of the body
     * yaw.
     */
    private float dashYaw;

    public EntityWarlordSC(World world) {
        super(world);
        func_70105_a(0.65F, 1.9F);
        field_70728_aV = XP;
        func_70661_as().func_75495_e(true);
        dash = new EntityAIWarlordDashSC(this);
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(1, new EntityAIWarlordWeaponSC(this));
        field_70714_bg.func_75776_a(2, dash);
        // The beam task aims for CUTTER_AIM_TICKS (20), reaches CUTTER_RANGE (16 blocks) and draws
        // in CUTTER_COLOR.
        field_70714_bg.func_75776_a(3, new EntityAIBeamAttackSC(this, 1.0D, CUTTER_AIM_TICKS, 1, 1, CUTTER_RANGE, CUTTER_COLOR));
        field_70714_bg.func_75776_a(4, new EntityAIAttackOnCollide(this, 1.0D, false));
        field_70714_bg.func_75776_a(6, new EntityAIWander(this, 0.7D));
        field_70714_bg.func_75776_a(7, new EntityAIWatchClosest(this, EntityPlayer.class, 10.0F));
        field_70714_bg.func_75776_a(8, new EntityAILookIdle(this));
        // The true flag makes it call nearby mobs of its class to help, unlike the colossus's
        // false.
        field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, true));
        // A target chance of 0 skips the random gate, so the nearest visible player is looked for
        // on every check.
        field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityPlayer.class, 0, true));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(32.0D);
        func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(BLADE_DAMAGE);
        func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(0.5D);
    }

    @Override
    protected boolean func_70650_aV() { return true; }

    @Override
    public String faction() { return "renegades"; }

    /** The camp boss is always an elite. */
    @Override
    protected boolean alwaysElite() { return true; }

    @Override
    protected boolean func_70692_ba() { return false; }

    @Override
    public IEntityLivingData func_110161_a(IEntityLivingData data) {
        data = super.func_110161_a(data);
        if (!field_70170_p.field_72995_K) {
            // Slots 0 to 3 get Quantum pieces, except index 1, which gets Exo. trophyMeta uses the
            // same index 1 for the Exo chest.
            for (int t = 0; t < 4; t++) MobCombatSC.wear(this, t == 1 ? ArmorSuit.EXO : ArmorSuit.QUANTUM, t, 1);
            func_70062_b(0, MobCombatSC.litBlade(BladeType.QUANTUM));
            // The blade starts in hand and the cutter waits in spare for the first wield(true).
            spare = MobCombatSC.gunStack(WeaponType.ION_CUTTER);
            MobArmorSC a = mobArmor();
            a.helium = true;
            a.emergency = false;
            a.spawnReserveForDamage(RESERVE_DAMAGE_MIN, RESERVE_DAMAGE_MAX);
        }
        return data;
    }

    @Override
    public boolean func_70652_k(Entity target) {
        // Damage comes from the held item, with a bare fist as fallback, multiplied by
        // damageMul().
        return MobCombatSC.melee(this, target,
                MobCombatSC.meleeDamage(func_70694_bm(), MobCombatSC.FIST, field_70146_Z) * damageMul());
    }

    /** Is the ion cutter in hand? */
    public boolean holdsCutter() {
        return MobCombatSC.gun(this) == WeaponType.ION_CUTTER;
    }

    /** True while the dash runs or it recovers from one. */
    public boolean dashing() {
        return dash.running();
    }

    /** Takes the cutter (true) or the blade (false) in hand, the other goes to the spare slot. */
    public void wield(boolean cutter) {
        // Nothing happens when the requested weapon is already in hand or when no spare was set or
        // loaded.
        if (cutter == holdsCutter() || spare == null) return;
        ItemStack held = func_70694_bm();
        func_70062_b(0, spare);
        // An empty hand leaves spare null, and every later wield call then does nothing.
        spare = held;
        func_85030_a("random.click", 0.6F, cutter ? 1.3F : 0.9F);
    }

    public void setDashYaw(float yaw) { dashYaw = yaw; }

    /** Hits from behind during the dash recovery deal {@link #BACKSTAB_MUL} times the damage. */
    @Override
    public boolean func_70097_a(DamageSource src, float amount) {
        // All four conditions must hold: server side, a positive amount, a source, and action 7
        // with the attacker behind dashYaw. For example, a 10-point hit from behind becomes 15
        // before the base class and armour handle it.
        if (!field_70170_p.field_72995_K && amount > 0 && src != null && mobAction() == 7
                && MobCombatSC.behind(this, src.func_76346_g(), dashYaw)) {
            amount *= BACKSTAB_MUL;
            if (field_70170_p instanceof WorldServer)
                ((WorldServer) field_70170_p).func_147487_a("crit", field_70165_t, field_70163_u + field_70131_O * 0.6,
                        field_70161_v, 10, 0.25, 0.3, 0.25, 0.15);
        }
        return super.func_70097_a(src, amount);
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        // Adding the entity id spreads warlords over different ticks. Each living one reports
        // itself to SpawnDirectorSC once every 100 ticks.
        if (!field_70170_p.field_72995_K && (field_70173_aa + func_145782_y()) % 100 == 0 && func_70089_S())
            SpawnDirectorSC.rareSeen(this);
    }

    @Override
    public void func_70645_a(DamageSource src) {
        super.func_70645_a(src);
        // The death is reported only on the server and only when field_70729_aU is set after the
        // base death handling.
        if (!field_70170_p.field_72995_K && field_70729_aU) SpawnDirectorSC.rareDied(this);
    }

    /** The camp key (stamped with the camp's safe) and {@link #SCRAP} quantum scrap. */
    @Override
    public void factionLoot(List<ItemStack> out, Random rand) {
        ItemStack key = RelicItemsSC.relic(ItemRelicSC.CAMP_KEY, 1);
        // getIntArray gives an empty array for a missing key, so the length check also covers a
        // warlord with no safe recorded.
        int[] safe = getEntityData().func_74759_k(ItemRelicSC.WARLORD_SAFE_NBT);
        if (key != null && safe.length == 3) {
            NBTTagCompound t = new NBTTagCompound(), c = new NBTTagCompound();
            c.func_74768_a("x", safe[0]);
            c.func_74768_a("y", safe[1]);
            c.func_74768_a("z", safe[2]);
            t.func_74782_a(ItemRelicSC.KEY_NBT, c);
            key.func_77982_d(t);
        }
        // The key is still dropped when it could not be stamped.
        if (key != null) out.add(key);
        ItemStack scrap = MobItemsSC.loot(ItemCombatLootSC.LootKind.QUANTUM_SCRAP, SCRAP);
        if (scrap != null) out.add(scrap);
    }

    /** Own categories only: a quantum piece (4) and the Exo chest (5), plus PE-1 if carried. */
    @Override
    public float[] trophyCategories(float[] std) {
        // Categories 0 to 2 are zeroed. Category 3 passes through the standard chance only when
        // std has that slot, and 4 and 5 use the warlord's own chances.
        return new float[] {0F, 0F, 0F, std.length > 3 ? std[3] : 0F, TROPHY_PIECE, TROPHY_EXO_CHEST};
    }

    @Override
    public int trophyMeta(int category, Random rand) {
        if (category == 5) return TrophyTableSC.armorMeta(ArmorSuit.EXO, 1);
        if (category != 4) return -1;
        // Category 4 draws type 0, 2 or 3 uniformly and leaves out type 1, which category 5 uses
        // for the Exo chest. Any other category returns -1.
        int[] types = {0, 2, 3};
        return TrophyTableSC.armorMeta(ArmorSuit.QUANTUM, types[rand.nextInt(types.length)]);
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        // A null spare writes no tag, so on load the field keeps its default null.
        if (spare != null) tag.func_74782_a(NBT_SPARE, spare.func_77955_b(new NBTTagCompound()));
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        if (tag.func_74764_b(NBT_SPARE)) spare = ItemStack.func_77949_a(tag.func_74775_l(NBT_SPARE));
        // On load the home is restored with the warlord's leash distance.
        MobCombatSC.restoreHome(this, RuinWorldSC.WARLORD_LEASH);
    }

    @Override protected String func_70639_aQ() { return "mob.villager.idle"; }
    @Override protected String func_70621_aR() { return "mob.irongolem.hit"; }
    @Override protected String func_70673_aS() { return "mob.irongolem.death"; }
    /**
     * The pitch varies randomly between 0.50 and 0.60 around 0.55.
     */
    @Override protected float func_70647_i() { return 0.55F + (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.05F; }
    @Override protected void func_145780_a(int x, int y, int z, Block block) { func_85030_a("mob.irongolem.walk", 0.4F, 1.1F); }
}
