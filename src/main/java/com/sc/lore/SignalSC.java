package com.sc.lore;

import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.finale.FinaleNetSC;
import com.sc.ruin.ItemRuinFinderSC;
import com.sc.settle.SettlementSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;

/**
 * The signal manager: rolls the day, plants the crossing, runs the live
 * signal and tells players about it.
 *
 * State lives in SignalDataSC. All transitions happen on the server and are
 * sent to clients in the same tick.
 */
public final class SignalSC {
  public static final SignalSC INSTANCE = new SignalSC();

  /** Ticks past the start time during which a due signal may still begin. */
  public static final int START_GRACE = SignalRulesSC.CHECK_TICKS * 2;
  /** The end message only reaches players this close to the crossing. */
  public static final int END_TELL = 128;

  private SignalSC() {}

  public static void clearAll() {
    // Nothing is cached outside the saved data.
  }

  public static void playerUpdate(EntityPlayerMP p) {
    if (!real(p))
      return;
    World w = p.field_70170_p;
    SignalDataSC d = SubstrateSC.is(w) ? SignalDataSC.get(w) : null;
    long now = w == null ? 0 : w.func_82737_E();
    // Off is sent once endAt has passed, even before the next check clears on.
    FinaleNetSC.send(p, 1,
        d != null && d.on && now < d.endAt ? state(d, now) : off());
  }

  /** True while the saved data says a signal is on. */
  public static boolean active(World w) {
    SignalDataSC d = SignalDataSC.get(w);
    return d != null && d.on;
  }

  /** Checks run at the end of a server world tick, every CHECK_TICKS ticks. */
  @SubscribeEvent
  public void onWorldTick(TickEvent.WorldTickEvent e) {
    if (e.phase != TickEvent.Phase.END || e.side != Side.SERVER)
      return;
    if (!(e.world instanceof WorldServer) || !SubstrateSC.is(e.world))
      return;
    // Runs every 100 ticks of total world time, not time of day.
    if (e.world.func_82737_E() % SignalRulesSC.CHECK_TICKS != 0)
      return;
    check((WorldServer) e.world);
  }

