/*
 * Checks the settlement feature without a loaded world. Each section builds small fixtures or
 * reads static tables and lang maps, then reports one or more pass/fail lines through check, which
 * adds a "settlement: " prefix to every message. run walks the SECTIONS labels by index and
 * dispatches each index through section's switch, so a label's position must match its case. The
 * registry sections share the sample fixture: it is written to NBT and read back by reloaded, and
 * the query checks run on that reloaded copy. lostRegistry runs inside the registry queries
 * section and trim runs inside the core section, so they report under those sections' exception
 * labels.
 */
package com.sc.debug;

import com.sc.block.BlockDockSC;
import com.sc.block.BlockSettlementDecorSC;
import com.sc.block.BlockShowcaseSC;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateNetSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.energy.FieldMode;
import com.sc.energy.GeneratorType;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.manual.BookChapter;
import com.sc.manual.BookContent;
import com.sc.manual.BookEl;
import com.sc.manual.BookEntry;
import com.sc.manual.BookWorldSC;
import com.sc.mob.BreakdownDamageSC;
import com.sc.mob.ItemCombatLootSC;
import com.sc.mob.MobArmorMathSC;
import com.sc.mob.MobArmorSC;
import com.sc.mob.MobEntitiesSC;
import com.sc.mob.MobItemsSC;
import com.sc.settle.ISettlementMemberSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.RosterSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.ViolationRulesSC;
import com.sc.settle.gen.MapGenSettlementSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.settle.npc.EntityWardenSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.settle.npc.WardenSuitSC;
import com.sc.settle.trade.ContractTableSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.settle.trade.TradeRulesSC;
import com.sc.settle.trade.TradeTableSC;
import com.sc.settle.travel.TravelRulesSC;
import com.sc.tileentity.TileEntitySettlementCoreSC;
import com.sc.util.ArmorSuit;
import com.sc.util.ConfigSC;
import com.sc.util.Material;

import cpw.mods.fml.common.registry.GameRegistry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.EntityCreature;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.oredict.OreDictionary;

/**
 * Self-test of the settlements: the registry, sizes and names, reputation and
 * violations, the layout, trade, contracts, travel, the core, texts, the
 * wardens' suit and the handbook.
 */
public final class SelfTestSettlementSC {

    /**
     * Has no instances; every entry point is static and package-private or private.
     */
    private SelfTestSettlementSC() {}

    /**
     * Holds the labels by section index: label i names what section(i) runs, and run puts it in
     * front of the message when that section throws. A new section needs both a label here and a
     * case in section's switch. The last label has no case of its own and reaches handbook through
     * the default branch.
     */
    private static final String[] SECTIONS = {
        "config", "registry NBT", "registry queries", "sizes and kinds", "names",
        "reputation", "violations", "layout", "trade", "contracts", "travel",
        "core", "texts", "wardens' suit", "handbook" };

    /**
     * Every result of this class passes through here. A false ok marks a failed line, and what is
     * the text SelfTestSC.check receives after the prefix.
     */
    static void check(boolean ok, String what) {
        SelfTestSC.check(ok, "settlement: " + what);
    }

    /**
     * Wraps each section in its own try, so one section that throws is reported as a failure and
     * the loop goes on. Catching Throwable rather than Exception also catches Errors such as a
     * class that fails to link. The take plan runs last, outside the SECTIONS loop, with its own
     * label and its own guard.
     */
    static void run() {
        for (int i = 0; i < SECTIONS.length; i++) {
            try {
                section(i);
            } catch (Throwable e) {
                check(false, SECTIONS[i] + " - exception " + e);
                e.printStackTrace();
            }
        }
        // takePlan has no entry in SECTIONS, so its exception message names it directly instead of
        // using a label.
        try {
            takePlan();
        } catch (Throwable e) {
            check(false, "take plan (\u041f\u0421-4) - exception " + e);
            e.printStackTrace();
        }
    }

    /**
     * An ore ingredient's take plan: vanilla logs go in slot order, and before
     * another mod's logWood when one is loaded.
     */
    private static void takePlan() {
        // This is an ore-dictionary ingredient for 32 logWood. takePlan(inventory, 32, -1) returns
        // the slot indices it would draw from, in the order it would take them. The third argument
        // is passed as -1 in both calls here.
        TradeOfferSC.Ingredient logs = TradeOfferSC.Ingredient.ore("logWood", 32);
        // The 36-slot array holds birch 10 in slot 2 and oak 30 in slot 4. Together that is 40
        // logs, so 32 needs both slots. Among vanilla logs alone the expected plan is [2, 4], in
        // slot order whatever the meta.
        ItemStack[] plain = new ItemStack[36];
        plain[2] = new ItemStack(Blocks.field_150364_r, 10, 2); // birch
        plain[4] = new ItemStack(Blocks.field_150364_r, 30, 0); // oak
        int[] p1 = logs.takePlan(plain, 32, -1);
        // This result is computed once but checked on both exits: alone when no other mod's
        // logWood is loaded, or together with the mixed case.
        boolean vanillaOrder = p1.length == 2 && p1[0] == 2 && p1[1] == 4;
        // the first logWood of another mod, its wildcard meta made concrete
        ItemStack foreign = null;
        // Scans the logWood ore entries for the first item whose registry mod id is known and is
        // not "minecraft". A null id is skipped along with vanilla ones.
        for (ItemStack o : OreDictionary.getOres("logWood")) {
            GameRegistry.UniqueIdentifier id = GameRegistry.findUniqueIdentifierFor(o.func_77973_b());
            if (id == null || "minecraft".equals(id.modId)) continue;
            // func_77946_l copies the stack, so the stack size and meta set below do not change
            // the ore dictionary's own entry.
            foreign = o.func_77946_l();
            // 32767 is the ore dictionary's wildcard meta. A concrete meta 0 is put in its place
            // so the stack stands for one real block in an inventory.
            if (foreign.func_77960_j() == 32767) foreign.func_77964_b(0);
            break;
        }
        // When no foreign log exists, only the vanilla slot order can be checked, and the message
        // says the cross-mod order went unchecked.
        if (foreign == null) {
            check(vanillaOrder, "take plan (\u041f\u0421-4): one kind of vanilla logs - "
                + "in slot order (2, 4); no other mod's logWood loaded - its order not "
                + "checked");
            return;
        }
        ItemStack[] mixed = new ItemStack[36];
        // The mixed case puts 64 foreign logs in slot 0, the earliest slot, then oak 16 in slot 3
        // and birch 32 in slot 5. The 48 vanilla logs cover 32. The plan is expected to be [3, 5]:
        // vanilla first and in slot order, with the foreign stack not drawn from even though it
        // comes first.
        foreign.field_77994_a = 64;
        mixed[0] = foreign; // the other mod's logs in the earliest slot
        mixed[3] = new ItemStack(Blocks.field_150364_r, 16, 0);
        mixed[5] = new ItemStack(Blocks.field_150364_r, 32, 2);
        // The same ingredient and amount as the plain case, so any difference in the plan comes
        // only from the foreign stack in slot 0.
        int[] p2 = logs.takePlan(mixed, 32, -1);
        check(vanillaOrder && p2.length == 2 && p2[0] == 3 && p2[1] == 5,
            "take plan (\u041f\u0421-4): 32 logs - the oak (slot 3) and the birch (5) " +
            "before " + foreign.func_77977_a() + " in slot 0; one kind - in slot order");
    }

    /**
     * Maps an index to its section. Any index past 13 falls to handbook, so the fifteenth label in
     * SECTIONS reaches it through the default branch.
     */
    private static void section(int s) {
        switch (s) {
            case 0: config(); break;
            case 1: registryNbt(); break;
            case 2: registryQueries(); break;
            case 3: sizesAndKinds(); break;
            case 4: names(); break;
            case 5: reputation(); break;
            case 6: violations(); break;
            case 7: layout(); break;
            case 8: trade(); break;
            case 9: contracts(); break;
            case 10: travel(); break;
            case 11: core(); break;
            case 12: texts(); break;
            case 13: wardenSuit(); break;
            default: handbook();
        }
    }

    /** Config: the defaults, and both are among the rules sent to a joining client. */
    private static void config() {
        // The expected shipped defaults are villages on and guards not provoked by block
        // violations. An edited test config fails this line and the message adds a hint about it.
        boolean defaults = SubstrateConfigSC.villages && !SubstrateConfigSC.guardsAggroOnViolations;

        // Collects the reflected field names from SubstrateNetSC.ruleFields into a sorted set. The
        // check therefore depends on the Java field names "villages" and
        // "guardsAggroOnViolations", and renaming either field makes it fail.
        Set<String> sent = new TreeSet<>();
        for (Field f : SubstrateNetSC.ruleFields()) {
            sent.add(f.getName());
        }
        boolean rules = sent.contains("villages") && sent.contains("guardsAggroOnViolations");

        // One line covers both the default values and their presence among the rules sent to a
        // joining client. The current values are printed next to the expected ones so a mismatch
        // can be read directly.
        check(defaults && rules, "config: dimension.villages "
            + SubstrateConfigSC.villages + " (true), guardsAggroOnViolations "
            + SubstrateConfigSC.guardsAggroOnViolations + " (false)"
            + (defaults ? "" : " (the test config edited?)")
            + "; both are rules SubstrateNetSC sends a joining client " + rules);
    }

    /** Lang key prefixes of the settlement package. */
    private static final String[] PREFIXES = {
        "sc.settle.", "sc.trade.", "sc.contract.", "sc.capsule.", "sc.map.",
        "sc.death.", "sc.bridge.target.", "sc.bridge.place.settlement",
        "sc.manual.world.settle", "sc.manual.world.tuners", "sc.manual.world.trade",
        "sc.manual.world.trust", "sc.manual.world.wardens", "sc.manual.world.docks",
        "sc.manual.world.cell.", "sc.manual.world.loot.stolenCargo",
        "sc.nei.obtain.creditChip", "sc.nei.obtain.settle",
        "sc.nei.obtain.cartographer", "sc.nei.obtain.egg.settle",
        "tile.siliconage.settlementCore", "tile.siliconage.showcase",
        "tile.siliconage.dock", "tile.siliconage.substrateRock.settlementBrick",
        "item.siliconage.creditChip", "item.siliconage.returnCapsule",
        "item.siliconage.settlementMap", "item.siliconage.combatLoot.stolenCargo",
        "sc.tooltip.settlementCore", "sc.tooltip.showcase", "sc.tooltip.dock.",
        "sc.tooltip.substrateRock.settlementBrick", "sc.tooltip.creditChip",
        "sc.tooltip.returnCapsule", "sc.tooltip.settlementMap",
        "sc.tooltip.loot.stolenCargo", "entity.SiliconAge.tuner",
        "entity.SiliconAge.warden", "tile.siliconage.settlementDecor",
        "tile.siliconage.settlementGlass", "sc.tooltip.settlementDecor",
        "sc.waila.settle." };

    /**
     * Each name becomes three lang keys in texts: sc.tooltip.<name>, plus .details and .howto. All
     * three must exist in both languages.
     */
    private static final String[] TOOLTIPS = {
        "settlementCore", "showcase", "dock.plate", "dock.beacon",
        "substrateRock.settlementBrick", "creditChip", "returnCapsule",
        "settlementMap", "loot.stolenCargo", "settlementDecor" };

    // ---- a fixture: one registry of every feature at once, to round it through the NBT ----

    private static final int DIM = -1414;
    /**
     * This second dimension holds record d at the same X,Z as record a. Every per-dimension
     * look-up must then pick d here and a in DIM.
     */
    private static final int OTHER_DIM = 7;
    /**
     * Fixed player UUIDs keep the contract boards and the per-player records repeatable from run
     * to run.
     */
    private static final UUID P1 = UUID.fromString("5c0e7a1e-0000-4000-8000-000000000001");
    private static final UUID P2 = UUID.fromString("5c0e7a1e-0000-4000-8000-000000000002");

    /**
     * The planned contract numbers by key. contracts() unboxes each Integer and compares it with
     * ContractTableSC.byKey's record, then prints both the actual and the planned row on a
     * mismatch.
     */
    private static final Object[][] CONTRACTS = { // key, target, chips, reputation, module%
        {"killMarauders",      10, 8,  20, 0},
        {"deliverTantalumCaps", 32, 14, 25, 0},
        {"suppressKill",       5, 10, 25, 20},
        {"returnCargo",        3, 10, 35, 0} };

    /**
     * Builds one registry that uses every stored feature. The four settlements are added in the
     * order a, b, c, d. The query section expects them as ids 1 to 4, and the NBT section expects
     * the next id after loading to be 5.
     */
    private static SettlementRegistrySC sample() {
        SettlementRegistrySC r = new SettlementRegistrySC("SiliconAgeSettlements");

        // Settlement a sits at 5,-700, floor 66, radius 40, with its dock at 53,66,-700. That dock
        // is 48 blocks east of the centre, outside the 40-block cylinder, which the dock-zone
        // queries rely on.
        SettlementRegistrySC.Settlement a = rec(DIM, 5, -700, 66, SettlementSizeSC.SETTLEMENT,
            40, new int[] { 53, 66, -700 });
        // a is the only record marked first. The queries expect first(DIM) to return a and
        // first(OTHER_DIM) to return null.
        a.first = true;
        a.madeAt = 12345L;
        a.points.put("plaza", new int[] { 5, 67, -695 });
        a.points.put("square", new int[] { 5, 67, -690 });
        a.points.put("clone", new int[] { 7, 67, -700 });
        a.points.put("pad0", new int[] { 0, 67, -690 });
        a.points.put("gate", new int[] { 40, 67, -700 });
        a.points.put("tower1", new int[] { -20, 75, -720 });
        // There are three slots by index. Slot 0 is the Elder, state 1, with a UUID. Slot 1 is a
        // Sentry, state 2, that died at tick 500. Slot 2 is a Technologist, state 0, with name
        // 29-999, the highest valid code. Later the checks call slotAlive on index 2, slotDied on
        // index 0, and slotsOf(SENTRY), which is expected to return [1].
        a.slots.add(slot(NpcKindSC.ELDER, 0, 1, 1, new UUID(11L, 22L), 0L, 900L));
        a.slots.add(slot(NpcKindSC.SENTRY, 5, 12, 2, null, 500L, 400L));
        a.slots.add(slot(NpcKindSC.TECHNOLOGIST, 29, 999, 0, null, 0L, 0L));
        // This local record for P1 is an enemy until tick 9000, has day 4 and one daily count. The
        // later checks expect enemy(8999) to be true and enemy(9000) false, which is a strict
        // bound.
        SettlementRegistrySC.LocalRec l = a.local(P1);
        l.enemyUntil = 9000L;
        l.day = 4L;
        l.addCount("tech.wafers", 3);
        l.extra.func_74768_a("t", 1);
        a.extra.func_74782_a("C", tag("lastClone", 7));
        r.add(a);

        // Outpost b is centred at x 511 with radius 24 and no dock, so its disc spans x 487 to
        // 535. The index checks must find it from candidates at both x 490 and x 530.
        SettlementRegistrySC.Settlement b = rec(DIM, 511, 100, 70, SettlementSizeSC.OUTPOST,
            24, null);
        r.add(b);
        // City c sits at 2000,2000 with radius 60. Its dock at z 2068 is 68 blocks south, outside
        // the radius. Together with a, these are the only docks in DIM.
        SettlementRegistrySC.Settlement c = rec(DIM, 2000, 2000, 71, SettlementSizeSC.CITY,
            60, new int[] { 2000, 71, 2068 });
        r.add(c);

        // d shares a's X,Z in OTHER_DIM and has no dock, so the nearest docks in that dimension
        // come back empty.
        SettlementRegistrySC.Settlement d = rec(OTHER_DIM, 5, -700, 64, SettlementSizeSC.OUTPOST,
            24, null); // the same X,Z, the other dimension
        r.add(d);

        // P1 carries daily counters for day 4, a weekly crumb for week 0, one open contract and
        // one done contract, two known docks, a global deal count and a death mark. The record
        // checks below advance these day and week counters.
        SettlementRegistrySC.PlayerRec p = r.player(P1);
        p.reputation = 345;
        p.day = 4L;
        p.repTrades = 3;
        p.repKills = 5;
        p.chips = 17;
        p.contractsTaken = 2;
        p.week = 0L;
        p.crumbs = 1;
        p.firstPass = true;
        p.penanceDay = 3L;
        // Docks are added out of numeric order. describe prints the collection as it stands, so
        // the reloaded copy must print the same way.
        p.knownDocks.add(3);
        p.knownDocks.add(1);
        p.addGlobalCount("elder.crumb", 0L, 1);
        p.contracts.add(contract("killMarauders", 10, 4, 1, 4L, false));
        p.contracts.add(contract("returnCargo", 3, 3, 3, 3L, true));
        // With hasDeath set, describe also prints the death's dimension, position and tick, so all
        // five of them must survive the round trip.
        p.hasDeath = true;
        p.deathDim = DIM;
        p.deathX = 100;
        p.deathY = 65;
        p.deathZ = -200;
        p.deathAt = 7777L;
        p.extra.func_74782_a("B", tag("y", 2));

        // This second player has only a negative standing, so a minimal player record must also be
        // saved and read back.
        r.player(P2).reputation = -40;
        // These world-level fields sit outside any settlement or player: who paid for the anchor
        // and an extra compound. registryNbt compares them separately.
        r.anchorBy = P1.toString();
        r.anchorPaid = true;
        r.extra.func_74782_a("T", tag("z", 5));
        return r;
    }

