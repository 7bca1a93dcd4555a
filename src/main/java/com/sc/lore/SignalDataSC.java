package com.sc.lore;

import com.sc.dim.SubstrateSC;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

/**
 * The saved state of the substrate's signal. There is at most one live
 * crossing. rolledDay records the day the chance was rolled for, so it is
 * rolled only once per day.
 */
public class SignalDataSC extends WorldSavedData {
  /**
   * Storage key of the saved record; changing it leaves existing saves unread.
   */
  public static final String NAME = "SCSi14Signal";

  /** The day the chance has been rolled for; -1 = never rolled. */
  public long rolledDay = -1;
  public boolean on;
  /** Canyon-node indices of the live crossing (meaningful while on). */
  public int i, j;
  /** World position of the crossing; y is the node floor + 1. */
  public int x, y, z;
  public long startAt;
  public long endAt;
  /** The cache has been placed for this signal. */
  public boolean cacheDone;
  /** Extra values, such as the day a signal is due. */
  public NBTTagCompound extra = new NBTTagCompound();

  public SignalDataSC(String name) {
    super(name);
  }

  public SignalDataSC() {
    this(NAME);
  }

  /** The live record for a world, or null outside the substrate. */
  public static SignalDataSC get(World w) {
    if (w == null || w.field_72995_K || !SubstrateSC.is(w))
      return null;
    // One record per world: created and registered on first use, then returned by later lookups.
    SignalDataSC d = (SignalDataSC) w.perWorldStorage
        .func_75742_a(SignalDataSC.class, NAME);
    if (d == null) {
      d = new SignalDataSC();
      w.perWorldStorage.func_75745_a(NAME, d);
    }
    return d;
  }

  @Override
  public void func_76184_a(NBTTagCompound nbt) {
    // A missing Day reads as -1, so a new record rolls on its next check.
    rolledDay = nbt.func_74764_b("Day") ? nbt.func_74763_f("Day") : -1;
    on = nbt.func_74767_n("On");
    int[] pos = nbt.func_74759_k("Pos");
    // A Pos array of any other length leaves i, j, x, y and z unchanged.
    if (pos.length == 5) {
      i = pos[0];
      j = pos[1];
      x = pos[2];
      y = pos[3];
      z = pos[4];
    }
    startAt = nbt.func_74763_f("Start");
    endAt = nbt.func_74763_f("End");
    cacheDone = nbt.func_74767_n("Cache");
    extra = nbt.func_74775_l("Extra");
  }

  @Override
  public void func_76187_b(NBTTagCompound nbt) {
    nbt.func_74772_a("Day", rolledDay);
    nbt.func_74757_a("On", on);
    // The order i, j, x, y, z must match the reader.
    nbt.func_74783_a("Pos", new int[] { i, j, x, y, z });
    nbt.func_74772_a("Start", startAt);
    nbt.func_74772_a("End", endAt);
    nbt.func_74757_a("Cache", cacheDone);
    nbt.func_74782_a("Extra", extra);
  }
}
