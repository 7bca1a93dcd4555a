package com.sc.settle.caravan;

import com.sc.dim.SubstrateCellsSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.hazard.HazardNetSC;
import com.sc.mob.SpawnDirectorSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.npc.ai.NpcNavSC;

import cpw.mods.fml.relauncher.ReflectionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MathHelper;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;

/**
 * One caravan's journey toward a {@link SettlementSC} - the runtime
 * handle. Orchestrates the {@link EntityCaravanMasterSC} + 2
 * {@link EntityCaravanGuardSC} trio, steps them along a planned route,
 * decides when an ambush fires, resolves arrival, and - if the master
 * survives a fight - hands out reputation + a deal to every defender.
 *
 * <h3>Lifecycle</h3>
 * <ol>
 *   <li>{@link #begin(WorldServer, SettlementRegistrySC, SettlementRegistrySC.Settlement,
 *       EntityPlayer, boolean, long)} builds the route, spawns the trio, and
 *       returns a run ready to step.</li>
 *   <li>The owner drives {@link #step(WorldServer)}.</li>
 *   <li>When the master reaches the gate, the route runs out or the
 *       travel time is up ({@link #step} returns {@link #END_ARRIVED}),
 *       the run is over.</li>
 * </ol>
 */
public final class CaravanRunSC {

    /**
     * Values pushed to the master through setCaravanState. These are separate from the END_* codes
     * that step returns.
     */
    public static final int WALKING = 0;
    public static final int AMBUSHED = 1;
    public static final int ARRIVED = 2;

    /** Run still under way. */
    public static final int END_NONE = 0;
    /** Master reached the gate, or travel time ran out. */
    public static final int END_ARRIVED = 1;
    /** Master died. */
    public static final int END_LOST = 2;
    /** Run abandoned - settlement gone, wrong dimension, or master gone. */
    public static final int END_GONE = 3;

    /** Ambusher NBT marker holding the run id. */
    public static final String AMBUSH_NBT = "scCaravanAmbush";

    /** Half-width, in blocks, of the area that must be loaded around a start spot. */
    public static final int SPAWN_LOADED = 32;

    /** Lateral offset of each guard from the master's flank, in blocks. */
    static final double GUARD_SPREAD = 1.5;

    /** Placement attempts per ambusher. */
    static final int AMBUSH_TRIES = 8;

    /** ± block range along the route around the intercept point for each ambush spawn. */
    static final int AMBUSH_SPREAD = 6;

    /** Side offset jitter so ambushers do not stack on one line. */
    static final int AMBUSH_JITTER = 2;

    /** Failed arming attempts allowed before the ambush is dropped. */
    static final int AMBUSH_RETRIES = 5;

    /** Base unit of the player audience radius around the settlement. */
    static final int AUDIENCE_MARGIN = 32;

    /** Walking speed of ambushers heading for the master. */
    static final double MARCH = 1.0;

    /** Run id. */
    final long id;

    /** Owning dimension id. */
    final int dim;

    /** Owning settlement id. */
    final int settlementId;

    /** Total world time this run started. */
    private final long startedAt;

    /** Player who dispatched the caravan. */
    private final EntityPlayer by;

    /**
     * XZ cells of the path. half is the waypoint index at which the ambush arms. next is the index
     * of the next waypoint; route.length means the route is done.
     */
    private final int[][] route;
    private final int[] heights;
    private final int half;
    private int next;

    /** Surface point of the gate the master is walking toward. */
    private final int[] gate;

    /** Live master entity, re-bound on chunk load. */
    private EntityCaravanMasterSC master;

    /** The master's UUID - survives across loads to rebind. */
    private final UUID masterId;

    /** Live guard entities in fixed slots. */
    private final EntityCaravanGuardSC[] guards;
    /**
     * Parallel to guards. An even slot is side -1 and an odd slot is side +1.
     */
    private final UUID[] guardIds;

    /** Hostile mobs spawned for the current ambush hit, if any. */
    private final List<EntityLiving> ambushers = new ArrayList<>();

