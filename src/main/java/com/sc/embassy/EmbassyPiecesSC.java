/*
 * Turns an Embassy plan into vanilla structure pieces and registers those piece classes for
 * saving. register pairs each piece class with a name suffix by array index. pieces walks the
 * plan's lots in order and asks piece for one component per lot, dropping lots whose kind has
 * none. The same id is passed to every piece built for one plan.
 */
package com.sc.embassy;

import com.sc.settle.gen.SettlementLayoutSC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraft.world.gen.structure.StructureComponent;

/**
 * Structure piece registration and factory for the Embassy.
 */
public final class EmbassyPiecesSC {
    private EmbassyPiecesSC() {}

    /** Register every piece with vanilla's structure-NBT ID table. */
    public static void register() {
        // Order matters here: each class takes its save name from the NAMES entry at the same
        // index.
        Class<?>[] classes = {
                ComponentEmbHeartSC.class, ComponentEmbStreetSC.class, ComponentEmbGateSC.class,
                ComponentEmbWallSC.class, ComponentEmbTowerSC.class,
                ComponentEmbWorkshopSC.class, ComponentEmbDepotSC.class,
                ComponentEmbGreenhouseSC.class, ComponentEmbHouseSC.class, ComponentEmbVokzalSC.class,
                ComponentEmbRingSC.class, ComponentEmbEnergySC.class
        };
        for (int i = 0; i < classes.length; i++) {
            // For example, index 9 pairs the hub yard piece with "SCOwEmbVokzal"; a class list
            // longer than NAMES would throw an out-of-bounds exception here.
            MapGenStructureIO.func_143031_a(classes[i], "SCOwEmb" + NAMES[i]);
        }
    }

    /**
     * Must keep the same length and order as the class list in register, since names are matched
     * by position only.
     */
    public static final String[] NAMES = {
            "Heart", "Street", "Gate", "Wall", "Tower",
            "Workshop", "Depot", "Greenhouse", "House", "Vokzal", "Ring", "Energy"
    };

    /** One piece per lot; lots without a piece are skipped. */
    public static List<StructureComponent> pieces(int id, EmbassyLayoutSC.Plan p) {
        List<StructureComponent> list = new ArrayList<>();
        // The returned list follows the plan's lot order.
        for (SettlementLayoutSC.Lot lot : p.lots) {
            StructureComponent component = piece(id, p, lot);
            if (component != null) list.add(component);
        }
        return list;
    }

    /** The lot kind → piece dispatch. Returns null for a lot kind that has no piece. */
    static StructureComponent piece(int id, EmbassyLayoutSC.Plan p, SettlementLayoutSC.Lot lot) {
        // Lot kinds with no case, such as LOT_SQUARE and LOT_OFFICE, fall to default and are
        // skipped by pieces.
        switch (lot.kind) {
            case EmbassyLayoutSC.LOT_HEART:      return new ComponentEmbHeartSC(id, p, lot);
            case EmbassyLayoutSC.LOT_WORKSHOP:   return new ComponentEmbWorkshopSC(id, p, lot);
            case EmbassyLayoutSC.LOT_DEPOT:      return new ComponentEmbDepotSC(id, p, lot);
            case EmbassyLayoutSC.LOT_GREENHOUSE: return new ComponentEmbGreenhouseSC(id, p, lot);
            case EmbassyLayoutSC.LOT_HOUSE:      return new ComponentEmbHouseSC(id, p, lot);
            case EmbassyLayoutSC.LOT_WALL:       return new ComponentEmbWallSC(id, p, lot);
            case EmbassyLayoutSC.LOT_TOWER:      return new ComponentEmbTowerSC(id, p, lot);
            case EmbassyLayoutSC.LOT_GATE:       return new ComponentEmbGateSC(id, p, lot);
            case EmbassyLayoutSC.LOT_STREET:     return new ComponentEmbStreetSC(id, p, lot);
            case EmbassyLayoutSC.LOT_VOKZAL: return new ComponentEmbVokzalSC(id, p, lot);
            case EmbassyLayoutSC.LOT_RING:   return new ComponentEmbRingSC(id, p, lot);
            case EmbassyLayoutSC.LOT_ENERGY: return new ComponentEmbEnergySC(id, p, lot);
            default: return null;
        }
    }
}