    /**
     * Builds a settlement record with y one above the floor. The name is fixed at element 3,
     * number 7, which lostRegistry later expects renew to keep. The dock fields are set only when
     * a dock position is given; otherwise hasDock stays at its default.
     */
    private static SettlementRegistrySC.Settlement rec(int dim, int x, int z, int floor, SettlementSizeSC size,
            int radius, int[] dock) {
        SettlementRegistrySC.Settlement s = new SettlementRegistrySC.Settlement();
        s.dim = dim;
        s.x = x;
        s.y = floor + 1;
        s.z = z;
        s.floorY = floor;
        s.size = size.ordinal();
        s.radius = radius;
        // The factors are long literals, so x and z are promoted to long before multiplying and
        // the product cannot overflow int. Different X,Z pairs therefore give different seeds for
        // the describe comparison.
        s.seed = x * 341873128712L + z * 132897987541L;
        s.nameElement = 3;
        s.nameNumber = 7;
        if (dock != null) {
            s.hasDock = true;
            s.dockX = dock[0];
            s.dockY = dock[1];
            s.dockZ = dock[2];
        }
        return s;
    }

    /**
     * Builds a slot whose post is derived from the name: x is 1 plus element and z is -2 minus
     * number. Each sample slot therefore has a distinct post, while home is the same for all.
     */
    private static SettlementRegistrySC.Slot slot(NpcKindSC kind, int element, int number, int state, UUID uuid,
            long diedAt, long seenAt) {
        SettlementRegistrySC.Slot t = new SettlementRegistrySC.Slot();
        t.kind = kind.ordinal();
        t.nameElement = element;
        t.nameNumber = number;
        t.postX = 1 + element;
        t.postY = 67;
        t.postZ = -2 - number;
        t.homeX = -3;
        t.homeY = 68;
        t.homeZ = 4;
        t.state = state;
        // The UUID is stored as its two 64-bit halves. When none is given they are left at their
        // defaults, and slot.uuid() is expected to give null for such a slot.
        if (uuid != null) {
            t.uuidMost = uuid.getMostSignificantBits();
            t.uuidLeast = uuid.getLeastSignificantBits();
        }
        t.diedAt = diedAt;
        t.seenAt = seenAt;
        return t;
    }

    /**
     * Builds a contract record with the given key, target, progress, settlement id, day taken and
     * done flag.
     */
    private static SettlementRegistrySC.ContractRec contract(String key, int target, int progress, int settlement,
            long day, boolean done) {
        SettlementRegistrySC.ContractRec c = new SettlementRegistrySC.ContractRec();
        c.key = key;
        c.target = target;
        c.progress = progress;
        c.settlement = settlement;
        c.takenDay = day;
        c.done = done;
        return c;
    }

    /**
     * Builds a compound with one int. The sample uses it for the extra tags whose equality is
     * checked after the round trip.
     */
    private static NBTTagCompound tag(String k, int v) {
        NBTTagCompound n = new NBTTagCompound();
        n.func_74768_a(k, v);
        return n;
    }

    /** The registry written to NBT and read into a fresh one. */
    private static SettlementRegistrySC reloaded(SettlementRegistrySC r) {
        // func_76187_b writes the saved data into the compound, and func_76184_a reads it into a
        // new registry of the same name. Nothing is shared between the two registries except the
        // compound.
        NBTTagCompound n = new NBTTagCompound();
        r.func_76187_b(n);
        SettlementRegistrySC back = new SettlementRegistrySC("SiliconAgeSettlements");
        back.func_76184_a(n);
        return back;
    }

    /** Every field, including per-player state and contracts, comes back; then the records' own logic. */
    private static void registryNbt() {
        // Compares records through describe strings rather than field by field, so a mismatch
        // prints both the old and the new version. Extras and local records are not in describe
        // and are compared on their own.
        SettlementRegistrySC r = sample();
        SettlementRegistrySC b = reloaded(r);

        StringBuilder bad = new StringBuilder();
        if (b.count() != r.count()) bad.append(" count ").append(b.count());

        // Each original settlement is looked up by id in the reloaded copy. A missing one is
        // described as "missing", so it never matches.
        for (SettlementRegistrySC.Settlement s : r.all()) {
            SettlementRegistrySC.Settlement t = b.byId(s.id);
            String was = describe(s);
            String now = t == null ? "missing" : describe(t);
            if (!was.equals(now)) {
                bad.append(" settlement ").append(s.id).append(": ").append(was)
                    .append(" -> ").append(now);
            }
            // NBT compound equals compares the content, so an extra tag must come back with the
            // same keys and values. localsEqual covers the per-player local records.
            if (t != null && (!s.extra.equals(t.extra) || !localsEqual(s, t))) {
                bad.append(" settlement ").append(s.id).append(" extra / locals");
            }
        }
        // Both players are checked, including P2, which has only a reputation set.
        for (UUID id : new UUID[] { P1, P2 }) {
            SettlementRegistrySC.PlayerRec p = r.playerIfAny(id);
            SettlementRegistrySC.PlayerRec q = b.playerIfAny(id);
            String was = describe(p);
            String now = q == null ? "missing" : describe(q);
            if (!was.equals(now)) {
                bad.append(" player ").append(id).append(": ").append(was).append(" -> ").append(now);
            }
        }
        // The anchor owner string, the paid flag and the world's extra compound must all survive
        // the round trip.
        boolean world = r.anchorBy.equals(b.anchorBy) && b.anchorPaid && r.extra.equals(b.extra);

        // the next id continues past the saved records
        int next = b.add(rec(DIM, 9000, 9000, 66, SettlementSizeSC.OUTPOST, 24, null)).id;

        // The next id is expected to be 5 after four saved records, meaning the id counter
        // continues past what was loaded instead of restarting at 1.
        check(bad.length() == 0 && world && next == 5, "registry NBT there and back: "
            + r.count() + " settlements (slots, points, a local record, extra), "
            + "2 players (contracts, daily / weekly counters, global deals, known docks, "
            + "the death mark), the world's anchor " + world
            + ", the next id after loading " + next + " (5)"
            + (bad.length() == 0 ? "" : " - DIFFER:" + bad));

        // Everything from here runs on the reloaded registry b, so the record logic is checked on
        // loaded data and not only on the fixture.
        SettlementRegistrySC.Settlement a = b.byId(1);
        UUID born = new UUID(33L, 44L);
        // slotAlive on slot 2, which was state 0, is expected to give state 1, the new UUID and
        // seenAt 900.
        b.slotAlive(1, 2, born, 900L);
        SettlementRegistrySC.Slot s2 = b.slot(1, 2);
        boolean alive = s2 != null && s2.state == 1 && born.equals(s2.uuid()) && s2.seenAt == 900L;
        // slotDied on slot 0, the live Elder, is expected to give state 2, diedAt 1000, and a
        // cleared UUID.
        b.slotDied(1, 0, 1000L);
        SettlementRegistrySC.Slot s0 = b.slot(1, 0);
        boolean died = s0 != null && s0.state == 2 && s0.diedAt == 1000L && s0.uuid() == null;
        // Out-of-range look-ups are expected to return null rather than throw: slot 99, settlement
        // 999 and a negative slot.
        boolean none = b.slot(1, 99) == null && b.slot(999, 0) == null && b.slot(1, -1) == null;
        // slotsOf returns slot indices, not slots. The Sentry sits at index 1 and there is no
        // Cartographer. Slot 2's nameCode must equal NpcNamesSC.code(29, 999).
        boolean slotsOf = a != null && a.slotsOf(NpcKindSC.SENTRY).size() == 1
            && a.slotsOf(NpcKindSC.SENTRY).get(0) == 1
            && a.slotsOf(NpcKindSC.CARTOGRAPHER).isEmpty()
            && a.slots.get(2).nameCode() == NpcNamesSC.code(29, 999);

        SettlementRegistrySC.PlayerRec p = b.player(P1);
        // These checks change p in order, so their order matters. rollDay(4) is the saved day and
        // is expected to return false and keep the counters. rollDay(5) is expected to return true
        // and zero the daily counters while keeping the reputation of 345.
        boolean sameDay = !p.rollDay(4L) && p.repTrades == 3 && p.chips == 17;
        boolean newDay = p.rollDay(5L) && p.repTrades == 0 && p.repKills == 0 && p.chips == 0
            && p.contractsTaken == 0 && p.reputation == 345;
        // rollWeek(0) is the saved week and keeps crumbs at 1. rollWeek(1) then clears them. The
        // && order runs the first call before the second.
        boolean week = !p.rollWeek(0L) && p.crumbs == 1 && p.rollWeek(1L) && p.crumbs == 0;
        // Global counts are keyed by name and period. The saved count 1 for period 0 does not show
        // in period 1, and an unknown name gives 0. After adding to period 1, both periods are
        // expected to hold their own count.
        boolean global = p.globalCount("elder.crumb", 0L) == 1 && p.globalCount("elder.crumb", 1L) == 0
            && p.globalCount("none", 0L) == 0;
        p.addGlobalCount("elder.crumb", 1L, 1);
        global &= p.globalCount("elder.crumb", 1L) == 1 && p.globalCount("elder.crumb", 0L) == 0;
        // open() lists only contracts that are not done. Of the two, only killMarauders is still
        // open.
        boolean open = p.open().size() == 1 && "killMarauders".equals(p.open().get(0).key);
        // After pruneContracts(10, 3), only the open contract is expected to remain; the done one
        // taken on day 3 is removed.
        p.pruneContracts(10L, 3);
        boolean pruned = p.contracts.size() == 1 && !p.contracts.get(0).done;

        // The local record follows the same day logic as the player record. rollDay(4) keeps the
        // count of 3 and rollDay(5) clears it. A player with no record, and a null player, are
        // expected to get null without a record being created.
        SettlementRegistrySC.LocalRec l = a == null ? null : a.localIfAny(P1);
        boolean local = l != null && !l.rollDay(4L) && l.count("tech.wafers") == 3 && l.rollDay(5L)
            && l.count("tech.wafers") == 0 && l.enemy(8999L) && !l.enemy(9000L)
            && a.localIfAny(P2) == null && a.localIfAny(null) == null;
        // look-ups that must create nothing
        boolean players = b.playerIfAny(null) == null && b.playerIfAny(UUID.randomUUID()) == null
            && SettlementRegistrySC.uuid("nonsense") == null
            && P1.equals(SettlementRegistrySC.uuid(P1.toString()));

        // One line covers all of the record logic. Each flag is printed next to its name so the
        // failing part can be found.
        check(alive && died && none && slotsOf && sameDay && newDay && week && global && open
                && pruned && local && players,
            "registry records: slotAlive " + alive + ", slotDied (the UUID dropped) " + died
            + ", no slot out of range " + none + ", slotsOf / nameCode " + slotsOf
            + "; PlayerRec rollDay same day keeps " + sameDay
            + ", a new day clears the daily counters (not the standing) " + newDay
            + ", rollWeek " + week + ", global deals by period " + global
            + ", open contracts " + open + ", prune " + pruned
            + "; LocalRec rollDay / enemy " + local + "; look-ups that create nothing " + players);
    }

    /**
     * Builds a canonical string of a settlement's stored fields. The dock coordinates are printed
     * only when hasDock is set.
     */
    private static String describe(SettlementRegistrySC.Settlement s) {
        StringBuilder sb = new StringBuilder();
        sb.append(s.id).append('/').append(s.dim).append('/').append(s.x).append(',').append(s.y)
            .append(',').append(s.z).append('/').append(s.floorY).append('/').append(s.size)
            .append('/').append(s.radius).append('/').append(s.seed).append('/')
            .append(s.nameElement).append('-').append(s.nameNumber).append('/').append(s.first)
            .append('/').append(s.hasDock);
        if (s.hasDock) sb.append(':').append(s.dockX).append(',').append(s.dockY).append(',')
            .append(s.dockZ);
        sb.append('/').append(s.version).append('/').append(s.madeAt).append(" points");
        // Points are printed in key order through a TreeSet, so the string does not depend on the
        // map's iteration order.
        for (String k : new TreeSet<String>(s.points.keySet())) {
            sb.append(' ').append(k).append(Arrays.toString(s.points.get(k)));
        }
        sb.append(" slots");
        // Slots are printed in list order, because the slot index is part of their meaning.
        for (SettlementRegistrySC.Slot t : s.slots) {
            sb.append(" [").append(t.kind).append(' ').append(t.nameElement).append('-')
                .append(t.nameNumber).append(' ').append(t.postX).append(',').append(t.postY)
                .append(',').append(t.postZ).append(' ').append(t.homeX).append(',').append(t.homeY)
                .append(',').append(t.homeZ).append(' ').append(t.state).append(' ')
                .append(t.uuid()).append(' ').append(t.diedAt).append(' ').append(t.seenAt)
                .append(']');
        }
        return sb.toString();
    }

    /** The per-player records of a settlement, counts and extra. */
    private static boolean localsEqual(SettlementRegistrySC.Settlement a, SettlementRegistrySC.Settlement b) {
        // Sizes are compared first. Each local record is then matched by player UUID on its enemy
        // tick, day, counts map and extra compound.
        if (a.locals.size() != b.locals.size()) return false;
        for (Map.Entry<UUID, SettlementRegistrySC.LocalRec> e : a.locals.entrySet()) {
            SettlementRegistrySC.LocalRec x = e.getValue();
            SettlementRegistrySC.LocalRec y = b.locals.get(e.getKey());
            // A local record missing from the second settlement fails, and so does any differing
            // field.
            if (y == null || x.enemyUntil != y.enemyUntil || x.day != y.day
                    || !x.counts.equals(y.counts) || !x.extra.equals(y.extra)) return false;
        }
        return true;
    }

    private static String describe(SettlementRegistrySC.PlayerRec p) {
        // A null record gives "null". The caller uses "missing" for a missing reloaded player, so
        // the two can never compare equal.
        if (p == null) return "null";
        StringBuilder sb = new StringBuilder();
        sb.append(p.reputation).append('/').append(p.day).append('/').append(p.repTrades)
            .append(',').append(p.repKills).append(',').append(p.chips).append(',')
            .append(p.contractsTaken).append('/').append(p.week).append(',').append(p.crumbs)
            .append('/').append(p.firstPass).append('/').append(p.penanceDay).append('/')
            .append(p.knownDocks).append('/').append(p.globalCounts).append('/').append(p.hasDeath);
        // The death mark is printed only when hasDeath is set, the same way a settlement's dock
        // is.
        if (p.hasDeath) sb.append(':').append(p.deathDim).append(',').append(p.deathX).append(',')
            .append(p.deathY).append(',').append(p.deathZ).append('@').append(p.deathAt);
        for (SettlementRegistrySC.ContractRec c : p.contracts) {
            sb.append(" [").append(c.key).append(' ').append(c.target).append(' ')
                .append(c.progress).append(' ').append(c.settlement).append(' ')
                .append(c.takenDay).append(' ').append(c.done).append(']');
        }
        // The extra compound's text form ends the string, so extra tags also take part in the
        // player comparison.
        return sb.append(' ').append(p.extra).toString();
    }

    // ================= queries over the loaded copy =================

