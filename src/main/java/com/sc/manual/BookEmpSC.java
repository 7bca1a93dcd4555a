/*
 * Builds the two manual entries for the pulse-weapon chapter: the EMP gun entry and the
 * defense-chip entry, which add appends to the caller's list in that order. The gun entry stacks
 * translated headings, item rows, tables and paragraph groups. Many of its placeholders come from
 * EmpMathSC, EmpTooltipSC and ConfigSC, so those figures follow the game math and config, while
 * others are literals written here. Tick counts pass through sec, which prints whole seconds bare
 * and other values with one decimal, using a comma when the book language is "ru". The two entries
 * link to each other by the ids "emp" and "empdefense".
 */
package com.sc.manual;

import com.sc.emp.EmpMathSC;
import com.sc.emp.EmpMode;
import com.sc.emp.EmpModule;
import com.sc.emp.EmpTooltipSC;
import com.sc.init.ModItems;
import com.sc.machine.MachineRecipe;
import com.sc.machine.MachineType;
import com.sc.machine.RecipeRegistry;
import com.sc.util.ArmorSuit;
import com.sc.util.ChipType;
import com.sc.util.ConfigSC;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraftforge.oredict.OreDictionary;

/**
 * «Импульсное оружие» — ЭМИ-пистолет (режимы, время, нагрев, отсос, модули, улучшение) и чип защиты.
 */
final class BookEmpSC {

    /**
     * Static helpers only, so the class is never instantiated.
     */
    private BookEmpSC() {}

    /**
     * Both entries share the same chapter, and the gun entry is listed before the defense entry.
     */
    static void add(List<BookEntry> out, BookChapter emp) {
        out.add(gun(emp));
        out.add(defense(emp));
    }

    // ---- I. Импульсное оружие --------------------------------------------

    private static BookEntry gun(BookChapter t) {
        // The base gun stack (metadata 0) serves as the entry icon and as the item whose crafting
        // recipes recipes looks up.
        ItemStack mod = new ItemStack(ModItems.empGun);
        // The id "emp" is the target of the link at the end of defense, so that link breaks if the
        // id changes.
        BookEntry e = new BookEntry("emp", t, mod, Lang.tr("sc.manual.emp.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.emp.title")))
         .addAll(BookContent.paras("sc.manual.emp.intro", null, new Object[]{2}));

        // Режимы: описание и характеристики одной строкой.
        e.add(BookEl.head(Lang.tr("sc.manual.emp.modeshead")));
        // POINT and PULSE each get their own translation key, and every other mode falls through
        // to the siphon line. A newly added mode would therefore be shown with siphon figures.
        for (EmpMode m : EmpMode.values()) {
            String stats;
            if (m == EmpMode.POINT) {
                stats = Lang.tr("sc.manual.emp.modeline.point", BookContent.num(50000L),
                    sec(20), EmpMathSC.range(m, false), EmpMathSC.range(m, true));
            } else if (m == EmpMode.PULSE) {
                stats = Lang.tr("sc.manual.emp.modeline.pulse", BookContent.num(150000L),
                    sec(60), sec(40), 20,
                    EmpMathSC.range(m, false));
            } else {
                // Loss is computed with both boolean flags false, the same call that fills the
                // first loss figure in the siphon paragraphs below.
                int loss = EmpMathSC.siphonLossPct(false, false, ConfigSC.empSiphonLoss);
                stats = Lang.tr("sc.manual.emp.modeline.siphon", BookContent.num(5000L),
                    EmpMathSC.range(m, false), EmpMathSC.range(m, true),
                    EmpTooltipSC.siphonPct(ArmorSuit.SINGULAR, false), EmpTooltipSC.siphonPct(ArmorSuit.NANO, false),
                    EmpTooltipSC.decimal(1.5), loss);
            }
            // The name and description keys come from m.key(), and the stats string is appended
            // after a single space.
            e.add(BookEl.item(null, Lang.tr("sc.emp.mode." + m.key()),
                Lang.tr("sc.emp.mode." + m.key() + ".desc") + " " + stats));
        }
        // Argument arrays are passed by position; only the third position carries a value here.
        e.addAll(BookContent.paras("sc.manual.emp.modes", null, null, new Object[]{5}));

