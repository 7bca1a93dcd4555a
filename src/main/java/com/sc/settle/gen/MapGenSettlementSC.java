package com.sc.settle.gen;

import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.npc.NpcNamesSC;

import cpw.mods.fml.common.FMLLog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.chunk.storage.AnvilChunkLoader;
import net.minecraft.world.chunk.storage.IChunkLoader;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

/**
 * Settlement structure generation (Si-14 Substrate). Where a settlement stands is decided by
 * SettlementLayoutSC; this class turns that decision for a chunk into a structure start with its
 * pieces. Every settlement has a record in the registry: it is created the first time the site is
 * reached, and renewed in place when the site is reached again on ground that was not yet explored.
 * The structure start's id is the record id.
 */
public class MapGenSettlementSC extends MapGenStructure {

    public static final String START_NAME = "SCSi14Settlement";
    public static final String PIECE_PREFIX = "SCSi14Set";

    @Override
    public String func_143025_a() {
        return START_NAME;
    }

    @Override
    protected boolean func_75047_a(int cx, int cz) {
        // Only chunks for which the layout names a site ever get a start, and never while
        // settlements are switched off.
        return field_75039_c != null && SettlementSC.generates()
                && SettlementLayoutSC.siteAtChunk(field_75039_c.func_72905_C(), cx, cz) != null;
    }

    @Override
    protected StructureStart func_75049_b(int cx, int cz) {
        final long seed = field_75039_c.func_72905_C();
        final SettlementLayoutSC.Site site = SettlementLayoutSC.siteAtChunk(seed, cx, cz);
        // Id -1 and no pieces make this start invalid, so nothing is built for this chunk.
        if (site == null) return new StructureSettlementStartSC(cx, cz);
        final SettlementLayoutSC.Plan p = SettlementLayoutSC.plan(seed, site);
        final SettlementRegistrySC reg = SettlementRegistrySC.get(field_75039_c);
        if (reg == null) return new StructureSettlementStartSC(cx, cz);
        final int dim = field_75039_c.field_73011_w.field_76574_g;
        final long now = field_75039_c.func_82737_E();
        SettlementRegistrySC.Settlement rec = reg.atCentre(dim, p.coreX, p.coreZ);
        // This is checked before any record is made, because a record with explored ground means a
        // renewal, while no record on explored ground means no settlement at all.
        final boolean explored = explored(p);
        if (rec == null && explored) {
            // ground that already exists but has no record: no settlement is placed here
            FMLLog.info("[Silicon Age] Si-14 Substrate: no settlement at %d %d - its ground was explored before (world of 0.2.1 or older)",
                    Integer.valueOf(p.coreX), Integer.valueOf(p.coreZ));
            return new StructureSettlementStartSC(cx, cz);
        }
        if (rec == null) {
            // keep new registry ids above every id already carried by a registered start
            reg.reserveIds(maxStartId());
            rec = reg.add(record(p, dim, now)); // first reach: the record is created from the plan
        } else if (!explored) {
            // a record exists but none of its ground does: bring the record to the current plan
            renew(rec, p, now);
            // The record's position, size and radius changed in place, so the registry has to
            // index it again.
            reg.reindex(rec);
            FMLLog.info("[Silicon Age] Si-14 Substrate: settlement %d at %d %d is built again on new ground - its roster starts afresh",
                    Integer.valueOf(rec.id), Integer.valueOf(p.coreX), Integer.valueOf(p.coreZ));
        }
        return new StructureSettlementStartSC(cx, cz, rec.id, pieces(rec.id, p));
    }

    /** the largest settlement id any registered start carries, so id assignment never collides. */
    private int maxStartId() {
        int m = 0;
        // The map holds starts read from disk as well as ones made this session. Empty starts
        // carry -1, so they never raise the result above 0.
        for (Object o : this.field_75053_d.values()) {
            if (o instanceof StructureSettlementStartSC) m = Math.max(m, ((StructureSettlementStartSC) o).settlementId());
        }
        return m;
    }

