package com.sc.embassy;

import com.sc.inventory.ContainerTradeSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.SettleNetSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.npc.EntityTunerSC;

import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.util.FakePlayer;

/**
 * The dispatcher screen's server side. A client screen never finishes or rejects
 * a flight itself; it sends a request that {@link FlightRunSC} runs, and the new
 * state is sent back so the screen can re-render.
 */
public final class FlightServerSC {
    private FlightServerSC() {}

    /** Server side of the flight request (kind 6) and state request (kind 7). */
    public static void onMessage(EntityPlayerMP p, int kind, NBTTagCompound d) {
        // Only a live server-side player acts; fake players and client-side worlds get no reply at
        // all.
        if (p == null || p instanceof FakePlayer || d == null
                || p.field_70170_p == null || p.field_70170_p.field_72995_K) return;
        EntityTunerSC t = openDispatcher(p);
        if (t == null) return;                                   // not on its screen

        if (kind == 6) {
            FlightRunSC.Ctx c = FlightRunSC.Ctx.of(p, t);
            if (c == null) return;
            String fid = d.func_74779_i("friend");
            // An empty friend id means flying alone. Otherwise the id must resolve to another
            // player who is alive, near the tuner and on the same dispatcher screen.
            EntityPlayerMP friend = fid.isEmpty() ? null
                    : friendNear(p, t, SettlementRegistrySC.uuid(fid));
            int ride = d.func_74762_e("ride");
            boolean go = d.func_74767_n("go");
            boolean round = d.func_74767_n("round");
            boolean decline = d.func_74767_n("decline");
            // Read the talon before the decline resolves it, so its payer can be
            // refreshed afterwards.
            EmbassyTicketSC.Talon had = decline ? EmbassyTicketSC.talon(c.me.rec) : null;
            // Go wins over decline, and decline over buy. The result array is always {code, chips,
            // noArmour, noCapsule}.
            int[] r = go ? FlightRunSC.go(c)
                    : decline ? FlightRunSC.decline(c)
                    // A named friend who isn't here must never silently fly the
                    // sender alone.
                    : (!fid.isEmpty() && friend == null) ? new int[]{14, 0, 0, 0}
                    : FlightRunSC.buy(c, ride, d.func_74762_e("target"), round, friend,
                            d.func_74767_n("confirm"));
            NBTTagCompound n = new NBTTagCompound();
            n.func_74768_a("tuner", t.func_145782_y());
            n.func_74768_a("kind", kind);
            n.func_74768_a("code", r[0]);
            // Go and decline pick no run, so -1 is echoed instead of the requested ride.
            n.func_74768_a("ride", go || decline ? -1 : ride);
            n.func_74768_a("chips", r[1]);
            n.func_74757_a("go", go);
            n.func_74757_a("decline", decline);
            n.func_74757_a("round", round);
            // The resolved friend, echoed so the client toggle re-renders from it.
            n.func_74778_a("friend", friend == null ? "" : friend.func_70005_c_());
            n.func_74757_a("noArmour", r[2] != 0);
            n.func_74757_a("noCapsule", r[3] != 0);
            n.func_74774_a("place", (byte) c.place);
            SettleNetSC.send(p, 4, n);
            p.field_71070_bA.func_75142_b();
            // The friend is on their own screen and must re-render from the
            // changed state — push it to them too.
            if (friend != null && r[0] == 0) {
                EntityTunerSC ft = openDispatcher(friend);
                if (ft != null) sendState(friend, ft);
            }
            // A decline also changes what the payer's screen shows, so push the
            // state to them if they sit on theirs.
            EntityPlayerMP payer = had != null && r[0] == 0
                    ? FlightRunSC.online(SettlementRegistrySC.uuid(had.payer)) : null;
            EntityTunerSC pt = payer == null ? null : openDispatcher(payer);
            if (pt != null) {
                payer.field_71070_bA.func_75142_b();
                sendState(payer, pt);
            }
        } else if (kind != 7) {
            // Unknown kinds get no reply. Kind 6 falls through, so its result (send kind 4) always
            // reaches the client before the fresh state (send kind 3).
            return;
        }
        sendState(p, t);
    }

    /** Push the state to an opener whose screen is this tuner's dispatcher. */
    public static void sendState(EntityPlayerMP p, EntityTunerSC t) {
        // Only a dispatcher tuner has a flight state to send.
        if (p == null || p instanceof FakePlayer || t == null || t.kind() != NpcKindSC.DISPATCHER) return;
        NBTTagCompound n = state(p, t);
        if (n != null) SettleNetSC.send(p, 3, n);
    }

    /** The state sent to the client, read live from the ledger. */
    public static NBTTagCompound state(EntityPlayer p, EntityTunerSC t) {
        FlightRunSC.Ctx c = p == null || t == null ? null : FlightRunSC.Ctx.of(p, t);
        return c == null ? null : FlightRunSC.state(c);
    }

    /** Drive the same path a button does, without the network. */
    public static int[] execute(EntityPlayer p, EntityTunerSC t, NBTTagCompound d, EntityPlayer friend) {
        FlightRunSC.Ctx c = p == null || t == null || d == null ? null : FlightRunSC.Ctx.of(p, t);
        // A missing context answers code 12 in the same four-slot shape as a flight result.
        if (c == null) return new int[]{12, 0, 0, 0};
        // Unlike onMessage, the friend is taken as given, with no distance or screen check.
        if (d.func_74767_n("go")) return FlightRunSC.go(c);
        return d.func_74767_n("decline")
                ? FlightRunSC.decline(c)
                : FlightRunSC.buy(c, d.func_74762_e("ride"), d.func_74762_e("target"),
                        d.func_74767_n("round"), friend, d.func_74767_n("confirm"));
    }

    /** The dispatcher tuner whose trade screen this player has open and may still use, or null. */
    private static EntityTunerSC openDispatcher(EntityPlayerMP p) {
        if (!(p.field_71070_bA instanceof ContainerTradeSC)) return null;
        ContainerTradeSC box = (ContainerTradeSC) p.field_71070_bA;
        EntityTunerSC t = box.getTuner();
        // The container must belong to this player and still pass the container's own usability
        // check; otherwise the screen counts as closed.
        return box.getPlayer() == p && t != null && t.kind() == NpcKindSC.DISPATCHER
                && box.func_75145_c(p) ? t : null;
    }

    /** Does this player's open container sit on this tuner's dispatcher screen? */
    static boolean atScreen(EntityPlayerMP f, EntityTunerSC t) {
        return f != null && t != null && openDispatcher(f) == t;
    }

    /** The other player with this id, if alive, near the tuner and on its dispatcher screen. */
    private static EntityPlayerMP friendNear(EntityPlayerMP p, EntityTunerSC t, UUID id) {
        // The sender can never name themselves as their own friend.
        if (id == null || id.equals(p.func_110124_au())) return null;
        for (Object o : t.field_70170_p.field_73010_i) {
            if (!(o instanceof EntityPlayerMP) || o instanceof FakePlayer) continue;
            EntityPlayerMP f = (EntityPlayerMP) o;
            if (!id.equals(f.func_110124_au())) continue;
            // The first player with the id decides. If that player is dead, beyond SAFE_RADIUS
            // blocks or off this screen, null is returned without looking further.
            return f.func_70089_S() && f.func_70032_d(t) <= FlightTargetsSC.SAFE_RADIUS
                    && atScreen(f, t) ? f : null;
        }
        return null;
    }
}
