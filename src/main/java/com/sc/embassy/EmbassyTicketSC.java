/*
 * Stores one player's embassy state in a compound tag under EXTRA inside the player record's extra
 * tag, with a typed reader and writer for each field. Readers look the tag up without attaching
 * it, so they never add data to the record, and they return a default (false, -1, 0, empty array
 * or null) when the record is null or the key is absent. Writers go through of(p), which attaches
 * the tag the first time, so they need a non-null record. The talon and guarantee are nested
 * compounds, and setting a guarantee also resets its paid flag.
 */
package com.sc.embassy;

import com.sc.settle.SettlementRegistrySC;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Embassy-related per-player save data, kept under its own key in the player record's
 * extra tag.
 */
public final class EmbassyTicketSC {

    /**
     * Key of the embassy compound inside PlayerRec.extra; the field keys below live inside that
     * compound, not directly in extra.
     */
    public static final String EXTRA = "R";              // root of the embassy data in extra

    // root field names
    public static final String INTRO  = "intro";         // boolean - free intro used
    public static final String FROM   = "from";          // int - embassy id the player came from
    public static final String SEEN   = "seen";          // int[] - embassies found by this player
    // sub-tags
    public static final String BACK   = "back";          // { e:int / u:long } home warrant
    public static final String TALON  = "talon";         // { r,t,s,c:int / d:long, g:String }
    public static final String RESCUED = "rescued";      // long - recorded death time
    public static final String GUARANTEE = "guar";       // { f:String, s:int, a:long } claim
    public static final String GUARANTEE_PAID = "guarPaid"; // boolean - guarantee paid

    private EmbassyTicketSC() { }

    /** The embassy data tag, created on demand. */
    public static NBTTagCompound of(SettlementRegistrySC.PlayerRec p) {
        // A missing compound lookup yields a new empty tag that is not yet part of extra.
        NBTTagCompound c = p.extra.func_74775_l(EXTRA);
        // Attaches the tag only when no compound (type 10) is stored, so writes to the returned
        // tag persist; without this, the first write to a new record would be lost.
        if (!p.extra.func_150297_b(EXTRA, 10)) p.extra.func_74782_a(EXTRA, c);
        return c;
    }

    /* free intro */
    public static boolean introUsed(SettlementRegistrySC.PlayerRec p) {
        // An absent key reads as false, so a fresh record has its intro available.
        return p != null && p.extra.func_74775_l(EXTRA).func_74767_n(INTRO);
    }
    public static void useIntro(SettlementRegistrySC.PlayerRec p) {
        of(p).func_74757_a(INTRO, true);
    }

    /* player's origin embassy (-1 none) */
    public static int from(SettlementRegistrySC.PlayerRec p) {
        NBTTagCompound c = p == null ? null : p.extra.func_74775_l(EXTRA);
        // Checks for the key before reading because a missing int would read as 0, which could be
        // a real embassy id; -1 marks none.
        return c != null && c.func_74764_b(FROM) ? c.func_74762_e(FROM) : -1;
    }
    public static void setFrom(SettlementRegistrySC.PlayerRec p, int embassyId) {
        of(p).func_74768_a(FROM, embassyId);
    }

    /** Embassies this player has found. */
    public static int[] seen(SettlementRegistrySC.PlayerRec p) {
        // An absent key reads as an empty array, so a new player has seen nothing.
        return p == null ? new int[0] : p.extra.func_74775_l(EXTRA).func_74759_k(SEEN);
    }
    public static boolean hasSeen(SettlementRegistrySC.PlayerRec p, int embassyId) {
        // Linear scan over the stored ids.
        for (int id : seen(p)) if (id == embassyId) return true;
        return false;
    }
    /** Records a discovery; true when it is new. */
    public static boolean see(SettlementRegistrySC.PlayerRec p, int embassyId) {
        // Duplicates are rejected, so each id appears at most once.
        if (p == null || hasSeen(p, embassyId)) return false;
        int[] old = seen(p);
        // Grows by one and appends, so [3, 7] seeing 9 becomes [3, 7, 9], and seeing 7 again
        // returns false with nothing written.
        int[] grown = new int[old.length + 1];
        System.arraycopy(old, 0, grown, 0, old.length);
        grown[old.length] = embassyId;
        of(p).func_74783_a(SEEN, grown);
        return true;
    }

