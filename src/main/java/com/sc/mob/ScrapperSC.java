package com.sc.mob;

import com.sc.dim.SubstrateSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.MathHelper;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.player.PlayerDropsEvent;

/**
 * Death-drop recovery in the Substrate dimension: a player's death drops
 * are tagged with the owner's UUID and the death tick, and a periodic
 * sweep sends Scrappers out to collect tagged piles that have lain
 * unattended outside every settlement.
 */
public final class ScrapperSC {

    /**
     * Single shared handler; the private constructor keeps it the only instance.
     */
    public static final ScrapperSC INSTANCE = new ScrapperSC();

    /** EntityItem metadata: the deceased owner's UUID + the death tick. */
    public static final String DROP_NBT = "scDeathDrop";
    /**
     * Stored as a long, holding the world's total time at the moment of death.
     */
    public static final String DROP_AT = "scDeathAt";
    /** How long a fresh pile lies undisturbed before the sweep
     *  dispatches a Scrapper (~60 s). */
    public static final int ARRIVE_TICKS = 1200;
    /** Spawn ring around the pile, in blocks. */
    public static final int SPAWN_MIN = 16;
    public static final int SPAWN_MAX = 24;
    public static final int BAG_STACKS = 27;
    /** An errand ends once no tagged drop is left within this radius of
     *  the Scrapper's home. */
    public static final int HOME_LEASH = 32;
    public static final int TELL_RANGE = 32;
    /** Sweep period (~5 s). */
    public static final int CHECK_TICKS = 100;
    public static final int ORES_MIN = 2;
    public static final int ORES_MAX = 6;
    /** Columns tried for a walkable footing around the pile. */
    public static final int SPOT_TRIES = 12;
    /**
     * Largest step up or down from the pile's height that standY searches.
     */
    public static final int SPOT_DY = 8;
    /**
     * Extra blocks kept between a spawn column and any settlement.
     */
    public static final int SPOT_MARGIN = 4;
    /** Rate limit: at most this many robots dispatched per sweep. */
    public static final int MAX_PER_CHECK = 3;
    /** One chat line per death: UUID + "@" + death tick. */
    private static final Set<String> TOLD = new HashSet<String>();

    private ScrapperSC() {}
    /** Session-state reset. */
    public static void clearAll() { synchronized (TOLD) { TOLD.clear(); } }

