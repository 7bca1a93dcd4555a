package com.sc.dim;

import com.sc.block.BlockQuarrySC;
import com.sc.mob.ISubstrateNativeSC;
import com.sc.util.TickClock;

import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;

/**
 * Guards arrivals into the Si-14 substrate: short-lived arrival grants,
 * spots to send unlawful arrivals back to, dead portals and refused beds.
 */
public final class SubstrateEntrySC {

    public static final SubstrateEntrySC INSTANCE = new SubstrateEntrySC();

    public static final String VIA_BRIDGE = "bridge";
    public static final String VIA_JUMP = "sva.jump";

    /** Persisted, so the welcome is shown only on the first arrival. */
    public static final String NBT_SEEN = "scSi14Seen";
    public static final String NBT_FROM = "scSi14From";

    /**
     * An arrival grant: the way, the last valid tick, and where the player stood when it was made.
     */
    private static final class Grant {
        final String via;
        final int until;
        final int dim;          // dimension and position when the grant was made
        final double x, y, z;

        Grant(String via, int until, int dim, double x, double y, double z) {
            this.via = via; this.until = until;
            this.dim = dim; this.x = x; this.y = y; this.z = z;
        }
    }

    /**
     * A noted position outside the substrate to send the player back to.
     */
    private static final class Spot {
        final int dim; final double x, y, z; final float yaw;

        Spot(int dim, double x, double y, double z, float yaw) {
            this.dim = dim; this.x = x; this.y = y; this.z = z; this.yaw = yaw;
        }
    }

    /** Short-lived arrival grants, keyed by player. */
    private static final Map<UUID, Grant> GRANTS = new HashMap<UUID, Grant>();
    private static final Map<UUID, Spot> SPOTS = new HashMap<UUID, Spot>();
    /** Per player, per kind of message: the tick from which it may be said again. */
    private static final Map<UUID, int[]> SAID = new HashMap<UUID, int[]>();

    /**
     * Indices into the per-player array in SAID, which has two slots.
     */
    private static final int SAY_PORTAL = 0;
    private static final int SAY_BED = 1;

    private SubstrateEntrySC() {}

    // ===== the gate: called the moment an arrival is decided =====

    /**
     * Whether a player may arrive by the given way. Always true while the
     * substrate is inactive; otherwise the signal requirement and the
     * entry rules decide.
     */
    public static boolean allowsArrival(EntityPlayer p, String via) {
        if (!SubstrateSC.active()) {
            return true;
        }
        boolean creative = p != null && p.field_71075_bZ.field_75098_d;
        // Creative players and ops skip the signal requirement. A null player skips it too and is
        // left to the entry rules.
        if (SubstrateConfigSC.requireSignal
                && p != null && !creative && !BlockQuarrySC.isOp(p)
                && !SubstrateSignalSC.knows(p)) {
            return false;
        }
        return EntryRulesSC.lawful(
                SubstrateConfigSC.strictEntry, EntryRulesSC.knownWay(via),
                creative, BlockQuarrySC.isOp(p));
    }

    /** Lets the player arrive by the given way during the next 100 ticks. */
    public static void grantArrival(EntityPlayer p, String via) {
        // Only real server-side players get grants. Client worlds and fake players never do.
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K || p instanceof FakePlayer) {
            return;
        }

