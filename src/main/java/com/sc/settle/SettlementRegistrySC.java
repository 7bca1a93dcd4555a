/*
 * Keeps every settlement, each player's per-settlement and cross-settlement records, and their
 * contracts in one saved-data object, and answers spatial questions about which settlement covers
 * a point. Each settlement is entered into every 512-block region cell its reach touches, so point
 * lookups read one cell's list and area lookups read the few cells a square spans. Each nested
 * record type pairs a write method that builds a compound tag with a static read that tolerates
 * missing or malformed entries. The region index is derived and never saved: load rebuilds it, and
 * any change to a settlement's position, radius or dock must be followed by reindex.
 */
package com.sc.settle;

import com.sc.settle.npc.NpcNamesSC;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

/**
 * World registry of the settlements, indexed by 512-block region cells so every lookup
 * is bounded by nearby entries rather than by the world's settlement count.
 *
 * Only available server-side; stored as a single WorldSavedData.
 */
public class SettlementRegistrySC extends WorldSavedData {

    /**
     * Key under which the single instance is stored and looked up by both get methods.
     */
    public static final String NAME = "SiliconAgeSettlements";
    /**
     * Coordinates are shifted right by this to get a region cell; the shift floors negatives, so x
     * 1000 lands in cell 1 and x -1 in cell -1, not 0.
     */
    public static final int REGION_SHIFT = 9; //512 blocks

    //slot / person states
    public static final int NEVER = 0, ALIVE = 1, DEAD = 2;

    //---- one centre ----
    public static final class Settlement {

        public int id;
        public int dim;
        public int x, y, z;             //the core
        public int floorY;              //the plaza / ground level
        public int size;                //SettlementSizeSC id
        public int radius;              //the bastion line, horizontal blocks from centre
        public long seed;
        public int nameElement;
        public int nameNumber;
        public boolean first;
        public boolean hasDock;
        public int dockX, dockY, dockZ;
        /**
         * Default pier radius; write omits DockZone when it equals 5 and read falls back to 5, so
         * the default is never stored.
         */
        public int dockZone = 5;        //the pier zone radius, in blocks
        /**
         * New settlements take the current VERSION, while loaded ones keep whatever number was
         * saved.
         */
        public int version = VERSION;
        public long madeAt;
        /**
         * Named coordinates keyed by the P_ names; read keeps only three-element arrays, and the
         * linked map keeps save order stable.
         */
        public final Map<String, int[]> points = new LinkedHashMap<String, int[]>();
        /**
         * List positions are the slot indices that slotsOf returns and the registry's slot methods
         * take, so reordering or removing entries changes which slot an index refers to.
         */
        public final List<Slot> slots = new ArrayList<Slot>();
        /**
         * Per-player records at this centre, created on demand by local.
         */
        public final Map<UUID, LocalRec> locals = new HashMap<UUID, LocalRec>();
        public NBTTagCompound extra = new NBTTagCompound();

        public SettlementSizeSC sizeKind() { return SettlementSizeSC.of(size); }

        //squared horizontal distance from centre
        public double distSq(double px, double pz) {
            // Measures from the block centre, so a point at x+0.5, z+0.5 is at distance 0.
            double dx = px - (x + 0.5), dz = pz - (z + 0.5);
            return dx * dx + dz * dz;
        }

        //inside the bastion line and not below the floor band
        public boolean contains(double px, double py, double pz) {
            // Height is bounded only below, six blocks under the floor; radius is widened to
            // double before squaring so large radii cannot overflow int. Example radius 40, core
            // (100, _, 100): point (130.5, y, 100.5) has distSq 900, within 1600, so it is inside
            // if y is at least floorY-6.
            return py >= floorY - 6 && distSq(px, pz) <= (double) radius * radius;
        }

        //inside the belt — the rim plus a 24-block margin
        public boolean inBelt(double px, double pz) {
            // Example radius 40: the belt test uses 64, so distSq up to 4096 passes.
            double r = radius + 24;
            return distSq(px, pz) <= r * r;
        }

        //inside the pier zone, within a height band around the dock
        public boolean inDockZone(double px, double py, double pz) {
            // The height band runs from three below to sixteen above dockY, inclusive, and is
            // tested before any distance math; without a dock the zone is empty.
            if (!hasDock || py < dockY - 3 || py > dockY + 16) return false;
            double dx = px - (dockX + 0.5), dz = pz - (dockZ + 0.5);
            return dx * dx + dz * dz <= (double) dockZone * dockZone;
        }

        //the protected area as a box
        public AxisAlignedBB protectedBox() {
            // Spans radius either side of the core's block centre horizontally and from six below
            // the floor up to y 256, matching contains' lower bound but as a square rather than a
            // circle.
            return AxisAlignedBB.func_72330_a(
                    x + 0.5 - radius, floorY - 6, z + 0.5 - radius,
                    x + 0.5 + radius, 256, z + 0.5 + radius);
        }

