/*
 * Defines the arena's structure block: one block id whose metas are named by ArenaBlocksSC.NAMES
 * and made unbreakable by the base class. The lamp and console metas give light, and only the
 * console meta gets a tile entity, which receives the clicks.
 */
package com.sc.block;

import com.sc.arena.ArenaBlocksSC;
import com.sc.tileentity.TileEntityBreakdownConsoleSC;

import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/** The arena's unbreakable blocks (metas per {@link ArenaBlocksSC#NAMES}); the console holds the Breakdown Key slot. */
public class BlockArenaSC extends BlockMetaSC {

    public BlockArenaSC() {
        super(Material.field_151573_f, "arena", ArenaBlocksSC.NAMES);
        // Sets the base's fixed flag: no drops, no pick-block, no entity or explosion damage.
        unbreakable();
    }

    @Override
    protected TileEntity tile(int meta) {
        return meta == ArenaBlocksSC.CONSOLE ? new TileEntityBreakdownConsoleSC() : null;
    }

    @Override
    public int getLightValue(IBlockAccess w, int x, int y, int z) {
        // Light is read per position from the meta, so one block id can mix lit and unlit parts.
        int m = w.func_72805_g(x, y, z);
        return m == ArenaBlocksSC.LAMP ? ArenaBlocksSC.LAMP_LIGHT : m == ArenaBlocksSC.CONSOLE ? ArenaBlocksSC.CONSOLE_LIGHT : 0;
    }

    @Override
    public boolean func_149727_a(World w, int x, int y, int z, EntityPlayer p, int side, float hx, float hy, float hz) {
        // Non-console metas return false, so the click goes on to the held item.
        if (w.func_72805_g(x, y, z) != ArenaBlocksSC.CONSOLE) return false;
        TileEntity te = w.func_147438_o(x, y, z);
        // The click is consumed on both sides, but only the server, with a player, forwards it to
        // the tile.
        if (server(w, p) && te instanceof TileEntityBreakdownConsoleSC) ((TileEntityBreakdownConsoleSC) te).click(p);
        return true;
    }
}
