package com.sc.manual;

import com.sc.block.BlockBridgeSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.init.ModBlocks;
import com.sc.mob.TrophyTableSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.settle.trade.ContractTableSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.settle.trade.TradeTableSC;
import com.sc.util.ArmorSuit;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;

/**
 * The settlements, tuners and trade entries of the manual.
 */
public final class BookWorldSC
{
    // ---------------------------------------------------- Settlements

    private static BookEntry settlements(BookChapter c)
    {
        ItemStack core = core();
        BookEntry e = new BookEntry("world.settlements", c,
                core != null ? core : icon(),
                Lang.tr("sc.manual.world.settlements.title"));
        int first = (int) Math.round(Math.hypot(256.0, 0.0));
        e.add(BookEl.title(Lang.tr("sc.manual.world.settlements.title")))
                .addAll(BookContent.paras("sc.manual.world.settle.about", null,
                        new Object[]{Integer.valueOf(512), Integer.valueOf(55), Integer.valueOf(224)},
                        new Object[]{Integer.valueOf(first)}));
        if (!SubstrateConfigSC.villages)
        {
            e.add(BookEl.warn(Lang.tr("sc.manual.world.settle.off")));
        }
        e.add(BookEl.dim(Lang.tr("sc.manual.world.settle.old")));

        // Size classes.
        e.add(BookEl.head(Lang.tr("sc.manual.world.settle.sizeshead")));
        BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.size"),
                Lang.tr("sc.manual.world.t.dome"), Lang.tr("sc.manual.world.t.tuners"),
                Lang.tr("sc.manual.world.t.guards"), Lang.tr("sc.manual.world.t.dock"));
        for (int i = 0; i < 3; i++)
        {
            SettlementSizeSC s = SettlementSizeSC.values()[i];
            t.row(null, Lang.tr(s.langKey()), span(s.radiusMin, s.radiusMax),
                    span(s.tunersMin, s.tunersMax),
                    s.seniors > 0
                            ? Lang.tr("sc.manual.world.cell.guards",
                            Integer.valueOf(s.sentries), Integer.valueOf(s.seniors))
                            : String.valueOf(s.sentries),
                    Lang.tr(s.dock ? "sc.manual.world.cell.yes" : "sc.manual.world.cell.no"));
        }
        e.add(t);
        int[] w = SettlementLayoutSC.SIZE_WEIGHTS;
        e.add(BookEl.dim(Lang.tr("sc.manual.world.settle.sizes.note",
                Lang.tr(NpcKindSC.SENTRY.langKey()), Lang.tr(NpcKindSC.SENIOR_WARDEN.langKey()),
                n(w.length > 2 && w[2] > 0 ? (float) w[1] / w[2] : 0f))));

        // The parts of a settlement.
        e.add(BookEl.head(Lang.tr("sc.manual.world.settle.layouthead")));
        e.addAll(BookContent.paras("sc.manual.world.settle.layout"));
        part(e, core, "heart");
        part(e, showcase(12), "square");
        part(e, showcase(0), "workshops");
        part(e, rock(8), "cells");
        part(e, null, "towers");
        part(e, showcase(15), "gate");
        part(e, dock(1), "dock");
        part(e, showcase2(9), "dispatcher");

        // The settlement core.
        e.add(BookEl.head(Lang.tr("sc.manual.world.settle.corehead"), core));
        e.addAll(BookContent.paras("sc.manual.world.settle.core", null,
                new Object[]{Integer.valueOf(6)}));

        // Protection rules.
        e.add(BookEl.head(Lang.tr("sc.manual.world.settle.ruleshead")));
        rule(e, new ItemStack(Items.field_151035_b), "break");
        rule(e, new ItemStack(Blocks.field_150486_ae), "use");
        rule(e, new ItemStack(Items.field_151033_d), "fire");
        rule(e, new ItemStack(Blocks.field_150335_W), "explode");
        rule(e, egg(1), "spawn", 40);
        rule(e, BlockBridgeSC.stack(0, 1), "bridge");
        rule(e, new ItemStack(ModBlocks.fieldGeneratorSC), "field");
        rule(e, egg(2), "tuners", 24);
        rule(e, null, "fake");
        e.addAll(BookContent.paras("sc.manual.world.settle.allowed"));

