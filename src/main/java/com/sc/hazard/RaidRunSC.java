package com.sc.hazard;

import com.sc.mob.EliteModSC;
import com.sc.mob.EliteSC;
import com.sc.mob.EntityArmoredMobSC;
import com.sc.mob.EntityHollowShellSC;
import com.sc.mob.EntityRepairDroneSC;
import com.sc.mob.MobArmorSC;
import com.sc.mob.SpawnDirectorSC;
import com.sc.ruin.RuinLootSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.npc.ai.NpcNavSC;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.MathHelper;
import net.minecraft.world.WorldServer;

/**
 * One settlement assault, from start to resolution, ticked once per settlement pass.
 *
 * Wave composition and rewards come from RaidRulesSC.
 *
 * A run is anchored by the settlement id it was started with, re-resolved from the registry every tick.
 * When that settlement is gone the assault unwinds.
 */
final class RaidRunSC {

    /** Ticks from "wave beaten" to the next wave (ten seconds). */
    static final int NEXT_DELAY = 200;

    /** Consecutive spawn passes that produce nothing before the run stands down. */
    static final int EMPTY_TRIES = 5;

    /** Block margin added to the settlement's reach when looking for players on the field. */
    static final int PRESENT_MARGIN = 32;

    /**
     * Spawn-site spread, blocks across the approach line. A crowd dropped from a single point lands
     * inside a player and starts dealing damage before any of its members has moved.
     */
    static final int SPREAD = 8;

    /** Placement attempts per crew member before that member is given up on. */
    static final int TRIES = 6;

    /** Height of a repair drone over the shell it heals, blocks. */
    static final double DRONE_Y = 2.2;

    /** Walk speed of a raider sent toward the settlement when nobody is near to engage. */
    static final double MARCH = 1.0;

    final int id;
    final int dim;
    final int size;
    private final long startedAt;
    private final EntityPlayer by;

    /** Everyone who joined the defence during this assault. */
    private final Set<UUID> defenders = new LinkedHashSet<>();

    /** The CURRENT crew only. The end conditions read this, so stragglers never stall the next wave. */
    private final List<EntityLiving> current = new ArrayList<>();
    /** Every raider summoned this assault, however long it lingers. */
    private final List<EntityLiving> all = new ArrayList<>();

    /** Index of the current wave, -1 before the first. */
    private int wave = -1;
    private int made;
    private int emptyTries;
    private int waveKilled;
    private long waveAt;

    /** Tick the current wave was first found beaten, -1 while it is not. */
    private long downSince = -1L;
    /** Tick since which no defender has been on the field, -1 while someone is. */
    private long aloneSince = -1L;

    /** Horizontal unit to spawn along: from the colony centre out toward its belt gate. */
    private final double dirX;
    private final double dirZ;
    /** Belt gate, or null - then {@link #dirX}/{@link #dirZ} is a random bearing. */
    private final int[] gate;

    RaidRunSC(WorldServer w, SettlementRegistrySC.Settlement s, EntityPlayer by) {
        id = s.id;
        // The dimension is fixed here, and step ends the run if the settlement or world no longer
        // matches it.
        dim = w.field_73011_w.field_76574_g;
        size = s.size;
        startedAt = w.func_82737_E();
        this.by = by;
        // The starter counts as a defender from the first tick.
        if (by != null) defenders.add(by.func_110124_au());

        int[] g = s.point("gate"); // [x, y, z]; y<=0 is the "no belt" sentinel
        // A gate is used only with exactly three coordinates and y > 0.
        gate = (g != null && g.length == 3 && g[1] > 0) ? g : null;
        // With no gate (or a gate at the centre), pick a random bearing.
        double dx = gate == null ? 0 : g[0] - s.x;
        double dz = gate == null ? 0 : g[2] - s.z;
        double len = Math.sqrt(dx * dx + dz * dz);
        // Covers both no gate and a gate within one block of the centre horizontally. The random
        // bearing from cos/sin is already unit length, so len is set to 1 to leave it unscaled.
        if (len < 1) {
            double a = w.field_73012_v.nextDouble() * Math.PI * 2;
            dx = Math.cos(a);
            dz = Math.sin(a);
            len = 1;
        }
        dirX = dx / len;
        dirZ = dz / len;
    }

