package com.sc.util;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Singular armour levels: the level and branch choices kept on each piece, the player's task counters
 * (PlayerPersisted "scSingular": "emp" armoured targets suppressed, "warden" Wardens beaten, ...) and what
 * each level's tasks need.
 */
public final class SingularLevel {
    public static final String LEVEL = "SingLevel", BRANCH = "SingBranch", STORE = "scSingular";
    public static final int MAX_LEVEL = 5;

    /** Counts each level's tasks (0..3) need to reach the next level; 0 = no such task. */
    private static final int[][] NEED = {
            {0, 0, 0, 0},
            {16, 0, 0, 0},
            {32, 8, 0, 0},
            {64, 16, 8, 10},
            {128, 32, 16, 25},
            {256, 64, 32, 3}};

    private SingularLevel() {}

    /** The piece's level: a new piece (a restored trophy, the Sentinel's plain set) is at level 1. */
    public static int levelOf(ItemStack stack) {
        return stack == null ? 0 : Math.max(1, stack.func_77942_o() ? stack.func_77978_p().func_74762_e(LEVEL) : 0);
    }

    public static void setLevel(ItemStack stack, int level) {
        if (stack == null) return;
        if (!stack.func_77942_o()) stack.func_77982_d(new NBTTagCompound());
        stack.func_77978_p().func_74768_a(LEVEL, Math.max(0, Math.min(MAX_LEVEL, level)));
    }

    /** The option (1 or 2) chosen on a branch of the piece, 0 = none yet. */
    public static int branchChoice(ItemStack stack, int branch) {
        return stack == null || !stack.func_77942_o() ? 0 : stack.func_77978_p().func_74762_e(BRANCH + branch);
    }

    /** How many a level's task needs (0 when the level has no such task). */
    public static int taskNeed(int level, int task) {
        return level < 0 || level >= NEED.length || task < 0 || task >= 4 ? 0 : NEED[level][task];
    }

    /** The player's task counters; with create the compound is attached to the player's persisted data. */
    public static NBTTagCompound store(EntityPlayer p, boolean create) {
        NBTTagCompound data = p.getEntityData();
        NBTTagCompound kept = data.func_74775_l("PlayerPersisted");
        NBTTagCompound s = kept.func_74775_l(STORE);
        if (create) {
            if (!kept.func_74764_b(STORE)) kept.func_74782_a(STORE, s);
            if (!data.func_74764_b("PlayerPersisted")) data.func_74782_a("PlayerPersisted", kept);
        }
        return s;
    }
}
