package com.sc.settle.trade;

import com.sc.settle.ReputationSC;

/**
 * <p>Pure trade rules: availability, player-side quotes, seeded spreads and
 * repeat limits for an offer, computed from the offer and a reputation level.</p>
 *
 * <ul>
 *   <li><b>Availability</b> — an offer needs its minimum level; a goods-for-chips
 *       buy is open while the reputation level buys, everything else while it
 *       sells.</li>
 *   <li><b>Quotes</b> — scaled sides are priced by the reputation multiplier and
 *       shifted by a stable per-key seed percentage, so selling a kind and buying
 *       it back is not a guaranteed profit.</li>
 * </ul>
 */
public final class TradeRulesSC {
    public static final int CHIPS_PER_DAY = 64;
    public static final int CONTRACTS_PER_DAY = 3;
    public static final int CRUMBS_PER_WEEK = 1;
    /** Matter↔matter quotes drift around mid-market by an order-independent per-key
     *  seed percentage, so a round-trip is never automatically free. */
    public static final int SEED_SPREAD_PCT = 10;
    public static final int BUY_OVER_SELL = 2;
    public static final int MAX_TIMES = 64;

    private TradeRulesSC() {}

    /** The per-key seed percentage, a pure function of (settlement seed, offer key) →
     *  a fixed, reproducible, zero-mean offset in [-{@link #SEED_SPREAD_PCT}, +pct].
     *  The hash is mixed so adjacent keys get uncorrelated draws. */
    public static int seedPct(long settlementSeed, String key) {
        long h = settlementSeed ^ 0x5DEECE66DL;
        // A null key leaves the hash at the mixed settlement seed alone, so every null-keyed offer
        // in a settlement draws the same percentage.
        if (key != null) for (int i = 0; i < key.length(); i++) h = h * 31 + key.charAt(i);
        h ^= h >>> 33; h *= 0xff51afd7ed558ccdL;   // murmur3 fmix64 finalizer — decorrelate near keys
        h ^= h >>> 33; h *= 0xc4ceb9fe1a85ec53L; h ^= h >>> 33;
        int span = 2 * SEED_SPREAD_PCT + 1;
        // Java's remainder keeps the sign of a negative hash, so adding span and taking it again
        // lands in [0, span); with span 21 that maps to [-10, +10].
        return (int) (((h % span) + span) % span) - SEED_SPREAD_PCT;   // [-pct, +pct]
    }

    /** The player's price for a {@code base}-unit side at reputation {@code level},
     *  shifted by the seed percentage drawn for {@code key}. Never below 1. */
    public static int playerSide(int base, int level, long seed, String key) {
        return playerSide(base, level, seedPct(seed, key));
    }

    /** Form where callers supply the seed percentage directly. Rounds up, and is
     *  clamped to [1, {@link Integer#MAX_VALUE}]. */
    public static int playerSide(int base, int level, int pct) {
        // The product is built in long so a large base cannot overflow. For base 5, multiplier 1.0
        // and pct +10: 5 * 100 * 110 = 55000.
        long scaled = Math.max(1, base) * (long) Math.round(ReputationSC.priceMultiplier(level) * 100f)
                * (100 + pct);
        // Adding 9999 before dividing rounds up: 55000 becomes 6, not 5. A zero or negative
        // product clamps to 1.
        return (int) Math.max(1L, Math.min(Integer.MAX_VALUE, (scaled + 9_999L) / 10_000L));
    }

    /** Whether an ingredient's count is repriced for the player: never for
     *  wildcard ingredients or output kind 1, and on a buy only for chips. */
    public static boolean scales(TradeOfferSC offer, TradeOfferSC.Ingredient ingredient) {
        return offer != null && ingredient != null && offer.outKind != 1
                && !ingredient.any() && (!offer.buy() || ingredient.isChips());
    }

    /** The output count the player receives: a sell offer with a wildcard input
     *  has its output divided by the reputation and seed factor (at least 1);
     *  every other offer keeps its public output count. */
    public static int outCount(TradeOfferSC offer, int level, int pct) {
        if (offer == null || offer.out == null) return 0;
        // Only sell offers with a wildcard input are divided. Buys and fixed-input sells pass the
        // public count through unchanged.
        if (!offer.sell() || !matcherGoods(offer)) return offer.out.count;
        // The max(1) guards the division when the multiplier rounds to 0 or a caller passes pct at
        // or below -100.
        long den = Math.max(1L, (long) Math.round(ReputationSC.priceMultiplier(level) * 100f) * (100 + pct));
        // This rounds down, unlike playerSide. Output 10 at multiplier 1.0 and pct +10 gives
        // 100000 / 11000 = 9.
        long payout = Math.max(1, offer.out.count) * 10_000L / den;
        return (int) Math.max(1L, Math.min(Integer.MAX_VALUE, payout));
    }

    private static boolean matcherGoods(TradeOfferSC offer) {
        for (TradeOfferSC.Ingredient ingredient : offer.in) {
            if (ingredient != null && ingredient.any()) return true;
        }
        return false;
    }

    /** Player-side ingredient counts, in slot order: 0 for an empty slot, the
     *  repriced count for a scaling ingredient, the public count otherwise. */
    public static int[] playerCounts(TradeOfferSC offer, int level, int pct) {
        // The offer and its input array must be non-null; unlike outCount, there is no null guard
        // here.
        int[] out = new int[offer.in.length];
        for (int i = 0; i < offer.in.length; i++) {
            TradeOfferSC.Ingredient ingredient = offer.in[i];
            out[i] = ingredient == null ? 0
                    : scales(offer, ingredient) ? playerSide(ingredient.count, level, pct)
                    : ingredient.count;
        }
        return out;
    }

    /** Whether the offer is open at reputation {@code level}. */
    public static boolean available(TradeOfferSC offer, int level) {
        if (offer == null || level < offer.minLevel) return false;
        // A buy whose output is kind 1 is gated by sells, not buys.
        boolean buysGoodsForChips = offer.buy() && offer.outKind != 1;
        return buysGoodsForChips ? ReputationSC.buys(level) : ReputationSC.sells(level);
    }

    /** Units still available in the current window (the full limit for an
     *  unlimited offer, 0 for no offer). */
    public static int remaining(TradeOfferSC offer, int used) {
        if (offer == null) return 0;
        // For an unlimited offer the used count is ignored entirely.
        return offer.unlimited() ? offer.limit : Math.max(0, offer.limit - used);
    }

    /** The chips that may still be given, bounded by a cap of 64 in total and
     *  never negative. */
    public static int chipsAllowed(int given, int want) {
        // This is 0 once 64 or more chips have been given, or when want is 0 or negative.
        return Math.max(0, Math.min(want, 64 - given));
    }

    /** Maps an absolute day to its repeat window; a period below one day is
     *  treated as one day. */
    public static long period(long day, int periodDays) {
        // Integer division groups days into windows. Day 13 with a 7-day period is window 1.
        return day / Math.max(1, periodDays);
    }
}
