/*
 * Runs the server side of settlement trader and Elder screens: it checks each offer purchase and
 * Elder contract action against the registry, changes the player's inventory and records, and
 * reports the outcome. Each request builds a fresh Ctx from the player and tuner, which holds the
 * registry, the player's record, the tuner's settlement, today's day and the current reputation
 * level. Network requests must come through a ContainerTradeSC bound to the sending player. The
 * public direct calls skip that container check but use the same gates. After an action, onMessage
 * sends a result packet on channel 2 and then a full state packet on channel 1. The usage counters
 * that `used` reads and `count` writes must use the same scope for each offer, or daily and period
 * limits drift.
 */
package com.sc.settle.trade;

import com.sc.SCMod;
import com.sc.embassy.EmbassyTradeSC;
import com.sc.embassy.FlightServerSC;
import com.sc.emp.EmpModule;
import com.sc.hazard.RaidSC;
import com.sc.init.ModItems;
import com.sc.inventory.ContainerTradeSC;
import com.sc.settle.CrumbLimitSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettleNetSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.caravan.CaravanSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.settle.travel.ItemSettlementMapSC;

import java.util.List;
import java.util.UUID;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Server side of trader and Elder GUIs: offer purchases and Elder contracts.
 * Every rule is checked again here, against the server's own data, before
 * anything is taken. A purchase takes all of its ingredients before it
 * gives any of its outputs.
 */
public final class TradeServerSC {

    private TradeServerSC() {}

    // Outcome codes; each one indexes RESULT_KEYS
    public static final int OK = 0;
    /**
     * Refusal codes go to the client as a result's "code" and as each offer's byte "why" in the
     * state packet. Each value must match its slot in RESULT_KEYS.
     */
    public static final int R_UNKNOWN = 1;
    public static final int R_ENEMY = 2;
    public static final int R_LEVEL = 3;
    public static final int R_LIMIT = 4;
    public static final int R_CHIPS_CAP = 5;
    public static final int R_MISSING = 6;
    public static final int R_NO_SETTLEMENT = 7;
    public static final int R_NOT_HERE = 8;
    public static final int R_CONTRACTS_CAP = 9;
    public static final int R_TAKEN = 10;
    public static final int R_NOT_ON_BOARD = 11;
    public static final int R_NOT_DONE = 12;
    public static final int R_NO_CONTRACT = 13;
    public static final int R_ANCHOR = 14;
    public static final int R_PARTIAL = 15;
    public static final int R_NO_ITEM = 16;
    public static final int R_RAID = 17;
    public static final int R_CRUMBS = 18;
    public static final int R_CARAVAN_DEAL = 19;
    // The hand-in (or anchor) belongs to another kind of settlement
    public static final int R_ELSEWHERE = 21;
    /** Penance at the settlement's reputation ceiling. */
    public static final int R_CEILING = 22;
    /** Dispatch overdue. */
    public static final int R_DISPATCH_LATE = 20;

    /**
     * The index is the outcome code: 23 entries for codes 0 through 22. R_DISPATCH_LATE (20) sits
     * at "dispatchLate", between "caravanDeal" (19) and "elsewhere" (21), even though it is
     * declared last.
     */
    public static final String[] RESULT_KEYS = {
        "ok", "unknown", "enemy", "level", "limit", "chipsCap", "missing",
        "noSettlement", "notHere", "contractsCap", "taken", "notOnBoard",
        "notDone", "noContract", "anchor", "partial", "noItem", "raid",
        "crumbs", "caravanDeal", "dispatchLate", "elsewhere", "ceiling"
    };

    // The anchor, as offered to the asking player
    public static final int ANCHOR_OPEN = 0;
    /**
     * These values go into the state's "anchor" byte and are worked out in state from anchorBy and
     * anchorPaid.
     */
    public static final int ANCHOR_YOURS = 1;
    public static final int ANCHOR_PAID = 2;
    public static final int ANCHOR_OTHER = 3;

    // Contract states, as offered to the client
    public static final int C_FREE = 0;
    /**
     * A board entry is C_OPEN while an unfinished record exists, and C_DONE only when its record
     * was finished on the day it was taken and that day is today.
     */
    public static final int C_OPEN = 1;
    public static final int C_DONE = 2;

    /**
     * Passed to pruneContracts after each completed turn-in, so finished records stay long enough
     * for take's same-day duplicate check and the board's C_DONE status.
     */
    private static final int KEEP_DONE_DAYS = 1;
    /**
     * Key of the compound in the player's extra data that holds per-day counters for offers used
     * with no settlement ("uDay" and "uCounts").
     */
    private static final String EXTRA = "T";

    // ---- GUI traffic: open ----------------------------------------------