    /** Whether an ambush is still pending for this run; one-shot. */
    private boolean ambushDue;
    /**
     * ambushActive runs from a successful spawn until the list empties or releaseAll runs.
     * ambushTries counts failed arming rounds, and ambushKilled counts ambushers removed at zero
     * health.
     */
    private boolean ambushActive;
    private boolean ambushLost;
    private int ambushTries;
    private int ambushKilled;

    private int state = WALKING;
    private int rewarded;

    /** Build a fresh run - see {@link #begin}. Construction is private; callers go through the factory. */
    private CaravanRunSC(long id, WorldServer w, SettlementRegistrySC.Settlement s, EntityPlayer by,
                         int[][] route, int[] gate, boolean ambush, EntityCaravanMasterSC master,
                         EntityCaravanGuardSC[] guards) {
        this.id = id;
        this.dim = w.field_73011_w.field_76574_g;
        this.settlementId = s.id;
        this.startedAt = w.func_82737_E();
        this.by = by;
        this.route = route;
        // A zero height means the waypoint has not been sampled yet.
        this.heights = new int[route.length];
        this.half = CaravanRunPathSC.half(route);
        this.gate = gate;
        this.ambushDue = ambush;
        this.master = master;
        this.masterId = master.func_110124_au();
        this.guards = guards;
        this.guardIds = new UUID[guards.length];
        for (int i = 0; i < guards.length; i++) this.guardIds[i] = guards[i] == null ? null : guards[i].func_110124_au();
    }

    /**
     * Build a new run toward {@code s}, or {@code null} when no spawn
     * spot fits. {@code ambush} arms a mid-route hostile event.
     */
    static CaravanRunSC begin(WorldServer w, SettlementRegistrySC r, SettlementRegistrySC.Settlement s,
                              EntityPlayer by, boolean ambush, long id) {
        int dimId = w.field_73011_w.field_76574_g;

        // 1. Pick the gate surface - where the master ultimately walks to.
        int[] g = s.point("gate");
        // The gate is used only when it is a full 3-element point with y above 0.
        boolean hasGate = g != null && g.length == 3 && g[1] > 0;

        // 2. Direction hint: prefer a registered neighbour else any port else the gate else random.
        SettlementRegistrySC.Settlement from = neighbour(r, s);
        double sx, sz;
        if (from != null) {
            sx = from.x - s.x;
            sz = from.z - s.z;
        } else if (s.hasDock) {
            sx = s.dockX - s.x;
            sz = s.dockZ - s.z;
        } else if (hasGate) {
            sx = g[0] - s.x;
            sz = g[2] - s.z;
        } else {
            double angle = w.field_73012_v.nextDouble() * Math.PI * 2D;
            sx = Math.cos(angle);
            sz = Math.sin(angle);
        }

        // 3. Approach axis: the dock, else the gate, else the direction hint.
        double ax = s.hasDock ? s.dockX - s.x : (hasGate ? g[0] - s.x : sx);
        double az = s.hasDock ? s.dockZ - s.z : (hasGate ? g[2] - s.z : sz);
        int axis = CaravanRunPathSC.axis(ax, az);

        // Distance from the centre to the gate along the approach axis, at least 1. A gate 20
        // blocks off on the even-axis (z) component gives 20. With no gate, radius 30 gives 26.
        int along = hasGate ? Math.max(1, Math.abs(axis % 2 == 0 ? (g[2] - s.z) : (g[0] - s.x)))
                            : Math.max(1, s.radius - 4);

        // The run keeps its own copy of the gate point.
        int[] gatePoint = hasGate ? new int[]{g[0], g[1], g[2]} : null;

        // 4. Spawn the master at the first start spot that fits and yields a route.
        EntityCaravanMasterSC m = new EntityCaravanMasterSC(w);
        m.join(s, id);
        for (int[] c : CaravanRunPathSC.spawnSpots(s.x, s.z, s.radius, Math.atan2(sz, sx))) {
            if (!startFits(w, r, dimId, c[0], c[1], m)) continue;
            int[][] route = CaravanRunPathSC.route(s.x, s.z, s.radius, c[0], c[1], axis, along);
            if (route.length == 0) continue;
            // With no usable gate, the last route cell at floorY + 1 becomes the gate.
            if (gatePoint == null) {
                int[] last = route[route.length - 1];
                gatePoint = new int[]{last[0], s.floorY + 1, last[1]};
            }
            // Face the first waypoint
            int[] first = route[0];
            float yawTo = yawTo(m.field_70165_t, m.field_70161_v, first[0] + 0.5, first[1] + 0.5);
            m.field_70761_aq = yawTo; m.field_70759_as = yawTo; m.field_70177_z = yawTo;
            // If the world rejects the master, the run is abandoned rather than trying the next
            // spot, because the entity may already be half-placed.
            if (!w.func_72838_d(m)) return null;

            // 5. Spawn the two flank guards beside the master.
            EntityCaravanGuardSC[] gs = new EntityCaravanGuardSC[2];
            // In Minecraft's yaw convention the facing direction is (-sin, cos), so (cos, sin)
            // points sideways, and side * spread puts the guards on the two flanks.
            double yaw = Math.toRadians(m.field_70177_z);
            double px = Math.cos(yaw), pz = Math.sin(yaw);
            for (int i = 0; i < gs.length; i++) {
                int side = (i % 2 == 0) ? -1 : 1;
                EntityCaravanGuardSC gd = new EntityCaravanGuardSC(w);
                gd.join(s, id, side);
                // Integer division keeps both guards at 1.5 blocks; a third and fourth slot would
                // sit at 3 blocks.
                double spread = GUARD_SPREAD * (1 + (i / 2));
                double x = m.field_70165_t + px * side * spread;
                double z = m.field_70161_v + pz * side * spread;
                gd.func_70012_b(x, m.field_70163_u, z, m.field_70177_z, 0F);
                // If the flank spot has a block or liquid in the way, the guard stacks on the
                // master's position instead.
                if (!room(w, gd)) gd.func_70012_b(m.field_70165_t, m.field_70163_u, m.field_70161_v, m.field_70177_z, 0F);
                gd.setMasterEntityId(m.func_145782_y());
                // A refused spawn leaves a null slot, and its UUID stays null so claim never
                // matches it.
                gs[i] = w.func_72838_d(gd) ? gd : null;
            }

            CaravanRunSC run = new CaravanRunSC(id, w, s, by, route, gatePoint, ambush, m, gs);

            for (EntityPlayer p : run.audience(w, s)) {
                tell(p, EnumChatFormatting.AQUA, "sc.caravan.coming", SettlementSC.displayName(s));
            }

            return run;
        }
        return null;
    }