        e.add(BookEl.link("world.tuners", Lang.tr("sc.manual.world.tuners.title")));
        e.add(BookEl.link("world.trade", Lang.tr("sc.manual.world.trade.title")));
        e.add(BookEl.link("world.trust", Lang.tr("sc.manual.world.trust.title")));
        e.add(BookEl.link("world.wardens", Lang.tr("sc.manual.world.wardens.title")));
        e.add(BookEl.link("world.docks", Lang.tr("sc.manual.world.docks.title")));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.settle.embassies")));
        e.add(BookEl.link("world.embassies", Lang.tr("sc.manual.world.embassies.title")));
        e.about(core, rock(8));
        if (SettlementBlocksSC.showcase != null)
        {
            e.about(new ItemStack(SettlementBlocksSC.showcase, 1, 32767));
        }
        if (SettlementBlocksSC.showcase2 != null)
        {
            e.about(new ItemStack(SettlementBlocksSC.showcase2, 1, 32767));
        }
        if (SettlementBlocksSC.decor != null)
        {
            e.about(new ItemStack(SettlementBlocksSC.decor, 1, 32767));
        }
        if (SettlementBlocksSC.glass != null)
        {
            e.about(new ItemStack(SettlementBlocksSC.glass));
        }
        return e;
    }

    private static void part(BookEntry e, ItemStack icon, String key)
    {
        e.add(BookEl.item(icon, Lang.tr("sc.manual.world.settle.part." + key),
                Lang.tr("sc.manual.world.settle.part." + key + ".desc")));
    }

    private static void rule(BookEntry e, ItemStack icon, String key, Object... args)
    {
        String k = "sc.manual.world.settle.rule." + key;
        e.add(BookEl.item(icon, Lang.tr(k), args.length == 0 ? Lang.tr(k + ".desc") : Lang.tr(k + ".desc", args)));
    }

    // ----------------------------------------------------------- Tuners (sub)

    private static BookEntry tuners(BookChapter c)
    {
        ItemStack egg = egg(2);
        BookEntry e = new BookEntry("world.tuners", c, egg != null ? egg : icon(),
                Lang.tr("sc.manual.world.tuners.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.tuners.title")))
                .addAll(BookContent.paras("sc.manual.world.tuners", null,
                        new Object[]{Integer.valueOf(NpcNamesSC.ELEMENTS.length)}));

        float hp = stat("com.sc.settle.npc.EntityTunerSC", "HP", 20f);
        e.add(BookEl.item(null, Lang.tr("sc.manual.world.t.hp"),
                Lang.tr("sc.manual.world.mob.hp", n(hp), n(hp / 2))));
        e.add(BookEl.item(core(), Lang.tr("sc.manual.world.tuners.safe"),
                Lang.tr("sc.manual.world.tuners.safe.desc", Integer.valueOf(24))));

        // Non-guard kinds and how many deals each offers.
        e.add(BookEl.head(Lang.tr("sc.manual.world.tuners.kindshead")));
        for (NpcKindSC k : NpcKindSC.values())
        {
            if (k.guard)
            {
                continue;
            }
            int deals = TradeTableSC.offers(k).size();
            String what = Lang.tr("sc.manual.world.tuners.kind." + k.key);
            e.add(BookEl.item(kindIcon(k), Lang.tr(k.langKey()),
                    deals > 0 ? what + " " + Lang.tr("sc.manual.world.tuners.deals", Integer.valueOf(deals))
                            : what));
        }
        e.add(BookEl.dim(Lang.tr("sc.manual.world.tuners.f3")));

        // The daily cycle.
        int work = (int) stat("com.sc.settle.npc.EntityTunerSC", "WORK_UNTIL", 11500f);
        int plaza = (int) stat("com.sc.settle.npc.EntityTunerSC", "PLAZA_UNTIL", 13500f);
        e.add(BookEl.head(Lang.tr("sc.manual.world.tuners.dayhead")));
        e.add(BookEl.item(showcase(0), Lang.tr("sc.manual.world.tuners.day.work"),
                Lang.tr("sc.manual.world.tuners.day.work.desc", clock(0), clock(work))));
        e.add(BookEl.item(core(), Lang.tr("sc.manual.world.tuners.day.plaza"),
                Lang.tr("sc.manual.world.tuners.day.plaza.desc", clock(work), clock(plaza))));
        e.add(BookEl.item(rock(8), Lang.tr("sc.manual.world.tuners.day.night"),
                Lang.tr("sc.manual.world.tuners.day.night.desc", clock(plaza))));
        e.add(BookEl.item(egg(1), Lang.tr("sc.manual.world.tuners.day.flee"),
                Lang.tr("sc.manual.world.tuners.day.flee.desc",
                        n(stat("com.sc.settle.npc.EntityTunerSC", "FLEE_RADIUS", 12f)))));

        e.add(BookEl.head(Lang.tr("sc.manual.world.tuners.talkhead")));
        e.addAll(BookContent.paras("sc.manual.world.tuners.talk"));

        ItemStack clone = showcase(14);
        e.add(BookEl.item(clone, clone != null ? clone.func_82833_r()
                        : Lang.tr("tile.siliconage.showcase.cloneCapsule.name"),
                Lang.tr("sc.manual.world.tuners.clone", Integer.valueOf(48))));
        e.add(BookEl.item(egg, egg != null ? egg.func_82833_r() : mobName("tuner"),
                Lang.tr("sc.manual.world.tuners.egg")));
        e.add(BookEl.link("world.trade", Lang.tr("sc.manual.world.trade.title")));
        e.add(BookEl.link("world.trust", Lang.tr("sc.manual.world.trust.title")));
        e.add(BookEl.link("world.settlements", Lang.tr("sc.manual.world.settlements.title")));
        e.about(egg);
        return e;
    }

    // --------------------------------------------------------------- Trade (sub)

    private static BookEntry trade(BookChapter c)
    {
        ItemStack chip = SettlementItemsSC.chips(1);
        BookEntry e = new BookEntry("world.trade", c, chip != null ? chip : icon(),
                Lang.tr("sc.manual.world.trade.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.world.trade.title")))
                .addAll(BookContent.paras("sc.manual.world.trade"));
        e.add(BookEl.item(chip, chip != null ? chip.func_82833_r()
                        : Lang.tr("item.siliconage.creditChip.name"),
                Lang.tr("sc.manual.world.trade.chip",
                        Integer.valueOf(8),
                        Integer.valueOf(64))));

        // The deals, straight from the trade tables.
        e.add(BookEl.head(Lang.tr("sc.manual.world.trade.dealshead")));
        e.add(BookEl.dim(Lang.tr("sc.manual.world.trade.deals.note",
                Integer.valueOf(10))));
        boolean any = false;
        for (NpcKindSC k : NpcKindSC.values())
        {
            List<TradeOfferSC> offers = k.guard ? new ArrayList<TradeOfferSC>()
                    : TradeTableSC.offers(k);
            if (offers.isEmpty())
            {
                continue;
            }
            any = true;
            e.add(BookEl.head(Lang.tr(k.langKey()), kindIcon(k)));
            BookEl t = BookEl.table(Lang.tr("sc.manual.world.t.give"),
                    Lang.tr("sc.manual.world.t.get"), Lang.tr("sc.manual.world.t.level"),
                    Lang.tr("sc.manual.world.t.limit"));
            for (TradeOfferSC o : offers)
            {
                t.row(offerIcon(o), sides(o.in), outText(o), levelName(o.minLevel), limitText(o));
            }
            e.add(t);
            if (k == NpcKindSC.QUARTERMASTER)
            {
                e.add(BookEl.dim(Lang.tr("sc.manual.world.trade.embassyOnly")));
            }
        }
        if (!any)
        {
            e.add(BookEl.dim(Lang.tr("sc.manual.world.trade.none")));
        }

        e.add(BookEl.head(Lang.tr("sc.manual.world.trade.serviceshead"),
                kindIcon(NpcKindSC.POWER_ENGINEER)));
        e.addAll(BookContent.paras("sc.manual.world.trade.services"));
        e.add(BookEl.link("world.restore", Lang.tr("sc.manual.world.restore.title")));

        // Price bands.
        e.add(BookEl.head(Lang.tr("sc.manual.world.trade.priceshead")));
        BookEl p = BookEl.table(Lang.tr("sc.manual.world.t.level"), Lang.tr("sc.manual.world.t.mul"),
                Lang.tr("sc.manual.world.t.example", Integer.valueOf(16)),
                Lang.tr("sc.manual.world.t.can"));
        for (int lv = 1; lv <= 6; lv++)
        {
            float m = ReputationSC.priceMultiplier(lv);
            p.row(null, levelName(lv), "x" + multiplier(m),
                    String.valueOf(Math.max(1, (int) Math.ceil(16.0 * m - 1e-6))),
                    Lang.tr(ReputationSC.buys(lv)
                            ? "sc.manual.world.cell.buysells" : "sc.manual.world.cell.sells"));
        }
        e.add(p);
        e.addAll(BookContent.paras("sc.manual.world.trade.rules",
                new Object[]{Integer.valueOf(10)},
                new Object[]{Integer.valueOf(64), Integer.valueOf(1), Integer.valueOf(20)},
                new Object[]{Integer.valueOf(2)}));

        // Contracts from the pool.
        e.add(BookEl.head(Lang.tr("sc.manual.world.trade.contractshead"), kindIcon(NpcKindSC.ELDER)));
        e.addAll(BookContent.paras("sc.manual.world.trade.contracts",
                new Object[]{Integer.valueOf(3),
                        Integer.valueOf(3)}));
        BookEl ct = BookEl.table(Lang.tr("sc.manual.world.t.contract"),
                Lang.tr("sc.manual.world.t.goal"), Lang.tr("sc.manual.world.t.reward"));
        for (ContractTableSC.Contract k : ContractTableSC.pool())
        {
            if (k.key.startsWith("emb"))
            {
                continue;
            }
            ct.row(null, Lang.tr("sc.contract." + k.key), String.valueOf(k.target),
                    reward(k.chips, k.reputation)
                            + (k.modulePct > 0
                            ? " " + Lang.tr("sc.manual.world.cell.module", Integer.valueOf(k.modulePct)) : ""));
        }
        ct.row(BlockBridgeSC.stack(10, 1), Lang.tr("sc.contract.anchor"), "1",
                reward(20, 50)
                        + " " + Lang.tr("sc.manual.world.cell.once"));
        e.add(ct);
        e.add(BookEl.item(SettlementItemsSC.chips(16),
                Lang.tr("sc.manual.world.trade.penance"),
                Lang.tr("sc.manual.world.trade.penance.desc",
                        Integer.valueOf(16),
                        Integer.valueOf(50))));
        e.add(BookEl.item(loot(2), lootName(2), lootLine(2)));

        e.add(BookEl.head(Lang.tr("sc.manual.world.trade.f4head")));
        e.addAll(BookContent.paras("sc.manual.world.trade.f4",
                null, new Object[]{days(24000L)}, new Object[]{Integer.valueOf(3)}));

        e.add(BookEl.head(Lang.tr("sc.manual.world.trade.f5head")));
        e.addAll(BookContent.paras("sc.manual.world.trade.f5",
                null, new Object[]{Lang.tr(NpcKindSC.ARMOURER.langKey()), Integer.valueOf(3)}));

        e.add(BookEl.link("world.caravans", Lang.tr("sc.manual.world.caravans.title")));
        e.add(BookEl.link("world.lithoModule", Lang.tr("sc.manual.world.lithoModule.title")));
        e.add(BookEl.link("world.cosmetics", Lang.tr("sc.manual.world.cosmetics.title")));
        e.add(BookEl.link("world.trust", Lang.tr("sc.manual.world.trust.title")));
        e.add(BookEl.link("world.tuners", Lang.tr("sc.manual.world.tuners.title")));
        e.add(BookEl.link("world.raids", Lang.tr("sc.manual.world.raids.title")));
        e.add(BookEl.link("world.crumbs", Lang.tr("sc.manual.world.crumbs.title")));
        e.about(chip, loot(2));
        return e;
    }

    private static String reward(int chips, int trust)
    {
        return Lang.tr("sc.manual.world.cell.reward", Integer.valueOf(chips), Integer.valueOf(trust));
    }

    static final int OUT_CHARGE;
    static final int OUT_RESTORE;
    static
    {
        OUT_CHARGE = (int) stat("com.sc.settle.trade.TradeOfferSC", "OUT_CHARGE", 3f);
        OUT_RESTORE = (int) stat("com.sc.settle.trade.TradeOfferSC", "OUT_RESTORE", 4f);
    }

    static ItemStack offerIcon(TradeOfferSC o)
    {
        if (o.outKind == 2 && SettlementItemsSC.settlementMap != null)
        {
            return new ItemStack(SettlementItemsSC.settlementMap);
        }
        ItemStack s = o.outKind == 0 && o.out != null ? o.out.display() : null;
        if (s == null || o.sell())
        {
            s = o.in.length > 0 && o.in[0] != null ? o.in[0].display() : s;
        }
        return s;
    }

    static String sides(TradeOfferSC.Ingredient[] in)
    {
        return sides(in, 0, false);
    }

    private static String sides(TradeOfferSC.Ingredient[] in, int from, boolean noChips)
    {
        StringBuilder sb = new StringBuilder();
        for (int k = Math.max(0, from); in != null && k < in.length; k++)
        {
            TradeOfferSC.Ingredient i = in[k];
            if (i == null || noChips && i.isChips())
            {
                continue;
            }
            sb.append(sb.length() == 0 ? "" : " + ").append(side(i));
        }
        return sb.toString();
    }

    private static String side(TradeOfferSC.Ingredient i)
    {
        if (i.isChips())
        {
            return Lang.tr("sc.manual.world.cell.chips", Integer.valueOf(i.count));
        }
        String any = matcherText(i);
        if (any != null)
        {
            return any;
        }
        ItemStack s = i.display();
        return Lang.tr("sc.manual.world.cell.count", Integer.valueOf(i.count),
                s != null ? s.func_82833_r() : i.ore != null ? i.ore : "?");
    }

    /** null for a plain item; suits and trophy sets get a group label. */
    private static String matcherText(TradeOfferSC.Ingredient i)
    {
        Object suit = member(i, "suit");
        if (suit instanceof ArmorSuit)
        {
            return Lang.tr("sc.manual.world.cell.piece", suitName((ArmorSuit) suit));
        }
        int[] metas = metasOf(i);
        return metas.length == 0 ? null : trophyGroup(metas);
    }

    private static int[] metasOf(TradeOfferSC.Ingredient i)
    {
        Object m = member(i, "metas");
        return m instanceof int[] ? (int[]) m : new int[0];
    }

    /** Four trophies of one suit read as a suit piece; otherwise the trophy names are listed. */
    static String trophyGroup(int[] metas)
    {
        ArmorSuit level = null;
        boolean pieces = metas.length == 4;
        for (int m : metas)
        {
            ArmorSuit s = m >= 0 && m < 16 ? TrophyTableSC.level(m) : null;
            pieces &= s != null && (level == null || level == s);
            level = s;
        }
        if (pieces && level != null)
        {
            return Lang.tr("sc.manual.world.cell.trophypiece", suitName(level));
        }
        StringBuilder sb = new StringBuilder();
        for (int m : metas)
        {
            ItemStack t = trophy(m);
            sb.append(sb.length() == 0 ? "" : ", ")
                    .append(t != null ? t.func_82833_r() : TrophyTableSC.key(m));
        }
        return sb.toString();
    }

    private static Object member(Object o, String name)
    {
        if (o == null)
        {
            return null;
        }
        try
        {
            return o.getClass().getField(name).get(o);
        }
        catch (Throwable e)
        {
            try
            {
                return o.getClass().getMethod(name).invoke(o);
            }
            catch (Throwable t)
            {
                return null;
            }
        }
    }

    private static int chipsOf(TradeOfferSC o)
    {
        int n = 0;
        for (TradeOfferSC.Ingredient i : o.in)
        {
            n += i != null && i.isChips() ? i.count : 0;
        }
        return n;
    }

    static String outText(TradeOfferSC o)
    {
        if (o.outKind == 1)
        {
            return Lang.tr("sc.manual.world.cell.trust", Integer.valueOf(o.outAmount));
        }
        if (o.outKind == 2)
        {
            return SettlementItemsSC.settlementMap != null
                    ? new ItemStack(SettlementItemsSC.settlementMap).func_82833_r()
                    : Lang.tr("item.siliconage.settlementMap.name");
        }
        if (o.outKind == OUT_CHARGE)
        {
            return Lang.tr("sc.manual.world.cell.charged");
        }
        if (o.outKind == OUT_RESTORE)
        {
            return Lang.tr("sc.manual.world.cell.restored");
        }
        return o.out == null ? "?" : side(o.out);
    }

    static String limitText(TradeOfferSC o)
    {
        if (o.limit >= 1000)
        {
            return Lang.tr("sc.manual.world.cell.nolimit");
        }
        String k = o.global
                ? (o.periodDays >= 7 ? "sc.manual.world.cell.week.global" : "sc.manual.world.cell.day.global")
                : "sc.manual.world.cell.day";
        return Lang.tr(k, Integer.valueOf(o.limit));
    }

    public static String levelName(int level)
    {
        return Lang.tr("sc.settle.rep."
                + ReputationSC.LEVEL_KEYS[Math.max(0, Math.min(ReputationSC.LEVEL_KEYS.length - 1, level))]);
    }
}