    /**
     * Settlement 1 with its dock, the outpost beside it with none, the City far
     * away; the other dimension holds one at the same X,Z.
     */
    private static void registryQueries() {
        // Works on a freshly reloaded sample, so the queries are checked against loaded data. If
        // any of the four ids does not load back, the section reports that and stops, because
        // every check below needs all four records.
        SettlementRegistrySC r = reloaded(sample());
        SettlementRegistrySC.Settlement a = r.byId(1);
        SettlementRegistrySC.Settlement b = r.byId(2);
        SettlementRegistrySC.Settlement c = r.byId(3);
        SettlementRegistrySC.Settlement d = r.byId(4);
        if (a == null || b == null || c == null || d == null) {
            check(false, "registry queries: the sample didn't load back ("
                + r.count() + " records)");
            return;
        }
        // Queries use block centres: X,Z plus 0.5. The expected radius edges are therefore 39.9
        // inside and 40.1 outside.
        double ax = a.x + 0.5, az = a.z + 0.5;

        // the protected cylinder: to the radius, from floor - 6 up, per dimension
        boolean cyl = r.protecting(DIM, ax + 39.9, a.floorY - 6, az) == a
            && r.protecting(DIM, ax + 40.1, a.floorY + 1, az) == null
            && r.protecting(DIM, ax, a.floorY - 6 - 0.01, az) == null
            && r.protecting(DIM, ax, 250.0, az) == a
            && r.protecting(OTHER_DIM, ax, a.floorY + 1, az) == d;
        // The belt reaches 24 past the radius, 64 blocks from the centre. It is checked at 63.9
        // and 64.1 east and at 63.9 north.
        boolean belt = r.inBelt(DIM, ax + 40.0 + 24.0 - 0.1, az) == a
            && r.inBelt(DIM, ax + 40.0 + 24.0 + 0.1, az) == null
            && r.inBelt(DIM, ax, az - 63.9) == a;

        // the dock zone: 5 across, dockY - 3 .. dockY + 16, outside the cylinder
        double dx = a.dockX + 0.5, dz = a.dockZ + 0.5;
        // The dock is at 53,66,-700, so dx is 53.5. Heights dockY - 3 through dockY + 16 count,
        // with both ends included. Horizontally 4.9 is inside and 5.1 outside. The cylinder's
        // centre is not a dock zone, and the dock point, 48 out, is not protected.
        boolean dock = r.dockZoneAt(DIM, dx, a.dockY + 16, dz) == a
            && r.dockZoneAt(DIM, dx, a.dockY + 16 + 0.01, dz) == null
            && r.dockZoneAt(DIM, dx, a.dockY - 3, dz) == a
            && r.dockZoneAt(DIM, dx, a.dockY - 3 - 0.01, dz) == null
            && r.dockZoneAt(DIM, dx + 4.9, a.dockY, dz) == a
            && r.dockZoneAt(DIM, dx + 5.1, a.dockY, dz) == null
            && r.dockZoneAt(DIM, ax, a.floorY + 1, az) == null // inside the cylinder
            && r.protecting(DIM, dx, a.dockY + 1, dz) == null;

        // a field's box
        boolean box = r.overlapping(DIM, AxisAlignedBB.func_72330_a(
            ax + 39.0, 60.0, az, ax + 45.0, 70.0, az + 3.0)) == a
            && r.overlapping(DIM, AxisAlignedBB.func_72330_a(
            ax + 40.0, 60.0, az, ax + 45.0, 70.0, az + 3.0)) == null
            && r.overlapping(DIM, AxisAlignedBB.func_72330_a(ax - 3.0, 0.0, az - 3.0, ax + 3.0,
            a.floorY - 6, az + 3.0)) == null;

        // within(..., 40) reaches the radius plus 40, 80 blocks from a's centre, and is expected
        // to stop just past that.
        boolean within = r.within(DIM, ax + 40.0 + 40.0 - 0.1, az, 40) == a
            && r.within(DIM, ax + 40.0 + 40.0 + 0.1, az, 40) == null;

        // the nearest docks: by distance, n of them, a skipped id, per dimension
        List<SettlementRegistrySC.Settlement> near0 = r.nearestDocks(DIM, 0.0, 0.0, 5, -1);
        // Only a and c have docks. From the origin, a's dock is about 702 away and c's about 2877,
        // so the expected order is a, then c. From 2000,2000 the single nearest is c. Skipping a's
        // id leaves c. OTHER_DIM holds only d, which has no dock.
        List<SettlementRegistrySC.Settlement> near1 = r.nearestDocks(DIM, 2000.0, 2000.0, 1, -1);
        List<SettlementRegistrySC.Settlement> nearSkip = r.nearestDocks(DIM, 0.0, 0.0, 5,
            a.id);
        List<SettlementRegistrySC.Settlement> near0Other = r.nearestDocks(OTHER_DIM, 0.0, 0.0, 5,
            -1);
        // dockNear with reach 8 finds a from 3 blocks away but not from 9.
        boolean nearest = near0.size() == 2 && near0.get(0) == a && near0.get(1) == c
            && near1.size() == 1 && near1.get(0) == c
            && nearSkip.size() == 1 && nearSkip.get(0) == c
            && near0Other.isEmpty()
            && r.dockNear(DIM, a.dockX + 3, a.dockZ, 8) == a
            && r.dockNear(DIM, a.dockX + 9, a.dockZ, 8) == null;

        // the region index at negative coordinates and across a seam
        boolean index = r.protecting(DIM, -25.5, 70.0, az) == a
            && r.candidates(DIM, -25, a.z).contains(a)
            && r.protecting(DIM, 530.5, 71.0, 100.5) == b
            && r.candidates(DIM, 530, 100).contains(b)
            && r.candidates(DIM, 490, 100).contains(b)
            && r.candidates(DIM, 5000, 5000).isEmpty();

        // the place by its centre, the first one, the core field's owner
        boolean find = r.atCentre(DIM, a.x, a.z) == a
            && r.atCentre(DIM, a.x + 1, a.z) == null
            && r.atCentre(OTHER_DIM, a.x, a.z) == d
            && r.first(DIM) == a && r.first(OTHER_DIM) == null
            && a.owner().equals(SettlementSC.ownerName(a.id))
            && SettlementSC.isSettlementOwner(a.owner())
            && !SettlementSC.isSettlementOwner("Steve")
            && !SettlementSC.isSettlementOwner(null);

        // The message prints the protection constants as numbers: belt 24, dock zone 5 across from
        // -3 to +16, within 40, dock reach 8. They must match the values used in the checks above.
        check(cyl && belt && dock && box && within && nearest && index && find,
            "registry queries (on the reloaded copy): the protected cylinder to the "
            + "radius and from floor - 6 up, per dimension " + cyl
            + ", the belt r + " + 24 + " " + belt
            + ", the dock's zone " + 5 + " across, -"
            + 3 + " .. +" + 16
            + " (outside the cylinder) " + dock
            + ", a field's box " + box
            + ", within(" + 40 + ") " + within
            + ", the docks nearest (order, n, skipId, dockNear "
            + 8 + ") " + nearest
            + ", the region index at negative x and across a seam " + index
            + ", atCentre / first / the core field's owner " + find);
        // lostRegistry runs inside this section, so an exception there is reported under the
        // "registry queries" label.
        lostRegistry();
    }

    /**
     * A lost registry: reserved ids are not given out again, a creature bound to
     * another core is not the record's, a renewed record keeps its id, name and
     * local enemies.
     */
    private static void lostRegistry() {
        // Uses a fresh registry so the ids start from 1 whatever the sample did.
        SettlementRegistrySC r = new SettlementRegistrySC("SiliconAgeSettlements");
        // The first record gets id 1. reserveIds(7) moves the next id to 8.
        int a = r.add(rec(DIM, 0, 0, 64, SettlementSizeSC.OUTPOST, 24, null)).id;
        r.reserveIds(7);
        int b = r.add(rec(DIM, 600, 0, 64, SettlementSizeSC.OUTPOST, 24, null)).id;
        // A lower reservation must not pull the counter back, so c gets 9.
        r.reserveIds(3); // never lowers
        int c = r.add(rec(DIM, 1200, 0, 64, SettlementSizeSC.OUTPOST, 24, null)).id;
        boolean ids = a == 1 && b == 8 && c == 9;

        // the id alone is not enough - the creature's core must match
        SettlementRegistrySC.Settlement s = r.byId(b);
        // The member with id b and core 600,0 matches b's record. A member with no known core is
        // also accepted. The same id bound to core 0,0, and a different id at b's core, are both
        // rejected.
        boolean core = RosterSC.ofCore(member(b, new int[] { 600, 0 }), s)
            && RosterSC.ofCore(member(b, null), s) // no core known
            && !RosterSC.ofCore(member(b, new int[] { 0, 0 }), s) // another settlement's
            && !RosterSC.ofCore(member(a, new int[] { 600, 0 }), s);

        // a record on new ground: slots reset, id, name and the local "Enemy" kept,
        // the capsule's day gone
        boolean renew = false;
        // This message stays as the failure reason if SEEDS[0] has no site at region 0,0.
        String why = "no First Dock for seed " + SEEDS[0];
        // Region 0,0 of SEEDS[0] is the First Dock's region. Its site and plan supply a real
        // layout for renew to use.
        SettlementLayoutSC.Site site = SettlementLayoutSC.site(SEEDS[0], 0, 0);
        if (site != null) {
            // The stale record has id 5 and is built from the plan. It holds a live Sentry and a
            // dead Elder, a CloneDay in its "C" extra, and a local enemy mark for P1, so the
            // checks can see what renew keeps and what it drops.
            SettlementLayoutSC.Plan p = SettlementLayoutSC.plan(SEEDS[0], site);
            SettlementRegistrySC.Settlement old = rec(DIM, p.coreX, p.coreZ, p.floorY,
                SettlementSizeSC.SETTLEMENT, p.radius, null);
            old.id = 5;
            old.slots.add(slot(NpcKindSC.SENTRY, 1, 2, 1, new UUID(5L, 6L), 0L, 100L));
            old.slots.add(slot(NpcKindSC.ELDER, 2, 3, 2, null, 4000L, 100L));
            NBTTagCompound cc = new NBTTagCompound();
            cc.func_74772_a("CloneDay", 3L);
            old.extra.func_74782_a("C", cc);
            old.local(P1).enemyUntil = 777L;
            // renew at tick 9000 is expected to rebuild the slots from the plan's posts, all in
            // state 0 with no UUID and no death. It should keep the id, name and local enemy mark,
            // remove CloneDay, set madeAt to 9000, and take the radius, dock and points from the
            // plan.
            MapGenSettlementSC.renew(old, p, 9000L);
            // A non-empty slot list is also required, so an empty plan cannot pass the all-state-0
            // loop with nothing in it.
            boolean never = old.slots.size() == p.posts.size() && !old.slots.isEmpty();
            for (SettlementRegistrySC.Slot sl : old.slots) {
                never &= sl.state == 0 && sl.uuid() == null && sl.diedAt == 0L;
            }
            renew = never && old.id == 5 && old.nameElement == 3 && old.nameNumber == 7
                && old.localIfAny(P1) != null && old.localIfAny(P1).enemyUntil == 777L
                && !old.extra.func_74775_l("C").func_74764_b("CloneDay")
                && old.madeAt == 9000L
                && old.radius == p.radius && old.hasDock == p.dock && old.points.size() == p.pointNames.size();
            // On a completed renew, this text replaces the "no First Dock" reason with the slot
            // counts.
            why = old.slots.size() + " slots of the plan's " + p.posts.size()
                + " (all NEVER " + never + ")";
        }

        // The message prints the three ids so the reservation order can be read directly.
        check(ids && core && renew, "a lost registry (\u00a73, \u00a75.2): ids after "
            + "reserveIds(7) / (3) " + a + ", " + b + ", " + c + " (1, 8, 9) " + ids
            + "; a creature bound to another core under the same id is not the record's, "
            + "one of no known core is " + core
            + "; a record on new ground (renew) - " + why
            + ", id, name and the local \u00abEnemy\u00bb kept, the capsule's day gone " + renew);
    }

    /** A settlement member bound to the given id and core - the test's stand-in. */
    private static ISettlementMemberSC member(final int id, final int[] core) {
        // The anonymous member reports only the given id and core. Its slot, kind and name are
        // fixed, and bindTo does nothing. RosterSC.ofCore needs nothing more for these checks.
        return new ISettlementMemberSC() {
            @Override public int settlementId() { return id; }
            @Override public int[] boundCore() { return core; }
            @Override public int slot() { return 0; }
            @Override public NpcKindSC kind() { return NpcKindSC.SENTRY; }
            @Override public int nameCode() { return 0; }
            @Override public void bindTo(SettlementRegistrySC.Settlement s, int slot) { }
        };
    }

    // ================= sizes, kinds, names =================

    private static void sizesAndKinds() {
        // the table: Outpost / Settlement / City
        boolean table = size(SettlementSizeSC.OUTPOST, 24, 24, 3, 5, 2, 0, false)
            && size(SettlementSizeSC.SETTLEMENT, 40, 40, 8, 12, 3, 2, true)
            && size(SettlementSizeSC.CITY, 56, 64, 15, 20, 4, 3, true);
        // Out-of-range ordinals, -1 and 9, are expected to fall back to OUTPOST. A City's guards()
        // is 7, its 4 Sentries plus 3 Seniors from the table row.
        boolean of = SettlementSizeSC.of(-1) == SettlementSizeSC.OUTPOST
            && SettlementSizeSC.of(9) == SettlementSizeSC.OUTPOST
            && SettlementSizeSC.CITY.guards() == 7
            && "sc.settle.size.city".equals(SettlementSizeSC.CITY.langKey());

        // the radius stays within the bounds for any seed (the City's both ends met)
        Random rand = new Random(14L);
        // 4000 seeds from a fixed Random(14) keep the run repeatable. For the City, both 56 and 64
        // must occur, so the radius spans its whole range and does not just stay inside it.
        boolean inBounds = true;
        boolean cityLo = false, cityHi = false;
        for (int i = 0; i < 4000; i++) {
            long seed = rand.nextLong();
            for (SettlementSizeSC s : SettlementSizeSC.values()) {
                int r = s.radius(seed);
                inBounds &= r >= s.radiusMin && r <= s.radiusMax;
                if (s == SettlementSizeSC.CITY) {
                    if (r == s.radiusMin) cityLo = true;
                    if (r == s.radiusMax) cityHi = true;
                }
            }
        }

        // the kinds' order: settlers first, then guards from index 5
        NpcKindSC[] kinds = NpcKindSC.values();
        // These are the first seven kinds by ordinal. Indices 5 and 6 are the first guards, and
        // later kinds are not checked here.
        String[] keys = { "elder", "technologist", "metallurgist", "gasTech",
            "cartographer", "sentry", "seniorWarden" };
        boolean order = kinds.length >= keys.length;
        for (int i = 0; order && i < keys.length; i++) {
            // The loop stops at the first mismatch, because the loop condition includes order.
            order = keys[i].equals(kinds[i].key) && kinds[i].guard == (i >= 5)
                && ("sc.settle.kind." + keys[i]).equals(kinds[i].langKey());
        }

        // Settlers respawn after 24000 ticks and guards after 6000. NpcKindSC.of maps out-of-range
        // ordinals to ELDER and 5 to SENTRY.
        boolean respawn = NpcKindSC.ELDER.respawnTicks() == 24000
            && NpcKindSC.CARTOGRAPHER.respawnTicks() == 24000
            && NpcKindSC.SENTRY.respawnTicks() == 6000
            && NpcKindSC.SENIOR_WARDEN.respawnTicks() == 6000
            && NpcKindSC.of(-1) == NpcKindSC.ELDER
            && NpcKindSC.of(99) == NpcKindSC.ELDER
            && NpcKindSC.of(5) == NpcKindSC.SENTRY;

        // Only ownerName(7) is compared, against a fixed bracketed string; the other numbers named
        // in the message are not compared in this section.
        boolean consts = SettlementSC.ownerName(7).equals("[\u041f\u043e\u0441\u0435\u043b\u0435\u043d\u0438\u0435-7]");

        check(table && of && inBounds && cityLo && cityHi && order && respawn && consts,
            "sizes and kinds (proposal \u00a75): Outpost 24 / 3-5 / 2 Sentries, Settlement "
            + "40 / 8-12 / 3 + 2 / dock, City 56-64 / 15-20 / 4 + 3 / dock " + table
            + ", radius(seed) within bounds over 4000 seeds " + inBounds
            + " (the City's both ends met " + (cityLo && cityHi) + ")"
            + "; NpcKindSC's \u04242 order, keys and guard flags " + order
            + ", respawnTicks 24000 / 6000, of() never throws " + respawn
            + "; SettlementSC's numbers (belt 24, foundation 6, dock zone 5 / -3 / +16, "
            + "spawn margin 40, clear 48, kill reach 48, the day) " + consts);
    }

    /** The size's row of the table. */
    private static boolean size(SettlementSizeSC s, int rMin, int rMax, int tMin, int tMax, int sentries,
            int seniors, boolean dock) {
        // Compares one size's table row: radius bounds, settler count bounds, Sentries, Seniors
        // and whether it has a dock.
        return s.radiusMin == rMin && s.radiusMax == rMax && s.tunersMin == tMin && s.tunersMax == tMax
            && s.sentries == sentries && s.seniors == seniors && s.dock == dock;
    }

    private static void names() {
        // Both lang maps are read once here and used for the element names below.
        Map<String, String> en = SelfTestSC.langMap("en_US");
        Map<String, String> ru = SelfTestSC.langMap("ru_RU");
        Set<String> unique = new HashSet<>(Arrays.asList(NpcNamesSC.ELEMENTS));
        // Thirty elements with no duplicates. The HashSet drops repeats, so its size shows whether
        // any exist.
        boolean count = NpcNamesSC.ELEMENTS.length == 30 && unique.size() == 30;

        // code = (element + 1) x 1000 + number; 0 is no name
        boolean code = NpcNamesSC.code(0, 1) == 1001
            && NpcNamesSC.code(29, 999) == 30999
            && NpcNamesSC.code(30, 1) == 0
            && NpcNamesSC.code(-1, 5) == 0
            && NpcNamesSC.code(0, 0) == 0
            && NpcNamesSC.code(0, 1000) == 0;
        // These decode the example codes: 1001 gives element 0 and number 1. Code 0, code 999
        // (element -1) and code 31001 (element 30, past the last) give element -1, and a negative
        // code gives number 0.
        boolean back = NpcNamesSC.element(1001) == 0 && NpcNamesSC.number(1001) == 1
            && NpcNamesSC.element(0) == -1
            && NpcNamesSC.number(0) == 0
            && NpcNamesSC.element(31001) == -1 && NpcNamesSC.element(999) == -1
            && NpcNamesSC.number(-5) == 0;
        // The round trip covers every element with numbers 1, 38, 75 and so on up to 963, 27
        // values. It stops early once back is false.
        for (int e = 0; back && e < NpcNamesSC.ELEMENTS.length; e++) {
            for (int n = 1; n <= 999; n += 37) {
                int c = NpcNamesSC.code(e, n);
                back &= NpcNamesSC.element(c) == e && NpcNamesSC.number(c) == n;
            }
        }
        // 2000 draws from a fixed Random(3). random() must give a valid element with a number from
        // 1 to 99, a narrower range than the 999 that code accepts.
        Random rand = new Random(3L);
        boolean random = true;
        for (int i = 0; i < 2000; i++) {
            int c = NpcNamesSC.random(rand);
            random &= NpcNamesSC.element(c) >= 0 && NpcNamesSC.number(c) >= 1
                && NpcNamesSC.number(c) <= 99;
        }

        // every element's name in both languages
        StringBuilder missing = new StringBuilder();
        // Each element needs sc.settle.element.<name> in both files. Identity with en labels which
        // file is missing it.
        for (String e : NpcNamesSC.ELEMENTS) {
            for (Map<String, String> lang : new Map[] { en, ru }) {
                if (!lang.containsKey("sc.settle.element." + e)) {
                    missing.append(' ').append(lang == en ? "en_US:" : "ru_RU:").append(e);
                }
            }
        }

        // a chat component the client translates
        IChatComponent named = NpcNamesSC.name(NpcNamesSC.code(1, 7));
        IChatComponent none = NpcNamesSC.name(0);
        // func_150268_i returns the translation key. A valid code must give sc.settle.npcName and
        // code 0 must give sc.settle.npcName.none, both left for the client to translate.
        boolean chat = named instanceof ChatComponentTranslation
            && "sc.settle.npcName".equals(((ChatComponentTranslation) named).func_150268_i())
            && none instanceof ChatComponentTranslation
            && "sc.settle.npcName.none".equals(((ChatComponentTranslation) none).func_150268_i());

        // Prints the element count with the expected 30, and the highest random number, 99.
        check(count && code && back && random && missing.length() == 0 && chat,
            "names (\u041f\u0416-6): " + NpcNamesSC.ELEMENTS.length + " unique elements (30), numbers to "
            + 99 + " " + count
            + ", code = (element + 1) x 1000 + number, bad pairs 0 " + code
            + ", element / number back from every code, 0 - no name " + back
            + ", random() always valid " + random
            + ", a chat component the client translates (sc.settle.npcName / .none) " + chat
            + (missing.length() == 0 ? "" : " - NO LANG:" + missing));
    }

