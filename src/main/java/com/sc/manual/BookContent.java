package com.sc.manual;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.util.StatCollector;

/**
 * The handbook's content: every entry of every chapter, built once from the chapter builders with the live
 * values (config, tables, registries) and rebuilt after {@link #invalidate()}; look-ups and text helpers.
 */
public final class BookContent {
    private static final int ANY = 32767;
    private static Map<String, BookEntry> entries;

    private BookContent() {}

    /** The entries by id, in chapter order; built on first use. */
    private static synchronized Map<String, BookEntry> all() {
        if (entries == null) {
            List<BookEntry> out = new ArrayList<BookEntry>();
            BookEmpSC.add(out, BookChapter.ARMOR);
            BookWorldSC.add(out);
            Map<String, BookEntry> m = new LinkedHashMap<String, BookEntry>();
            for (BookEntry e : out) m.put(e.id, e);
            entries = m;
        }
        return entries;
    }

    /** Drops the built entries (rules or registries changed); the next look-up rebuilds them. */
    public static synchronized void invalidate() {
        entries = null;
    }

    public static BookEntry byId(String id) {
        return all().get(id);
    }

    /** The chapter's entries in order. */
    public static List<BookEntry> chapter(BookChapter c) {
        List<BookEntry> out = new ArrayList<BookEntry>();
        for (BookEntry e : all().values()) if (e.chapter == c) out.add(e);
        return out;
    }

    /** The chapter's icon: its first entry's. */
    public static ItemStack chapterIcon(BookChapter c) {
        for (BookEntry e : all().values()) if (e.chapter == c) return e.icon;
        return null;
    }

    /** The entry a stack opens (G): an exact item and meta first, then an entry naming the item with any meta. */
    public static BookEntry entryFor(ItemStack s) {
        if (s == null || s.func_77973_b() == null) return null;
        BookEntry any = null;
        for (BookEntry e : all().values()) {
            for (ItemStack a : e.about) {
                if (a.func_77973_b() != s.func_77973_b()) continue;
                if (a.func_77960_j() == s.func_77960_j()) return e;
                if (any == null && a.func_77960_j() == ANY) any = e;
            }
        }
        return any;
    }

    /**
     * Paragraphs {@code key.1 .. key.N}, one per argument array, each formatted with its own array (null = no
     * arguments). With no arrays: every {@code key.n} the lang file has, from 1.
     */
    public static List<BookEl> paras(String key, Object[]... args) {
        List<BookEl> out = new ArrayList<BookEl>();
        if (args == null || args.length == 0) {
            for (int n = 1; n == 1 || StatCollector.func_94522_b(key + "." + n); n++) {
                out.add(BookEl.para(Lang.tr(key + "." + n)));
            }
        } else {
            for (int i = 0; i < args.length; i++) out.add(BookEl.para(Lang.tr(key + "." + (i + 1), args[i])));
        }
        return out;
    }

    private static boolean ru() {
        return "ru".equals(Lang.trOr("sc.book.lang", "en"));
    }

    /** A whole number with thousands grouped: 1,200,000 (1 200 000 in Russian). */
    public static String num(long n) {
        String s = String.format(Locale.ROOT, "%,d", n);
        return ru() ? s.replace(',', ' ') : s;
    }

    /** A decimal with no trailing zeros: 2, 1.5, 0.25 (with a comma in Russian). */
    public static String number(float v) {
        String s = v == Math.rint(v) && Math.abs(v) < 1e15F ? String.valueOf((long) v)
                : new BigDecimal(Float.toString(v)).stripTrailingZeros().toPlainString();
        return ru() ? s.replace('.', ',') : s;
    }

    /** The fluid unit. */
    public static String mb() {
        return "mB";
    }

    /** The crafting-table recipes that make the stack (any meta when the stack's or the output's is 32767). */
    public static List<IRecipe> craftingFor(ItemStack s) {
        List<IRecipe> out = new ArrayList<IRecipe>();
        if (s == null || s.func_77973_b() == null) return out;
        for (Object o : CraftingManager.func_77594_a().func_77592_b()) {
            ItemStack r = o instanceof IRecipe ? ((IRecipe) o).func_77571_b() : null;
            if (r != null && r.func_77973_b() == s.func_77973_b() && (r.func_77960_j() == s.func_77960_j()
                    || r.func_77960_j() == ANY || s.func_77960_j() == ANY)) out.add((IRecipe) o);
        }
        return out;
    }

    /** Adds a "Crafting" heading and the stack's crafting recipes to the entry, if it has any. */
    public static void crafts(BookEntry e, ItemStack s) {
        List<IRecipe> rs = craftingFor(s);
        if (rs.isEmpty()) return;
        e.add(BookEl.head(Lang.tr("sc.book.craft")));
        for (IRecipe r : rs) e.add(BookEl.craft(r));
    }
}
