package com.sc.mob;

import com.sc.emp.EmpMode;
import com.sc.emp.EmpSC;
import com.sc.init.ModItems;
import com.sc.mob.ai.EntityAIShellPatrolSC;
import com.sc.mob.ai.EntityAIShellRebootSC;
import com.sc.mob.ai.EntityAIShellReturnSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.SoundsSC;

import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.command.IEntitySelector;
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
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * The native Hollow Shell: an armored melee walker that patrols around a home
 * node, fights with fists or a lit blade, and reboots for a while when an EMP
 * pulse suppresses its armor.
 *
 * Armored: most spawn with helium shields; a rusty minority carries an
 * emergency reserve instead. On death it drops firmware shards and, rarely, a
 * Helium Cell.
 */
public class EntityHollowShellSC extends EntityArmoredMobSC implements IFactionLootSC {

    public static final String NAME = "hollowShell";

    /** Base attributes: health, movement speed and follow range. */
    public static final double HP = 50.0D;
    public static final double SPEED = 0.24D;
    public static final double FOLLOW = 32.0D;

    /** Exo armor pieces it spawns wearing. */
    public static final int PIECES = 4;

    /** Glow setting passed when dressing its armor. */
    public static final int GLOW = 9;

    /** Damage range the spawn reserve is sized for. */
    public static final float RESERVE_DAMAGE_MIN = 70.0F;
    public static final float RESERVE_DAMAGE_MAX = 110.0F;

    /** Chance a spawned shell is rusty: an emergency reserve instead of helium shields. */
    public static final float RUSTY_CHANCE = 0.30F;
    /** Chances of spawning with a lit exo or quantum blade. */
    public static final float EXO_BLADE_CHANCE = 0.15F;
    public static final float QUANTUM_BLADE_CHANCE = 0.25F;
    /** Unarmed melee damage. */
    public static final int FIST_DAMAGE = 6;
    /** Damage of the carried blades, from the shared blade table. */
    public static final int EXO_BLADE_DAMAGE = MobCombatSC.BLADE[BladeType.EXO.ordinal()];
    public static final int QUANTUM_BLADE_DAMAGE = MobCombatSC.BLADE[BladeType.QUANTUM.ordinal()];

    /** Reboot length after an EMP pulse suppresses its armor. */
    public static final int REBOOT_TICKS = 60;

    /** Home-area radius around its patrol node. */
    public static final int LEASH = 48;

    public static final int ZONE = 24;
    public static final int SPACING = 2;

    /** Firmware shards dropped per kill, rolled in range. */
    public static final int FIRMWARE_MIN = 1;
    public static final int FIRMWARE_MAX = 3;

    /** Chance of dropping a Helium Cell on death. */
    public static final float HELIUM_CELL_CHANCE = 0.10F;

    /** Spawn group size, from the shared spawn rules. */
    public static final int GROUP_MIN = SpawnRulesSC.GROUP_MIN[6];
    public static final int GROUP_MAX = SpawnRulesSC.GROUP_MAX[6];
    public static final int PATROL_DRONES = SpawnRulesSC.GROUP_MIN[7];
    public static final float DRONE_PATROL_CHANCE = 0.30F;

    public static final int XP = 12;

    /**
     * Patrol id key, written only when the id is nonzero. Reading an absent key gives 0, which
     * means no patrol.
     */
    public static final String NBT_PATROL = "scPatrol";
    /** Home node position (x,y,z); absent when no node was set. */
    public static final String NBT_NODE = "scNode";

    /** Matches living entities that aren't hostile natives. */
    public static final IEntitySelector NOT_OURS = new IEntitySelector() {
        @Override
        public boolean func_82704_a(Entity e) {
            // Only living entities can match. Anything living that hostileNative rejects, players
            // included, becomes a valid target.
            return e instanceof EntityLivingBase && !MobCombatSC.hostileNative(e);
        }
    };

    /** Patrol id (0 = none). Set via setPatrol(). */
    private long patrol;
    /** World time the current reboot ends. */
    private long rebootUntil;
    /** True once a home patrol node was set. */
    private boolean hasNode;
    private int homeX, homeY, homeZ;