    /** Sound the alarm and send the first crew. */
    void begin(WorldServer w, SettlementRegistrySC r, SettlementRegistrySC.Settlement s) {
        for (EntityPlayer p : audience(w, s))
            EmpStormSC.tell(p, EnumChatFormatting.RED, "sc.raid.start", SettlementSC.displayName(s));
        nextWave(w, r, s);
    }

    /** Which wave is currently out, 0-based. */
    int wave() {
        return wave;
    }

    /** Raiders still standing. */
    int left() {
        int n = 0;
        for (EntityLiving e : all) if (!killed(e)) n++;
        return n;
    }

    /**
     * Takes this raider into the run. Any other tracked entity with the same UUID is replaced by it;
     * it joins the current wave when the replaced copy was in it, or when it was not known before.
     */
    boolean adopt(EntityLiving e) {
        UUID u = e.func_110124_au();
        boolean known = false, ofWave = false;
        for (Iterator<EntityLiving> it = all.iterator(); it.hasNext();) {
            EntityLiving o = it.next();
            // Only other objects with the same UUID are replaced, such as a copy reloaded from
            // disk. The entity itself is kept.
            if (o == e || !u.equals(o.func_110124_au())) continue;
            known = true;
            // If any replaced copy was in the current wave, the newcomer inherits that membership.
            ofWave |= current.remove(o);
            it.remove();
        }
        if (!all.contains(e)) all.add(e);
        // A known raider that was only a straggler stays out of current, so it cannot hold up the
        // wave.
        if ((ofWave || !known) && !current.contains(e)) current.add(e);
        return true;
    }

    /**
     * Advances one heartbeat pass. Returns true once the assault is over, so the caller can drop it.
     */
    boolean step(WorldServer w) {
        SettlementRegistrySC r = SettlementRegistrySC.get(w);
        SettlementRegistrySC.Settlement s = r == null ? null : r.byId(id);
        if (s == null || s.dim != dim || w.field_73011_w.field_76574_g != dim || RaidSC.peaceful(w)) {
            // The settlement is gone, on another dimension, or the world is peaceful.
            releaseAll();
            return true;
        }
        long t = w.func_82737_E();

        // Enlist every player who now defends the settlement.
        int reach = RaidRulesSC.reach(size);
        for (Object o : w.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (!defenders.contains(p.func_110124_au()) && RaidSC.defends(w, r, s, p, reach))
                defenders.add(p.func_110124_au());
        }

        // Abandonment: no defender on the field for a minute loses the raid.
        List<EntityPlayer> present = present(w, s);
        // 1200 ticks is one minute. Any defender present resets the clock.
        if (present.isEmpty()) {
            if (aloneSince < 0) {
                aloneSince = t;
            } else if (t - aloneSince >= 1200L) {
                lose(w, r, s);
                return true;
            }
        } else {
            aloneSince = -1;
        }

        // No assault runs forever.
        if (t - startedAt >= 12000L) {
            lose(w, r, s);
            return true;
        }

        // Pruning runs before the end checks, and pruneWave also tallies this wave's deaths.
        prune(all);
        int left = pruneWave();

        // Nothing of this wave arrived yet: retry the spawn, and stand down after too many empty passes.
        if (left == 0 && made == 0) {
            if (++emptyTries > EMPTY_TRIES) {
                releaseAll();
                return true;
            }
            spawnWave(w, r, s);
            return false;
        }
        // The whole crew vanished without a single kill: end the raid without a result.
        if (left == 0 && waveKilled == 0) {
            releaseAll();
            return true;
        }

        // The wave still counts as standing while it has members and either nothing was killed yet,
        // it is still young, or some of its members are loaded.
        if (left != 0 && (waveKilled <= 0 || t - waveAt < 2400L || loadedIn(current) != 0)) {
            downSince = -1;
            // Waves 0 and 1 are overtaken after two minutes even while standing. Their leftovers
            // stay in all and keep being steered, but no longer count toward the end. Wave 2 is
            // never overtaken.
            if (wave < 2 && t - waveAt >= 2400L) nextWave(w, r, s);
        } else {
            if (downSince < 0) downSince = t;
            if (t - downSince >= NEXT_DELAY) {
                // Wave index 2 is the third and last, matching the "of 3" in the wave message.
                if (wave >= 2) {
                    win(w, r, s);
                    return true;
                }
                nextWave(w, r, s);
            }
        }
        steer(w, s);
        return false;
    }