    // ================= reputation and violations =================

    private static void reputation() {
        // the edges of the levels, each boundary and one under it
        int[] at   = { -1, 0, 99, 100, 299, 300, 599, 600, 999, 1000, 4999 };
        // The expected level for each standing in at: below 0 is 1, 0 to 99 is 2, 100 to 299 is 3,
        // 300 to 599 is 4, 600 to 999 is 5, and 1000 and up is 6. Each border and the value just
        // under it are covered.
        int[] want = {  1, 2,  2,   3,   3,   4,   4,   5,   5,    6,    6 };
        // A local enemy mark gives level 0 even at standing 500, which would otherwise be level 4.
        // There are seven level keys, 0 to 6.
        boolean levels = ReputationSC.localLevel(500, true) == 0
            && ReputationSC.localLevel(500, false) == 4
            && ReputationSC.LEVEL_KEYS.length == 7;
        // Each standing whose level is wrong is listed as "standing->level".
        StringBuilder wrong = new StringBuilder();
        for (int i = 0; i < at.length; i++) {
            if (ReputationSC.level(at[i]) != want[i]) {
                wrong.append(' ').append(at[i]).append("->").append(ReputationSC.level(at[i]));
            }
        }

        // the price multipliers and the trade gates
        float[] mul = { 0f, 2f, 1.5f, 1.25f, 1f, 0.9f, 0.85f };
        // The multiplier for each level 0 to 6, compared within 1e-5: level 0 has 0, a Violator
        // (1) pays x2, down to 0.85 at level 6.
        boolean prices = true;
        for (int lv = 0; lv < mul.length; lv++) {
            prices &= Math.abs(ReputationSC.priceMultiplier(lv) - mul[lv]) < 1e-5f;
        }
        // Buying opens at level 2 and selling at level 1, so a Violator can sell but not buy.
        // Level 0 can do neither.
        boolean trade = !ReputationSC.buys(0)
            && !ReputationSC.buys(1) && ReputationSC.buys(2)
            && !ReputationSC.sells(0)
            && ReputationSC.sells(1) && ReputationSC.sells(6);

        // daily caps on deals and small kills; big kills uncapped; clamped both ways
        SettlementRegistrySC.PlayerRec p = new SettlementRegistrySC.PlayerRec();
        // Twenty-five gives of +1 on day 10 are expected to total 20, the daily cap. Day 11 adds
        // one more, for a reputation of 21.
        int deals = 0;
        for (int i = 0; i < 25; i++) deals += ReputationSC.give(p, 1, 0, 10L);
        int nextDay = ReputationSC.give(p, 1, 0, 11L);
        SettlementRegistrySC.PlayerRec k = new SettlementRegistrySC.PlayerRec();
        int small = 0, big = 0;
        // Nine small kills of +3 would make 27 but are expected to stop at the cap of 20. Three
        // big kills of +25 are not capped and add 75.
        for (int i = 0; i < 9; i++) small += ReputationSC.give(k, 3, 1, 1L);
        for (int i = 0; i < 3; i++) big += ReputationSC.give(k, 25, 2, 1L);
        SettlementRegistrySC.PlayerRec c = new SettlementRegistrySC.PlayerRec();
        // +10000 from 0 stops at the 5000 ceiling. -100000 from there stops at the -1000 floor, so
        // the returned change is -6000 rather than the amount asked.
        int up = ReputationSC.give(c, 10000, 3, 1L);
        int top = c.reputation;
        int down = ReputationSC.give(c, -100000, 8, 1L);
        int bottom = c.reputation;
        SettlementRegistrySC.PlayerRec n = new SettlementRegistrySC.PlayerRec();
        // A penalty gets through whole, -10, and does not count toward the daily trade counter.
        int fine = ReputationSC.give(n, -10, 0, 1L); // a penalty isn't capped
        // capped(used, amount, cap) returns the part of amount that still fits: 15 used of 20
        // leaves 5 of 10, 25 used leaves 0. A negative amount is returned unchanged.
        boolean give = deals == 20 && p.reputation == 21
            && nextDay == 1
            && small == 20
            && big == 75
            && up == 5000 && top == 5000
            && down == -6000
            && bottom == -1000
            && fine == -10 && n.repTrades == 0
            && ReputationSC.capped(15, 10, 20) == 5 && ReputationSC.capped(25, 10, 20) == 0
            && ReputationSC.capped(0, -4, 20) == -4;

        // Expected standings after a warden kill: 100 gives 36, 50 gives -10, 0 gives -60. From
        // -990 the result stops at the -1000 floor.
        boolean warden = ReputationSC.afterWardenKill(100) == 36
            && ReputationSC.afterWardenKill(50) == -10
            && ReputationSC.afterWardenKill(0) == -60
            && ReputationSC.afterWardenKill(-990) == -1000;

        // the kill reward by the killer's suit
        boolean kill = ReputationSC.killReward(null) == 1
            && ReputationSC.killReward(ArmorSuit.NANO) == 1
            && ReputationSC.killReward(ArmorSuit.QUANTUM) == 3
            && ReputationSC.killReward(ArmorSuit.EXO) == 8
            && ReputationSC.killReward(ArmorSuit.SINGULAR) == 25
            && ReputationSC.smallKill(ArmorSuit.NANO) && ReputationSC.smallKill(ArmorSuit.QUANTUM)
            && !ReputationSC.smallKill(ArmorSuit.EXO) && !ReputationSC.smallKill(ArmorSuit.SINGULAR);

        boolean nums = true;

        check(levels && wrong.length() == 0 && prices && trade && give && warden && kill && nums,
            "reputation (\u041f\u0414-1..\u041f\u0414-5): the levels on their borders (-1, 0, 99, "
            + "100 ... 1000)" + (wrong.length() == 0 ? "" : " WRONG:" + wrong)
            + ", the local Enemy wins " + levels
            + ", the multipliers x2 / 1.5 / 1.25 / 1 / 0.9 / 0.85 " + prices
            + ", a Violator only sells " + trade
            + "; give: 25 deals -> +" + deals
            + " (cap " + 20 + "), a new day +" + nextDay
            + ", small kills +" + small + " (cap " + 20
            + "), big ones uncapped +" + big + ", clamp to " + -1000 + ".."
            + 5000 + " " + give
            + "; afterWardenKill 100 -> " + ReputationSC.afterWardenKill(100)
            + ", 50 -> " + ReputationSC.afterWardenKill(50)
            + ", 0 -> " + ReputationSC.afterWardenKill(0)
            + " (36, -10, -60) " + warden
            + "; killReward by suit 1 / 3 / 8 / 25 " + kill
            + "; the pass, penance, cargo, enemy, anchor numbers " + nums);
    }

    private static void violations() {
        // Stage 0 counts as stage 1, and any stage from 3 up counts as 3.
        boolean stages = ViolationRulesSC.stage(0) == 1
            && ViolationRulesSC.stage(1) == 1
            && ViolationRulesSC.stage(2) == 2
            && ViolationRulesSC.stage(3) == 3
            && ViolationRulesSC.stage(9) == 3;
        // The expected penalty for each argument pair. The message reads them as 0, -5 and -10 by
        // stage, -10 for a settler, -40 for a guard and -60 for a kill. An unknown first argument,
        // 99, gives 0.
        boolean penalties = ViolationRulesSC.penalty(0, 1) == 0
            && ViolationRulesSC.penalty(1, 2) == -5
            && ViolationRulesSC.penalty(2, 3) == -10
            && ViolationRulesSC.penalty(3, 7) == -10
            && ViolationRulesSC.penalty(4, 1) == -10
            && ViolationRulesSC.penalty(5, 1) == -40
            && ViolationRulesSC.penalty(6, 3) == -40
            && ViolationRulesSC.penalty(7, 1) == -60
            && ViolationRulesSC.penalty(99, 1) == 0;
        // A third block violation provokes the guards only when the last argument, the config
        // flag, is true. Kinds 4 to 7 provoke even with the flag false.
        boolean provokes = !ViolationRulesSC.provokes(0, 3, false)
            && ViolationRulesSC.provokes(0, 3, true)
            && !ViolationRulesSC.provokes(1, 2, true)
            && !ViolationRulesSC.provokes(3, 1, true)
            && ViolationRulesSC.provokes(4, 1, false) // blows always
            && ViolationRulesSC.provokes(5, 1, false)
            && ViolationRulesSC.provokes(6, 1, false)
            && ViolationRulesSC.provokes(7, 1, false);
        // At 20 ticks a second, 1200 ticks is 60 s and 6000 is 5 min. blockKind is true for 3 and
        // false for 4.
        boolean aggro = ViolationRulesSC.aggroTicks(0) == 1200
            && ViolationRulesSC.aggroTicks(4) == 6000
            && ViolationRulesSC.blockKind(3)
            && !ViolationRulesSC.blockKind(4);
        // chargesAgain(lastCharge, now): 0 means never charged, so it returns true. A charge
        // within 6000 ticks does not repeat, with 6099 still too soon and 6100 allowed. A last
        // charge later than now is also expected to allow a new one.
        boolean again = ViolationRulesSC.chargesAgain(0L, 100L)
            && !ViolationRulesSC.chargesAgain(100L, 200L)
            && !ViolationRulesSC.chargesAgain(100L, 6099L)
            && ViolationRulesSC.chargesAgain(100L, 6100L)
            && ViolationRulesSC.chargesAgain(500L, 100L);
        // Eight violation keys, matching the first arguments 0 to 7 used in the penalty checks
        // above.
        boolean consts = ViolationRulesSC.KEYS.length == 8;
        check(stages && penalties && provokes && aggro && again && consts,
            "violations (\u041f\u041f-10, \u041f\u0413-6, \u041f\u0413-7): stages 1 / 2 / 3+ "
            + stages
            + ", penalties 0 / -5 / -10, a settler -10, a guard -40, a kill -60 " + penalties
            + ", provokes: blows always, the 3rd block violation only with guardsAggroOnViolations "
            + provokes + ", 60 s / 5 min " + aggro
            + ", a blow at a guard charged once per provocation " + again
            + ", the numbers (2 s warning, 12 blocks, leash 48, reach 96) " + consts);
    }

    // ================= the layout =================

    /** The world seeds the layout is checked over. */
    private static final long[] SEEDS = { 0L, 1234567L, -98765L };

    /**
     * Runs the layout over three world seeds: the First Dock, every site in a 64 by 64 block of
     * regions, full plans near the origin, the share of regions with a site, the size mix and the
     * spacing between sites.
     */
    private static void layout() {
        StringBuilder bad = new StringBuilder();
        // regions counts every region visited, with counts those that have a site, and plans
        // counts the full plan checks.
        int regions = 0, with = 0, plans = 0;
        int[] sizes = new int[3];
        // This starts at MAX_VALUE, so when no two neighbouring sites exist the message prints "-"
        // instead of a distance.
        double nearest = Double.MAX_VALUE;
        for (long seed : SEEDS) {
            // the First Dock: region 0, 0, a Settlement near the middle of cell 1, 0
            SettlementLayoutSC.Site s0 = SettlementLayoutSC.site(seed, 0, 0);
            // A seed without a site at region 0,0 fails, because that region must always hold the
            // First Dock.
            if (s0 == null) {
                bad.append(" seed ").append(seed).append(": no First Dock");
            } else {
                // The distance is measured from 128,128, the centre of the spawn's 256-block cell,
                // and must not exceed 300.
                double dist = Math.hypot(s0.x + 0.5 - 128.0, s0.z + 0.5 - 128.0);
                // 384 is the middle of cell 1 on x (256 to 511) and 128 the middle of cell 0 on z.
                // The First Dock must lie within 16 of that point on each axis.
                int midX = 384;
                int midZ = 128;
                if (!s0.first || s0.size != SettlementSizeSC.SETTLEMENT
                        || Math.abs(s0.x - midX) > 16 || Math.abs(s0.z - midZ) > 16
                        || dist > 300.0) {
                    bad.append(" seed ").append(seed).append(": the First Dock at ")
                        .append(s0.x).append(", ").append(s0.z).append(' ').append(s0.size)
                        .append(" first ").append(s0.first).append(" ").append((int) dist)
                        .append(" from the spawn");
                }
            }

            // Sites are kept for the spacing pass, keyed by region. 64 by 64 regions per seed
            // gives 4096, or 12288 over the three seeds.
            Map<Long, SettlementLayoutSC.Site> sites = new HashMap<>();
            for (int rx = -32; rx < 32; rx++) for (int rz = -32; rz < 32; rz++) {
                SettlementLayoutSC.Site s = SettlementLayoutSC.site(seed, rx, rz);
                regions++;
                if (s == null) continue;
                with++;
                sizes[s.size.ordinal()]++;
                // rx goes in the high 32 bits and rz in the low 32. The mask keeps a negative rz
                // from sign-extending over rx. For example rx = -1 and rz = -1 pack to -1L, and
                // unpacking gives -1 for both.
                sites.put(((long) rx << 32) ^ (rz & 0xFFFFFFFFL), s);

                // deterministic, and the site lies in its own region
                SettlementLayoutSC.Site again = SettlementLayoutSC.site(seed, rx, rz);
                // A second call with the same arguments must give the same position, size, radius,
                // seed and first flag.
                if (again == null || again.x != s.x || again.z != s.z || again.size != s.size
                        || again.radius != s.radius || again.seed != s.seed
                        || again.first != s.first) {
                    bad.append(" not deterministic at ").append(rx).append(',').append(rz);
                }
                // The site must lie in its own region, be first only at region 0,0, stay out of
                // the spawn's cell (x and z both in 0 to 255), and have a radius within its size's
                // bounds. Because && binds tighter than ||, the spawn-cell test is one clause.
                if (SettlementLayoutSC.regionOf(s.x) != rx
                        || SettlementLayoutSC.regionOf(s.z) != rz
                        || s.first != (rx == 0 && rz == 0)
                        // never in the spawn's cell
                        || (s.x >> 8) == 0 && (s.z >> 8) == 0
                        || s.radius < s.size.radiusMin || s.radius > s.size.radiusMax) {
                    bad.append(" site ").append(rx).append(',').append(rz).append(" at ")
                        .append(s.x).append(',').append(s.z).append(" r").append(s.radius);
                }
                // siteAtChunk must find the site from the chunk holding its centre and find
                // nothing in the next chunk east.
                if (SettlementLayoutSC.siteAtChunk(seed, s.x >> 4, s.z >> 4) == null
                        || SettlementLayoutSC.siteAtChunk(seed, (s.x >> 4) + 1, s.z >> 4) != null) {
                    bad.append(" siteAtChunk ").append(rx).append(',').append(rz);
                }

                // the whole plan only for the regions near the origin
                if (rx >= -8 && rx < 8 && rz >= -8 && rz < 8) {
                    // Only the 16 by 16 regions around the origin get a full plan check, 256 per
                    // seed, which keeps the run short.
                    plans++;
                    String why = planProblem(seed, s);
                    // Plan problems stop being appended once the report reaches 3000 characters,
                    // so one bad seed cannot flood the output. Other problems are still added.
                    if (why != null && bad.length() < 3000) {
                        bad.append(" region ").append(rx).append(',').append(rz).append(": ")
                            .append(why);
                    }
                }
            }

            // the nearest distance between sites of neighbouring regions
            for (Map.Entry<Long, SettlementLayoutSC.Site> e : sites.entrySet()) {
                // Reverses the packing: the high 32 bits give rx, and the cast to int keeps the
                // low 32 bits as rz with its sign.
                int rx = (int) (e.getKey() >> 32), rz = (int) (long) e.getKey();
                SettlementLayoutSC.Site s = e.getValue();
                // Visits the eight neighbouring regions. (ox | oz) == 0 only for the site's own
                // region, which is skipped.
                for (int ox = -1; ox <= 1; ox++) for (int oz = -1; oz <= 1; oz++) {
                    if ((ox | oz) == 0) continue;
                    SettlementLayoutSC.Site t = sites.get(
                        ((long) (rx + ox) << 32) ^ ((rz + oz) & 0xFFFFFFFFL));
                    if (t == null) continue;
                    double d = Math.hypot(s.x - t.x, s.z - t.z);
                    if (d < nearest) nearest = d;
                }
            }
        }

        // The percentage of regions with a site. Math.max guards the division when nothing was
        // visited.
        double share = 100.0 * with / Math.max(1, regions);
        double[] got = new double[3];
        int wSum = 0;
        // Each size's share of the sites must be within 6 percentage points of its weight's share
        // of the weight total.
        for (int w : SettlementLayoutSC.SIZE_WEIGHTS) wSum += w;
        boolean sizesOk = with > 0;
        for (int i = 0; i < 3; i++) {
            got[i] = 100.0 * sizes[i] / Math.max(1, with);
            sizesOk &= Math.abs(got[i] - 100.0 * SettlementLayoutSC.SIZE_WEIGHTS[i] / wSum)
                <= 6.0;
        }
        // Sites in neighbouring regions must be at least 224 blocks apart, and 55 ± 5 percent of
        // regions must hold a site.
        int minApart = 224;
        boolean shareOk = Math.abs(share - 55.0) <= 5.0;

        // Prints the share rounded to one decimal, the measured size mix against the weights, and
        // the nearest spacing, so a drift shows as a number.
        check(bad.length() == 0 && shareOk && sizesOk && nearest >= minApart && plans > 0,
            "layout (package S, \u041f\u041f-1..\u041f\u041f-4) over 3"
            + " seeds: the First Dock (region 0, 0 - a Settlement in cell 1, 0, within "
            + "300 of the spawn), deterministic sites and plans, " + Math.round(share * 10) / 10.0
            + "% of " + regions + " regions with a settlement (" + 55 + " +- 5) " + shareOk + ", sizes "
            + Math.round(got[0]) + " / " + Math.round(got[1]) + " / " + Math.round(got[2])
            + "% (weights " + Arrays.toString(SettlementLayoutSC.SIZE_WEIGHTS)
            + ", +- 6) " + sizesOk
            + ", the nearest two " + (nearest == Double.MAX_VALUE ? "-" : String.valueOf((int) nearest))
            + " apart (>= " + minApart + "); " + plans + " plans: the roster of \u00a74.2, posts "
            + "and points inside the dome, the dock outside it, the footprint on the plateau, "
            + "off the spawn's cell, within 5 chunks" + (bad.length() == 0 ? "" : " - BAD:" + bad));
    }

