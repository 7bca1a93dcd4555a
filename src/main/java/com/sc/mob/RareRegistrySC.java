package com.sc.mob;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

/**
 * Rare-spawn registry, saved per world: a key -> record map.
 * <p>state is an int enum:
 *   <ul>
 *     <li>NONE(0)  — never spawned</li>
 *     <li>ALIVE(1) — instance live; UUID + last sighting position</li>
 *     <li>DEAD(2)  — instance dead; may respawn after a cooldown</li>
 *   </ul>
 * An ALIVE record turns DEAD on a reported death or after
 * {@link #LOST_CHECKS} consecutive missed sightings.</p>
 */
public class RareRegistrySC extends WorldSavedData {

    /**
     * Saved data is looked up by this name. Renaming it leaves existing records unread.
     */
    public static final String NAME = "SCSi14Rare";

    /** Entity-NBT key holding the entity's rare key. */
    public static final String KEY_NBT = "scRareKey";

    public static final int NONE = 0;
    public static final int ALIVE = 1;
    public static final int DEAD = 2;

    public static final String ECLIPSE = "eclipse";

    /** Consecutive missed sightings before an ALIVE record is presumed
     *  DEAD. */
    public static final int LOST_CHECKS = 10;

    /**
     * Insertion order keeps save order and all() iteration stable.
     */
    private final Map<String, Rec> recs = new LinkedHashMap<String, Rec>();

    public RareRegistrySC(String name) {
        super(name);
    }

    /** The world's registry, created on first use; null on the client
     *  or without per-world storage. */
    public static RareRegistrySC get(World w) {
        // Server side only; the client never gets a registry.
        if (w == null || w.field_72995_K || w.perWorldStorage == null) return null;
        RareRegistrySC r = (RareRegistrySC) w.perWorldStorage
                .func_75742_a(RareRegistrySC.class, NAME);
        if (r == null) {
            r = new RareRegistrySC(NAME);
            // Registering the new instance under NAME makes later calls return this same object.
            w.perWorldStorage.func_75745_a(NAME, r);
        }
        return r;
    }

    // -------------------------------------------------------------
    // rare keys
    // -------------------------------------------------------------

    public static String vaultKey(int column, int line) {
        // Example: column 3, line -2 gives "vault:3,-2". Keys are compared as plain strings.
        return "vault:" + column + "," + line;
    }

    public static String campKey(int axis, int line, int seg) {
        return "camp:" + axis + "," + line + "," + seg;
    }

    /** Stamp the rare key onto an entity. */
    public static void tag(Entity e, String key) {
        if (e != null && key != null) e.getEntityData().func_74778_a(KEY_NBT, key);
    }

    public static String keyOf(Entity e) {
        if (e == null || !e.getEntityData().func_74764_b(KEY_NBT)) return null;
        String k = e.getEntityData().func_74779_i(KEY_NBT);
        // An empty stored key counts as no key, matching read(), which drops records with an empty
        // key.
        return k.isEmpty() ? null : k;
    }

    // -------------------------------------------------------------
    // lifecycle
    // -------------------------------------------------------------

    /** Timer rule: may a record of {@code state} respawn now? NONE
     *  always may; DEAD once the cooldown since death has passed. */
    public static boolean mayRespawn(int state, long diedAt, long now,
            long cooldown) {
        // && binds tighter than ||, so this is NONE or (DEAD and elapsed); ALIVE never may.
        // Example: diedAt 1000, cooldown 600: now 1600 gives true, now 1599 gives false.
        return state == NONE || state == DEAD && now - diedAt >= cooldown;
    }

    /** The record, creating an empty NONE one for new keys. */
    public Rec rec(String key) {
        Rec r = recs.get(key);
        if (r == null) {
            r = new Rec(key);
            recs.put(key, r);
            // Every change to the records calls func_76185_a, including creation of an empty
            // record.
            func_76185_a();
        }
        return r;
    }

    /** Existing record only; null for a null or unknown key. */
    public Rec recIfAny(String key) {
        return key == null ? null : recs.get(key);
    }

    /** Every registered record. */
    public Collection<Rec> all() {
        // A live view of the map. Edits made through returned records do not call func_76185_a.
        return recs.values();
    }

    /** Mark the record ALIVE for this entity and tag the entity. */
    public void alive(String key, Entity e, long now) {
        // Creates the record if missing and overwrites any state, DEAD included.
        Rec r = rec(key);
        UUID id = e.func_110124_au();
        r.state = ALIVE;
        r.uuidMost = id.getMostSignificantBits();
        r.uuidLeast = id.getLeastSignificantBits();
        r.spawnedAt = now;
        r.seenAt = now;
        r.misses = 0;
        r.at(e);
        // The tag lets keyOf find this record from the entity later.
        tag(e, key);
        func_76185_a();
    }