    private void nextWave(WorldServer w, SettlementRegistrySC r, SettlementRegistrySC.Settlement s) {
        // Per-wave counters reset before spawning. Clearing current turns the previous crew into
        // stragglers.
        wave++;
        waveAt = w.func_82737_E();
        downSince = -1;
        emptyTries = 0;
        made = 0;
        waveKilled = 0;
        current.clear();
        spawnWave(w, r, s);
        for (EntityPlayer p : audience(w, s))
            EmpStormSC.tell(p, EnumChatFormatting.GOLD, "sc.raid.wave", String.valueOf(wave + 1), String.valueOf(3));
        EmpStormSC.siren(w, s);
    }

    /** Summons the crew for {@link #wave}; in an elite wave the first armored member becomes an elite. */
    private void spawnWave(WorldServer w, SettlementRegistrySC r, SettlementRegistrySC.Settlement s) {
        int[][] comp = RaidRulesSC.wave(wave, size, w.field_73012_v);
        boolean elite = RaidRulesSC.eliteWave(wave, comp);
        // The shells of this wave, for binding: each drone spawns hovering over one of them.
        List<EntityHollowShellSC> shells = new ArrayList<>();
        for (int[] pair : comp) {
            for (int k = 0; k < pair[1]; k++) {
                EntityLiving e;
                if (pair[0] == 7) {
                    // Drones need a shell already spawned in this pass, so shell entries must come
                    // before drone entries in comp. The break only skips the rest of this pair.
                    if (shells.isEmpty()) break; // a drone with nothing to heal is not spawned
                    // Drones are shared round robin: 3 drones over 2 shells land on shells 0, 1,
                    // 0.
                    EntityHollowShellSC sh = shells.get(k % shells.size());
                    e = SpawnDirectorSC.spawnAt(w, pair[0],
                            sh.field_70165_t + w.field_73012_v.nextDouble() - 0.5,
                            sh.field_70163_u + DRONE_Y,
                            sh.field_70161_v + w.field_73012_v.nextDouble() - 0.5, false, false);
                    if (e instanceof EntityRepairDroneSC) ((EntityRepairDroneSC) e).bind(sh);
                } else {
                    e = spawnOne(w, r, s, pair[0]);
                }
                if (e == null) continue;
                RaidSC.enlist(e, id);
                current.add(e);
                all.add(e);
                made++;
                if (e instanceof EntityHollowShellSC) shells.add((EntityHollowShellSC) e);
                // The elite goes to the first armored member that actually spawned, not the first
                // one planned.
                if (elite && e instanceof EntityArmoredMobSC) {
                    MobArmorSC armor = ((EntityArmoredMobSC) e).mobArmor();
                    EliteSC.apply((EntityArmoredMobSC) e, EliteModSC.pick(w.field_73012_v, armor.screen, armor.heliumOn()));
                    elite = false; // one elite per wave
                }
            }
        }
    }

    /**
     * Places one crew member along the approach line, outside any settlement belt. Gives up after
     * {@link #TRIES} attempts and returns null.
     */
    private EntityLiving spawnOne(WorldServer w, SettlementRegistrySC r, SettlementRegistrySC.Settlement s, int kind) {
        for (int i = 0; i < TRIES; i++) {
            // The distance out is radius + 24 to radius + 40, and side lies in [-8, 8). (-dirZ,
            // dirX) is the perpendicular. Example: dir (1, 0), radius 50, out 64, side 3 gives bx
            // = floor(x + 64.5) and bz = floor(z + 3.5).
            double out = s.radius + 24 + w.field_73012_v.nextInt(17);
            double side = (w.field_73012_v.nextDouble() * 2 - 1) * SPREAD;
            int bx = MathHelper.func_76128_c(s.x + 0.5 + dirX * out - dirZ * side);
            int bz = MathHelper.func_76128_c(s.z + 0.5 + dirZ * out + dirX * side);
            // A spot inside any settlement's belt is rejected, not only this one's.
            if (r.inBelt(dim, bx + 0.5, bz + 0.5) != null) continue;
            int y = NpcNavSC.groundY(w, bx, bz);
            // y <= 0 means no usable ground was found in this column.
            if (y <= 0) continue;
            EntityLiving e = SpawnDirectorSC.spawnAt(w, kind, bx + 0.5, y, bz + 0.5, true, false);
            if (e != null) return e;
        }
        return null;
    }

