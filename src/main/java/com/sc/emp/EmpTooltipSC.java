/*
 * Builds the tooltip lines for the EMP gun and its module items by appending localized strings to
 * the list it is given. gun always adds the charge, the mode and heat state, and the installed
 * modules, plus a warning when EMP is disabled in config. It then picks one block from
 * TooltipSC.page(): page 2 gives usage and recipe text, page 1 calls details, and any other page
 * gives the summary. Values are read at each call from ItemEmpGunSC stack state, EmpMathSC
 * formulas and ConfigSC settings. Numbers are formatted by num, decimal and seconds, which read
 * the sc.book.lang translation and use Russian separators when it is "ru".
 */
package com.sc.emp;

import com.sc.bridge.BridgeMathSC;
import com.sc.manual.Lang;
import com.sc.util.ArmorSuit;
import com.sc.util.ConfigSC;
import com.sc.util.TooltipSC;

import java.util.List;
import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * Tooltips of the EMP gun and its modules (paged via {@link TooltipSC},
 * values from {@link EmpMathSC}).
 */
public final class EmpTooltipSC {

    private EmpTooltipSC() { }

    public static void gun(ItemStack stack, EntityPlayer player, List list) {

        boolean upgraded = ItemEmpGunSC.upgraded(stack);

        // charge bar
        int eu = ItemEmpGunSC.chargeOf(stack);
        int capacity = ItemEmpGunSC.capacityOf(stack);
        // Current EU is shown against the stack's own capacity, so it reflects whatever capacity
        // the stack reports.
        list.add(Lang.tr("sc.tooltip.weapon.charge", Integer.valueOf(eu), Integer.valueOf(capacity)));

        // mode and heat
        EmpMode mode = ItemEmpGunSC.modeOf(stack);
        String modeName = Lang.tr("sc.emp.mode." + mode.key());
        int heatPct = ItemEmpGunSC.heatOf(stack) * 100 / 100;
        // Overheating only switches the translation key; both keys get the same mode name and heat
        // value.
        String state = ItemEmpGunSC.overheated(stack)
            ? Lang.tr("sc.tooltip.emp.statehot", modeName, Integer.valueOf(heatPct))
            : Lang.tr("sc.tooltip.emp.state", modeName, Integer.valueOf(heatPct));
        list.add("\u00a77" + state);

        list.add("\u00a77" + modules(stack));
        // The disabled warning is added on top of the normal lines, so the rest of the tooltip
        // still appears.
        if (!ConfigSC.empEnabled) list.add("\u00a7c" + Lang.tr("sc.emp.refuse.4"));

        // Arrow cases do not fall through, so each page shows only its own block. Page 0, and any
        // page other than 1 or 2, gets the summary and the shift hint.
        switch (TooltipSC.page()) {
        case 2 -> {
            TooltipSC.wrap(list, Lang.tr("sc.tooltip.emp.howto"), "\u00a77");
            TooltipSC.wrap(list, Lang.tr("sc.tooltip.emp.charge", EmpMathSC.CHARGE_TIER.name()), "\u00a77");
            TooltipSC.wrap(list, Lang.tr("sc.tooltip.emp.recipe"), "\u00a78");
            // The upgrade hint is dropped once the stack is upgraded.
            if (!upgraded) {
                TooltipSC.wrap(list, Lang.tr("sc.tooltip.emp.upgrade"), "\u00a7d");
            }
            TooltipSC.wrap(list, Lang.tr("sc.tooltip.emp.defense"), "\u00a77");
        }
        case 1 -> {
            details(stack, list, upgraded);
            TooltipSC.hintCtrl(list);
        }
        default -> {
            TooltipSC.wrap(list, Lang.tr("sc.tooltip.emp.summary"), "\u00a77");
            TooltipSC.hintShift(list);
        }
        }
    }