    /**
     * Runs after other handlers and tags whatever drops remain in the
     * event with their owner and the death tick.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onPlayerDrops(PlayerDropsEvent e) {
        EntityPlayer p = e.entityPlayer;
        // Only server-side deaths inside the Substrate are tagged; other worlds keep their drops
        // untouched.
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K
                || !SubstrateSC.is(p.field_70170_p) || e.drops == null) return;
        String owner = p.func_110124_au().toString();
        // Total world time, the same clock the sweep compares against.
        long at = p.field_70170_p.func_82737_E();
        for (EntityItem item : e.drops) tag(item, owner, at);
    }

    // -------------------- ATTRIBUTION --------------------

    public static void tag(EntityItem item, String ownerUuid, long deathAt) {
        if (item == null || ownerUuid == null) return;
        // Forge's per-entity custom data, which is saved with the item, so the tags survive a
        // reload.
        NBTTagCompound d = item.getEntityData();
        d.func_74778_a(DROP_NBT, ownerUuid);
        d.func_74772_a(DROP_AT, deathAt);
    }

    public static boolean tagged(EntityItem item) {
        // Only the owner key is checked; tag always writes both keys together.
        return item != null && item.getEntityData().func_74764_b(DROP_NBT);
    }

    /**
     * Yields null for null, empty or malformed text instead of throwing.
     */
    public static UUID uuid(String s) {
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); }
        catch (IllegalArgumentException bad) { return null; }
    }

    // -------------------- WORLD SWEEP --------------------

    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent e) {
        // Runs once per tick at END, on the server, and only for the Substrate.
        if (e.phase != TickEvent.Phase.END || e.side != Side.SERVER || !(e.world instanceof WorldServer)
                || !SubstrateSC.is(e.world)) return;
        // Fires only when total time is an exact multiple of CHECK_TICKS; a jump in time may skip
        // one sweep.
        if (e.world.func_82737_E() % CHECK_TICKS == 0L) check((WorldServer) e.world);
    }

    /**
     * Sweep. Ends errands whose home has no tagged drop left within
     * HOME_LEASH. Outside peaceful, each tagged drop older than
     * ARRIVE_TICKS that no Scrapper serves and that lies outside every
     * settlement gets an idle Scrapper nearby re-aimed at it, or else a
     * newly spawned one, while the per-sweep budget allows.
     *
     * @return the number of Scrappers spawned
     */
    public static int check(WorldServer w) {
        long now = w.func_82737_E();
        List<EntityItem> tagged = new ArrayList<EntityItem>();
        List<EntityScrapperSC> scrappers = new ArrayList<EntityScrapperSC>();
        // Everything is gathered in one pass before any spawning below, so spawns do not touch the
        // list being walked.
        for (Object o : w.field_72996_f) {
            if (o instanceof EntityItem) {
                EntityItem item = (EntityItem) o;
                if (!item.field_70128_L && tagged(item)) tagged.add(item);
            } else if (o instanceof EntityScrapperSC && ((EntityScrapperSC) o).func_70089_S()) {
                scrappers.add((EntityScrapperSC) o);
            }
        }
        // End errands whose home has no tagged drop left nearby.
        for (EntityScrapperSC s : scrappers) {
            // Home is the centre of its block; the leash is horizontal only and inclusive.
            if (s.onErrand() && !anyNear(tagged, s.homeX() + 0.5, s.homeZ() + 0.5, HOME_LEASH * 1.0)) {
                s.endErrand();
            }
        }
        // Errands are still ended in peaceful, but nothing new is dispatched.
        if (w.field_73013_u == EnumDifficulty.PEACEFUL) return 0;
        int sent = 0;
        for (EntityItem item : tagged) {
            // A missing key reads as 0, which makes the pile count as long overdue.
            long at = item.getEntityData().func_74763_f(DROP_AT);
            // a tag dated in the future (time was wound back) is not waited on
            if (now - at < ARRIVE_TICKS && now >= at) continue;
            if (served(item, scrappers)) continue;
            if (inDome(w, item.field_70165_t, item.field_70161_v, 0)) continue; // drops inside a settlement are left alone
            // Re-aiming an idle Scrapper does not count against the spawn budget.
            EntityScrapperSC idle = idleNear(item, scrappers);
            if (idle != null) { // re-aim a free scrapper at the pile
                idle.errand(MathHelper.func_76128_c(item.field_70165_t),
                        MathHelper.func_76128_c(item.field_70163_u),
                        MathHelper.func_76128_c(item.field_70161_v));
                continue;
            }
            // continue, not break, so later piles can still take idle Scrappers once the budget is
            // spent.
            if (sent >= MAX_PER_CHECK) continue;
            EntityScrapperSC s = send(w, item);
            // Adding it to the list lets later piles in this sweep count it in served().
            if (s != null) { scrappers.add(s); sent++; }
        }
        return sent;
    }

    private static boolean anyNear(List<EntityItem> items, double x, double z, double r) {
        for (EntityItem i : items) {
            // Squared horizontal distance; height is ignored.
            if (!i.field_70128_L && sq(i.field_70165_t - x, i.field_70161_v - z) <= r * r) return true;
        }
        return false;
    }

    private static boolean served(EntityItem item, List<EntityScrapperSC> scrappers) {
        double near = 8.0; // a worker already at the pile answers for it
        for (EntityScrapperSC s : scrappers) {
            // Dead Scrappers and full bags never answer for a pile.
            if (!s.func_70089_S() || s.bagFull()) continue;
            // a scrapper on an errand whose own home lies within 32 blocks
            // of the pile answers for it too
            if (s.onErrand() && s.hasOwnHome()
                    && sq(s.homeX() + 0.5 - item.field_70165_t, s.homeZ() + 0.5 - item.field_70161_v) <= 32 * 32) return true;
            // Squared distance to the item in all three axes.
            if (s.func_70068_e(item) <= near * near) return true;
        }
        return false;
    }

    private static EntityScrapperSC idleNear(EntityItem item, List<EntityScrapperSC> scrappers) {
        for (EntityScrapperSC s : scrappers) {
            // The first match in list order wins, not the nearest one.
            if (s.func_70089_S() && !s.onErrand() && !s.bagFull()
                    && s.func_70068_e(item) <= 32 * 32) return s;
        }
        return null;
    }

    private static boolean inDome(World w, double x, double z, int margin) {
        SettlementRegistrySC r = SettlementSC.registry(w);
        // A world without a registry has no settlements, so nothing is inside one.
        return r != null && r.within(w.field_73011_w.field_76574_g, x, z, margin) != null;
    }

    /** Spawns a Scrapper at a walkable footing on a ring around the pile;
     *  null when no try finds one (the pile waits for the next sweep). */
    private static EntityScrapperSC send(WorldServer w, EntityItem item) {
        int y0 = MathHelper.func_76128_c(item.field_70163_u);
        for (int i = 0; i < SPOT_TRIES; i++) {
            double a = w.field_73012_v.nextDouble() * Math.PI * 2.0;
            // Distance falls in [SPAWN_MIN, SPAWN_MAX), that is 16 up to just under 24 blocks.
            double d = SPAWN_MIN + w.field_73012_v.nextDouble() * (SPAWN_MAX - SPAWN_MIN);
            int x = MathHelper.func_76128_c(item.field_70165_t + Math.cos(a) * d);
            int z = MathHelper.func_76128_c(item.field_70161_v + Math.sin(a) * d);
            // Skips columns that are not loaded and columns within SPOT_MARGIN of a settlement.
            if (!w.func_72899_e(x, 64, z) || inDome(w, x + 0.5, z + 0.5, SPOT_MARGIN)) continue;
            int y = standY(w, x, y0, z);
            if (y < 0) continue;
            // Anything other than a Scrapper, null included, just moves on to the next try.
            EntityLiving e = SpawnDirectorSC.spawnAt(w, 20,
                    x + 0.5, y, z + 0.5, false, false);
            if (e instanceof EntityScrapperSC) {
                EntityScrapperSC s = (EntityScrapperSC) e;
                // The errand aims at the pile's own height, not at the footing found.
                s.errand(MathHelper.func_76128_c(item.field_70165_t), y0,
                        MathHelper.func_76128_c(item.field_70161_v));
                return s;
            }
        }
        return null;
    }

    /** Nearest height to y0 (up first) with solid, non-liquid ground and
     *  two free cells above it; -1 when none within SPOT_DY. */
    private static int standY(World w, int x, int y0, int z) {
        // Order tried: y0, y0+1, y0-1, y0+2, y0-2, and so on up to ±SPOT_DY.
        for (int dy = 0; dy <= SPOT_DY; dy++) {
            for (int s = 0; s < 2; s++) {
                int y = s == 0 ? y0 + dy : y0 - dy;
                // Without this skip, y0 itself would be tested twice.
                if (s == 1 && dy == 0) continue;
                // Keeps the ground block at y-1 at or above 1 and the head cell below the top of
                // the world.
                if (y < 2 || y > w.func_72800_K() - 3) continue;
                Block under = w.func_147439_a(x, y - 1, z);
                // The ground must be a solid material and not a liquid.
                if (!under.func_149688_o().func_76220_a() || under.func_149688_o().func_76224_d()) continue;
                if (free(w, x, y, z) && free(w, x, y + 1, z)) return y;
            }
        }
        return -1;
    }

    private static boolean free(World w, int x, int y, int z) {
        Block b = w.func_147439_a(x, y, z);
        // A cell is free when its material neither blocks movement nor is liquid.
        return !b.func_149688_o().func_76230_c() && !b.func_149688_o().func_76224_d();
    }

    private static double sq(double dx, double dz) { return dx * dx + dz * dz; }

    // -------------------- THE MESSAGE --------------------

    /**
     * Tells the owner once per death that a Scrapper took the drops.
     * Fake players and players without a connection get no chat line.
     *
     * @return false when the player is null or was already told for this
     * death, true otherwise
     */
    public static boolean tell(EntityPlayer p, long deathAt) {
        if (p == null) return false;
        synchronized (TOLD) {
            // The death is marked as told before the delivery checks, so a fake or disconnected
            // player is never told again later.
            if (!TOLD.add(p.func_110124_au().toString() + "@" + deathAt)) return false;
        }
        // No network handler means nothing could be sent; this still counts as handled.
        if (p instanceof FakePlayer || (p instanceof EntityPlayerMP
                && ((EntityPlayerMP) p).field_71135_a == null)) return true;
        ChatComponentTranslation msg =
                new ChatComponentTranslation("sc.scrapper.took");
        msg.func_150256_b().func_150238_a(EnumChatFormatting.GOLD);
        p.func_146105_b(msg);
        return true;
    }
}