  @SubscribeEvent
  public void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
    if (e.player instanceof EntityPlayerMP)
      playerUpdate((EntityPlayerMP) e.player);
  }

  @SubscribeEvent
  public void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent e) {
    if (e.player instanceof EntityPlayerMP)
      playerUpdate((EntityPlayerMP) e.player);
  }

  @SubscribeEvent
  public void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
    if (e.player instanceof EntityPlayerMP)
      playerUpdate((EntityPlayerMP) e.player);
  }

  // ---- the live signal ----

  /** The schedule: runs or ends a live signal, otherwise rolls the day and
   *  starts the signal near a random player once its start time is reached. */
  static void check(WorldServer w) {
    SignalDataSC d = SignalDataSC.get(w);
    if (d == null)
      return;
    long now = w.func_82737_E();
    if (d.on) {
      if (now >= d.endAt || now < d.startAt) { // ended, or a rewound clock
        end(w, d);
        return;
      }
      if (!d.cacheDone) { // the cache waits for a player to reach the crossing
        EntityPlayer p = reacher(w, d);
        if (p != null)
          SignalCacheSC.make(w, d, p);
      }
      return;
    }
    List<EntityPlayerMP> players = players(w);
    if (players.isEmpty())
      return; // nobody home: the day and its chance keep for later
    long seed = w.func_72905_C();
    long day = SettlementSC.day(w);
    // rolledDay is set and saved even when nothing is due, so a day is never rolled twice, even
    // across a restart.
    if (d.rolledDay != day) { // roll once per day
      d.rolledDay = day;
      if (SignalRulesSC.rolls(seed, day))
        d.extra.func_74772_a(DUE, day);
      else
        d.extra.func_82580_o(DUE);
      d.func_76185_a();
    }
    // Due holds the day it was rolled for, so a flag left over from an earlier day never starts a
    // signal.
    if (!d.extra.func_74764_b(DUE) || d.extra.func_74763_f(DUE) != day)
      return;
    // Ticks into the day; negative world time counts as 0. A world time of 50500 gives 2500.
    long into = Math.max(0, w.func_72820_D()) % 24000L;
    int at = SignalRulesSC.startOf(seed, day);
    if (into < at)
      return;
    d.extra.func_82580_o(DUE); // the chance is spent whatever happens next
    d.func_76185_a();
    // With a start at 5000, checks at 5000 to 5200 into the day may begin; a 100-tick cadence
    // gives at least two chances.
    if (into - at > START_GRACE)
      return; // the start time was missed
    // The crossing is seeded by the day, but it is placed relative to this randomly chosen player.
    EntityPlayerMP p = players.get(w.field_73012_v.nextInt(players.size()));
    int[] cross = SignalRulesSC.crossingFor(seed, day,
        MathHelper.func_76128_c(p.field_70165_t),
        MathHelper.func_76128_c(p.field_70161_v));
    if (cross != null) // null = no usable crossing found
      begin(w, d, cross[0], cross[1], SignalRulesSC.DURATION_TICKS);
  }

  /** Key in the extra data holding the day a signal is due. */
  static final String DUE = "Due";

  /** Start a signal at the given canyon node. Both the daily roll and the
   *  manual start go through here. */
  static void begin(WorldServer w, SignalDataSC d, int i, int j, int ticks) {
    long now = w.func_82737_E();
    long seed = w.func_72905_C();
    d.on = true;
    d.i = i;
    d.j = j;
    // Nodes are 256 blocks apart: node (2, -1) sits at x 512, z -256.
    d.x = i * 256;
    d.z = j * 256;
    d.y = SubstrateTerrainSC.nodeFloorY(seed, i, j) + 1;
    d.startAt = now;
    // At least one tick, so endAt always exceeds startAt.
    d.endAt = now + Math.max(1, ticks);
    d.cacheDone = false;
    d.func_76185_a();
    FinaleNetSC.sendToWorld(w, 1, state(d, now));
    for (EntityPlayerMP p : players(w)) {
      int dx = d.x - MathHelper.func_76128_c(p.field_70165_t);
      int dz = d.z - MathHelper.func_76128_c(p.field_70161_v);
      // Direction and distance, not coordinates.
      tell(p, EnumChatFormatting.LIGHT_PURPLE, "sc.signal.start",
          new ChatComponentTranslation(
              "sc.finder.dir." + ItemRuinFinderSC.DIRS[ItemRuinFinderSC.direction(dx, dz)]),
          String.valueOf((int) Math.round(Math.sqrt((double) dx * dx + (double) dz * dz))));
    }
  }

  /** Switch the signal off and tell players near the crossing. */
  static void end(WorldServer w, SignalDataSC d) {
    // Only on is cleared; the position and cacheDone stay until the next begin overwrites them.
    d.on = false;
    d.func_76185_a();
    FinaleNetSC.sendToWorld(w, 1, off());
    for (EntityPlayerMP p : players(w)) {
      double dx = p.field_70165_t - (d.x + 0.5), dz = p.field_70161_v - (d.z + 0.5);
      // Horizontal distance only, compared squared against 16384.
      if (dx * dx + dz * dz <= (double) END_TELL * END_TELL)
        tell(p, EnumChatFormatting.GRAY, "sc.signal.end");
    }
  }

  /** A living player within reach of the loaded crossing, or null. */
  private static EntityPlayer reacher(WorldServer w, SignalDataSC d) {
    // While the crossing is unloaded, no cache is placed on this check.
    if (!w.func_72899_e(d.x, d.y, d.z))
      return null;
    for (EntityPlayerMP p : players(w))
      if (p.func_70089_S() && SignalCacheSC.near(p, d, SignalRulesSC.CACHE_REACH))
        return p;
    return null;
  }

  // ---- manual control ----

  /** Plant a crossing at a known canyon node right now. */
  public static boolean startNow(WorldServer w, int i, int j, int ticks) {
    SignalDataSC d = SignalDataSC.get(w);
    if (d == null)
      return false;
    // Replaces any live signal without sending its end message.
    begin(w, d, i, j, ticks);
    return true;
  }

  /** End (and broadcast off) whatever is playing. */
  public static void endNow(WorldServer w) {
    SignalDataSC d = SignalDataSC.get(w);
    if (d != null && d.on)
      end(w, d);
  }

  /** Place the live crossing's cache and wake the shells. Null with no live record. */
  public static SignalCacheSC.Result cacheNow(WorldServer w, EntityPlayer p) {
    return SignalCacheSC.make(w, SignalDataSC.get(w), p);
  }

  // ---- payloads & helpers ----

  static NBTTagCompound state(SignalDataSC d, long now) {
    NBTTagCompound tag = new NBTTagCompound();
    tag.func_74757_a("on", true);
    tag.func_74768_a("x", d.x);
    tag.func_74768_a("y", d.y);
    tag.func_74768_a("z", d.z);
    // Remaining ticks are clamped into int range.
    tag.func_74768_a("t", (int) Math.max(0L, Math.min(Integer.MAX_VALUE, d.endAt - now)));
    return tag;
  }

  static NBTTagCompound off() {
    NBTTagCompound tag = new NBTTagCompound();
    tag.func_74757_a("on", false);
    return tag;
  }

  static boolean real(Object o) {
    return o instanceof EntityPlayerMP && !(o instanceof FakePlayer)
        && ((EntityPlayerMP) o).field_71135_a != null;
  }

  static List<EntityPlayerMP> players(World w) {
    List<EntityPlayerMP> out = new ArrayList<EntityPlayerMP>();
    for (Object o : w.field_73010_i)
      if (real(o))
        out.add((EntityPlayerMP) o);
    return out;
  }

  static void tell(EntityPlayer p, EnumChatFormatting colour, String key,
      Object... args) {
    if (!real(p))
      return;
    IChatComponent chat = new ChatComponentTranslation(key, args);
    chat.func_150255_a(new ChatStyle().func_150238_a(colour));
    p.func_146105_b(chat);
  }
}
