/*
 * Registers one arena block whose metadata picks the console, pedestal, column, floor, wall or
 * lamp variant, plus the console's tile entity. Also names a metadata value, tests for the floor
 * variant and builds stacks; init must run first, since arena stays null until then.
 */
package com.sc.arena;

import com.sc.block.BlockArenaSC;
import com.sc.block.ItemBlockArenaSC;
import com.sc.tileentity.TileEntityBreakdownConsoleSC;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;

/** The arena's blocks: one block id with metadata. */
public final class ArenaBlocksSC {

    /** {@code arenaSC} metadata. */
    public static final int CONSOLE = 0, PEDESTAL = 1, COLUMN = 2, FLOOR = 3, WALL = 4, LAMP = 5;

    /**
     * Indexed by the metadata constants above, so the order must match them.
     */
    public static final String[] NAMES = { "breakdownConsole", "coilPedestal", "arenaColumn",
            "arenaFloor", "arenaWall", "arenaLamp" };

    public static final int LAMP_LIGHT = 12, CONSOLE_LIGHT = 7;

    public static Block arena;

    private ArenaBlocksSC() {
    }

    public static void init() {
        arena = new BlockArenaSC();
        GameRegistry.registerBlock(arena, ItemBlockArenaSC.class, "arenaSC");
        GameRegistry.registerTileEntity(TileEntityBreakdownConsoleSC.class,
                "SiliconAge.breakdownConsole");
    }

    public static String nameOf(int meta) {
        // Out-of-range metadata, such as -1 or 6, falls back to the console's name.
        return NAMES[meta >= 0 && meta < NAMES.length ? meta : CONSOLE];
    }

    public static boolean isFloor(Block b, int meta) {
        return b != null && b == arena && meta == FLOOR;
    }

    public static ItemStack stack(int meta, int count) {
        // Yields null before init has run.
        return arena == null ? null : new ItemStack(arena, count, meta);
    }
}