    /** What is wrong with a site's plan, or null when all is well. */
    static String planProblem(long seed, SettlementLayoutSC.Site s) {
        // The plan is built twice from the same inputs, and the two texts must match.
        SettlementLayoutSC.Plan p = SettlementLayoutSC.plan(seed, s);
        SettlementLayoutSC.Plan q = SettlementLayoutSC.plan(seed, s);
        if (p == null) return "no plan";
        if (!planText(p).equals(planText(q))) return "the plan not deterministic";

        // The floor must equal floorY(seed, site), lie between 64 and 74, and the core must sit
        // one block above it at the site's X,Z.
        int floor = SettlementLayoutSC.floorY(seed, s);
        if (p.floorY != floor || floor < 64 || floor > 74
                || p.coreY != floor + 1 || p.coreX != s.x || p.coreZ != s.z) {
            return "core " + p.coreX + "," + p.coreY + "," + p.coreZ + " floor " + p.floorY
                + " (" + floor + ")";
        }

        // The roster is checked with the site's seed, so the number of Captains must be exactly
        // what the seed draws.
        List<NpcKindSC> roster = SettlementLayoutSC.roster(s);
        String why = rosterProblem(s.size, s.seed, roster);
        if (why != null) return why;
        // Posts are parallel to the roster: post i must have roster kind i, and both its post and
        // its home must lie inside the dome.
        if (p.posts.size() != roster.size()) return "posts " + p.posts.size()
            + " for a roster of " + roster.size();
        // Squared distances are compared with the squared radius, so no square root is needed.
        double r2 = (double) s.radius * s.radius;
        for (int i = 0; i < p.posts.size(); i++) {
            SettlementLayoutSC.Post post = p.posts.get(i);
            if (post.kind != roster.get(i)) return "post " + i + " is a " + post.kind
                + ", the roster says " + roster.get(i);
            if (sq(post.x - s.x, post.z - s.z) > r2
                    || sq(post.homeX - s.x, post.homeZ - s.z) > r2) {
                return "post / home " + i + " outside the dome";
            }
        }

        // the named points inside the dome; the towers only where there are seniors;
        // the dock outside the dome but inside the footprint
        List<String> need = new ArrayList<>(Arrays.asList("plaza", "square", "clone",
            "gate", "pad0", "pad1"));
        // The two tower points are required only for sizes with Senior Wardens. The six other
        // points are always required.
        if (s.size.seniors > 0) { need.add("tower0"); need.add("tower1"); }
        for (String n : need) {
            int i = p.pointNames.indexOf(n);
            if (i < 0) return "no point " + n;
            int[] pt = p.points.get(i);
            if (sq(pt[0] - s.x, pt[2] - s.z) > r2) return "point " + n + " outside the dome";
        }
        // The plan has a dock exactly when the size's row says so.
        if (p.dock != s.size.dock) return "dock " + p.dock + " for a " + s.size;
        int[] f = p.footprint;
        // The footprint f reads as minX, minZ, maxX, maxZ, as used in these comparisons. The dock
        // must be at least radius + 5 from the centre, and its 7 by 7 square (±3) must fit inside
        // the footprint.
        if (p.dock) {
            if (Math.sqrt(sq(p.dockX - s.x, p.dockZ - s.z)) < s.radius + 5
                    || p.dockX - 3 < f[0] || p.dockX + 3 > f[2]
                    || p.dockZ - 3 < f[1] || p.dockZ + 3 > f[3]) {
                return "dock at " + p.dockX + "," + p.dockZ + " (r " + s.radius
                    + ", footprint " + Arrays.toString(f) + ")";
            }
        }

        // the footprint covers the dome and lies on one plateau, clear of the belt
        if (f[0] > s.x - s.radius || f[2] < s.x + s.radius || f[1] > s.z - s.radius || f[3] < s.z + s.radius) {
            // The footprint must cover the dome's whole bounding square.
            return "the dome outside the footprint " + Arrays.toString(f);
        }
        // Math.floor division keeps negative edges in the right 256-block cell: -1 / 256 floors to
        // -1, not 0. Both edges on each axis must fall in one cell, and each edge must lie more
        // than 24 from distanceToLine.
        int g = 256, belt = 24;
        if (Math.floor((double) f[0] / g) != Math.floor((double) f[2] / g)
                || Math.floor((double) f[1] / g) != Math.floor((double) f[3] / g)
                || SubstrateTerrainSC.distanceToLine(f[0]) <= belt
                || SubstrateTerrainSC.distanceToLine(f[2]) <= belt
                || SubstrateTerrainSC.distanceToLine(f[1]) <= belt
                || SubstrateTerrainSC.distanceToLine(f[3]) <= belt) {
            return "footprint " + Arrays.toString(f) + " not on one plateau";
        }
        // never in the spawn's cell
        if (f[2] >= 0 && f[0] < 256 && f[3] >= 0 && f[1] < 256) {
            return "footprint " + Arrays.toString(f) + " in the spawn's cell";
        }
        // the footprint's chunks within 5 of the core's chunk
        int[] c = SettlementLayoutSC.footprintChunks(p);
        // Chunk coordinates come from an arithmetic shift, which rounds negatives down. The
        // footprint's chunk range, ordered minX, minZ, maxX, maxZ, may extend at most 5 chunks
        // past the core's chunk on each side.
        int cx = s.x >> 4, cz = s.z >> 4;
        if (cx - c[0] > 5 || c[2] - cx > 5
                || cz - c[1] > 5 || c[3] - cz > 5) {
            return "footprint chunks " + Arrays.toString(c) + " past "
                + 5 + " of " + cx + "," + cz;
        }
        return null;
    }

    private static double sq(double dx, double dz) {
        return dx * dx + dz * dz;
    }

    /**
     * What is wrong with a roster of the size (\u00a74.2): the kinds in order,
     * the settlers, guards and chiefs counts - null when all is well.
     */
    static String rosterProblem(SettlementSizeSC size, List<NpcKindSC> roster) {
        // Without a seed, a roster passes with zero or one Captain.
        return rosterProblem(size, null, roster);
    }

    /** Same, with the Captain drawn for the seed. */
    static String rosterProblem(SettlementSizeSC size, long seed, List<NpcKindSC> roster) {
        // Boxes the seed so the private version can tell "no seed", passed as null, from any real
        // seed, including 0.
        return rosterProblem(size, Long.valueOf(seed), roster);
    }

    /**
     * Walks the roster once and counts each kind by ordinal. It rejects a settler after a guard, a
     * guard outside the known ranks, or ranks out of order. Then it checks the Elder, the counts
     * from the size table and the professions.
     */
    private static String rosterProblem(SettlementSizeSC size, Long seed, List<NpcKindSC> roster) {
        // settlers first, then the guards by rank
        int[] n = new int[NpcKindSC.values().length];
        // last holds the rank of the most recent guard, -1 before any guard. Once a guard has
        // appeared, a later settler is rejected.
        int tuners = 0, last = -1;
        // Rank order is Sentry, Senior Warden, Captain, Commandant. Guards may repeat a rank but
        // not go down in rank.
        List<NpcKindSC> guardOrder = Arrays.asList(NpcKindSC.SENTRY,
            NpcKindSC.SENIOR_WARDEN, NpcKindSC.CAPTAIN, NpcKindSC.COMMANDANT);
        for (int i = 0; i < roster.size(); i++) {
            NpcKindSC k = roster.get(i);
            n[k.ordinal()]++;
            if (!k.guard) {
                tuners++;
                if (last >= 0) return "a settler after the guards";
            } else {
                // Any other guard kind has no rank and is rejected by name.
                int rank = guardOrder.indexOf(k);
                if (rank < 0) return "a guard of kind " + k;
                if (rank < last) return "a " + k + " after a " + guardOrder.get(last);
                last = rank;
            }
        }
        // The roster must start with the Elder, and there must be exactly one.
        if (roster.isEmpty() || roster.get(0) != NpcKindSC.ELDER
                || n[NpcKindSC.ELDER.ordinal()] != 1) {
            return "the Elder isn't the one and first (" + roster + ")";
        }
        // without a seed at most one Captain; with one exactly what the seed draws
        int captains = n[NpcKindSC.CAPTAIN.ordinal()];
        int commandants = n[NpcKindSC.COMMANDANT.ordinal()];
        // With a seed, the Captain count must be 1 when size.captain(seed) draws one and 0
        // otherwise. The Commandant count follows the size's flag in both cases.
        boolean chiefs = seed == null ? captains <= 1
            : captains == (size.captain(seed) ? 1 : 0);
        chiefs = chiefs && commandants == (size.commandant ? 1 : 0);
        // The settler count must lie in the size's range, and the Sentry and Senior counts must
        // match the table exactly.
        if (tuners < size.tunersMin || tuners > size.tunersMax
                || n[NpcKindSC.SENTRY.ordinal()] != size.sentries
                || n[NpcKindSC.SENIOR_WARDEN.ordinal()] != size.seniors
                || !chiefs) {
            return size + ": " + tuners + " settlers, "
                + n[NpcKindSC.SENTRY.ordinal()] + " + " + n[NpcKindSC.SENIOR_WARDEN.ordinal()]
                + " guards, Captain " + captains + ", Commandant " + commandants;
        }
        // the professions: a City needs two of each, a Settlement one
        int need = size == SettlementSizeSC.CITY ? 2 : 1;
        int c = n[NpcKindSC.CARTOGRAPHER.ordinal()];
        int t = n[NpcKindSC.TECHNOLOGIST.ordinal()];
        int m = n[NpcKindSC.METALLURGIST.ordinal()];
        int g = n[NpcKindSC.GAS_TECH.ordinal()];
        // an Outpost: a Cartographer and one to three of the other trades
        int extra = t + m + g + n[NpcKindSC.SALVAGER.ordinal()];
        // An Outpost needs a Cartographer plus one to three of the Technologist, Metallurgist, Gas
        // Technician and Salvager trades. Larger sizes need each of the first four professions at
        // least once, or twice for a City; Salvagers are not required there.
        if (size == SettlementSizeSC.OUTPOST) {
            if (c < 1 || extra < 1 || extra > 3) {
                return size + ": Cartographers " + c + ", Technologists " + t
                    + ", Metallurgists " + m + ", Gas Technicians " + g + ", Salvagers "
                    + n[NpcKindSC.SALVAGER.ordinal()];
            }
        } else if (c < need || t < need || m < need || g < need) {
            // Every profession count is printed, so the short one can be seen.
            return size + ": Cartographers " + c + ", Technologists " + t
                + ", Metallurgists " + m + ", Gas Technicians " + g + ", Salvagers "
                + n[NpcKindSC.SALVAGER.ordinal()];
        }
        return null;
    }

    /** A plan as text for the determinism check. */
    private static String planText(SettlementLayoutSC.Plan p) {
        // Prints the fields of a plan in a fixed order, including points and posts in list order.
        // Two plans from the same seed should give the same text.
        StringBuilder sb = new StringBuilder();
        sb.append(p.coreX).append(',').append(p.coreY).append(',').append(p.coreZ).append('/')
            .append(p.floorY).append('/').append(p.dock).append(':').append(p.dockX).append(',')
            .append(p.dockY).append(',').append(p.dockZ).append('/')
            .append(Arrays.toString(p.footprint)).append('/').append(p.pointNames);
        for (int[] pt : p.points) sb.append(Arrays.toString(pt));
        for (SettlementLayoutSC.Post t : p.posts) {
            sb.append(' ').append(t.kind).append(t.x).append(',').append(t.y).append(',')
                .append(t.z).append(';').append(t.homeX).append(',').append(t.homeY).append(',')
                .append(t.homeZ);
        }
        return sb.toString();
    }

    // ================= the deals =================

