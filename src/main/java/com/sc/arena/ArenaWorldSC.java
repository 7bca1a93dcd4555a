package com.sc.arena;

import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.mob.EntityBreakdownWardenSC;
import com.sc.mob.EntityContainmentCoilSC;
import com.sc.mob.WardenRulesSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.tileentity.TileEntityBreakdownConsoleSC;

import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;

/** Runs the arena fights of the substrate: the key going in, the countdown, the
 *  summoning of the Breakdown Warden and the reset of a lost fight.
 *  Driven from the substrate world tick.
 */
public final class ArenaWorldSC
{
    /**
     * The tick handler is an instance method, so this single instance is the one to register for
     * events; all state lives in the static maps below.
     */
    public static final ArenaWorldSC INSTANCE = new ArenaWorldSC();

    /** Ticks from the start of the countdown to the boss rising. */
    public static final int COUNTDOWN_TICKS = 100;

    /** Ticks between two consecutive checks of the fight. */
    public static final int CHECK_TICKS = 20;

    /** Consecutive checks without the boss before a fight is called lost. */
    public static final int LOST_CHECKS = 10;

    /** Reach of the ordinary arena messages. */
    public static final int TELL_RADIUS = 64;

    /** Reach of the reset message. */
    public static final int RESET_TELL_RADIUS = 160;

    private static final int BOX_MARGIN = 8;

    /** Live countdowns, keyed by the packed region of the arena. */
    private static final Map<Long, Countdown> COUNTDOWNS = new HashMap<Long, Countdown>();

    /** Consecutive empty checks, keyed by the packed region of the arena. */
    private static final Map<Long, Integer> LOST = new HashMap<Long, Integer>();

    private ArenaWorldSC()
    {
    }

    /** Drop every remembered countdown and empty-check run. */
    public static void clearAll()
    {
        COUNTDOWNS.clear();
        LOST.clear();
    }

    // =======================================================================
    //  A key turning in the lock
    // =======================================================================

    /** A player used the console.
     *  Takes the key if the arena is waiting for one and starts the countdown.
     *  @return false if the data, the arena or the player is missing, true otherwise -
     *          a peaceful world, a busy arena and a missing key are refused with a message. */
    public static boolean start(WorldServer world, ArenaDataSC.Arena arena, EntityPlayer player, int cx, int cy, int cz)
    {
        ArenaDataSC data = ArenaDataSC.get(world);
        if (data == null || arena == null || player == null) return false;

        // A peaceful world refuses before the key is taken, so no key is lost.
        if (world.field_73013_u == EnumDifficulty.PEACEFUL)
        {
            tell(player, EnumChatFormatting.RED, "sc.arena.peaceful");
            return true;
        }

        // State 2 is the running fight set by rise(); a live countdown counts as busy too, so a
        // second use cannot start another.
        if (arena.state == 2 || counting(arena))
        {
            tell(player, EnumChatFormatting.YELLOW, "sc.arena.busy");
            return true;
        }
        if (arena.state == 0)
        {
            tell(player, EnumChatFormatting.GRAY, "sc.arena.noarena");
            return true;
        }

        if (!arena.keyIn)
        {
            ItemStack held = player.func_71045_bC();
            if (!isKey(held))
            {
                tell(player, EnumChatFormatting.GRAY, "sc.arena.nokey", String.valueOf(4));
                return true;
            }

            // Creative players keep their key.
            if (!player.field_71075_bZ.field_75098_d)
            {
                held.field_77994_a--;
                if (held.field_77994_a <= 0)
                {
                    // An emptied stack clears the held slot rather than leaving a zero-size stack
                    // in it.
                    player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null);
                }
                if (!(player instanceof FakePlayer)) player.field_71069_bz.func_75142_b();
            }

            arena.keyIn = true;
            // Marks the data dirty so the inserted key is saved.
            data.func_76185_a();

            tell(player, EnumChatFormatting.LIGHT_PURPLE, "sc.arena.inserted");
            world.func_72908_a(cx + 0.5D, cy + 0.5D, cz + 0.5D, "random.anvil_land", 0.4F, 1.6F);
            refreshConsole(world, arena);
        }

