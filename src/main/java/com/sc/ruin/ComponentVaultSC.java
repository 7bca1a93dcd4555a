package com.sc.ruin;

import com.sc.mob.RareRegistrySC;

import java.util.Random;

import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * Base of the vault pieces: the cell indices, the cell centre, the chamber floor and the plaza level.
 */
public class ComponentVaultSC extends ComponentRuinSC {

    /** Ladder metadata for a ladder backed by the block on its north side. */
    protected static final int LADDER_NORTH = 3;

    /** Vault cell indices and its world centre. */
    protected int i, j;
    /**
     * Cells are 256 blocks apart: i = -1 gives mx = -256.
     */
    protected int mx, mz;

    /** The floor of the chamber and the ground on the surface: the depth difference is the shaft. */
    protected int floorY;
    protected int plazaY;

    /**
     * Needed so the piece can be recreated when loaded from NBT.
     */
    public ComponentVaultSC() {}

    protected ComponentVaultSC(long seed, int i, int j, int floorY, int plazaY,
            StructureBoundingBox box) {
        super(seed, box);
        this.i = i;
        this.j = j;
        // mx and mz are saved too, and on load they are read back rather than recomputed.
        this.mx = i * 256;
        this.mz = j * 256;
        this.floorY = floorY;
        this.plazaY = plazaY;
    }

    @Override
    protected void func_143012_a(NBTTagCompound n) {
        super.func_143012_a(n);
        // The array order must match the reads in func_143011_b.
        n.func_74783_a("Vault", new int[] {i, j, mx, mz, floorY, plazaY});
    }

    @Override
    protected void func_143011_b(NBTTagCompound n) {
        super.func_143011_b(n);
        int[] d = n.func_74759_k("Vault");
        // With a wrong length all six fields keep their defaults.
        if (d.length == 6) {
            i = d[0];
            j = d[1];
            mx = d[2];
            mz = d[3];
            floorY = d[4];
            plazaY = d[5];
        }
    }

    /** Registry key of this vault cell. */
    public String key() {
        return RareRegistrySC.vaultKey(i, j);
    }

    /** Ceiling level of the chamber. */
    public int ceilingY() {
        // The chamber is 8 blocks high: floorY = 40 gives a ceiling at 47.
        return floorY + 8 - 1;
    }

    public int floorY() {
        return floorY;
    }

    /** Point just above the chamber floor at its centre. */
    public int[] middle() {
        return new int[] {mx, floorY + 1, mz};
    }

    /** Wall plating block. */
    protected boolean plating(World w, StructureBoundingBox win, int x, int y, int z) {
        // Plating is ruin meta 4.
        return ruin(w, win, x, y, z, 4);
    }

    /** Places a chest and fills it with vault loot. True, if the chest was placed. */
    protected boolean vaultChest(World w, StructureBoundingBox win, int x, int y, int z,
            int facing, long chestSeed) {
        if (!set(w, win, x, y, z, Blocks.field_150486_ae, facing)) return false;
        TileEntity te = w.func_147438_o(x, y, z);
        if (te instanceof IInventory)
            RuinLootSC.fillVault((IInventory) te, new Random(chestSeed));
        return true;
    }
}