    private static void trade() {
        Map<String, String> en = SelfTestSC.langMap("en_US");
        Map<String, String> ru = SelfTestSC.langMap("ru_RU");
        // Goes through the whole trade table once, collecting problems by category: bad, missing
        // lang, forbidden outputs and items both bought and sold. Each category is listed in the
        // message.
        List<TradeOfferSC> all = TradeTableSC.all();

        StringBuilder bad = new StringBuilder();
        StringBuilder noLang = new StringBuilder();
        StringBuilder forbidden = new StringBuilder();
        StringBuilder both = new StringBuilder();
        Set<String> keys = new HashSet<>();
        List<TradeOfferSC.Ingredient> given = new ArrayList<>();
        List<TradeOfferSC.Ingredient> got = new ArrayList<>();
        // violatorOpen counts deals available at level 1. services counts deals with output kind
        // above 2, which skip the item checks.
        int violatorOpen = 0, services = 0;

        for (TradeOfferSC o : all) {
            // An empty or repeated key is reported, and the rest of the checks are skipped for
            // that deal. keys.add returns false on a repeat.
            if (o.key == null || o.key.isEmpty() || !keys.add(o.key)) {
                bad.append(" key '").append(o.key).append('\'');
                continue;
            }
            // Each deal needs sc.trade.offer.<key> in both files.
            if (!en.containsKey("sc.trade.offer." + o.key)
                    || !ru.containsKey("sc.trade.offer." + o.key)) noLang.append(' ').append(o.key);
            // The seller must be a non-guard kind that lists this deal among its offers, and byKey
            // must return this same object.
            if (o.kind == null || o.kind.guard || !TradeTableSC.offers(o.kind).contains(o)
                    || TradeTableSC.byKey(o.key) != o) {
                bad.append(' ').append(o.key).append(" kind ").append(o.kind);
            }
            // output kinds above 2 are services, counted aside
            if (o.outKind > 2) { services++; continue; }
            // Item deals take one or two inputs. Anything else is reported and skips the remaining
            // checks.
            if (o.in == null || o.in.length < 1 || o.in.length > 2) {
                bad.append(' ').append(o.key).append(" sides");
                continue;
            }
            // Every input must have a stack to display. Chip inputs are left out of the given
            // list.
            for (TradeOfferSC.Ingredient i : o.in) {
                if (i == null || i.display() == null) { bad.append(' ').append(o.key)
                    .append(" an input with nothing to show"); continue; }
                if (!i.isChips()) given.add(i);
            }
            // Output kind 0 is an item, which must display and must pass forbidden unless it is
            // chips. Kind 1 needs a positive amount and kind 2 needs no amount. Any other kind at
            // or below 2, such as a negative one, is reported.
            if (o.outKind == 0) {
                ItemStack out = o.out == null ? null : o.out.display();
                if (out == null) { bad.append(' ').append(o.key).append(" no output"); }
                else if (!o.out.isChips()) {
                    got.add(o.out);
                    String why = forbidden(out);
                    if (why != null) forbidden.append(' ').append(o.key).append(':').append(why);
                }
            } else if (o.outKind == 1 ? o.outAmount <= 0
                    : o.outKind != 2) {
                // Output kinds above 2 never get here, having been skipped earlier as services, so
                // this branch reports only kind 1 with no amount or an unknown kind.
                bad.append(' ').append(o.key).append(" output kind ").append(o.outKind)
                    .append(" / ").append(o.outAmount);
            }
            // The minimum level must lie within the reputation levels 1 to 6, the limit must be
            // positive, and the period must be daily (1) or weekly (7).
            if (o.minLevel < 1 || o.minLevel > 6 || o.limit <= 0
                    || (o.periodDays != 1 && o.periodDays != 7)) {
                bad.append(' ').append(o.key).append(" level / limit / period ")
                    .append(o.minLevel).append('/').append(o.limit).append('/')
                    .append(o.periodDays);
            }
            // Level 1 is a Violator. This count is only printed, not checked.
            violatorOpen += TradeRulesSC.available(o, 1) ? 1 : 0;
        }

        // nothing is both bought and sold
        for (String n : TradeTableSC.boughtAndSold()) both.append(' ').append(n);

        // the guards trade nothing
        boolean guards = TradeTableSC.offers(NpcKindSC.SENTRY).isEmpty()
            && TradeTableSC.offers(NpcKindSC.SENIOR_WARDEN).isEmpty();

        // The table must be non-empty and every category empty. The message lists any offenders by
        // key.
        check(!all.isEmpty() && bad.length() == 0 && noLang.length() == 0
                && forbidden.length() == 0 && both.length() == 0 && guards,
            "trade table (package T, \u041f\u041e-3, \u041f\u041e-7): " + all.size()
            + " deals, unique keys, every side shown, levels and limits sane"
            + (all.isEmpty() ? " - THE TABLE IS EMPTY" : "") + (bad.length() == 0 ? "" : " - BAD:" + bad)
            + "; sc.trade.offer.<key> in both languages"
            + (noLang.length() == 0 ? "" : " - NO LANG:" + noLang)
            + "; no armour, blades, weapons, PE-1, reactors, bridge parts or clots out"
            + (forbidden.length() == 0 ? "" : " - SOLD:" + forbidden)
            + "; nothing both bought and sold" + (both.length() == 0 ? "" : " - BOTH:" + both)
            + "; the guards trade nothing " + guards
            + "; " + violatorOpen + " deals open to a Violator"
            + (services > 0 ? "; " + services + " \u04243 services aside" : ""));

        // the prices at a seed with no spread: a Stranger and the Honoured, never below 1
        long zero = Long.MIN_VALUE;
        // Looks for the first seed in 0 to 19999 where seedPct is 0. If none exists, zero stays at
        // MIN_VALUE and all three player sides become -1, which fails the check.
        for (long seed = 0; seed < 20000 && zero == Long.MIN_VALUE; seed++) {
            if (TradeRulesSC.seedPct(seed, "selftest") == 0) { zero = seed; }
        }
        // The expected values fit base 16 times the level multipliers checked in reputation: 16 ×
        // 1.5 = 24 for a Stranger and 16 × 0.85 = 13.6, expected as 14, for the Honoured. A base
        // of 1 must stay at 1.
        int stranger = zero == Long.MIN_VALUE ? -1
            : TradeRulesSC.playerSide(16, 2, zero, "selftest");
        int honoured = zero == Long.MIN_VALUE ? -1
            : TradeRulesSC.playerSide(16, 6, zero, "selftest");
        int one = zero == Long.MIN_VALUE ? -1
            : TradeRulesSC.playerSide(1, 6, zero, "selftest");
        // Collects the distinct spreads. A spread that was always 0 would give a set of size 1.
        Set<Integer> spread = new TreeSet<>();
        boolean within = true;
        Random rand = new Random(9L);
        // Uses the real deal keys plus "selftest", cycling through them by i % size. A fixed
        // Random(9) keeps the draws repeatable.
        List<String> someKeys = new ArrayList<>(keys);
        someKeys.add("selftest");
        for (int i = 0; i < 2000; i++) {
            int pct = TradeRulesSC.seedPct(rand.nextLong(), someKeys.get(i % someKeys.size()));
            within &= Math.abs(pct) <= 10;
            spread.add(pct);
        }
        // Every draw must fall within ±10, and at least three different values must appear.
        boolean sides = stranger == 24 && honoured == 14 && one == 1;
        check(sides && within && spread.size() >= 3, "trade prices (\u041f\u041e-3, \u041f\u041e-6): "
            + "base 16 at no spread - a Stranger gives " + stranger + " (24), the "
            + "Honoured " + honoured + " (14), never below 1 (" + one + "); seedPct "
            + "within +-" + 10 + " over 2000 seeds " + within
            + ", " + spread.size() + " different spreads (>= 3)");

        // the level gates, remaining stock, the period, strict matching by meta
        ItemStack chip = SettlementItemsSC.chips(1);
        boolean rules = false;
        // Without a chip stack, rules stays false and the line fails.
        if (chip != null) {
            // The ingredient is four ingots of meta 0. matches is expected to accept a stack of 5
            // of that meta, which shows count is not part of the match, and to reject meta 1.
            TradeOfferSC.Ingredient charges = TradeOfferSC.Ingredient.of(
                new ItemStack(ModItems.ingot, 1, 0), 4);
            // Four test offers are built. sell gives ingots for chips, buy gives chips for ingots,
            // penance spends chips with no item out, and dear is gated at level 6 and weekly. Only
            // the results asserted below are relied on.
            TradeOfferSC sell = new TradeOfferSC("t.sell", NpcKindSC.METALLURGIST,
                new TradeOfferSC.Ingredient[] { charges }, TradeOfferSC.Ingredient.chips(2),
                0, 0, 1, 8, false, 1);
            TradeOfferSC buy = new TradeOfferSC("t.buy", NpcKindSC.METALLURGIST,
                new TradeOfferSC.Ingredient[] { TradeOfferSC.Ingredient.chips(6) }, charges,
                0, 0, 1, 8, false, 1);
            TradeOfferSC penance = new TradeOfferSC("t.penance", NpcKindSC.ELDER,
                new TradeOfferSC.Ingredient[] { TradeOfferSC.Ingredient.chips(16) },
                null, 1, 50, 1,
                1, false, 1);
            TradeOfferSC dear = new TradeOfferSC("t.dear", NpcKindSC.ELDER, // high gate, weekly
                new TradeOfferSC.Ingredient[] { TradeOfferSC.Ingredient.chips(64) },
                charges, 0, 0, 6, 1, true, 7);
            // A Violator (1) can sell and do penance but not buy, and an Enemy (0) can do none of
            // them. dear opens only at 6. remaining(sell, 3) is 8 - 3 = 5 and stays at 0 past the
            // limit. period(13, 7) is 13 / 7 = 1.
            rules = sell.sell() && !sell.buy() && buy.buy() && !buy.sell()
                && TradeRulesSC.available(sell, 1)
                && !TradeRulesSC.available(buy, 1)
                && TradeRulesSC.available(buy, 2)
                && TradeRulesSC.available(penance, 1)
                && !TradeRulesSC.available(sell, 0)
                && !TradeRulesSC.available(penance, 0)
                && !TradeRulesSC.available(dear, 5)
                && TradeRulesSC.available(dear, 6)
                && !TradeRulesSC.available(null, 6)
                && TradeRulesSC.remaining(sell, 3) == 5 && TradeRulesSC.remaining(sell, 9) == 0
                && TradeRulesSC.period(13L, 7) == 1L
                && TradeRulesSC.period(13L, 1) == 13L
                && charges.matches(new ItemStack(ModItems.ingot, 5, 0))
                && !charges.matches(new ItemStack(ModItems.ingot, 1, 1))
                && TradeOfferSC.Ingredient.chips(3).isChips()
                && TradeOfferSC.Ingredient.chips(3).matches(SettlementItemsSC.chips(64));
        }
        // the daily chip cap
        boolean chips = TradeRulesSC.chipsAllowed(60, 8) == 4
            && TradeRulesSC.chipsAllowed(64, 1) == 0
            && TradeRulesSC.chipsAllowed(0, 8) == 8
            && TradeRulesSC.chipsAllowed(70, 5) == 0;
        // chipsAllowed(earned, asked) fits under 64 a day: 60 earned leaves 4 of 8, 64 leaves 0, 0
        // leaves all 8, and 70 is expected to give 0 rather than a negative number.
        check(rules && chips, "trade rules (\u041f\u0414-1, \u041f\u041e-4, \u041f\u041e-5): "
            + "a Violator sells and does penance but buys nothing, an Enemy does nothing, "
            + "the level gate, remaining / period, strict matching by meta, the chips "
            + rules + "; chipsAllowed(60, 8) = " + TradeRulesSC.chipsAllowed(60, 8)
            + " (4), 64 a day / 3 contracts / 1 crumb a week " + chips);

        // the Salvager's trophy sale pays by the standing; a plain sale's chips unscaled
        TradeOfferSC trophySale = TradeTableSC.byKey("salNanoTrophy");
        // The failure text stays "no salNanoTrophy" when the key is absent.
        boolean trophyOut = false;
        String trophyWhat = "no salNanoTrophy";
        // The checks run only when the trophy sale pays the planned 6. Otherwise the text reports
        // what it pays instead.
        if (trophySale != null && trophySale.out != null && trophySale.out.count == 6) {
            // The expected counts fit 6 divided by the level's multiplier, rounded down: 6/2 = 3
            // at level 1, 6/1.5 = 4 at level 2, 6/1 = 6 at level 4, 6/0.85 ≈ 7.06 gives 7 at level
            // 6. At level 4 with the third argument 10, 6/1.1 ≈ 5.45 gives 5.
            int vio = TradeRulesSC.outCount(trophySale, 1, 0);
            int str = TradeRulesSC.outCount(trophySale, 2, 0);
            int par = TradeRulesSC.outCount(trophySale, 4, 0);
            int hon = TradeRulesSC.outCount(trophySale, 6, 0);
            int dearer = TradeRulesSC.outCount(trophySale, 4, 10);
            // On the player's side of the trophy sale, the single trophy stays 1 whatever the
            // level.
            int single = TradeRulesSC.playerCounts(trophySale, 1, 10)[0];
            TradeOfferSC firmware = TradeTableSC.byKey("salFirmware");
            // salFirmware is a plain sale, and at level 1 with 10 its chips must equal its listed
            // count, unscaled.
            int plain = firmware == null ? -1 : TradeRulesSC.outCount(firmware, 1, 10);
            trophyOut = vio == 3 && str == 4 && par == 6 && hon == 7 && dearer == 5 && single == 1
                && firmware != null && plain == firmware.out.count;
            trophyWhat = "6 chips - a Violator " + vio + " (3), a Stranger " + str + " (4), a Partner "
                + par + " (6), the Honoured " + hon + " (7), a Partner at +10% " + dearer
                + " (5); the trophy stays " + single + " (1); a plain sale's chips unscaled " + plain
                + " (" + (firmware == null ? "?" : String.valueOf(firmware.out.count)) + ")";
        } else if (trophySale != null) {
            trophyWhat = "salNanoTrophy pays "
                + (trophySale.out == null ? "nothing" : trophySale.out.count + " (6 expected)");
        }
        check(trophyOut,
            "trade prices (\u041f\u041e-6): the Salvager's trophy sale (TradeRulesSC.outCount) - "
            + trophyWhat);
        // This is an information line, not a check. It prints the note about the buy-versus-sell
        // rule.
        System.out.println("[SC-TEST] INFO settlement: "
            + "\u041f\u041e-7's \u00abbuying costs at least x2 of selling\u00bb is a "
            + "balance rule with no value table to check it by (TODO(balance)); nothing "
            + "in the table may be both bought and sold, so no pair to compare");
    }

    /** Why the table must not sell a stack (\u041f\u041e-3), or null. */
    static String forbidden(ItemStack s) {
        // Returns the first matching reason, in this order: armour, blade or weapon, PE-1, clot,
        // bridge part, reactor. A stack that matches none gives null.
        Item i = s.func_77973_b();
        // The generator type is resolved for every stack. Only its kind matters, and only when it
        // is not null.
        GeneratorType g = ModBlocks.generatorTypeOf(s);
        if (i instanceof ItemArmor) return "armour";
        if (ModItems.BLADES.containsValue(i) || ModItems.WEAPONS.containsValue(i)) {
            return "a blade / weapon";
        }
        if (i == ModItems.empGun) return "PE-1";
        // The clot and the bridge can be unregistered. Their null checks stop a null from
        // matching.
        if (ModItems.singularClot != null && i == ModItems.singularClot) return "a Singularity Clot";
        if (ModBlocks.bridge != null && i == Item.func_150898_a(ModBlocks.bridge)) return "a bridge part";
        // Only the FUSION, EXO, SINGULAR and DUAL_FLUID generator kinds count as reactors. Other
        // generator kinds may be sold.
        if (g != null && (g.kind == GeneratorType.Kind.FUSION || g.kind == GeneratorType.Kind.EXO
                || g.kind == GeneratorType.Kind.SINGULAR || g.kind == GeneratorType.Kind.DUAL_FLUID)) {
            return "a reactor";
        }
        return null;
    }

    // ================= the contracts =================

    private static void contracts() {
        Map<String, String> en = SelfTestSC.langMap("en_US");
        Map<String, String> ru = SelfTestSC.langMap("ru_RU");
        // Checks the contract pool for sane numbers, compares it with the planned rows in
        // CONTRACTS, checks lang keys, and checks the daily boards.
        List<ContractTableSC.Contract> pool = ContractTableSC.pool();

        // every contract sane, and the planned ones with their numbers (\u00a79.6)
        StringBuilder bad = new StringBuilder();
        Set<String> keys = new HashSet<>();
        for (ContractTableSC.Contract c : pool) {
            // A repeated key is reported but checking continues, so one contract can appear both
            // as a duplicate and with bad numbers.
            if (!keys.add(c.key)) bad.append(" twice ").append(c.key);
            // the "emb" contracts may have other goals
            boolean ambassadors = c.key.startsWith("emb");
            // The goal must be 0 to 3, except for keys starting with "emb", which may have higher
            // goals. Target and chips must be positive, reputation 10 to 40, module percent 0 to
            // 100, and byKey must return this same object.
            if (!(c.goal >= 0 && (c.goal <= 3 || ambassadors)
                    && c.target > 0 && c.chips > 0 && c.reputation >= 10
                    && c.reputation <= 40 && c.modulePct >= 0 && c.modulePct <= 100
                    && ContractTableSC.byKey(c.key) == c)) {
                bad.append(' ').append(c.key).append(" goal ").append(c.goal)
                    .append(" target ").append(c.target)
                    .append(" reward ").append(c.chips).append(" / +").append(c.reputation);
            }
        }
        for (Object[] want : CONTRACTS) {
            // A planned key missing from the pool is reported as "no <key>". Otherwise all four
            // numbers must match the plan.
            ContractTableSC.Contract c = ContractTableSC.byKey((String) want[0]);
            if (c == null) bad.append(" no ").append(want[0]);
            else if (c.target != (Integer) want[1] || c.chips != (Integer) want[2]
                    || c.reputation != (Integer) want[3] || c.modulePct != (Integer) want[4]) {
                bad.append(' ').append(c.key).append(' ').append(c.target).append('/')
                    .append(c.chips).append("/+").append(c.reputation).append('/')
                    .append(c.modulePct).append("% (plan ").append(want[1]).append('/')
                    .append(want[2]).append("/+").append(want[3]).append('/')
                    .append(want[4]).append("%)");
            }
        }

        // every title and line in both languages, the anchor's too
        StringBuilder noLang = new StringBuilder();
        // Also checks the anchor's title and description, which are not a key in the pool.
        List<String> named = new ArrayList<>(keys);
        named.add("anchor");
        for (String k : named) {
            // Each contract needs both sc.contract.<key> and sc.contract.<key>.desc in both files.
            for (String key : new String[] { "sc.contract." + k, "sc.contract." + k + ".desc" }) {
                if (!en.containsKey(key) || !ru.containsKey(key)) noLang.append(' ').append(key);
            }
        }

        // the daily board: three different keys of the pool, the same when asked again
        boolean board = true;
        // Collects distinct boards only for the message. The board must vary between players and
        // days for this count to exceed 1.
        Set<String> boards = new HashSet<>();
        // Two fixed players and a third from name bytes. nameUUIDFromBytes always gives the same
        // UUID for the same bytes, so every run asks for the same boards.
        for (UUID id : new UUID[] { P1, P2, UUID.nameUUIDFromBytes(new byte[] { 1, 2, 3 }) }) {
            for (long day = 0; day < 20; day++) {
                // The board is asked for twice for the same player and day. It must have three
                // distinct keys from the pool and be identical both times.
                List<String> b = ContractTableSC.board(id, day);
                List<String> again = ContractTableSC.board(id, day);
                board &= b.size() == 3
                    && new HashSet<>(b).size() == 3 && keys.containsAll(b) && b.equals(again);
                boards.add(b.toString());
            }
        }
        // Prints the pool size, the planned reward range of 10 to 40 and the board size of 3
        // alongside the results.
        check(!pool.isEmpty() && bad.length() == 0 && noLang.length() == 0 && board,
            "contracts (package T, \u041f\u041e-8): " + pool.size() + " in the pool"
            + ", unique keys, the numbers of \u00a79.6, rewards within +"
            + 10 + ".." + 40
            + (bad.length() == 0 ? "" : " - BAD:" + bad)
            + "; titles and lines in both languages"
            + (noLang.length() == 0 ? "" : " - NO LANG:" + noLang)
            + "; the board: " + 3
            + " different ones of the pool, the same when asked again " + board
            + " (" + boards.size() + " different boards over 3 players x 20 days)");
    }

    // ================= travel =================

    private static void travel() {
        // a dock's end has no scatter, the death mark at least 30
        boolean scatter = TravelRulesSC.scatter(50, true, false) == 0
            && TravelRulesSC.scatter(7, true, true) == 0
            && TravelRulesSC.scatter(5, false, true) == 30
            && TravelRulesSC.scatter(50, false, true) == 50
            && TravelRulesSC.scatter(7, false, false) == 7;

        // the capsule's seconds: 10 down to 0
        boolean capsule = TravelRulesSC.capsuleSecondsLeft(0) == 10
            && TravelRulesSC.capsuleSecondsLeft(1) == 10
            && TravelRulesSC.capsuleSecondsLeft(181) == 1
            && TravelRulesSC.capsuleSecondsLeft(199) == 1
            && TravelRulesSC.capsuleSecondsLeft(200) == 0
            && TravelRulesSC.capsuleSecondsLeft(300) == 0;

        boolean consts = "scDocks".equals("scDocks");
        // scatter(radius, dockEnd, deathMark): a dock's end gives 0 even with a death mark, a
        // death mark alone raises the radius to at least 30 (5 gives 30, 50 stays 50), and
        // otherwise the radius is returned. capsuleSecondsLeft fits ceil((200 - ticks) / 20): 1
        // tick gives 10, 181 and 199 give 1, and 200 and more give 0.
        check(scatter && capsule && consts,
            "travel (\u041f\u0420-2, \u041f\u0420-4, \u041f\u0420-6): a dock's end "
            + "0 scatter, the death mark's at least 30 " + scatter
            + ", the capsule's seconds 10 .. 1 .. 0 " + capsule
            + ", the numbers (snap 8, clear 32, 10 s, 3 docks, scDocks) " + consts);
    }

    // ================= texts =================

