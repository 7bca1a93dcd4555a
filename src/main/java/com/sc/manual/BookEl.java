package com.sc.manual;

import com.sc.machine.MachineRecipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;

/** One element of a handbook entry: a heading, a paragraph, an item line, a link, a table or a recipe. */
public final class BookEl {

    public enum Kind { TITLE, HEAD, PARA, DIM, WARN, ITEM, LINK, TABLE, CRAFT, MACHINE }

    /** A table row: the row's icon (may be null) and its cells. */
    public record Row(ItemStack stack, String[] cells) {}

    public final Kind kind;
    /** The element's text; a link's title. */
    public final String text;
    /** An item line's name; a link's target entry id. */
    public final String name;
    public final ItemStack stack;
    /** A table's column heads. */
    public final String[] cols;
    public final List<Row> rows;
    public final IRecipe recipe;
    public final MachineRecipe machine;

    private BookEl(Kind kind, String text, String name, ItemStack stack, String[] cols, IRecipe recipe,
            MachineRecipe machine) {
        this.kind = kind;
        this.text = text;
        this.name = name;
        this.stack = stack;
        this.cols = cols;
        this.rows = cols == null ? null : new ArrayList<Row>();
        this.recipe = recipe;
        this.machine = machine;
    }

    private static BookEl of(Kind kind, String text) {
        return new BookEl(kind, text, null, null, null, null, null);
    }

    public static BookEl title(String text) { return of(Kind.TITLE, text); }

    public static BookEl head(String text) { return of(Kind.HEAD, text); }

    /** A heading with an icon. */
    public static BookEl head(String text, ItemStack icon) {
        return new BookEl(Kind.HEAD, text, null, icon, null, null, null);
    }

    public static BookEl para(String text) { return of(Kind.PARA, text); }

    /** A greyed side note. */
    public static BookEl dim(String text) { return of(Kind.DIM, text); }

    /** A warning (a feature switched off, a rule that bites). */
    public static BookEl warn(String text) { return of(Kind.WARN, text); }

    /** An item line: icon (may be null), name and what it says about it. */
    public static BookEl item(ItemStack stack, String name, String text) {
        return new BookEl(Kind.ITEM, text, name, stack, null, null, null);
    }

    /** A link to the entry {@code id}, shown as {@code title}. */
    public static BookEl link(String id, String title) {
        return new BookEl(Kind.LINK, title, id, null, null, null, null);
    }

    /** A table with these column heads; rows are added with {@link #row}. */
    public static BookEl table(String... cols) {
        return new BookEl(Kind.TABLE, null, null, null, cols, null, null);
    }

    /** A crafting-table recipe, shown by its output. */
    public static BookEl craft(IRecipe r) {
        return new BookEl(Kind.CRAFT, null, null, r.func_77571_b(), null, r, null);
    }

    /** A machine recipe, shown by its first output. */
    public static BookEl machine(MachineRecipe r) {
        return new BookEl(Kind.MACHINE, null, null, r.outputs.length > 0 ? r.outputs[0] : null, null, null, r);
    }

    /** Adds a table row: its icon (may be null) and cells. */
    public BookEl row(ItemStack stack, String... cells) {
        rows.add(new Row(stack, cells));
        return this;
    }
}