        // Таблица времени: костюм × режим.
        e.add(BookEl.head(Lang.tr("sc.manual.emp.timehead")));
        // Four columns: suit, POINT with the third duration flag false, POINT with it true, and
        // PULSE with it false.
        BookEl table = BookEl.table(Lang.tr("sc.manual.emp.t.suit"), Lang.tr("sc.manual.emp.t.point"),
            Lang.tr("sc.manual.emp.t.pointm"), Lang.tr("sc.manual.emp.t.pulse"));
        for (ArmorSuit a : ArmorSuit.values()) {
            // The second armor piece of each suit is the row icon. The suit key uses the enum name
            // lowercased with Locale.ROOT, so NANO becomes "sc.suit.nano" whatever the system
            // locale.
            table.row(new ItemStack(ModItems.ARMOR.get(a)[1]), Lang.tr("sc.suit." + a.name().toLowerCase(Locale.ROOT)),
                sec(duration(a, EmpMode.POINT, false)), sec(duration(a, EmpMode.POINT, true)),
                sec(duration(a, EmpMode.PULSE, false)));
        }
        e.add(table);
        // Проценты чипа защиты — из EmpMathSC; множитель длительности — из конфига.
        int[] dd = EmpMathSC.DEFENSE_DURATION_PCT;
        // pct(0.19999999f) gives Math.round(19.999999) = 20. The multiplier goes through sec, so
        // 1.5 becomes 30 ticks, shown as "1.5" or "1,5".
        e.addAll(BookContent.paras("sc.manual.emp.time",
            new Object[]{ConfigSC.empImmunitySeconds, dd[0], dd[1], dd[2],
                pct(0.19999999f)},
            new Object[]{multiplier(ConfigSC.empDurationMultiplier)}));

        // Нагрев по режимам.
        e.add(BookEl.head(Lang.tr("sc.manual.emp.heathead")));
        BookEl heat = BookEl.table(Lang.tr("sc.manual.emp.t.mode"), Lang.tr("sc.manual.emp.t.heat"),
            Lang.tr("sc.manual.emp.t.boil"), Lang.tr("sc.manual.emp.t.total"));
        // These heat, boil and total figures are literals in the translation arguments and are not
        // read from EmpMathSC, so a change to heat values must be made here as well.
        heat.row(null, Lang.tr("sc.emp.mode.point"), Lang.tr("sc.manual.emp.cell.heat", 15),
            Lang.tr("sc.manual.emp.cell.boil", 2, 15),
            Lang.tr("sc.manual.emp.cell.total", 5));
        heat.row(null, Lang.tr("sc.emp.mode.pulse"), Lang.tr("sc.manual.emp.cell.heat", 35),
            Lang.tr("sc.manual.emp.cell.boil", 3, 20),
            Lang.tr("sc.manual.emp.cell.total", 10));
        heat.row(null, Lang.tr("sc.emp.mode.siphon"), Lang.tr("sc.manual.emp.cell.heatsec", 3),
            Lang.tr("sc.manual.emp.cell.boilstream", 2, 10),
            Lang.tr("sc.manual.emp.cell.totalsec", 1));
        e.add(heat);
        // Reading indexes 0 to 2 requires the array to have at least three entries; the same holds
        // for dd, dsu, dur, siph and heat.
        int[] dh = EmpMathSC.DEFENSE_HEAT_PCT;
        e.addAll(BookContent.paras("sc.manual.emp.heat",
            null, new Object[]{20},
            new Object[]{dh[0], dh[1], dh[2]}));

