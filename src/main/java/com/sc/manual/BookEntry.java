package com.sc.manual;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.item.ItemStack;

/** One handbook entry (article): its id, chapter, icon, title, elements and the stacks that open it. */
public final class BookEntry {
    public final String id;
    public final BookChapter chapter;
    public final ItemStack icon;
    public final String title;
    public final List<BookEl> els = new ArrayList<BookEl>();
    /** The stacks whose look-up (G) opens this entry; meta 32767 = any meta. */
    final List<ItemStack> about = new ArrayList<ItemStack>();

    public BookEntry(String id, BookChapter chapter, ItemStack icon, String title) {
        this.id = id;
        this.chapter = chapter;
        this.icon = icon;
        this.title = title;
    }

    public BookEntry add(BookEl el) {
        els.add(el);
        return this;
    }

    public BookEntry addAll(List<BookEl> list) {
        els.addAll(list);
        return this;
    }

    /** Stacks that lead here from an item (null or unregistered ones are skipped). */
    public BookEntry about(ItemStack... stacks) {
        for (ItemStack s : stacks) if (s != null && s.func_77973_b() != null) about.add(s);
        return this;
    }

    /** Every text of the entry, lower case and without formatting codes, for searching. */
    public String searchText() {
        StringBuilder b = new StringBuilder(title == null ? "" : title);
        for (BookEl el : els) {
            if (el.name != null && el.kind != BookEl.Kind.LINK) b.append('\n').append(el.name);
            if (el.text != null) b.append('\n').append(el.text);
            if (el.cols != null) for (String c : el.cols) b.append('\n').append(c);
            if (el.rows != null) for (BookEl.Row r : el.rows) for (String c : r.cells()) b.append('\n').append(c);
        }
        return b.toString().replaceAll("\u00a7.", "").toLowerCase(Locale.ROOT);
    }
}