    /**
     * brings an existing record to the current plan, in place: geometry, seed, dock, version,
     * points and slots are replaced by the plan's, and the stored clone day is dropped.
     */
    public static void renew(SettlementRegistrySC.Settlement rec, SettlementLayoutSC.Plan p, long now) {
        // This is a throwaway record built with the record's own dimension. Position and name are
        // kept because the record was found at these very centre coordinates.
        SettlementRegistrySC.Settlement plan = record(p, rec.dim, now);
        rec.y = plan.y;
        rec.floorY = plan.floorY;
        rec.size = plan.size;
        rec.radius = plan.radius;
        rec.seed = plan.seed;
        rec.first = plan.first;
        rec.hasDock = plan.hasDock;
        rec.dockX = plan.dockX;
        rec.dockY = plan.dockY;
        rec.dockZ = plan.dockZ;
        rec.version = plan.version;
        rec.madeAt = now;
        // Points and slots are replaced as a whole, so every slot's state is lost and the roster
        // starts again from state 0.
        rec.points.clear();
        rec.points.putAll(plan.points);
        rec.slots.clear();
        for (SettlementRegistrySC.Slot s : plan.slots) rec.slots.add(s);
        // func_74775_l hands back a fresh, unattached compound when "C" is missing, so the put
        // below is what makes the removal stick in that case.
        NBTTagCompound c = rec.extra.func_74775_l("C");
        c.func_82580_o("CloneDay");
        rec.extra.func_74782_a("C", c);
    }

    /** whether any chunk of the plan's footprint is already loaded or saved on disk. */
    private boolean explored(SettlementLayoutSC.Plan p) {
        // Chunks held in memory and chunks already saved to disk both count. A provider that is
        // not a server provider counts as unexplored.
        IChunkProvider cp = this.field_75039_c.func_72863_F();
        ChunkProviderServer server = cp instanceof ChunkProviderServer
                ? (ChunkProviderServer) cp : null;
        IChunkLoader loader = server == null ? null : server.field_73247_e;
        int[] c = SettlementLayoutSC.footprintChunks(p);
        // The footprint bounds are inclusive: {-2, -2, 1, 1} means 4 by 4, or 16 chunks.
        for (int cx = c[0]; cx <= c[2]; cx++) {
            for (int cz = c[1]; cz <= c[3]; cz++) {
                if ((server != null && server.func_73149_a(cx, cz))
                        || (loader instanceof AnvilChunkLoader
                            && ((AnvilChunkLoader) loader).chunkExists(this.field_75039_c, cx, cz))) return true;
            }
        }
        return false;
    }

    /** the plan as a fresh settlement record. */
    static SettlementRegistrySC.Settlement record(SettlementLayoutSC.Plan p, int dim, long now) {
        SettlementRegistrySC.Settlement s = new SettlementRegistrySC.Settlement();
        s.dim = dim;
        s.x = p.coreX;
        s.y = p.coreY;
        s.z = p.coreZ;
        s.floorY = p.floorY;
        // Stored as an ordinal, so reordering the size enum changes what saved records mean. The
        // same goes for the post kind below.
        s.size = p.site.size.ordinal();
        s.radius = p.radius;
        s.seed = p.site.seed;
        s.nameElement = p.nameElement;
        s.nameNumber = p.nameNumber;
        s.first = p.site.first;
        s.hasDock = p.dock;
        s.dockX = p.dockX;
        s.dockY = p.dockY;
        s.dockZ = p.dockZ;
        s.version = 2;
        s.madeAt = now;
        // pointNames and points are parallel lists. Each point is cloned so the record shares no
        // array with the plan.
        for (int i = 0; i < p.pointNames.size(); i++) s.points.put(p.pointNames.get(i), p.points.get(i).clone());
        for (SettlementLayoutSC.Post q : p.posts) {
            SettlementRegistrySC.Slot sl = new SettlementRegistrySC.Slot();
            sl.kind = q.kind.ordinal();
            sl.nameElement = NpcNamesSC.element(q.name);
            sl.nameNumber = NpcNamesSC.number(q.name);
            sl.postX = q.x;
            sl.postY = q.y;
            sl.postZ = q.z;
            sl.homeX = q.homeX;
            sl.homeY = q.homeY;
            sl.homeZ = q.homeZ;
            sl.state = 0;
            s.slots.add(sl);
        }
        return s;
    }