    /**
     * Aims every loaded raider: at the nearest defender within its follow range, otherwise toward the
     * gate (or the settlement edge on the approach line) when it has no path.
     */
    private void steer(WorldServer w, SettlementRegistrySC.Settlement s) {
        // Without a gate, the walk target is the settlement edge on the approach line, one block
        // above its floor.
        double gx = gate != null ? gate[0] + 0.5 : s.x + 0.5 + dirX * s.radius;
        double gy = gate != null ? gate[1] : s.floorY + 1;
        double gz = gate != null ? gate[2] + 0.5 : s.z + 0.5 + dirZ * s.radius;
        List<EntityPlayer> near = present(w, s);
        for (EntityLiving e : all) {
            if (!(e instanceof EntityCreature) || e instanceof EntityRepairDroneSC || !loaded(e)) continue;
            EntityCreature c = (EntityCreature) e;
            // The raider's own follow range decides who it may engage.
            double follow = c.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111126_e();
            EntityLivingBase tgt = c.func_70638_az();
            // A live target still inside follow range is kept rather than re-picked every pass.
            if (tgt != null && tgt.func_70089_S() && c.func_70068_e(tgt) <= follow * follow) continue;
            EntityPlayer best = null;
            // Starting at follow² limits the choice to players in range, and each hit shrinks it,
            // so the nearest one wins. Creative-mode players are skipped.
            double bsq = follow * follow;
            for (EntityPlayer p : near) {
                double d = c.func_70068_e(p);
                if (RaidSC.real(p) && !p.field_71075_bZ.field_75098_d && d <= bsq) {
                    best = p;
                    bsq = d;
                }
            }
            if (best != null) c.func_70624_b(best);
            // Walk toward the settlement only when nobody is in range and it has no path of its own.
            else if (c.func_70661_as().func_75500_f())
                NpcNavSC.walkTo(c, gx, gy, gz, MARCH);
        }
    }

    /** Ends the run: a lost raid when the settlement still exists, otherwise just retracts the crew. */
    void abandon(WorldServer w) {
        SettlementRegistrySC r = SettlementRegistrySC.get(w);
        SettlementRegistrySC.Settlement s = r == null ? null : r.byId(id);
        if (s == null) releaseAll();
        else lose(w, r, s);
    }

    private void win(WorldServer w, SettlementRegistrySC r, SettlementRegistrySC.Settlement s) {
        long day = SettlementSC.day(w);
        int rep = RaidRulesSC.rep(size);
        int chips = RaidRulesSC.chips(size);
        // size is clamped into the table: below 0 reads entry 0, past the end reads the last
        // entry.
        int rolls = RaidRulesSC.CHEST_ROLLS[Math.max(0, Math.min(RaidRulesSC.CHEST_ROLLS.length - 1, size))];
        // Only defenders on the field are rewarded.
        for (EntityPlayer p : present(w, s)) {
            int got = ReputationSC.give(r.player(p.func_110124_au()), rep, 9, day);
            give(p, SettlementItemsSC.chips(chips));
            for (int i = 0; i < rolls; i++)
                for (ItemStack st : RuinLootSC.nodeChest(w.field_73012_v)) give(p, st);
            // Pushes the changed inventory to the client right away.
            if (HazardNetSC.reachable(p)) ((EntityPlayerMP) p).field_71069_bz.func_75142_b();
            EmpStormSC.tell(p, EnumChatFormatting.GREEN, "sc.raid.won", SettlementSC.displayName(s),
                    ReputationSC.signed(got), String.valueOf(chips));
        }
        // Marks the registry dirty so the reputation change is saved.
        r.func_76185_a();
        releaseAll();
    }

    private void lose(WorldServer w, SettlementRegistrySC r, SettlementRegistrySC.Settlement s) {
        // The settlement stays closed to raids for 24000 ticks (one day) of world time.
        NBTTagCompound x = s.extra.func_74775_l("R");
        x.func_74772_a("closed", w.func_72820_D() + 24000L);
        // The tag is written back because getCompoundTag returns a new, unattached tag when "R" is
        // absent.
        s.extra.func_74782_a("R", x);
        r.func_76185_a();
        for (EntityPlayer p : audience(w, s))
            EmpStormSC.tell(p, EnumChatFormatting.RED, "sc.raid.lost", SettlementSC.displayName(s));
        releaseAll();
    }