        //horizontal bounds {minX, minZ, maxX, maxZ} used for region indexing
        public int[] reach() {
            // Covers the belt (radius plus 24) and one more block; example radius 40 at x 100
            // gives minX 35 and maxX 165. The dock zone's square, grown by one, widens the bounds
            // only where it sticks out past the belt.
            int r = radius + 24 + 1;
            int[] b = {x - r, z - r, x + r, z + r};
            if (hasDock) {
                int d = dockZone + 1;
                b[0] = Math.min(b[0], dockX - d);
                b[1] = Math.min(b[1], dockZ - d);
                b[2] = Math.max(b[2], dockX + d);
                b[3] = Math.max(b[3], dockZ + d);
            }
            return b;
        }

        public String owner() { return SettlementSC.ownerName(id); }

        public int[] point(String name) { return points.get(name); }

        //a player's record at this centre, created if missing
        public LocalRec local(UUID player) {
            // Creates and stores an empty record when none exists, so using this for a read-only
            // check adds an entry that will be saved; localIfAny avoids that.
            LocalRec l = locals.get(player);
            if (l == null) { l = new LocalRec(); locals.put(player, l); }
            return l;
        }

        public LocalRec localIfAny(UUID player) {
            // Null-safe for the player id and never creates a record.
            return player == null ? null : locals.get(player);
        }

        public List<Integer> slotsOf(NpcKindSC kind) {
            List<Integer> out = new ArrayList<Integer>();
            // Returns indices into slots, not the slots themselves, by comparing the stored
            // ordinal with kind's ordinal.
            for (int i = 0; i < slots.size(); i++) if (slots.get(i).kind == kind.ordinal()) out.add(i);
            return out;
        }

        NBTTagCompound write() {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74768_a("Id", id);
            t.func_74768_a("Dim", dim);
            t.func_74783_a("Core", new int[]{x, y, z, floorY});
            t.func_74768_a("Size", size);
            t.func_74768_a("Radius", radius);
            t.func_74772_a("Seed", seed);
            t.func_74783_a("Name", new int[]{nameElement, nameNumber});
            t.func_74757_a("First", first);
            if (hasDock) {
                t.func_74783_a("Dock", new int[]{dockX, dockY, dockZ});
                // Dock and DockZone are written only when there is a dock, so read infers hasDock
                // from the Dock array being three long.
                if (dockZone != 5) t.func_74768_a("DockZone", dockZone);
            }
            t.func_74768_a("Version", version);
            t.func_74772_a("Made", madeAt);
            NBTTagCompound pts = new NBTTagCompound();
            // Each array is cloned so later edits to the settlement's point arrays cannot change
            // the written tag.
            for (Map.Entry<String, int[]> e : points.entrySet()) pts.func_74783_a(e.getKey(), e.getValue().clone());
            t.func_74782_a("Points", pts);
            NBTTagList slotList = new NBTTagList();
            for (Slot s : slots) slotList.func_74742_a(s.write());
            t.func_74782_a("Slots", slotList);
            NBTTagList localList = new NBTTagList();
            // The player id is stored as a string inside each local record's tag and parsed back
            // by uuid on read.
            for (Map.Entry<UUID, LocalRec> e : locals.entrySet()) {
                NBTTagCompound l = e.getValue().write();
                l.func_74778_a("Id", e.getKey().toString());
                localList.func_74742_a(l);
            }
            t.func_74782_a("Locals", localList);
            t.func_74782_a("Extra", extra);
            return t;
        }