        // Отсос: скорости, потери и перегрев.
        e.add(BookEl.head(Lang.tr("sc.manual.emp.siphonhead")));
        int[] dsu = EmpMathSC.DEFENSE_SIPHON_PCT;
        // The second array holds siphon rates, a 1.5 decimal, three chip percentages, and loss
        // with the first flag false and then true. The fourth array holds overheat seconds for
        // both flag values plus literals.
        e.addAll(BookContent.paras("sc.manual.emp.siphon", null,
            new Object[]{EmpTooltipSC.siphonRates(false), EmpTooltipSC.decimal(1.5),
                dsu[0], dsu[1], dsu[2],
                EmpMathSC.siphonLossPct(false, false, ConfigSC.empSiphonLoss),
                EmpMathSC.siphonLossPct(true, false, ConfigSC.empSiphonLoss)},
            null, new Object[]{
                EmpMathSC.siphonOverheatSeconds(false), EmpMathSC.siphonOverheatSeconds(true),
                25,
                EmpTooltipSC.decimal(3.0),
                70}));

        // Пистолет, модули и улучшение.
        e.add(BookEl.head(Lang.tr("sc.manual.emp.gunhead")));
        // The tier is printed with its raw enum name and is not translated.
        e.addAll(BookContent.paras("sc.manual.emp.gun",
            new Object[]{
                BookContent.num(600000L), BookContent.num(1200000L),
                10, 30, 100,
                EmpMathSC.siphonOverheatSeconds(false),
                70,
                EmpMathSC.coolFullSeconds(100)},
            new Object[]{EmpMathSC.CHARGE_TIER.name()}));

        // One row per module, titled by the stack's display name (func_82833_r), so it reflects
        // the stack's own naming.
        for (EmpModule m : EmpModule.values()) {
            ItemStack s = ModItems.empModule.stackOf(m);
            e.add(BookEl.item(s, s.func_82833_r(), Lang.tr("sc.emp.module." + m.key() + ".desc")));
        }
        // Metadata 1 is the upgraded gun. It serves as the heading icon and is the output that
        // recipes searches the upgrade station for.
        ItemStack rifle = new ItemStack(ModItems.empGun, 1, 1);
        e.add(BookEl.head(Lang.tr("sc.manual.emp.upgradehead"), rifle));
        // A single paragraph's arguments wrapped in a 2D array; pct(0.25f) gives 25.
        e.addAll(BookContent.paras("sc.manual.emp.upgrade", new Object[][]{
            {sec(40), sec(60), pct(0.25f)}}));
        e.addAll(BookContent.paras("sc.manual.emp.rules"));
        recipes(e, mod, rifle);

