package com.sc.mob;

import com.sc.emp.EmpMode;
import com.sc.emp.EmpSC;
import com.sc.emp.IEmpTargetSC;
import com.sc.util.ArmorSuit;

import net.minecraft.entity.Entity;
import net.minecraft.entity.monster.EntityMob;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

/** A hostile mob carrying a {@link MobArmorSC} armour state, with its elite mod and action scene synced
 *  over data watchers. */
public abstract class EntityArmoredMobSC extends EntityMob implements IArmoredMobSC, IEmpTargetSC,
        ISubstrateNativeSC, IExecuteImmuneSC, ICensusSC, IMobActionSC, IFactionSC {

    protected EntityArmoredMobSC(World world) {
        super(world);
        // No equipment drops.
        for (int i = 0; i < 5; i++) func_96120_a(i, 0.0F);
    }

    /** With an "scHome" compound carrying an up-limit "u", the home area is the horizontal home radius,
     *  bounded above by "u" blocks and below by the radius. */
    @Override
    public boolean func_110176_b(int x, int y, int z) {
        if (func_110175_bO()) {
            NBTTagCompound h = getEntityData().func_74775_l("scHome");
            if (h.func_74764_b("u")) {
                ChunkCoordinates c = func_110172_bL();
                double dx = x - c.field_71574_a;
                double dz = z - c.field_71573_c;
                double r = func_110174_bM();
                int dy = y - c.field_71572_b;
                // Example: radius 10 and "u" = 4 allow dy from -9 to 3. The horizontal distance
                // must be strictly under 10.
                return dx * dx + dz * dz < r * r && dy < h.func_74762_e("u") && dy > -r;
            }
        }
        return super.func_110176_b(x, y, z);
    }

    /** No equipment drops. */
    @Override
    protected void func_82160_b(boolean recentlyHit, int looting) {}

    // --- IArmoredMobSC delegation (one home for the armour state) ---

    private final MobArmorSC armor = new MobArmorSC(this);

    /**
     * The armor field is initialised only after the superclass constructor returns, so code
     * reached from that constructor sees it as null.
     */
    @Override
    public MobArmorSC mobArmor() {
        return armor;
    }

    /** Own data-watcher slot for the Elite mod code (0 = plain mob). */
    public static final int DW_ELITE = 24;

    /** Own data-watcher slot for the current action scene id. */
    public static final int DW_ACTION = 25;

    @Override public int mobAction() { return field_70180_af.func_75683_a(DW_ACTION); }
    @Override public void setMobAction(int action) {
        // Action ids are stored as a byte, so they must fit in one.
        if (mobAction() != action) field_70180_af.func_75692_b(DW_ACTION, (byte) action);
    }

    /** Every armoured mob counts towards the census. */
    @Override public boolean censusCounts() { return true; }

    @Override public int censusTier() {
        ArmorSuit s = armor.suit();
        // Tier 1 for a QUANTUM suit or better, or for always-elite mobs; 0 otherwise.
        return (s != null && s.atLeast(ArmorSuit.QUANTUM)) || alwaysElite() ? 1 : 0;
    }

    /** Execute-immune mobs are listed as elites. */
    @Override public boolean censusElite() {
        return executeImmune();
    }

    @Override public String faction() {
        return FactionSC.defaultOf(this);
    }

    // --- Elite mods ---

    /** The mod code's persistent tag (only elites write it; absence = plain). */
    public static final String NBT_ELITE = "scEliteMod";

    public EliteModSC eliteMod() {
        return EliteModSC.of(field_70180_af.func_75683_a(DW_ELITE));
    }

    public void setEliteMod(EliteModSC mod) {
        // A null mod writes 0, which eliteMod() reads back as null.
        field_70180_af.func_75692_b(DW_ELITE, (byte) (mod == null ? 0 : mod.code()));
    }

    /** Always-elite encounters override this. */
    protected boolean alwaysElite() {
        return false;
    }

    /** Always-elite mobs, flagged elites and mobs with an elite mod resist execution. */
    @Override
    public boolean executeImmune() {
        // apply() sets armor.elite, so once applied this turns true and apply() refuses a second
        // roll.
        return alwaysElite() || armor.elite || eliteMod() != null;
    }

    /** Outgoing-damage multiplier from a commander's order; see {@code EliteSC.damageMul}. */
    public float damageMul() {
        return com.sc.mob.EliteSC.damageMul(this);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        MobArmorSC.addWatchers(field_70180_af);
        // Slots 24 and 25 must not collide with any other slot on this watcher, including those
        // addWatchers registers.
        field_70180_af.func_75682_a(DW_ELITE, (byte) 0);
        field_70180_af.func_75682_a(DW_ACTION, (byte) 0);
    }

    @Override
    public void func_70645_a(DamageSource src) {
        super.func_70645_a(src);
        // Avenger elites arm their blast once the mob is dead.
        if (!field_70170_p.field_72995_K && field_70729_aU) com.sc.mob.EliteSC.onDeath(this);
    }

    // --- Damage filtering: the shield first, then the armour ---

    @Override
    protected void func_70665_d(DamageSource src, float amount) {
        // Server-side, the armour's shield absorbs damage first; nothing left means no hit.
        if (!field_70170_p.field_72995_K && !func_85032_ar()) {
            amount = armor.shield(src, amount);
            // When the shield takes all of the damage, super is never called, so nothing
            // downstream sees the hit.
            if (amount <= 0.0F) return;
        }
        super.func_70665_d(src, amount);
    }

    @Override
    protected float func_70655_b(DamageSource src, float amount) {
        // Clients use the vanilla value; only the server applies the armour state.
        return field_70170_p.field_72995_K ? amount : armor.applyArmor(src, amount);
    }

    @Override
    public int func_70658_aO() {
        // A null world falls through to the armour state.
        return field_70170_p != null && field_70170_p.field_72995_K ? super.func_70658_aO() : armor.points();
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (!field_70170_p.field_72995_K) {
            armor.serverTick();
            EliteSC.serverTick(this);
        }
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        armor.write(tag);
        EliteModSC m = eliteMod();
        // Plain mobs write no tag at all.
        if (m != null) tag.func_74774_a(NBT_ELITE, (byte) m.code());
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        armor.read(tag);
        // A missing tag reads as 0, which maps to a plain mob. The sync afterwards pushes the
        // loaded armour state.
        setEliteMod(EliteModSC.of(tag.func_74771_c(NBT_ELITE)));
        armor.sync();
    }

    // --- EMP target ---

    @Override
    public boolean empArmoured() {
        if (armor.suit() == null) return false;
        // Clients read the synced flag; the server reads the live armour state.
        return field_70170_p != null && field_70170_p.field_72995_K ? !MobArmorSC.clientFlag(this, 16) : !armor.down();
    }

    @Override
    public EmpSC.HitResult empHit(Entity shooter, EmpMode mode, boolean upgraded, int[] pieces) {
        return armor.empHit(shooter, mode, upgraded, pieces);
    }

    @Override
    public boolean empSuppressed(int piece) {
        return field_70170_p.field_72995_K ? MobArmorSC.clientSuppressed(this, piece) : armor.suppressed(piece);
    }

    @Override
    public int empSuppressedTicks(int piece) {
        // Pieces outside 0..3 give 0. Remaining time is clamped to 0..Integer.MAX_VALUE:
        // suppressed until 1200 at time 1000 gives 200, and a past deadline gives 0.
        return piece >= 0 && piece <= 3
                ? (int) Math.max(0L, Math.min(2147483647L, armor.suppressedUntil[piece] - field_70170_p.func_82737_E()))
                : 0;
    }

    @Override
    public int empImmuneTicks(int piece) {
        if (!armor.immune(piece)) return 0;
        return (int) Math.max(0L, Math.min(2147483647L, armor.immuneUntil[piece] - field_70170_p.func_82737_E()));
    }

    @Override
    public ArmorSuit empSuit() {
        return armor.suit();
    }

    @Override
    public int empDefenseTier() {
        return armor.defenseTier;
    }

    @Override
    public long empCapacityEu() {
        ArmorSuit s = armor.suit();
        // Example: a reserve maximum of 15 at 1000 EU per damage gives 15000 EU. Without a suit
        // this is 0.
        return s == null ? 0L : (long) (armor.reserveMax * s.euPerDamage);
    }

    @Override
    public long empChargeEu() {
        ArmorSuit s = armor.suit();
        // A negative reserve counts as 0.
        return s == null ? 0L : (long) (Math.max(0.0F, armor.reserve) * s.euPerDamage);
    }

    @Override
    public int empDrainEu(int eu) {
        return armor.drainEu(eu);
    }

    @Override
    public void empStreamSecond(Entity shooter) {
        armor.streamSecond(shooter);
    }
}