        static Settlement read(NBTTagCompound t) {
            Settlement s = new Settlement();
            s.id = t.func_74762_e("Id");
            s.dim = t.func_74762_e("Dim");
            int[] c = t.func_74759_k("Core");
            // A missing or wrong-length Core array leaves all four coordinates at zero.
            if (c.length == 4) { s.x = c[0]; s.y = c[1]; s.z = c[2]; s.floorY = c[3]; }
            s.size = t.func_74762_e("Size");
            // Radius is forced to at least 1.
            s.radius = Math.max(1, t.func_74762_e("Radius"));
            s.seed = t.func_74763_f("Seed");
            int[] n = t.func_74759_k("Name");
            if (n.length == 2) { s.nameElement = n[0]; s.nameNumber = n[1]; }
            s.first = t.func_74767_n("First");
            int[] d = t.func_74759_k("Dock");
            if (d.length == 3) { s.hasDock = true; s.dockX = d[0]; s.dockY = d[1]; s.dockZ = d[2]; }
            // A stored zone is clamped to 1..64; without the key the default 5 applies.
            s.dockZone = t.func_74764_b("DockZone")
                    ? Math.max(1, Math.min(64, t.func_74762_e("DockZone"))) : 5;
            s.version = t.func_74762_e("Version");
            s.madeAt = t.func_74763_f("Made");
            NBTTagCompound pts = t.func_74775_l("Points");
            for (Object k : pts.func_150296_c()) {
                int[] p = pts.func_74759_k((String) k);
                // Entries that are not three-element arrays are dropped.
                if (p.length == 3) s.points.put((String) k, p);
            }
            NBTTagList slotList = t.func_150295_c("Slots", 10);
            for (int i = 0; i < slotList.func_74745_c(); i++) s.slots.add(Slot.read(slotList.func_150305_b(i)));
            NBTTagList localList = t.func_150295_c("Locals", 10);
            for (int i = 0; i < localList.func_74745_c(); i++) {
                NBTTagCompound l = localList.func_150305_b(i);
                UUID id = uuid(l.func_74779_i("Id"));
                // Local records whose id string does not parse are dropped rather than failing the
                // load.
                if (id != null) s.locals.put(id, LocalRec.read(l));
            }
            s.extra = t.func_74775_l("Extra");
            return s;
        }
    }

    //---- one slot ----
    public static final class Slot {

        public int kind;                //NpcKindSC ordinal
        public int nameElement;
        public int nameNumber;
        public int postX, postY, postZ;
        public int homeX, homeY, homeZ;
        /**
         * One of NEVER, ALIVE or DEAD; read clamps any stored byte into that range.
         */
        public int state = NEVER;
        /**
         * Both halves zero means no entity id: uuid then returns null, and slotDied and slotNever
         * write zeros here.
         */
        public long uuidMost, uuidLeast;
        public long diedAt;
        public long seenAt;

        public NpcKindSC kindOf() { return NpcKindSC.of(kind); }

        public UUID uuid() {
            return uuidMost == 0 && uuidLeast == 0 ? null : new UUID(uuidMost, uuidLeast);
        }

        public int nameCode() { return NpcNamesSC.code(nameElement, nameNumber); }

        NBTTagCompound write() {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74768_a("Kind", kind);
            t.func_74783_a("Name", new int[]{nameElement, nameNumber});
            t.func_74783_a("Post", new int[]{postX, postY, postZ});
            t.func_74783_a("Home", new int[]{homeX, homeY, homeZ});
            t.func_74774_a("State", (byte) state);
            t.func_74772_a("UM", uuidMost);
            t.func_74772_a("UL", uuidLeast);
            t.func_74772_a("Died", diedAt);
            t.func_74772_a("Seen", seenAt);
            return t;
        }

        static Slot read(NBTTagCompound t) {
            Slot s = new Slot();
            s.kind = t.func_74762_e("Kind");
            int[] n = t.func_74759_k("Name");
            if (n.length == 2) { s.nameElement = n[0]; s.nameNumber = n[1]; }
            int[] p = t.func_74759_k("Post");
            if (p.length == 3) { s.postX = p[0]; s.postY = p[1]; s.postZ = p[2]; }
            int[] h = t.func_74759_k("Home");
            if (h.length == 3) { s.homeX = h[0]; s.homeY = h[1]; s.homeZ = h[2]; }
            // Clamps corrupt state bytes into 0..2, e.g. 7 becomes DEAD and -1 becomes NEVER.
            s.state = Math.max(0, Math.min(DEAD, t.func_74771_c("State")));
            s.uuidMost = t.func_74763_f("UM");
            s.uuidLeast = t.func_74763_f("UL");
            s.diedAt = t.func_74763_f("Died");
            s.seenAt = t.func_74763_f("Seen");
            return s;
        }
    }

    //---- per-player personal state at one centre ----
    public static final class LocalRec {

        public long enemyUntil;         //world day the enemy marking lifts
        /**
         * Starts at -1 so the first rollDay for any real day resets the counters.
         */
        public long day = -1;           //the day the daily counters belong to
        public NBTTagCompound counts = new NBTTagCompound(); //deal id -> trades today
        public NBTTagCompound extra = new NBTTagCompound();

        //bring the daily counters forward; true if they rolled
        public boolean rollDay(long today) {
            // Example day 5, today 6: day becomes 6, counts is replaced by an empty tag and true
            // is returned; a second call with 6 returns false and keeps the counts.
            if (today == day) return false;
            day = today;
            // A new tag is assigned rather than clearing the old one, so a reference taken earlier
            // still holds the previous day's counts.
            counts = new NBTTagCompound();
            return true;
        }

