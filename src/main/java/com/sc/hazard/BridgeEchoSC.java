package com.sc.hazard;

import com.sc.dim.SubstrateCellsSC;
import com.sc.dim.SubstrateSC;
import com.sc.mob.EntityNaniteSC;
import com.sc.mob.SpawnDirectorSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.npc.ai.NpcNavSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;

/**
 * Bridge echoes: leaving the Substrate for the living world can punch a ghost swarm up out of
 * the spatial tear; entering it can bring a tracking squad. Always consequence, never loot, and
 * sanctuary-safe.
 */
public final class BridgeEchoSC {
    public static final BridgeEchoSC INSTANCE = new BridgeEchoSC();

    /** Odds of a swarm on a home crossing, and of a squad marking an arrival. */
    public static final float HOME_CHANCE = 0.10F;
    public static final float ARRIVAL_CHANCE = 0.10F;
    public static final int PARTICLES_MIN = 3, PARTICLES_MAX = 6, ECHO_LIFE_TICKS = 20 * 60;
    public static final int SQUAD_DELAY = 20 * 60, SQUAD_MIN = 2, SQUAD_MAX = 4;
    public static final int SQUAD_DIST_MIN = 16, SQUAD_DIST_MAX = 28, COOLDOWN_TICKS = 20 * 60 * 10;
    public static final String ECHO_NBT = "scEcho", COOLDOWN_NBT = "scEchoCd";
    public static final int SQUAD_WAIT = 600, SQUAD_TRIES = 8, MEMBER_TRIES = 4;

    /**
     * One pending squad, and its due tick on the destination world's clock.
     */
    private static final class Squad {
        final UUID player;
        final int dim;
        final double x, y, z;
        final long due;
        Squad(UUID p, int d, double x, double y, double z, long due) { player = p; dim = d; this.x = x; this.y = y; this.z = z; this.due = due; }
    }

    /**
     * Squads leave this list when spawned, when expired past the grace window, or on clearAll.
     */
    private static final List<Squad> SQUADS = new ArrayList<>();
    private static final Random RAND = new Random();
    /**
     * When set, every crossing uses this value instead of a random roll.
     */
    private static Float forcedRoll;

    private BridgeEchoSC() {}

