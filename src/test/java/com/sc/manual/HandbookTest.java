/*
 * Builds the handbook on the test host, then checks the World chapter's entry count and that no
 * entry's search text shows a raw key prefix, a format placeholder or a format error. It also
 * checks that BookWorldSC reports nothing unresolved and that the EMP gun stack of damage 1 maps
 * to the "emp" entry.
 */
package com.sc.manual;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import com.sc.init.ModItems;
import net.minecraft.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The handbook's chapters build with every entry, resolved texts and no unresolved reflective stat. */
class HandbookTest {
    @Test
    void chaptersBuildWithEveryEntry() {
        TestHostSC.host();
        // Dropping the cache first makes chapter() rebuild, so the counts come from the current
        // tables and not from a chapter built earlier in the same run.
        BookContent.invalidate();
        int want = 20 + BookWorldSC.F4_ARTICLES.length + BookWorldSC.F5_ARTICLES.length + BookWorldSC.F6_ARTICLES.length;
        assertEquals(want, BookContent.chapter(BookChapter.WORLD).size());
        for (BookChapter c : BookChapter.values())
            for (BookEntry e : BookContent.chapter(c)) {
                String t = e.searchText();
                for (String raw : new String[] {"sc.manual.", "sc.book.", "%s", "format error"})
                    assertFalse(t.contains(raw), e.id + " shows " + raw);
            }
        assertEquals(java.util.List.of(), BookWorldSC.unresolved());
        BookEntry gun = BookContent.byId("emp");
        assertSame(BookChapter.ARMOR, gun.chapter);
        assertNotNull(BookContent.byId("empdefense"));
        assertSame(gun, BookContent.entryFor(new ItemStack(ModItems.empGun, 1, 1)));
    }
}