        /**
         * Strictly greater: at now equal to enemyUntil the marking has already lifted.
         */
        public boolean enemy(long now) { return enemyUntil > now; }

        public int count(String deal) { return counts.func_74762_e(deal); }

        public void addCount(String deal, int n) {
            // Reads the current count for the deal and writes back the sum, so repeated calls
            // accumulate within the day.
            counts.func_74768_a(deal, counts.func_74762_e(deal) + n);
        }

        NBTTagCompound write() {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74772_a("Enemy", enemyUntil);
            t.func_74772_a("Day", day);
            t.func_74782_a("Counts", counts);
            t.func_74782_a("Extra", extra);
            return t;
        }

        static LocalRec read(NBTTagCompound t) {
            LocalRec l = new LocalRec();
            l.enemyUntil = t.func_74763_f("Enemy");
            // A missing Day key restores -1, so the next rollDay resets the counters.
            l.day = t.func_74764_b("Day") ? t.func_74763_f("Day") : -1;
            l.counts = t.func_74775_l("Counts");
            l.extra = t.func_74775_l("Extra");
            return l;
        }
    }

    //---- per-player personal state across centres ----
    public static final class PlayerRec {

        public int reputation;
        public long day = -1;           //the day the daily counters belong to
        public int repTrades, repKills, chips, contractsTaken;
        public long week = -1;
        public int crumbs;
        public boolean firstPass;
        public long penanceDay = -1;
        public final Set<Integer> knownDocks = new LinkedHashSet<Integer>();
        public NBTTagCompound globalCounts = new NBTTagCompound(); //deal id -> {p: period, n: count}
        public final List<ContractRec> contracts = new ArrayList<ContractRec>();
        public boolean hasDeath;
        public int deathDim, deathX, deathY, deathZ;
        public long deathAt;
        public NBTTagCompound extra = new NBTTagCompound();

        //bring the daily counters forward; true if they rolled
        public boolean rollDay(long today) {
            // Resets only the four daily counters; reputation, crumbs and contracts are untouched.
            if (today == day) return false;
            day = today;
            contractsTaken = 0;
            chips = 0;
            repKills = 0;
            repTrades = 0;
            return true;
        }

        public boolean rollWeek(long thisWeek) {
            // Same pattern for the weekly crumbs counter, with week starting at -1.
            if (thisWeek == week) return false;
            week = thisWeek;
            crumbs = 0;
            return true;
        }

        public int globalCount(String deal, long period) {
            NBTTagCompound c = globalCounts.func_74775_l(deal);
            // A count stored for another period is treated as zero, so counts lapse without any
            // sweep. Example stored {p:3, n:5}: period 3 gives 5, period 4 gives 0.
            return c.func_74763_f("p") == period ? c.func_74762_e("n") : 0;
        }

        public void addGlobalCount(String deal, long period, int n) {
            // Always rewrites the whole entry with the given period; continuing the example,
            // adding 2 for period 4 leaves {p:4, n:2}, discarding the old 5.
            NBTTagCompound c = new NBTTagCompound();
            c.func_74772_a("p", period);
            c.func_74768_a("n", globalCount(deal, period) + n);
            globalCounts.func_74782_a(deal, c);
        }

        /**
         * Only clears the flag; the coordinates stay, but write skips them while the flag is
         * false.
         */
        public void clearDeath() { hasDeath = false; }

        public List<ContractRec> open() {
            List<ContractRec> out = new ArrayList<ContractRec>();
            // Returns a fresh list, so removing from it does not touch contracts.
            for (ContractRec c : contracts) if (!c.done) out.add(c);
            return out;
        }

        //finished contracts are kept briefly for record, then pruned so the list stays small
        public void pruneContracts(long today, int keepDays) {
            Iterator<ContractRec> it = contracts.iterator();
            while (it.hasNext()) {
                ContractRec c = it.next();
                // Open contracts are never removed; done ones go once more than keepDays have
                // passed since takenDay. Example keepDays 7, takenDay 3: kept on day 10, removed
                // on day 11.
                if (c.done && today - c.takenDay > keepDays) it.remove();
            }
        }

        NBTTagCompound write() {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74768_a("Rep", reputation);
            t.func_74772_a("Day", day);
            // The daily counters are packed in this fixed order, and read unpacks the same order
            // only when the array has exactly four elements.
            t.func_74783_a("Daily", new int[]{repTrades, repKills, chips, contractsTaken});
            t.func_74772_a("Week", week);
            t.func_74768_a("Crumbs", crumbs);
            t.func_74757_a("Pass", firstPass);
            t.func_74772_a("Penance", penanceDay);
            int[] docks = new int[knownDocks.size()];
            int i = 0;
            // The set's insertion order becomes the array order.
            for (Integer d : knownDocks) docks[i++] = d.intValue();
            t.func_74783_a("Docks", docks);
            t.func_74782_a("Global", globalCounts);
            NBTTagList contractList = new NBTTagList();
            for (ContractRec c : contracts) contractList.func_74742_a(c.write());
            t.func_74782_a("Contracts", contractList);
            if (hasDeath) {
                t.func_74783_a("Death", new int[]{deathDim, deathX, deathY, deathZ});
                t.func_74772_a("DeathAt", deathAt);
            }
            t.func_74782_a("Extra", extra);
            return t;
        }

