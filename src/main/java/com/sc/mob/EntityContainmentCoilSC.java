package com.sc.mob;

import com.sc.arena.ArenaWorldSC;
import com.sc.emp.EmpMode;
import com.sc.emp.IEmpReactiveSC;
import com.sc.finale.FinaleNetSC;
import com.sc.util.SoundsSC;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Breakdown Warden containment coil.
 *
 * Four coils sit on a ring around the arena, each bound to one fight. A coil can be:
 *  - lit (its normal state),
 *  - shot dark with an EMP point charge (it relights once the blackout runs out,
 *    unless it is held),
 *  - broken, once its backup reserve has been shot down to zero,
 *  - spent, which leaves it dark for good.
 * This entity has no AI and does not move.
 */
public class EntityContainmentCoilSC extends EntityLiving
        implements IEmpReactiveSC, ISubstrateNativeSC {

    public static final String NAME = "containmentCoil";

    public static final int DW_BOSS = 12;   // warden entity id, -1 = none
    public static final int DW_STATE = 13;  // 0 lit, 1 dark, 2 broken
    public static final int DW_RESERVE = 14; // backup reserve * 10
    public static final int DW_INDEX = 15;  // our slot on the ring

    public static final int LIT = 0;
    public static final int DARK = 1;
    public static final int BROKEN = 2;

    public static final String NBT_FIGHT = "scFight";
    public static final String NBT_STATE = "scCoil";

    /** FX broadcast radius. */
    public static final double FX_RANGE = 96.0;

    public static final float WIDTH = 1.0f;
    public static final float HEIGHT = 2.0f;
    /** Height above the feet at which state effects are shown. */
    public static final float BEAM_Y = 1.95f;

    /** Invulnerability ticks after a hit. */
    private static final int HURT_FRAMES = 20;

    // ---- binding -------------------------------------------------------------

    private int arenaRi, arenaRj;
    private int index; // position 0..3 on the ring
    private long fightId;
    private boolean bound;

    private long darkUntil; // world time the current blackout ends, 0 = n/a
    private boolean spent;  // set by spend() -- a spent coil never relights
    /** Backup reserve percent. Starts full; each hit knocks part off it. */
    private float reserve = 100f;

    // cached warden link
    private EntityBreakdownWardenSC boss;

    public EntityContainmentCoilSC(World world) {
        super(world);
        func_70105_a(WIDTH, HEIGHT);
        field_70178_ae = true;
        field_70158_ak = true;
        func_110163_bv();
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        field_70180_af.func_75682_a(DW_BOSS, Integer.valueOf(-1));
        field_70180_af.func_75682_a(DW_STATE, Byte.valueOf((byte) LIT));
        // The reserve is synced in tenths of a percent, so a full 100 starts as 1000.
        field_70180_af.func_75682_a(DW_RESERVE, Integer.valueOf(Math.round(100f * 10f)));
        field_70180_af.func_75682_a(DW_INDEX, Byte.valueOf((byte) 0));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(20);
        func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(1);
    }

    // ---- accessors -----------------------------------------------------------

    public int coilState()  { return field_70180_af.func_75683_a(DW_STATE); }
    public int bossId()    { return field_70180_af.func_75679_c(DW_BOSS); }

    /** Our slot on the ring. */
    public int coilIndex() { return field_70180_af.func_75683_a(DW_INDEX); }

    /** Backup reserve percent as the client sees it; 0 = broken. */
    public float reserveShown() {
        return field_70180_af.func_75679_c(DW_RESERVE) / 10f;
    }

    // ---- binding -------------------------------------------------------------

    /**
     * One-shot binding by the spawner. Also tags the fight id.
     *
     * The slot is wrapped onto 0..3, so out-of-range input can fold onto an
     * occupied slot but never land outside the ring.
     */
    public void bindTo(int ri, int rj, long id, int slot) {
        arenaRi = ri;
        arenaRj = rj;
        fightId = id;
        // Java's % keeps the sign of the left operand, so adding 4 and taking % 4 again folds
        // negatives onto the ring. For example, -1 gives 3, 6 gives 2 and 4 gives 0.
        index = ((slot % 4) + 4) % 4;
        bound = true;
        field_70180_af.func_75692_b(DW_INDEX, Byte.valueOf((byte) index));
    }

    public boolean ofFight(int ri, int rj, long id) {
        return bound && arenaRi == ri && arenaRj == rj && fightId == id;
    }

    public int index() { return index; }

    // ---- boss linkage --------------------------------------------------------

    /** Links this coil to a warden, or unlinks it with null. */
    public void link(EntityBreakdownWardenSC warden) {
        boss = warden;
        int id = warden == null ? -1 : warden.func_145782_y();
        // The synced id is written only when it changes, with -1 meaning no warden.
        if (bossId() != id) field_70180_af.func_75692_b(DW_BOSS, Integer.valueOf(id));
    }

    public EntityBreakdownWardenSC boss() {
        if (boss == null || boss.field_70128_L) return null;
        // Stale-id safety: only honour it if the world still agrees.
        Entity e = field_70170_p.func_73045_a(boss.func_145782_y());
        // The cached warden is honoured only while the world still maps its id to this same
        // object. A removed or replaced entity yields null.
        return e == boss ? boss : null;
    }

    /** True while this coil is lit and not spent. */
    public boolean lit() { return coilState() == LIT && !spent; }

    /** True if {@link #spend} was called -- this coil stays dark and ignores EMP hits. */
    public boolean spent() { return spent; }

    /**
     * Puts the coil out for good. It reads DARK, is flagged {@link #spent} so
     * {@link #relight} skips it, and its blackout timer is cleared.
     */
    public void spend() {
        // Repeated calls are no-ops. The effect and sound play only when the coil was lit.
        if (spent) return;
        spent = true;
        darkUntil = 0L;
        if (coilState() == LIT) {
            setState(DARK);
            fx(3);
            SoundsSC.play(field_70170_p, field_70165_t, field_70163_u + 1.0, field_70161_v, "power.off", 1.0f, 0.5f);
        }
    }

    /**
     * Re-energise. Clears any blackout and refills the reserve; a coil that was
     * not lit comes back on.
     */
    public void relight() {
        // Runs only on the server and does nothing for a spent coil, so spend() is final.
        if (spent || field_70128_L || field_70170_p.field_72995_K) return;
        boolean was = coilState() != LIT;
        darkUntil = 0L;
        // Relighting always restores a full reserve, even for a coil that was already lit.
        if (reserve < 100f) setReserve(100f);
        if (was) {
            setState(LIT);
            fx(5);
            SoundsSC.play(field_70170_p, field_70165_t, field_70163_u + 1.0, field_70161_v, "power.on", 1.0f, 0.6f);
        }
    }

    /** True if the coil is spent or its warden is holding the coils. */
    private boolean held() {
        EntityBreakdownWardenSC b = boss();
        return spent || (b != null && b.coilsHeld());
    }

    /**
     * EMP. Only a point charge affects the coil; spent, dead or broken coils
     * ignore it.
     */
    @Override
    public boolean empStruck(Entity shooter, EmpMode mode, double hx, double hy, double hz) {
        if (field_70170_p.field_72995_K) return false;
        if (mode != EmpMode.POINT) return false;
        // Spent, dead and broken coils return false, so the caller sees the charge as having no
        // effect.
        if (spent || field_70128_L || coilState() == BROKEN) return false;
        // Blacks the coil out for at least 300 ticks from now.
        darkUntil = Math.max(darkUntil, field_70170_p.func_82737_E() + 300);
        if (coilState() == LIT) {
            setState(DARK);
            fx(3);
            SoundsSC.play(field_70170_p, field_70165_t, field_70163_u + 1.0, field_70161_v, "power.off", 1f, 0.7f);
        }
        return true;
    }

    // ---- damage --------------------------------------------------------------

    @Override
    public boolean func_70097_a(DamageSource src, float amount) {
        if (field_70170_p.field_72995_K || field_70128_L || src == null) return false;
        // The void removes the coil outright.
        if (src == DamageSource.field_76380_i) {
            func_70106_y();
            return true;
        }
        if (amount <= 0f || func_85032_ar() || coilState() == BROKEN) return false;
        // Only damage with an attacker, a direct source or an explosion counts.
        Entity attacker = src.func_76346_g();
        // Damage with no attacker, no direct source and no explosion is ignored.
        if (! (attacker != null || src.func_76364_f() != null || src.func_94541_c())) {
            return false;
        }

        float hit;
        // A second hit while the hurt timer is still above HURT_FRAMES / 2 (10 ticks) only counts
        // the part that exceeds the last recorded amount. For example, a 6 followed by a 10 takes
        // 4 off the reserve, and a 6 followed by a 5 does nothing.
        if (field_70172_ad > HURT_FRAMES / 2) {
            if (amount <= field_110153_bc) return false;
            hit = amount - field_110153_bc;
        } else {
            hit = amount;
            field_70172_ad = HURT_FRAMES;
            field_70170_p.func_72960_a(this, (byte) 2); // flash
        }
        // The full amount is recorded, not the excess, so the next overlapping hit is measured
        // against the larger blow.
        field_110153_bc = amount;

        // Damage comes off the reserve; the coil breaks when the reserve runs out.
        setReserve(reserve - hit);
        // Breaking clears the blackout timer so the expiry check never relights a broken coil.
        // relight() itself does not test for BROKEN, so an explicit relight still restores it.
        if (reserve <= 0f) {
            setState(BROKEN);
            darkUntil = 0L;
            fx(4);
            SoundsSC.play(field_70170_p, field_70165_t, field_70163_u + 1.0, field_70161_v, "power.off", 1.2f, 0.4f);
            field_70170_p.func_72908_a(field_70165_t, field_70163_u + 1.0, field_70161_v, "random.fizz", 1f, 0.6f);
        }
        return true;
    }

    private void setState(int state) {
        // The state is written only on a change, so repeated calls do not resend it.
        if (coilState() != state) field_70180_af.func_75692_b(DW_STATE, Byte.valueOf((byte) state));
    }

    private void setReserve(float value) {
        // Clamps the reserve to 0..100 before syncing. For example, 37.46 becomes 375 tenths, and
        // a negative result syncs as 0.
        reserve = Math.max(0f, Math.min(100f, value));
        // Synced as an int in tenths of a percent.
        field_70180_af.func_75692_b(DW_RESERVE, Integer.valueOf(Math.round(reserve * 10f)));
    }

    // ---- state FX ------------------------------------------------------------

    /** Broadcasts a state-change effect (3 dark, 4 broken, 5 relit) to nearby clients. */
    private void fx(int kind) {
        if (field_70170_p.field_72995_K) return;
        net.minecraft.nbt.NBTTagCompound tag = new net.minecraft.nbt.NBTTagCompound();
        tag.func_74768_a("k", kind);
        tag.func_74780_a("x", field_70165_t);
        tag.func_74780_a("y", field_70163_u + BEAM_Y);
        tag.func_74780_a("z", field_70161_v);
        FinaleNetSC.sendAround(field_70170_p, field_70165_t, field_70163_u, field_70161_v, FX_RANGE, 2, tag);
    }

    // ---- tick ----------------------------------------------------------------

    @Override
    public void func_70636_d() {
        super.func_70636_d();

        // The coil never moves.
        field_70179_y = 0.0;
        field_70181_x = 0.0;
        field_70159_w = 0.0;

        if (field_70170_p.field_72995_K) {
            clientFx();
            return;
        }

        // Server-side arena guard. A coil that outlives its fight is a leak.
        if (bound && (field_70173_aa <= 1 || field_70173_aa % 100 == 0)) {
            if (!ArenaWorldSC.fightCurrent(field_70170_p, arenaRi, arenaRj, fightId)) {
                func_70106_y();
                return;
            }
        }

        // Blackout expiry: relight unless the coil is held.
        if (coilState() == DARK && darkUntil > 0 && field_70170_p.func_82737_E() >= darkUntil) {
            if (!held()) relight();
        }

        // Drop a stale warden link.
        if (boss != null && boss() == null) link(null);
    }

    @Override
    public void func_70612_e(float strafe, float forward) {
        field_70179_y = 0D;
        field_70181_x = 0D;
        field_70159_w = 0D;
    }

    // ---- nothing to chase, beat on or command --------------------------------

    @Override
    public void func_70024_g(double dx, double dy, double dz) {}
    @Override
    public void func_70653_a(Entity entity, float strength, double dx, double dz) {}
    @Override
    public boolean func_96092_aw() { return false; }
    @Override
    protected void func_70069_a(float distance) {}
    @Override
    public void func_70108_f(Entity entity) {}
    @Override
    protected void func_82167_n(Entity entity) {}
    @Override
    protected boolean func_70692_ba() { return false; }
    @Override
    public boolean func_70104_M() { return false; }
    @Override
    protected boolean func_70650_aV() { return false; }
    @Override
    protected void func_70626_be() {}
    @Override
    protected boolean func_70041_e_() { return false; }
    @Override
    public boolean func_70648_aU() { return true; }

    @Override
    protected String func_70639_aQ() { return null; }

    @Override
    protected String func_70621_aR() { return "random.anvil_land"; }

    @Override
    protected String func_70673_aS() { return null; }

    @Override
    protected float func_70599_aP() { return 0.4f; }

    @Override
    protected float func_70647_i() {
        return 1.6f + field_70146_Z.nextFloat() * 0.2f;
    }

    @Override
    protected void func_70628_a(boolean recentlyHit, int looting) {}
    @Override
    protected void func_82160_b(boolean recentlyHit, int looting) {}

    // ---- client FX -----------------------------------------------------------

    private void clientFx() {
        int state = coilState();
        // These particles are purely client-side and are driven by the synced state alone.
        if (state == DARK) {
            // Sparse pale sparks.
            if (field_70146_Z.nextInt(6) == 0) {
                field_70170_p.func_72869_a("fireworksSpark",
                        field_70165_t + (field_70146_Z.nextDouble() - 0.5) * 0.6,
                        field_70163_u + 0.6 + field_70146_Z.nextDouble() * 1.2,
                        field_70161_v + (field_70146_Z.nextDouble() - 0.5) * 0.6,
                        (field_70146_Z.nextDouble() - 0.5) * 0.1, 0.05, (field_70146_Z.nextDouble() - 0.5) * 0.1);
            }
        } else if (state == BROKEN) {
            if (field_70146_Z.nextInt(2) == 0) {
                field_70170_p.func_72869_a(field_70146_Z.nextInt(4) == 0 ? "largesmoke" : "smoke",
                        field_70165_t + (field_70146_Z.nextDouble() - 0.5) * 0.5,
                        field_70163_u + 1.2 + field_70146_Z.nextDouble() * 0.6,
                        field_70161_v + (field_70146_Z.nextDouble() - 0.5) * 0.5,
                        0, 0.04, 0);
            }
        } else if (state == LIT && field_70146_Z.nextInt(8) == 0) {
            // Lit -- a faint ring of coloured dust.
            double a = field_70146_Z.nextDouble() * Math.PI * 2.0;
            field_70170_p.func_72869_a("reddust",
                    field_70165_t + Math.cos(a) * 0.45,
                    field_70163_u + 0.5 + field_70146_Z.nextDouble() * 1.2,
                    field_70161_v + Math.sin(a) * 0.45,
                    0.35, 0.78, 1.0);
        }
    }

    // ---- persistence ---------------------------------------------------------

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        if (bound) {
            NBTTagCompound f = new NBTTagCompound();
            f.func_74768_a("ri", arenaRi);
            f.func_74768_a("rj", arenaRj);
            f.func_74772_a("id", fightId);
            f.func_74768_a("k", index);
            tag.func_74782_a(NBT_FIGHT, f);
        }
        NBTTagCompound c = new NBTTagCompound();
        c.func_74774_a("s", (byte) coilState());
        long now = field_70170_p == null ? 0 : field_70170_p.func_82737_E();
        // Saves the remaining ticks rather than an absolute world time, so the blackout survives a
        // change in world time. The value is clamped to at least 1 so that an expiring blackout is
        // not saved as 0, which means none, and it is capped at Integer.MAX_VALUE before the int
        // cast.
        c.func_74768_a("d", darkUntil > 0 ? (int) Math.max(1, Math.min(Integer.MAX_VALUE, darkUntil - now)) : 0);
        c.func_74776_a("r", reserve);
        c.func_74757_a("x", spent);
        tag.func_74782_a(NBT_STATE, c);
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        // The fight fields below are read even when the fight tag is absent. With bound false,
        // ofFight and the arena guard ignore them.
        bound = tag.func_74764_b(NBT_FIGHT);
        NBTTagCompound f = tag.func_74775_l(NBT_FIGHT);
        arenaRi = f.func_74762_e("ri");
        arenaRj = f.func_74762_e("rj");
        fightId = f.func_74763_f("id");
        // The same wrap as bindTo, so a saved slot outside 0..3 still lands on the ring.
        index = ((f.func_74762_e("k") % 4) + 4) % 4;
        field_70180_af.func_75692_b(DW_INDEX, Byte.valueOf((byte) index));

        if (tag.func_74764_b(NBT_STATE)) {
            NBTTagCompound c = tag.func_74775_l(NBT_STATE);
            // Unknown states read as lit.
            int s = c.func_74771_c("s");
            setState(s == DARK || s == BROKEN ? s : LIT);
            int d = c.func_74762_e("d");
            long now = field_70170_p == null ? 0 : field_70170_p.func_82737_E();
            // Rebuilds the absolute end time from the saved remainder. For example, 120 ticks left
            // at load time T gives T + 120.
            darkUntil = d > 0 ? now + d : 0L;
            // A save without a reserve key reads as a fully charged coil.
            setReserve(c.func_74764_b("r") ? c.func_74760_g("r") : 100f);
            spent = c.func_74767_n("x");
            // A dark coil saved without a blackout timer would never relight --
            // give it one that runs out on the next tick.
            if (coilState() == DARK && darkUntil == 0 && !spent) darkUntil = now + 1;
        }
    }

    /** World time the current blackout ends, 0 if none. */
    public long darkUntil() { return darkUntil; }

    // ---- factory -------------------------------------------------------------

    public static EntityContainmentCoilSC create(WorldServer world, double x, double y, double z) {
        EntityContainmentCoilSC coil = new EntityContainmentCoilSC(world);
        coil.func_70012_b(x, y, z, 0.0f, 0.0f);
        BornInSubstrateSC.mark(coil);
        return coil;
    }
}