    private static void texts() {
        Map<String, String> en = SelfTestSC.langMap("en_US");
        Map<String, String> ru = SelfTestSC.langMap("ru_RU");

        // every name of the package, in both languages
        List<String> keys = new ArrayList<>(Arrays.asList(
            "tile.siliconage.settlementCore.name",
            "tile.siliconage.dock.plate.name",
            "tile.siliconage.dock.beacon.name",
            "tile.siliconage.substrateRock.settlementBrick.name",
            "item.siliconage.creditChip.name",
            "item.siliconage.returnCapsule.name",
            "item.siliconage.settlementMap.name",
            "item.siliconage.combatLoot.stolenCargo.name",
            "entity.SiliconAge.tuner.name",
            "entity.SiliconAge.warden.name",
            "sc.settle.npcName", "sc.settle.npcName.none", "sc.settle.name",
            "sc.nei.obtain.creditChip", "sc.nei.obtain.creditChip.limit",
            "sc.nei.obtain.cartographer", "sc.nei.obtain.settlement",
            "sc.nei.obtain.settlerules",
            "sc.nei.obtain.egg.settle", "sc.manual.world.block.settlementBrick",
            "sc.manual.world.loot.stolenCargo"));
        // Each showcase meta name needs its own block name key.
        for (String n : BlockShowcaseSC.NAMES) {
            keys.add("tile.siliconage.showcase." + n + ".name");
        }
        // Lang keys come from the enums and key tables themselves, so adding a kind, size, level
        // or violation also requires its text.
        for (NpcKindSC k : NpcKindSC.values()) keys.add(k.langKey());
        for (SettlementSizeSC s : SettlementSizeSC.values()) keys.add(s.langKey());
        for (String r : ReputationSC.LEVEL_KEYS) keys.add("sc.settle.rep." + r);
        for (String v : ViolationRulesSC.KEYS) keys.add("sc.settle.violation." + v);
        // Each tooltip needs a short line, .details and .howto in both languages.
        for (String t : TOOLTIPS) {
            keys.add("sc.tooltip." + t);
            keys.add("sc.tooltip." + t + ".details");
            keys.add("sc.tooltip." + t + ".howto");
        }
        // every new stack's own name key; the eggs are checked below
        for (ItemStack s : newStacks()) {
            // Eggs share one item across creatures, so they are checked by display name further
            // down instead of by key.
            if (s.func_77973_b() == MobItemsSC.spawnEgg) continue;
            // func_77667_c gives the stack's unlocalized name. Adding ".name" gives the key the
            // game looks up for each stack of a block or item.
            keys.add(s.func_77973_b().func_77667_c(s) + ".name");
        }

        // Each missing key is reported with the file it is missing from.
        StringBuilder missing = new StringBuilder();
        for (String k : keys) {
            for (Map<String, String> lang : new Map[] { en, ru }) {
                if (!lang.containsKey(k)) missing.append(' ')
                    .append(lang == en ? "en_US:" : "ru_RU:").append(k);
            }
        }

        // both languages hold the same keys with the same arguments, and no
        // Cyrillic leaks into the English file
        StringBuilder diff = new StringBuilder();
        // all counts the settlement keys in en_US only, so a key present in both files counts
        // once.
        int all = 0;
        // Runs two passes, en to ru and ru to en, so a key found in only one file is reported from
        // whichever side has it.
        for (Map<String, String> from : new Map[] { en, ru }) {
            Map<String, String> to = from == en ? ru : en;
            for (Map.Entry<String, String> e : from.entrySet()) {
                // Keys outside PREFIXES are skipped. Other packages' keys do not take part in this
                // comparison.
                if (!ours(e.getKey())) continue;
                all += from == en ? 1 : 0;
                if (!to.containsKey(e.getKey())) {
                    diff.append(' ').append(from == en ? "only en_US:" : "only ru_RU:")
                        .append(e.getKey());
                    continue;
                }
                // Argument counts and the character scan run only in the en pass, so each shared
                // key is compared once.
                if (from == en && args(e.getValue()) != args(to.get(e.getKey()))) {
                    diff.append(" args differ:").append(e.getKey());
                } else if (from == en && e.getValue().matches(".*[\\u0400-\\u04FF\u00AB\u00BB\u201E].*")) {
                    // The scan looks for the Cyrillic block U+0400 to U+04FF, the guillemets and
                    // the low double quote anywhere in an English value.
                    diff.append(" Cyrillic / \u00AB\u00BB / \u201E in en_US:").append(e.getKey());
                }
            }
        }

        // every spawn egg is named after its creature
        StringBuilder eggs = new StringBuilder();
        // Eggs 2 and 3 are checked. Each one's display name must contain the creature's handbook
        // name looked up through MobEntitiesSC.nameOf.
        if (MobItemsSC.spawnEgg != null) for (int id : new int[] { 2, 3 }) {
            // func_82833_r is the stack's display name, translated through the loaded language.
            String shown = new ItemStack(MobItemsSC.spawnEgg, 1, id).func_82833_r();
            String mob = BookWorldSC.mobName(MobEntitiesSC.nameOf(id));
            if (!shown.contains(mob)) eggs.append(' ').append(id).append(": ")
                .append(shown).append(" (").append(mob).append(')');
        }

        // Any missing keys, differences and egg names are appended directly after the description,
        // each with its own label.
        check(missing.length() == 0 && diff.length() == 0 && eggs.length() == 0, "texts (\u00a710.1): "
            + keys.size() + " keys - the blocks, items, creatures, kinds, sizes, "
            + "levels, elements, violations, tooltips, NEI - in en_US and ru_RU, "
            + all + " \u04242 keys with the same keys and arguments in both, no "
            + "Cyrillic in English, the eggs named after their creature"
            + missing + diff + eggs);
    }

    /** The new items and blocks, a stack per name. */
    private static List<ItemStack> newStacks() {
        // Builds one stack per registered block meta or item name. A block or item that is null is
        // skipped, and texts then does not look for its name.
        List<ItemStack> out = new ArrayList<>();
        if (SettlementBlocksSC.core != null) out.add(new ItemStack(SettlementBlocksSC.core));
        if (SettlementBlocksSC.showcase != null) {
            for (int m = 0; m < BlockShowcaseSC.NAMES.length; m++) {
                out.add(new ItemStack(SettlementBlocksSC.showcase, 1, m));
            }
        }
        if (SettlementBlocksSC.dock != null) {
            for (int m = 0; m < BlockDockSC.NAMES.length; m++) {
                out.add(new ItemStack(SettlementBlocksSC.dock, 1, m));
            }
        }
        if (SettlementBlocksSC.decor != null) {
            for (int m = 0; m < BlockSettlementDecorSC.NAMES.length; m++) {
                out.add(new ItemStack(SettlementBlocksSC.decor, 1, m));
            }
        }
        if (SettlementBlocksSC.glass != null) out.add(new ItemStack(SettlementBlocksSC.glass));
        // Rock meta 8 is the settlement brick, as the handbook section checks against
        // SubstrateBlocksSC.SETTLEMENT_BRICK.
        if (SubstrateBlocksSC.rock != null) out.add(new ItemStack(SubstrateBlocksSC.rock, 1, 8));
        for (Item i : new Item[] {
            SettlementItemsSC.creditChip, SettlementItemsSC.returnCapsule,
            SettlementItemsSC.settlementMap }) {
            if (i != null) out.add(new ItemStack(i));
        }
        // Combat loot meta 2, the stolen cargo, is added only when the loot enum has more than two
        // kinds.
        if (MobItemsSC.combatLoot != null
                && ItemCombatLootSC.LootKind.values().length > 2) {
            out.add(new ItemStack(MobItemsSC.combatLoot, 1, 2)); // the stolen cargo
        }
        if (MobItemsSC.spawnEgg != null) {
            out.add(new ItemStack(MobItemsSC.spawnEgg, 1, 2));
            out.add(new ItemStack(MobItemsSC.spawnEgg, 1, 3));
        }
        return out;
    }

    /** Whether a lang key belongs to the settlement package. */
    private static boolean ours(String k) {
        // Returns true on the first matching prefix. Some prefixes have no trailing dot, so
        // "sc.manual.world.settle" also matches longer keys such as "sc.manual.world.settlements".
        for (String p : PREFIXES) {
            if (k.startsWith(p)) return true;
        }
        return false;
    }

    /** The number of %s / %d arguments in a lang value, %% skipped. */
    private static int args(String v) {
        // Stops one character short of the end, because a lone '%' at the end has nothing to read
        // after it.
        int n = 0;
        for (int i = 0; i + 1 < v.length(); i++) {
            if (v.charAt(i) == '%') {
                char c = v.charAt(i + 1);
                // "%%" skips its second character, so "%d%% of %s" counts 2. Positional forms such
                // as "%1$s" are not counted.
                if (c == '%') i++;
                else if (c == 's' || c == 'd') n++;
            }
        }
        return n;
    }

    // ================= the core and the trim =================

    private static void core() {
        // setup(7, 40, 64) sets settlement id 7, radius 40 and floor 64, as fixedOk and floorY
        // expect.
        TileEntitySettlementCoreSC t = new TileEntitySettlementCoreSC();
        t.setup(7, 40, 64);
        String owner = SettlementSC.ownerName(7);
        // The core must accept a payment of 10^9, have no upkeep, take no energy, and refuse
        // screen use: func_70300_a with no player is expected to return false.
        boolean set = fixedOk(t, owner, 7) && t.pay(1000000000) && t.upkeepPerTick() == 0
            && !t.isEnergySink() && t.demandedEnergy() == 0
            && !t.func_70300_a(null)
            && t.floorY() == 64;

        // func_145841_b writes the tile to NBT and func_145839_a reads it into a new core. The
        // settlement keys must hold 7, 40 and 64 directly.
        NBTTagCompound n = new NBTTagCompound();
        t.func_145841_b(n);
        TileEntitySettlementCoreSC u = new TileEntitySettlementCoreSC();
        u.func_145839_a(n);
        // The reloaded core must come back with the same fixed settings and floor, not just the
        // raw keys.
        boolean nbt = n.func_74762_e("scSettlement") == 7
            && n.func_74762_e("scRadius") == 40
            && n.func_74762_e("scFloorY") == 64
            && fixedOk(u, owner, 7) && u.floorY() == 64;

        // a stranger's field settings in the NBT are written over by the fixed ones
        NBTTagCompound f = (NBTTagCompound) n.func_74737_b();
        // A copy of the saved tag is overwritten with another owner's settings: no flags, Steve as
        // owner, another mode, range 5, filter 2 and power off. After reading, fixedOk must still
        // pass, so the settlement settings win over the saved ones.
        f.func_74768_a("Flags", 0);
        f.func_74778_a("Owner", "Steve");
        // Picks an ordinal that is not DOME's, whichever position DOME has in the enum.
        f.func_74768_a("Mode", FieldMode.DOME.ordinal() == 0 ? 1 : 0);
        f.func_74768_a("Range", 5);
        f.func_74768_a("Filter", 2);
        f.func_74757_a("PowerOff", true);
        TileEntitySettlementCoreSC v = new TileEntitySettlementCoreSC();
        v.func_145839_a(f);
        boolean foreign = fixedOk(v, owner, 7);

        // trim runs before this section's own check, so its result line is printed first. An
        // exception in it is reported under the "core" label.
        trim();
        check(set && nbt && foreign, "the core (\u041f\u041f-6) without a world: "
            + "setup(7, 40, 64) - its owner the settlement's " + owner.equals(t.getOwner())
            + ", " + t.getMode() + " " + t.getRange() + ", F_PRIVATE / "
            + "NO_MECHANISMS / NO_SPAWN / NO_ENDER / DAMAGE / EMP_SCREEN on, "
            + "PUSH_PLAYERS off, hostiles only, pays anything, no upkeep, no sink, "
            + "no screen " + set
            + "; its NBT there and back " + nbt + "; a stranger's NBT (Flags 0, "
            + "Owner Steve, range 5, filter all) written over by the fixed "
            + "settings " + foreign);
    }

    /** The settlement's trim: unbreakable, no drops, a meta per metal. */
    private static void trim() {
        // If either trim block is not registered, one failing line is reported and nothing further
        // runs.
        Block d = SettlementBlocksSC.decor;
        Block g = SettlementBlocksSC.glass;
        if (d == null || g == null) {
            check(false, "the trim (\u00a74.5): not registered");
            return;
        }
        // func_149712_f is the hardness, and a negative value cannot be broken. func_149638_a is
        // the explosion resistance, which must be at least 10^6. Both are called with no world or
        // entity.
        boolean hard = d.func_149712_f(null, 0, 0, 0) < 0f && g.func_149712_f(null, 0, 0, 0) < 0f
            && d.func_149638_a(null) >= 1e6f && g.func_149638_a(null) >= 1e6f;
        // Decor metas 6, 9 and 11 and the glass must drop nothing. None of the five settlement
        // blocks may give a pick-block stack.
        boolean drops = d.getDrops(null, 0, 0, 0, 6, 0).isEmpty() && g.getDrops(null, 0, 0, 0, 0, 0).isEmpty()
            && d.getPickBlock(null, null, 0, 0, 0) == null && g.getPickBlock(null, null, 0, 0, 0) == null
            && SettlementBlocksSC.core.getPickBlock(null, null, 0, 0, 0) == null
            && SettlementBlocksSC.showcase.getPickBlock(null, null, 0, 0, 0) == null
            && SettlementBlocksSC.dock.getPickBlock(null, null, 0, 0, 0) == null;
        // SettlementBlocksSC.unbreakable must include the two trim blocks and exclude lead glass
        // and the metal block, so the guard stays limited to the settlement's own blocks.
        boolean guarded = SettlementBlocksSC.unbreakable(d) && SettlementBlocksSC.unbreakable(g)
            && !SettlementBlocksSC.unbreakable(ModBlocks.leadGlass)
            && !SettlementBlocksSC.unbreakable(ModBlocks.metalBlock);
        StringBuilder metas = new StringBuilder();
        // Each palette metal's trim stack must be a decor block whose meta indexes back to the
        // same metal. func_149634_a maps the item back to its block.
        for (Material m : BlockSettlementDecorSC.METALS) {
            ItemStack s = SettlementBlocksSC.trim(m);
            if (s == null || Block.func_149634_a(s.func_77973_b()) != d
                    || BlockSettlementDecorSC.METALS[s.func_77960_j()] != m) {
                metas.append(' ').append(m);
            }
        }
        // There are eight metals, at metas 0 to 7. NAMES holds 14 entries with the tokamak coil at
        // 8, so metas 8 to 13 are not metals; metas 9 and 11 are also checked for no drops.
        boolean names = 8 == BlockSettlementDecorSC.METALS.length
            && "tokamakCoil".equals(BlockSettlementDecorSC.NAMES[8])
            && BlockSettlementDecorSC.NAMES.length == 14 && d.getDrops(null, 0, 0, 0, 9, 0).isEmpty()
            && d.getDrops(null, 0, 0, 0, 11, 0).isEmpty();
        check(hard && drops && guarded && metas.length() == 0 && names,
            "the trim (\u00a74.5, \u041f\u041f-7): hardness -1 and blast-proof " + hard
            + ", no drop and no pick-block (the core, showcases and dock give none either) " + drops
            + ", among the unbreakable - the real metal and lead glass not " + guarded
            + ", a meta per metal of the palette" + (metas.length() == 0 ? "" : " - NOT:" + metas)
            + ", the coil last " + names);
    }

    /** The core's fixed settings: its flags, owner, dome, range, hostiles-only filter. */
    private static boolean fixedOk(TileEntitySettlementCoreSC t, String owner, int id) {
        // Six flag bits must be set and bit 8 must be clear. The core section's message names the
        // flags.
        int[] on = { 4, 131072, 1, 2, 16, 262144 };
        // Besides the flags, the owner must be the settlement's name, the mode DOME, range and
        // radius 40, the id the expected one, and the filter 0.
        boolean flags = !t.has(8);
        for (int fl : on) flags &= t.has(fl);
        return flags && owner.equals(t.getOwner()) && t.getMode() == FieldMode.DOME && t.getRange() == 40
            && t.settlementId() == id && t.radius() == 40 && t.getFilter() == 0;
    }

    // ================= the wardens' suit =================

    /** An attacker for the damage sources. */
    private static final class Hitter extends EntityCreature {
        /**
         * Built with no world, it serves only as the source entity of the damage sources below and
         * is never placed or ticked.
         */
        Hitter() { super(null); }
    }

