package com.sc.lore;

import com.sc.dim.SubstrateTerrainSC;
import com.sc.finale.FinaleItemsSC;
import com.sc.mob.EntityHollowShellSC;
import com.sc.mob.SpawnDirectorSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.util.SiliconMaterial;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;

/**
 * The signal's cache. While a signal is live and a player reaches the
 * crossing, a loot chest is placed on the ground near the crossing centre
 * and a patrol of shells is spawned on the canyon lobes around it.
 *
 * Placement only reads terrain to find a spot; it never carves blocks.
 */
public final class SignalCacheSC {
  /** Ring radius searched around the crossing centre for a chest spot. */
  public static final int SPOT_RADIUS = 3;
  /** Height of the first search window above the crossing floor. */
  public static final int SPOT_UP = 4;
  /** The fallback search on the centre column goes up to this far above the floor. */
  public static final int MIDDLE_UP = 12;
  public static final int MOUTH_PAST = 4;
  /** How far above the canyon floor a shell spot is sought. */
  public static final int PATROL_UP = 6;
  /** Players this close to the crossing are told and counted for the patrol. */
  public static final int COUNT_RADIUS = 48;

  /**
   * Unit steps along +x, -x, +z and -z; the two arrays must keep the same length and be paired by
   * index.
   */
  private static final int[] MDX = { 1, -1, 0, 0 };
  private static final int[] MDZ = { 0, 0, 1, -1 };

  /** Where the cache landed and which shells were spawned. */
  public static final class Result {
    public final int x, y, z;
    public final List<EntityLiving> patrol;

    public Result(int x, int y, int z, List<EntityLiving> patrol) {
      this.x = x;
      this.y = y;
      this.z = z;
      this.patrol = patrol;
    }
  }

  private SignalCacheSC() {}

  /** The cache's loot: memory chips, controllers, a relic and a journal. */
  public static List<ItemStack> contents(Random rand) {
    List<ItemStack> out = new ArrayList<ItemStack>();
    WreckLootSC.add(out,
        WreckLootSC.silicon(SiliconMaterial.MEMORY_CHIP, SignalRulesSC.CHIPS_MIN
            + rand.nextInt(SignalRulesSC.CHIPS_MAX - SignalRulesSC.CHIPS_MIN + 1)));
    WreckLootSC.add(out,
        WreckLootSC
            .silicon(SiliconMaterial.CONTROLLER, SignalRulesSC.CONTROLLERS_MIN
                + rand.nextInt(SignalRulesSC.CONTROLLERS_MAX - SignalRulesSC.CONTROLLERS_MIN + 1)));
    WreckLootSC.add(out,
        RelicItemsSC.relic(2, 1));
    WreckLootSC.add(out, FinaleItemsSC
        .journal(JournalSC.roll(5, rand)));
    return out;
  }

  /** Drop the cache and wake the shells. Null when there is no live crossing. */
  public static Result make(WorldServer w, SignalDataSC d, EntityPlayer p) {
    // Returns before touching the world unless the signal is on, its cache is not yet placed and
    // the crossing block is loaded, so a call after a successful one does nothing.
    if (w == null || d == null || !d.on || d.cacheDone || !w.func_72899_e(d.x, d.y, d.z))
      return null;
    int[] at = spot(w, d.x, d.y, d.z);
    if (at == null)
      return null;
    // Without a player the chest gets metadata 3, the value facing() gives toward +z.
    int meta = p == null ? 3 : facing(at[0], at[2], p.field_70165_t, p.field_70161_v);
    w.func_147465_d(at[0], at[1], at[2], Blocks.field_150486_ae, meta, 3);
    TileEntity te = w.func_147438_o(at[0], at[1], at[2]);
    if (te instanceof IInventory)
      WreckLootSC.fill((IInventory) te, contents(w.field_73012_v), w.field_73012_v);
    // cacheDone is set and saved before the patrol spawns, so the cache is placed once even when
    // no shell finds room.
    d.cacheDone = true;
    d.func_76185_a();
    List<EntityLiving> patrol = patrol(w, d, p);
    // The key depends only on whether any shell spawned; peaceful difficulty always gives the
    // quiet one.
    String key = patrol.isEmpty() ? "sc.signal.cache.quiet" : "sc.signal.cache";
    for (Object o : w.field_73010_i)
      if (SignalSC.real(o) && near((EntityPlayer) o, d, COUNT_RADIUS))
        SignalSC.tell((EntityPlayer) o, EnumChatFormatting.LIGHT_PURPLE, key);
    return new Result(at[0], at[1], at[2], patrol);
  }

  /** The chest spot near the crossing, searching outward ring by ring.
   *  Reads blocks, never writes one. */
  static int[] spot(WorldServer w, int mx, int y0, int mz) {
    // Ring r is the square border at Chebyshev distance r: ring 0 is the centre alone and ring 3
    // has 24 columns. The first hit wins, so nearer rings come first.
    for (int r = 0; r <= SPOT_RADIUS; r++)
      for (int dx = -r; dx <= r; dx++)
        for (int dz = -r; dz <= r; dz++) {
          if (Math.max(Math.abs(dx), Math.abs(dz)) != r)
            continue;
          int[] at = lowestAir(w, mx + dx, y0, mz + dz, y0 + SPOT_UP);
          if (at != null)
            return at;
        }
    // Nothing on the rings: try higher up the centre column.
    return lowestAir(w, mx, y0 + SPOT_UP + 1, mz, y0 + MIDDLE_UP);
  }

