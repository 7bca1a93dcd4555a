/*
 * Defines the sentinel, an elite armored mob whose gear, armor reserve and optional EMP shooter
 * task are rolled on the server at spawn and rebuilt on load. Its press runs as a timed server
 * window: startPress sets an end time and the synced stage, then onLivingUpdate calls press each
 * tick to slow and pull nearby players down until that time passes. Clients read the same synced
 * stage to draw charge and press particles. Home and leash distances go through the shared combat
 * helper and are exposed to the leash AI as coordinates and a range test. The mob pings the spawn
 * director while alive and reports its death.
 */
package com.sc.mob;

import com.sc.emp.EmpMobGunSC;
import com.sc.finale.FinaleItemsSC;
import com.sc.lore.JournalSC;
import com.sc.mob.ai.EntityAIBeamAttackSC;
import com.sc.mob.ai.EntityAIEmpShooterSC;
import com.sc.mob.ai.EntityAISentinelLeashSC;
import com.sc.mob.ai.EntityAISentinelPressSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.util.BladeType;
import com.sc.util.SingularLevel;
import com.sc.util.SingularScheme;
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
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraftforge.common.util.FakePlayer;

/**
 * SENTINEL — an always-elite armored mob of the "shells" faction. It spawns in
 * H-scheme singular armor with a singular or Exo blade, rarely an EMP gun or an
 * ion cutter, can slam down a press field that drags nearby players to the
 * ground, and stays leashed to its home.
 */
