/*
 * Two lead blocks, a solid cube and a glass pane, live as static nested classes inside a holder
 * that is never instantiated. Each constructor sets its own unlocalized name, creative tab,
 * hardness, resistance, step sound and texture, so the two differ only in material, strength and
 * drop behaviour. Their activation handlers return whatever openFromBuild returns for the clicked
 * position and player.
 */
package com.sc.block;

import com.sc.init.ModCreativeTab;
import com.sc.tileentity.TileEntityGeneratorSC;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockGlass;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

/**
 * Lead blocks: a solid lead cube and lead glass, both of which pass
 * right-clicks on to TileEntityGeneratorSC.openFromBuild.
 */
public final class BlockLeadSC {

    /**
     * The private constructor stops anyone creating the holder itself.
     */
    private BlockLeadSC() {}

    /** Solid lead block. */
    public static class Solid extends Block {
        private IIcon icon;

        public Solid() {
            super(Material.field_151573_f);
            func_149663_c("siliconage.leadBlock");
            func_149647_a(ModCreativeTab.TAB);
            func_149711_c(5.0F);
            func_149752_b(12.0F);
            func_149672_a(field_149777_j);
            setHarvestLevel("pickaxe", 1);
        }

        /**
         * The icon is registered here and returned for any side and metadata, so it stays null
         * until this registration has run.
         */
        public void func_149651_a(IIconRegister register) {
            this.icon = register.func_94245_a("siliconage:leadBlock");
        }

        @Override
        public IIcon func_149691_a(int side, int meta) {
            return this.icon;
        }

        @Override
        public boolean func_149727_a(World w, int x, int y, int z, EntityPlayer p,
                int side, float hx, float hy, float hz) {
            return TileEntityGeneratorSC.openFromBuild(w, x, y, z, p);
        }
    }

    /** Lead glass: drops itself when broken, same right-click behaviour. */
    public static class Glass extends BlockGlass {
        public Glass() {
            super(Material.field_151592_s, false);
            func_149663_c("siliconage.leadGlass");
            func_149647_a(ModCreativeTab.TAB);
            func_149711_c(1.5F);
            func_149752_b(10.0F);
            func_149672_a(field_149778_k);
            func_149658_d("siliconage:leadGlass");
        }

        /**
         * Returns a fixed count of 1 whatever the random source yields.
         */
        public int func_149745_a(Random random) {
            return 1;
        }

        @Override
        public boolean func_149727_a(World w, int x, int y, int z, EntityPlayer p,
                int side, float hx, float hy, float hz) {
            return TileEntityGeneratorSC.openFromBuild(w, x, y, z, p);
        }
    }
}
