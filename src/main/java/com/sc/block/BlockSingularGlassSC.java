/*
 * Two metas, named from SubstrateWildBlocksSC.GLASS_NAMES, that differ only in light and icon: the
 * meta at each position picks the light level, and the client registers one icon per meta in the
 * same order.
 */
package com.sc.block;

import com.sc.dim.SubstrateWildBlocksSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;

/** The rift's singular glass (meta 0) and the pillar core (meta 1, light 12). */
public class BlockSingularGlassSC extends BlockMetaSC {

    public static final int CORE_LIGHT = 12;

    public BlockSingularGlassSC() {
        super(Material.field_151592_s, "wild", SubstrateWildBlocksSC.GLASS_NAMES);
        func_149647_a(null);
        func_149711_c(1.5F);
        func_149752_b(30.0F);
        func_149672_a(field_149778_k);
    }

    @Override public boolean func_149662_c() { return false; }

    @Override
    public int getLightValue(IBlockAccess w, int x, int y, int z) {
        // The light depends on meta alone, so only the PILLAR_CORE meta glows at CORE_LIGHT, and
        // glass gives 0.
        return w.func_72805_g(x, y, z) == SubstrateWildBlocksSC.PILLAR_CORE ? CORE_LIGHT : 0;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister r) {
        // Index 0 is the vanilla glass texture for meta 0, and index 1 is the pillar core texture
        // for meta 1.
        icons = new IIcon[] { r.func_94245_a("glass"), r.func_94245_a("siliconage:substrate_pillarCore") };
    }
}