public class EntitySentinelSC extends EntityArmoredMobSC
        implements IFactionLootSC, ITrophyCategoriesSC {

    public static final String NAME = "sentinel";
    /**
     * Base attributes applied in applyEntityAttributes: 100 max health, 0.25 movement speed and a
     * 24-block follow range.
     */
    public static final double HP = 100.0;
    public static final double SPEED = 0.25;
    public static final double FOLLOW = 24.0;

    public static final int LEVEL = 1;
    /** Singular level of senior sentinels. */
    public static final int SENIOR_LEVEL = 5;
    /**
     * Each spawn has a 20% roll for level 5 armor instead of level 1. senior() later recovers the
     * result by reading the chest piece's level.
     */
    public static final float SENIOR_CHANCE = 0.20F;
    public static final SingularScheme SCHEME = SingularScheme.H;

    /** Range of the armor reserve rolled at spawn. */
    public static final float RESERVE_DAMAGE_MIN = 150.0F;
    public static final float RESERVE_DAMAGE_MAX = 250.0F;
    /**
     * Copied into the mob armor at spawn: 4 points regained per second, after a 100-tick delay.
     */
    public static final float REGEN_PER_SECOND = 4.0F;
    public static final int REGEN_DELAY_TICKS = 100;

    public static final int SINGULAR_BLADE_DAMAGE = 14;
    /**
     * Read from the shared blade table by enum ordinal. It also serves as the attack-damage
     * attribute.
     */
    public static final int EXO_BLADE_DAMAGE = MobCombatSC.BLADE[BladeType.EXO.ordinal()];
    public static final float SINGULAR_BLADE_CHANCE = 0.30F;
    /**
     * Five percent of spawns carry a gun instead of a blade. Of the rest, 30% get the singular
     * blade (28.5% overall) and 70% the Exo blade.
     */
    public static final float CARRIER_CHANCE = 0.05F;

    public static final int EMP_RANGE = 32;
    /**
     * Passed to the beam task in the constructor as the aim window and range. The color is the
     * beam's RGB value.
     */
    public static final int CUTTER_AIM_TICKS = 20;
    public static final int CUTTER_RANGE = 16;
    public static final int CUTTER_COLOR = 0x59D9FF;

    public static final int PRESS_RADIUS = 6;
    public static final int PRESS_HUM_TICKS = 60;
    /**
     * Press length in ticks, added to world time in startPress to set when press() ends the
     * window.
     */
    public static final int PRESS_TICKS = 100;
    public static final int PRESS_EVERY = 600;
    public static final int HUM_RANGE = 24;
    /**
     * Downward speed forced on airborne players on each pressing tick; press() caps their motionY
     * at minus this value.
     */
    public static final double PRESS_PULL = 0.9;
    /** Anvil Press field drag: a heavy short pulse, not a long local slow. */
    public static final int SLOW_AMPLIFIER = 3;
    /**
     * With a period of 10 ticks and a length of 20, each slowness dose outlasts the gap to the
     * next. A player who stays in range is therefore slowed continuously at amplifier 3, which is
     * level IV.
     */
    public static final int SLOW_EVERY = 10;
    public static final int SLOW_TICKS = 20;

    /**
     * Added to the home radius to give the maximum home distance, both in setHome and when home is
     * restored from saved data.
     */
    public static final int LEASH = 24;
    /**
     * Firmware drop count is 3 plus nextInt(3), so 3, 4 or 5 pieces.
     */
    public static final int FIRMWARE_MIN = 3;
    public static final int FIRMWARE_MAX = 5;
    /**
     * Passed through MobDropsSC.crumbChance before being compared with the roll.
     */
    public static final float CRUMB_CHANCE = 0.25F;
    public static final float CARRIER_PE1 = 0.10F;
    public static final int XP = 50;

    /** Synced state of the press: 0 idle, 1 charging, 2 pressing. */
    public static final int DW_PRESS = 26;
    /**
     * Stored as a byte in watcher slot 26. clientFx draws particles only for the hum and press
     * stages.
     */
    public static final int STAGE_NONE = 0;
    public static final int STAGE_HUM = 1;
    public static final int STAGE_PRESS = 2;

    /** Whether the EMP shooter task has already been added. */
    private boolean empTask;

    /**
     * World time at which the current press ends. A value of 0 means no press is active, and
     * onLivingUpdate only calls press() while it is positive.
     */
    private long pressUntil;

    /**
     * Sets a 0.7 by 2.2 hitbox and 50 experience, and lets the navigator path through water. Lower
     * task numbers take precedence, so swimming comes first, then leash and press, then ranged and
     * melee attacks, with wandering and looking last.
     */
    public EntitySentinelSC(World world) {
        super(world);
        func_70105_a(0.7F, 2.2F);
        field_70728_aV = XP;
        func_70661_as().func_75495_e(true);

        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(1, new EntityAISentinelLeashSC(this, 1.1D));
        field_70714_bg.func_75776_a(2, new EntityAISentinelPressSC(this));
        // Beam attack with an aim window before the shot; blade users close in and swing.
        field_70714_bg.func_75776_a(3, new EntityAIBeamAttackSC(
                this, 1.0D, CUTTER_AIM_TICKS, 1, 1, CUTTER_RANGE, CUTTER_COLOR));
        field_70714_bg.func_75776_a(4, new EntityAIAttackOnCollide(this, 1.0D, false));
        field_70714_bg.func_75776_a(6, new EntityAIWander(this, 0.6D));
        field_70714_bg.func_75776_a(7, new EntityAIWatchClosest(
                this, EntityPlayer.class, 12.0F));
        field_70714_bg.func_75776_a(8, new EntityAILookIdle(this));
        // Retaliation is checked before proactive targeting. The player search uses a chance of 0,
        // so it looks on every check, and it requires line of sight.
        field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, false));
        // Patrolling sentinels engage what crosses their beat.
        field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(
                this, EntityPlayer.class, 0, true));
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // Registers the press stage slot as a byte starting idle, so pressStage() can read it on
        // both server and client.
        field_70180_af.func_75682_a(DW_PRESS, (byte) STAGE_NONE);
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(FOLLOW);
        func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(EXO_BLADE_DAMAGE);
        // Knockback resistance of 0.8 cancels most knockback.
        func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(0.8D);
    }

    @Override
    protected boolean func_70650_aV() { return true; }

    @Override
    public String faction() { return "shells"; }

    @Override
    protected boolean alwaysElite() { return true; }

    /** Never despawns. */
    @Override
    protected boolean func_70692_ba() { return false; }

    @Override
    public boolean func_70652_k(Entity target) {
        // Damage comes from the held blade: 14 for singular, the Exo table value for any other
        // blade, and otherwise MobCombatSC.meleeDamage with 3 and the mob's random. The result is
        // scaled by damageMul() before MobCombatSC.melee applies it.
        BladeType blade = MobCombatSC.blade(this);
        float base = blade == BladeType.SINGULAR ? SINGULAR_BLADE_DAMAGE
                : (blade != null ? EXO_BLADE_DAMAGE
                        : MobCombatSC.meleeDamage(null, 3, field_70146_Z));
        return MobCombatSC.melee(this, target, base * damageMul());
    }

    @Override
    public IEntityLivingData func_110161_a(IEntityLivingData data) {
        data = super.func_110161_a(data);
        // Gear and armor are rolled only on the server.
        if (!field_70170_p.field_72995_K) {
            MobCombatSC.dressSingular(this,
                    field_70146_Z.nextFloat() < SENIOR_CHANCE ? SENIOR_LEVEL : LEVEL,
                    SCHEME);

            ItemStack held;
            if (field_70146_Z.nextFloat() < CARRIER_CHANCE) {
                // armEmp later adds the shooter task only if the held item counts as the EMP gun.
                held = EmpMobGunSC.allowed() ? MobCombatSC.pe1Stack()
                        : MobCombatSC.gunStack(WeaponType.ION_CUTTER);
            } else {
                boolean singular = field_70146_Z.nextFloat() < SINGULAR_BLADE_CHANCE;
                held = MobCombatSC.litBlade(singular ? BladeType.SINGULAR : BladeType.EXO);
            }
            func_70062_b(0, held);

            MobArmorSC armor = mobArmor();
            armor.helium = true;
            armor.emergency = false;
            armor.regenPerSecond = REGEN_PER_SECOND;
            armor.regenDelayTicks = REGEN_DELAY_TICKS;
            // Armor settings are written before the reserve is rolled between 150 and 250.
            armor.spawnReserveForDamage(RESERVE_DAMAGE_MIN, RESERVE_DAMAGE_MAX);

            // Must run after the held item is set, because armEmp decides from what the mob holds.
            armEmp();
        }
        return data;
    }

    private void armEmp() {
        // The empTask flag keeps spawn setup and NBT loading from each adding a shooter task to
        // the same entity. The task goes in at priority 1, beside the leash task.
        if (!empTask && MobCombatSC.holdsPe1(this)) {
            empTask = true;
            field_70714_bg.func_75776_a(1, new EntityAIEmpShooterSC(
                    this, true, true, false, EMP_RANGE));
        }
    }

    public boolean carrier() {
        // Read live from the held item rather than stored.
        return MobCombatSC.holdsPe1(this);
    }

    public boolean senior() {
        // Derived from the level of modPiece slot 1 rather than stored, so it persists as long as
        // that piece does. Level 5 or higher counts, so a level 1 spawn is not senior.
        ItemStack chest = MobArmorSC.modPiece(this, 1);
        return chest != null && SingularLevel.levelOf(chest) >= SENIOR_LEVEL;
    }

    // --- Press telegraph (synced so the charge glow reaches every client) ---

    public int pressStage() {
        return field_70180_af.func_75683_a(DW_PRESS);
    }

    public boolean pressing() {
        return pressStage() == STAGE_PRESS;
    }

    public void setPressStage(int stage) {
        // Writes the watcher only when the stage actually changes.
        if (pressStage() != stage) field_70180_af.func_75692_b(DW_PRESS, (byte) stage);
    }

    public void startPress() {
        // Each call restarts the window at 100 ticks from now, even if a press is already running.
        pressUntil = field_70170_p.func_82737_E() + PRESS_TICKS;
        setPressStage(STAGE_PRESS);
        // Action 12 is set only if not already active. press() clears it back to 0 only while it
        // is still 12, so any other action set in the meantime is left alone.
        if (mobAction() != 12) {
            setMobAction(12);
        }
        // The hammer lands: a gravity well coming on, and the world dents.
        func_85030_a("mob.wither.shoot", 1.2F, 0.4F);
        func_85030_a("random.anvil_land", 0.8F, 0.4F);
    }

    /** Server, once a tick while pressing: drag players near the column down. */
    private void press(long now) {
        // The window ends when world time reaches pressUntil or the sentinel dies. Resetting
        // pressUntil to 0 stops onLivingUpdate from calling this again.
        if (now >= pressUntil || !func_70089_S()) {
            pressUntil = 0;
            setPressStage(STAGE_NONE);
            if (mobAction() == 12) setMobAction(0);
            return;
        }
        double r2 = PRESS_RADIUS * PRESS_RADIUS;
        // Slowness is applied on one tick in ten, offset by entity id so several sentinels pulse
        // on different ticks. For example, id 7 pushes when world time ends in 3.
        boolean push = (now + func_145782_y()) % SLOW_EVERY == 0;
        for (Object o : field_70170_p.field_73010_i) {
            EntityPlayer pl = (EntityPlayer) o;
            // Skips dead players, creative-mode players, FakePlayer instances, and anyone farther
            // than 6 blocks (squared distance above 36).
            if (!pl.func_70089_S() || pl.field_71075_bZ.field_75098_d) continue;
            if (pl instanceof FakePlayer) continue;
            if (pl.func_70068_e(this) > r2) continue;
            if (push) {
                pl.func_70690_d(new PotionEffect(Potion.field_76421_d.field_76415_H,
                        SLOW_TICKS, SLOW_AMPLIFIER));
            }
            // Only airborne players are pulled: motionY becomes at most -0.9. Setting
            // velocityChanged makes the server send the new motion to that player.
            if (!pl.field_70122_E) {
                pl.field_70181_x = Math.min(pl.field_70181_x, -PRESS_PULL);
                pl.field_70133_I = true;
            }
        }
    }

    // --- Home anchor / leash (the AI is the entity's accessor) ---------------

    public void setHome(int x, int y, int z, int radius) {
        // The maximum home distance is the radius plus the 24-block leash.
        MobCombatSC.setHome(this, x, y, z, radius, radius + LEASH);
    }

    public boolean hasLeash() {
        return func_110175_bO();
    }

    public int homeX() { return func_110172_bL().field_71574_a; }
    public int homeY() { return func_110172_bL().field_71572_b; }
    public int homeZ() { return func_110172_bL().field_71573_c; }

    /** Past home radius + margin — the leash tightens so it's sent back. */
    public boolean beyondLeash(double margin) {
        if (!func_110175_bO()) return false;
        // Horizontal distance is measured from the centre of the home block and compared squared;
        // height is checked separately against the same reach. With a maximum of 16 and a margin
        // of 4, reach is 20, so being 21 blocks east of home or 21 blocks above it both return
        // true.
        double reach = func_110174_bM() + margin;
        double dx = field_70165_t - (homeX() + 0.5D);
        double dz = field_70161_v - (homeZ() + 0.5D);
        return dx * dx + dz * dz > reach * reach
                || Math.abs(field_70163_u - homeY()) > reach;
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        // Clients only draw particles; press timing and director reporting run on the server.
        if (field_70170_p.field_72995_K) {
            clientFx();
            return;
        }
        long now = field_70170_p.func_82737_E();
        if (pressUntil > 0) press(now);
        // Every 100 ticks, report to the spawn director that this rare mob is still alive.
        if ((field_70173_aa + func_145782_y()) % 100 == 0 && func_70089_S())
            SpawnDirectorSC.rareSeen(this);
    }

    @Override
    public void func_70645_a(DamageSource src) {
        super.func_70645_a(src);
        // The director is told only on the server, and only when the dead flag is set after the
        // superclass death handling.
        if (!field_70170_p.field_72995_K && field_70729_aU)
            SpawnDirectorSC.rareDied(this);
    }

    @Override
    public void factionLoot(List<ItemStack> out, Random rand) {
        // Each helper result is null-checked before it is added to the output list.
        ItemStack firm = MobItemsSC.loot(ItemCombatLootSC.LootKind.SHELL_FIRMWARE,
                FIRMWARE_MIN + rand.nextInt(FIRMWARE_MAX - FIRMWARE_MIN + 1));
        if (firm != null) out.add(firm);
        if (rand.nextFloat() < MobDropsSC.crumbChance(this, CRUMB_CHANCE)) {
            ItemStack crumb = RelicItemsSC.relic(2, 1);
            if (crumb != null) out.add(crumb);
        }
        // One relic fragment on every roll.
        ItemStack relay = RelicItemsSC.relic(1, 1);
        if (relay != null) out.add(relay);
        ItemStack report = FinaleItemsSC.journal(JournalSC.roll(3, rand));
        if (report != null) out.add(report);
    }

    @Override
    public float[] trophyCategories(float[] std) {
        // Category 1 is kept only for a singular-blade holder, category 2 is always cleared, and a
        // positive category 3 is set to 0.10. The array passed in is changed in place and
        // returned.
        if (MobCombatSC.blade(this) != BladeType.SINGULAR) std[1] = 0.0F;
        std[2] = 0.0F;
        if (std[3] > 0.0F) std[3] = CARRIER_PE1;
        return std;
    }

    @Override
    public int trophyMeta(int category, Random rand) {
        // Returns -1 for every category.
        return -1;
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        // Home is rebuilt from saved data with the same 24-block leash, on both sides.
        MobCombatSC.restoreHome(this, LEASH);
        if (!field_70170_p.field_72995_K) {
            // A saved EMP gun is swapped for an ion cutter when EMP guns are not allowed.
            if (MobCombatSC.holdsPe1(this) && !EmpMobGunSC.allowed())
                func_70062_b(0, MobCombatSC.gunStack(WeaponType.ION_CUTTER));
            // AI tasks are not saved, so the EMP shooter task must be added again here for a
            // loaded carrier.
            armEmp();
        }
    }

    private void clientFx() {
        // No particles while the death animation plays.
        if (field_70725_aQ > 0) return;
        // The angle advances 0.35 radians per tick, about one turn every 18 ticks. The second wisp
        // is offset by pi, so the two sit opposite each other on a 0.75-block circle.
        double t = field_70173_aa * 0.35D;
        // Two slowly orbiting smoke wisps above the head.
        for (int i = 0; i < 2; i++) {
            double ang = t + i * Math.PI;
            double rx = Math.cos(ang) * 0.75D, rz = Math.sin(ang) * 0.75D;
            field_70170_p.func_72869_a("smoke",
                    field_70165_t + rx, field_70163_u + field_70131_O + 0.15D, field_70161_v + rz,
                    0.0D, 0.0D, 0.0D);
        }
        int stage = pressStage();
        if (stage == STAGE_HUM) {
            // Charging: portal particles drawn around the body.
            double ang = field_70146_Z.nextDouble() * Math.PI * 2.0D;
            // One particle per tick, launched in a random direction with horizontal speed 1.5 to 6
            // and upward speed up to 1.5.
            double rr = 1.5D + field_70146_Z.nextDouble() * 4.5D;
            field_70170_p.func_72869_a("portal",
                    field_70165_t, field_70163_u + 0.3D, field_70161_v,
                    Math.cos(ang) * rr, field_70146_Z.nextDouble() * 1.5D, Math.sin(ang) * rr);
        } else if (stage == STAGE_PRESS) {
            // Pressing: portal particles scattered over the press radius.
            for (int i = 0; i < 3; i++) {
                double ang = field_70146_Z.nextDouble() * Math.PI * 2.0D;
                // Three particles per tick. Distance is uniform from 0 to 6, so particles are
                // denser near the centre than at the edge.
                double rr = field_70146_Z.nextDouble() * PRESS_RADIUS;
                field_70170_p.func_72869_a("portal",
                        field_70165_t + Math.cos(ang) * rr, field_70163_u + 0.1D,
                        field_70161_v + Math.sin(ang) * rr,
                        0.0D, 2.5D, 0.0D);
            }
        }
    }

    @Override protected String func_70639_aQ() { return "mob.endermen.idle"; }
    @Override protected String func_70621_aR() { return "mob.irongolem.hit"; }
    @Override protected String func_70673_aS() { return "mob.irongolem.death"; }
    @Override protected float func_70647_i() {
        // Pitch is 0.45 plus the difference of two random floats times 0.05. This gives 0.40 to
        // 0.50, most often near 0.45.
        return 0.45F + (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.05F;
    }
    @Override protected float func_70599_aP() { return 0.8F; }
    /**
     * Plays the iron golem walk sound on every step, whatever block is underfoot.
     */
    @Override protected void func_145780_a(int x, int y, int z, Block b) {
        func_85030_a("mob.irongolem.walk", 0.7F, 0.7F);
    }
}