        // Also reached when the key is already in, e.g. after a reset or a blocked summon, so the
        // fight can be retried without a new key.
        countdown(world, arena, cx, cy, cz);
        return true;
    }

    /** True if the stack is the relic that opens an arena (damage 3). */
    public static boolean isKey(ItemStack stack)
    {
        return stack != null
                && stack.field_77994_a > 0
                && RelicItemsSC.relic != null
                && stack.func_77973_b() == RelicItemsSC.relic
                && stack.func_77960_j() == 3;
    }

    public static boolean counting(ArenaDataSC.Arena arena)
    {
        return arena != null && COUNTDOWNS.containsKey(key(arena));
    }

    /** Start the countdown. Does nothing without a key in the lock or with a fight
     *  already running or on its way.
     *  @return true if a countdown was actually started. */
    public static boolean countdown(WorldServer world, ArenaDataSC.Arena arena, int cx, int cy, int cz)
    {
        if (world == null || arena == null
                || arena.state == 2
                || arena.state == 0
                || !arena.keyIn
                || counting(arena)) return false;

        Countdown c = new Countdown(arena.ri, arena.rj, cx, cy, cz, world.func_82737_E());
        COUNTDOWNS.put(key(arena), c);

        // 100 ticks at 20 per second: the first number shown is 5.
        announce(world, arena, c, 5);
        return true;
    }

    // =======================================================================
    //  Summoning the boss
    // =======================================================================

    /** The countdown ran out - the Breakdown Warden is summoned.
     *
     *  Does nothing if the arena has lost its key in the meantime, or if a fight is
     *  already running.
     *
     *  @return the warden that was raised, or null if nothing was */
    public static EntityBreakdownWardenSC rise(WorldServer world, ArenaDataSC.Arena arena, long now)
    {
        ArenaDataSC data = ArenaDataSC.get(world);
        if (data == null || arena == null
                || arena.state == 2
                || arena.state == 0
                || !arena.keyIn) return null;

        // Removing the countdown here lets a direct call end one started elsewhere.
        COUNTDOWNS.remove(key(arena));

        closeCracks(world, arena, data);

        // fightId only ever grows: with fightId 500 and now 500 it becomes 501, so fightCurrent()
        // rejects anything tagged with an older fight.
        arena.fightId = (now > arena.fightId ? now : arena.fightId + 1L);
        arena.state = 2;
        arena.fightStartedAt = now;
        arena.lastPlayerAt = now;
        // At least one fighter is always counted.
        arena.maxPlayers = Math.max(1, fighters(world, arena));
        // Cleared before summoning, so until the new UUID is stored ours() falls back to the
        // bound-arena check.
        arena.bossUuid = "";
        LOST.remove(key(arena));
        // Saved before the summon so state 2 is on record even if summoning throws.
        data.func_76185_a();

        EntityBreakdownWardenSC boss;
        try
        {
            boss = EntityBreakdownWardenSC.summon(world, arena, arena.maxPlayers);
        }
        catch (RuntimeException ex)
        {
            // The fight must not be left active with no boss to end it.
            FMLLog.severe("[Silicon Age] Si-14 Substrate: the Breakdown Warden " +
                    "of the arena at %d %d could not be summoned: %s",
                    Integer.valueOf(arena.x), Integer.valueOf(arena.z), ex);
            boss = null;
        }

        if (boss == null)
        {
            // State 3 keeps the key in, so the console can start a new countdown.
            arena.state = 3;
            data.func_76185_a();
            tellNear(world, arena, TELL_RADIUS, EnumChatFormatting.RED, "sc.arena.blocked");
            refreshConsole(world, arena);
            return null;
        }
        arena.bossUuid = boss.func_110124_au().toString();
        data.func_76185_a();

        world.func_72908_a(arena.x + 0.5D, arena.floorY + 2.0D, arena.z + 0.5D,
                "ambient.weather.thunder", 2.0F, 1.4F);

        refreshConsole(world, arena);
        return boss;
    }

    // =======================================================================
    //  The fight ending, one way or the other
    // =======================================================================

    /** The boss has been killed. End the fight and take the key out. */
    public static void bossDied(WorldServer world, ArenaDataSC.Arena arena, EntityBreakdownWardenSC boss)
    {
        ArenaDataSC data = ArenaDataSC.get(world);
        if (data == null || arena == null || arena.state != 2) return;

        // Only the boss this arena knows ends the fight.
        String uuid = arena.bossUuid;
        // Only a known UUID that differs refuses; a null boss or an empty UUID ends the fight
        // anyway.
        if (boss != null && uuid != null && uuid.length() > 0 && !uuid.equals(boss.func_110124_au().toString()))
        {
            return;
        }

        // The key is used up: the next fight needs a new one.
        arena.state = 1;
        arena.keyIn = false;
        arena.bossUuid = "";

        closeCracks(world, arena, data);
        LOST.remove(key(arena));
        COUNTDOWNS.remove(key(arena));
        data.func_76185_a();

        tellNear(world, arena, TELL_RADIUS, EnumChatFormatting.GOLD, "sc.arena.won");
        refreshConsole(world, arena);
    }

    /** Wipe the fight: remove the boss and the coils nearby, close the cracks and
     *  leave the key in the lock. */
    public static void reset(WorldServer world, ArenaDataSC.Arena arena)
    {
        ArenaDataSC data = ArenaDataSC.get(world);
        if (data == null || arena == null) return;

        removeFight(world, arena);

        // Unlike a win, a reset leaves the key in, so the fight can be restarted straight away.
        arena.state = 3;
        arena.keyIn = true;
        arena.bossUuid = "";

        closeCracks(world, arena, data);
        LOST.remove(key(arena));
        COUNTDOWNS.remove(key(arena));
        data.func_76185_a();

        tellNear(world, arena, RESET_TELL_RADIUS, EnumChatFormatting.YELLOW, "sc.arena.reset");
        refreshConsole(world, arena);
    }

    /** Reset the fight if WardenRulesSC says its time is up.
     *  @return true if it did */
    public static boolean resetIfDue(WorldServer world, ArenaDataSC.Arena arena)
    {
        if (world == null || arena == null || arena.state != 2) return false;
        if (!WardenRulesSC.resetDue(arena.lastPlayerAt, world.func_82737_E())) return false;

        reset(world, arena);
        return true;
    }

    /** True if the given fight is still the running fight of the arena; always true
     *  on the client. */
    public static boolean fightCurrent(World world, int ri, int rj, long fightId)
    {
        // Only the server holds the arena data.
        if (world == null || world.field_72995_K) return true;
        ArenaDataSC data = ArenaDataSC.get(world);
        ArenaDataSC.Arena arena = (data == null ? null : data.arena(ri, rj));
        return arena != null && arena.state == 2 && arena.fightId == fightId;
    }

    /** End of every substrate world tick: drives the countdown, the fight and the reset. */
    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent event)
    {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.world instanceof WorldServer)) return;
        if (!SubstrateSC.is(event.world)) return;

        WorldServer world = (WorldServer) event.world;
        long now = world.func_82737_E();

        // Countdowns advance every tick; the fight check runs once per CHECK_TICKS.
        if (!COUNTDOWNS.isEmpty()) countdowns(world, now);

        // Runs when now % 20 == 13, e.g. ticks 13, 33, 53.
        if ((now + 7L) % CHECK_TICKS == 0L) tick(world, now);
    }

    private static void countdowns(WorldServer world, long now)
    {
        ArenaDataSC data = ArenaDataSC.get(world);
        List<ArenaDataSC.Arena> due = new ArrayList<ArenaDataSC.Arena>();

        // Summoning is deferred to the loop's end: rise() removes from COUNTDOWNS, which would
        // break this iterator.
        Iterator<Countdown> it = COUNTDOWNS.values().iterator();
        while (it.hasNext())
        {
            Countdown c = it.next();
            ArenaDataSC.Arena arena = (data == null ? null : data.arena(c.ri, c.rj));

            // No arena, a fight already running, no key or the console not loaded -
            // nothing to count down to.
            if (arena == null || arena.state == 2
                    || !arena.keyIn || !world.func_72899_e(c.x, c.y, c.z))
            {
                it.remove();
                continue;
            }

            // The countdown is dropped but the key stays in the lock.
            if (world.field_73013_u == EnumDifficulty.PEACEFUL)
            {
                it.remove();
                tellNear(world, arena, TELL_RADIUS, EnumChatFormatting.RED, "sc.arena.peaceful");
                continue;
            }

            // Announces at elapsed 20, 40, 60, 80 as 4, 3, 2, 1, and summons at 100; elapsed 0 is
            // skipped because countdown() already announced 5.
            long elapsed = now - c.startedAt;
            if (elapsed >= COUNTDOWN_TICKS)
            {
                it.remove();
                due.add(arena);
            }
            else if (elapsed > 0L && elapsed % 20L == 0L)
            {
                announce(world, arena, c, (int) ((COUNTDOWN_TICKS - elapsed) / 20L));
            }
        }

        for (ArenaDataSC.Arena arena : due) rise(world, arena, now);
    }

    /** One check of every arena fight. Cheap when nothing is fighting.
     *  @return the number of fights reset */
    public static int tick(WorldServer world, long now)
    {
        ArenaDataSC data = ArenaDataSC.get(world);
        if (data == null) return 0;

        int resets = 0;
        // Runs over a copy, so changes to the arena list made during the loop cannot disturb it.
        for (ArenaDataSC.Arena arena : new ArrayList<ArenaDataSC.Arena>(data.all()))
        {
            if (arena.state != 2)
            {
                // No cracks outlive a fight.
                if (!arena.cracks().isEmpty()) closeCracks(world, arena, data);
                continue;
            }

            // The console is not loaded - not here.
            if (!world.func_72899_e(arena.x + 12, arena.floorY + 1, arena.z - 21)) continue;

            Long arenaKey = key(arena);
            // The reset-time rule is applied before the boss is looked for, so an overdue fight
            // resets even with the boss alive.
            if (WardenRulesSC.resetDue(arena.lastPlayerAt, now))
            {
                reset(world, arena);
                resets++;
                continue;
            }

            // The whole ±30 block pit must be loaded, or a boss standing in an unloaded chunk
            // would be counted as missing.
            if (!world.func_72904_c(arena.x - 30, 0, arena.z - 30, arena.x + 30, 0, arena.z + 30)) continue;

            EntityBreakdownWardenSC boss = warden(world, arena);
            if (boss != null)
            {
                // Alive. The empty-check run ends here.
                LOST.remove(arenaKey);
                continue;
            }

            // Several empty checks in a row are needed before the fight is called gone.
            Integer lostCount = LOST.get(arenaKey);
            int lost = (lostCount == null ? 0 : lostCount.intValue()) + 1;
            if (lost >= LOST_CHECKS)
            {
                FMLLog.info("[Silicon Age] Si-14 Substrate: the Breakdown Warden " +
                        "of the arena at %d %d is gone without dying - the fight resets",
                        Integer.valueOf(arena.x), Integer.valueOf(arena.z));
                reset(world, arena);
                resets++;
            }
            else
            {
                LOST.put(arenaKey, Integer.valueOf(lost));
            }
        }
        return resets;
    }

    // =======================================================================
    //  Finding the fight again after a reload
    // =======================================================================

    /** The living boss of this arena among the loaded entities, or null. */
    public static EntityBreakdownWardenSC warden(WorldServer world, ArenaDataSC.Arena arena)
    {
        for (Object o : world.field_72996_f)
        {
            if (!(o instanceof EntityBreakdownWardenSC)) continue;
            EntityBreakdownWardenSC boss = (EntityBreakdownWardenSC) o;
            if (!boss.field_70128_L && ours(boss, arena)) return boss;
        }
        return null;
    }

    private static boolean ours(EntityBreakdownWardenSC boss, ArenaDataSC.Arena arena)
    {
        String uuid = arena.bossUuid;
        // Once a UUID is known only that exact entity counts; before that, a boss bound to this
        // same Arena object does.
        if (uuid != null && uuid.length() > 0) return uuid.equals(boss.func_110124_au().toString());
        return boss.bound() && boss.arena() == arena;
    }

    // =======================================================================
    //  Internals
    // =======================================================================

    /** The number of living, non-creative players near the middle of the arena right now. */
    public static int fighters(WorldServer world, ArenaDataSC.Arena arena)
    {
        double cx = arena.x + 0.5D;
        double cy = arena.floorY + 1.0D;
        double cz = arena.z + 0.5D;
        // 48 squared: players within 48 blocks of the middle.
        double r2 = 2304.0D;

        int n = 0;
        for (Object o : world.field_73010_i)
        {
            if (!(o instanceof EntityPlayerMP) || (o instanceof FakePlayer)) continue;
            EntityPlayer p = (EntityPlayer) o;
            if (!p.func_70089_S()) continue;
            if (p.field_71075_bZ.field_75098_d) continue;
            if (p.func_70092_e(cx, cy, cz) > r2) continue;
            n += 1;
        }
        return n;
    }

    /** Remove the boss of this arena and every containment coil within reach of its middle. */
    private static void removeFight(WorldServer world, ArenaDataSC.Arena arena)
    {
        // A square in X and Z, any height: coils from anything within 38 blocks go too.
        double reach = 38.0D;
        double cx = arena.x + 0.5D;
        double cz = arena.z + 0.5D;

        List<Entity> doomed = new ArrayList<Entity>();
        // Dooming happens only after the scan, over a copy of the loaded entity list.
        for (Object o : new ArrayList<Object>(world.field_72996_f))
        {
            Entity e = (Entity) o;
            if (e.field_70128_L) continue;
            if (e instanceof EntityBreakdownWardenSC)
            {
                // Also catches a boss of this arena whose UUID no longer matches the stored one.
                if (ours((EntityBreakdownWardenSC) e, arena)
                        || ((EntityBreakdownWardenSC) e).arena() == arena) doomed.add(e);
            }
            else if (e instanceof EntityContainmentCoilSC)
            {
                if (Math.abs(e.field_70165_t - cx) <= reach && Math.abs(e.field_70161_v - cz) <= reach) doomed.add(e);
            }
        }

        for (Entity e : doomed) e.func_70106_y();
    }

    /** Close the tracked cracks of an arena that lie in loaded chunks.
     *  @return how many were handled */
    private static int closeCracks(WorldServer world, ArenaDataSC.Arena arena, ArenaDataSC data)
    {
        // Cracks in unloaded chunks are added back, so they are closed once their chunk is loaded.
        List<int[]> open = arena.takeCracks();
        if (open.isEmpty()) return 0;

        int closed = 0;
        for (int[] crack : open)
        {
            if (!world.func_72899_e(crack[0], crack[1], crack[2]))
            {
                // Not loaded: keep tracking it for later.
                arena.addCrack(crack[0], crack[1], crack[2]);
                continue;
            }

            // Only a block that still is a crack gets replaced.
            if (isCrack(world.func_147439_a(crack[0], crack[1], crack[2]), world.func_72805_g(crack[0], crack[1], crack[2])))
            {
                if (ArenaBlocksSC.arena != null)
                    world.func_147465_d(crack[0], crack[1], crack[2], ArenaBlocksSC.arena, 3, 2);
            }
            // Counted even when the block is no longer a crack, because it was still taken off the
            // tracked list.
            closed += 1;
        }

        if (closed > 0) data.func_76185_a();
        return closed;
    }

    /** Is this block a crack: the substrate vent with metadata 1? */
    public static boolean isCrack(Block block, int meta)
    {
        return block != null && block == SubstrateWildBlocksSC.vent && meta == 1;
    }

    private static void refreshConsole(WorldServer world, ArenaDataSC.Arena arena)
    {
        int cx = arena.x + 12;
        int cy = arena.floorY + 1;
        int cz = arena.z - 21;
        // Resends the console to clients so they see the new arena state.
        if (world.func_72899_e(cx, cy, cz) && world.func_147438_o(cx, cy, cz) instanceof TileEntityBreakdownConsoleSC)
            world.func_147471_g(cx, cy, cz);
    }

    /** @param seconds the number shown to the players */
    private static void announce(WorldServer world, ArenaDataSC.Arena arena, Countdown c, int seconds)
    {
        tellNear(world, arena, TELL_RADIUS, EnumChatFormatting.LIGHT_PURPLE, "sc.arena.countdown", String.valueOf(seconds));

        // The pitch climbs with every second.
        float pitch = 0.5F + (5 - seconds) * 0.2F;
        world.func_72908_a(c.x + 0.5D, c.y + 0.5D, c.z + 0.5D, "note.bass", 1.0F, pitch);
    }

    private static void tellNear(WorldServer world, ArenaDataSC.Arena arena, int radius,
            EnumChatFormatting colour, String key, Object... args)
    {
        double cx = arena.x + 0.5D;
        double cy = arena.floorY + 1.0D;
        double cz = arena.z + 0.5D;
        double r2 = (double) radius * (double) radius;

        for (Object o : world.field_73010_i)
        {
            if (!(o instanceof EntityPlayerMP) || (o instanceof FakePlayer)) continue;
            if (((EntityPlayer) o).func_70092_e(cx, cy, cz) > r2) continue;
            tell((EntityPlayer) o, colour, key, args);
        }
    }

    private static void tell(EntityPlayer player, EnumChatFormatting colour, String key, Object... args)
    {
        // Fake players get no messages.
        if (player instanceof FakePlayer) return;
        ChatComponentTranslation message = new ChatComponentTranslation(key, args);
        message.func_150255_a(new ChatStyle().func_150238_a(colour));
        player.func_146105_b(message);
    }

    private static Long key(ArenaDataSC.Arena arena)
    {
        // Countdowns and empty-check runs are keyed by region, so one region holds at most one of
        // each.
        return Long.valueOf(ArenaLayoutSC.key(arena.ri, arena.rj));
    }

    /** One running countdown: the arena's region, the console it was started from and
     *  the tick it started on. */
    private static final class Countdown
    {
        final int ri;
        final int rj;
        final int x;
        final int y;
        final int z;

        final long startedAt;

        Countdown(int ri, int rj, int x, int y, int z, long startedAt)
        {
            this.ri = ri;
            this.rj = rj;
            this.x = x;
            this.y = y;
            this.z = z;
            this.startedAt = startedAt;
        }
    }
}