        static PlayerRec read(NBTTagCompound t) {
            PlayerRec p = new PlayerRec();
            p.reputation = t.func_74762_e("Rep");
            // Day, Week and Penance fall back to -1 when absent, matching their initial values, so
            // the next roll treats them as stale.
            p.day = t.func_74764_b("Day") ? t.func_74763_f("Day") : -1;
            int[] d = t.func_74759_k("Daily");
            if (d.length == 4) {
                p.repTrades = d[0];
                p.repKills = d[1];
                p.chips = d[2];
                p.contractsTaken = d[3];
            }
            p.week = t.func_74764_b("Week") ? t.func_74763_f("Week") : -1;
            p.crumbs = t.func_74762_e("Crumbs");
            p.firstPass = t.func_74767_n("Pass");
            p.penanceDay = t.func_74764_b("Penance") ? t.func_74763_f("Penance") : -1;
            // Duplicate ids in the stored array collapse in the set.
            for (int id : t.func_74759_k("Docks")) p.knownDocks.add(id);
            p.globalCounts = t.func_74775_l("Global");
            NBTTagList contractList = t.func_150295_c("Contracts", 10);
            for (int i = 0; i < contractList.func_74745_c(); i++) p.contracts.add(ContractRec.read(contractList.func_150305_b(i)));
            int[] dm = t.func_74759_k("Death");
            // Death info returns only when the array has exactly four elements, which also sets
            // hasDeath again.
            if (dm.length == 4) {
                p.hasDeath = true;
                p.deathDim = dm[0];
                p.deathX = dm[1];
                p.deathY = dm[2];
                p.deathZ = dm[3];
                p.deathAt = t.func_74763_f("DeathAt");
            }
            p.extra = t.func_74775_l("Extra");
            return p;
        }
    }

    //---- one contract ----
    public static final class ContractRec {

        public String key = "";
        public int target;
        public int progress;
        public int settlement = -1;     //settlement id, or -1
        public long takenDay;
        public boolean done;

        NBTTagCompound write() {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74778_a("Key", key);
            t.func_74783_a("P", new int[]{target, progress, settlement});
            t.func_74772_a("Day", takenDay);
            t.func_74757_a("Done", done);
            return t;
        }

        static ContractRec read(NBTTagCompound t) {
            ContractRec c = new ContractRec();
            c.key = t.func_74779_i("Key");
            int[] p = t.func_74759_k("P");
            // A missing or malformed P array leaves target and progress at zero and settlement at
            // -1.
            if (p.length == 3) { c.target = p[0]; c.progress = p[1]; c.settlement = p[2]; }
            c.takenDay = t.func_74763_f("Day");
            c.done = t.func_74767_n("Done");
            return c;
        }
    }

    /**
     * Declared after the nested classes but a compile-time constant, so Settlement's field
     * initialiser sees 2.
     */
    public static final int VERSION = 2;

    //point names
    public static final String P_PLAZA = "plaza", P_SQUARE = "square", P_CLONE = "clone",
            P_PAD = "pad", P_GATE = "gate", P_TOWER = "tower";

    /**
     * Insertion-ordered, so saving, all, first, embassies and nearestDocks see settlements in add
     * or load order, and first returns the earliest match.
     */
    private final Map<Integer, Settlement> byId = new LinkedHashMap<Integer, Settlement>();
    /**
     * Maps a dim-and-cell key to every settlement whose reach touches that cell; one settlement
     * sits in several lists, and lists emptied by reindex stay in the map.
     */
    private final Map<Long, List<Settlement>> regions = new HashMap<Long, List<Settlement>>();
    private final Map<UUID, PlayerRec> players = new HashMap<UUID, PlayerRec>();
    /**
     * Next id for add; ids start at 1, and load drops settlements with id 0 or below.
     */
    private int nextId = 1;

    //who anchored the first centre, and whether it was paid
    public String anchorBy = "";
    public boolean anchorPaid;

    //reserved
    public NBTTagCompound extra = new NBTTagCompound();

    public SettlementRegistrySC(String name) { super(name); }

    //---- lookup ----

