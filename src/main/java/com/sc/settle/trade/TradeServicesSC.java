package com.sc.settle.trade;

import com.sc.item.ItemArmorSC;
import com.sc.mob.TrophyRestoreSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * <p>The scan and transform a SERVICE offer performs on a player's inventory.</p>
 *
 * <ul>
 *   <li><b>Recharge</b> (output kind 3) — an armor piece is charged to full
 *       capacity in place.</li>
 *   <li><b>Restore</b> (output kind 4) — the supplying stack is replaced by the
 *       restored trophy, only when the trophy restore does not refuse it.</li>
 *   <li><b>Aim</b> — prefer the selected slot; fall back to the first fitting
 *       stack only when the selected one doesn't fit.</li>
 * </ul>
 */
public final class TradeServicesSC {

    private TradeServicesSC() {}

    /** Inventory slot holding an acceptable {@code offer} input — the selected
     *  slot first, else the first such stack; -1 when nothing fits. The bound
     *  is taken from the array itself. */
    public static int slot(ItemStack[] inv, int held, TradeOfferSC o) {
        if (inv == null || o == null || !o.service()
                || o.in == null || o.in.length == 0 || o.in[0] == null) return -1;
        // An out-of-range held index is not an error; the scan below runs instead.
        if (held >= 0 && held < inv.length && fits(inv[held], o)) return held;
        for (int i = 0; i < inv.length; i++) if (fits(inv[i], o)) return i;
        return -1;
    }

    /** Live-inventory convenience over {@link #slot(ItemStack[], int, TradeOfferSC)}. */
    public static int slot(EntityPlayer p, TradeOfferSC o) {
        // A missing player or inventory gives -1, the same as no fitting stack.
        return p == null || p.field_71071_by == null ? -1
                : slot(p.field_71071_by.field_70462_a, p.field_71071_by.field_70461_c, o);
    }

    /** Whether {@code s} can supply {@code o}: nonempty, matching the offer's
     *  first input, and (for a restore) not refused by the trophy restore. */
    public static boolean fits(ItemStack s, TradeOfferSC o) {
        // The offer's first input must be non-null. slot checks this, but direct callers must
        // ensure it.
        if (s == null || s.func_77973_b() == null || s.field_77994_a <= 0
                || o == null || !o.service() || !o.in[0].matches(s)) return false;
        // A restore accepts the stack only when the refusal code is 0; every other kind only needs
        // the match.
        return o.outKind != 4
                || TrophyRestoreSC.refusal(s.func_77960_j(), 0) == 0;
    }

    /** The single result stack a service yields from supplier {@code s} (not
     *  mutated), or null for a kind that isn't a stack result:
     *  <ul>
     *    <li>output kind 3 — a copy of the armor piece, charged to full, at
     *        quantity 1;</li>
     *    <li>output kind 4 — the trophy built from the supplier's damage value
     *        ({@link TrophyRestoreSC#restored}).</li>
     *  </ul> */
    public static ItemStack result(TradeOfferSC o, ItemStack s) {
        if (o == null || s == null || s.func_77973_b() == null) return null;
        if (o.outKind == 3) {
            if (!(s.func_77973_b() instanceof ItemArmorSC)) return null;
            // Working on a copy keeps the supplier stack unchanged. The quantity is forced to 1,
            // so a stacked supplier still yields one piece.
            ItemStack c = s.func_77946_l();
            c.field_77994_a = 1;
            ItemArmorSC.setCharge(c, ItemArmorSC.capacityOf(c));
            return c;
        }
        if (o.outKind == 4)
            return TrophyRestoreSC.restored(s.func_77960_j());
        return null;
    }

    /** Apply a service in place at inventory {@code slot}: kind 3 recharges the
     *  piece there; otherwise the stack is swapped for {@link #result}. False
     *  leaves the inventory untouched. */
    static boolean apply(EntityPlayer p, TradeOfferSC o, int slot) {
        ItemStack[] inv = p.field_71071_by.field_70462_a;
        // Fit is checked again here, so a slot found earlier whose stack has since changed is
        // rejected without touching anything.
        if (slot < 0 || slot >= inv.length || !fits(inv[slot], o)) return false;
        ItemStack s = inv[slot];
        if (o.outKind == 3) { // refill the same stack
            // The stack is charged in place, so its identity and count are kept. result, by
            // contrast, returns a separate single-item copy.
            ItemArmorSC.setCharge(s, ItemArmorSC.capacityOf(s));
            return true;
        }
        ItemStack out = result(o, s);
        // A null result returns before the swap, so the supplier stays in its slot.
        if (out == null) return false;
        inv[slot] = out;
        return true;
    }
}