        // For example, a grant made at tick 5000 holds through tick 5100, since granted() compares
        // with <=. The position at grant time later becomes the recorded origin.
        GRANTS.put(p.func_110124_au(), new Grant(via, tick() + 100,
                p.field_70170_p.field_73011_w.field_76574_g,
                p.field_70165_t, p.field_70163_u, p.field_70161_v));
    }

    /** Whether the player holds an unexpired arrival grant. */
    public static boolean granted(EntityPlayer p) {
        Grant g = p == null ? null : GRANTS.get(p.func_110124_au());

        return g != null && tick() <= g.until;
    }

    // ===== gates that are not the event bus =====

    /** Whether this entity may cross into the given dimension, by the entry rules. */
    public static boolean mayCross(Entity e, int toDim) {
        if (e == null) {
            return true;
        }

        // The world's dimension is used when the entity has a world, else its own dimension field.
        int at = e.field_70170_p != null ? e.field_70170_p.field_73011_w.field_76574_g : e.field_71093_bK;

        return EntryRulesSC.mayCross(
                e instanceof EntityPlayer, e instanceof ISubstrateNativeSC,
                at != toDim, SubstrateConfigSC.nativesCrossBridge);
    }

    public static void clearAll() {
        GRANTS.clear();
        SPOTS.clear();
        SAID.clear();
    }

    // ===== Changed Dimension: where they actually arrived =====

    @SubscribeEvent
    public void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!real(event.player)) {
            return;
        }

        EntityPlayerMP p = (EntityPlayerMP) event.player;
        UUID id = p.func_110124_au();
        // The grant is taken out on every dimension change, including leaving the substrate, so
        // each grant covers at most one crossing.
        Grant g = GRANTS.remove(id);

        // Left the substrate: forget the noted spot.
        if (!SubstrateSC.isDim(event.toDim)) {
            // Dropping the spot makes the next player tick outside the substrate note a fresh one
            // at once.
            SPOTS.remove(id);
            return;
        }

        holdPortal(p);

        // Unlawful arrivals are queued to be sent back where they came from.
        boolean granted = g != null && tick() <= g.until;
        boolean lawful = EntryRulesSC.lawful(SubstrateConfigSC.strictEntry,
                granted, p.field_71075_bZ.field_75098_d, BlockQuarrySC.isOp(p));
        if (lawful) {
            // The grant's position is recorded only when the grant was still valid; otherwise the
            // noted spot is used.
            arrived(p, event.fromDim, granted ? g : null);
        } else {
            // Index 0 is the dimension and index 4 the yaw, cast back when queued.
            double[] b = wayBack(p, event.fromDim);
            TeleportQueueSC.queue(p, (int) b[0], b[1], b[2], b[3], (float) b[4], "sc.dim.entry.refused");
            FMLLog.info("[Silicon Age] Si-14 Substrate: %s came in from dimension %d not by the bridge (dimension.strictEntry) - sent back to dimension %d",
                    new Object[] { p.func_70005_c_(), event.fromDim, (int) b[0] });
        }
    }

    private static void arrived(EntityPlayerMP p, int fromDim, Grant g) {
        // Brief resistance on arrival.
        p.func_70690_d(new PotionEffect(Potion.field_76429_m.field_76415_H, 200, 1));

        NBTTagCompound data = p.getEntityData();
        // Forge carries "PlayerPersisted" across death, so the seen flag and origin outlive
        // respawns.
        NBTTagCompound kept = data.func_74775_l("PlayerPersisted");
        Spot s = SPOTS.get(p.func_110124_au());
        // Where they came from: the grant's position, or the last noted
        // spot if it lies in the dimension they left.
        NBTTagCompound from = null;
        if (g != null) {
            from = point(g.dim, g.x, g.y, g.z);
            if (g.via != null) {
                from.func_74778_a("via", g.via);
            }
        } else if (s != null && s.dim == fromDim) {
            from = point(s.dim, s.x, s.y, s.z);
        }

        if (from != null) {
            kept.func_74782_a(NBT_FROM, from);
        }

        // Read before it is set, so the welcome shows only on the first arrival.
        boolean first = !kept.func_74767_n(NBT_SEEN);
        kept.func_74757_a(NBT_SEEN, true);
        // The compound must be put back, since the read may have returned a fresh one that is not
        // attached to the entity data.
        data.func_74782_a("PlayerPersisted", kept);

        if (first) {
            p.func_146105_b(new ChatComponentTranslation("sc.dim.entry.welcome")
                    .func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.DARK_AQUA)));
            p.func_146105_b(new ChatComponentTranslation("sc.dim.entry.book")
                    .func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.GRAY)));
        }
    }

    private static NBTTagCompound point(int dim, double x, double y, double z) {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74768_a("dim", dim);
        t.func_74780_a("x", x);
        t.func_74780_a("y", y);
        t.func_74780_a("z", z);

        return t;
    }

    /**
     * The last noted spot in the dimension they came from. Failing that,
     * that dimension's spawn, or the overworld's.
     */
    private static double[] wayBack(EntityPlayerMP p, int fromDim) {
        Spot s = SPOTS.get(p.func_110124_au());
        if (s != null && s.dim == fromDim) {
            return new double[] { s.dim, s.x, s.y, s.z, s.yaw };
        }

        MinecraftServer srv = MinecraftServer.func_71276_C();
        WorldServer w = null;
        // The substrate itself is never a way back. A failure to load the world falls through to
        // the overworld.
        if (srv != null && !SubstrateSC.isDim(fromDim)
                && DimensionManager.isDimensionRegistered(fromDim)) {
            try {
                w = srv.func_71218_a(fromDim);
            } catch (RuntimeException ex) {
                w = null;
            }
        }
        if (w == null && srv != null) {
            w = srv.func_71218_a(0);
        }
        if (w == null) {
            // With no server or world, they go to a fixed point at the overworld origin.
            return new double[] { 0, 0.5, 64, 0.5, p.field_70177_z };
        }

        ChunkCoordinates c = w.func_72861_E();
        // Same layout as the noted spot: dimension, x, y, z, yaw. Spawn x and z are centred on the
        // block.
        return new double[] {
                w.field_73011_w.field_76574_g,
                c.field_71574_a + 0.5,
                SafeSpotSC.surfaceY(w, c.field_71574_a, c.field_71572_b, c.field_71573_c),
                c.field_71573_c + 0.5,
                p.field_70177_z };
    }

    // ===== player ticks, and where they stand =====

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !real(event.player)) {
            return;
        }

        EntityPlayerMP p = (EntityPlayerMP) event.player;
        World w = p.field_70170_p;

        // In the substrate portals are held shut; standing in one sparks
        // and tells the player it is dead.
        if (SubstrateSC.is(w)) {
            if (TickClock.mod(p, 10) == 0) {
                holdPortal(p);
                if (inPortal(p)) {
                    ((WorldServer) w).func_147487_a("fireworksSpark",
                            p.field_70165_t, p.field_70163_u + 1.0, p.field_70161_v, 8, 0.3, 0.6, 0.3, 0.05);
                    // The fizz plays only when the message is actually said, so it shares the
                    // 60-tick limit.
                    if (say(p, SAY_PORTAL, "sc.dim.portal.dead", 60)) {
                        w.func_72908_a(p.field_70165_t, p.field_70163_u, p.field_70161_v, "random.fizz", 0.5F, 1.6F);
                    }
                }
            }

            // Spots are never noted inside the substrate, so the way back always points outside
            // it.
            return;
        }

        // Note a safe spot to send them back to: every 40 ticks, or at
        // once when none is known yet.
        UUID id = p.func_110124_au();
        // Noted only while alive and when EntryRulesSC.safeToNote accepts the player's state.
        if ((TickClock.mod(p, 40) == 0 || !SPOTS.containsKey(id))
                && p.func_110143_aJ() > 0.0F && EntryRulesSC.safeToNote(p.field_70122_E,
                p.func_70090_H() || p.func_70058_J(),
                p.field_70154_o != null, p.func_70608_bn())) {
            SPOTS.put(id, new Spot(w.field_73011_w.field_76574_g,
                    p.field_70165_t, p.field_70163_u, p.field_70161_v, p.field_70177_z));
        }
    }

    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent event) {
        World w = event.world;
        if (event.phase != TickEvent.Phase.END || w == null || w.field_72995_K
                || !SubstrateSC.is(w) || tick() % 10 != 0) {
            return;
        }

        // Players are skipped because the player tick already holds their portal.
        for (Object o : w.field_72996_f) {
            if (o instanceof Entity && !(o instanceof EntityPlayer)) {
                holdPortal((Entity) o);
            }
        }
    }

    /** Entities joining the substrate get their portal cooldown held. */
    @SubscribeEvent
    public void onJoinWorld(EntityJoinWorldEvent event) {
        if (event.entity != null && event.world != null && !event.world.field_72995_K
                && SubstrateSC.is(event.world)) {
            holdPortal(event.entity);
        }
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.player != null) {
            // All per-player state is dropped, so a grant does not survive a relog.
            UUID id = event.player.func_110124_au();
            GRANTS.remove(id);
            SPOTS.remove(id);
            SAID.remove(id);
        }
    }

    /**
     * Raises the portal cooldown to at least 40 so portals cannot carry the entity. Re-held every
     * 10 ticks, it falls from 40 to about 30 and never reaches 0.
     */
    private static void holdPortal(Entity e) {
        if (e.field_71088_bW < 40) {
            e.field_71088_bW = 40;
        }
    }

    private static boolean inPortal(EntityPlayer p) {
        int x = MathHelper.func_76128_c(p.field_70165_t);
        // The 0.01 lift keeps feet resting exactly on a block edge from flooring into the block
        // below. The feet block and the one above are both checked.
        int y = MathHelper.func_76128_c(p.field_70121_D.field_72338_b + 0.01D);
        int z = MathHelper.func_76128_c(p.field_70161_v);

        return p.field_70170_p.func_147439_a(x, y, z) == Blocks.field_150427_aO
                || p.field_70170_p.func_147439_a(x, y + 1, z) == Blocks.field_150427_aO;
    }

    // ===== beds =====

    /**
     * Right-clicking a bed in the substrate is cancelled with a message.
     * A sneak-click with an item that does not bypass sneaking is left alone.
     */
    @SubscribeEvent
    public void onInteract(PlayerInteractEvent event) {
        EntityPlayer p = event.entityPlayer;
        if (event.action != PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK || p == null
                || p.field_70170_p == null || p.field_70170_p.field_72995_K || !SubstrateSC.is(p.field_70170_p)) {
            return;
        }

        World w = p.field_70170_p;
        ItemStack held = p.func_70694_bm();
        // A sneak-click with such an item uses the item rather than the block, so the bed is not
        // reached.
        if (p.func_70093_af() && held != null && held.func_77973_b() != null
                && !held.func_77973_b().doesSneakBypassUse(w, event.x, event.y, event.z, p)) {
            return;
        }

        if (w.func_147439_a(event.x, event.y, event.z).isBed(w, event.x, event.y, event.z, p)) {
            event.setCanceled(true);
            say(p, SAY_BED, "sc.dim.bed", 40);
        }
    }

    /** Sleeping is refused in the substrate, with a message. */
    @SubscribeEvent
    public void onSleep(PlayerSleepInBedEvent event) {
        EntityPlayer p = event.entityPlayer;
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K || !SubstrateSC.is(p.field_70170_p)) {
            return;
        }

        // This result refuses sleep. Both bed handlers share the SAY_BED cooldown, so one message
        // per 40 ticks.
        event.result = EntityPlayer.EnumStatus.OTHER_PROBLEM;
        say(p, SAY_BED, "sc.dim.bed", 40);
    }

    // ===== shared =====

    private static boolean real(EntityPlayer p) {
        return p instanceof EntityPlayerMP && !(p instanceof FakePlayer)
                && p.field_70170_p != null && !p.field_70170_p.field_72995_K;
    }

    private static boolean say(EntityPlayer p, int kind, String key, int every) {
        if (p instanceof FakePlayer) {
            return false;
        }

        UUID id = p.func_110124_au();
        int[] next = SAID.get(id);
        if (next == null) {
            // Starting at Integer.MIN_VALUE means the first message of each kind is always said.
            next = new int[] { Integer.MIN_VALUE, Integer.MIN_VALUE };
            SAID.put(id, next);
        }

        int now = tick();
        if (now < next[kind]) {
            return false;
        }

        next[kind] = now + every;
        p.func_146105_b(new ChatComponentTranslation(key));

        return true;
    }

    private static int tick() {
        MinecraftServer srv = MinecraftServer.func_71276_C();

        // Without a running server every time reads as 0.
        return srv == null ? 0 : srv.func_71259_af();
    }
}