    public static SettlementRegistrySC get(World world) {
        // Returns null for a null world, when the world's first tested boolean field is true, or
        // when it has no storage object; otherwise it loads the instance under NAME, creating and
        // registering an empty one if none exists, so later calls get the same object.
        if (world == null || world.field_72995_K || world.field_72988_C == null) return null;
        SettlementRegistrySC reg = (SettlementRegistrySC) world.field_72988_C.func_75742_a(SettlementRegistrySC.class, NAME);
        if (reg == null) {
            reg = new SettlementRegistrySC(NAME);
            world.field_72988_C.func_75745_a(NAME, reg);
        }
        return reg;
    }

    public static SettlementRegistrySC get() {
        // Resolves through the first world in the server's world array and returns null with no
        // server, no worlds or a null first entry. Settlements of every dim live in this one
        // registry, told apart by their dim field.
        MinecraftServer srv = MinecraftServer.func_71276_C();
        return srv == null || srv.field_71305_c == null || srv.field_71305_c.length == 0
                || srv.field_71305_c[0] == null ? null : get(srv.field_71305_c[0]);
    }

    //---- writes ----

    public Settlement add(Settlement s) {
        // Overwrites any id already on s, so a settlement that must keep its id goes through
        // restore instead.
        s.id = nextId++;
        byId.put(s.id, s);
        index(s);
        func_76185_a();
        return s;
    }

    //keep an id claimed by another store from ever being handed out here
    public void reserveIds(int used) {
        // Example nextId 5: reserving 9 sets it to 10, while reserving 3 changes nothing.
        if (used >= nextId) { nextId = used + 1; func_76185_a(); }
    }

    //re-add a centre keeping its id
    public Settlement restore(Settlement s) {
        // Keeps s.id and moves nextId past it so add cannot reuse it; restoring id 12 while nextId
        // is 5 makes nextId 13.
        byId.put(s.id, s);
        index(s);
        nextId = Math.max(nextId, s.id + 1);
        func_76185_a();
        return s;
    }

    //re-index a settlement after its reach changed
    public void reindex(Settlement s) {
        // Removes this object from every cell list, scanning all cells because the old reach is no
        // longer known, then indexes the current reach.
        for (List<Settlement> l : regions.values()) l.remove(s);
        index(s);
        func_76185_a();
    }

    private void index(Settlement s) {
        // Covers every cell between the reach corners; a reach of x 435..565 and z 35..165 gives
        // cells rx 0..1 and rz 0, so two lists.
        int[] r = s.reach();
        for (int rx = r[0] >> REGION_SHIFT; rx <= r[2] >> REGION_SHIFT; rx++) {
            for (int rz = r[1] >> REGION_SHIFT; rz <= r[3] >> REGION_SHIFT; rz++) {
                Long k = key(s.dim, rx, rz);
                List<Settlement> l = regions.get(k);
                if (l == null) {
                    l = new ArrayList<Settlement>(2);
                    regions.put(k, l);
                }
                // The contains check keeps a settlement from being listed twice in a cell when
                // index runs again without a prior removal.
                if (!l.contains(s)) l.add(s);
            }
        }
    }

    static Long key(int dim, int rx, int rz) {
        // Packs dim into the top 16 bits, rx into the next 24 and rz into the low 24; the fields
        // do not overlap, so XOR acts as OR. Negative values are masked, e.g. rx -1 becomes
        // 0xFFFFFF.
        return ((long) (dim & 0xFFFF) << 48) ^ ((long) (rx & 0xFFFFFF) << 24) ^ (rz & 0xFFFFFF);
    }

    //---- reads ----

    public Settlement byId(int id) { return byId.get(id); }

    /**
     * A read-only view backed by byId, so it reflects later adds.
     */
    public Collection<Settlement> all() { return Collections.unmodifiableCollection(byId.values()); }

    public int count() { return byId.size(); }

    //the settlement whose core sits at this block, or null
    public Settlement atCentre(int dim, int x, int z) {
        // Matches x and z only; the core's y is ignored.
        for (Settlement s : candidates(dim, x, z)) if (s.x == x && s.z == z) return s;
        return null;
    }

    //settlements whose reach could touch this block
    public List<Settlement> candidates(int dim, int x, int z) {
        // One cell suffices for a single point because index lists a settlement in every cell its
        // reach touches. The returned list is the index's own list, so callers must not change it
        // or hold it across writes.
        List<Settlement> l = regions.get(key(dim, x >> REGION_SHIFT, z >> REGION_SHIFT));
        return l == null ? java.util.Collections.<Settlement>emptyList() : l;
    }

    //settlement protecting this point (inside the bastion line, above the floor band)
    public Settlement protecting(int dim, double x, double y, double z) {
        // Returns the first protecting settlement in cell-list order when several overlap;
        // flooring maps negative fractions to the containing block.
        for (Settlement s : candidates(dim, (int) Math.floor(x), (int) Math.floor(z)))
            if (s.contains(x, y, z)) return s;
        return null;
    }

