package com.sc.settle.npc;

import com.sc.emp.IEmpTargetSC;
import com.sc.mob.IArmoredMobSC;
import com.sc.mob.IMobActionSC;
import com.sc.mob.ISubstrateNativeSC;
import com.sc.mob.MobArmorSC;
import com.sc.settle.ISettlementGuardSC;
import com.sc.util.ArmorSuit;

import java.util.Collections;
import java.util.List;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.INpc;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackOnCollide;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * The armed guard of a settlement: armoured, EMP-targetable, bound to one roster slot of its settlement.
 * Sentries and senior wardens carry a blade or a gun; Captain and Commandant wear their own chief dress.
 */
public class EntityWardenSC extends EntityCreature implements INpc, ISettlementGuardSC, IArmoredMobSC, IEmpTargetSC, ISubstrateNativeSC, IMobActionSC, com.sc.mob.IExecuteImmuneSC {

    public static final String NAME = "warden";

    // synced data ids: kind byte, name code int, alert byte, action byte
    public static final int DW_KIND = 24;
    public static final int DW_NAME = 25;
    public static final int DW_ALERT = 26;
    public static final int DW_ACTION = 27;

    public static final double SENTRY_HP = 60;
    public static final double SENIOR_HP = 70;
    public static final double SPEED = 0.30;
    public static final double FOLLOW = 24;          // follow range attribute
    public static final double PATROL = 0.7;         // wander speed
    public static final double CHASE = 1.0;          // attack speed
    public static final double BACK = 0.9;

    public static final int PIECES = 4;              // armour pieces dressed
    public static final int GLOW = 5;                // suit glow colour
    public static final float BLADE_CHANCE = 0.5f;   // else an ion cutter / plasma rifle (MobCombatSC.gunStack)

    public static final int SENTRY_BLADE = com.sc.mob.MobCombatSC.BLADE[com.sc.util.BladeType.NANO.ordinal()];
    public static final int SENIOR_BLADE = com.sc.mob.MobCombatSC.BLADE[com.sc.util.BladeType.QUANTUM.ordinal()];
    public static final int SENTRY_BEAM = com.sc.mob.MobCombatSC.beamDamage(com.sc.util.WeaponType.ION_CUTTER);
    public static final int SENIOR_BEAM = com.sc.mob.MobCombatSC.beamDamage(com.sc.util.WeaponType.PLASMA_RIFLE);
    public static final int SENTRY_AIM_TICKS = 20;
    public static final int SENIOR_AIM_TICKS = 20;
    public static final int RIFLE_RELOAD_SPREAD = 20;
    // pad charging starts below RECHARGE_BELOW and stops at RECHARGE_UNTIL of the reserve maximum
    public static final float RECHARGE_BELOW = 0.30f;
    public static final float RECHARGE_UNTIL = 0.9f;
    public static final float PAD_UNITS = 2.0f;
    public static final int PAD_EVERY = 20;
    public static final int PATROL_OUT = 16;
    public static final int HUNT_OUT = 24;
    public static final int HELP_RADIUS = 24;
    public static final int XP_SENTRY = 10;
    public static final int XP_SENIOR = 15;

    // duty roles by rank: seniors and chiefs hold their posts; the rest guard the gate, patrol or cover the core at night
    public static final int ROLE_GATE = 0;              // gate picket
    public static final int ROLE_PATROL = 1;            // patrol
    public static final int ROLE_POST = 2;              // standing watch at the assigned post / tower
    public static final int ROLE_HEART = 3;             // night core cover
    public static final int HEART_GUARDS = 2;           // how many wardens night-cover the core
    public static final int HEART_SPREAD = 2;           // sideways offset from the clone point
    public static final int HEART_CORE = 4;             // sideways offset from the core when there is no clone point

    public static final int THINK = 10;
    public static final double CAPTAIN_HP = 80;
    public static final double COMMANDANT_HP = 120;
    public static final int CAPTAIN_DEFENSE_TIER = 1;
    public static final int CAPTAIN_BLADE = 10;
    public static final int COMMANDANT_BLADE = 12;
    public static final int XP_CAPTAIN = 30;
    public static final int XP_COMMANDANT = 50;

    // the Captain's heavy blow: damage, reach, windup and cooldown
    public static final int HEAVY_BLOW = 5;
    public static final int HEAVY_REACH = 3;
    public static final int HEAVY_WINDUP = 20;
    public static final int HEAVY_COOLDOWN = 100;

    // the pulse's range past the settlement radius
    public static final int COMMANDANT_RANGE_OUT = 8;
    public static final int PLAZA_STAY = 7;          // the Commandant holds the plaza within this many blocks
    public static final int COMMANDANT_GUN_FROM = 4;
    public static final com.sc.util.SingularScheme COMMANDANT_SCHEME = com.sc.util.SingularScheme.B;
    public static final int COMMANDANT_LEVEL = 5;

    private final MobArmorSC armor;
    private final WardenSuitSC suit;     // suit heat and reserve state
    /** Settlement binding: slot is the roster index, core the settlement's x/z. */
    protected int settlementId = -1;
    protected int slot = -1;
    protected int[] boundCore;
    /** Runtime link to the home settlement; not saved. */
    private final com.sc.settle.npc.ai.NpcLinkSC link;
    /** Brain hand-offs (refreshed by EntityAIWardenBrainSC). Not saved. */
    private net.minecraft.entity.player.EntityPlayer warned, watched;
    private boolean returning;
    /** Partners handed over by the brain. Runtime only, not saved. */
    private List<net.minecraft.entity.player.EntityPlayer> partners = Collections.emptyList();
    /** Set when a non-siphon EMP hit lands during the windup action. */
    private boolean windupBroken;
    /** The Commandant's pulse task, kept in step with its range. */
    private com.sc.settle.npc.ai.EntityAICommandantPulseSC pulse;

