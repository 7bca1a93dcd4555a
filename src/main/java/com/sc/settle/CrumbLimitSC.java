package com.sc.settle;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Caps how many ancient-tech crumbs one player is handed per in-game day.
 */
public final class CrumbLimitSC {

    /** Per player, per in-game day. */
    public static final int DAY_CAP = 3;

    /** NBT keys: the compound in the player record, its day and its count. */
    public static final String EXTRA = "K";
    public static final String DAY = "d";
    public static final String COUNT = "n";

    private CrumbLimitSC() {}

    /**
     * Pure: how many of {@code want} crumbs a player who has already taken
     * {@code usedToday} may still have, this in-game day. Never negative.
     */
    public static int allowed(int usedToday, int want, int cap) {
        // A negative usedToday counts as 0, and usage at or above the cap gives 0. Example: used
        // 2, want 5, cap 3 gives 1.
        return Math.max(0, Math.min(want, cap - Math.max(0, usedToday)));
    }

    /** Crumbs this player may still earn today. */
    public static int left(EntityPlayer p) {
        SettlementRegistrySC.PlayerRec rec = rec(p, false);
        // No record yet means a real server player has taken nothing today, so the full cap
        // applies. Null players, the client and fakes get 0.
        if (rec == null) return p == null || p.field_70170_p == null
                || p.field_70170_p.field_72995_K || p instanceof FakePlayer
                ? 0 : DAY_CAP;
        // Asking for DAY_CAP returns whatever is left of today's budget.
        return allowed(usedToday(rec, SettlementSC.day(p.field_70170_p)),
                DAY_CAP, DAY_CAP);
    }

    /**
     * Charge {@code want} crumbs against the player's day budget.
     *
     * @return how many of them the player may keep. Always 0 for fakes and on
     *         the client.
     */
    public static int take(EntityPlayer p, int want) {
        if (want <= 0) return 0;
        // The record is created here so that the charge has somewhere to be stored.
        SettlementRegistrySC.PlayerRec rec = rec(p, true);
        if (rec == null) return 0;
        long day = SettlementSC.day(p.field_70170_p);
        int used = usedToday(rec, day);
        int n = allowed(used, want, DAY_CAP);
        if (n > 0) {
            // A fresh compound replaces the old one. An entry from an earlier day is simply
            // overwritten with today and the new total.
            NBTTagCompound c = new NBTTagCompound();
            c.func_74772_a(DAY, day);
            c.func_74768_a(COUNT, used + n);
            rec.extra.func_74782_a(EXTRA, c);
            SettlementRegistrySC r = SettlementSC.registry(p.field_70170_p);
            if (r != null) r.func_76185_a();
        }
        return n;
    }

    static int usedToday(SettlementRegistrySC.PlayerRec rec, long day) {
        NBTTagCompound c = rec.extra.func_74775_l(EXTRA);
        // A count counts only when it is stamped with this day. A missing key or another day reads
        // as 0, and a negative stored count as 0.
        return c.func_74764_b(DAY) && c.func_74763_f(DAY) == day
                ? Math.max(0, c.func_74762_e(COUNT)) : 0;
    }

    private static SettlementRegistrySC.PlayerRec rec(EntityPlayer p, boolean make) {
        // Returns null for the client, for fakes and for players without a world, so take() hands
        // them nothing.
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K
                || p instanceof FakePlayer) return null;
        SettlementRegistrySC r = SettlementSC.registry(p.field_70170_p);
        if (r == null) return null;
        return make ? r.player(p.func_110124_au())
                : r.playerIfAny(p.func_110124_au());
    }
}