    //inside a settlement's belt footprint at any height
    public Settlement inBelt(int dim, double x, double z) {
        // The single cell is enough here because reach already covers radius plus 24.
        for (Settlement s : candidates(dim, (int) Math.floor(x), (int) Math.floor(z)))
            if (s.inBelt(x, z)) return s;
        return null;
    }

    //within margin blocks of a settlement's bastion line
    public Settlement within(int dim, double x, double z, int margin) {
        // Widens the cell scan by the margin; a negative margin is clamped to 0 for the scan but
        // still shrinks the radius in the test. Example radius 40, margin 10: a match within 50
        // blocks of the core's centre.
        for (Settlement s : near(dim, (int) Math.floor(x), (int) Math.floor(z), Math.max(0, margin))) {
            double r = s.radius + margin;
            if (s.distSq(x, z) <= r * r) return s;
        }
        return null;
    }

    //a settlement whose pier zone contains this point, or null
    public Settlement dockZoneAt(int dim, double x, double y, double z) {
        // The point's own cell is enough because reach includes the dock zone's square.
        for (Settlement s : candidates(dim, (int) Math.floor(x), (int) Math.floor(z)))
            if (s.inDockZone(x, y, z)) return s;
        return null;
    }

    //a settlement whose pier is within this many blocks, or null
    public Settlement dockNear(int dim, int x, int z, int radius) {
        // The radius is squared as a long so large radii cannot overflow int; distance is taken
        // from the dock block itself, not its centre.
        long r2 = (long) radius * radius;
        for (Settlement s : near(dim, x, z, radius)) {
            if (!s.hasDock) continue;
            long dx = s.dockX - x, dz = s.dockZ - z;
            if (dx * dx + dz * dz <= r2) return s;
        }
        return null;
    }

    /**
     * Scans every cell of the square x plus or minus reach, z plus or minus reach, adding a
     * settlement seen in several cells only once via a list scan, and returns a new list. Example
     * x 500, reach 20: rx 0 and 1.
     */
    public List<Settlement> near(int dim, int x, int z, int reach) {
        List<Settlement> out = new ArrayList<Settlement>();
        for (int rx = (x - reach) >> REGION_SHIFT; rx <= (x + reach) >> REGION_SHIFT; rx++)
            for (int rz = (z - reach) >> REGION_SHIFT; rz <= (z + reach) >> REGION_SHIFT; rz++) {
                List<Settlement> l = regions.get(key(dim, rx, rz));
                if (l == null) continue;
                for (Settlement s : l) if (!out.contains(s)) out.add(s);
            }
        return out;
    }

    //a settlement whose protected box overlaps an AABB, or null
    public Settlement overlapping(int dim, AxisAlignedBB box) {
        // reach is half the box's larger horizontal side, rounded up, plus one; a box 10 wide and
        // 4 deep gives 6, and the scan adds CITY.radiusMax on top.
        int reach = (int) Math.ceil(Math.max(box.field_72336_d - box.field_72340_a, box.field_72334_f - box.field_72339_c) / 2.0) + 1;
        int cx = (int) Math.floor((box.field_72340_a + box.field_72336_d) / 2.0);
        int cz = (int) Math.floor((box.field_72339_c + box.field_72334_f) / 2.0);
        for (Settlement s : near(dim, cx, cz, reach + SettlementSizeSC.CITY.radiusMax)) {
            // The first settlement whose protected box intersects wins, in near's order.
            if (s.protectedBox().func_72326_a(box)) return s;
        }
        return null;
    }

    //the n settlements with docks nearest an XZ, skipping one id
    public List<Settlement> nearestDocks(int dim, double x, double z, int n, int skipId) {
        List<Settlement> l = new ArrayList<Settlement>();
        // Scans byId rather than the region index, so cost grows with the settlement count;
        // ordering is by distance to each core, not to its dock.
        for (Settlement s : byId.values()) if (s.dim == dim && s.hasDock && s.id != skipId) l.add(s);
        Collections.sort(l, new Comparator<Settlement>() {
            public int compare(Settlement a, Settlement b) {
                return Double.compare(a.distSq(x, z), b.distSq(x, z));
            }
        });
        // Trimming returns a copy rather than a view of the sorted list; a negative n makes
        // subList throw.
        return l.size() > n ? new ArrayList<Settlement>(l.subList(0, n)) : l;
    }

    //the settlements that count as embassies
    public List<Settlement> embassies() {
        List<Settlement> out = new ArrayList<Settlement>();
        // Membership is decided by SettlementSC.isEmbassy for each settlement, in byId order.
        for (Settlement s : byId.values()) if (SettlementSC.isEmbassy(s)) out.add(s);
        return out;
    }