    /** Called when a player crosses between dimensions; may queue a swarm or a squad. */
    public static void crossed(EntityPlayerMP p, int fromDim, int toDim, double x, double y, double z,
                               boolean portalShield) {
        // Only server-side worlds queue echoes; client worlds return here.
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K) return;
        boolean from = SubstrateSC.isDim(fromDim);
        boolean to = SubstrateSC.isDim(toDim);
        if (from == to) return;                            // Substrate-internal / plain world: no echoes
        World w = world(toDim, p);
        if (w == null) return;
        long now = w.func_82737_E();
        if (from) {                                        // coming HOME
            // The direction is fixed by this branch, so the policy gets constant flags.
            if (homeEcho(true, false, portalShield, roll())) {
                // nextInt(4) gives 0..3, so n runs from 3 to 6 inclusive.
                int n = PARTICLES_MIN + RAND.nextInt(PARTICLES_MAX - PARTICLES_MIN + 1);
                if (EntityNaniteSC.spawnEcho(w, x, y, z, n, ECHO_LIFE_TICKS, RAND) > 0)
                    EmpStormSC.tell(p, EnumChatFormatting.DARK_PURPLE, "sc.echo.swarm");
            }
            return;
        }
        boolean sheltered = SettlementSC.dockZoneAt(w, x, y, z) != null || SettlementSC.beltAt(w, x, z) != null;
        // A player with no stored cooldown reads 0, so never counts as cooling.
        boolean cooling = p.getEntityData().func_74763_f(COOLDOWN_NBT) > now;
        if (!arrivalEcho(false, true, sheltered, cooling, roll())) return;
        // The cooldown starts only when a squad is actually queued: 12000 ticks, ten minutes at 20
        // ticks a second.
        p.getEntityData().func_74772_a(COOLDOWN_NBT, now + COOLDOWN_TICKS);
        // Due 1200 ticks (one minute) after arrival, measured on the destination world's clock.
        SQUADS.add(new Squad(p.func_110124_au(), toDim, x, y, z, now + SQUAD_DELAY));
    }

    /** Pure trigger policy: (ghost swarm on an unshielded home emergence, squad on an unsheltered arrival). */
    public static boolean homeEcho(boolean fromSubstrate, boolean toSubstrate, boolean portalShield, float roll) {
        return fromSubstrate && !toSubstrate && !portalShield && roll < HOME_CHANCE;
    }

    public static boolean arrivalEcho(boolean fromSubstrate, boolean toSubstrate, boolean sheltered,
                                      boolean cooling, float roll) {
        return toSubstrate && !fromSubstrate && !sheltered && !cooling && roll < ARRIVAL_CHANCE;
    }

    /** Pins the crossing roll (null releases). */
    public static void forceRoll(Float f) { forcedRoll = f; }

    /** Queued squads for a player. */
    public static int waiting(UUID p) {
        int n = 0;
        for (Squad s : SQUADS) if (s.player.equals(p)) n++;
        return n;
    }

    /** Skips the delay and spawns this player's pending squad(s) now. Returns mobs spawned. */
    public static int comeNow(UUID player) {
        int made = 0;
        Iterator<Squad> it = SQUADS.iterator();
        while (it.hasNext()) {
            Squad s = it.next();
            if (!s.player.equals(player)) continue;
            WorldServer w = DimensionManager.getWorld(s.dim);
            // Squads in unloaded worlds stay queued. Loaded ones are removed even when nothing
            // spawned, unlike the tick, which retries.
            if (w != null) { made += Math.max(0, spawn(w, s)); it.remove(); }
        }
        return made;
    }

    /** Clears all pending squads and the pinned roll. */
    public static void clearAll() { SQUADS.clear(); forcedRoll = null; }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || SQUADS.isEmpty()) return;
        MinecraftServer srv = MinecraftServer.func_71276_C();
        if (srv == null || srv.func_71259_af() % 20 != 0) return;       // checked once a second
        Iterator<Squad> it = SQUADS.iterator();
        while (it.hasNext()) {
            Squad s = it.next();
            WorldServer w = DimensionManager.getWorld(s.dim);
            // If the overworld is missing too, now becomes Long.MAX_VALUE and the squad is dropped
            // as expired.
            WorldServer clock = w != null ? w : srv.func_71218_a(0);    // expiry tracks THEIR world's age
            long now = clock == null ? Long.MAX_VALUE : clock.func_82737_E();
            if (now < s.due) continue;
            // The grace window is 600 ticks (30 seconds) past due. A squad whose world never loads
            // is dropped here.
            if (now > s.due + SQUAD_WAIT) { it.remove(); continue; }    // expired beyond grace
            if (w != null && spawn(w, s) > 0) it.remove();              // no spawn room yet: retry shortly
        }
    }

    /** Drops the squad on the ground some distance from the arrival point, outside any settlement belt
     *  or dock zone; any mob spawned counts as delivered. */
    private static int spawn(WorldServer w, Squad s) {
        SettlementRegistrySC registry = SettlementRegistrySC.get(w);
        // Up to 8 points on a ring around the arrival; the first point that yields any mob ends
        // the search.
        for (int attempt = 0; attempt < SQUAD_TRIES; attempt++) {
            double ang = RAND.nextDouble() * Math.PI * 2.0;
            // The distance falls in [16, 28) blocks.
            double dist = SQUAD_DIST_MIN + RAND.nextDouble() * (SQUAD_DIST_MAX - SQUAD_DIST_MIN);
            int bx = MathHelper.func_76128_c(s.x + Math.cos(ang) * dist), bz = MathHelper.func_76128_c(s.z + Math.sin(ang) * dist);
            int y = NpcNavSC.groundY(w, bx, bz);
            if (y <= 0) continue;
            if (registry != null && (registry.inBelt(w.field_73011_w.field_76574_g, bx + 0.5, bz + 0.5) != null
                    || registry.dockZoneAt(w.field_73011_w.field_76574_g, bx + 0.5, y, bz + 0.5) != null)) continue;
            boolean rift = SubstrateCellsSC.biomeKind(w, bx, bz) == 4;
            // This is null when the player is not in the squad's world; mobs then spawn with no
            // target.
            EntityPlayer target = w.func_152378_a(s.player);
            int made = 0, n = SQUAD_MIN + RAND.nextInt(SQUAD_MAX - SQUAD_MIN + 1);
            for (int i = 0; i < n; i++) {
                EntityLiving m = null;
                double sx; double sz; int sy;
                // The first member gets one try at the ring point; each later one gets up to 4
                // tries within ±2 blocks of it.
                for (int t = 0; t < (i == 0 ? 1 : MEMBER_TRIES) && m == null; t++) {
                    sx = bx + 0.5 + (i == 0 ? 0 : RAND.nextDouble() * 4 - 2);   // pack members scatter
                    sz = bz + 0.5 + (i == 0 ? 0 : RAND.nextDouble() * 4 - 2);   // a couple of blocks
                    sy = i == 0 ? y : NpcNavSC.groundY(w, MathHelper.func_76128_c(sx), MathHelper.func_76128_c(sz));
                    if (sy <= 0) continue;
                    m = SpawnDirectorSC.spawnAt(w, 1, sx, sy, sz, true, rift);
                }
                if (m == null) continue;
                made++;
                if (target != null && target.func_70089_S() && !target.field_71075_bZ.field_75098_d)
                    m.func_70624_b(target);                                     // the hunt: aim at the player
            }
            // A partial squad still counts as delivered.
            if (made > 0) {
                if (target != null) EmpStormSC.tell(target, EnumChatFormatting.DARK_RED, "sc.echo.squad");
                return made;
            }
        }
        // 0 means no point worked; the tick keeps the squad and retries until the grace window
        // ends.
        return 0;
    }

    private static float roll() { Float f = forcedRoll; return f != null ? f : RAND.nextFloat(); }

    private static World world(int dim, EntityPlayerMP p) {
        World w = p.field_70170_p;
        // May return null when the destination world is not loaded; crossed then does nothing.
        return w != null && w.field_73011_w.field_76574_g == dim ? w : DimensionManager.getWorld(dim);
    }
}
