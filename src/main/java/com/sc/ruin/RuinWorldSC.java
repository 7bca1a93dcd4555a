package com.sc.ruin;

import com.sc.dim.SubstrateSC;
import com.sc.mob.EntityExecutionerSC;
import com.sc.mob.EntityMarauderSC;
import com.sc.mob.EntitySentinelSC;
import com.sc.mob.EntityWarlordSC;
import com.sc.mob.RareRegistrySC;
import com.sc.mob.SpawnDirectorSC;
import com.sc.tileentity.TileEntityStolenFieldSC;
import com.sc.tileentity.TileEntityStolenSolarSC;

import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

/**
 * Living world glue: camps and Sentinels that are lost come back.
 *
 * One low-rate pass walks the rare registry's camp and vault records:
 *
 * A Renegade camp whose record is no longer alive rebuilds from its saved
 * plan once {@link #CAMP_RESTORE_TICKS} have passed: the safe, the stolen
 * field and solar panels, the executioner pad, a Warlord and fresh
 * residents.
 *
 * A vault's Sentinel whose record is no longer alive comes back at its
 * saved post once {@link #SENTINEL_RESPAWN_TICKS} have passed.
 *
 * Nothing comes back while its place is unloaded or a player is near.
 */
public final class RuinWorldSC {

    /**
     * The only instance, the one handed to the event bus; the constructor is private, so the
     * static helpers never depend on any other instance.
     */
    public static final RuinWorldSC INSTANCE = new RuinWorldSC();

    /** lost this long and a camp rises again. */
    public static final long CAMP_RESTORE_TICKS = 72_000L;
    /** lost this long and a Sentinel is back. */
    public static final long SENTINEL_RESPAWN_TICKS = 168_000L;
    /** no return while a player is within this distance. */
    public static final int RESPAWN_CLEAR = 48;
    /** how often the world pass looks around: ten seconds. */
    public static final int CHECK_TICKS = 200;

    /** NBT key of a settled member's home. */
    public static final String HOME_NBT = "scHome";
    public static final int SENTINEL_LEASH = 24;
    public static final int WARLORD_LEASH = 16;
    /** a re-formed Warlord's extra wander allowance. */
    public static final int CAMP_RIM = 58;

    // registry extras keys
    public static final String X_MID = "Mid";            // centre x,y,z
    /**
     * These names are keys inside saved registry records, so renaming one leaves the data already
     * in existing worlds unread.
     */
    public static final String X_SAFE = "Safe";          // camp safe position
    public static final String X_FIELD = "Field";        // stolen field pos
    public static final String X_PANELS = "Panels";      // x,y,z per panel
    public static final String X_PAD = "Pad";            // executioner pad
    public static final String X_BOX = "Box";            // footprint bounds
    public static final String X_HOME = "Home";          // home radius
    public static final String X_MAR = "Mar";            // marauders expected
    public static final String X_EXE = "Exe";            // executioner with it?
    public static final String X_SPAWN = "Spawn";        // a vault's named post
    public static final String X_OPENED = "Opened";      // when the safe was opened
    public static final String X_RESTORED = "Restored";

    /** random attempts at a free floor spot before giving up this pass. */
    private static final int SPOT_TRIES = 32;
    private static final int LOST_MARGIN = 16;
    /** the only record families this pass speaks for. */
    private static final String CAMP_PREFIX = "camp:";
    /**
     * Records whose key has neither prefix are skipped by the world pass.
     */
    private static final String VAULT_PREFIX = "vault:";

    private RuinWorldSC() {
    }

    /** Nothing to clear: all restoration state lives in the registry records. */
    public static void clearAll() {
    }