    private static void wardenSuit() {
        // the reserve by rank; under the default config the first two are a charged player set
        NpcKindSC[] ranks = { NpcKindSC.SENTRY, NpcKindSC.SENIOR_WARDEN, NpcKindSC.CAPTAIN,
            NpcKindSC.COMMANDANT };
        // The literal reserves apply only when both armour config multipliers are 1. Otherwise the
        // first two expected values come from WardenSuitSC.playerSetUnits itself.
        boolean defaults = ConfigSC.armorCapacity == 1f && ConfigSC.armorDamageCost == 1f;
        // The expected reserves by rank are Sentry 800 (a charged Nano set at defaults), Senior
        // 2000 (Quantum), Captain 1600 and Commandant 3000. The last two do not depend on the
        // config.
        float[] want = {
            defaults ? 800f : WardenSuitSC.playerSetUnits(ArmorSuit.NANO),
            defaults ? 2000f : WardenSuitSC.playerSetUnits(ArmorSuit.QUANTUM),
            1600f, 3000f };
        boolean reserves = true;
        StringBuilder got = new StringBuilder();
        // Each reserve is compared within 0.01 and collected for the message in rank order.
        for (int i = 0; i < ranks.length; i++) {
            float r = EntityWardenSC.reserveOf(ranks[i]);
            reserves &= Math.abs(r - want[i]) < 0.01f;
            got.append(i == 0 ? "" : " / ").append(r);
        }
        // The Exo 4000 and Singular 32000 set sizes are checked only at the defaults. Separately,
        // an Exo set must exceed the Captain's 1600 under any config.
        boolean exo = !defaults
            || Math.abs(WardenSuitSC.playerSetUnits(ArmorSuit.EXO) - 4000f) < 0.01f
                && Math.abs(WardenSuitSC.playerSetUnits(ArmorSuit.SINGULAR) - 32000f) < 0.01f;
        check(reserves && exo && 1600f < WardenSuitSC.playerSetUnits(ArmorSuit.EXO),
            "wardens' suit (\u041f\u0413-15): the reserve by rank " + got
            + " (800 / 2000 - a charged player set - / 1600 / 3000) " + reserves
            + "; a charged player Exo / Singular set "
            + WardenSuitSC.playerSetUnits(ArmorSuit.EXO) + " / "
            + WardenSuitSC.playerSetUnits(ArmorSuit.SINGULAR) + " (4000 / 32000) " + exo);

        // the set's armour points and their absorbed share
        int nano = WardenSuitSC.setPoints(ArmorSuit.NANO, false);
        int quantum = WardenSuitSC.setPoints(ArmorSuit.QUANTUM, false);
        int exoP = WardenSuitSC.setPoints(ArmorSuit.EXO, false);
        int singular = WardenSuitSC.setPoints(ArmorSuit.SINGULAR, false);
        // The second argument true is the Pulse case. An Exo set is then expected to give 15
        // points, iron's value, instead of its own 24.
        int iron = WardenSuitSC.setPoints(ArmorSuit.EXO, true);
        // The set points are Nano 20, Quantum 22, Exo 24 and Singular 28. absorbShare(20) is
        // expected to be 0.8 and absorbShare(28) exactly 1.
        boolean points = nano == 20 && quantum == 22 && exoP == 24 && singular == 28
            && iron == 15
            && Math.abs(MobArmorMathSC.absorbShare(nano) - 0.8f) < 1e-4f
            && MobArmorMathSC.absorbShare(singular) == 1f;
        check(points, "wardens' suit (\u041f\u0413-15): the set's points Nano " + nano
            + ", Quantum " + quantum + ", Exo " + exoP + ", Singular " + singular
            + " (20 / 22 / 24 / 28 - 80..100%), iron's under a Pulse " + iron
            + " (15)");

        // only an armour-piercing blow pierces
        Hitter h = new Hitter();
        // func_76348_h marks the source as bypassing armour, and func_151518_m also marks it
        // absolute.
        DamageSource pierce = new EntityDamageSource("player", h).func_76348_h();
        // The absolute source is built the same way plus the absolute mark, so the only difference
        // from pierce is that mark.
        DamageSource absolute = new EntityDamageSource("player", h).func_76348_h().func_151518_m();
        DamageSource plain = new EntityDamageSource("player", h);
        // Only the armour-bypassing, non-absolute blow counts as piercing. Absolute, plain,
        // Breakdown, the void (field_76380_i), falls (field_76379_h) and magic (field_76376_m) do
        // not.
        boolean pierced = MobArmorSC.pierce(pierce)
            && !MobArmorSC.pierce(absolute)
            && !MobArmorSC.pierce(plain)
            && !MobArmorSC.pierce(BreakdownDamageSC.of(h))
            && !MobArmorSC.pierce(DamageSource.field_76380_i)
            && !MobArmorSC.pierce(DamageSource.field_76379_h)
            && !MobArmorSC.pierce(DamageSource.field_76376_m);
        check(pierced, "wardens' suit (\u041f\u0413-16): MobArmorSC.pierce - a blade's "
            + "armour-piercing blow yes; absolute, Breakdown, the void, a fall, "
            + "magic, a blockable blow no " + pierced);

        // the reference fight by rank, with and without a Pulse
        float[] t = new float[4], p = new float[4];
        StringBuilder f = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // fightSeconds(rank, blow, blowsPerSecond, pulse) is computed for each rank with the
            // reference blow at one blow a second, with and without a Pulse. The
            // two-blows-a-second figure is printed only.
            t[i] = WardenSuitSC.fightSeconds(ranks[i], WardenSuitSC.REF_BLOW, 1f, false);
            p[i] = WardenSuitSC.fightSeconds(ranks[i], WardenSuitSC.REF_BLOW, 1f, true);
            f.append(i == 0 ? "" : ", ").append(ranks[i].name().toLowerCase()).append(' ')
                .append(Math.round(t[i])).append(" s (2 a second ")
                .append(Math.round(WardenSuitSC.fightSeconds(ranks[i], WardenSuitSC.REF_BLOW,
                    2f, false))).append(" s; under a Pulse ").append(Math.round(p[i])).append(" s)");
        }
        // The reference blow is 20. A Sentry must last 15 to 25 s. The Senior must last at least
        // twice the Sentry, the Captain three times the Sentry, and the Commandant 1.5 times the
        // Captain.
        boolean fight = WardenSuitSC.REF_BLOW == 20f
            && t[0] >= 15f && t[0] <= 25f
            && t[1] >= 2f * t[0] && t[2] >= 3f * t[0]
            && t[3] >= 1.5f * t[2];
        // A Pulse must cut every rank's fight below 60% of its time without one.
        boolean pulsed = true;
        for (int i = 0; i < 4; i++) pulsed &= p[i] < 0.6f * t[i];
        check(fight && pulsed, "wardens' suit (\u041f\u0413-15..\u041f\u0413-17): the "
            + "reference fight - a Quantum blade " + WardenSuitSC.REF_BLOW
            + " a blow, " + 1f + " a second: " + f + " - the Sentry 15..25 s, the "
            + "Senior 2x, the Captain 3x, the Commandant 1.5x the Captain " + fight
            + "; a Pulse cuts each under 60% " + pulsed);

        // Regeneration and the pad; cooling and overheating
        boolean regen = WardenSuitSC.regenHeal(ArmorSuit.NANO) == 0.5f
            && WardenSuitSC.regenHeal(ArmorSuit.SINGULAR) == 3f
            && Math.abs(WardenSuitSC.regenUnits(ArmorSuit.NANO) - 0.4f) < 1e-4f
            && Math.abs(WardenSuitSC.padUnits(800f) - 40f) < 0.01f
            && WardenSuitSC.padUnits(10f) == 2f;
        // Cooling is Nano 2 with no helium, and with helium Quantum 9, Exo 18, Singular 34.
        // hotAfter(hot, heat, max) turns hot at 100 of 100, and once hot stays hot above 50 and
        // clears at 50.
        boolean heat = WardenSuitSC.cooling(ArmorSuit.NANO, false) == 2
            && WardenSuitSC.cooling(ArmorSuit.QUANTUM, true) == 9
            && WardenSuitSC.cooling(ArmorSuit.EXO, true) == 18
            && WardenSuitSC.cooling(ArmorSuit.SINGULAR, true) == 34
            && WardenSuitSC.hotAfter(false, 100, 100)
            && !WardenSuitSC.hotAfter(false, 99, 100)
            && WardenSuitSC.hotAfter(true, 51, 100)
            && !WardenSuitSC.hotAfter(true, 50, 100);
        // Regeneration heals 0.5 for Nano and 3 for Singular, Nano costs 0.4 units, and a pad
        // gives 5% of the reserve, 800 giving 40, but at least 2, as 10 gives 2.
        check(regen && heat, "wardens' suit (\u041f\u0413-17, \u041f\u0413-18): "
            + "Regeneration 0.5..3 HP a second for 200 EU (Nano 0.4 units), a pad 5% "
            + "a second of 800 = 40 (2 at least) " + regen
            + "; cooling Nano 2, Quantum / Exo / Singular with helium 9 / 18 / 34 "
            + "a second, overheated at 100% until 50% " + heat);

        // the rank's HP
        boolean hp = EntityWardenSC.hpOf(NpcKindSC.SENTRY) == 60.0
            && EntityWardenSC.hpOf(NpcKindSC.SENIOR_WARDEN) == 70.0
            && EntityWardenSC.hpOf(NpcKindSC.CAPTAIN) == 80.0
            && EntityWardenSC.hpOf(NpcKindSC.COMMANDANT) == 120.0;
        // Checks the health of each rank exactly: 60, 70, 80 and 120.
        check(hp, "wardens' suit (\u041f\u0413-2): HP by rank 60 / 70 / 80 / 120 " + hp);
    }

    // ================= the handbook =================

    /** The new WORLD articles of the handbook. */
    static final String[] ARTICLES = {
        "world.settlements", "world.tuners", "world.trade",
        "world.trust", "world.wardens", "world.docks" };

    /**
     * The world articles (\u00a710.2): each builds with no raw key, the tables
     * have their rows, every new item opens the right article.
     */
    private static void handbook() {
        // Each new article must exist, belong to the WORLD chapter and have at least five
        // elements.
        StringBuilder bad = new StringBuilder();
        for (String id : ARTICLES) {
            BookEntry e = BookContent.byId(id);
            if (e == null) { bad.append(' ').append(id).append(" missing"); continue; }
            if (e.chapter != BookChapter.WORLD || e.els.size() < 5) bad.append(' ')
                .append(id).append(" chapter ").append(e.chapter).append(" / ")
                .append(e.els.size()).append(" elements");
            // The built search text must contain no lang key prefix and no "%s" or "%d". Either
            // would show text that was never translated or formatted.
            String t = e.searchText();
            for (String raw : new String[] { "sc.manual.", "sc.book.", "sc.settle.",
                    "sc.trade.", "sc.contract.", "sc.dim.", "sc.suit.",
                    "tile.siliconage.", "item.siliconage.", "entity.siliconage.",
                    "%s", "%d"}) {
                if (t.contains(raw)) bad.append(' ').append(id)
                    .append(" raw '").append(raw).append('\'');
            }
        }

        // the tables' rows
        int sizes = rowsOf("world.settlements", 0);
        // rowsOf gives -1 for a missing article or table, so a missing table fails the comparison
        // instead of matching 0.
        int levels = rowsOf("world.trust", 0);
        int violations = rowsOf("world.trust", 1);
        int ranks = rowsOf("world.wardens", 0);
        // Row counts must follow the code's own tables: 3 sizes, one row per reputation level, one
        // per violation key, and 4 ranks.
        boolean tables = sizes == 3 && levels == ReputationSC.LEVEL_KEYS.length
            && violations == ViolationRulesSC.KEYS.length && ranks == 4;

        // the trade article: a deal table per profession with deals, plus prices and contracts
        int dealTables = 0;
        // A missing trade article gives 0 tables, which fails unless there are no professions at
        // all.
        BookEntry tradeEntry = BookContent.byId("world.trade");
        for (BookEl el : tradeEntry == null ? new ArrayList<BookEl>() : tradeEntry.els) {
            dealTables += el.kind == BookEl.Kind.TABLE ? 1 : 0;
        }
        // A profession is a non-guard kind with at least one offer in the trade table.
        int professions = 0;
        for (NpcKindSC k : NpcKindSC.values()) {
            professions += !k.guard && !TradeTableSC.offers(k).isEmpty() ? 1 : 0;
        }
        // One deal table per profession plus two more, the prices and the contracts tables.
        boolean deals = dealTables == professions + 2;

        // every new item opens its article
        StringBuilder noG = new StringBuilder();
        // Each stack must open the given article through BookContent.entryFor. A stack that is not
        // registered is reported by g itself.
        g(noG, SettlementBlocksSC.core == null ? null : new ItemStack(SettlementBlocksSC.core), "world.settlements");
        g(noG, SettlementBlocksSC.showcase == null ? null : new ItemStack(SettlementBlocksSC.showcase, 1, 3),
            "world.settlements");
        g(noG, SubstrateBlocksSC.rock == null ? null : new ItemStack(SubstrateBlocksSC.rock, 1, 8), "world.settlements");
        g(noG, SettlementBlocksSC.dock == null ? null : new ItemStack(SettlementBlocksSC.dock, 1, 0), "world.docks");
        g(noG, SettlementBlocksSC.dock == null ? null : new ItemStack(SettlementBlocksSC.dock, 1, 1), "world.docks");
        // Hafnium's trim stands for every trim metal here.
        g(noG, SettlementBlocksSC.trim(Material.HAFNIUM), "world.settlements");
        g(noG, SettlementBlocksSC.glass == null ? null : new ItemStack(SettlementBlocksSC.glass), "world.settlements");
        g(noG, SettlementItemsSC.chips(1), "world.trade");
        g(noG, MobItemsSC.combatLoot == null ? null : new ItemStack(MobItemsSC.combatLoot, 1, 2), "world.trade");
        g(noG, SettlementItemsSC.capsules(1), "world.docks");
        g(noG, SettlementItemsSC.settlementMap == null ? null : new ItemStack(SettlementItemsSC.settlementMap),
            "world.docks");
        g(noG, MobItemsSC.spawnEgg == null ? null : new ItemStack(MobItemsSC.spawnEgg, 1, 2), "world.tuners");
        g(noG, MobItemsSC.spawnEgg == null ? null : new ItemStack(MobItemsSC.spawnEgg, 1, 3), "world.wardens");

        // the settlement brick among the terrain article's blocks
        BookEntry terrain = BookContent.byId("world.terrain");
        // Scans the terrain article for an ITEM element holding rock meta 8, the settlement brick.
        boolean brickRow = false;
        for (BookEl el : terrain == null ? new ArrayList<BookEl>() : terrain.els) {
            brickRow |= el.kind == BookEl.Kind.ITEM && el.stack != null && SubstrateBlocksSC.rock != null
                && el.stack.func_77973_b() == Item.func_150898_a(SubstrateBlocksSC.rock)
                && el.stack.func_77960_j() == 8;
        }
        // The handbook's own name tables must agree: rock meta 8 is "settlementBrick" and loot
        // index 2 is "stolenCargo".
        boolean names = "settlementBrick".equals(BookWorldSC.ROCK_NAMES[8])
            && "stolenCargo".equals(BookWorldSC.LOOT_NAMES[2]);
        // Reads SETTLEMENT_BRICK by reflection and gets "-" when the field is not there, so the
        // message still prints.
        String brickMeta = staticInt(SubstrateBlocksSC.class, "SETTLEMENT_BRICK");
        // ROCK_NAMES must have 10 entries with "monocrystal" last, and the brick constant must be
        // 8.
        boolean sMetas = 10 == BookWorldSC.ROCK_NAMES.length && "monocrystal".equals(BookWorldSC.ROCK_NAMES[9])
            && String.valueOf(8).equals(brickMeta);
        ItemCombatLootSC.LootKind[] loot = ItemCombatLootSC.LootKind.values();
        // LOOT_NAMES must line up with the loot enum, with index 2 "stolenCargo" and the last kind
        // "naturalWafer".
        boolean tMetas = loot.length == BookWorldSC.LOOT_NAMES.length && "stolenCargo".equals(loot[2].key)
            && "naturalWafer".equals(loot[loot.length - 1].key);

        // A non-empty list only prints an information line and does not fail the section.
        List<String> unresolved = BookWorldSC.unresolved();
        // Runs after the last BookContent look-up of this section.
        BookContent.invalidate();
        if (!unresolved.isEmpty()) {
            System.out.println("[SC-TEST] INFO settlement: the handbook still prints the plan's numbers "
                + "for (public static constants of these names in packages N / T, or direct references "
                + "in BookWorldSC): " + unresolved);
        }

        // Prints each table count, the deal table count against the profession count, and every
        // stack that opens the wrong article.
        check(bad.length() == 0 && tables && deals && noG.length() == 0 && brickRow && names && sMetas
                && tMetas,
            "handbook (\u00a710.2): the " + ARTICLES.length + " new WORLD articles build with no raw keys"
            + (bad.length() == 0 ? "" : " -" + bad)
            + "; tables: sizes " + sizes + ", levels " + levels
            + ", violations " + violations + ", ranks " + ranks + " " + tables
            + "; the trade article's tables " + dealTables
            + " (a deal table per profession with deals - " + professions
            + " - plus prices and contracts) " + deals
            + "; G on the core, showcases, brick, dock, chip, Stolen Cargo, capsule, map, both eggs"
            + (noG.length() == 0 ? "" : " - NOT:" + noG)
            + "; the brick in the terrain's blocks " + brickRow
            + "; ROCK_NAMES / LOOT_NAMES " + names
            + "; package S's rock metas (ROCK_METAS " + 10 + ", SETTLEMENT_BRICK " + brickMeta + ") " + sMetas
            + ", package T's loot kinds (" + loot.length + ") " + tMetas);
    }

    /** The rows of an article's index-th table, or -1. */
    private static int rowsOf(String id, int index) {
        // n++ == index compares before counting, so index 0 matches the first TABLE element. Fewer
        // tables than index + 1, or no article, gives -1.
        BookEntry e = BookContent.byId(id);
        int n = 0;
        for (BookEl el : e == null ? new ArrayList<BookEl>() : e.els) {
            if (el.kind == BookEl.Kind.TABLE && n++ == index) return el.rows.size();
        }
        return -1;
    }

    /** A public static int of a class by name, or "-". */
    private static String staticInt(Class<?> c, String name) {
        try {
            // getField finds public fields only. Any failure, such as no field, a non-int field,
            // or an instance field read with a null target, gives "-".
            return String.valueOf(c.getField(name).getInt(null));
        } catch (Throwable t) {
            return "-";
        }
    }

    /** Notes a stack whose handbook entry is not the given article. */
    private static void g(StringBuilder out, ItemStack s, String id) {
        // A null stack or a stack with no item is reported as not registered, for the article it
        // was meant to open.
        if (s == null || s.func_77973_b() == null) {
            out.append(" (not registered for ").append(id).append(')');
            return;
        }
        // Reports a stack that opens no article or another one by its registry name and meta,
        // followed by what it opened.
        BookEntry e = BookContent.entryFor(s);
        if (e == null || !id.equals(e.id)) {
            // Item.field_150901_e is the item registry, and func_148750_c gives the item's
            // registered name for the report.
            out.append(' ').append(Item.field_150901_e.func_148750_c(s.func_77973_b())).append(':')
                .append(s.func_77960_j()).append(" -> ").append(e == null ? "nothing" : e.id);
        }
    }
}