    /** Releases every loaded raider and forgets the whole crew. */
    private void releaseAll() {
        // Unloaded raiders are not touched, only forgotten.
        for (EntityLiving e : all) if (loaded(e)) RaidSC.release(e);
        all.clear();
        current.clear();
    }

    // ---- audiences -----------------------------------------------------------------------

    /** Defenders alive in this world within reach plus {@link #PRESENT_MARGIN} of the settlement. */
    private List<EntityPlayer> present(WorldServer w, SettlementRegistrySC.Settlement s) {
        List<EntityPlayer> out = new ArrayList<>();
        double r = RaidRulesSC.reach(size) + PRESENT_MARGIN;
        for (Object o : w.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (defenders.contains(p.func_110124_au()) && p.func_70089_S() && s.distSq(p.field_70165_t, p.field_70161_v) <= r * r)
                out.add(p);
        }
        // The player who started the raid also counts when it is not a real player, as long as it
        // is alive, in this world and within range.
        if (by != null && !RaidSC.real(by) && by.func_70089_S() && by.field_70170_p == w
                && s.distSq(by.field_70165_t, by.field_70161_v) <= r * r && !out.contains(by)) out.add(by);
        return out;
    }

    /** Chat/siren audience: any reachable player within range, plus every reachable defender. */
    private List<EntityPlayer> audience(WorldServer w, SettlementRegistrySC.Settlement s) {
        List<EntityPlayer> out = new ArrayList<>();
        double r = RaidRulesSC.reach(size) + PRESENT_MARGIN;
        for (Object o : w.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (HazardNetSC.reachable(p) && s.distSq(p.field_70165_t, p.field_70161_v) <= r * r) out.add(p);
        }
        // Defenders anywhere on the server, other dimensions included, are told as well.
        MinecraftServer srv = MinecraftServer.func_71276_C();
        // This goes through the server-wide player list, so defenders in other dimensions are
        // reached.
        if (srv != null && srv.func_71203_ab() != null) for (Object o : srv.func_71203_ab().field_72404_b) {
            EntityPlayer p = (EntityPlayer) o;
            if (defenders.contains(p.func_110124_au()) && HazardNetSC.reachable(p) && !out.contains(p)) out.add(p);
        }
        return out;
    }

    // ---- liveness ------------------------------------------------------------------------

    /** Dead or removed - gone from the fight and from every end condition. */
    private static boolean killed(EntityLiving e) {
        // Removed or at zero health.
        return e.field_70128_L || e.func_110143_aJ() <= 0;
    }

    /**
     * Dead specifically - as opposed to removed otherwise, which {@link #killed} counts identically
     * but must never count as a kill.
     */
    private static boolean died(EntityLiving e) {
        return e.func_110143_aJ() <= 0;
    }

    private static boolean loaded(EntityLiving e) {
        // The world must map this entity id back to this very object, so a stale copy fails.
        return !killed(e) && e.field_70170_p != null && e.field_70170_p.func_73045_a(e.func_145782_y()) == e;
    }

    /**
     * Drops the current wave's gone members, counting the dead ones, and returns how many remain.
     */
    private int pruneWave() {
        for (Iterator<EntityLiving> it = current.iterator(); it.hasNext();) {
            EntityLiving e = it.next();
            if (killed(e)) {
                // Only a death counts as a kill. Despawning or release does not.
                waveKilled += died(e) ? 1 : 0;
                it.remove();
            }
        }
        return current.size();
    }

    /** How many of these raiders are really loaded in their world. */
    private static int loadedIn(List<EntityLiving> l) {
        int n = 0;
        for (EntityLiving e : l) n += loaded(e) ? 1 : 0;
        return n;
    }

    private static int prune(List<EntityLiving> l) {
        for (Iterator<EntityLiving> it = l.iterator(); it.hasNext();) if (killed(it.next())) it.remove();
        return l.size();
    }

    private static void give(EntityPlayer p, ItemStack s) {
        if (s == null || s.field_77994_a <= 0) return;
        p.field_71071_by.func_70441_a(s);
        // Whatever does not fit in the inventory is dropped at the player.
        if (s.field_77994_a > 0) p.func_71019_a(s, false);
    }
}