    /* home warrant: an embassy id valid until a given time */
    public static int backEmbassy(SettlementRegistrySC.PlayerRec p) {
        NBTTagCompound b = p == null ? null
                : p.extra.func_74775_l(EXTRA).func_74775_l(BACK);
        // -1 when no warrant is stored or it has no id.
        return b != null && b.func_74764_b("e") ? b.func_74762_e("e") : -1;
    }
    public static long backUntil(SettlementRegistrySC.PlayerRec p) {
        // Reads 0 when no warrant exists; an absent warrant has no expiry to compare against.
        return p == null ? 0L
                : p.extra.func_74775_l(EXTRA).func_74775_l(BACK).func_74763_f("u");
    }
    public static void setBack(SettlementRegistrySC.PlayerRec p, int embassyId, long until) {
        // Builds a new sub-tag, so both the id and the expiry are always replaced together.
        NBTTagCompound b = new NBTTagCompound();
        b.func_74768_a("e", embassyId);
        b.func_74772_a("u", until);
        of(p).func_74782_a(BACK, b);
    }
    public static void clearBack(SettlementRegistrySC.PlayerRec p) {
        of(p).func_82580_o(BACK);
    }

    /* in-flight talon */
    public static final class Talon {
        public int ride, target, settlement, chips;
        public long day;
        public String payer = "";
        public Talon() { }
        public Talon(int ride, int target, int settlement, int chips, long day, String payer) {
            this.ride = ride;
            this.target = target;
            this.settlement = settlement;
            this.chips = chips;
            this.day = day;
            this.payer = payer == null ? "" : payer;
        }

        /**
         * Fields are stored under the one-letter keys r, t, s, c, d and g.
         */
        NBTTagCompound write() {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74768_a("r", ride);
            t.func_74768_a("t", target);
            t.func_74768_a("s", settlement);
            t.func_74768_a("c", chips);
            t.func_74772_a("d", day);
            // An empty payer is not written; read() then gets an empty string for the missing key,
            // so the value is the same after a round trip.
            if (payer.length() > 0) t.func_74778_a("g", payer);
            return t;
        }
        /**
         * Missing keys read as 0 for the numbers, so a partial tag still yields a Talon.
         */
        static Talon read(NBTTagCompound t) {
            Talon k = new Talon();
            k.ride = t.func_74762_e("r");
            k.target = t.func_74762_e("t");
            k.settlement = t.func_74762_e("s");
            k.chips = t.func_74762_e("c");
            k.day = t.func_74763_f("d");
            k.payer = t.func_74779_i("g");
            return k;
        }
        /** True once its day has passed. */
        public boolean stale(long today) { return day < today; }
    }
    /**
     * Returns a new Talon built from the stored tag, or null when no talon compound is present.
     */
    public static Talon talon(SettlementRegistrySC.PlayerRec p) {
        NBTTagCompound c = p == null ? null : p.extra.func_74775_l(EXTRA);
        return c != null && c.func_150297_b(TALON, 10)
                ? Talon.read(c.func_74775_l(TALON)) : null;
    }
    public static void setTalon(SettlementRegistrySC.PlayerRec p, Talon t) {
        // Passing null removes the talon.
        if (t == null) of(p).func_82580_o(TALON);
        else of(p).func_74782_a(TALON, t.write());
    }

    /* rescue: the recorded death time (-1 none) */
    public static long rescuedAt(SettlementRegistrySC.PlayerRec p) {
        NBTTagCompound c = p == null ? null : p.extra.func_74775_l(EXTRA);
        // -1 when no death time has been recorded.
        return c != null && c.func_74764_b(RESCUED) ? c.func_74763_f(RESCUED) : -1;
    }
    public static void setRescued(SettlementRegistrySC.PlayerRec p, long deathAt) {
        of(p).func_74772_a(RESCUED, deathAt);
    }

    /* guarantee claim ({f:friend, s:embassy id, a:time}) */
    public static NBTTagCompound guarantee(SettlementRegistrySC.PlayerRec p) {
        NBTTagCompound c = p == null ? null : p.extra.func_74775_l(EXTRA);
        // Returns null unless the guarantee is stored as a compound.
        return c != null && c.func_150297_b(GUARANTEE, 10) ? c.func_74775_l(GUARANTEE) : null;
    }
    /** A fresh claim also clears the paid flag. */
    public static void setGuarantee(SettlementRegistrySC.PlayerRec p, String friend,
                                    int embassyId, long at) {
        NBTTagCompound g = new NBTTagCompound();
        // A null friend is stored as an empty string.
        g.func_74778_a("f", friend == null ? "" : friend);
        g.func_74768_a("s", embassyId);
        g.func_74772_a("a", at);
        NBTTagCompound c = of(p);
        c.func_74782_a(GUARANTEE, g);
        // Removing the paid flag makes guaranteePaid false until payGuarantee is called for this
        // new claim.
        c.func_82580_o(GUARANTEE_PAID);
    }
    public static boolean guaranteePaid(SettlementRegistrySC.PlayerRec p) {
        // An absent flag reads as false.
        return p != null && p.extra.func_74775_l(EXTRA).func_74767_n(GUARANTEE_PAID);
    }
    public static void payGuarantee(SettlementRegistrySC.PlayerRec p) {
        of(p).func_74757_a(GUARANTEE_PAID, true);
    }
}
