package com.sc.mob;

import com.sc.emp.EmpMode;
import com.sc.emp.IEmpReactiveSC;
import com.sc.ruin.RuinLootSC;

import java.util.List;
import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAIMoveTowardsRestriction;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

/**
 * Mimic — a loot trap. It stands dormant, disguised as a crusher or a
 * furnace, and wakes when a player comes close, right-clicks it or hurts it;
 * awake, it chews whatever it targets. An EMP wakes and stuns it.
 */
public class EntityMimicSC extends EntitySubstrateMobSC
        implements IEmpReactiveSC, IFactionLootSC, IDisguisedSC {

    public static final String NAME = "mimic";

    public static final double HP = 40.0D;
    public static final int CHEW_DAMAGE = 6;
    /** The jaw's bite interval, in ticks. */
    public static final int CHEW_EVERY = 20;
    /** Blocks within which a player wakes a dormant mimic. */
    public static final int WAKE_RADIUS = 3;
    /** How often, in ticks, a dormant mimic looks for a nearby player. */
    public static final int WAKE_CHECK = 10;
    /** Ticks of stun after an EMP hit. */
    public static final int STUN_TICKS = 60;
    public static final double SPEED = 0.3D;
    public static final double FOLLOW = 24.0D;

    public static final int LOOT_MIN = 1;
    public static final int LOOT_MAX = 2;
    public static final float COMPONENT_CHANCE = 0.25F;

    public static final int XP = 10;

    /** Disguise variants. */
    public static final int DISGUISE_CRUSHER = 0;
    public static final int DISGUISE_FURNACE = 1;
    public static final int DW_DISGUISE = 20;

    /** NBT keys (one place). */
    public static final String NBT_KIND = "scMimic";
    public static final String NBT_AWAKE = "scAwake";
    public static final String NBT_HOME = "scHome";

    /** Ticks of post-EMP stun remaining. */
    private int stun;
    /**
     * A homeR of -1 means no home has been set. Only a positive radius is saved.
     */
    private int homeX, homeY, homeZ, homeR = -1;

    public EntityMimicSC(World world) {
        super(world);
        func_70105_a(0.98F, 0.98F);
        field_70728_aV = XP;
        // Born dormant.
        setMobAction(8);
        func_70661_as().func_75495_e(true);

        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        this.field_70714_bg.func_75776_a(1,
                new com.sc.mob.ai.EntityAIMimicChewSC(this));
        this.field_70714_bg.func_75776_a(4, new EntityAIMoveTowardsRestriction(this, 1.0D));
        this.field_70714_bg.func_75776_a(5, new EntityAIWander(this, 0.6D));
        this.field_70714_bg.func_75776_a(6, new EntityAIWatchClosest(this,
                EntityPlayer.class, 8.0F));
        this.field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));

        // Targets whatever hurts it, and nearby players.
        this.field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, false));
        // A chance of 10 means the nearest-player search runs on about one tick in ten rather than
        // on every tick.
        this.field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(
                this, EntityPlayer.class, 10, true));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(FOLLOW);
        func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(CHEW_DAMAGE);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // The disguise byte must be registered here before it is read or written. It defaults to
        // the crusher.
        field_70180_af.func_75682_a(DW_DISGUISE, Byte.valueOf((byte) DISGUISE_CRUSHER));
    }

    /** Dormant while its mob action is 8. */
    public boolean dormant() {
        return mobAction() == 8;
    }

    /** Mimics are left out of the census. */
    @Override
    public boolean censusCounts() {
        return false;
    }

    @Override
    public boolean disguised() {
        return dormant();
    }

    /** A dormant mimic counts as invisible. */
    @Override
    public boolean func_82150_aj() {
        return dormant() || super.func_82150_aj();
    }

    public int disguise() {
        // Any value other than the furnace reads as the crusher.
        return field_70180_af.func_75683_a(DW_DISGUISE) == DISGUISE_FURNACE ? 1 : 0;
    }

    public void setDisguise(int kind) {
        field_70180_af.func_75692_b(DW_DISGUISE,
                Byte.valueOf((byte) (kind == DISGUISE_FURNACE ? DISGUISE_FURNACE : 0)));
    }

    public boolean stunned() {
        return stun > 0;
    }

    /** Wakes a dormant mimic and turns it on {@code by}, unless that is a
     *  player whose damage is disabled. */
    public void wake(net.minecraft.entity.EntityLivingBase by) {
        if (field_70170_p.field_72995_K) {
            return;
        }
        if (dormant()) {
            setMobAction(0);
            // Sound and smoke once, on waking.
            func_85030_a("random.anvil_land", 0.5F, 0.6F);
            com.sc.util.SoundsSC.play(field_70170_p, field_70165_t, field_70163_u + 0.5D, field_70161_v,
                    "machine.grind", 0.8F, 0.6F);
            if (field_70170_p instanceof net.minecraft.world.WorldServer) {
                ((net.minecraft.world.WorldServer) field_70170_p).func_147487_a(
                        "largesmoke", field_70165_t, field_70163_u + 0.8D, field_70161_v,
                        6, 0.3D, 0.2D, 0.3D, 0.01D);
            }
        }
        // This runs even when the mimic is already awake, so a later call can retarget it. A dead
        // attacker, the mimic itself, or a null caller wakes it without setting a target.
        if (by != null && by != this && by.func_70089_S()
                && !(by instanceof EntityPlayer
                && ((EntityPlayer) by).field_71075_bZ.field_75102_a)) {
            func_70624_b(by);
        }
    }

    /** Records the home spot and keeps the mimic within it, with some slack. */
    public void setHome(int x, int y, int z, int radius) {
        this.homeX = x;
        this.homeY = y;
        this.homeZ = z;
        // The radius is at least 1. The restriction adds 8 blocks of slack, so a radius of 4
        // restricts to 12.
        this.homeR = Math.max(1, radius);
        func_110171_b(x, y, z, this.homeR + 8); // home area plus slack
    }

    @Override
    public IEntityLivingData func_110161_a(IEntityLivingData data) {
        data = super.func_110161_a(data);
        if (!field_70170_p.field_72995_K) {
            setDisguise(field_70146_Z.nextInt(2) == 0 ? DISGUISE_CRUSHER : DISGUISE_FURNACE);
            // Centre on the block and face one of the four cardinals.
            func_70012_b(
                    net.minecraft.util.MathHelper.func_76128_c(field_70165_t) + 0.5D,
                    field_70163_u,
                    net.minecraft.util.MathHelper.func_76128_c(field_70161_v) + 0.5D,
                    field_70146_Z.nextInt(4) * 90.0F, 0.0F);
        }
        return data;
    }

    // ---------- behavior ----------

    @Override
    public void func_70636_d() {
        // This runs on both sides before the parent update, so neither client nor server drifts
        // while dormant.
        if (dormant()) {
            // Hold still, facing snapped to the nearest cardinal.
            field_70159_w = 0.0D;
            field_70179_y = 0.0D;
            field_70181_x = 0.0D;
            // The yaw is rounded to a multiple of 90, so 130 becomes 90. Previous values are set
            // too, so no turn is drawn between frames.
            float snapped = Math.round(field_70177_z / 90.0F) * 90.0F;
            field_70759_as = snapped;
            field_70761_aq = snapped;
            field_70126_B = snapped;
            field_70758_at = snapped;
            field_70760_ar = snapped;
            field_70177_z = snapped;
            field_70127_C = 0.0F;
            field_70125_A = 0.0F;
        }
        super.func_70636_d();
        if (field_70170_p.field_72995_K) {
            return;
        }
        // A dormant mimic wakes for a player within WAKE_RADIUS.
        if (dormant() && field_70173_aa % WAKE_CHECK == 0) {
            EntityPlayer near = survivorNear();
            if (near != null) {
                wake(near);
            }
        }
        // AI is skipped while stunned, so the countdown lives here. Only horizontal motion is
        // zeroed and falling still applies. Sparks appear at 50, 40 and on down to 0, which makes
        // six bursts from 60.
        if (stun > 0) {
            stun--;
            // Stand still while stunned.
            field_70159_w = 0.0D;
            field_70179_y = 0.0D;
            if (stun % 10 == 0 && field_70170_p instanceof net.minecraft.world.WorldServer) {
                ((net.minecraft.world.WorldServer) field_70170_p).func_147487_a(
                        "fireworksSpark", field_70165_t, field_70163_u + 0.8D, field_70161_v,
                        3, 0.3D, 0.2D, 0.3D, 0.05D);
            }
        }
    }

    /** A living, non-creative player within WAKE_RADIUS, if any. */
    private net.minecraft.entity.player.EntityPlayer survivorNear() {
        double r = WAKE_RADIUS;
        // The cube query narrows the search, and the squared-distance test below trims it to a
        // sphere of radius 3, since 3 * 3 = 9.
        java.util.List<?> list = field_70170_p.func_72872_a(EntityPlayer.class,
                net.minecraft.util.AxisAlignedBB.func_72330_a(
                        field_70165_t - r, field_70163_u - r, field_70161_v - r,
                        field_70165_t + r, field_70163_u + r, field_70161_v + r));
        for (Object o : list) {
            net.minecraft.entity.player.EntityPlayer p
                    = (net.minecraft.entity.player.EntityPlayer) o;
            if (p.func_70089_S() && !p.field_71075_bZ.field_75098_d
                    && func_70068_e(p) <= r * r) {
                return p;
            }
        }
        return null;
    }

    @Override
    protected void func_70619_bc() {
        if (dormant() || stunned()) {
            return; // no AI while dormant or stunned
        }
        super.func_70619_bc();
    }

    @Override
    public void func_70612_e(float strafe, float forward) {
        if (dormant()) {
            return; // a dormant mimic does not move
        }
        super.func_70612_e(strafe, forward);
    }

    @Override
    public AxisAlignedBB func_70046_E() {
        // Dormant: solid like a block. Awake: no collision box.
        return dormant() ? field_70121_D : null;
    }

    @Override
    public boolean func_70104_M() {
        // A dormant mimic cannot be pushed.
        return !dormant();
    }

    @Override
    public void func_70653_a(Entity by, float strength, double dx, double dz) {
        // A dormant mimic is not knocked back.
        if (!dormant()) {
            super.func_70653_a(by, strength, dx, dz);
        }
    }

    @Override
    protected boolean func_70085_c(EntityPlayer player) {
        // Right-clicking a dormant mimic wakes it.
        if (dormant()) {
            wake(player);
            // Returning true consumes the right-click.
            return true;
        }
        return super.func_70085_c(player);
    }

    @Override
    public boolean func_70097_a(net.minecraft.util.DamageSource src, float amount) {
        // Any hit wakes a dormant mimic, unless it is invulnerable.
        if (!field_70170_p.field_72995_K && dormant() && !func_85032_ar()) {
            // The mimic wakes before the damage is applied. A source with no living attacker wakes
            // it without a target.
            wake(src != null && src.func_76346_g() instanceof net.minecraft.entity.EntityLivingBase
                    ? (net.minecraft.entity.EntityLivingBase) src.func_76346_g() : null);
        }
        return super.func_70097_a(src, amount);
    }

    @Override
    public boolean func_70652_k(Entity target) {
        // No chewing while dormant or stunned.
        if (dormant() || stunned()) {
            return false;
        }
        // The bite uses the fixed CHEW_DAMAGE, not the attack attribute.
        com.sc.util.SoundsSC.play(field_70170_p, field_70165_t, field_70163_u + 0.5D, field_70161_v,
                "machine.grind", 0.7F, 1.3F);
        return MobCombatSC.melee(this, target, CHEW_DAMAGE);
    }

    @Override
    protected boolean func_70692_ba() {
        return false; // never despawns
    }

    /** An EMP, other than a siphon, wakes the mimic and stuns it. */
    @Override
    public boolean empStruck(Entity shooter, EmpMode mode, double x, double y, double z) {
        // Returning false means the EMP had no effect on this mimic.
        if (field_70170_p.field_72995_K || field_70128_L || func_110143_aJ() <= 0.0F || mode == null
                || mode == EmpMode.SIPHON) {
            return false;
        }
        wake(shooter instanceof EntityLivingBase ? (EntityLivingBase) shooter : null);
        // Each EMP resets the stun to 60 rather than adding to it.
        stun = STUN_TICKS;
        // The current path is dropped so the mimic does not resume walking once the stun ends.
        func_70661_as().func_75499_g();
        com.sc.util.SoundsSC.play(field_70170_p, field_70165_t, field_70163_u, field_70161_v,
                "power.off", 0.8F, 0.8F);
        return true;
    }

    // Sounds are the iron golem's.

    @Override
    protected String func_70639_aQ() {
        // A null idle sound keeps a dormant mimic silent.
        return dormant() ? null : "mob.irongolem.walk";
    }

    @Override
    protected String func_70621_aR() {
        return "mob.irongolem.hit";
    }

    @Override
    protected String func_70673_aS() {
        return "random.break";
    }

    @Override
    protected float func_70599_aP() {
        return 0.7F;
    }

    @Override
    protected void func_145780_a(int x, int y, int z, net.minecraft.block.Block block) {
        func_85030_a("mob.irongolem.walk", 0.3F, 1.4F);
    }

    /** The mimic's loot comes from the ruin loot tables. */
    @Override
    public void factionLoot(List<ItemStack> out, Random rand) {
        RuinLootSC.mimicLoot(out, rand);
    }

    // ---------- persistence ----------

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        tag.func_74774_a(NBT_KIND, (byte) disguise());
        // Stored as an awake flag, so a tag without the key loads as false and the mimic stays
        // dormant.
        tag.func_74757_a(NBT_AWAKE, !dormant());
        if (homeR > 0) {
            NBTTagCompound home = new NBTTagCompound();
            home.func_74768_a("x", homeX);
            home.func_74768_a("y", homeY);
            home.func_74768_a("z", homeZ);
            home.func_74768_a("r", homeR);
            tag.func_74782_a(NBT_HOME, home);
        }
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        setDisguise(tag.func_74771_c(NBT_KIND));
        // Anything but a stored awake flag restores the dormant action, 8.
        setMobAction(tag.func_74767_n(NBT_AWAKE) ? 0 : 8);
        if (tag.func_74764_b(NBT_HOME)) {
            NBTTagCompound home = tag.func_74775_l(NBT_HOME);
            // This goes through setHome so the movement restriction is rebuilt and the radius is
            // clamped again.
            setHome(home.func_74762_e("x"), home.func_74762_e("y"),
                    home.func_74762_e("z"), home.func_74762_e("r"));
        }
    }
}