    /** CTRL page: modes, duration table, immunity, upgraded variant. */
    private static void details(ItemStack stack, List list, boolean upgraded) {

        // Module flags are read once and reused for every mode line and for the ranges.
        boolean focus = ItemEmpGunSC.hasModule(stack, EmpModule.FOCUS);
        boolean wide = ItemEmpGunSC.hasModule(stack, EmpModule.WIDE);
        boolean efficient = ItemEmpGunSC.hasModule(stack, EmpModule.EFFICIENT);

        list.add(Lang.tr("sc.tooltip.emp.modes"));
        for (EmpMode m : EmpMode.values()) {
            String name = Lang.tr("sc.emp.mode." + m.key());
            String text;
            // Every mode except POINT and PULSE takes the siphon branch, so a new mode gets siphon
            // text unless it gets its own branch.
            if (m == EmpMode.POINT) {
                text = Lang.tr("sc.tooltip.emp.line.point",
                    name,
                    num(50000L),
                    seconds(EmpMathSC.chargeTicks(m, upgraded)),
                    Integer.valueOf(EmpMathSC.range(m, focus)));
            } else if (m == EmpMode.PULSE) {
                text = Lang.tr("sc.tooltip.emp.line.pulse",
                    name,
                    num(150000L),
                    seconds(EmpMathSC.chargeTicks(m, upgraded)),
                    Integer.valueOf(20),
                    Integer.valueOf(EmpMathSC.range(m, focus)));
            } else {
                text = Lang.tr("sc.tooltip.emp.line.siphon",
                    name,
                    num(5000L),
                    siphonPct(ArmorSuit.SINGULAR, wide),
                    siphonPct(ArmorSuit.NANO, wide),
                    Integer.valueOf(EmpMathSC.siphonLossPct(efficient, false, ConfigSC.empSiphonLoss)),
                    Integer.valueOf(EmpMathSC.range(m, focus)));
            }
            // Disabled modes stay in the list and only get the "off" marker appended.
            if (!ItemEmpGunSC.modeEnabled(stack, m)) text += " " + Lang.tr("sc.tooltip.emp.off");
            TooltipSC.wrap(list, text, "\u00a77");
        }

        // disruption duration per shielding, seconds
        list.add(Lang.tr("sc.tooltip.emp.table"));
        // Each suit row uses the same extra arguments, 0 and false, and the config multiplier for
        // both POINT and PULSE, so the table shows base durations.
        for (ArmorSuit suit : ArmorSuit.values()) {
            list.add("\u00a77" + Lang.tr("sc.tooltip.emp.tablerow",
                Lang.tr("sc.suit." + suit.name().toLowerCase(Locale.ROOT)),
                seconds(EmpMathSC.durationTicks(suit, EmpMode.POINT, upgraded, 0, false,
                ConfigSC.empDurationMultiplier)),
                seconds(EmpMathSC.durationTicks(suit, EmpMode.PULSE, upgraded, 0, false,
                ConfigSC.empDurationMultiplier))));
        }

        TooltipSC.wrap(list, Lang.tr("sc.tooltip.emp.immunity",
            Integer.valueOf(ConfigSC.empImmunitySeconds)), "\u00a78");
        if (upgraded) {
            // seconds(40) gives "2" and Math.round(25f) gives 25.
            TooltipSC.wrap(list, Lang.tr("sc.tooltip.emp.upgraded",
                seconds(40), Integer.valueOf(Math.round(25f))), "\u00a7d");
        }
    }

    private static String modules(ItemStack stack) {
        StringBuilder sb = new StringBuilder();
        // Names are joined in enum order with ", ". For example, FOCUS and WIDE installed give the
        // two translated names separated by a comma.
        for (EmpModule m : EmpModule.values()) {
            if (ItemEmpGunSC.hasModule(stack, m)) {
                sb.append(sb.length() > 0 ? ", " : "").append(Lang.tr("sc.tooltip.emp.mod." + m.key()));
            }
        }
        // A stack with no modules gets the nomodules text instead of an empty list.
        return sb.length() == 0
            ? Lang.tr("sc.tooltip.emp.nomodules")
            : Lang.tr("sc.tooltip.emp.modules", sb.toString());
    }