    public EntityHollowShellSC(World world) {
        super(world);
        func_70105_a(0.6F, 1.8F);
        field_70728_aV = XP;
        // Lets the navigator plan paths through water.
        func_70661_as().func_75495_e(true);
        // Reboot has priority 0, ahead of every other task. Return-home (2) comes ahead of attack
        // (3), so a shell being pulled home ranks above chasing a fight.
        field_70714_bg.func_75776_a(0, new EntityAIShellRebootSC(this));
        field_70714_bg.func_75776_a(1, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(2, new EntityAIShellReturnSC(this, 1.0D));
        field_70714_bg.func_75776_a(3, new EntityAIAttackOnCollide(this, 1.0D, false));
        field_70714_bg.func_75776_a(5, new EntityAIShellPatrolSC(this, 0.8D));
        field_70714_bg.func_75776_a(6, new EntityAIWander(this, 0.7D));
        field_70714_bg.func_75776_a(7, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0F));
        field_70714_bg.func_75776_a(8, new EntityAILookIdle(this));
        // Strikes back at whatever hurt it, even a non-player. The true flag also calls nearby
        // allies of the same kind.
        field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, true));
        // Targets any living entity that isn't a hostile native.
        field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityLivingBase.class, 10, true, false, NOT_OURS));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(FOLLOW);
        // Covers only the unarmed figure. Blade damage is worked out per strike in func_70652_k.
        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(FIST_DAMAGE);
    }

    /** Uses the task-based AI. */
    @Override
    protected boolean func_70650_aV() {
        return true;
    }

    /** Blade-or-fist melee strike, scaled by the damage multiplier. */
    @Override
    public boolean func_70652_k(Entity target) {
        if (rebooting()) return false; // a rebooting shell can't swing
        // With a blade held, the blade table sets the base, and FIST_DAMAGE is the fallback value
        // passed along. Without one the base is 6, so a damageMul of 1.5 gives a 9-damage punch.
        float base = MobCombatSC.blade(this) != null
                ? MobCombatSC.meleeDamage(func_70694_bm(), FIST_DAMAGE, field_70146_Z)
                : FIST_DAMAGE;
        return MobCombatSC.melee(this, target, base * damageMul());
    }

    /** Dresses it in exo armor, maybe gives it a blade, and sets up its shields and reserve. */
    @Override
    public IEntityLivingData func_110161_a(IEntityLivingData extra) {
        extra = super.func_110161_a(extra);
        if (!field_70170_p.field_72995_K) {
            MobCombatSC.dress(this, ArmorSuit.EXO, PIECES, GLOW, field_70146_Z);
            // One roll split into bands: below 0.15 gives an exo blade, 0.15 to 0.40 a quantum
            // blade, and the remaining 60% stay unarmed.
            float bladeRoll = field_70146_Z.nextFloat();
            if (bladeRoll < EXO_BLADE_CHANCE) {
                func_70062_b(0, MobCombatSC.litBlade(BladeType.EXO));
            } else if (bladeRoll < EXO_BLADE_CHANCE + QUANTUM_BLADE_CHANCE) {
                func_70062_b(0, MobCombatSC.litBlade(BladeType.QUANTUM));
            }
            // Rusty shells run on the emergency reserve instead of helium.
            MobArmorSC a = mobArmor();
            // Rolled once, so helium and emergency are always opposite: about 70% helium shields,
            // 30% emergency reserve.
            boolean rusty = field_70146_Z.nextFloat() < RUSTY_CHANCE;
            a.helium = !rusty;
            a.emergency = rusty;
            a.spawnReserveForDamage(RESERVE_DAMAGE_MIN, RESERVE_DAMAGE_MAX);
        }
        return extra;
    }

    /** Firmware shards, and rarely a Helium Cell. */
    @Override
    public void factionLoot(List<ItemStack> out, Random rand) {
        // nextInt(3) gives 0..2, so the count is 1..3 inclusive.
        int firmware = FIRMWARE_MIN + rand.nextInt(FIRMWARE_MAX - FIRMWARE_MIN + 1);
        ItemStack shards = MobItemsSC.loot(ItemCombatLootSC.LootKind.SHELL_FIRMWARE, firmware);
        if (shards != null) out.add(shards);
        // When the cell item is null the drop is skipped and, by short-circuit, the random roll
        // isn't consumed.
        if (ModItems.liquidHeCell != null && rand.nextFloat() < HELIUM_CELL_CHANCE) {
            out.add(new ItemStack(ModItems.liquidHeCell));
        }
    }

    /** Binds the Shell to its patrol and anchors its home area at the node. */
    public void setPatrol(long patrolId, int x, int y, int z) {
        this.patrol = patrolId;
        this.hasNode = true;
        this.homeX = x; this.homeY = y; this.homeZ = z;
        // Home area is a radius of LEASH (48) centred on the node.
        func_110171_b(x, y, z, LEASH);
    }

    public long patrol() { return patrol; }
    public boolean hasNode() { return hasNode; }
    public int homeX() { return homeX; }
    public int homeY() { return homeY; }
    public int homeZ() { return homeZ; }

    // === The reboot ===

    /** Reboots for {@code ticks} (server only); extends a running reboot if longer. */
    public void reboot(int ticks) {
        // No-op on the client, for zero or negative lengths and for dead shells.
        if (field_70170_p.field_72995_K || ticks <= 0 || !func_70089_S()) return;
        long until = field_70170_p.func_82737_E() + ticks;
        boolean was = rebooting();
        // Taking the max means a later, shorter pulse never cuts a reboot short. With 80 ticks
        // left, a 60-tick pulse leaves the end unchanged; with 40 left it moves the end to 60
        // ticks from now.
        rebootUntil = Math.max(rebootUntil, until);
        // Action 6 is what the client reads in rebooting(), since it has no reboot timer.
        setMobAction(6); // REBOOT
        // Clears the current path so the shell stops where it is.
        func_70661_as().func_75499_g();
        // Sound and sparks only when a running shell goes down.
        if (!was) {
            SoundsSC.play(field_70170_p, field_70165_t, field_70163_u + 1.2D, field_70161_v, "emp.reboot", 0.9F, 0.9F + field_70146_Z.nextFloat() * 0.2F);
            if (field_70170_p instanceof WorldServer) {
                ((WorldServer) field_70170_p).func_147487_a("fireworksSpark",
                        field_70165_t, field_70163_u + 1.4D, field_70161_v, 10, 0.25D, 0.35D, 0.25D, 0.05D);
            }
        }
    }

    /** True while rebooting: the synced action on the client, the timer on the server. */
    public boolean rebooting() {
        // rebootUntil is only ever set on the server, so the client relies on the synced action
        // instead.
        if (field_70170_p.field_72995_K) return mobAction() == 6;
        return rebootUntil > field_70170_p.func_82737_E();
    }

    /** An EMP pulse that suppresses any of its armor reboots it. */
    @Override
    public EmpSC.HitResult empHit(Entity shooter, EmpMode mode, boolean upgraded, int[] pieces) {
        EmpSC.HitResult h = super.empHit(shooter, mode, upgraded, pieces);
        // Only PULSE mode counts, and only when at least one armor piece was actually suppressed.
        // A null result never reboots.
        if (mode == EmpMode.PULSE && h != null && h.anySuppressed()) {
            reboot(REBOOT_TICKS);
        }
        return h;
    }

    /** Server: clears the REBOOT action once the reboot ends. Client: sparks while rebooting. */
    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (!field_70170_p.field_72995_K) {
            // Action 6 is reset here and nowhere else once the timer runs out, so the power-on
            // sound plays exactly once per reboot.
            if (mobAction() == 6 && !rebooting()) {
                setMobAction(0);
                SoundsSC.play(field_70170_p, field_70165_t, field_70163_u + 1.2D, field_70161_v, "power.on", 0.7F, 1.1F);
            }
            return;
        }
        // Spawns sparks every 4th tick so they don't flood the client.
        if (mobAction() == 6 && field_70173_aa % 4 == 0) {
            field_70170_p.func_72869_a("fireworksSpark",
                    field_70165_t + (field_70146_Z.nextDouble() - 0.5D) * 0.6D,
                    field_70163_u + 0.6D + field_70146_Z.nextDouble() * 1.2D,
                    field_70161_v + (field_70146_Z.nextDouble() - 0.5D) * 0.6D,
                    0.0D, 0.02D, 0.0D);
        }
    }


    // === Persistence ===

    @Override
    public void func_70014_b(NBTTagCompound nbt) {
        super.func_70014_b(nbt);
        // A zero id is left out, which reads back as 0 anyway.
        if (patrol != 0L) nbt.func_74772_a(NBT_PATROL, patrol);
        if (hasNode) nbt.func_74783_a(NBT_NODE, new int[] { homeX, homeY, homeZ });
    }

    @Override
    public void func_70037_a(NBTTagCompound nbt) {
        super.func_70037_a(nbt);
        this.patrol = nbt.func_74763_f(NBT_PATROL);
        int[] node = nbt.func_74759_k(NBT_NODE);
        // An absent key reads as an empty array, so hasNode stays false. Going through setPatrol
        // restores both the home fields and the home area radius.
        if (node.length == 3) {
            // Restores the home node and home area.
            setPatrol(patrol, node[0], node[1], node[2]);
        }
    }

    // === Mechanical sounds ===

    @Override
    protected String func_70639_aQ() { return "random.click"; }

    @Override
    protected String func_70621_aR() { return "mob.irongolem.hit"; }

    @Override
    protected String func_70673_aS() { return "mob.irongolem.death"; }

    @Override
    protected float func_70647_i() { return 0.75F + (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.05F; }

    @Override
    protected void func_145780_a(int x, int y, int z, Block block) {
        this.func_85030_a("mob.irongolem.walk", 0.3F, 1.1F);
    }

}
