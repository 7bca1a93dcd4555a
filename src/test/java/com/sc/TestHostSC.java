package com.sc;

import cpw.mods.fml.standin.Launcher;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.WorldServer;

/**
 * The tests' one way in: boots SCMod on the stand-in host exactly as the launcher does, once per test JVM
 * (the mod's registries are static), as the integrated game so that both sides run.
 */
public final class TestHostSC {
    private static Launcher host;

    private TestHostSC() {
    }

    /**
     * Synchronized so that test threads running at once boot only one host; every later call
     * returns that same host.
     */
    public static synchronized Launcher host() {
        if (host == null) {
            try {
                File dir = Files.createTempDirectory("sc-test").toFile();
                // The client side is on unless sc.test.client is set to something other than
                // "true" (case ignored).
                host = Launcher.boot(dir, Boolean.parseBoolean(System.getProperty("sc.test.client", "true")));
                // one server for every test: a test player's death is no line in the other tests' chat, and no
                // director's mobs come to the other tests' players (the spawn director's own test lets them)
                host.server.func_71218_a(0).func_82736_K().func_82769_a("showDeathMessages", "false");
                host.server.func_71218_a(0).func_82736_K().func_82769_a("doMobSpawning", "false");
            } catch (IOException e) {
                // The host stays null after a failure, so the next call tries to boot again.
                throw new IllegalStateException(e);
            }
        }
        return host;
    }

    /** The named player, logged in on first use. */
    public static EntityPlayerMP player(String name) {
        Launcher l = host();
        // An online player is reused, so a name keeps its position, inventory and chat log across
        // calls and tests.
        EntityPlayerMP p = l.server.func_71203_ab().func_152612_a(name);
        return p != null ? p : l.server.func_71203_ab().loginStandIn(name);
    }

    public static WorldServer world(int dim) {
        return host().server.func_71218_a(dim);
    }

    public static void tick(int n) {
        host().tick(n);
    }

    /** A console line, as typed at the launcher. */
    public static void run(String line) {
        host().runCommand(line);
    }

    /** Lets the player in by the bridge's grant and moves it into the Substrate (dimension -1414) at x, y, z. */
    public static void enterSubstrate(EntityPlayerMP p, double x, double y, double z) {
        // The grant comes before the move so that the arrival is allowed.
        com.sc.dim.SubstrateEntrySC.grantArrival(p, com.sc.dim.SubstrateEntrySC.VIA_BRIDGE);
        // A player already in -1414 is only moved to x, y, z.
        if (p.field_71093_bK != -1414) host().server.func_71203_ab().func_72356_a(p, -1414);
        p.func_70634_a(x, y, z);
    }

    /** The last chat line a player got, or "" when none. */
    public static String lastChat(EntityPlayerMP p) {
        // The log is in arrival order, so the last element is the newest line.
        return p.chatLog.isEmpty() ? "" : p.chatLog.get(p.chatLog.size() - 1);
    }
}