    /** Nearest other registered settlement within 1024 blocks in the same dimension, if any. */
    static SettlementRegistrySC.Settlement neighbour(SettlementRegistrySC r,
                                                     SettlementRegistrySC.Settlement s) {
        SettlementRegistrySC.Settlement best = null;
        // Starting at 1024² keeps only settlements within 1024 blocks. With <=, a later tie
        // replaces an earlier one.
        double bd = 1024D * 1024D;
        for (SettlementRegistrySC.Settlement o : r.near(s.dim, s.x, s.z, 1024)) {
            if (o.id == s.id || o.dim != s.dim) continue;
            double d = s.distSq(o.x + 0.5, o.z + 0.5);
            if (d <= bd) { bd = d; best = o; }
        }
        return best;
    }

    /** Whether {@code (x,z)} is loaded, outside any settlement belt, on ground, and has room for the master there. */
    private static boolean startFits(WorldServer w, SettlementRegistrySC r, int dimId, int x, int z,
                                     EntityCaravanMasterSC m) {
        // The y range of 0..0 tests chunk columns only. The whole 65 x 65 square around the spot
        // must be loaded.
        if (!w.func_72904_c(x - SPAWN_LOADED, 0, z - SPAWN_LOADED, x + SPAWN_LOADED, 0, z + SPAWN_LOADED)) return false;
        if (r.inBelt(dimId, x + 0.5, z + 0.5) != null) return false;
        int y = NpcNavSC.groundY(w, x, z);
        if (y <= 0) return false;
        m.func_70012_b(x + 0.5, y, z + 0.5, 0F, 0F);
        return room(w, m);
    }

    /** No colliding blocks and no liquid inside {@code e}'s bounding box. */
    private static boolean room(World w, EntityLiving e) {
        return w.func_72945_a(e, e.field_70121_D).isEmpty() && !w.func_72953_d(e.field_70121_D);
    }

