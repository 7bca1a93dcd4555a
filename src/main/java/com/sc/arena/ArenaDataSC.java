package com.sc.arena;

import com.sc.dim.SubstrateSC;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

/**
 * Saved state of the arenas, keyed by region. Arena positions themselves are derived on demand.
 */
public class ArenaDataSC extends WorldSavedData {

    public static final String NAME = "SCSi14ArenaRec";

    public static final int EMPTY = 0, READY = 1, FIGHT = 2, KEYED = 3;

    /** @param name serializer-facing name. */
    public ArenaDataSC(String name) {
        super(name);
    }

    public ArenaDataSC() {
        this(NAME);
    }

    private final Map<Long, Arena> arenas = new HashMap<Long, Arena>();

    /** @return the substrate arena store, or null on the client and outside the substrate dimension. */
    public static ArenaDataSC get(World world) {
        // Records exist only server-side and only in the substrate dimension.
        if (world == null || world.field_72995_K || !SubstrateSC.is(world)) {
            return null;
        }
        ArenaDataSC data = (ArenaDataSC) world.perWorldStorage.func_75742_a(ArenaDataSC.class, NAME);
        // When nothing is saved under NAME yet, a fresh store is registered so later lookups and
        // saves reuse it.
        if (data == null) {
            data = new ArenaDataSC();
            world.perWorldStorage.func_75745_a(NAME, data);
        }
        return data;
    }

    /** @return the record of region {@code ri,rj}, or null if none is recorded. */
    public Arena arena(int ri, int rj) {
        return this.arenas.get(Long.valueOf(ArenaLayoutSC.key(ri, rj)));
    }

    /** @return the record of the arena crossing {@code i,j}, or null. */
    public Arena arenaAt(int i, int j) {
        Arena a = arena(ArenaLayoutSC.regionOf(i), ArenaLayoutSC.regionOf(j));
        // A region holds one record, so another intersection in the same region gets null rather
        // than that region's arena.
        return a != null && a.i == i && a.j == j ? a : null;
    }

    /** Records an arena on first placement and returns its record. */
    public Arena make(int i, int j, int floorY, boolean built) {
        int ri = ArenaLayoutSC.regionOf(i), rj = ArenaLayoutSC.regionOf(j);
        // An existing record is returned unchanged; floorY and built only apply on first
        // placement.
        Arena a = arena(ri, rj);
        if (a == null) {
            a = new Arena();
            a.ri = ri;
            a.rj = rj;
            a.i = i;
            a.j = j;
            a.x = ArenaLayoutSC.centre(i);
            a.z = ArenaLayoutSC.centre(j);
            a.floorY = floorY;
            a.state = built ? READY : EMPTY;
            this.arenas.put(Long.valueOf(ArenaLayoutSC.key(ri, rj)), a);
            // Marks the store dirty so the new record is saved.
            func_76185_a();
        }
        return a;
    }

    /** @return every recorded arena. */
    public Collection<Arena> all() {
        return this.arenas.values();
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        // Cleared first so a reload replaces the map rather than merging into it.
        this.arenas.clear();
        // Type 10 is a list of compound tags.
        NBTTagList list = nbt.func_150295_c("Arenas", 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            Arena a = Arena.read(list.func_150305_b(i));
            // The key is rebuilt from the saved region; if two entries share a region, the later
            // one wins.
            this.arenas.put(Long.valueOf(ArenaLayoutSC.key(a.ri, a.rj)), a);
        }
    }

    @Override
    public void func_76187_b(NBTTagCompound nbt) {
        NBTTagList list = new NBTTagList();
        for (Arena a : this.arenas.values()) {
            list.func_74742_a(a.write());
        }
        nbt.func_74782_a("Arenas", list);
    }

    /** Saved state of one arena. */
    public static final class Arena {

        /** Region coordinates, the store key. */
        public int ri, rj;

        /** The derived grid intersection, origin, floor. */
        public int i, j, x, z, floorY;

        /**
         * Default only; make() and read() always set the state explicitly.
         */
        public int state = READY;

        /** Whether the key has been inserted. */
        public boolean keyIn;

        /** Nonzero while a fight is running. */
        public long fightId;

        /** UUID of the arena's boss, as a string. */
        public String bossUuid = "";
        public long fightStartedAt;
        public long lastPlayerAt;

        /** The largest player count seen in this fight. */
        public int maxPlayers;

        /** Cracked floor blocks, saved with the arena. */
        private final List<int[]> cracks = new ArrayList<int[]>();

        /** Free-form extra state. */
        public NBTTagCompound extra = new NBTTagCompound();

        public void addCrack(int x, int y, int z) {
            this.cracks.add(new int[] { x, y, z });
        }

        public List<int[]> cracks() {
            // A copy of the list, but the int[] entries are the same arrays as the record's.
            return new ArrayList<int[]>(this.cracks);
        }

        /**
         * The record is emptied here without marking the store dirty.
         */
        public List<int[]> takeCracks() {
            List<int[]> out = new ArrayList<int[]>(this.cracks);
            this.cracks.clear();
            return out;
        }

        NBTTagCompound write() {
            NBTTagCompound n = new NBTTagCompound();
            n.func_74783_a("Pos",
                    new int[] { this.ri, this.rj, this.i, this.j, this.x, this.z, this.floorY });
            n.func_74774_a("State", (byte) this.state);
            n.func_74757_a("Key", this.keyIn);
            n.func_74772_a("Fight", this.fightId);
            // A null UUID is written as "" so the tag is always present.
            n.func_74778_a("Boss", this.bossUuid == null ? "" : this.bossUuid);
            n.func_74772_a("Start", this.fightStartedAt);
            n.func_74772_a("Seen", this.lastPlayerAt);
            n.func_74768_a("Players", this.maxPlayers);
            // Cracks are flattened into x,y,z triples, e.g. two cracks become six ints.
            int[] plain = new int[this.cracks.size() * 3];
            for (int i = 0; i < this.cracks.size(); i++) {
                System.arraycopy(this.cracks.get(i), 0, plain, i * 3, 3);
            }
            n.func_74783_a("Cracks", plain);
            n.func_74782_a("Extra", this.extra);
            return n;
        }

        static Arena read(NBTTagCompound n) {
            Arena a = new Arena();
            int[] pos = n.func_74759_k("Pos");
            // A Pos of any other length leaves every position field at 0.
            if (pos.length == 7) {
                a.ri = pos[0];
                a.rj = pos[1];
                a.i = pos[2];
                a.j = pos[3];
                a.x = pos[4];
                a.z = pos[5];
                a.floorY = pos[6];
            }
            a.state = n.func_74771_c("State");
            a.keyIn = n.func_74767_n("Key");
            a.fightId = n.func_74763_f("Fight");
            a.bossUuid = n.func_74779_i("Boss");
            a.fightStartedAt = n.func_74763_f("Start");
            a.lastPlayerAt = n.func_74763_f("Seen");
            a.maxPlayers = n.func_74762_e("Players");
            int[] cracks = n.func_74759_k("Cracks");
            // A trailing incomplete triple is dropped.
            for (int i = 0; i + 2 < cracks.length; i += 3) {
                a.cracks.add(new int[] { cracks[i], cracks[i + 1], cracks[i + 2] });
            }
            a.extra = n.func_74775_l("Extra");
            return a;
        }
    }
}
