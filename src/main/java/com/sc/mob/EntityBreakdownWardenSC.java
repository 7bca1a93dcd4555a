package com.sc.mob;

import com.sc.arena.ArenaDataSC;
import com.sc.arena.ArenaWorldSC;
import com.sc.dim.SubstrateSC;
import com.sc.emp.EmpMobGunSC;
import com.sc.mob.ai.EntityAIWardenLeashSC;
import com.sc.util.BladeType;
import com.sc.util.SingularScheme;

import java.util.Map;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackOnCollide;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.boss.IBossDisplayData;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

/**
 * The Breakdown Warden — an arena boss bound to a single arena fight.
 *
 * <p>Mutable encounter state (phase, coils, press, scale…) and its logic live in {@link WardenFightSC};
 * this entity keeps the overrides (combat, EMP hits, death/loot), the fight binding persisted to NBT,
 * and the data watchers the client reads.</p>
 */
public class EntityBreakdownWardenSC extends EntityArmoredMobSC implements IBossDisplayData, IOwnDropsSC {

    /** Entity registry name. */
    public static final String NAME = "breakdownWarden";

    // ── balance ────────────────────────────────────────────────────────────────────
    public static final double SPEED = 0.22;
    public static final double FOLLOW = 48.0D;
    /** Kill experience. */
    public static final int XP = 500;
    public static final double EMP_RANGE = 32.0D;

    // ── data watchers ──────────────────────────────────────────────────────────────
    public static final int DW_PHASE = 26;            // byte: phase (low 2 bits) | flags (bits 2-5)
    public static final int DW_HIGHLIGHT = 27;        // byte: highlighted piece, -1 by default
    public static final int DW_COILS = 28;            // byte: 4 coil lit-bits
    public static final int DW_TIMER = 29;            // int: timer, whole seconds
    public static final int DW_SCALE = 30;            // byte: party scale the fight was built for
    public static final int DW_PRESS = 31;            // byte: press stage

    /** Flag bits in {@link #DW_PHASE}. */
    public static final int FLAG_SHIELDED = 1 << 2;
    /**
     * The flag bits sit above the two phase bits, so they never overlap the phase value.
     */
    public static final int FLAG_WINDOW = 1 << 3;
    public static final int FLAG_OVERHEAT = 1 << 4;
    public static final int FLAG_RESET_ARMED = 1 << 5;

    /** All four coils. */
    public static final int SET_ALL = 4;

    /** The NBT compound naming this warden's fight — what {@link #bound} reads. */
    public static final String NBT_FIGHT = "scFight";

    /** The NBT compound carrying {@link #fight}'s record. */
    public static final String NBT_STATE = "scWarden";

    /** Gear level for the Singular dress. */
    public static final int LEVEL = 5;
    public static final SingularScheme SCHEME = SingularScheme.L;

    /** Binding: the arena this warden occupies (grid cell + fight id). Persisted. */
    protected int arenaRi;
    protected int arenaRj;
    protected long fightId;
    protected boolean bound;

    /** All mutable encounter state + logic. Created once, bound to this entity. */
    private final WardenFightSC fight;