    /** low-rate world pass: for each Silicon Age world, visit its rare
     *  members' records and rebuild or revive the lost. */
    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent e) {
        // Runs once per CHECK_TICKS, on the server only and after the tick: with the +61 offset,
        // passes fall at total times 139, 339, 539 and so on.
        World w = e.world;
        if (e.phase != TickEvent.Phase.END
                || !(w instanceof WorldServer)
                || !SubstrateSC.is(w)
                || (w.func_82737_E() + 61L) % CHECK_TICKS != 0) {
            return;
        }
        tick((WorldServer) w, w.func_82737_E());
    }

    /** Puts a settled creature's home circle back when it joins the world. */
    @SubscribeEvent
    public void onJoin(EntityJoinWorldEvent e) {
        // Client worlds are skipped, as are creatures that are not EntityCreature, since only
        // those take a home area.
        if (e.world == null || e.world.field_72995_K
                || !(e.entity instanceof EntityCreature)
                || !SubstrateSC.is(e.world)) {
            return;
        }
        // A missing tag reads as an empty compound, so a creature that was never settled just
        // fails the "x" test below. The leash "l" is used when stored, else the home radius "r".
        NBTTagCompound h = e.entity.getEntityData().func_74775_l(HOME_NBT);
        if (h.func_74764_b("x")) {
            ((EntityCreature) e.entity).func_110171_b(
                    h.func_74762_e("x"), h.func_74762_e("y"), h.func_74762_e("z"),
                    h.func_74764_b("l") ? h.func_74762_e("l") : h.func_74762_e("r"));
        }
    }

    /** One world pass: returns how many camps/Sentinels were raised now. */
    public static int tick(WorldServer w, long now) {
        RareRegistrySC reg = RareRegistrySC.get(w);
        if (reg == null || reg.all().isEmpty()) {
            return 0;
        }
        int back = 0;
        // Built lazily: a pass that meets no alive record never scans the entity list.
        Map<UUID, EntityLiving> rare = null; // built once, only if needed
        // Walks a copy, so the loop does not depend on whether the registry calls inside it change
        // the live list.
        for (RareRegistrySC.Rec r : new ArrayList<>(reg.all())) {
            boolean camp = r.key.startsWith(CAMP_PREFIX);
            boolean vault = r.key.startsWith(VAULT_PREFIX);
            if (!camp && !vault) {
                continue;
            }
            if (r.state == 1) { // alive: check it is really still there
                if (rare == null) {
                    rare = loadedRare(w);
                }
                // Finding a record lost only marks it dead; restoring waits for a later pass and
                // its cooldown.
                lost(w, reg, r, rare, now);
                continue;
            }
            // not alive: rebuild/revive once due and clear of players;
            // otherwise it simply comes round again on a later pass
            if (camp ? restoreCamp(w, reg, r, now) : respawnSentinel(w, reg, r, now)) {
                back++;
            }
        }
        return back;
    }

    /** Every keyed rare member standing right now, by UUID. */
    private static Map<UUID, EntityLiving> loadedRare(World w) {
        Map<UUID, EntityLiving> out = new HashMap<UUID, EntityLiving>();
        for (Object o : w.field_72996_f) {
            if (o instanceof EntityLiving && ((EntityLiving) o).func_70089_S()
                    && RareRegistrySC.keyOf((Entity) o) != null) {
                out.put(((EntityLiving) o).func_110124_au(), (EntityLiving) o);
            }
        }
        return out;
    }

    /** An alive record: the body either still stands (refresh the witness)
     *  or it is gone while its place is loaded and may be counted dead.
     *  An absence in an unloaded place is not evidence. */
    private static void lost(WorldServer w, RareRegistrySC reg, RareRegistrySC.Rec r,
                             Map<UUID, EntityLiving> rare, long now) {
        EntityLiving e = rare.get(r.uuid());
        // A UUID match alone is not enough; the body must still carry this record's key.
        if (e != null && r.key.equals(RareRegistrySC.keyOf(e))) {
            reg.seen(r.key, e, now); // still here
            return;
        }
        // Counted dead only when both the centre area and the last known position are loaded. The
        // log line appears only when missed reports a change.
        if (areaLoaded(w, r, true) && reg.missed(r.key, now)) {
            FMLLog.info(
                    "[Silicon Age] Si-14 Substrate: %s is gone without dying "
                            + "(its place loaded, nobody there) - counted dead",
                    new Object[] { r.key });
        }
    }

    // =========================================================================
    // Camps
    // =========================================================================

    /**
     * May a return start now? Never for an alive record; otherwise only once
     * its cooldown has run, its place is loaded and no player is near.
     */
    public static boolean mayReturn(int state, long diedAt, long now, long cooldown,
                                    boolean loaded, boolean playerNear) {
        return state != 1
                && RareRegistrySC.mayRespawn(state, diedAt, now, cooldown)
                && loaded && !playerNear;
    }

    /** Called from a camp's stolen field: keeps the field's saved position
     *  current and restores the camp if it is due. */
    public static void campTick(TileEntityStolenFieldSC f) {
        World w = f.func_145831_w();
        if (!(w instanceof WorldServer) || !SubstrateSC.is(w)) {
            return;
        }
        RareRegistrySC reg = RareRegistrySC.get(w);
        RareRegistrySC.Rec r = reg == null ? null : reg.recIfAny(f.campKey());
        if (r == null || !r.extra.func_74764_b(X_MID)) {
            return; // no camp plan behind this field: it stays as it is
        }
        int[] at = new int[] { f.field_145851_c, f.field_145848_d, f.field_145849_e };
        if (!Arrays.equals(r.extra.func_74759_k(X_FIELD), at)) {
            r.extra.func_74783_a(X_FIELD, at); // the field stands elsewhere now
            reg.func_76185_a();
        }
        if (r.state != 1) {
            restoreCamp((WorldServer) w, reg, r, w.func_82737_E());
        }
    }

    /** Fort finished its one-time assembly: write the whole plan down. */
    public static void campMade(World w, String key, int[] mid, int[] safe, int[] field,
                                int[][] panels, int[] pad, int[] box, int homeR,
                                int marauders, boolean executioner) {
        RareRegistrySC reg = RareRegistrySC.get(w);
        if (reg == null) {
            return;
        }
        NBTTagCompound x = reg.rec(key).extra;
        x.func_74783_a(X_MID, mid);
        x.func_74783_a(X_SAFE, safe);
        x.func_74783_a(X_FIELD, field);
        int[] p = new int[panels.length * 3];
        for (int i = 0; i < panels.length; i++) {
            System.arraycopy(panels[i], 0, p, i * 3, 3);
        }
        x.func_74783_a(X_PANELS, p);
        if (pad != null) {
            x.func_74783_a(X_PAD, pad);
        } else {
            x.func_82580_o(X_PAD);
        }
        x.func_74783_a(X_BOX, box);
        x.func_74768_a(X_HOME, homeR);
        x.func_74768_a(X_MAR, marauders);
        x.func_74757_a(X_EXE, executioner);
        reg.func_76185_a();
    }

    /** A camp safe was just opened: stamp the time on the first camp
     *  whose safe stands at that block. */
    public static void safeOpened(World w, int x, int y, int z) {
        RareRegistrySC reg = RareRegistrySC.get(w);
        if (reg == null) {
            return;
        }
        int[] at = new int[] { x, y, z };
        for (RareRegistrySC.Rec r : reg.all()) {
            if (r.key.startsWith(CAMP_PREFIX)
                    && Arrays.equals(r.extra.func_74759_k(X_SAFE), at)) {
                r.extra.func_74772_a(X_OPENED, w.func_82737_E());
                reg.func_76185_a();
                return;
            }
        }
    }

    /** Rebuild one camp from its plan. Skips members found standing;
     *  gives up for this pass (kept for the next) if nothing is free. */
    public static boolean restoreCamp(WorldServer w, RareRegistrySC reg,
                                      RareRegistrySC.Rec r, long now) {
        NBTTagCompound x = r.extra;
        int[] mid = x.func_74759_k(X_MID);
        // With no saved plan the centre reads as an empty array, and the record waits. Any player
        // within 48 blocks of the centre holds the return back.
        if (mid.length != 3 || !mayReturn(r.state, r.diedAt, now, CAMP_RESTORE_TICKS,
                areaLoaded(w, r, false), w.func_72977_a(mid[0] + 0.5, mid[1], mid[2] + 0.5, 48) != null)) {
            return false;
        }
        // The home radius is at least 1, so a missing or zero radius still gives a usable circle.
        int[] home = new int[] { mid[0], mid[1], mid[2], Math.max(1, x.func_74762_e(X_HOME)) };
        int[] box = x.func_74759_k(X_BOX);
        // The box is minX, minZ, maxX, maxZ. Without a saved box, a square of the home radius is
        // used: centre 100, 200 with radius 10 gives 90, 190, 110, 210.
        if (box.length != 4) {
            box = new int[] { mid[0] - home[3], mid[2] - home[3],
                    mid[0] + home[3], mid[2] + home[3] };
        }
        int[] safe = x.func_74759_k(X_SAFE);

        // residents still standing: who is already home
        int marauders = 0;
        boolean executioner = false;
        EntityLiving boss = null;
        for (Object o : w.field_72996_f) {
            if (!(o instanceof EntityLiving) || !((EntityLiving) o).func_70089_S()) {
                continue;
            }
            EntityLiving e = (EntityLiving) o;
            // The Warlord is matched by registry key. Residents are matched by home, which
            // compares only x and z.
            if (e instanceof EntityWarlordSC && r.key.equals(RareRegistrySC.keyOf(e))) {
                boss = e;
            } else if (homeIs(e, mid)) {
                if (e instanceof EntityMarauderSC) {
                    marauders++;
                } else if (e instanceof EntityExecutionerSC) {
                    executioner = true;
                }
            }
        }

        Random rand = w.field_73012_v;

        // the Warlord: reuse the one standing, or spawn a new one
        if (boss != null) {
            reg.alive(r.key, boss, now);
        } else {
            // The Warlord comes first, so that when no floor is free the pass returns before any
            // block or resident is placed.
            int[] spot = freeSpot(w, box, mid[1], rand);
            boss = spot == null ? null : warlord(w, r.key, spot[0], spot[1], spot[2],
                    home, safe.length == 3 ? safe : null);
            if (boss == null) {
                return false; // no floor just now: try again next pass
            }
        }

        // the safe: put back where it is gone or in state 3
        if (safe.length == 3 && w.func_72899_e(safe[0], safe[1], safe[2])) {
            Block b = w.func_147439_a(safe[0], safe[1], safe[2]);
            if ((b == CampBlocksSC.camp && w.func_72805_g(safe[0], safe[1], safe[2]) == 3)
                    || b.isAir(w, safe[0], safe[1], safe[2])) {
                w.func_147465_d(safe[0], safe[1], safe[2], CampBlocksSC.camp, 2, 2);
            }
        }

        // the stolen field, fully charged
        int[] field = x.func_74759_k(X_FIELD);
        // Nothing is placed over a non-air block or in an unloaded spot, or when the block is
        // absent.
        if (field.length == 3 && emptyLoaded(w, field) && CampBlocksSC.stolenField != null) {
            w.func_147465_d(field[0], field[1], field[2], CampBlocksSC.stolenField, 0, 2);
            TileEntity te = w.func_147438_o(field[0], field[1], field[2]);
            if (te instanceof TileEntityStolenFieldSC) {
                TileEntityStolenFieldSC g = (TileEntityStolenFieldSC) te;
                g.setup(10, r.key);
                // Filled to its maximum stored energy.
                g.feed(g.getMaxEnergyStored());
            }
        }
        // the solar panels, where they stood, bound to the field again
        int[] panels = x.func_74759_k(X_PANELS);
        // Reads whole triples only: a length of 7 gives two panels and ignores the last value.
        for (int i = 0; i + 2 < panels.length; i += 3) {
            int[] p = new int[] { panels[i], panels[i + 1], panels[i + 2] };
            if (emptyLoaded(w, p)) {
                w.func_147465_d(p[0], p[1], p[2], CampBlocksSC.camp, 0, 2);
                TileEntity te = w.func_147438_o(p[0], p[1], p[2]);
                // Panels are placed even with no saved field, but are bound only when the field
                // position is known.
                if (te instanceof TileEntityStolenSolarSC && field.length == 3) {
                    ((TileEntityStolenSolarSC) te).bind(field[0], field[1], field[2]);
                }
            }
        }
        // the executioner's pad
        int[] pad = x.func_74759_k(X_PAD);
        if (pad.length == 3 && emptyLoaded(w, pad)) {
            w.func_147465_d(pad[0], pad[1], pad[2], CampBlocksSC.camp, 1, 2);
        }

        // fresh recruits to fill the rows, scattered over the interior
        for (int i = marauders; i < x.func_74762_e(X_MAR); i++) {
            int[] spot = freeSpot(w, box, mid[1], rand);
            if (spot != null) {
                resident(w, 1, spot[0], spot[1], spot[2], home);
            }
        }
        if (x.func_74767_n(X_EXE) && !executioner) {
            // The first choice is a 7 by 7 square around the pad. For a pad at 50, 80 the box is
            // 47, 77, 53, 83, and freeSpot picks x from 49 to 51. The whole footprint is the
            // fallback.
            int[] spot = pad.length == 3
                    ? freeSpot(w, new int[] { pad[0] - 3, pad[2] - 3, pad[0] + 3, pad[2] + 3 }, mid[1], rand)
                    : null;
            if (spot == null) {
                spot = freeSpot(w, box, mid[1], rand);
            }
            if (spot != null) {
                resident(w, 8, spot[0], spot[1], spot[2], home);
            }
        }

        x.func_74772_a(X_RESTORED, now);
        reg.func_76185_a();
        FMLLog.info("[Silicon Age] Si-14 Substrate: the Renegades' camp at %d %d is back (%s)",
                new Object[] { mid[0], mid[2], r.key });
        return true;
    }

    /** The camp's Warlord: spawned, homed, registered. */
    public static EntityLiving warlord(WorldServer w, String key, int x, int y, int z,
                                       int[] home, int[] safe) {
        EntityLiving e = SpawnDirectorSC.spawnAt(w, 13,
                x + 0.5, y, z + 0.5, false, false);
        if (e == null) {
            return null;
        }
        // The leash is the home radius plus 16. Radius 20 gives leash 36, with the extra allowance
        // CAMP_RIM of 58.
        settle(e, home, home[3] + 16, CAMP_RIM);
        if (safe != null) {
            e.getEntityData().func_74783_a("scCampSafe", safe);
        }
        RareRegistrySC reg = RareRegistrySC.get(w);
        if (reg != null) {
            reg.alive(key, e, w.func_82737_E());
        }
        return e;
    }

    public static EntityLiving resident(WorldServer w, int kind, int x, int y, int z,
                                        int[] home) {
        EntityLiving e = SpawnDirectorSC.spawnAt(w, kind, x + 0.5, y, z + 0.5, true, false);
        if (e != null) {
            settle(e, home, home[3] + 16, CAMP_RIM); // stand where they belong now
        }
        return e;
    }

    // =========================================================================
    // The Vault's Sentinel
    // =========================================================================

    /** Vault built: record its centre, the Sentinel's post and home radius. */
    public static void vaultMade(World w, String key, int[] mid, int[] spawn, int homeR) {
        RareRegistrySC reg = RareRegistrySC.get(w);
        if (reg == null) {
            return;
        }
        NBTTagCompound x = reg.rec(key).extra;
        x.func_74783_a(X_MID, mid);
        if (spawn != null) {
            x.func_74783_a(X_SPAWN, spawn);
        }
        x.func_74768_a(X_HOME, homeR);
        reg.func_76185_a();
    }

    /** Spawns a vault's Sentinel, homed and registered. */
    public static EntityLiving sentinel(WorldServer w, String key, int x, int y, int z,
                                        int[] home) {
        EntityLiving e = SpawnDirectorSC.spawnAt(w, 14,
                x + 0.5, y, z + 0.5, false, false);
        if (e == null) {
            return null;
        }
        // The Sentinel leash is the home radius plus 24, and no extra allowance is stored.
        settle(e, home, home[3] + 24);
        RareRegistrySC reg = RareRegistrySC.get(w);
        if (reg != null) {
            reg.alive(key, e, w.func_82737_E());
        }
        return e;
    }

    /** A lost Sentinel comes back at its post once its clock runs out. */
    public static boolean respawnSentinel(WorldServer w, RareRegistrySC reg,
                                          RareRegistrySC.Rec r, long now) {
        NBTTagCompound x = r.extra;
        int[] mid = x.func_74759_k(X_MID);
        if (mid.length != 3 || !mayReturn(r.state, r.diedAt, now, SENTINEL_RESPAWN_TICKS,
                areaLoaded(w, r, false), w.func_72977_a(mid[0] + 0.5, mid[1], mid[2] + 0.5, 48) != null)) {
            return false;
        }
        // Returns false when the Sentinel already stands, because nothing new was raised. The
        // record is marked alive again.
        for (Object o : w.field_72996_f) {
            if (o instanceof EntitySentinelSC && ((EntitySentinelSC) o).func_70089_S()
                    && r.key.equals(RareRegistrySC.keyOf((Entity) o))) {
                reg.alive(r.key, (EntitySentinelSC) o, now); // never doubled
                return false;
            }
        }
        // The saved post is tried first, then each SENTINEL_AT offset (x, z) from the centre, at
        // the centre's height.
        List<int[]> spots = new ArrayList<int[]>();
        int[] spawn = x.func_74759_k(X_SPAWN);
        if (spawn.length == 3) {
            spots.add(spawn);
        }
        for (int[] d : ComponentVaultBunkerSC.SENTINEL_AT) {
            spots.add(new int[] { mid[0] + d[0], mid[1], mid[2] + d[1] });
        }
        int[] home = new int[] { mid[0], mid[1], mid[2], Math.max(1, x.func_74762_e(X_HOME)) };
        for (int[] s : spots) {
            // Needs three clear blocks above solid ground: free checks y and y+1, and this checks
            // y+2.
            if (free(w, s[0], s[1], s[2]) && w.func_147437_c(s[0], s[1] + 2, s[2])
                    && sentinel(w, r.key, s[0], s[1], s[2], home) != null) {
                FMLLog.info("[Silicon Age] Si-14 Substrate: the Vault's Sentinel at %d %d is back (%s)",
                        new Object[] { mid[0], mid[2], r.key });
                return true;
            }
        }
        return false;
    }

    // =========================================================================
    // Shared
    // =========================================================================

    /** Stores the home on the entity and restricts it there. */
    public static void settle(EntityLiving e, int[] home, int leash) {
        settle(e, home, leash, 0);
    }

    /** As above, also storing the extra allowance {@code up} when positive. */
    public static void settle(EntityLiving e, int[] home, int leash, int up) {
        // Stored under HOME_NBT so that onJoin can restore the home area after the creature is
        // reloaded.
        e.func_110163_bv(); // never despawns
        NBTTagCompound h = new NBTTagCompound();
        h.func_74768_a("x", home[0]);
        h.func_74768_a("y", home[1]);
        h.func_74768_a("z", home[2]);
        h.func_74768_a("r", home[3]);
        h.func_74768_a("l", leash);
        // Only positive values are written, so Sentinels never carry "u".
        if (up > 0) {
            h.func_74768_a("u", up);
        }
        e.getEntityData().func_74782_a(HOME_NBT, h);
        // Non-creatures keep only the NBT record; no home area is applied to them.
        if (e instanceof EntityCreature) {
            ((EntityCreature) e).func_110171_b(home[0], home[1], home[2], leash);
        }
    }

    /** Is the record's place loaded? The area around its centre must be;
     *  when {@code last} is set (or no centre is known), so must the
     *  chunks around its last known position. */
    private static boolean areaLoaded(World w, RareRegistrySC.Rec r, boolean last) {
        int[] mid = r.extra.func_74759_k(X_MID);
        // Reach matches the leash margin: home radius plus 16 for camps, plus 24 for vaults. A
        // camp at x 100 with radius 20 checks x from 64 to 136.
        int reach = Math.max(1, r.extra.func_74762_e(X_HOME))
                + (r.key.startsWith(CAMP_PREFIX) ? 16 : 24);
        if (mid.length == 3
                && !w.func_72904_c(mid[0] - reach, 0, mid[2] - reach,
                mid[0] + reach, 0, mid[2] + reach)) {
            return false;
        }
        int d = mid.length == 3 ? 16 : reach;
        // With a centre and last unset, the centre check alone decides. Otherwise the chunks
        // around the last known x, z must be loaded too: 16 blocks around it with a centre, or the
        // full reach without one.
        return (!last && mid.length == 3)
                || w.func_72904_c(r.x - d, 0, r.z - d, r.x + d, 0, r.z + d);
    }

    /** Is this entity homed at the given centre? */
    public static boolean homeIs(Entity e, int[] mid) {
        NBTTagCompound h = e.getEntityData().func_74775_l(HOME_NBT);
        // Height is ignored, so creatures homed anywhere on the same column count.
        return h.func_74764_b("x") && h.func_74762_e("x") == mid[0] && h.func_74762_e("z") == mid[2];
    }

    private static boolean emptyLoaded(World w, int[] p) {
        return w.func_72899_e(p[0], p[1], p[2]) && w.func_147437_c(p[0], p[1], p[2]);
    }

    /** A spawnable floor column: standing room on solid ground, y loaded. */
    private static boolean free(World w, int x, int y, int z) {
        // y stays between 2 and 253, so the blocks at y-1 and y+1 are inside the world.
        return y > 1 && y < 254 && w.func_72899_e(x, y, z)
                && w.func_147437_c(x, y, z) && w.func_147437_c(x, y + 1, z)
                && w.func_147439_a(x, y - 1, z).func_149688_o().func_76220_a();
    }

    /** A random free floor spot inside the footprint at height {@code y}. */
    private static int[] freeSpot(World w, int[] box, int y, Random rand) {
        // Spots stay at least two blocks in from the minimum edges. Box 90 to 110 gives sx 17, so
        // x runs from 92 to 108.
        int sx = Math.max(1, box[2] - box[0] - 3);
        int sz = Math.max(1, box[3] - box[1] - 3);
        for (int t = 0; t < SPOT_TRIES; t++) {
            int x = box[0] + 2 + rand.nextInt(sx);
            int z = box[1] + 2 + rand.nextInt(sz);
            if (free(w, x, y, z)) {
                return new int[] { x, y, z };
            }
        }
        return null;
    }
}
