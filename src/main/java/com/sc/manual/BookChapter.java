package com.sc.manual;

import java.util.Locale;

/** The handbook's chapters, in the order the handbook lists them. */
public enum BookChapter {
    ARMOR, WORLD;

    /** The chapter's title from the lang file: {@code sc.book.ch.<name>}. */
    public String title() {
        return Lang.tr("sc.book.ch." + name().toLowerCase(Locale.ROOT));
    }
}