    public EntityBreakdownWardenSC(World world) {
        super(world);
        this.func_70105_a(1.4F, 3.5F);
        this.field_70178_ae = true;
        this.field_70728_aV = XP;
        this.fight = new WardenFightSC(this);
        this.func_70661_as().func_75495_e(true);
        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        // The leash task outranks the attack task at priority 4, so pulling back toward the arena
        // comes before chasing.
        this.field_70714_bg.func_75776_a(1, new EntityAIWardenLeashSC(this, 1.1D));
        // The silence and press tasks share priority 2.
        this.field_70714_bg.func_75776_a(2, new com.sc.mob.ai.EntityAIWardenSilenceSC(this));
        this.field_70714_bg.func_75776_a(2, new com.sc.mob.ai.EntityAIWardenPressSC(this));
        // The point task uses the same EMP_RANGE as the EMP balance value.
        this.field_70714_bg.func_75776_a(3, new com.sc.mob.ai.EntityAIWardenPointSC(this, EMP_RANGE));
        this.field_70714_bg.func_75776_a(4, new EntityAIAttackOnCollide(this, 1.0D, false));
        this.field_70714_bg.func_75776_a(7, new EntityAIWatchClosest(this, EntityPlayer.class, 16.0F));
        this.field_70714_bg.func_75776_a(8, new EntityAILookIdle(this));
        this.field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, false));
        this.field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(this, EntityPlayer.class, 10, true));
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // The phase byte starts at phase 1 with no flags set.
        this.field_70180_af.func_75682_a(DW_PHASE, (byte) 1);
        // The highlight is stored as a signed byte, so the -1 default reads back as -1 through
        // highlight().
        this.field_70180_af.func_75682_a(DW_HIGHLIGHT, (byte) -1);
        this.field_70180_af.func_75682_a(DW_COILS, (byte) 0);
        this.field_70180_af.func_75682_a(DW_TIMER, 0);
        this.field_70180_af.func_75682_a(DW_SCALE, (byte) 1);
        this.field_70180_af.func_75682_a(DW_PRESS, (byte) 0);
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(600.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        // FOLLOW feeds this attribute, so targets are tracked out to 48 blocks.
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(FOLLOW);
        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(16.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(1.0D);
    }

    @Override
    protected boolean func_70650_aV() {
        return true;
    }

    @Override
    protected boolean func_70692_ba() {
        return false;
    }

    // ── spawn & binding ────────────────────────────────────────────────────────────

    /**
     * Summon a warden onto an arena's center, bound to its fight, dressed, made persistent and scaled
     * for the party. Returns null if the world refused the spawn.
     *
     * @param world   the server world
     * @param arena   the arena taking the boss
     * @param players party size at summon (scaling floor)
     */
    public static EntityBreakdownWardenSC summon(WorldServer world, ArenaDataSC.Arena arena, int players) {
        EntityBreakdownWardenSC warden = new EntityBreakdownWardenSC(world);
        warden.bindTo(arena);
        // The warden is centred on the arena's centre block and stands one block above the floor.
        warden.func_70012_b(arena.x + 0.5D, arena.floorY + 1, arena.z + 0.5D, 0.0F, 0.0F);
        // Passing null runs this class's dress override, giving the summoned warden its gear and
        // armor tuning.
        warden.func_110161_a(null);
        BornInSubstrateSC.mark(warden);
        warden.func_110163_bv();
        // The scale never drops below 1 or below the arena's own maxPlayers. For example, 2
        // players in an arena with maxPlayers 3 gives 3, and 0 with 0 gives 1, which matches the
        // DW_SCALE default.
        warden.fight.scaleTo(Math.max(1, Math.max(players, arena.maxPlayers)), true);
        // A refused spawn returns before placeCoils(), so no coils exist for a warden that never
        // entered the world.
        if (!world.func_72838_d(warden)) {
            return null;
        }
        // Coils and watchers are set up only once the entity is in the world.
        warden.fight.placeCoils();
        warden.fight.sync();
        return warden;
    }

    /** Bind this warden to an arena's fight (also done by {@link #summon}). */
    public void bindTo(ArenaDataSC.Arena arena) {
        this.arenaRi = arena.ri;
        this.arenaRj = arena.rj;
        this.fightId = arena.fightId;
        this.bound = true;
    }

    /** Whether this warden is bound to an arena fight. */
    public boolean bound() {
        return bound;
    }

    public int arenaRi() {
        return arenaRi;
    }

    public int arenaRj() {
        return arenaRj;
    }

    public long fightId() {
        return fightId;
    }

    /**
     * Resolve the arena this warden is bound to. Null if unbound, if there is no arena data, or if the
     * arena cannot be found.
     */
    public ArenaDataSC.Arena arena() {
        // Unbound wardens skip the arena-data lookup entirely.
        ArenaDataSC data = bound ? ArenaDataSC.get(this.field_70170_p) : null;
        return data == null ? null : data.arena(arenaRi, arenaRj);
    }

    /** The live encounter record. Server-authoritative; the client reads the {@link #syncWatchers} mirrors. */
    public WardenFightSC fight() {
        return fight;
    }

    /**
     * Whether this warden is bound and its fight is still the current one
     * ({@link ArenaWorldSC#fightCurrent}).
     */
    public boolean fightCurrent() {
        // An unbound warden is never current, and then the world is not consulted.
        return bound && ArenaWorldSC.fightCurrent(this.field_70170_p, arenaRi, arenaRj, fightId);
    }

    /**
     * Whether this is a live arena warden: its fight is current, it carries the
     * {@link BornInSubstrateSC born-in-substrate} mark, and its world is a Substrate dimension.
     */
    public boolean arenaWarden() {
        return fightCurrent() && BornInSubstrateSC.isBorn(this) && SubstrateSC.is(this.field_70170_p);
    }

    // ── live state ─────────────────────────────────────────────────────────────────

    public int phase() {
        // The low two bits carry the phase (0-3) and bits 2-5 carry the FLAG_* masks. For example,
        // a byte of 13 (0b1101) is phase 1 with FLAG_SHIELDED set.
        return field_70180_af.func_75683_a(DW_PHASE) & 0x3;
    }

    public boolean phaseFlag(int mask) {
        return (field_70180_af.func_75683_a(DW_PHASE) & mask) != 0;
    }

    /** The highlighted piece, {@code -1} by default. */
    public int highlight() {
        return field_70180_af.func_75683_a(DW_HIGHLIGHT);
    }

    /** 4-bit coil lit-mask. */
    public int coilsLit() {
        // Only the four coil bits are kept. Anything above bit 3 is ignored.
        return field_70180_af.func_75683_a(DW_COILS) & 0xF;
    }

    /** The synced timer, in whole seconds. */
    public int timer() {
        return field_70180_af.func_75679_c(DW_TIMER);
    }

    /** The party scale the fight is built for. */
    public int scaledFor() {
        return field_70180_af.func_75683_a(DW_SCALE);
    }

    /** The current press stage. */
    public int pressStage() {
        return field_70180_af.func_75683_a(DW_PRESS);
    }

    /** Push the fight's mirrored fields into the DataWatchers — the client reads these. */
    void syncWatchers(int phase, int highlight, int coils, int timer, int scale, int press) {
        // The phase byte must already include the flag bits. Every field except scale is narrowed
        // without a check, so values outside the byte range wrap.
        field_70180_af.func_75692_b(DW_PHASE, (byte) phase);
        field_70180_af.func_75692_b(DW_HIGHLIGHT, (byte) highlight);
        field_70180_af.func_75692_b(DW_COILS, (byte) coils);
        field_70180_af.func_75692_b(DW_TIMER, timer);
        // Only the scale is clamped, because the watcher holds a signed byte. Without the clamp a
        // scale of 200 would read back through scaledFor() as -56; with it, it reads 127.
        field_70180_af.func_75692_b(DW_SCALE, (byte) Math.min(127, scale));
        field_70180_af.func_75692_b(DW_PRESS, (byte) press);
    }

    /** Whether the fight reports the coils as held. */
    public boolean coilsHeld() {
        return fight.coilsHeld();
    }

    /** Whether the held item is an upgraded EMP gun. */
    public boolean holdsPe1m() {
        return com.sc.emp.ItemEmpGunSC.upgraded(func_70694_bm());
    }

    // ── mob rules ──────────────────────────────────────────────────────────────────

    @Override
    protected boolean alwaysElite() {
        return true;
    }

    @Override
    public boolean censusCounts() {
        return false;
    }

    /**
     * Server-side dress: Singular gear, the EMP gun if mob guns are allowed (otherwise a lit Singular
     * blade), and the warden's armor tuning.
     */
    @Override
    public IEntityLivingData func_110161_a(IEntityLivingData data) {
        data = super.func_110161_a(data);
        if (!this.field_70170_p.field_72995_K) {
            MobCombatSC.dressSingular(this, LEVEL, SCHEME);
            // The EMP gun is used only when mob guns are allowed and the item is registered.
            // Otherwise the warden gets a lit Singular blade.
            net.minecraft.item.ItemStack gun = EmpMobGunSC.allowed()
                    && com.sc.init.ModItems.empGun != null
                    ? new net.minecraft.item.ItemStack(com.sc.init.ModItems.empGun, 1, 1)
                    : MobCombatSC.litBlade(BladeType.SINGULAR);
            func_70062_b(0, gun);
            com.sc.mob.MobArmorSC mobArmor = mobArmor();
            mobArmor.helium = true;
            mobArmor.emergency = false;
            mobArmor.regenPerSecond = 4.0F;
            // At 20 ticks per second this is a 5 second delay before the 4-per-second regeneration
            // starts.
            mobArmor.regenDelayTicks = 100;
            mobArmor.spawnReserveForDamage(250.0F, 300.0F);
        }
        return data;
    }

    @Override
    public boolean func_70652_k(net.minecraft.entity.Entity target) {
        // Melee damage starts from 16, the same base as the attribute set above, and is scaled by
        // damageMul().
        return MobCombatSC.melee(this, target, 16.0F * damageMul());
    }

    @Override
    public boolean func_70097_a(DamageSource source, float damage) {
        // This damage type is refused outright, before the shield check, so it never reaches the
        // fight's shielded-hit handling.
        if (source != null && "scBreakdownWorld".equals(source.field_76373_n)) {
            return false;
        }
        // While the coils shield it, every hit except the void is handed to the fight and cancelled.
        if (!this.field_70170_p.field_72995_K && source != null && source != DamageSource.field_76380_i
                && this.func_70089_S() && fight.shieldedByCoils()) {
            fight.shieldedHit(source);
            return false;
        }
        return super.func_70097_a(source, damage);
    }

    /** Overheated, the armor reduction is skipped and the full damage goes through. */
    @Override
    protected float func_70655_b(DamageSource source, float damage) {
        if (!this.field_70170_p.field_72995_K && fight.overheated()) {
            return damage;
        }
        return super.func_70655_b(source, damage);
    }

    /** Lets the fight react to each EMP hit, server-side. */
    @Override
    public com.sc.emp.EmpSC.HitResult empHit(net.minecraft.entity.Entity shooter,
            com.sc.emp.EmpMode mode, boolean crit, int[] empPerBarInOut) {
        com.sc.emp.EmpSC.HitResult result = super.empHit(shooter, mode, crit, empPerBarInOut);
        if (!this.field_70170_p.field_72995_K) {
            fight.onEmpHit(mode, result);
        }
        return result;
    }

    /** No fall damage. */
    @Override
    protected void func_70069_a(float fallDistance) {
        // intentionally empty
    }

    /**
     * A bound warden whose fight is no longer current drops its coils and removes itself; the check
     * runs on the first ticks and every 100 ticks after.
     */
    @Override
    public void func_70636_d() {
        // An unbound warden is never removed here. A bound one is checked on its first ticks and
        // then at ticks 100, 200 and so on. Returning before super skips AI and movement for the
        // removed entity.
        if (!this.field_70170_p.field_72995_K && !this.field_70128_L
                && bound && (this.field_70173_aa <= 1 || this.field_70173_aa % 100 == 0)
                && !fightCurrent()) {
            fight.dropCoils();
            this.func_70106_y();
            return;
        }
        super.func_70636_d();
        if (this.field_70170_p.field_72995_K) {
            clientFx();
            return;
        }
        if (this.field_70128_L) {
            return;
        }
        // fight.tick() runs only server side, for a warden that is neither flagged dead nor out of
        // health.
        if (!this.func_70089_S()) {
            return;
        }
        fight.tick();
    }

    // ── death & loot ───────────────────────────────────────────────────────────────

    @Override
    public void func_70645_a(DamageSource source) {
        super.func_70645_a(source);
        // On the client, or when the call above left field_70729_aU unset, the coils and the arena
        // are left untouched.
        if (this.field_70170_p.field_72995_K || !this.field_70729_aU) {
            return;
        }
        // Coils go dark, then the arena is told its boss died.
        fight.dropCoils();
        ArenaDataSC.Arena arena = arena();
        if (arena != null && this.field_70170_p instanceof WorldServer) {
            ArenaWorldSC.bossDied((WorldServer) this.field_70170_p, arena, this);
        }
    }

    /** Drops are awarded by {@link WardenLootSC}. */
    @Override
    public void ownDrops(LivingDropsEvent event, Map<UUID, Float> shares, boolean doMobLoot) {
        WardenLootSC.award(this, shares, doMobLoot);
    }

    // ── persistence ────────────────────────────────────────────────────────────────

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        // An unbound warden writes no fight compound, so it reloads unbound.
        if (bound) {
            NBTTagCompound arena = new NBTTagCompound();
            arena.func_74768_a("ri", arenaRi);
            arena.func_74768_a("rj", arenaRj);
            arena.func_74772_a("id", fightId);
            tag.func_74782_a(NBT_FIGHT, arena);
        }
        // The encounter record is written whether or not the warden is bound.
        NBTTagCompound state = new NBTTagCompound();
        fight.write(state);
        tag.func_74782_a(NBT_STATE, state);
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        // Only the presence of the compound decides bound. The coordinates and id are read
        // regardless and matter only when bound is true.
        bound = tag.func_74764_b(NBT_FIGHT);
        NBTTagCompound arena = tag.func_74775_l(NBT_FIGHT);
        arenaRi = arena.func_74762_e("ri");
        arenaRj = arena.func_74762_e("rj");
        fightId = arena.func_74763_f("id");
        // Without a saved record, the fight keeps the state it was given in the constructor.
        if (tag.func_74764_b(NBT_STATE)) {
            fight.read(tag.func_74775_l(NBT_STATE));
        }
    }

    // ── presentation ───────────────────────────────────────────────────────────────

    /** Client-side particles: the orbiting halo, the shield, per-action effects and the press stages. */
    private void clientFx() {
        // While field_70725_aQ is positive, only the death effects play and the halo, shield and
        // action particles stop.
        if (this.field_70725_aQ > 0) {
            deathFx();
            return;
        }
        double cx = this.field_70165_t;
        double cz = this.field_70161_v;
        double chest = this.field_70163_u + this.field_70131_O * 0.6D;
        // The angle advances 0.22 rad per tick, so one orbit takes about 2π / 0.22 ≈ 28.6 ticks.
        // The i * π offset puts the two particles of a ring on opposite sides.
        double a = this.field_70173_aa * 0.22D;
        // Two smoke rings orbiting the chest in opposite directions.
        for (int i = 0; i < 2; i++) {
            double ang = a + i * Math.PI;
            this.field_70170_p.func_72869_a("smoke",
                    cx + Math.cos(ang) * 1.3D, chest + 0.35D, cz + Math.sin(ang) * 1.3D, 0.0D, 0.0D, 0.0D);
            // The lower ring uses the negated angle, so it turns the other way at a slightly
            // smaller radius (1.1 against 1.3).
            this.field_70170_p.func_72869_a("smoke",
                    cx + Math.cos(-ang) * 1.1D, chest - 0.45D, cz + Math.sin(-ang) * 1.1D, 0.0D, 0.0D, 0.0D);
        }
        // Shield: occasional spell particles around the body.
        if (this.phaseFlag(FLAG_SHIELDED) && this.field_70146_Z.nextInt(3) == 0) {
            double ring = this.field_70146_Z.nextDouble() * Math.PI * 2.0D;
            double ry = this.field_70146_Z.nextDouble() * this.field_70131_O;
            this.field_70170_p.func_72869_a("instantSpell",
                    cx + Math.cos(ring) * 1.1D, this.field_70163_u + ry, cz + Math.sin(ring) * 1.1D, 0.0D, 0.0D, 0.0D);
        }
        int action = mobAction();
        if (action == 22) {
            // Portal particles flung outward from the chest.
            for (int i = 0; i < 3; i++) {
                double ang = this.field_70146_Z.nextDouble() * Math.PI * 2.0D;
                // The outward speed falls between 3 and 16, so the particles spread far from the
                // chest.
                double r = 3.0D + this.field_70146_Z.nextDouble() * 13.0D;
                this.field_70170_p.func_72869_a("portal", this.field_70165_t, chest, this.field_70161_v,
                        Math.cos(ang) * r, this.field_70146_Z.nextDouble() * 0.6D, Math.sin(ang) * r);
            }
        } else if (action == 24) {
            // Firework sparks from the chest and red dust on the ground.
            this.field_70170_p.func_72869_a("fireworksSpark",
                    this.field_70165_t + (this.field_70146_Z.nextDouble() - 0.5D), chest,
                    this.field_70161_v + (this.field_70146_Z.nextDouble() - 0.5D),
                    (this.field_70146_Z.nextDouble() - 0.5D) * 0.4D, 0.2D + this.field_70146_Z.nextDouble() * 0.3D,
                    (this.field_70146_Z.nextDouble() - 0.5D) * 0.4D);
            double ang = this.field_70146_Z.nextDouble() * Math.PI * 2.0D;
            // The dust lands anywhere within 6 blocks of the feet.
            double r = this.field_70146_Z.nextDouble() * 6.0D;
            this.field_70170_p.func_72869_a("reddust", this.field_70165_t + Math.cos(ang) * r, this.field_70163_u + 0.2D,
                    this.field_70161_v + Math.sin(ang) * r, 1.0D, 0.25D, 0.2D);
        } else if (action == 23) {
            // Flame or large smoke rising from the chest.
            this.field_70170_p.func_72869_a(this.field_70146_Z.nextBoolean() ? "flame" : "largesmoke",
                    this.field_70165_t + (this.field_70146_Z.nextDouble() - 0.5D) * this.field_70130_N, chest,
                    this.field_70161_v + (this.field_70146_Z.nextDouble() - 0.5D) * this.field_70130_N, 0.0D, 0.06D, 0.0D);
        } else if (action == 25) {
            // Portal particles from the top of the body.
            this.field_70170_p.func_72869_a("portal", this.field_70165_t, this.field_70163_u + this.field_70131_O,
                    this.field_70161_v, (this.field_70146_Z.nextDouble() - 0.5D) * 4.0D,
                    this.field_70146_Z.nextDouble(), (this.field_70146_Z.nextDouble() - 0.5D) * 4.0D);
        }
        int press = pressStage();
        if (press == 1) {
            // Portal particles flung outward from near the feet.
            double ang = this.field_70146_Z.nextDouble() * Math.PI * 2.0D;
            // The speed here ranges from 1.5 to 8, a smaller burst than action 22.
            double r = 1.5D + this.field_70146_Z.nextDouble() * 6.5D;
            this.field_70170_p.func_72869_a("portal", this.field_70165_t, this.field_70163_u + 0.3D,
                    this.field_70161_v, Math.cos(ang) * r, this.field_70146_Z.nextDouble() * 1.5D, Math.sin(ang) * r);
        } else if (press == 2) {
            // Portal motes rising from the ground around the body.
            for (int i = 0; i < 4; i++) {
                double ang = this.field_70146_Z.nextDouble() * Math.PI * 2.0D;
                // Motes rise straight up from points up to 8 blocks away.
                double r = this.field_70146_Z.nextDouble() * 8.0D;
                this.field_70170_p.func_72869_a("portal", this.field_70165_t + Math.cos(ang) * r,
                        this.field_70163_u + 0.1D, this.field_70161_v + Math.sin(ang) * r,
                        0.0D, 2.5D, 0.0D);
            }
        }
    }

    /** Death: an explosion and firework sparks around the chest. */
    private void deathFx() {
        double cx = this.field_70165_t;
        double cz = this.field_70161_v;
        double chest = this.field_70163_u + this.field_70131_O * 0.6D;
        for (int i = 0; i < 4; i++) {
            // Each death tick gives one large explosion and three sparks, all within ±1 block of
            // the chest.
            this.field_70170_p.func_72869_a(i == 0 ? "largeexplode" : "fireworksSpark",
                    cx + (this.field_70146_Z.nextDouble() - 0.5D) * 2.0D,
                    chest + (this.field_70146_Z.nextDouble() - 0.5D) * 2.0D,
                    cz + (this.field_70146_Z.nextDouble() - 0.5D) * 2.0D,
                    (this.field_70146_Z.nextDouble() - 0.5D) * 0.3D, this.field_70146_Z.nextDouble() * 0.3D,
                    (this.field_70146_Z.nextDouble() - 0.5D) * 0.3D);
        }
    }

    // ── sounds ─────────────────────────────────────────────────────────────────────

    @Override
    protected String func_70639_aQ() {
        return "mob.wither.idle";
    }

    @Override
    protected String func_70621_aR() {
        return "mob.irongolem.hit";
    }

    @Override
    protected String func_70673_aS() {
        return "mob.wither.death";
    }

    @Override
    protected float func_70647_i() {
        // The difference of two floats lies in (-1, 1), so the pitch stays between 0.35 and 0.45,
        // centred on 0.4.
        return 0.4F + (this.field_70146_Z.nextFloat() - this.field_70146_Z.nextFloat()) * 0.05F;
    }

    @Override
    protected float func_70599_aP() {
        return 1.6F;
    }

    @Override
    protected void func_145780_a(int x, int y, int z, Block block) {
        this.func_85030_a("mob.irongolem.walk", 1.2F, 0.5F);
    }
}