    /** Tooltip of an EMP module. */
    public static void module(ItemStack stack, EntityPlayer player, List list) {

        EmpModule m = ItemEmpModuleSC.moduleOf(stack);
        // A stack that resolves to no module adds no lines at all.
        if (m == null) return;

        TooltipSC.wrap(list, Lang.tr("sc.emp.module." + m.key() + ".desc"), "\u00a77");
        String value;
        switch (m) {
        case FOCUS -> value = Lang.tr("sc.tooltip.emp.module.focus",
            Integer.valueOf(EmpMathSC.range(EmpMode.POINT, false)),
            Integer.valueOf(EmpMathSC.range(EmpMode.POINT, true)),
            Integer.valueOf(EmpMathSC.range(EmpMode.SIPHON, false)),
            Integer.valueOf(EmpMathSC.range(EmpMode.SIPHON, true)));
        // The default branch covers every module not named in another case, WIDE included. Its
        // place before EFFICIENT does not matter with arrow cases. decimal(1.5) yields "1.5", or
        // "1,5" for Russian.
        default -> value = Lang.tr("sc.tooltip.emp.module.wide",
            decimal(1.5), siphonRates(true));
        case EFFICIENT -> value = Lang.tr("sc.tooltip.emp.module.efficient",
            Integer.valueOf(EmpMathSC.siphonLossPct(false, false, ConfigSC.empSiphonLoss)),
            Integer.valueOf(EmpMathSC.siphonLossPct(true, false, ConfigSC.empSiphonLoss)));
        case COOLING -> value = Lang.tr("sc.tooltip.emp.module.cooling",
            Integer.valueOf(Math.round(30.000002f)));
        case CAPACITY -> value = Lang.tr("sc.tooltip.emp.module.capacity",
            num(600000L),
            num(1200000L));
        }
        list.add("\u00a7b" + value);
        TooltipSC.more(list, null, Lang.tr("sc.tooltip.emp.module.howto"));
    }

    /** EU with grouped thousands: spaces for Russian, commas otherwise. */
    static String num(long eu) {
        // The result of BridgeMathSC.group is kept as is for Russian. Otherwise any spaces in it
        // become commas, so the space-grouped form "1 200 000" would become "1,200,000".
        String grouped = BridgeMathSC.group(eu);
        return "ru".equals(Lang.trOr("sc.book.lang", "en"))
            ? grouped
            : grouped.replace(' ', ',');
    }

    /** A number with one digit after the (localized) decimal point. */
    public static String decimal(double value) {
        // Rounds to tenths first. For example, 2.04 becomes 2.0 and prints as "2" with no decimal
        // part, while 1.46 becomes 1.5 and prints "1.5", or "1,5" for Russian.
        double r = Math.round(value * 10d) / 10d;
        if (r == Math.floor(r)) return String.valueOf((long) r);
        String s = String.format(Locale.ROOT, "%.1f", Double.valueOf(r));
        return "ru".equals(Lang.trOr("sc.book.lang", "en")) ? s.replace('.', ',') : s;
    }

    /** Siphoning speed for a given shielding, percent per second. */
    public static String siphonPct(ArmorSuit suit, boolean wide) {
        // The rate is computed with 0 as the third argument and the config rate multiplier, then
        // rounded to one decimal.
        return decimal(EmpMathSC.siphonPctPerSecond(suit, wide, 0, ConfigSC.empSiphonRateMultiplier));
    }

    public static String siphonRates(boolean wide) {
        StringBuilder sb = new StringBuilder();
        for (ArmorSuit suit : ArmorSuit.values()) {
            // Each suit is written as "name rate%", and suits are separated by " • " in enum
            // order.
            sb.append(sb.length() > 0 ? " \u2022 " : "")
              .append(Lang.tr("sc.suit." + suit.name().toLowerCase(Locale.ROOT)))
              .append(' ').append(siphonPct(suit, wide)).append('%');
        }
        return sb.toString();
    }

    /** Seconds from ticks, a fraction - one digit. */
    static String seconds(int ticks) {
        // Uses 20 ticks per second. 40 ticks give "2", while 30 ticks are not a whole second and
        // give "1.5", or "1,5" for Russian.
        if (ticks % 20 == 0) return String.valueOf(ticks / 20);
        String s = String.format(Locale.ROOT, "%.1f", Float.valueOf(ticks / 20f));
        return "ru".equals(Lang.trOr("sc.book.lang", "en")) ? s.replace('.', ',') : s;
    }
}
