/*
 * Exercises the far bridge consent flow, using chat lines on both sides as the observable result.
 * ask sends one request and reads its id from the addressee's message, so each round works with a
 * fresh id. The test covers an offline target, malformed commands, wrong and foreign ids, a
 * decline, an accept that moves the requester near the addressee, and expiry.
 */
package com.sc.bridge;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.world.WorldServer;
import org.junit.jupiter.api.Test;

/** A far bridge request from the client (BridgeNetSC.Far) settled with /scbridge accept|decline <id>. */
class BridgeConsentTest {
    /**
     * Runs a command as the player and returns their last chat line with § formatting codes
     * removed, so comparisons ignore colour.
     */
    static String say(EntityPlayerMP p, String cmd) {
        TestHostSC.run("as " + p.func_70005_c_() + " " + cmd);
        return TestHostSC.lastChat(p).replaceAll("§.", "");
    }

    /** The client asks to be carried to {@code to}; the request id from the line {@code to} gets. */
    static int ask(EntityPlayerMP from, EntityPlayerMP to) {
        // The request goes out from the client side and carries no sender, so the requester is
        // always the host's client player; from is used only to check the messages.
        BridgeNetSC.sendFar(BridgeNetSC.FAR_REQUEST, 0, 0, null, to.func_70005_c_());
        String got = TestHostSC.lastChat(to).replaceAll("§.", "");
        assertTrue(got.startsWith(from.func_70005_c_() + " asks to bridge to you (request "), got);
        // The id is the digits inside "request N)": a line ending "(request 7) ..." gives 7.
        int id = Integer.parseInt(got.replaceAll(".*request (\\d+)\\).*", "$1"));
        assertEquals("Bridge request sent to " + to.func_70005_c_() + " (request " + id + ").",
                TestHostSC.lastChat(from).replaceAll("§.", ""));
        return id;
    }

    @Test
    void farRequestAcceptedDeclinedAndRefused() {
        // me has to be the client's own player, because sendFar speaks for it.
        EntityPlayerMP me = TestHostSC.player(TestHostSC.host().clientName), to = TestHostSC.player("BrgTo");
        WorldServer w = TestHostSC.world(0);
        // The starting position is saved so the player can be put back at the end, after the
        // accept has moved them.
        double x0 = me.field_70165_t, y0 = me.field_70163_u, z0 = me.field_70161_v;
        for (int dx = -3; dx <= 3; dx++)
            for (int dz = -3; dz <= 3; dz++) w.func_147449_b(80100 + dx, 149, 80000 + dz, Blocks.field_150348_b);
        to.func_70634_a(80100.5, 150, 80000.5);

        BridgeNetSC.sendFar(BridgeNetSC.FAR_REQUEST, 0, 0, null, "NobodyHere");
        assertEquals("No player NobodyHere online.", TestHostSC.lastChat(me).replaceAll("§.", ""));

        int id = ask(me, to);
        String usage = "Usage: /scbridge accept|decline <id>";
        assertEquals(usage, say(to, "/scbridge maybe " + id));
        assertEquals(usage, say(to, "/scbridge accept x" + id));
        assertEquals(usage, say(to, "/scbridge accept"));
        // id + 50 is not an open request, so it draws the unknown-id reply.
        assertEquals("No bridge request " + (id + 50) + ".", say(to, "/scbridge accept " + (id + 50)));
        assertEquals("No bridge request " + id + ".", say(me, "/scbridge accept " + id), "only its addressee");
        assertEquals("Bridge from " + me.func_70005_c_() + " declined.", say(to, "/scbridge decline " + id));
        assertEquals(to.func_70005_c_() + " refuses bridges.", TestHostSC.lastChat(me).replaceAll("§.", ""));
        assertEquals("No bridge request " + id + ".", say(to, "/scbridge accept " + id), "settled once");

        id = ask(me, to);
        assertEquals("Bridge from " + me.func_70005_c_() + " accepted.", say(to, "/scbridge accept " + id));
        assertEquals(0, me.field_71093_bK);
        // The accept must place the requester within 12 blocks of the addressee, compared on
        // squared distance, 144.
        assertTrue(me.func_70092_e(to.field_70165_t, to.field_70163_u, to.field_70161_v) <= 12 * 12,
                me.field_70165_t + " " + me.field_70163_u + " " + me.field_70161_v);

        id = ask(me, to);
        // One tick past EXPIRY_TICKS the reply names the request as expired, which differs from
        // the reply for an unknown id.
        TestHostSC.tick(BridgeFarSC.EXPIRY_TICKS + 1);
        assertEquals("Bridge request " + id + " has expired.", say(to, "/scbridge accept " + id));
        me.func_70634_a(x0, y0, z0);
    }
}