        // Ссылка на чип защиты.
        e.add(BookEl.link("empdefense", Lang.tr("sc.manual.emp.defense.title")));
        // WILDCARD_VALUE ties every metadata of the gun and of the modules to this entry.
        e.about(new ItemStack(ModItems.empGun, 1, OreDictionary.WILDCARD_VALUE),
            new ItemStack(ModItems.empModule, 1, OreDictionary.WILDCARD_VALUE));
        return e;
    }

    /** Рецепты крафта пистолета и модулей, затем рецепт станции улучшений, дающий улучшенный пистолет. */
    private static void recipes(BookEntry e, ItemStack mod, ItemStack rifle) {
        // Gun recipes are copied into a fresh list so the recipes of each module can be appended
        // after them.
        List<IRecipe> rs = new ArrayList<>(BookContent.craftingFor(mod));
        for (EmpModule m : EmpModule.values())
            rs.addAll(BookContent.craftingFor(ModItems.empModule.stackOf(m)));
        // The crafting heading is added only when at least one recipe was found.
        if (!rs.isEmpty()) {
            e.add(BookEl.head(Lang.tr("sc.book.craft")));
            for (IRecipe r : rs) e.add(BookEl.craft(r));
        }
        // Первый рецепт станции HV, на выходе которого улучшенный пистолет.
        for (MachineRecipe r : RecipeRegistry.recipesFor(MachineType.UPGRADE_STATION_HV))
            for (ItemStack o : r.outputs)
                if (o != null && o.func_77973_b() == rifle.func_77973_b() && o.func_77960_j() == rifle.func_77960_j()) {
                    // A match compares only item and metadata, ignoring count and NBT. Returning
                    // here shows just the first matching HV recipe; if none matches, no machine
                    // block is added.
                    e.add(BookEl.machine(r));
                    return;
                }
    }

    // ---- II. Чип защиты ---------------------------------------------------

    private static BookEntry defense(BookChapter t) {
        // One DEFENSE chip serves as the entry icon.
        ItemStack mod = ModItems.armorChip.stackOf(ChipType.DEFENSE, 1);
        BookEntry e = new BookEntry("empdefense", t, mod, Lang.tr("sc.manual.emp.defense.title"));
        e.add(BookEl.title(Lang.tr("sc.manual.emp.defense.title")))
         .addAll(BookContent.paras("sc.manual.emp.defense.intro"));
        // Доли чипа защиты — из EmpMathSC.
        int[] dur = EmpMathSC.DEFENSE_DURATION_PCT, siph = EmpMathSC.DEFENSE_SIPHON_PCT, heat = EmpMathSC.DEFENSE_HEAT_PCT;
        // Nine placeholders in order: three duration, three siphon and three heat percentages.
        e.add(BookEl.item(mod, Lang.tr("sc.manual.emp.def.chipname"),
            Lang.tr("sc.manual.emp.def.chip", dur[0], dur[1], dur[2], siph[0], siph[1], siph[2], heat[0], heat[1], heat[2])));
        // pct(0.2f) gives 20.
        e.add(BookEl.item(null, Lang.tr("sc.manual.emp.def.rebootname"), Lang.tr("sc.manual.emp.def.reboot",
            100, BookContent.mb(),
            pct(0.2f),
            60)));
        // Same 0.19999999f → 20 as in the gun's time paragraph.
        e.add(BookEl.item(null, Lang.tr("sc.manual.emp.def.heliumname"), Lang.tr("sc.manual.emp.def.helium", pct(0.19999999f))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.emp.def.screenname"), Lang.tr("sc.manual.emp.def.screen",
            BookContent.num(5000L), BookContent.num(15000L),
            BookContent.num(500L))));
        e.add(BookEl.item(null, Lang.tr("sc.manual.emp.def.guardname"), Lang.tr("sc.manual.emp.def.guard",
            30)));
        e.add(BookEl.item(null, Lang.tr("sc.manual.emp.def.covername"), Lang.tr("sc.manual.emp.def.cover",
            16)));
        e.addAll(BookContent.paras("sc.manual.emp.defense"));
        e.add(BookEl.link("emp", Lang.tr("sc.manual.emp.title")));
        return e;
    }

    // ---- Форматирование --------------------------------------------------

    /** Длительность эффекта в тактах. */
    private static int duration(ArmorSuit a, EmpMode m, boolean rifle) {
        // Fixes the fourth argument at 0 and the fifth at false, and applies the configured
        // multiplier, matching the figures the table is meant to show.
        return EmpMathSC.durationTicks(a, m, rifle, 0, false, ConfigSC.empDurationMultiplier);
    }

    /** Такты → секунды: целое без «.0», дробное с одним знаком (для русского — с запятой). */
    private static String sec(int ticks) {
        // Whole seconds print without a fraction, for example 40 ticks → "2".
        if (ticks % 20 == 0) return String.valueOf(ticks / 20);
        // Locale.ROOT keeps '.' as the decimal separator, for example 30 ticks → 1.5f → "1.5".
        String s = String.format(java.util.Locale.ROOT, "%.1f", ticks / 20.0f);
        // A missing "sc.book.lang" key falls back to "en", which keeps the dot.
        return "ru".equals(Lang.trOr("sc.book.lang", "en")) ? s.replace('.', ',') : s;
    }

    /** Доля 0..1 → «N%». */
    private static int pct(float fraction) { return Math.round(fraction * 100); }

    /** Множитель → строка в том же формате, что и секунды. */
    private static String multiplier(float mult) { return sec(Math.round(mult * 20)); }
}