    //the first settlement on a dim, or null
    public Settlement first(int dim) {
        for (Settlement s : byId.values()) if (s.dim == dim && s.first) return s;
        return null;
    }

    //---- slot state ----

    public void slotDied(int id, int slot, long now) {
        // Unknown ids and out-of-range slot indices return without effect.
        Slot sl = slot(id, slot);
        if (sl == null) return;
        sl.state = DEAD;
        sl.diedAt = now;
        // Zeroing both halves makes uuid return null; seenAt is kept.
        sl.uuidLeast = sl.uuidMost = 0;
        func_76185_a();
    }

    public void slotNever(int id, int slot) {
        Slot sl = slot(id, slot);
        if (sl == null) return;
        sl.state = NEVER;
        sl.uuidMost = sl.uuidLeast = 0;
        // Resets the death time too, unlike slotDied; seenAt is left as it was.
        sl.diedAt = 0;
        func_76185_a();
    }

    public void slotAlive(int id, int slot, UUID uuid, long now) {
        Slot sl = slot(id, slot);
        if (sl == null) return;
        sl.state = ALIVE;
        // uuid must not be null; a diedAt from an earlier death is left in place.
        sl.uuidMost = uuid.getMostSignificantBits();
        sl.uuidLeast = uuid.getLeastSignificantBits();
        sl.seenAt = now;
        func_76185_a();
    }

    public Slot slot(int id, int slot) {
        Settlement s = byId(id);
        // Null for an unknown id or an index outside 0..size-1.
        return s == null || slot < 0 || slot >= s.slots.size() ? null : s.slots.get(slot);
    }

    //---- players ----

    public PlayerRec player(UUID id) {
        // Creates and stores a record for an unknown id, so playerIfAny is the lookup that adds
        // nothing.
        PlayerRec p = players.get(id);
        if (p == null) {
            p = new PlayerRec();
            players.put(id, p);
            func_76185_a();
        }
        return p;
    }

    public PlayerRec playerIfAny(UUID id) {
        return id == null ? null : players.get(id);
    }

    //---- storage ----

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Clears all three maps first so a load replaces rather than merges, including the derived
        // region index.
        byId.clear();
        regions.clear();
        players.clear();
        // nextId starts at least at 1 and is raised below past every loaded id, so a stale NextId
        // cannot lead add to reuse one.
        nextId = Math.max(1, nbt.func_74762_e("NextId"));
        anchorBy = nbt.func_74779_i("AnchorBy");
        anchorPaid = nbt.func_74767_n("AnchorPaid");
        extra = nbt.func_74775_l("Extra");
        NBTTagList settlements = nbt.func_150295_c("Settlements", 10);
        for (int i = 0; i < settlements.func_74745_c(); i++) {
            Settlement s = Settlement.read(settlements.func_150305_b(i));
            // Settlements with id 0 or below are skipped entirely and never indexed.
            if (s.id > 0) {
                byId.put(s.id, s);
                index(s);
                nextId = Math.max(nextId, s.id + 1);
            }
        }
        NBTTagList playerList = nbt.func_150295_c("Players", 10);
        for (int i = 0; i < playerList.func_74745_c(); i++) {
            NBTTagCompound t = playerList.func_150305_b(i);
            UUID id = uuid(t.func_74779_i("Id"));
            // Player entries with an unparseable id are dropped.
            if (id != null) players.put(id, PlayerRec.read(t));
        }
    }

    @Override
    public void func_76187_b(NBTTagCompound nbt) {
        // The region index is not written; load rebuilds it from the settlements.
        nbt.func_74768_a("NextId", nextId);
        // A null anchorBy is saved as an empty string.
        nbt.func_74778_a("AnchorBy", anchorBy == null ? "" : anchorBy);
        nbt.func_74757_a("AnchorPaid", anchorPaid);
        nbt.func_74782_a("Extra", extra);
        NBTTagList settlements = new NBTTagList();
        for (Settlement s : byId.values()) settlements.func_74742_a(s.write());
        nbt.func_74782_a("Settlements", settlements);
        NBTTagList playerList = new NBTTagList();
        for (Map.Entry<UUID, PlayerRec> e : players.entrySet()) {
            NBTTagCompound t = e.getValue().write();
            t.func_74778_a("Id", e.getKey().toString());
            playerList.func_74742_a(t);
        }
        nbt.func_74782_a("Players", playerList);
    }

    public static UUID uuid(String s) {
        // Null, empty or malformed strings all give null instead of throwing, which the read paths
        // rely on to skip bad entries.
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }
}
