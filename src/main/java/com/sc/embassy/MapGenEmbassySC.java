package com.sc.embassy;

import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.SettlementSizeSC;

import cpw.mods.fml.common.FMLLog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

/**
 * Embassy structure generation in the overworld. Where an embassy stands is decided by
 * {@link EmbassySiteSC}; this class turns a site into a start with the embassy's pieces and the ground
 * piece, and creates the embassy's registry record the first time the site is reached. The start's id
 * is the record id. Explored ground, or embassies switched off, give an empty start.
 */
public class MapGenEmbassySC extends MapGenStructure {

    /** Reaches the largest site's whole area: the start is made before any of its ground, else it is "explored". */
    public MapGenEmbassySC() {
        field_75040_a = (EmbassySiteSC.area(SettlementSizeSC.EMBASSY.radiusMax) + 15) >> 4;
    }

    @Override
    public String func_143025_a() {
        return EmbassySC.START_NAME;
    }

    @Override
    protected boolean func_75047_a(int cx, int cz) {
        return field_75039_c != null && SettlementSC.embassiesGenerate()
                && EmbassySiteSC.siteAtChunk(field_75039_c, cx, cz) != null;
    }

    @Override
    protected StructureStart func_75049_b(int cx, int cz) {
        final World w = field_75039_c;
        final EmbassySiteSC.Site site = EmbassySiteSC.siteAtChunk(w, cx, cz);
        final SettlementRegistrySC reg = SettlementRegistrySC.get(w);
        if (site == null || reg == null || !(w instanceof WorldServer)) return new StructureEmbassyStartSC(cx, cz);
        final EmbassyLayoutSC.Plan p = EmbassyLayoutSC.plan(w.func_72905_C(), site, site.floorY);
        final long now = w.func_82737_E();
        SettlementRegistrySC.Settlement rec = reg.atCentre(0, p.coreX, p.coreZ);
        final boolean explored = EmbassySiteSC.explored((WorldServer) w, site);
        if (rec == null && explored) {
            FMLLog.info("[Silicon Age] no embassy at %d %d - its ground was explored before", p.coreX, p.coreZ);
            return new StructureEmbassyStartSC(cx, cz);
        }
        if (rec == null) {
            reg.reserveIds(maxStartId());
            rec = reg.add(EmbassyLayoutSC.record(p, 0, now));
            EmbassyBeamSC.recordMade(w, rec);
        } else if (!explored) {
            // a record without any of its ground: the record follows the current plan
            EmbassyLayoutSC.fill(rec, p);
            reg.reindex(rec);
        }
        List<StructureComponent> l = new ArrayList<StructureComponent>();
        l.add(new ComponentEmbGroundSC(rec.id, p));
        l.addAll(EmbassyPiecesSC.pieces(rec.id, p));
        return new StructureEmbassyStartSC(cx, cz, rec.id, l);
    }

    /** The largest id any known start carries, so new ids never collide. */
    private int maxStartId() {
        int m = 0;
        for (Object o : field_75053_d.values()) {
            if (o instanceof StructureEmbassyStartSC) m = Math.max(m, ((StructureEmbassyStartSC) o).settlementId());
        }
        return m;
    }

    /** Points the generator at {@code w} and reads the starts saved there (the look-up loads them), without generating. */
    private void use(World w) {
        field_75039_c = w;
        func_142038_b(0, 0, 0);
    }

    /** The start stamped at chunk (cx, cz) of {@code w}, or null. */
    public StructureEmbassyStartSC startAt(World w, int cx, int cz) {
        use(w);
        Object st = field_75053_d.get(ChunkCoordIntPair.func_77272_a(cx, cz));
        return st instanceof StructureEmbassyStartSC ? (StructureEmbassyStartSC) st : null;
    }

    /** The valid starts whose box meets the block rectangle (x0, z0)..(x1, z1). */
    public Iterable<StructureEmbassyStartSC> builtIn(World w, int x0, int z0, int x1, int z1) {
        use(w);
        List<StructureEmbassyStartSC> out = new ArrayList<StructureEmbassyStartSC>();
        for (Object o : field_75053_d.values()) {
            if (o instanceof StructureEmbassyStartSC && ((StructureStart) o).func_75069_d()
                    && ((StructureStart) o).func_75071_a().func_78885_a(x0, z0, x1, z1)) {
                out.add((StructureEmbassyStartSC) o);
            }
        }
        return out;
    }

    /** Whether a valid start's box comes within {@code margin} of (x, z). */
    public boolean covers(World w, int x, int z, int margin) {
        return builtIn(w, x - margin, z - margin, x + margin, z + margin).iterator().hasNext();
    }

    public static void registerStructures() {
        MapGenStructureIO.func_143034_b(StructureEmbassyStartSC.class, EmbassySC.START_NAME);
        MapGenStructureIO.func_143031_a(ComponentEmbassySC.class, EmbassySC.PIECE_PREFIX + "Part");
        MapGenStructureIO.func_143031_a(ComponentEmbGroundSC.class, EmbassySC.PIECE_PREFIX + "Ground");
        EmbassyPiecesSC.register();
    }
}
