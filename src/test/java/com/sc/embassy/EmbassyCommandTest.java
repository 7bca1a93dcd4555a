/*
 * Runs /scembassy as one player and compares its chat output with EmbassySiteSC's own answers, not
 * with fixed coordinates. The player is refused before being made op, then moved to 20000, 20000
 * so that distances from spawn and from the player differ.
 */
package com.sc.embassy;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import java.util.List;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;
import org.junit.jupiter.api.Test;

/** /scembassy list|where|repair as an op standing far from spawn, and its refusals. */
class EmbassyCommandTest {
    /**
     * Runs a command and returns only the chat lines it added, copied so that later messages
     * cannot change the returned list.
     */
    private static List<String> say(EntityPlayerMP p, String cmd) {
        int n = p.chatLog.size();
        TestHostSC.run("as " + p.func_70005_c_() + " " + cmd);
        return List.copyOf(p.chatLog.subList(n, p.chatLog.size()));
    }

    @Test
    void listWhereRepairOnAFreshWorld() {
        EntityPlayerMP p = TestHostSC.player("EmbCmd");
        WorldServer w = TestHostSC.world(0);
        // Before op status is granted, the reply must mention permission.
        assertTrue(String.join("|", say(p, "/scembassy where")).contains("permission"), "needs op");
        w.func_73046_m().func_71203_ab().func_152605_a(p.func_146103_bH());
        p.func_70634_a(20000.5, 80, 20000.5);

        // where: the guaranteed site lies 1300..2500 (or 2500..4000) from spawn; the nearest within 4000 of you
        List<String> where = say(p, "/scembassy where");
        EmbassySiteSC.Site g = EmbassySiteSC.guaranteed(w);
        assertNotNull(g);
        int sx = w.func_72912_H().func_76079_c(), sz = w.func_72912_H().func_76074_e();
        // Distance from spawn is truncated and distance from the player is rounded, matching how
        // the two figures appear in the reply.
        int fromSpawn = (int) Math.sqrt(g.distSq(sx, sz));
        assertTrue(fromSpawn >= 1300 && fromSpawn <= 4000, "" + fromSpawn);
        int fromMe = (int) Math.round(Math.sqrt(g.distSq(20000, 20000)));
        assertTrue(where.get(0).startsWith("Guaranteed embassy at " + g.x + ", " + g.z + ": " + fromSpawn
                + " blocks from spawn, " + fromMe + " from you, "), where.toString());
        EmbassySiteSC.Site n = EmbassySiteSC.nearest(w, 20000, 20000, 4000);
        assertEquals(n == null ? "No embassy within 4000 blocks." : "Nearest embassy at " + n.x + ", " + n.z,
                n == null ? where.get(1) : where.get(1).substring(0, where.get(1).indexOf(':')), where.toString());

        // list: a head line, the sites, and the share of the grid regions searched
        List<String> list = say(p, "/scemb list 3000");
        assertTrue(list.get(0).startsWith("Embassy sites within 3000 blocks of 20000, 20000 (grid 2048"), list.toString());
        assertEquals(EmbassySiteSC.near(w, 20000, 20000, 3000).isEmpty(), list.contains("No embassy sites there."));
        // 20000±3000 spans regions 8..11 of 2048 on each axis
        assertTrue(list.get(list.size() - 1).startsWith("16 regions: "), list.toString());
        // 16001 is one above the 16000 cap.
        assertTrue(say(p, "/scembassy list 16001").get(0).contains("too big, it must be at most 16000"), "above the cap");

        // 99999 serves as an id that no settlement has on this fresh world.
        assertEquals(List.of("No embassy with id 99999."), say(p, "/scembassy repair 99999"));
        // An extra word after where is not accepted and brings the usage line.
        assertEquals(List.of("Usage: /scembassy list [radius] | where | repair [id]"), say(p, "/scembassy where now"));
    }
}