    public static void open(EntityPlayerMP p, EntityTunerSC t) {
        // Ignores null arguments, FakePlayer instances, calls when the flag that Ctx.of also tests
        // is set, and tuners for which func_70089_S returns false.
        if (p == null || t == null || p instanceof FakePlayer || p.field_70170_p.field_72995_K
            || !t.func_70089_S()) return;
        Ctx c = Ctx.of(p, t);
        if (c == null) return;
        if (c.enemy) {
            SettlementRegistrySC.LocalRec l = c.s.localIfAny(c.id);
            // Rounds the remaining time up to whole multiples of 1200 and reports at least 1. For
            // example, 1300 left gives (1300 + 1199) / 1200 = 2, and 0 or a negative gap gives 1.
            // Without a local record it shows 0.
            long min = l == null ? 0 : Math.max(1, (l.enemyUntil - c.now + 1199) / 1200);
            ChatComponentTranslation m = new ChatComponentTranslation("sc.trade.refuse.enemy",
                SettlementSC.displayName(c.s), String.valueOf(min));
            m.func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.RED));
            p.func_146105_b(m);
            return;
        }
        // Open the container, then send the state once it is bound to this tuner
        p.openGui(SCMod.instance, 21, p.field_70170_p, t.func_145782_y(), 0, 0);
        // If openGui did not leave a ContainerTradeSC bound to this tuner as the open container,
        // no state is sent. Later messages would also be dropped, because openTuner checks the
        // same binding.
        if (p.field_71070_bA instanceof ContainerTradeSC
            && ((ContainerTradeSC) p.field_71070_bA).getTuner() == t) {
            SettleNetSC.send(p, 1, state(c));
            if (t.kind() == NpcKindSC.DISPATCHER) FlightServerSC.sendState(p, t);
        }
    }

    // ---- GUI traffic: actions -------------------------------------------

    public static void onMessage(EntityPlayerMP p, int kind, NBTTagCompound data) {
        // Message kinds: 1 buys an offer, 2 takes a contract, 3 turns one in, 4 drops one, and 5
        // only asks for fresh state. Unknown kinds return without a reply.
        if (p == null || p instanceof FakePlayer || data == null) return;
        EntityTunerSC t = openTuner(p);
        if (t == null) return;
        Ctx c = Ctx.of(p, t);
        if (c == null) return;
        String key = data.func_74779_i("key");
        int[] r;
        switch (kind) {
            case 1:
                // The client's repeat count is clamped to 1..64: 0 becomes 1 and 100 becomes 64.
                r = run(c, key, Math.max(1, Math.min(64, data.func_74762_e("times"))));
                break;
            case 2:
                r = new int[]{ take(c, key), 0 };
                break;
            case 3:
                r = turnIn(c, key);
                break;
            case 4:
                r = new int[]{ drop(c, key), 0 };
                break;
            case 5:
                r = null;
                break;
            default:
                return;
        }
        // Kind 5 leaves r null, so only the state packet below is sent.
        if (r != null) {
            NBTTagCompound res = new NBTTagCompound();
            res.func_74768_a("kind", kind);
            res.func_74778_a("key", key);
            res.func_74768_a("code", r[0]);
            res.func_74768_a("done", r[1]);
            res.func_74768_a("tuner", t.func_145782_y());
            SettleNetSC.send(p, 2, res);
            // Actions change the player's inventory; resync the container
            p.field_71070_bA.func_75142_b();
        }
        // Builds a new Ctx because the action may have changed reputation, level or counters. If
        // Ctx.of fails, state(null) sends an empty compound.
        SettleNetSC.send(p, 1, state(Ctx.of(p, t)));
    }

    // ---- direct calls ---------------------------------------------------

    /** Runs an offer up to `times` times; OK if at least one purchase went through. */
    public static int execute(EntityPlayer player, EntityTunerSC tuner, String key, int times) {
        // Unlike onMessage, this does not require an open trade container; it keeps every other
        // gate in refusal.
        Ctx c = player != null && tuner != null ? Ctx.of(player, tuner) : null;
        if (c == null) return R_NOT_HERE;
        int[] r = run(c, key, Math.max(1, times));
        // Any purchase at all counts as success. With times = 3 and only one purchase done, run
        // returns {R_MISSING, 1} and this returns OK. It returns the refusal code only when
        // nothing was bought.
        return r[1] > 0 ? OK : r[0];
    }

    /**
     * Takes (2), drops (4) or otherwise turns in a contract, with the same
     * gates as the Elder GUI.
     */
    public static int contract(EntityPlayer player, EntityTunerSC tuner, int action, String key) {
        Ctx c = player != null && tuner != null ? Ctx.of(player, tuner) : null;
        if (c == null) return R_NOT_HERE;
        // Any action other than 2 or 4 is treated as a turn-in, and only its code is returned; the
        // handed-in count is dropped.
        if (action == 2) return take(c, key);
        if (action == 4) return drop(c, key);
        return turnIn(c, key)[0];
    }

    /** The count an offer has used up right now, or -1. */
    public static int usedNow(EntityPlayer player, EntityTunerSC tuner, String key) {
        Ctx c = player != null && tuner != null ? Ctx.of(player, tuner) : null;
        // Returns -1 when no context can be built or the key names no offer, so callers can tell
        // those cases from a real count of 0.
        TradeOfferSC o = TradeTableSC.byKey(key);
        return c == null || o == null ? -1 : used(c, o);
    }

    /** Nothing to clear; trade state lives in the registry. */
    public static void clearAll() {}

    // ---- chips ------------------------------------------------------------

    /** Total settlement chips in the player's inventory. */
    public static int chipsHeld(EntityPlayer player) {
        TradeOfferSC.Ingredient chips = TradeOfferSC.Ingredient.chips(1);
        // Counts with a one-chip ingredient, whose countIn tallies all matching stacks in the main
        // inventory array. It gives 0 when that ingredient has no stack.
        return player == null || chips.stack == null ? 0 : chips.countIn(player.field_71071_by.field_70462_a);
    }

    /** Take an exact chip count from the player, if they hold it. */
    public static boolean takeChips(EntityPlayer player, int n) {
        // All or nothing: negative counts and shortfalls return false before anything is taken. n
        // = 0 succeeds without touching the inventory.
        if (player == null || n < 0 || chipsHeld(player) < n) return false;
        if (n > 0) {
            TradeOfferSC.Ingredient.chips(1).takeFrom(player.field_71071_by.field_70462_a, n);
            player.field_71071_by.func_70296_d();
        }
        return true;
    }

    /** Give chip items to the player, dropping any overflow at their feet. */
    public static void giveChips(EntityPlayer player, int n) {
        int left = n;
        while (player != null && left > 0) {
            // Gives stacks of at most 64. For example, n = 150 gives 64, 64 and 22, and give drops
            // whatever does not fit.
            int s = Math.min(64, left);
            give(player, SettlementItemsSC.chips(s));
            left -= s;
        }
        if (player != null && n > 0) player.field_71071_by.func_70296_d();
    }

    /** The tuner the player's OPEN container is bound to, or null. */
    private static EntityTunerSC openTuner(EntityPlayerMP p) {
        if (!(p.field_71070_bA instanceof ContainerTradeSC)) return null;
        ContainerTradeSC box = (ContainerTradeSC) p.field_71070_bA;
        EntityTunerSC t = box.getTuner();
        // The container must belong to this very player, have a tuner, and pass func_75145_c for
        // the player. Otherwise messages for a stale or foreign container are ignored.
        return box.getPlayer() == p && t != null && box.func_75145_c(p) ? t : null;
    }

    // ---- offers -----------------------------------------------------------

    /** Up to `times` purchases in one action; stops at the first shortfall. */
    private static int[] run(Ctx c, String key, int times) {
        TradeOfferSC o = TradeTableSC.byKey(key);
        int done = 0;
        int why = 0;
        while (done < times) {
            // Every pass re-runs refusal and affordable, because perform changes counters, chip
            // tally and level. The limit and chips cap therefore stop the loop mid-batch. refusal
            // returns R_UNKNOWN for a null offer, which is why o.service() is never reached with
            // null.
            why = refusal(c, o);
            // A service offer also needs the item it works on, found by TradeServicesSC.slot. A
            // negative slot refuses with R_NO_ITEM.
            if (why == OK && o.service() && TradeServicesSC.slot(c.p, o) < 0) why = R_NO_ITEM;
            if (why == OK && !affordable(c, o)) why = R_MISSING;
            if (why != OK) break;
            perform(c, o);
            done++;
        }
        // The inventory and registry are flagged only when something changed.
        if (done > 0) {
            c.p.field_71071_by.func_70296_d();
            c.reg.func_76185_a();
        }
        // Returns {code, purchases}. For example, times = 5 with ingredients for two gives
        // {R_MISSING, 2}, and five successes give {OK, 5}.
        return new int[]{ done >= times ? OK : why, done };
    }

    static int refusal(Ctx c, TradeOfferSC o) {
        // The check order decides which code the player sees when several apply. The same method
        // fills each offer's "why" in state, so the screen and the purchase path agree.
        if (o == null || o.kind != c.t.kind()) return R_UNKNOWN;
        // The embassy gate comes first
        if (!EmbassyTradeSC.allowed(o, c.s)) return R_NOT_HERE;
        if (c.enemy) return R_ENEMY;
        // No trade during a raid
        if (RaidSC.tradeClosed(c.p.field_70170_p, c.s)) return R_RAID;
        if (!TradeRulesSC.available(o, c.level)) return R_LEVEL;
        // This offer needs an open caravan deal
        if ("armModWide".equals(o.key) && !CaravanSC.dealOpen(c.p)) return R_CARAVAN_DEAL;
        if (TradeRulesSC.remaining(o, used(c, o)) <= 0) return R_LIMIT;
        if ("elderCrumb".equals(o.key) && CrumbLimitSC.left(c.p) <= 0) return R_CRUMBS;
        // Penance is refused once reputation has reached the settlement's
        // ceiling, unless that ceiling is 5000 or more
        if ("elderPenance".equals(o.key) && c.ceiling() < 5000
                && c.rec.reputation >= c.ceiling()) {
            return R_CEILING;
        }
        int out = o.sell() ? TradeRulesSC.outCount(o, c.level, c.pct(o)) : 0;
        // The whole output of a sell offer must fit under the chip cap. If chipsAllowed would
        // grant fewer than the offer's out count, the purchase is refused rather than shrunk.
        if (o.sell() && TradeRulesSC.chipsAllowed(c.rec.chips, out) < out) return R_CHIPS_CAP;
        // A settlement map needs a settlement
        if (o.outKind == 2 && c.s == null) return R_NO_SETTLEMENT;
        return OK;
    }

    private static boolean affordable(Ctx c, TradeOfferSC o) {
        // playerCounts gives one required count per entry of o.in, scaled by level and the
        // settlement's seed percentage. For services, index 0 is skipped, because that item is the
        // serviced one located by slot rather than paid.
        int[] n = TradeRulesSC.playerCounts(o, c.level, c.pct(o));
        for (int k = o.service() ? 1 : 0; k < o.in.length; k++)
            if (o.in[k].countIn(c.p.field_71071_by.field_70462_a) < n[k]) return false;
        return true;
    }

    private static void perform(Ctx c, TradeOfferSC o) {
        int[] n = TradeRulesSC.playerCounts(o, c.level, c.pct(o));
        // The service slot is found before any ingredients are taken, so taking them cannot shift
        // which slot TradeServicesSC.apply then works on.
        int slot = o.service() ? TradeServicesSC.slot(c.p, o) : -1;
        for (int k = o.service() ? 1 : 0; k < o.in.length; k++)
            o.in[k].takeFrom(c.p.field_71071_by.field_70462_a, n[k],
                o.in[k].any() ? c.p.field_71071_by.field_70461_c : -1);
        if (o.service()) {
            TradeServicesSC.apply(c.p, o, slot);
        } else if (o.outKind == 0) {
            ItemStack out = o.out.display();
            // Each crumb purchase uses up one crumb
            if ("elderCrumb".equals(o.key)) CrumbLimitSC.take(c.p, 1);
            if (o.sell()) {
                // A sell offer's stack size is replaced by the level-scaled out count, and the
                // same number is added to the record's chip tally, which the chip cap in refusal
                // reads.
                out.field_77994_a = TradeRulesSC.outCount(o, c.level, c.pct(o));
                c.rec.chips += out.field_77994_a;
            }
            give(c.p, out);
            // Uses up the caravan deal
            if ("armModWide".equals(o.key)) CaravanSC.useDeal(c.p);
        } else if (o.outKind == 2) {
            give(c.p, ItemSettlementMapSC.make(c.reg, c.s));
        } else {
            // Reputation offers; penance has its own cause and records its day
            boolean penance = "elderPenance".equals(o.key);
            // Reputation goes through ReputationSC.give with the settlement's ceiling, so the
            // grant may be limited. The penance cause code differs from other reputation offers so
            // it can be told apart.
            ReputationSC.give(c.rec, o.outAmount, penance ? 6 : 4,
                c.day, c.ceiling());
            if (penance) c.rec.penanceDay = c.day;
        }
        // Counted after the output is given, so `used` sees this purchase on run's next pass.
        count(c, o);
        // Every trade that is not itself a reputation offer earns one point
        if (o.outKind != 1) ReputationSC.give(c.rec, 1, 0, c.day, c.ceiling());
        // Level depends on reputation, which this purchase may have raised. The next pass of run
        // and the output counts use the refreshed value.
        c.refreshLevel();
    }

    /** Redemptions used against an offer: per period globally, per day locally or without a settlement. */
    static int used(Ctx c, TradeOfferSC o) {
        // Three scopes. Global offers count per TradeRulesSC.period. Local offers count per day in
        // the settlement's local record for this player. With no settlement, they count per day in
        // the player's extra compound. A count from another day reads as 0, which is how daily
        // limits reset.
        if (o.unlimited()) return 0;
        if (o.global) {
            int n = c.rec.globalCount(o.counter, TradeRulesSC.period(c.day, o.periodDays));
            // Crumbs also count against the weekly crumb tally
            if ("elderCrumb".equals(o.key)) {
                c.rec.rollWeek(SettlementSC.week(c.p.field_70170_p));
                // Taking the larger of the period count and this week's crumb tally means either
                // limit can exhaust the offer.
                n = Math.max(n, c.rec.crumbs);
            }
            return n;
        }
        if (c.s != null) {
            SettlementRegistrySC.LocalRec l = c.s.localIfAny(c.id);
            // localIfAny creates nothing, so a player with no local record reads 0.
            return l != null && l.day == c.day ? l.count(o.counter) : 0;
        }
        NBTTagCompound u = c.rec.extra.func_74775_l(EXTRA);
        return u.func_74763_f("uDay") != c.day ? 0 : u.func_74775_l("uCounts").func_74762_e(o.counter);
    }

    private static void count(Ctx c, TradeOfferSC o) {
        if (o.unlimited()) return;
        if (o.global) {
            c.rec.addGlobalCount(o.counter, TradeRulesSC.period(c.day, o.periodDays), 1);
            if ("elderCrumb".equals(o.key)) {
                c.rec.rollWeek(SettlementSC.week(c.p.field_70170_p));
                c.rec.crumbs++;
            }
        } else if (c.s != null) {
            // Unlike `used`, this calls local(c.id) rather than localIfAny and rolls the record to
            // today before adding, so the first purchase of a day starts from zero.
            SettlementRegistrySC.LocalRec l = c.s.local(c.id);
            l.rollDay(c.day);
            l.addCount(o.counter, 1);
        } else {
            NBTTagCompound u = c.rec.extra.func_74775_l(EXTRA);
            // A stored day other than today discards the old counts. For example, 3 uses yesterday
            // become a fresh compound holding 1 after this purchase.
            NBTTagCompound counts = u.func_74763_f("uDay") == c.day ? u.func_74775_l("uCounts") : new NBTTagCompound();
            counts.func_74768_a(o.counter, counts.func_74762_e(o.counter) + 1);
            u.func_74772_a("uDay", c.day);
            u.func_74782_a("uCounts", counts);
            c.rec.extra.func_74782_a(EXTRA, u);
        }
    }

    static void give(EntityPlayer p, ItemStack s) {
        if (s == null || s.field_77994_a <= 0) return;
        // Whatever func_70441_a leaves in the stack is dropped as an item at the player's
        // position, 0.5 higher. The dropped entity gets a copy, and the caller's stack is then set
        // to size 0.
        if (p.field_71071_by.func_70441_a(s) && s.field_77994_a <= 0) return;
        if (s.field_77994_a > 0) {
            EntityItem e = new EntityItem(p.field_70170_p, p.field_70165_t, p.field_70163_u + 0.5, p.field_70161_v,
                s.func_77946_l());
            e.field_145804_b = 0;
            p.field_70170_p.func_72838_d(e);
            s.field_77994_a = 0;
        }
    }

    // ---- Elder contracts ---------------------------------------------------

    private static int take(Ctx c, String key) {
        int why = contractGate(c);
        if (why != OK) return why;
        ContractTableSC.Contract k = ContractTableSC.byKey(key);
        // Records with goal 4 are refused outright here.
        if (k == null || k.goal == 4) return R_UNKNOWN;
        if (c.level < ContractTableSC.takeLevel(c.embassy())) return R_LEVEL;
        // The board depends on the player, the day and whether this is an embassy, so a key from
        // another day's or another place's board is refused.
        if (!ContractTableSC.board(c.id, c.day, c.embassy()).contains(key)) return R_NOT_ON_BOARD;
        // Overdue, unfinished dispatches are cleared before the duplicate check
        if ("embDispatch".equals(key)) {
            // Late dispatch records are removed here so they don't trigger R_TAKEN below and block
            // taking a new one.
            java.util.Iterator<SettlementRegistrySC.ContractRec> it = c.rec.contracts.iterator();
            while (it.hasNext()) {
                SettlementRegistrySC.ContractRec old = it.next();
                if (!old.done && old.key.equals(key) && ContractTableSC.dispatchLate(old.takenDay, c.day))
                    it.remove();
            }
        }
        for (SettlementRegistrySC.ContractRec r : c.rec.contracts)
            if (r.key.equals(key) && (!r.done || r.takenDay == c.day)) return R_TAKEN;
        // contractsTaken grows only here. Dropping a contract does not lower it, so drops still
        // count toward the limit of 3.
        if (c.rec.contractsTaken >= 3) return R_CONTRACTS_CAP;
        SettlementRegistrySC.ContractRec r = new SettlementRegistrySC.ContractRec();
        r.key = key;
        r.target = k.target;
        // Where the contract was taken (see embassyContract)
        r.settlement = c.s == null ? -1 : c.s.id;
        r.takenDay = c.day;
        c.rec.contracts.add(r);
        c.rec.contractsTaken++;
        c.reg.func_76185_a();
        return OK;
    }

    /** Turn in as much as the player holds; partial hand-ins keep their progress. */
    private static int[] turnIn(Ctx c, String key) {
        int why = contractGate(c);
        if (why != OK) return new int[]{why, 0};
        // The "anchor" key is not a stored contract; it goes to the one-off anchor payout.
        if ("anchor".equals(key)) return new int[]{anchor(c), 0};
        SettlementRegistrySC.ContractRec r = openContract(c, key);
        ContractTableSC.Contract k = r == null ? null : ContractTableSC.byKey(r.key);
        if (k == null) return new int[]{R_NO_CONTRACT, 0};
        // Embassy contracts are handed in at an embassy, the others at any
        // other settlement
        if (!handsInHere(c, r)) return new int[]{R_ELSEWHERE, 0};
        // Dispatch contracts complete here, or expire unpaid when late
        boolean dispatch = k.goal == 5;
        // A late dispatch is removed with no reward, and the player gets R_DISPATCH_LATE.
        if (dispatch && ContractTableSC.dispatchLate(r.takenDay, c.day)) {
            c.rec.contracts.remove(r);
            c.reg.func_76185_a();
            return new int[]{R_DISPATCH_LATE, 0};
        }
        int handed = 0;
        TradeOfferSC.Ingredient in = k.handIn();
        if (dispatch) {
            r.progress = r.target;
        } else if (in != null) {
            int need = Math.max(0, r.target - r.progress);
            handed = Math.min(need, in.countIn(c.p.field_71071_by.field_70462_a));
            // Fails only when the player holds none of the item and something is still owed. If
            // progress already equals target, handed stays 0 and the contract completes below.
            if (handed <= 0 && need > 0) return new int[]{R_MISSING, 0};
            // A partial hand-in is banked without the chips cap check; the
            // cap only gates the final payout
            if (r.progress + handed < r.target) {
                in.takeFrom(c.p.field_71071_by.field_70462_a, handed);
                r.progress += handed;
                c.p.field_71071_by.func_70296_d();
                c.reg.func_76185_a();
                return new int[]{R_PARTIAL, handed};
            }
        } else if (r.progress < r.target) {
            // Contracts with no hand-in item finish only once their progress has already reached
            // target by other means.
            return new int[]{R_NOT_DONE, 0};
        }
        // The chip cap is checked before the final items are taken. A refusal here leaves the
        // items with the player and the progress unchanged.
        if (TradeRulesSC.chipsAllowed(c.rec.chips, k.chips) < k.chips) return new int[]{R_CHIPS_CAP, 0};
        if (in != null && handed > 0) {
            in.takeFrom(c.p.field_71071_by.field_70462_a, handed);
            r.progress += handed;
        }
        // Marked done before reward, then pruned, so records finished more than KEEP_DONE_DAYS ago
        // leave the list.
        r.done = true;
        reward(c, k);
        if (dispatch)
            c.p.func_146105_b(new ChatComponentTranslation("sc.contract.dispatch.turnIn")
                .func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.AQUA)));
        c.rec.pruneContracts(c.day, KEEP_DONE_DAYS);
        c.p.field_71071_by.func_70296_d();
        c.reg.func_76185_a();
        return new int[]{OK, handed};
    }

    /** Pays the anchor reward once, to the player who holds the anchor. */
    private static int anchor(Ctx c) {
        if (c.embassy()) return R_ELSEWHERE;
        // anchorBy holds the claiming player's UUID as a string. A null or empty value means
        // nobody holds the anchor yet.
        String by = c.reg.anchorBy == null ? "" : c.reg.anchorBy;
        if (by.isEmpty()) return R_NOT_DONE;
        if (c.reg.anchorPaid || !by.equals(c.id.toString())) return R_ANCHOR;
        ContractTableSC.Contract k = ContractTableSC.ANCHOR_CONTRACT;
        if (TradeRulesSC.chipsAllowed(c.rec.chips, k.chips) < k.chips) return R_CHIPS_CAP;
        // anchorPaid is set with the chips and reputation in the same call, and any later turn-in
        // returns R_ANCHOR.
        c.reg.anchorPaid = true;
        give(c.p, SettlementItemsSC.chips(k.chips));
        c.rec.chips += k.chips;
        ReputationSC.give(c.rec, k.reputation, 7, c.day, c.ceiling());
        c.p.field_71071_by.func_70296_d();
        c.reg.func_76185_a();
        return OK;
    }

    private static int drop(Ctx c, String key) {
        int why = contractGate(c);
        if (why != OK) return why;
        java.util.Iterator<SettlementRegistrySC.ContractRec> it = c.rec.contracts.iterator();
        while (it.hasNext()) {
            SettlementRegistrySC.ContractRec r = it.next();
            // Only the first unfinished record with the key is removed; finished records stay for
            // the same-day checks.
            if (!r.done && r.key.equals(key)) {
                it.remove();
                c.reg.func_76185_a();
                return OK;
            }
        }
        return R_NO_CONTRACT;
    }

    private static int contractGate(Ctx c) {
        // Contracts are handled only by Elder tuners. Enemies are refused before any contract
        // lookup.
        if (c.t.kind() != NpcKindSC.ELDER) return R_UNKNOWN;
        return c.enemy ? R_ENEMY : OK;
    }

    private static SettlementRegistrySC.ContractRec openContract(Ctx c, String key) {
        for (SettlementRegistrySC.ContractRec r : c.rec.contracts)
            if (!r.done && r.key.equals(key)) return r;
        return null;
    }

    /**
     * Whether a contract belongs to the embassy: embassy-only by key, or
     * taken at an embassy settlement. Dispatch never counts as one.
     */
    static boolean embassyContract(SettlementRegistrySC reg, SettlementRegistrySC.ContractRec r) {
        // This test comes first, so dispatch is never an embassy contract, even if embassyOnly
        // would list its key.
        if ("embDispatch".equals(r.key)) return false;
        if (ContractTableSC.embassyOnly(r.key)) return true;
        // Records taken without a settlement (-1) count as embassy contracts only through
        // embassyOnly.
        return r.settlement >= 0 && SettlementSC.isEmbassy(reg.byId(r.settlement));
    }

    /** May the player complete this contract from where they stand? */
    private static boolean handsInHere(Ctx c, SettlementRegistrySC.ContractRec r) {
        // At an embassy only embassy contracts complete. Elsewhere the tuner needs a settlement
        // and the contract must not be an embassy one, so a tuner without a settlement accepts no
        // hand-ins.
        return c.embassy() ? embassyContract(c.reg, r) : c.s != null && !embassyContract(c.reg, r);
    }

    /** Dispatch shows as complete only where it can be handed in. */
    private static int shownProgress(Ctx c, SettlementRegistrySC.ContractRec r) {
        // Only the shown value changes; a dispatch record's stored progress is left as is until
        // turnIn sets it to target.
        if (!"embDispatch".equals(r.key)) return r.progress;
        return handsInHere(c, r) ? r.target : 0;
    }

    private static void reward(Ctx c, ContractTableSC.Contract k) {
        if (k.chips > 0) {
            give(c.p, SettlementItemsSC.chips(k.chips));
            c.rec.chips += k.chips;
        }
        ReputationSC.give(c.rec, k.reputation, 3, c.day, c.ceiling());
        // nextInt(100) gives 0..99, so modulePct 25 passes on 25 of the 100 values. The module is
        // then picked uniformly from all EmpModule values.
        if (k.modulePct > 0 && ModItems.empModule != null && c.p.field_70170_p.field_73012_v.nextInt(100) < k.modulePct) {
            EmpModule[] all = EmpModule.values();
            give(c.p, ModItems.empModule.stackOf(all[c.p.field_70170_p.field_73012_v.nextInt(all.length)]));
            c.p.func_146105_b(new ChatComponentTranslation("sc.contract.module")
                .func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.AQUA)));
        }
        c.refreshLevel();
    }

    // ---- state -------------------------------------------------------------

    private static NBTTagCompound state(Ctx c) {
        NBTTagCompound n = new NBTTagCompound();
        // A null context yields an empty compound, which onMessage sends when Ctx.of fails after
        // an action.
        if (c == null) return n;
        n.func_74768_a("tuner", c.t.func_145782_y());
        n.func_74774_a("kind", (byte) c.t.kind().ordinal());
        n.func_74768_a("sid", c.s == null ? -1 : c.s.id);
        // Packed settlement name code (see NpcNamesSC); 0 without a settlement
        n.func_74768_a("sname", c.s == null ? 0 : NpcNamesSC.code(c.s.nameElement, c.s.nameNumber));
        n.func_74768_a("rep", c.rec.reputation);
        n.func_74774_a("level", (byte) c.level);
        n.func_74757_a("enemy", c.enemy);
        n.func_74768_a("chips", c.rec.chips);
        n.func_74757_a("emb", c.embassy());

        NBTTagList offers = new NBTTagList();
        // Each entry holds the scaled ingredient counts, the out count, the remaining uses and the
        // current refusal code, all from the same helpers as the purchase path.
        for (TradeOfferSC o : TradeTableSC.offers(c.t.kind())) {
            // Offers not allowed here are not sent at all
            if (!EmbassyTradeSC.allowed(o, c.s)) continue;
            NBTTagCompound e = new NBTTagCompound();
            e.func_74778_a("k", o.key);
            e.func_74783_a("n", TradeRulesSC.playerCounts(o, c.level, c.pct(o)));
            e.func_74768_a("o", TradeRulesSC.outCount(o, c.level, c.pct(o)));
            e.func_74768_a("left", TradeRulesSC.remaining(o, used(c, o)));
            e.func_74774_a("why", (byte) refusal(c, o));
            offers.func_74742_a(e);
        }
        n.func_74782_a("offers", offers);

        if (c.t.kind() == NpcKindSC.ELDER) {
            NBTTagList board = new NBTTagList();
            List<String> keys = ContractTableSC.board(c.id, c.day, c.embassy());
            for (String key : keys) {
                NBTTagCompound e = new NBTTagCompound();
                e.func_74778_a("k", key);
                int st = C_FREE;
                int progress = 0;
                // All records with the key are scanned. An unfinished one always sets C_OPEN
                // whatever its position, while C_DONE is set only when nothing has been found yet
                // and the record was taken today.
                for (SettlementRegistrySC.ContractRec r : c.rec.contracts) {
                    if (r.key.equals(key) && !r.done) {
                        st = C_OPEN;
                        progress = shownProgress(c, r);
                    } else if (r.key.equals(key) && r.takenDay == c.day && st == C_FREE) {
                        st = C_DONE;
                        progress = r.target;
                    }
                }
                e.func_74774_a("st", (byte) st);
                e.func_74768_a("p", progress);
                board.func_74742_a(e);
            }
            n.func_74782_a("board", board);
            // Open contracts that are not on today's board
            NBTTagList open = new NBTTagList();
            // Lists unfinished contracts from earlier boards so they can still be turned in or
            // dropped.
            for (SettlementRegistrySC.ContractRec r : c.rec.contracts) {
                if (!r.done && !keys.contains(r.key)) {
                    NBTTagCompound e = new NBTTagCompound();
                    e.func_74778_a("k", r.key);
                    e.func_74774_a("st", (byte) C_OPEN);
                    e.func_74768_a("p", shownProgress(c, r));
                    open.func_74742_a(e);
                }
            }
            n.func_74782_a("open", open);
            n.func_74768_a("taken", c.rec.contractsTaken);
            n.func_74774_a("cLevel", (byte) ContractTableSC.takeLevel(c.embassy()));
            // No anchor at an embassy
            n.func_74757_a("noAnchor", c.embassy());
            // Let the anchor state update before it is reported
            EconomyEventsSC.anchorTaken(c.p.field_70170_p, c.reg, Integer.MIN_VALUE,
                Integer.MIN_VALUE, Integer.MIN_VALUE);
            String by = c.reg.anchorBy == null ? "" : c.reg.anchorBy;
            // Empty means open. Another player's UUID means other. Otherwise it is paid or yours,
            // depending on anchorPaid.
            int anchor = by.isEmpty() ? ANCHOR_OPEN
                : !by.equals(c.id.toString()) ? ANCHOR_OTHER
                : c.reg.anchorPaid ? ANCHOR_PAID : ANCHOR_YOURS;
            n.func_74774_a("anchor", (byte) anchor);
        }
        return n;
    }

    // ---- context -----------------------------------------------------------

    static final class Ctx {
        final EntityPlayer p;
        final EntityTunerSC t;
        final UUID id;
        final SettlementRegistrySC reg;
        final SettlementRegistrySC.Settlement s;
        final SettlementRegistrySC.PlayerRec rec;
        final long day;
        final long now;
        final boolean enemy;
        int level;

        private Ctx(EntityPlayer p, EntityTunerSC t, SettlementRegistrySC reg) {
            this.p = p;
            this.t = t;
            this.id = p.func_110124_au();
            this.reg = reg;
            // A negative settlementId leaves s null. Offers then fall back to per-player daily
            // counters, pct returns 0, and contract hand-ins are refused.
            this.s = t.settlementId() >= 0 ? reg.byId(t.settlementId()) : null;
            this.rec = reg.player(id);
            this.day = SettlementSC.day(p.field_70170_p);
            this.now = p.field_70170_p.func_82737_E();
            // Rolls the player record over to today before anything reads its per-day data. The
            // registry is flagged only when rollDay reports a change.
            if (rec.rollDay(day)) reg.func_76185_a();
            SettlementRegistrySC.LocalRec l = s == null ? null : s.localIfAny(id);
            // Without a settlement or local record the player is never an enemy. enemy is fixed
            // for the context's lifetime, while level is refreshed after reputation changes.
            this.enemy = l != null && l.enemy(now);
            refreshLevel();
        }

        static Ctx of(EntityPlayer p, EntityTunerSC t) {
            // Returns null when the player's flag field_72995_K is set or no registry is found,
            // which every caller treats as "not here".
            SettlementRegistrySC reg = p.field_70170_p.field_72995_K ? null : SettlementRegistrySC.get(p.field_70170_p);
            return reg == null ? null : new Ctx(p, t, reg);
        }

        void refreshLevel() {
            level = ReputationSC.localLevel(rec.reputation, enemy);
        }

        int pct(TradeOfferSC o) {
            // Without a settlement the percentage is 0; otherwise it comes from the settlement
            // seed and the offer key, so prices can vary between settlements.
            return s == null ? 0 : TradeRulesSC.seedPct(s.seed, o.key);
        }

        /** Whether the tuner stands in an embassy settlement. */
        boolean embassy() {
            return SettlementSC.isEmbassy(s);
        }

        /** The settlement's reputation ceiling. */
        int ceiling() {
            return ReputationSC.ceiling(s);
        }
    }
}
