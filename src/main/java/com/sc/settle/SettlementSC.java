package com.sc.settle;

import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.EntityWardenSC;
import com.sc.settle.npc.NpcNamesSC;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

/** The settlement sub-game's facade: its calendar, where settlements are, names and the worlds it governs. */
public final class SettlementSC {

    /** Ticks in a day; a day rolls at dawn (world time 0). */
    private static final long DAY = 24000L;
    /** How far beyond an embassy's dome its ground reaches, blocks. */
    private static final int EMBASSY_GROUND = 31;

    private SettlementSC() {}

    /** The day number, rolling at dawn. */
    public static long day(World w) {
        return w == null ? 0L : Math.floorDiv(w.func_72820_D(), DAY);
    }

    /** The week number (seven days). */
    public static long week(World w) {
        return Math.floorDiv(day(w), 7L);
    }

    /** Ticks until the next dawn (1..24000). */
    public static long ticksToDawn(World w) {
        return DAY - Math.floorMod(w.func_72820_D(), DAY);
    }

    /** The settlement registry (server worlds only, else null). */
    public static SettlementRegistrySC registry(World w) {
        return SettlementRegistrySC.get(w);
    }

    /** An Overworld embassy record. */
    public static boolean isEmbassy(SettlementRegistrySC.Settlement s) {
        return s != null && s.size == SettlementSizeSC.EMBASSY.ordinal() && s.dim == 0;
    }

    /** "Settlement &lt;name&gt;" or "Embassy &lt;name&gt;". */
    public static IChatComponent displayName(SettlementRegistrySC.Settlement s) {
        return new ChatComponentTranslation(isEmbassy(s) ? "sc.embassy.name" : "sc.settle.name",
                NpcNamesSC.name(NpcNamesSC.code(s.nameElement, s.nameNumber)));
    }

    /** The owner name a settlement's blocks carry. */
    public static String ownerName(int id) {
        return "[\u041f\u043e\u0441\u0435\u043b\u0435\u043d\u0438\u0435-" + id + "]";
    }

    /** Whether an owner name is a settlement's (see {@link #ownerName}). */
    public static boolean isSettlementOwner(String name) {
        return name != null && name.startsWith("[\u041f\u043e\u0441\u0435\u043b\u0435\u043d\u0438\u0435-")
                && name.endsWith("]");
    }

    /** The settlement whose protected ground holds the point, or null. */
    public static SettlementRegistrySC.Settlement protecting(World w, double x, double y, double z) {
        SettlementRegistrySC r = registry(w);
        return r == null ? null : r.protecting(w.field_73011_w.field_76574_g, x, y, z);
    }

    /** The settlement whose dock zone holds the point, or null. */
    public static SettlementRegistrySC.Settlement dockZoneAt(World w, double x, double y, double z) {
        SettlementRegistrySC r = registry(w);
        return r == null ? null : r.dockZoneAt(w.field_73011_w.field_76574_g, x, y, z);
    }

    /** The settlement whose belt (dome + 24) holds the column, or null. */
    public static SettlementRegistrySC.Settlement beltAt(World w, double x, double z) {
        SettlementRegistrySC r = registry(w);
        return r == null ? null : r.inBelt(w.field_73011_w.field_76574_g, x, z);
    }

    /** The embassy whose ground holds the column, or null. */
    public static SettlementRegistrySC.Settlement embassyGroundAt(World w, double x, double z) {
        SettlementRegistrySC r = registry(w);
        if (r == null) return null;
        for (SettlementRegistrySC.Settlement s : r.near(w.field_73011_w.field_76574_g, (int) Math.floor(x),
                (int) Math.floor(z), EMBASSY_GROUND))
            if (isEmbassy(s) && onEmbassyGround(s.distSq(x, z), s.radius)) return s;
        return null;
    }

    /** Embassy ground: the disc of the dome's radius + 31. */
    public static boolean onEmbassyGround(double distSq, int radius) {
        double r = radius + EMBASSY_GROUND;
        return distSq <= r * r;
    }

    /** Worlds whose settlements live and are protected: the Substrate, and the Overworld's embassies. */
    public static boolean governs(World w) {
        if (w == null) return false;
        return SubstrateSC.is(w) || w.field_73011_w.field_76574_g == 0 && embassiesGenerate();
    }

    /** Whether Substrate settlements generate. */
    public static boolean generates() {
        return SubstrateSC.active() && SubstrateConfigSC.villages;
    }

    /** Whether Overworld embassies generate. */
    public static boolean embassiesGenerate() {
        return SubstrateSC.active() && SubstrateConfigSC.embassies;
    }

    /** A settlement in the Substrate. */
    public static boolean inSubstrate(SettlementRegistrySC.Settlement s) {
        return s != null && SubstrateSC.active() && SubstrateSC.isDim(s.dim);
    }

    /** A new, unbound member of a kind: a warden for the guard kinds, a tuner for the rest. */
    public static EntityCreature newMember(World w, NpcKindSC kind) {
        return kind != null && kind.guard ? new EntityWardenSC(w) : new EntityTunerSC(w);
    }

    /** The id of the settlement an entity belongs to, -1 for none. */
    public static int settlementOf(Entity e) {
        return e instanceof ISettlementMemberSC ? ((ISettlementMemberSC) e).settlementId() : -1;
    }

    /** A bridge may not end on settlement or embassy ground, except in a dock zone. */
    public static boolean refusesBridgeEnd(World w, int x, int y, int z) {
        double px = x + 0.5, py = y, pz = z + 0.5;
        if (dockZoneAt(w, px, py, pz) != null) return false;
        return protecting(w, px, py, pz) != null || embassyGroundAt(w, px, pz) != null;
    }
}
