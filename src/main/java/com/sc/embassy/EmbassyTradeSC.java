package com.sc.embassy;

import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.trade.TradeOfferSC;

/** Embassy gating for the standard settlement trades. */
public final class EmbassyTradeSC {

    /** Non-sell offers that embassies still allow. */
    public static final String[] SHOP = { "cartCapsule", "cartMap", "elderPenance" };

    private EmbassyTradeSC() { }

    /** True when this offer may trade at the given settlement. */
    public static boolean allowed(TradeOfferSC o, SettlementRegistrySC.Settlement s) {
        if (o == null) return false;
        boolean embassy = SettlementSC.isEmbassy(s);
        // Quartermaster offers trade only at embassies, so this check comes before the non-embassy
        // pass.
        if (o.kind == NpcKindSC.QUARTERMASTER) return embassy;
        if (!embassy) return true;
        // At embassies, level 5 and up is refused even for sell offers.
        if (o.minLevel >= 5) return false;
        if (o.sell() || o.outKind == 3) return true;
        for (String k : SHOP) if (k.equals(o.key)) return true;
        return false;
    }
}