    public EntityWardenSC(World world) {
        super(world);
        func_70105_a(0.6f, 1.95f);
        this.armor = new MobArmorSC(this);
        this.armor.pierceProof = true;
        this.suit = new WardenSuitSC(this);
        this.link = new com.sc.settle.npc.ai.NpcLinkSC(this);
        // equipment never drops
        for (int i = 0; i < 5; i++) {
            func_96120_a(i, 0.0f);
        }
        this.field_70728_aV = XP_SENTRY;
        func_70661_as().func_75491_a(true);
        this.field_70714_bg.func_75776_a(0, new net.minecraft.entity.ai.EntityAISwimming(this));
        // Return and Commandant post share priority 1, and the heavy blow and beam share 2.
        // chiefDuty later adds the pulse task at 2 as well.
        this.field_70714_bg.func_75776_a(1, new com.sc.settle.npc.ai.EntityAIWardenReturnSC(this));
        this.field_70714_bg.func_75776_a(1, new com.sc.settle.npc.ai.EntityAICommandantPostSC(this));
        this.field_70714_bg.func_75776_a(2, new com.sc.settle.npc.ai.EntityAICaptainBlowSC(this));
        this.field_70714_bg.func_75776_a(2, new com.sc.settle.npc.ai.EntityAIWardenBeamSC(this, CHASE));
        this.field_70714_bg.func_75776_a(3, new EntityAIAttackOnCollide(this, CHASE, true));
        this.field_70714_bg.func_75776_a(4, new com.sc.settle.npc.ai.EntityAIWardenWarnSC(this));
        this.field_70714_bg.func_75776_a(5, new com.sc.settle.npc.ai.EntityAIWardenWatchSC(this));
        this.field_70714_bg.func_75776_a(6, new com.sc.settle.npc.ai.EntityAIWardenPadSC(this));
        this.field_70714_bg.func_75776_a(7, new com.sc.settle.npc.ai.EntityAIWardenPatrolSC(this));
        this.field_70714_bg.func_75776_a(8, new com.sc.settle.npc.ai.EntityAIStrayWanderSC(this, PATROL));
        this.field_70714_bg.func_75776_a(9, new com.sc.settle.npc.ai.EntityAIWardenNodSC(this));
        this.field_70714_bg.func_75776_a(10, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0F));
        this.field_70714_bg.func_75776_a(11, new EntityAILookIdle(this));
        // The brain is the only target task and hands its results over through setBrain.
        this.field_70715_bh.func_75776_a(1, new com.sc.settle.npc.ai.EntityAIWardenBrainSC(this));
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        com.sc.mob.MobArmorSC.addWatchers(this.field_70180_af);
        this.field_70180_af.func_75682_a(DW_KIND, (byte) com.sc.settle.NpcKindSC.SENTRY.ordinal());
        this.field_70180_af.func_75682_a(DW_NAME, 0);
        this.field_70180_af.func_75682_a(DW_ALERT, (byte) 0);
        this.field_70180_af.func_75682_a(DW_ACTION, (byte) 0);
    }

    // IMobActionSC — synced animation action
    @Override
    public int mobAction() {
        return this.field_70180_af.func_75683_a(DW_ACTION);
    }

    @Override
    public void setMobAction(int action) {
        // Skips the write when the action is unchanged.
        if (mobAction() != action) {
            this.field_70180_af.func_75692_b(DW_ACTION, (byte) action);
        }
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(SENTRY_HP);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(FOLLOW);
    }

    @Override
    protected boolean func_70650_aV() { return true; }

    @Override
    public int settlementId() { return settlementId; }

    @Override
    public int slot() { return slot; }

    @Override
    public int[] boundCore() { return boundCore; }

    @Override
    public com.sc.settle.NpcKindSC kind() {
        return com.sc.settle.NpcKindSC.of(this.field_70180_af.func_75683_a(DW_KIND));
    }

    public void setKind(com.sc.settle.NpcKindSC rank) {
        // only guard kinds are kept; anything else falls back to a sentry
        this.field_70180_af.func_75692_b(DW_KIND, (byte) ((rank == null || !rank.guard ? com.sc.settle.NpcKindSC.SENTRY : rank).ordinal()));
    }

    @Override
    public int nameCode() {
        return this.field_70180_af.func_75679_c(DW_NAME);
    }

    public void setNameCode(int code) {
        this.field_70180_af.func_75692_b(DW_NAME, code);
    }

    /** Alert level (0 calm, 2 and above draws the blade). Synced byte. */
    public int alert() {
        return this.field_70180_af.func_75683_a(DW_ALERT);
    }

    public void setAlert(int level) {
        // Same unchanged-value skip as setMobAction. Levels are stored as a byte.
        if (alert() != level) this.field_70180_af.func_75692_b(DW_ALERT, (byte) level);
    }

    /** Binds to a settlement slot (kind, name code, home) and dresses for that kind; an invalid slot unbinds. */
    @Override
    public void bindTo(com.sc.settle.SettlementRegistrySC.Settlement s, int slot) {
        // The cached link is dropped before either branch, so an unbind also leaves no stale
        // settlement behind.
        this.link.forget();
        // An invalid slot clears id, slot and core together. Kind, name and gear stay as they
        // were.
        if (s == null || slot < 0 || slot >= s.slots.size()) {
            this.settlementId = -1;
            this.slot = -1;
            this.boundCore = null;
            return;
        }
        this.settlementId = s.id;
        this.slot = slot;
        this.boundCore = new int[] { s.x, s.z };
        com.sc.settle.SettlementRegistrySC.Slot sl = s.slots.get(slot);
        setKind(sl.kindOf());
        setNameCode(sl.nameCode());
        com.sc.settle.npc.ai.NpcLinkSC.setHome(this, s);
        // Dresses by kind() after setKind, so a non-guard slot kind is dressed as a sentry.
        equip(kind());
    }

    @Override
    public net.minecraft.entity.IEntityLivingData func_110161_a(net.minecraft.entity.IEntityLivingData data) {
        data = super.func_110161_a(data);
        // unbound natural spawn: gear by kind and a random name
        if (!this.field_70170_p.field_72995_K && this.settlementId < 0) {
            if (this.armor.suit() == null) equip(kind());
            if (nameCode() == 0) setNameCode(NpcNamesSC.random(this.field_70146_Z));
        }
        return data;
    }

    /** Armed dress: suit pieces plus a blade or a gun (50/50); chief kinds take equipChief. Server-side. */
    public void equip(com.sc.settle.NpcKindSC rank) {
        if (rank != null && rank.chief()) { equipChief(rank); return; }
        boolean senior = rank == com.sc.settle.NpcKindSC.SENIOR_WARDEN;
        // Clears the four armour slots before dressing, so a re-dress starts from bare armour.
        for (int i = 1; i <= 4; i++) func_70062_b(i, null);
        com.sc.mob.MobCombatSC.dress(this, suitOf(rank), PIECES, GLOW, this.field_70146_Z);
        ItemStack weapon;
        if (this.field_70146_Z.nextFloat() < BLADE_CHANCE) {
            weapon = new ItemStack(com.sc.init.ModItems.BLADES.get(senior ? com.sc.util.BladeType.QUANTUM : com.sc.util.BladeType.NANO));
        } else {
            weapon = com.sc.mob.MobCombatSC.gunStack(senior ? com.sc.util.WeaponType.PLASMA_RIFLE : com.sc.util.WeaponType.ION_CUTTER);
        }
        func_70062_b(0, weapon);
        this.armor.helium = senior;
        this.armor.emergency = false;
        WardenSuitSC.fit(this.armor, rank, true);
        this.suit.heat = 0;
        this.suit.hot = false;
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(hpOf(rank));
        func_70606_j(func_110138_aP());
        this.field_70728_aV = senior ? XP_SENIOR : XP_SENTRY;
    }

    /** Chief dress: glowing suit pieces (the Commandant's levelled and schemed) plus the chief blade. */
    private void equipChief(com.sc.settle.NpcKindSC rank) {
        boolean commandant = rank == com.sc.settle.NpcKindSC.COMMANDANT;
        com.sc.item.ItemArmorSC[] pieces = com.sc.init.ModItems.ARMOR.get(suitOf(rank));
        // Array index t goes to equipment slot 4 - t: index 0 to slot 4, index 3 to slot 1. A
        // missing piece leaves its slot explicitly empty.
        for (int t = 0; t < 4; t++) {
            ItemStack st = null;
            if (pieces != null && pieces[t] != null) {
                st = new ItemStack(pieces[t]);
                com.sc.item.ItemArmorSC.setGlowColor(st, GLOW);
                if (commandant) {
                    com.sc.util.SingularLevel.setLevel(st, COMMANDANT_LEVEL);
                    com.sc.util.SingularScheme.setScheme(st, COMMANDANT_SCHEME);
                }
            }
            func_70062_b(4 - t, st);
        }
        func_70062_b(0, chiefBlade(rank));
        this.armor.helium = true;
        this.armor.emergency = false;
        // The Commandant's tier is 0 and the Captain's is 1. equip for other kinds leaves the tier
        // untouched.
        this.armor.defenseTier = commandant ? 0 : CAPTAIN_DEFENSE_TIER;
        WardenSuitSC.fit(this.armor, rank, true);
        this.suit.heat = 0;
        this.suit.hot = false;
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(hpOf(rank));
        func_70606_j(func_110138_aP());
        this.field_70728_aV = xpOf(rank);
    }

    private static ItemStack chiefBlade(com.sc.settle.NpcKindSC rank) {
        // Any kind other than the Commandant, non-chiefs included, gets the EXO blade.
        return new ItemStack(com.sc.init.ModItems.BLADES.get(rank == com.sc.settle.NpcKindSC.COMMANDANT
                ? com.sc.util.BladeType.SINGULAR : com.sc.util.BladeType.EXO));
    }

    public static ArmorSuit suitOf(com.sc.settle.NpcKindSC rank) {
        if (rank == com.sc.settle.NpcKindSC.CAPTAIN) return ArmorSuit.EXO;
        if (rank == com.sc.settle.NpcKindSC.COMMANDANT) return ArmorSuit.SINGULAR;
        // Null and every non-guard kind fall through to the sentry NANO suit.
        return rank == com.sc.settle.NpcKindSC.SENIOR_WARDEN ? ArmorSuit.QUANTUM : ArmorSuit.NANO;
    }

    public static float reserveOf(com.sc.settle.NpcKindSC rank) {
        return WardenSuitSC.reserveOf(rank);
    }

    public static double hpOf(com.sc.settle.NpcKindSC rank) {
        if (rank == com.sc.settle.NpcKindSC.CAPTAIN) return CAPTAIN_HP;
        if (rank == com.sc.settle.NpcKindSC.COMMANDANT) return COMMANDANT_HP;
        // Null or an unlisted kind gets sentry health, 60.
        return rank == com.sc.settle.NpcKindSC.SENIOR_WARDEN ? SENIOR_HP : SENTRY_HP;
    }

    public static float padUnits(float reserveMax) {
        return WardenSuitSC.padUnits(reserveMax);
    }

    public static int xpOf(com.sc.settle.NpcKindSC rank) {
        if (rank == com.sc.settle.NpcKindSC.CAPTAIN) return XP_CAPTAIN;
        if (rank == com.sc.settle.NpcKindSC.COMMANDANT) return XP_COMMANDANT;
        return rank == com.sc.settle.NpcKindSC.SENIOR_WARDEN ? XP_SENIOR : XP_SENTRY;
    }

    /** Fixed melee damage of a chief's blade; 0 for the other kinds. */
    public static int chiefBladeDamage(com.sc.settle.NpcKindSC rank) {
        // A result of 0 tells the melee hook to use the held item's own damage.
        return rank == com.sc.settle.NpcKindSC.CAPTAIN ? CAPTAIN_BLADE
                : rank == com.sc.settle.NpcKindSC.COMMANDANT ? COMMANDANT_BLADE : 0;
    }

    /** How many same-kind slots precede this one; -1 for an invalid slot. */
    public static int rankIndex(com.sc.settle.SettlementRegistrySC.Settlement s, int slot) {
        if (s == null || slot < 0 || slot >= s.slots.size()) return -1;
        // Counts by the raw kind value, so only slots of exactly this kind come before it. For
        // slot kinds [sentry, senior, sentry, sentry], slot 3 gives 2.
        int kind = s.slots.get(slot).kind;
        int n = 0;
        for (int i = 0; i < slot; i++) if (s.slots.get(i).kind == kind) n++;
        return n;
    }

    /** Duty role: seniors and chiefs hold a post; the first sentry guards the gate, the next ones cover the core at night. */
    public static int role(com.sc.settle.SettlementRegistrySC.Settlement s, int slot, boolean night) {
        // Invalid slot or no settlement means patrol. Seniors and chiefs always hold a post. Other
        // kinds are ordered by rankIndex, so with four sentries the first guards the gate; at
        // night the second and third cover the core and the fourth patrols; by day everyone after
        // the first patrols.
        int n = rankIndex(s, slot);
        if (n < 0) return ROLE_PATROL;
        com.sc.settle.NpcKindSC k = s.slots.get(slot).kindOf();
        if (k == com.sc.settle.NpcKindSC.SENIOR_WARDEN || k.chief()) return ROLE_POST;
        if (n == 0) return ROLE_GATE;
        // Night core cover is indices 1 to HEART_GUARDS (1 and 2). Index 0 is already at the gate,
        // so it never counts toward the heart pair.
        return night && n <= HEART_GUARDS ? ROLE_HEART : ROLE_PATROL;
    }

    /** Where a duty stands: the slot's own post first, then named settlement points, then the core. Null for patrol. */
    public static int[] dutyPoint(com.sc.settle.SettlementRegistrySC.Settlement s, int slot, int role) {
        // Patrol has no fixed point. Any role other than gate or post, ROLE_HEART included,
        // reaches the default branch below.
        if (s == null || role == ROLE_PATROL) return null;
        // An out-of-range slot gives a null Slot here, so only the settlement-wide points can
        // answer.
        com.sc.settle.SettlementRegistrySC.Slot sl = slot >= 0 && slot < s.slots.size() ? s.slots.get(slot) : null;
        switch (role) {
            case ROLE_GATE: {
                int[] p = com.sc.settle.npc.ai.NpcLinkSC.post(sl);
                return p != null ? p : com.sc.settle.npc.ai.NpcLinkSC.point(s, "gate");
            }
            case ROLE_POST: {
                int[] p = com.sc.settle.npc.ai.NpcLinkSC.post(sl);
                if (p == null && sl != null && sl.kindOf().chief())
                    p = com.sc.settle.npc.ai.NpcLinkSC.point(s, sl.kindOf() == com.sc.settle.NpcKindSC.COMMANDANT ? "plaza" : "square");
                // With an invalid slot, rankIndex gives -1, which is clamped so the lookup asks
                // for "tower0". The result can still be null if the gate point is missing too.
                if (p == null) p = com.sc.settle.npc.ai.NpcLinkSC.point(s, "tower" + Math.max(0, rankIndex(s, slot)));
                return p != null ? p : com.sc.settle.npc.ai.NpcLinkSC.point(s, "gate");
            }
            default: { // HEART: alternating sides of the clone point, or of the core
                // Odd rank indices stand on the negative-x side and even ones on the positive
                // side. Night guards 1 and 2 therefore flank the clone point, at x-2 and x+2, or
                // the core, at x-4 and x+4.
                int side = (rankIndex(s, slot) % 2) == 1 ? -1 : 1;
                int[] p = com.sc.settle.npc.ai.NpcLinkSC.point(s, "clone");
                if (p != null) return new int[] { p[0] + side * HEART_SPREAD, p[1], p[2] };
                p = com.sc.settle.npc.ai.NpcLinkSC.core(s);
                return new int[] { p[0] + side * HEART_CORE, p[1], p[2] };
            }
        }
    }

    /** Pad charging: needed below 30% of the reserve maximum, done at 90%. */
    public static boolean needsPad(float reserve, float max) { return max > 0 && reserve < max * RECHARGE_BELOW; }
    /**
     * With a reserve maximum of 100, charging starts below 30 and stops at 90. A maximum of 0 or
     * less never needs a pad and always counts as done.
     */
    public static boolean padDone(float reserve, float max) { return max <= 0 || reserve >= max * RECHARGE_UNTIL; }

    public com.sc.settle.npc.ai.NpcLinkSC link() { return this.link; }

    /** Whether this warden is bound to a settlement. */
    public boolean isBound() { return this.settlementId >= 0; }

    /** Brain → entity hand-offs (server): the warned player, the watched player, whether it is returning, and its partners. */
    public void setBrain(net.minecraft.entity.player.EntityPlayer warned, net.minecraft.entity.player.EntityPlayer watched,
                         boolean returning, java.util.List<net.minecraft.entity.player.EntityPlayer> partners) {
        this.warned = warned;
        this.watched = watched;
        this.returning = returning;
        // A null list becomes the shared empty list. Any other list is kept as given.
        this.partners = partners == null ? java.util.Collections.emptyList() : partners;
    }

    public net.minecraft.entity.player.EntityPlayer warnedPlayer() {
        // A dead player or one in another world reads as null. The reference itself stays until
        // the brain replaces it.
        return this.warned != null && this.warned.func_70089_S() && this.warned.field_70170_p == this.field_70170_p ? this.warned : null;
    }

    public net.minecraft.entity.player.EntityPlayer watchedPlayer() {
        return this.watched != null && this.watched.func_70089_S() && this.watched.field_70170_p == this.field_70170_p ? this.watched : null;
    }

    public boolean returning() { return this.returning; }

    public java.util.List<net.minecraft.entity.player.EntityPlayer> partners() { return this.partners; }

    /** A bound Commandant holds the plaza. */
    public boolean holdsPlaza() {
        // An unbound Commandant does not hold the plaza, and neither does one whose link is
        // missing.
        return kind() == com.sc.settle.NpcKindSC.COMMANDANT && isBound();
    }

    /** The plaza cell: the slot's post, else the plaza point, else the core; null without a settlement. */
    public int[] plaza() {
        // Falls back from the slot's post to the plaza point to the core. It needs the live link,
        // not just a saved id.
        com.sc.settle.SettlementRegistrySC.Settlement s = this.link.get();
        if (s == null) return null;
        int[] p = com.sc.settle.npc.ai.NpcLinkSC.post(this.link.slot());
        if (p == null) p = com.sc.settle.npc.ai.NpcLinkSC.point(s, "plaza");
        return p != null ? p : com.sc.settle.npc.ai.NpcLinkSC.core(s);
    }

    /** Is this entity within PLAZA_STAY + extra blocks of the plaza cell? */
    public static boolean nearPlaza(net.minecraft.entity.Entity e, int[] plaza, double extra) {
        // Compared squared: with extra 2 the radius is 9, so a squared distance of up to 81
        // counts. A null plaza is never near.
        double r = PLAZA_STAY + extra;
        return plaza != null && com.sc.settle.npc.ai.NpcLinkSC.distSq(e, plaza) <= r * r;
    }

    /** The Commandant's pulse range: settlement radius + {@link #COMMANDANT_RANGE_OUT}; 0 without a settlement. */
    public double pulseRange() {
        com.sc.settle.SettlementRegistrySC.Settlement s = this.link.get();
        // Settlement radius 40 gives a pulse range of 48.
        return s == null ? 0 : s.radius + COMMANDANT_RANGE_OUT;
    }

    /** An armoured hostile EMP target that is not a settlement member. */
    public static boolean empWorthy(net.minecraft.entity.Entity e) {
        return e instanceof net.minecraft.entity.monster.IMob && e instanceof com.sc.emp.IEmpTargetSC
                && !(e instanceof com.sc.settle.ISettlementMemberSC)
                && ((com.sc.emp.IEmpTargetSC) e).empArmoured();
    }

    /** The Captain's heavy blow lands: breakdown damage, sound and particles. Returns whether it connected. */
    public boolean heavyBlow(net.minecraft.entity.EntityLivingBase target) {
        // Clients and a null target get false, with no sound or particles.
        if (target == null || this.field_70170_p.field_72995_K) return false;
        // Damage is fixed at HEAVY_BLOW. The sound and particles play even when the hit did not
        // register.
        boolean hit = target.func_70097_a(com.sc.mob.BreakdownDamageSC.of(this), HEAVY_BLOW);
        double y = target.field_70163_u + target.field_70131_O * 0.5;
        com.sc.util.SoundsSC.play(this.field_70170_p, target.field_70165_t, y, target.field_70161_v, "field.zap", 1.0f, 0.8f);
        if (this.field_70170_p instanceof net.minecraft.world.WorldServer) {
            ((net.minecraft.world.WorldServer) this.field_70170_p).func_147487_a("magicCrit",
                    target.field_70165_t, y, target.field_70161_v, 16, 0.3, 0.4, 0.3, 0.15);
        }
        return hit;
    }

    /** One-shot: was a windup broken by an EMP hit? Cleared on read. */
    public boolean takeWindupBroken() {
        // Reading clears the flag, so each broken windup is reported to one caller only.
        boolean broken = this.windupBroken;
        this.windupBroken = false;
        return broken;
    }

    /** Keeps the pulse task in step with the Commandant's range and swaps its blade for the EMP gun against
     *  armoured hostiles farther than 4 blocks. Server-side. */
    private void chiefDuty() {
        boolean commandant = kind() == com.sc.settle.NpcKindSC.COMMANDANT;
        double range = commandant ? pulseRange() : 0;
        // The task is rebuilt, not updated, whenever the range changes, for example when the
        // settlement radius grows. The exact double comparison works because reach and range come
        // from the same sum.
        if (this.pulse != null && (!commandant || this.pulse.reach() != range)) {
            this.field_70714_bg.func_85156_a(this.pulse);
            this.pulse = null;
        }
        // A range of 0 means no linked settlement, so no pulse task exists then. The new task
        // takes priority 2, alongside the blow and beam tasks.
        if (commandant && range > 0 && this.pulse == null) {
            this.pulse = new com.sc.settle.npc.ai.EntityAICommandantPulseSC(this, range);
            this.field_70714_bg.func_75776_a(2, this.pulse);
        }
        if (!commandant || this.armor.suit() == null) return;
        net.minecraft.entity.EntityLivingBase t = func_70638_az();
        // 16.0 is COMMANDANT_GUN_FROM squared, compared against the squared distance, so the gun
        // comes out only beyond 4 blocks. Change both together.
        boolean gun = t != null && t.func_70089_S() && com.sc.emp.EmpMobGunSC.allowed()
                && empWorthy(t) && func_70068_e(t) > 16.0;
        ItemStack held = func_70694_bm();
        boolean holdsGun = held != null && held.func_77973_b() == com.sc.init.ModItems.empGun;
        // The gun is only handed over when the item is registered. Without it, the Commandant
        // keeps its blade.
        if (gun && !holdsGun && com.sc.init.ModItems.empGun != null) {
            func_70062_b(0, new ItemStack(com.sc.init.ModItems.empGun));
        } else if (!gun && holdsGun) {
            // Going back to the blade gives a fresh stack, so the edge is re-set from the current
            // alert level.
            func_70062_b(0, chiefBlade(com.sc.settle.NpcKindSC.COMMANDANT));
            drawBlade(alert() >= 2);
        }
    }

    /** Sets the alert level, draws or sheathes the blade, and plays a note when rising to level 2. Server-side. */
    public void showAlert(int level) {
        // The note plays only when the level becomes exactly 2 from below. A jump straight to 3
        // draws the blade silently.
        int was = alert();
        setAlert(level);
        drawBlade(level >= 2);
        if (level == 2 && was < 2) {
            this.field_70170_p.func_72956_a(this, "note.pling", 1.5f, 0.6f);
        }
    }

    /** Enables or disables the held blade's edge; only acts on a real state change. */
    private void drawBlade(boolean on) {
        // Returns for anything that is not a blade and when the edge already matches. Otherwise it
        // edits a copy and puts the copy back in the hand.
        ItemStack held = func_70694_bm();
        if (com.sc.item.ItemBladeSC.typeOf(held) == null
                || com.sc.item.ItemBladeSC.isEnabled(held, com.sc.util.BladeFeature.BLADE) == on) return;
        ItemStack c = held.func_77946_l();
        com.sc.item.ItemBladeSC.setEnabled(c, com.sc.util.BladeFeature.BLADE, on);
        func_70062_b(0, c);
        if (on) {
            com.sc.util.SoundsSC.play(this.field_70170_p, this.field_70165_t, this.field_70163_u + 1.2, this.field_70161_v,
                    "power.on", 0.7f, 1.3f);
        }
    }

    @Override
    public MobArmorSC mobArmor() { return this.armor; }

    public WardenSuitSC suit() { return this.suit; }

    @Override
    public boolean executeImmune() {
        return !com.sc.util.ConfigSC.bladeExecutePlayers;
    }

    @Override
    protected void func_82160_b(boolean recentlyHit, int looting) { } // no drops

    @Override
    protected void func_70665_d(net.minecraft.util.DamageSource src, float amount) {
        // the armour shield takes its share first
        if (!this.field_70170_p.field_72995_K && !func_85032_ar()) {
            // The shield runs server-side only, and not when the skip check above is set. A fully
            // absorbed hit returns before the base damage handling.
            amount = this.armor.shield(src, amount);
            if (amount <= 0) return;
        }
        super.func_70665_d(src, amount);
    }

    @Override
    protected float func_70655_b(net.minecraft.util.DamageSource src, float amount) {
        // Clients pass the amount through unchanged; armour reduction is worked out only on the
        // server.
        return this.field_70170_p.field_72995_K ? amount : this.armor.applyArmor(src, amount);
    }

    @Override
    public int func_70658_aO() {
        // The server reports the suit's own points, and clients report the inherited value.
        return this.field_70170_p != null && this.field_70170_p.field_72995_K ? super.func_70658_aO()
                : this.armor.points();
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (this.field_70170_p.field_72995_K) return;
        // once a second: an exiled warden is handled by NpcLinkSC and skips this tick
        if ((this.field_70170_p.func_82737_E() + func_145782_y()) % 20 == 0
                && com.sc.settle.npc.ai.NpcLinkSC.exiled(this)) return;
        // The exile check runs only once every 20 ticks, offset by entity id. When it reports
        // exile, that tick skips the armour and suit ticks as well as chief duty.
        this.armor.serverTick();
        this.suit.serverTick();
        // The pulse != null test gives a warden that is no longer a Commandant one more chiefDuty
        // pass, which drops its pulse task. Adding the entity id staggers the five-tick work
        // across wardens.
        if ((this.pulse != null || kind() == com.sc.settle.NpcKindSC.COMMANDANT)
                && (this.field_70170_p.func_82737_E() + func_145782_y()) % 5 == 0) chiefDuty();
    }

    @Override
    protected boolean func_70692_ba() { return false; } // never despawns

    @Override
    public boolean func_110164_bC() { return false; }

    @Override
    protected float func_70647_i() {
        // Pitch falls between 0.65 and 0.75, centred on 0.7.
        return 0.7F + (this.field_70146_Z.nextFloat() - this.field_70146_Z.nextFloat()) * 0.05F;
    }

    @Override
    public boolean func_70652_k(net.minecraft.entity.Entity target) {
        int chief = chiefBladeDamage(kind());
        // The fixed chief damage applies only while a blade is held. A Commandant holding the EMP
        // gun falls back to the item-based damage with base 3.
        if (chief > 0 && com.sc.mob.MobCombatSC.blade(this) != null) {
            // chiefs with a blade hit for their fixed damage
            return com.sc.mob.MobCombatSC.melee(this, target, chief);
        }
        return com.sc.mob.MobCombatSC.melee(this, target, com.sc.mob.MobCombatSC.meleeDamage(func_70694_bm(), 3, this.field_70146_Z));
    }

    // right-click: real players get the greeting line
    @Override
    protected boolean func_70085_c(net.minecraft.entity.player.EntityPlayer p) {
        // Clients always report the click as handled. On the server only real players get the
        // greeting, and fake players fall through to false.
        if (!func_70089_S()) return false;
        if (this.field_70170_p.field_72995_K) return true;
        if (p instanceof net.minecraft.entity.player.EntityPlayerMP
                && !(p instanceof net.minecraftforge.common.util.FakePlayer)) {
            p.func_146105_b(greeting(p));
            return true;
        }
        return false;
    }

    private net.minecraft.util.IChatComponent greeting(net.minecraft.entity.player.EntityPlayer p) {
        com.sc.settle.SettlementRegistrySC.Settlement s = this.link.get();
        String say;
        // Lines go by the live link: unlinked is stray, any nonzero alert is busy, and otherwise
        // the player's local reputation level decides.
        if (s == null) say = "stray";
        else if (alert() != 0) say = "busy";
        else {
            com.sc.settle.SettlementRegistrySC reg = com.sc.settle.SettlementRegistrySC.get(this.field_70170_p);
            com.sc.settle.SettlementRegistrySC.PlayerRec rec = reg == null ? null : reg.playerIfAny(p.func_110124_au());
            com.sc.settle.SettlementRegistrySC.LocalRec l = s.localIfAny(p.func_110124_au());
            int level = com.sc.settle.ReputationSC.localLevel(rec == null ? 0 : rec.reputation,
                    l != null && l.enemy(this.field_70170_p.func_82737_E()));
            // Levels 4 and up all use the partner line; lower levels index LEVEL_KEYS directly.
            say = level >= 4 ? "partner" : com.sc.settle.ReputationSC.LEVEL_KEYS[level];
        }
        // bound chiefs have their own lines; everyone else shares the warden lines
        String words = kind().chief() && s != null
                ? "sc.settle.warden." + kind().key + ".say." + say
                : "sc.settle.warden.say." + say;
        // Chiefs without a settlement use the shared warden lines.
        net.minecraft.util.IChatComponent msg = new net.minecraft.util.ChatComponentTranslation("sc.settle.warden.info",
                NpcNamesSC.name(nameCode()),
                new net.minecraft.util.ChatComponentTranslation(kind().langKey()),
                new net.minecraft.util.ChatComponentTranslation(words));
        msg.func_150256_b().func_150238_a(net.minecraft.util.EnumChatFormatting.DARK_AQUA);
        return msg;
    }

    @Override
    public void func_70645_a(net.minecraft.util.DamageSource src) {
        super.func_70645_a(src);
        // The settlement is told of the death and the effects play only on the server, after the
        // inherited death handling, and only once that flag is set.
        if (this.field_70170_p.field_72995_K || !this.field_70729_aU) return;
        com.sc.settle.npc.ai.NpcLinkSC.died(this);
        if (this.field_70170_p instanceof net.minecraft.world.WorldServer) {
            net.minecraft.world.WorldServer ws = (net.minecraft.world.WorldServer) this.field_70170_p;
            ws.func_147487_a("fireworksSpark", field_70165_t, field_70163_u + field_70131_O * 0.5, field_70161_v,
                    24, 0.3, 0.5, 0.3, 0.08);
            for (int i = 0; i < 12; i++) { // a coloured dust column (count 0: the offsets carry the colour)
                ws.func_147487_a("reddust", field_70165_t + (this.field_70146_Z.nextDouble() - 0.5) * 0.6,
                        field_70163_u + i * 0.35, field_70161_v + (this.field_70146_Z.nextDouble() - 0.5) * 0.6,
                        0, 0.24, 0.82, 0.78, 1.0);
            }
        }
        com.sc.util.SoundsSC.play(this.field_70170_p, field_70165_t, field_70163_u + 1.0, field_70161_v, "power.off", 1.0f, 0.8f);
        for (int i = 0; i < 5; i++) func_70062_b(i, null); // armour pieces + held item
    }

    @Override
    protected String func_70639_aQ() {
        return null;
    }

    @Override
    protected String func_70621_aR() {
        return "mob.villager.hit";
    }

    @Override
    protected String func_70673_aS() {
        return "mob.villager.death";
    }

    @Override
    public void func_70014_b(net.minecraft.nbt.NBTTagCompound tag) {
        super.func_70014_b(tag);
        this.armor.write(tag);
        this.suit.write(tag);
        net.minecraft.nbt.NBTTagCompound m = new net.minecraft.nbt.NBTTagCompound();
        m.func_74768_a("id", this.settlementId);
        m.func_74768_a("slot", this.slot);
        // A copy is written, so later changes to boundCore do not alter the saved tag.
        if (this.boundCore != null) m.func_74783_a("core", this.boundCore.clone());
        tag.func_74782_a("scSettle", m);
        tag.func_74774_a("scKind", (byte) kind().ordinal());
        tag.func_74768_a("scName", nameCode());
    }

    @Override
    public void func_70037_a(net.minecraft.nbt.NBTTagCompound tag) {
        super.func_70037_a(tag);
        this.armor.read(tag);
        this.armor.sync();
        if (tag.func_74764_b("scSettle")) {
            net.minecraft.nbt.NBTTagCompound m = tag.func_74775_l("scSettle");
            this.settlementId = m.func_74762_e("id");
            this.slot = m.func_74762_e("slot");
            int[] c = m.func_74759_k("core");
            // Anything but an x/z pair leaves the binding without a core.
            this.boundCore = c.length == 2 ? c : null;
        }
        // An unknown or non-guard saved kind falls back to sentry through setKind. Experience is
        // recomputed from that kind below rather than saved.
        setKind(com.sc.settle.NpcKindSC.of(tag.func_74771_c("scKind")));
        setNameCode(tag.func_74762_e("scName"));
        this.field_70728_aV = xpOf(kind());
        // saves older than suit version 1 also get their max health reset for the kind
        boolean old = this.suit.read(tag) < 1;
        // Loaded wardens without a suit keep their saved health attribute. Only suited wardens are
        // refitted, and only old saves get max health reset to hpOf of the kind.
        if (this.armor.suit() != null) {
            WardenSuitSC.fit(this.armor, kind(), false);
            if (old) func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(hpOf(kind()));
        }
        // Stamped after reading, so the next save writes version 1 and the health reset happens
        // only once.
        this.suit.version = 1;
        this.armor.overheated = this.suit.hot;
        // The cached link is never loaded. It is cleared here so it is looked up afresh from the
        // restored id and slot.
        this.link.forget();
    }

    @Override
    public boolean empArmoured() {
        if (this.armor.suit() == null) return false;
        return this.field_70170_p != null && this.field_70170_p.field_72995_K
                ? !com.sc.mob.MobArmorSC.clientFlag(this, 16) : !this.armor.down();
    }

    @Override
    public com.sc.emp.EmpSC.HitResult empHit(net.minecraft.entity.Entity shooter, com.sc.emp.EmpMode mode,
                                             boolean upgraded, int[] pieces) {
        // Every EMP hit, whatever its mode, is checked for a player violation before the armour
        // sees it.
        empProvokes(shooter);
        // a non-siphon hit during the windup action breaks it
        if (mode != com.sc.emp.EmpMode.SIPHON && !this.field_70170_p.field_72995_K && mobAction() == 2) this.windupBroken = true;
        com.sc.emp.EmpSC.HitResult r = this.armor.empHit(shooter, mode, upgraded, pieces);
        // Heat comes only from server hits that touched armour. allImmune holds when no piece got
        // new suppression ticks or was already suppressed.
        if (r.anyArmour && !this.field_70170_p.field_72995_K) {
            boolean allImmune = true;
            for (int i = 0; i < 4; i++) allImmune &= r.ticks[i] <= 0 && r.already[i] <= 0;
            r.heat = this.suit.empHeat(mode, allImmune);
        }
        return r;
    }

    /** A real player hitting a bound warden with an EMP commits a settlement violation. Server-side. */
    private void empProvokes(net.minecraft.entity.Entity shooter) {
        if (this.field_70170_p.field_72995_K || !(shooter instanceof net.minecraft.entity.player.EntityPlayer)
                || shooter instanceof net.minecraftforge.common.util.FakePlayer) return;
        com.sc.settle.SettlementRegistrySC.Settlement s = this.link.get();
        // Only a linked settlement can record the violation; an unbound warden's hits pass without
        // one.
        if (s != null) com.sc.settle.SettlementProtectSC.violation((net.minecraft.entity.player.EntityPlayer) shooter, s, 6);
    }

    @Override
    public boolean empSuppressed(int piece) {
        return this.field_70170_p.field_72995_K ? com.sc.mob.MobArmorSC.clientSuppressed(this, piece)
                : this.armor.suppressed(piece);
    }

    /** Ticks until the piece's suppression ends; 0 for pieces outside 0..3. */
    @Override
    public int empSuppressedTicks(int piece) {
        // The long difference is clamped to the int range, and deadlines already passed give 0.
        if (piece < 0 || piece > 3) return 0;
        return (int) java.lang.Math.max(0, java.lang.Math.min(Integer.MAX_VALUE,
                this.armor.suppressedUntil[piece] - this.field_70170_p.func_82737_E()));
    }

    @Override
    public int empImmuneTicks(int piece) {
        // Pieces that are not immune report 0 even if an old deadline is still stored.
        return !this.armor.immune(piece) ? 0 : (int) java.lang.Math.max(0, java.lang.Math.min(Integer.MAX_VALUE,
                this.armor.immuneUntil[piece] - this.field_70170_p.func_82737_E()));
    }

    @Override
    public com.sc.util.ArmorSuit empSuit() { return this.armor.suit(); }

    @Override
    public int empDefenseTier() { return this.armor.defenseTier; }

    @Override
    public long empCapacityEu() {
        com.sc.util.ArmorSuit s = this.armor.suit();
        // Reserve maximum 50 at 400 EU per damage gives 20000 EU, with the fraction truncated.
        return s == null ? 0L : (long) (this.armor.reserveMax * s.euPerDamage);
    }

    @Override
    public long empChargeEu() {
        com.sc.util.ArmorSuit s = this.armor.suit();
        // A negative reserve counts as empty.
        return s == null ? 0L : (long) (java.lang.Math.max(0, this.armor.reserve) * s.euPerDamage);
    }

    @Override
    public int empDrainEu(int eu) {
        return this.armor.drainEu(eu);
    }

    @Override
    public void empStreamSecond(net.minecraft.entity.Entity shooter) {
        empProvokes(shooter);
        this.armor.streamSecond(shooter);
        // Each streamed second heats the suit as a siphon hit that is never all-immune.
        if (!this.field_70170_p.field_72995_K && this.armor.suit() != null) this.suit.empHeat(com.sc.emp.EmpMode.SIPHON, false);
    }
}
