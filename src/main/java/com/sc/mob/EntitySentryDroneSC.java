package com.sc.mob;

import com.sc.dim.SubstrateTerrainSC;
import com.sc.emp.EmpMode;
import com.sc.emp.IEmpReactiveSC;
import com.sc.init.ModItems;
import com.sc.mob.ai.EntityAISentryDroneBeamSC;
import com.sc.mob.ai.EntityAISentryDroneFlySC;
import com.sc.ruin.RuinLayoutSC;
import com.sc.util.SiliconMaterial;
import com.sc.util.SoundsSC;
import com.sc.util.WeaponType;

import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * A flying sentry drone that guards a home point (a ruin node, a litho
 * site, or where it first appeared). It scans for visible players inside
 * its home area, alerts idle drones nearby when it acquires a target, and
 * attacks with a beam instead of melee. Any EMP mode except SIPHON
 * destroys it outright, and its wreck can drop faction loot.
 *
 * Only the home point is saved to NBT.
 */
public class EntitySentryDroneSC extends EntitySubstrateMobSC
        implements IEmpReactiveSC, IFactionLootSC {

    public static final String NAME = "sentryDrone";

    /** Maximum health. */
    public static final double HP = 16.0D;
    /** Armour added on top of the base value (capped at 20). */
    public static final int NATURAL_ARMOUR = 6;
    public static final int SEARCHLIGHT_TICKS = 20;
    public static final int RELOAD_TICKS = 40;
    /** Follow range, and the radius in which players are spotted. */
    public static final int RANGE = 16;
    /** Per-hit beam damage, taken from MobCombatSC. */
    public static final int BEAM_DAMAGE = MobCombatSC.beamDamage(WeaponType.ION_CUTTER);
    /** Radius in which a newly targeting drone alerts its idle mates. */
    public static final int CALL_RADIUS = 24;
    /** Extra distance allowed beyond the home radius. */
    public static final int HOME_MARGIN = 8;
    public static final int HOME_DY = 6;
    /** Home radius when the drone is not at a ruin node. */
    public static final int HOME_R_ALONE = 12;
    /** Ticks between player scans. */
    public static final int SIGHT_EVERY = 10;
    /** Faction sensor chance on destruction. */
    public static final float SENSOR_CHANCE = 0.05F;
    /** Faction optic-lens chance on destruction. */
    public static final float LENS_CHANCE = 0.01F;
    /** Faction controller chance on destruction. */
    public static final float CONTROLLER_CHANCE = 0.008F;

    public static final double FLY_SPEED = 0.22D;
    public static final double HOVER_DIST = 7.0D;
    public static final double HOVER_UP = 2.0D;

    public static final int XP = 8;

    /** DataWatcher id for the held searchlight/beam lock (int, -1 off). */
    public static final int DW_TARGET = 20;

    /** NBT key of the saved home compound. */
    public static final String NBT_HOME = "scHome";

    private int homeX;
    private int homeY;
    private int homeZ;
    /**
     * -1 marks "no home yet"; the first server-side living update replaces it through takeHome().
     */
    private int homeR = -1;

    public EntitySentryDroneSC(World world) {
        super(world);
        this.func_70105_a(0.6F, 0.6F);
        this.field_70728_aV = XP;
        this.field_70714_bg.func_75776_a(1, new EntityAISentryDroneBeamSC(this));
        this.field_70714_bg.func_75776_a(2, new EntityAISentryDroneFlySC(this));
        this.field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, false));
    }

    // ------------------------------------------------------------------
    // Entity bookkeeping
    // ------------------------------------------------------------------

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        // follow range matches the spotting radius
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(RANGE);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // -1 is registered as the starting value, so lightTarget() reads "no lock" before setLight
        // is ever called.
        this.field_70180_af.func_75682_a(DW_TARGET, Integer.valueOf(-1));
    }

    @Override
    public int func_70658_aO() {
        // Total armour never exceeds 20, however much the base value grows.
        return Math.min(20, super.func_70658_aO() + NATURAL_ARMOUR);
    }

    // ------------------------------------------------------------------
    // Home
    // ------------------------------------------------------------------

    /** Sets the home point and radius; the home area gets HOME_MARGIN on top. */
    public void setHome(int x, int y, int z, int r) {
        this.homeX = x;
        this.homeY = y;
        this.homeZ = z;
        // Any radius below 1 becomes 1, so hasOwnHome() is true after every setHome call, even
        // when a saved "r" of 0 or less is read back.
        this.homeR = Math.max(1, r);
        // The home area is the radius plus HOME_MARGIN: 12 becomes 20 for a lone drone and 24
        // becomes 32 at a ruin node.
        this.func_110171_b(x, y, z, homeR + HOME_MARGIN);
    }

    /** @return true once the drone owns a home. */
    public boolean hasOwnHome() {
        return this.homeR > 0;
    }

    public int homeX() {
        return this.homeX;
    }

    public int homeY() {
        return this.homeY;
    }

    public int homeZ() {
        return this.homeZ;
    }

    /** Home radius plus margin. */
    public int leash() {
        return homeR + HOME_MARGIN;
    }

    /**
     * Picks a home: the nearby ruin node if there is one, else the litho
     * site the drone is inside, else its current position.
     */
    private void takeHome() {
        int x = (int) Math.floor(this.field_70165_t);
        int y = (int) Math.floor(this.field_70163_u);
        int z = (int) Math.floor(this.field_70161_v);
        long seed = this.field_70170_p.func_72905_C();
        int[] node = RuinLayoutSC.nodeNear(x, z);
        if (node != null) {
            // Node indices are scaled by 256 blocks: node (2, -1) puts home at x 512, z -256, five
            // blocks above that node's floor, with radius 24 and a leash of 32.
            setHome(node[0] * 256,
                    SubstrateTerrainSC.nodeFloorY(seed, node[0], node[1]) + 5,
                    node[1] * 256, 24);
            return;
        }
        // lithoNear is only asked when the drone is inside a litho site; otherwise s stays null
        // and the current position is used.
        RuinLayoutSC.LithoSite s = RuinLayoutSC.inLitho(seed, x, y, z)
                ? RuinLayoutSC.lithoNear(seed, x, z, 0) : null;
        if (s != null) {
            setHome(s.x, s.floorY + 4, s.z, HOME_R_ALONE);
            return;
        }
        setHome(x, y, z, HOME_R_ALONE);
    }

    // ------------------------------------------------------------------
    // The searchlight lock (DataWatcher)
    // ------------------------------------------------------------------

    /** @return the entity id the searchlight is locked on, or -1. */
    public int lightTarget() {
        return this.field_70180_af.func_75679_c(DW_TARGET);
    }

    public void setLight(Entity t) {
        int id = t == null ? -1 : t.func_145782_y();
        // The watched value is written only when the id changes; the mob action is set on every
        // call.
        if (lightTarget() != id) this.field_70180_af.func_75692_b(DW_TARGET, Integer.valueOf(id));
        setMobAction(t == null ? 0 : 11);
    }

    // ------------------------------------------------------------------
    // Spotting and alerting
    // ------------------------------------------------------------------

    /**
     * The nearest visible player within RANGE and inside the home area;
     * dead, invulnerable and invisible players are skipped.
     */
    private EntityPlayer spot() {
        EntityPlayer best = null;
        // Squared distances are compared, so only players strictly closer than 16 blocks (256
        // squared) can be picked.
        double bestD = RANGE * RANGE;
        for (Object o : this.field_70170_p.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (!p.func_70089_S() || p.field_71075_bZ.field_75102_a
                    || p.func_82150_aj()) continue;
            double d = this.func_70068_e(p);
            // Line of sight is tested last, after the cheaper distance and home-area checks.
            if (d < bestD && this.func_110176_b((int) Math.floor(p.field_70165_t),
                    (int) Math.floor(p.field_70163_u), (int) Math.floor(p.field_70161_v))
                    && this.func_70685_l(p)) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    @Override
    public void func_70624_b(EntityLivingBase t) {
        // The previous target is read before super changes it, so the alert fires only when the
        // target actually changes.
        EntityLivingBase was = this.func_70638_az();
        super.func_70624_b(t);
        // a new target alerts idle drones within CALL_RADIUS
        if (t != null && t != was && !this.field_70170_p.field_72995_K) {
            double r = CALL_RADIUS;
            List<?> near = this.field_70170_p
                    .func_72872_a(EntitySentryDroneSC.class, this.field_70121_D.func_72314_b(r, r, r));
            for (Object o : near) {
                EntitySentryDroneSC d = (EntitySentryDroneSC) o;
                // The box search is a cube; the squared-distance test trims it to a 24-block
                // sphere, and only drones with no target are recruited.
                if (d != this && d.func_70089_S()
                        && d.func_70638_az() == null
                        && d.func_70068_e(this) <= r * r) {
                    // Recruited drones do not alert further, so the call reaches only drones
                    // within 24 blocks of the first spotter.
                    d.takeTarget(t);
                }
            }
        }
    }

    /** Set a target without alerting others (avoids recursion). */
    private void takeTarget(EntityLivingBase t) {
        super.func_70624_b(t);
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (this.field_70170_p.field_72995_K) return;
        // The home is taken on the first server tick, so it reflects where the drone spawned;
        // drones read from NBT already have one.
        if (!hasOwnHome()) takeHome();
        // scan on a staggered beat while no target is held
        if (this.func_70638_az() == null
                && (this.field_70173_aa + this.func_145782_y()) % SIGHT_EVERY == 0) {
            EntityPlayer p = spot();
            if (p != null) func_70624_b(p);
        }
        // drop the target once a second: dead, invulnerable, too far, or outside the home area
        EntityLivingBase t = this.func_70638_az();
        // 32 * 32 = 1024 squared, which is twice RANGE; a target is held this far before being
        // dropped.
        if (t != null && (this.field_70173_aa % 20) == 0
                && (!t.func_70089_S()
                    || (t instanceof EntityPlayer
                        && ((EntityPlayer) t).field_71075_bZ.field_75102_a)
                    || this.func_70068_e(t) > 32D * 32D
                    || !this.func_110176_b((int) Math.floor(t.field_70165_t),
                        (int) Math.floor(t.field_70163_u), (int) Math.floor(t.field_70161_v)))) {
            // Passing null through the override alerts nobody, because alerting needs a non-null
            // target.
            func_70624_b(null);
        }
    }

    // ------------------------------------------------------------------
    // EMP: any mode except SIPHON destroys it
    // ------------------------------------------------------------------

    @Override
    public boolean empStruck(Entity shooter, EmpMode mode, double x, double y, double z) {
        // False means the pulse had no effect: client side, already dead, zero health, no mode, or
        // SIPHON.
        if (this.field_70170_p.field_72995_K || this.field_70128_L
                || this.func_110143_aJ() <= 0F || mode == null || mode == EmpMode.SIPHON) {
            return false;
        }
        // credit the kill to the shooter when there is one
        DamageSource src = shooter instanceof EntityPlayer
                ? DamageSource.func_76365_a((EntityPlayer) shooter)
                : (shooter instanceof EntityLivingBase
                    ? DamageSource.func_76358_a((EntityLivingBase) shooter)
                    : DamageSource.field_76377_j);
        if (this.field_70170_p instanceof WorldServer) {
            ((WorldServer) this.field_70170_p).func_147487_a("fireworksSpark",
                    this.field_70165_t, this.field_70163_u + 0.3D, this.field_70161_v,
                    14, 0.2D, 0.2D, 0.2D, 0.08D);
        }
        SoundsSC.play(this.field_70170_p, this.field_70165_t, this.field_70163_u,
                this.field_70161_v, "power.off", 0.9F, 1.2F);
        setLight(null);
        this.field_70172_ad = 0; // skip hurt immunity so the pulse lands
        // The extra 100 outlasts armour: even at the cap of 20, which lets through a fifth of the
        // damage, a full-health drone takes (16 + 100) * 0.2 = 23.2.
        func_70097_a(src, this.func_110143_aJ() + 100F);
        if (this.func_70089_S()) {  // damage was absorbed: finish it
            // Health is forced to zero and death is run directly with the same source, so the kill
            // is still credited.
            func_70606_j(0F);
            func_70645_a(src);
        }
        return true;
    }

    // ------------------------------------------------------------------
    // IFactionLootSC
    // ------------------------------------------------------------------

    @Override
    public void factionLoot(List<ItemStack> out, Random rand) {
        // Each roll is independent (5%, 1%, 0.8%), so more than one part can drop from the same
        // wreck.
        if (rand.nextFloat() < SENSOR_CHANCE) add(out, ModItems.component("sensor"));
        if (rand.nextFloat() < LENS_CHANCE) add(out, ModItems.component("focusLens"));
        // The controller is skipped when the material item is absent; a missing component item is
        // dropped inside add().
        if (rand.nextFloat() < CONTROLLER_CHANCE && ModItems.siliconMaterial != null) {
            out.add(ModItems.siliconMaterial.stackOf(SiliconMaterial.CONTROLLER));
        }
    }

    private static void add(List<ItemStack> out, Item item) {
        if (item != null) out.add(new ItemStack(item));
    }

    /** No melee attack. */
    @Override
    public boolean func_70652_k(Entity target) {
        return false;
    }

    // ------------------------------------------------------------------
    // Physics: free flight
    // ------------------------------------------------------------------

    @Override
    protected void func_70069_a(float distance) { /* flies */ }

    protected void func_70064_a(double dy, boolean onGround) { /* no fall damage */ }

    @Override
    public boolean func_70617_f_() { return false; }

    protected boolean func_70041_e_() { return false; }

    public boolean func_145773_az() {
        return true;
    }

    /**
     * No gravity: moves by its current velocity and applies drag,
     * stronger in water or lava.
     */
    @Override
    public void func_70612_e(float strafe, float forward) {
        this.func_70091_d(this.field_70159_w, this.field_70181_x, this.field_70179_y);
        // Drag is 0.91 in air and 0.8 in water or lava; at 0.91 a speed of 0.22 roughly halves in
        // 7 ticks (0.91^7 ≈ 0.52).
        double drag = (!this.func_70090_H() && !this.func_70058_J()) ? 0.91D : 0.8D;
        this.field_70159_w *= drag;
        this.field_70181_x *= drag;
        this.field_70179_y *= drag;
        this.field_70722_aY = this.field_70721_aZ;
        this.field_70721_aZ = 0F;
    }

    // ------------------------------------------------------------------
    // NBT — the home only; everything else is transient
    // ------------------------------------------------------------------

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        if (hasOwnHome()) {
            NBTTagCompound h = new NBTTagCompound();
            h.func_74768_a("x", this.homeX);
            h.func_74768_a("y", this.homeY);
            h.func_74768_a("z", this.homeZ);
            h.func_74768_a("r", this.homeR);
            // This key must stay equal to NBT_HOME and to the key read back on load.
            tag.func_74782_a("scHome", h);
        }
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        if (tag.func_74764_b("scHome")) {
            NBTTagCompound h = tag.func_74775_l("scHome");
            // Going through setHome re-clamps the radius and restores the home area along with the
            // coordinates.
            setHome(h.func_74762_e("x"), h.func_74762_e("y"), h.func_74762_e("z"),
                    h.func_74762_e("r"));
        }
    }

    // ------------------------------------------------------------------
    // Audio
    // ------------------------------------------------------------------

    protected String func_70639_aQ() { return "mob.blaze.breathe"; }

    public int func_70627_aG() { return 120; }

    protected String func_70621_aR() { return "mob.irongolem.hit"; }

    protected String func_70673_aS() { return "random.break"; }

    protected void func_145780_a(int x, int y, int z, Block block) { /* no step sound */ }

    protected float func_70599_aP() { return 0.35F; }

    protected float func_70647_i() {
        // The pitch varies between 1.6 and 1.8.
        return 1.7F + (this.field_70146_Z.nextFloat() - this.field_70146_Z.nextFloat()) * 0.1F;
    }
}
