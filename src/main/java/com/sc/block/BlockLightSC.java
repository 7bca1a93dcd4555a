package com.sc.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.material.MaterialTransparent;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.Vec3;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * Invisible, non-solid light block. It re-checks itself every CHECK_TICKS and
 * turns back into air once no player's NBT grant points at its position any
 * more.
 */
public class BlockLightSC extends Block {
    /** Light level given off by the block. */
    public static final int LIGHT = 13;
    /** Scheduled-tick delay the block keeps re-arming itself with. */
    public static final int CHECK_TICKS = 10;

    /** Transparent material for the light block. */
    public static final Material LIGHT_MATERIAL = new MaterialTransparent(MapColor.field_151660_b) {
        {
            func_76231_i();
            func_76219_n();
        }
    };

    public BlockLightSC() {
        super(LIGHT_MATERIAL);
        this.field_149784_t = LIGHT; //lightValue
        func_149722_s(); //setBlockUnbreakable
        func_149752_b(0F); //setResistance
        func_149675_a(true); //setTickRandomly
        func_149663_c("siliconage.light");
        func_149658_d("glass"); //setBlockTextureName
    }

    @Override
    public int func_149645_b() {
        // Render type -1 draws nothing, which is what keeps the block invisible.
        return -1;
    }

    @Override
    public boolean func_149662_c() {
        return false;
    }

    public boolean func_149686_d() {
        return false;
    }

    public AxisAlignedBB func_149668_a(World w, int x, int y, int z) {
        // With no collision box, entities walk straight through the light.
        return null;
    }

    public boolean func_149678_a(int meta, boolean hitIfLiquid) {
        return false;
    }

    @Override
    public MovingObjectPosition func_149731_a(World w, int x, int y, int z, Vec3 start, Vec3 end) {
        return null;
    }

    @Override
    public boolean isReplaceable(IBlockAccess w, int x, int y, int z) {
        return true;
    }

    @Override
    public boolean isAir(IBlockAccess w, int x, int y, int z) {
        // Being reported as replaceable air lets other blocks be placed over the light and lets
        // checks for empty space ignore it.
        return true;
    }

    public Item func_149650_a(int meta, Random rand, int fortune) {
        return null;
    }

    public int func_149745_a(Random rand) {
        return 0;
    }

    @Override
    public void func_149690_a(World world, int x, int y, int z, int meta, float chance, int fortune) {
    }

    @Override
    public void func_149726_b(World w, int x, int y, int z) {
        // Only the server schedules checks, because removing the block is done there.
        if (!w.field_72995_K)
            w.func_147464_a(x, y, z, this, CHECK_TICKS);
    }

    public void func_149674_a(World w, int x, int y, int z, Random rand) {
        if (w.field_72995_K)
            return;
        // The check re-arms itself while lit. Random ticks also land here, so removal can happen
        // before CHECK_TICKS runs out.
        if (litBySomeone(w, x, y, z))
            w.func_147464_a(x, y, z, this, CHECK_TICKS);
        else
            w.func_147465_d(x, y, z, Blocks.field_150350_a, 0, 2); //replace with air
    }

    /** Whether any player holds an active light grant for this position in
     * this dimension, stamped within the last 20 ticks. */
    public static boolean litBySomeone(World w, int x, int y, int z) {
        long now = w.func_82737_E(); //get total world time (1.7.10 name)
        for (Object o : w.field_73010_i) {
            NBTTagCompound d = ((EntityPlayer) o).getEntityData();
            if (!d.func_74767_n("scLightOn"))
                continue;
            if (d.func_74762_e("scLightX") != x || d.func_74762_e("scLightY") != y
                    || d.func_74762_e("scLightZ") != z)
                continue;
            // Matching coordinates in another dimension do not count.
            if (d.func_74762_e("scLightDim") != w.field_73011_w.field_76574_g) //field_76574_g == dimensionId (1.7.10)
                continue;
            // A stamp at 1000 keeps the block lit through tick 1020. A stamp ahead of the world
            // time gives a negative age and is ignored. The 20-tick window is twice CHECK_TICKS,
            // so the grant has to be re-stamped at least that often.
            long age = now - d.func_74763_f("scLightAt"); //getLong (1.7.10 name)
            if (age <= 20L && age >= 0)
                return true;
        }
        return false;
    }
}