  /** The lowest air cell in a vertical window, if it sits on solid ground
   *  with no chest beside it; otherwise null. Stops at unloaded blocks. */
  private static int[] lowestAir(WorldServer w, int x, int y0, int z, int y1) {
    // Clamped so y - 1 never drops below 0 and y never exceeds 254.
    for (int y = Math.max(1, y0); y <= Math.min(254, y1); y++) {
      if (!w.func_72899_e(x, y, z))
        return null;
      // Non-air cells are skipped, so the scan climbs through ground to the first air cell, and
      // that one cell decides the column.
      if (!w.func_147437_c(x, y, z))
        continue;
      Material below = w.func_147439_a(x, y - 1, z).func_149688_o();
      if (below.func_76220_a() && !below.func_76224_d()
          && !chestBeside(w, x, y, z))
        return new int[] { x, y, z };
      return null; // first air cell is not usable ground
    }
    return null;
  }

  /** True when a chest sits next to the cell, so the cache never forms a double chest. */
  private static boolean chestBeside(WorldServer w, int x, int y, int z) {
    return isChest(w, x + 1, y, z) || isChest(w, x - 1, y, z)
        || isChest(w, x, y, z + 1) || isChest(w, x, y, z - 1);
  }

  private static boolean isChest(WorldServer w, int x, int y, int z) {
    if (!w.func_72899_e(x, y, z))
      return false;
    Block b = w.func_147439_a(x, y, z);
    return b == Blocks.field_150486_ae || b == Blocks.field_150447_bR;
  }

  /** Chest metadata that faces the chest toward the given position. */
  private static int facing(int x, int z, double px, double pz) {
    // The larger axis offset decides, and ties go to x. A player 3 blocks toward +x and 1 toward
    // +z gives 5.
    double dx = px - (x + 0.5), dz = pz - (z + 0.5);
    if (Math.abs(dx) >= Math.abs(dz))
      return dx > 0 ? 5 : 4;
    return dz > 0 ? 3 : 2;
  }

  /** Spawn the patrol on the lobes around the crossing. All shells share one
   *  patrol id; they target the finder unless he is in creative mode. */
  static List<EntityLiving> patrol(WorldServer w, SignalDataSC d, EntityPlayer finder) {
    List<EntityLiving> out = new ArrayList<EntityLiving>();
    if (w.field_73013_u == EnumDifficulty.PEACEFUL)
      return out;
    int players = 0;
    for (Object o : w.field_73010_i)
      if (SignalSC.real(o) && near((EntityPlayer) o, d, COUNT_RADIUS))
        players++;
    // At least one player is counted, so a finder outside COUNT_RADIUS still gets the base size;
    // two nearby players give 4.
    int n = SignalRulesSC.patrolSize(Math.max(1, players));
    long seed = w.func_72905_C();
    // The wider of the two canyon half-widths plus 5; the j axis is measured with the complemented
    // seed.
    int half = Math.max(SubstrateTerrainSC.canyonHalfWidth(seed, d.i),
        SubstrateTerrainSC.canyonHalfWidth(~seed, d.j)) + 5;
    long id = w.field_73012_v.nextLong() | 1L; // never zero
    int first = w.field_73012_v.nextInt(MDX.length);
    boolean chase = finder instanceof EntityPlayerMP
        && !(finder instanceof FakePlayer) && !finder.field_71075_bZ.field_75098_d;
    for (int k = 0; k < n; k++) {
      EntityLiving e = null;
      // Try the lobes in turn until one has room for a shell.
      for (int attempt = 0; attempt < MDX.length && e == null; attempt++) {
        // The rotation starts at a random lobe and shifts by one per shell, so four shells cover
        // all four lobes before any repeats; a lobe without room passes the shell to the next one.
        int dir = (first + k + attempt) % MDX.length;
        // Each round of four shells stands 2 blocks further out: with half 15, shells 0 to 3 stand
        // 19 out and shells 4 to 7 stand 21 out.
        int off = half + 4 + (k / MDX.length) * 2;
        e = shell(w, d, d.x + MDX[dir] * off, d.z + MDZ[dir] * off, id);
      }
      // A shell with no room on any lobe is dropped, so the patrol may hold fewer than n.
      if (e == null)
        continue;
      if (chase)
        e.func_70624_b(finder);
      out.add(e);
    }
    return out;
  }

  /**
   * The search covers PATROL_UP + 1 cells above the canyon floor, needing two air cells over
   * solid, non-liquid ground. A negative floor falls back to the crossing's y; floor 40 searches y
   * 41 to 47.
   */
  private static EntityLiving shell(WorldServer w, SignalDataSC d, int x, int z, long id) {
    int floor = SubstrateTerrainSC.canyonFloorY(w.func_72905_C(), x, z);
    int from = (floor >= 0 ? floor : d.y - 1) + 1;
    for (int y = from; y <= from + PATROL_UP; y++) {
      if (!w.func_72899_e(x, y, z))
        return null;
      Material below = w.func_147439_a(x, y - 1, z).func_149688_o();
      if (!w.func_147437_c(x, y, z) || !w.func_147437_c(x, y + 1, z)
          || !below.func_76220_a() || below.func_76224_d())
        continue;
      EntityLiving e = SpawnDirectorSC.spawnAt(w, 6, x + 0.5, y, z + 0.5,
          true, false);
      // Only hollow shells get the patrol id and home point; any other entity is returned
      // untagged.
      if (e instanceof EntityHollowShellSC)
        ((EntityHollowShellSC) e).setPatrol(id, d.x, d.y, d.z);
      return e;
    }
    return null;
  }

  static boolean near(EntityPlayer p, SignalDataSC d, double r) {
    // Squared distance to the crossing's block centre at height y.
    return p.func_70092_e(d.x + 0.5, d.y, d.z + 0.5) <= r * r;
  }
}