    /* --- lookup / rebind --- */

    /** Re-bind an incoming entity if its id matches a slot we own. */
    boolean claim(EntityLiving e) {
        // After a chunk reload the entity objects are new, so claim rebinds by UUID and pushes the
        // current state to the new master.
        UUID u = e.func_110124_au();
        if (e instanceof EntityCaravanMasterSC) {
            if (!u.equals(masterId)) return false;
            master = (EntityCaravanMasterSC) e;
            master.setCaravanState(state);
            return true;
        }
        if (e instanceof EntityCaravanGuardSC) {
            for (int i = 0; i < guardIds.length; i++) {
                if (u.equals(guardIds[i])) {
                    EntityCaravanGuardSC g = (EntityCaravanGuardSC) e;
                    guards[i] = g;
                    // The side comes from the slot index, matching how begin placed the guards.
                    g.setSide(i % 2 == 0 ? -1 : 1);
                    if (master != null) g.setMasterEntityId(master.func_145782_y());
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether {@code e} is the run's master or either guard. */
    boolean member(Entity e) {
        if (e == null) return false;
        if (e == master) return true;
        for (EntityCaravanGuardSC g : guards) if (g == e) return true;
        return false;
    }

    /** Live master, or {@code null} when it is not loaded. */
    public EntityCaravanMasterSC master() {
        return loaded(master) ? master : null;
    }

    /** Live guards, possibly empty. */
    public List<EntityCaravanGuardSC> guards() {
        List<EntityCaravanGuardSC> out = new ArrayList<>(guards.length);
        for (EntityCaravanGuardSC g : guards) if (loaded(g)) out.add(g);
        return out;
    }

    /** Live ambush hostiles, possibly empty. */
    public List<EntityLiving> ambushers() {
        // The empty case returns the shared immutable empty list, so callers must not add to it.
        if (ambushers.isEmpty()) return Collections.emptyList();
        List<EntityLiving> out = new ArrayList<>(ambushers.size());
        for (EntityLiving e : ambushers) if (loaded(e)) out.add(e);
        return out;
    }

    /** {@code true} while an ambush is in progress. */
    public boolean holds() {
        return ambushActive;
    }

    /** The nearest live ambush hostile to the master, or {@code null}. */
    public EntityLivingBase threat() {
        EntityCaravanMasterSC m = master();
        if (m == null) return null;
        EntityLivingBase best = null;
        double bd = Double.MAX_VALUE;
        for (EntityLiving e : ambushers) {
            if (!loaded(e)) continue;
            double d = m.func_70068_e(e);
            if (d < bd) { bd = d; best = e; }
        }
        return best;
    }

    /** The next waypoint as a surface anchor, or {@code null} when the route is exhausted. */
    public int[] waypoint(World w) {
        // Heights are sampled lazily and cached. If groundY finds nothing, the terrain surface + 1
        // is used. A result of 0 or less is not cached and is retried next call.
        if (next >= route.length) return null;
        if (heights[next] <= 0) {
            int x = route[next][0], z = route[next][1];
            int y = NpcNavSC.groundY(w, x, z);
            heights[next] = y > 0 ? y : SubstrateTerrainSC.surfaceY(w.func_72905_C(), x, z) + 1;
        }
        return new int[]{route[next][0], heights[next], route[next][1]};
    }

    /** Mark the current waypoint as walked. */
    public void passed() {
        // next stops at route.length, which is what marks the route as walked.
        if (next < route.length) next++;
    }

    /** Snapshot of route XZ cells. */
    public int[][] route() {
        // This returns a deep copy, so callers cannot alter the run's route.
        int[][] out = new int[route.length][];
        for (int i = 0; i < route.length; i++) out[i] = route[i].clone();
        return out;
    }

    /** Read accessor for the state constants above. */
    int state() {
        return state;
    }

    /** Number of defenders rewarded by the last reward - 0 unless reward fired. */
    int rewarded() {
        return rewarded;
    }

    /* --- tick --- */

    /**
     * Advance the run by one server tick. Returns {@link #END_ARRIVED},
     * {@link #END_LOST} or {@link #END_GONE} when this tick brought the
     * run to a terminus, otherwise {@link #END_NONE}.
     *
     * <p>Order of operations:
     * <ol>
     *   <li>Resolve arrival when the travel time is up, or when no ambush
     *       is active and the route is done or the master is at the gate.</li>
     *   <li>Arm the ambush once the run crosses the halfway waypoint,
     *       if one is still due.</li>
     *   <li>Watch an active ambush, steering its hostiles and resolving it
     *       when none remain.</li>
     * </ol>
     */
    int step(WorldServer w) {
        SettlementRegistrySC r = SettlementRegistrySC.get(w);
        SettlementRegistrySC.Settlement s = r == null ? null : r.byId(settlementId);
        if (s == null || s.dim != dim || w.field_73011_w.field_76574_g != dim) {
            end(w);
            return END_GONE;
        }
        // Health is checked before the dead flag, so a master that has just been killed reports
        // END_LOST instead of falling through to END_GONE.
        if (master != null && master.func_110143_aJ() <= 0F) {
            for (EntityPlayer p : audience(w, s)) tell(p, EnumChatFormatting.RED, "sc.caravan.lost");
            end(w);
            return END_LOST;
        }
        if (master == null || master.field_70128_L) {
            end(w);
            return END_GONE;
        }
        EntityCaravanMasterSC m = master();
        // 6000 ticks is five minutes at 20 ticks per second. This is checked even when the master
        // is unloaded (m null), so an unloaded caravan still arrives on time.
        boolean timeUp = w.func_82737_E() - startedAt >= 6000L;
        // While an ambush is active, arrival by route or gate is held back. Only the time limit
        // can end the run mid-fight.
        boolean there = m != null && !ambushActive && (next >= route.length || atGate(m));
        if (timeUp || there) {
            arrive(w, s);
            return END_ARRIVED;
        }
        for (EntityCaravanGuardSC g : guards) {
            // Entity ids can change after a reload, so the guards get the master's current id
            // every tick.
            if (loaded(g) && m != null) g.setMasterEntityId(m.func_145782_y());
        }
        // The ambush arms once the next waypoint index reaches half. Each tick with zero spawns
        // counts as a failed round, and the sixth failure drops it. A peaceful world drops it for
        // good.
        if (ambushDue && m != null && next >= half) {
            if (peaceful(w)) {
                ambushDue = false;
            } else {
                int n = spawnAmbush(w, r, s, m, half);
                if (n > 0) ambushDue = false;
                else if (++ambushTries > AMBUSH_RETRIES) ambushDue = false;
            }
        }
        // watchAmbush may set state back to WALKING; the line below pushes that state to the
        // master on the same tick.
        if (ambushActive) watchAmbush(w, r, s);
        if (m != null) m.setCaravanState(state);
        return END_NONE;
    }

    /** Has the master come within 6 blocks of the gate point. */
    private boolean atGate(EntityCaravanMasterSC m) {
        double dx = gate[0] + 0.5 - m.field_70165_t;
        double dz = gate[2] + 0.5 - m.field_70161_v;
        return dx * dx + dz * dz <= 36D;
    }

    /**
     * Spawn ambushers beside {@code route[at]}. Returns the number of
     * hostiles actually registered and latched - 0 when no candidate
     * cell passed validation this round.
     */
    int spawnAmbush(WorldServer w, SettlementRegistrySC r, SettlementRegistrySC.Settlement s, EntityCaravanMasterSC m, int at) {
        // i is clamped into the route. A negative index or an empty route falls back to the
        // master's position and its heading to the next waypoint.
        int i = Math.max(0, Math.min(route.length - 1, at));
        int ax, az;
        double dx, dz;
        if (at < 0 || route.length == 0) {
            ax = MathHelper.func_76128_c(m.field_70165_t);
            az = MathHelper.func_76128_c(m.field_70161_v);
            int[] p = waypoint(w);
            dx = p == null ? 1 : (p[0] + 0.5) - m.field_70165_t;
            dz = p == null ? 0 : (p[2] + 0.5) - m.field_70161_v;
        } else {
            ax = route[i][0]; az = route[i][1];
            int[] before = route[Math.max(0, i - 1)];
            int[] after = route[Math.min(route.length - 1, i + 1)];
            dx = after[0] - before[0]; dz = after[1] - before[1];
        }
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 0.01D) { dx = 1; dz = 0; len = 1; }
        dx /= len; dz /= len;
        // normal to the route direction
        double nx = -dz, nz = dx;
        // point the normal away from the settlement centre
        if (nx * (ax + 0.5 - (s.x + 0.5)) + nz * (az + 0.5 - (s.z + 0.5)) < 0) { nx = -nx; nz = -nz; }
        int n = CaravanRulesSC.ambushSize(present(w, m).size());
        int cellX = SubstrateCellsSC.cellOf(s.x), cellZ = SubstrateCellsSC.cellOf(s.z);
        int made = 0;
        for (int k = 0; k < n; k++) {
            int kind = (k < 3) ? 1 : 4;
            for (int t = 0; t < AMBUSH_TRIES; t++) {
                // The first half of the tries use the outer side and the rest the inner side. off
                // runs 14..18 blocks and along runs ±6 blocks, e.g. off 16 and along -3.
                boolean outer = t < AMBUSH_TRIES / 2;
                double side = outer ? 1D : -1D;
                double off = 16 + (w.field_73012_v.nextInt(AMBUSH_JITTER * 2 + 1) - AMBUSH_JITTER);
                double along = (w.field_73012_v.nextDouble() * 2D - 1D) * AMBUSH_SPREAD;
                int x = MathHelper.func_76128_c(ax + 0.5 + nx * side * off + dx * along);
                int z = MathHelper.func_76128_c(az + 0.5 + nz * side * off + dz * along);
                if (!CaravanRunPathSC.plateau(cellX, cellZ, x, z)) continue;
                // Inside a settlement belt, only inner-side spots outside the site itself are
                // allowed.
                if (s.inBelt(x + 0.5, z + 0.5)) {
                    boolean withinSite = s.contains(x + 0.5, s.floorY, z + 0.5);
                    if (outer || withinSite) continue;
                }
                if (r.protecting(dim, x + 0.5, s.floorY + 1.0, z + 0.5) != null) continue;
                int y = NpcNavSC.groundY(w, x, z);
                if (y <= 0) continue;
                EntityLiving e = SpawnDirectorSC.spawnAt(w, kind, x + 0.5, y, z + 0.5, true, false);
                if (e == null) continue;
                enlist(e, id);
                ambushers.add(e);
                made++;
                aim(e, m);
                // At most one ambusher is placed per k; eight failed tries skip it.
                break;
            }
        }
        // Any partial spawn (made > 0) starts the ambush, even if fewer than n were placed.
        if (made > 0) {
            ambushDue = false;
            ambushActive = true;
            ambushLost = false;
            state = AMBUSHED;
            m.setCaravanState(state);
            for (EntityPlayer p : audience(w, s)) tell(p, EnumChatFormatting.RED, "sc.caravan.ambush");
        }
        return made;
    }

    /** Purge dead ambushers, steer the living ones, and resolve the ambush when none remain. */
    private void watchAmbush(WorldServer w, SettlementRegistrySC r, SettlementRegistrySC.Settlement s) {
        Iterator<EntityLiving> it = ambushers.iterator();
        while (it.hasNext()) {
            EntityLiving e = it.next();
            // The health test comes first, so a slain ambusher counts as a kill. One that is
            // flagged dead while still holding health left without dying, and ambushLost then
            // blocks the reward. An ambusher that is only unloaded stays in the list, so the
            // ambush stays active.
            if (e.func_110143_aJ() <= 0F) { ambushKilled++; it.remove(); continue; }
            if (e.field_70128_L) { it.remove(); ambushLost = true; }
        }
        EntityCaravanMasterSC m = master();
        if (!ambushers.isEmpty()) {
            if (m != null) for (EntityLiving e : ambushers) if (loaded(e)) steer(e, m);
            return;
        }
        // resolved - good or bad
        ambushActive = false;
        state = WALKING;
        // The reward needs a living master, at least one kill and no ambusher gone without dying.
        if (m != null && CaravanRulesSC.defended(m.func_110143_aJ() > 0F, 0) && ambushKilled > 0 && !ambushLost) {
            reward(w, r, s, m);
        }
    }

    /** Grant every defender present reputation + a temporary deal baton. */
    private void reward(WorldServer w, SettlementRegistrySC r, SettlementRegistrySC.Settlement s, EntityCaravanMasterSC m) {
        long day = SettlementSC.day(w);
        rewarded = 0;
        for (EntityPlayer p : defenders(w, m)) {
            int got = ReputationSC.give(r.player(p.func_110124_au()), 20,
                10, day);
            CaravanSC.grantDeal(p);
            rewarded++;
            tell(p, EnumChatFormatting.GREEN, "sc.caravan.defended",
                ReputationSC.signed(got), String.valueOf(3));
        }
        // Marks the registry dirty so the reputation changes are written on the next save.
        r.func_76185_a();
    }

    /** Re-aim {@code e} at the caravan, or walk it toward the master, unless it already has a live player or caravan target in range. */
    private void steer(EntityLiving e, EntityCaravanMasterSC m) {
        if (!(e instanceof EntityCreature)) return;
        EntityCreature c = (EntityCreature) e;
        double follow = c.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111126_e();
        EntityLivingBase t = c.func_70638_az();
        // An existing target is kept only if it is alive, is a player or caravan member, and is
        // within follow range.
        if (t != null && t.func_70089_S() && (t instanceof EntityPlayer || member(t))
            && c.func_70068_e(t) <= follow * follow) return;
        // The mob walks toward the master only when nothing is in range to aim at and its current
        // path is finished.
        if (!aim(c, m) && c.func_70661_as().func_75500_f())
            NpcNavSC.walkTo(c, m.field_70165_t, m.field_70163_u, m.field_70161_v, MARCH);
    }

    /** Point the ambusher at the master or a guard, whichever sits nearest and within hostile range. */
    private boolean aim(EntityLiving e, EntityCaravanMasterSC m) {
        double follow = e.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111126_e();
        EntityLivingBase best = null;
        // Only members within the follow range qualify. The master is checked first, so a guard at
        // equal distance wins through <=.
        double bd = follow * follow;
        if (loaded(m)) { double d = e.func_70068_e(m); if (d <= bd) { bd = d; best = m; } }
        for (EntityCaravanGuardSC g : guards) {
            if (!loaded(g)) continue;
            double d = e.func_70068_e(g); if (d <= bd) { bd = d; best = g; }
        }
        if (best != null) e.func_70624_b(best);
        return best != null;
    }

    /** Resolve an arrival. Defender reward fired from {@link #watchAmbush} if applicable. */
    private void arrive(WorldServer w, SettlementRegistrySC.Settlement s) {
        state = ARRIVED;
        if (loaded(master)) master.setCaravanState(state);
        for (EntityPlayer p : audience(w, s)) tell(p, EnumChatFormatting.AQUA, "sc.caravan.arrived", SettlementSC.displayName(s));
        end(w);
    }

    /** Dissolve the trio and release ambushers. */
    void end(World w) {
        // Every terminal path in step ends here. The trio is detached, not killed.
        if (loaded(master)) master.leave();
        for (EntityCaravanGuardSC g : guards) if (loaded(g)) g.leave();
        releaseAll();
    }

    /** Strip the persistence latch from every live ambusher and forget them all. */
    void releaseAll() {
        for (EntityLiving e : ambushers) if (loaded(e)) release(e);
        ambushers.clear();
        // ambushDue is left unchanged, so a still-due ambush can arm again later.
        ambushActive = false;
    }

    /** Adopt an ambusher, dropping any other tracked copy with the same UUID. */
    void adopt(EntityLiving e) {
        UUID u = e.func_110124_au();
        Iterator<EntityLiving> it = ambushers.iterator();
        while (it.hasNext()) {
            EntityLiving o = it.next();
            // A stale copy with the same UUID, e.g. from before a reload, is dropped in favour of
            // e.
            if (o != e && u.equals(o.func_110124_au())) it.remove();
        }
        if (!ambushers.contains(e)) ambushers.add(e);
    }

    // ----- statics + helpers -----

    /** Brand + latch an ambusher with our run id, freezing it against despawn. */
    static void enlist(EntityLiving e, long id) {
        e.getEntityData().func_74772_a(AMBUSH_NBT, id);
        e.func_110163_bv();
    }

    /** Strip the ambusher marker and clear the persistence latch. */
    static void release(EntityLiving e) {
        e.getEntityData().func_82580_o(AMBUSH_NBT);
        // Both the plain and the mapped field names are tried. A failure is swallowed, so the
        // marker is still removed.
        try {
            ReflectionHelper.setPrivateValue(EntityLiving.class, e, false,
                new String[]{"persistenceRequired", "field_82179_bU"});
        } catch (RuntimeException ignored) {
        }
    }

    /** Non-creative players near the settlement or the master - sizes the ambush. */
    private List<EntityPlayer> present(WorldServer w, EntityCaravanMasterSC m) {
        SettlementRegistrySC r = SettlementRegistrySC.get(w);
        SettlementRegistrySC.Settlement s = r == null ? null : r.byId(settlementId);
        List<EntityPlayer> out = new ArrayList<>();
        // Ambush size counts players within 96 blocks of the settlement or 48 of the master;
        // creative players are skipped.
        double core = 96D, near = 48D;
        for (Object o : w.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (!real(p) || !p.func_70089_S() || p.field_71075_bZ.field_75098_d) continue;
            if (s != null && s.distSq(p.field_70165_t, p.field_70161_v) <= core * core
                || m.func_70068_e(p) <= near * near) out.add(p);
        }
        if (by != null && !real(by) && by.func_70089_S() && by.field_70170_p == w && !out.contains(by)) out.add(by);
        return out;
    }

    /** Players close enough to the master to fight for it - the rewarded cohort. */
    private List<EntityPlayer> defenders(WorldServer w, EntityCaravanMasterSC m) {
        List<EntityPlayer> out = new ArrayList<>();
        double reach = 48D;
        for (Object o : w.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (!real(p) || !p.func_70089_S() || p.field_71075_bZ.field_75098_d) continue;
            if (m.func_70068_e(p) <= reach * reach) out.add(p);
        }
        if (by != null && !real(by) && by.func_70089_S() && by.field_70170_p == w
            && m.func_70068_e(by) <= reach * reach && !out.contains(by)) out.add(by);
        return out;
    }

    List<EntityPlayer> audience(WorldServer w, SettlementRegistrySC.Settlement s) {
        List<EntityPlayer> out = new ArrayList<>();
        // 128 blocks around the settlement or 48 around the master. Only reachability filters
        // here, so creative players are told too.
        double core = AUDIENCE_MARGIN * 4D, near = 48D;
        EntityCaravanMasterSC m = master();
        for (Object o : w.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (!HazardNetSC.reachable(p)) continue;
            if (s.distSq(p.field_70165_t, p.field_70161_v) <= core * core
                || m != null && m.func_70068_e(p) <= near * near) out.add(p);
        }
        return out;
    }

    /** {@code true} for a genuine player - not a fake player. */
    static boolean real(EntityPlayer p) {
        return p instanceof EntityPlayerMP && !(p instanceof FakePlayer);
    }

    /** Localised coloured chat line, with optional args. */
    static void tell(EntityPlayer p, EnumChatFormatting colour, String key, Object... args) {
        if (!HazardNetSC.reachable(p)) return;
        IChatComponent c = new ChatComponentTranslation(key, args);
        c.func_150255_a(new ChatStyle().func_150238_a(colour));
        p.func_146105_b(c);
    }

    /** {@code true} on peaceful worlds where ambushes can't fire. */
    static boolean peaceful(World w) {
        return w.field_73013_u == EnumDifficulty.PEACEFUL;
    }

    /** {@code true} when the entity is alive and registered in its world. */
    static boolean loaded(EntityLiving e) {
        return e != null && !e.field_70128_L && e.func_110143_aJ() > 0F && e.field_70170_p != null
            && e.field_70170_p.func_73045_a(e.func_145782_y()) == e;
    }

    /** Yaw in degrees to face from one XZ point to another, in Minecraft's yaw convention. */
    private static float yawTo(double ox, double oz, double x, double z) {
        // atan2 in degrees minus 90 gives Minecraft yaw. A target due +z gives atan2 = 90°, so yaw
        // 0, which faces +z.
        return (float) (Math.atan2(z - oz, x - ox) * 180D / Math.PI) - 90F;
    }
}