    static List<StructureComponent> pieces(int id, SettlementLayoutSC.Plan p) {
        List<StructureComponent> l = new ArrayList<StructureComponent>();
        // Ground comes first in the list so it is laid before any lot piece.
        l.add(new ComponentSetGroundSC(id, p));
        for (SettlementLayoutSC.Lot lot : p.lots) {
            // lot kinds: 0 heart, 1 street, 2 gate, 3 tower, 4 workshop, 5 house, 6 dock
            switch (lot.kind) {
                case 1:
                    l.add(new ComponentSetStreetSC(id, p, lot));
                    break;
                case 2:
                    l.add(new ComponentSetGateSC(id, p, lot));
                    break;
                case 6:
                    l.add(new ComponentSetDockSC(id, p, lot));
                    break;
                case 0:
                    l.add(new ComponentSetHeartSC(id, p, lot));
                    break;
                case 3:
                    l.add(new ComponentSetTowerSC(id, p, lot));
                    break;
                case 4:
                    l.add(new ComponentSetWorkshopSC(id, p, lot));
                    break;
                case 5:
                    l.add(new ComponentSetHouseSC(id, p, lot));
                    break;
                // A lot of an unknown kind gets no piece.
                default:
                    break;
            }
        }
        return l;
    }

    /**
     * whether the nearest site's registered, valid start has a bounding box that intersects the
     * square of the given margin around (x, z).
     */
    public boolean covers(int x, int z, int margin) {
        if (field_75039_c == null) return false;
        SettlementLayoutSC.Site s = SettlementLayoutSC.siteNear(field_75039_c.func_72905_C(), x, z);
        if (s == null) return false;
        // The start is looked up under the chunk that holds the site point. The shift floors, so x
        // = -1 falls in chunk -1.
        Object st = this.field_75053_d.get(ChunkCoordIntPair.func_77272_a(s.x >> 4, s.z >> 4));
        // Empty starts fail the validity check, so they never count as covering a spot.
        return st instanceof StructureStart && ((StructureStart) st).func_75069_d()
                && ((StructureStart) st).func_75071_a().func_78885_a(x - margin, z - margin, x + margin, z + margin);
    }

    /** the registered settlement start at the given chunk, or null if there is none. */
    public StructureSettlementStartSC startAt(int cx, int cz) {
        Object st = this.field_75053_d.get(ChunkCoordIntPair.func_77272_a(cx, cz));
        return st instanceof StructureSettlementStartSC ? (StructureSettlementStartSC) st : null;
    }

    /**
     * These names are written into saved structure data. Renaming one leaves already saved starts
     * or pieces unreadable.
     */
    public static void registerStructures() {
        MapGenStructureIO.func_143034_b(StructureSettlementStartSC.class, START_NAME);
        MapGenStructureIO.func_143031_a(ComponentSettlementSC.class, PIECE_PREFIX + "Part");
        MapGenStructureIO.func_143031_a(ComponentSetGroundSC.class, PIECE_PREFIX + "Ground");
        MapGenStructureIO.func_143031_a(ComponentSetHeartSC.class, PIECE_PREFIX + "Heart");
        MapGenStructureIO.func_143031_a(ComponentSetStreetSC.class, PIECE_PREFIX + "Street");
        MapGenStructureIO.func_143031_a(ComponentSetGateSC.class, PIECE_PREFIX + "Gate");
        MapGenStructureIO.func_143031_a(ComponentSetTowerSC.class, PIECE_PREFIX + "Tower");
        MapGenStructureIO.func_143031_a(ComponentSetWorkshopSC.class, PIECE_PREFIX + "Workshop");
        MapGenStructureIO.func_143031_a(ComponentSetHouseSC.class, PIECE_PREFIX + "House");
        MapGenStructureIO.func_143031_a(ComponentSetDockSC.class, PIECE_PREFIX + "Dock");
    }
}