    /** ALIVE -> DEAD. The respawn timer counts from {@code now}. */
    public void died(String key, long now) {
        Rec r = recs.get(key);
        // Only ALIVE moves to DEAD, so a repeated death report never shifts diedAt.
        if (r != null && r.state == ALIVE) {
            r.state = DEAD;
            r.diedAt = now;
            r.misses = 0;
            func_76185_a();
        }
    }

    /** Sighting of the ALIVE instance: refreshes the last-seen time and
     *  position. Returns false if the record is not ALIVE or belongs to
     *  another entity. */
    public boolean seen(String key, Entity e, long now) {
        Rec r = recs.get(key);
        // The stored UUID must match, so another entity carrying the same key tag does not refresh
        // the record.
        if (r != null && r.state == ALIVE && r.uuid()
                .equals(e.func_110124_au())) {
            r.seenAt = now;
            r.misses = 0;
            r.at(e);
            func_76185_a();
            return true;
        }
        return false;
    }

    /** A check found no instance — count a miss. After
     *  {@link #LOST_CHECKS} misses the record is marked DEAD and true is
     *  returned. */
    public boolean missed(String key, long now) {
        Rec r = recs.get(key);
        if (r != null && r.state == ALIVE) {
            // With LOST_CHECKS 10, misses 1 to 9 return false and the 10th marks the record DEAD
            // at now. misses is not saved, so a reload restarts the count.
            if (++r.misses < LOST_CHECKS) return false;
            died(key, now);
            return true;
        }
        return false;
    }

    // -------------------------------------------------------------
    // persistence
    // -------------------------------------------------------------

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Cleared first so that loading replaces the records rather than merging into them.
        recs.clear();
        // 10 is the NBT compound tag type.
        NBTTagList l = nbt.func_150295_c("Recs", 10);
        for (int i = 0; i < l.func_74745_c(); i++) {
            Rec r = Rec.read(l.func_150305_b(i));
            // Records with an empty key are skipped; for duplicate keys the last one wins.
            if (r != null) recs.put(r.key, r);
        }
    }

    @Override
    public void func_76187_b(NBTTagCompound nbt) {
        NBTTagList l = new NBTTagList();
        for (Rec r : recs.values()) l.func_74742_a(r.write());
        nbt.func_74782_a("Recs", l);
    }

    /** One rare:
     *  {@code {Key, State, UM, UL, Spawned, Died, Seen, At:int[4],
     *  Extra:{...}}}. */
    public static final class Rec {
        public final String key;
        public int state = NONE;
        public long uuidMost;
        public long uuidLeast;
        public long spawnedAt;
        public long diedAt;
        public long seenAt;
        public int x;
        public int y;
        public int z;
        public int dim;
        /** Consecutive missed sightings while the record reads ALIVE;
         *  reset on every sighting. Not saved. */
        public int misses;
        /** Free-form extra data saved with the record. */
        public NBTTagCompound extra = new NBTTagCompound();

        Rec(String key) {
            this.key = key;
        }

        public UUID uuid() {
            return new UUID(uuidMost, uuidLeast);
        }

        void at(Entity e) {
            x = (int) Math.floor(e.field_70165_t);
            y = (int) Math.floor(e.field_70163_u);
            z = (int) Math.floor(e.field_70161_v);
            dim = e.field_71093_bK;
        }

        NBTTagCompound write() {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74778_a("Key", key);
            // Stored as a byte, which holds NONE, ALIVE and DEAD.
            t.func_74774_a("State", (byte) state);
            t.func_74772_a("UM", uuidMost);
            t.func_74772_a("UL", uuidLeast);
            t.func_74772_a("Spawned", spawnedAt);
            t.func_74772_a("Died", diedAt);
            t.func_74772_a("Seen", seenAt);
            // Order is x, y, z, dim; read() relies on it.
            t.func_74783_a("At", new int[] {x, y, z, dim});
            t.func_74782_a("Extra", extra);
            return t;
        }

        static Rec read(NBTTagCompound t) {
            String key = t.func_74779_i("Key");
            if (key.isEmpty()) return null;
            Rec r = new Rec(key);
            // Not range-checked: any stored byte value comes back as the state.
            r.state = t.func_74771_c("State");
            r.uuidMost = t.func_74763_f("UM");
            r.uuidLeast = t.func_74763_f("UL");
            r.spawnedAt = t.func_74763_f("Spawned");
            r.diedAt = t.func_74763_f("Died");
            r.seenAt = t.func_74763_f("Seen");
            int[] at = t.func_74759_k("At");
            // A missing or short array leaves the position at 0.
            if (at.length >= 4) {
                r.x = at[0];
                r.y = at[1];
                r.z = at[2];
                r.dim = at[3];
            }
            r.extra = t.func_74775_l("Extra");
            return r;
        }
    }
}
