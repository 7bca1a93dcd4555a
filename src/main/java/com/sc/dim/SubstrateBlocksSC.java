/*
 * Registers the Substrate's three terrain blocks and answers questions about their metas. init()
 * creates the rock with its own item block, then the ore and the druse; registerOreDict() returns
 * early while ore is still null, so it needs init() first. The ore normalises each meta through
 * OreEntry.byMeta and borrows its drops and icons from ModBlocks.oreSC when that is set. The druse
 * shows a separate tip icon for meta 1.
 */
package com.sc.dim;

import com.sc.block.BlockSubstrateRockSC;
import com.sc.block.ItemBlockSubstrateOreSC;
import com.sc.block.ItemBlockSubstrateRockSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModCreativeTab;
import com.sc.util.OreEntry;

import cpw.mods.fml.common.registry.GameRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;
import net.minecraftforge.oredict.OreDictionary;

/**
 * The Substrate's terrain blocks: the rock (ten variants), the ores in that rock and the crystal druse.
 */
public final class SubstrateBlocksSC {
    /** Rock variant names by meta. */
    public static final String[] ROCK_NAMES = { "crystallite", "oxideViolet", "oxideBlue", "oxideGold", "oxideGreen",
        "copperTrace", "traceNode", "quartzTurf", "settlementBrick", "monocrystal" };
    /** The rock meta of settlement brick. */
    public static final int SETTLEMENT_BRICK = 8;
    /** Light of a druse crystal. */
    public static final int DRUSE_LIGHT = 10;

    public static Block rock;
    /** Ores in Substrate rock; meta = {@link OreEntry#meta()}. */
    public static Block ore;
    /** Crystal druse: meta 0 body, 1 tip. */
    public static Block druse;

    private SubstrateBlocksSC() {}

    /** Registers the rock, the ore and the druse. */
    public static void init() {
        rock = new BlockSubstrateRockSC();
        GameRegistry.registerBlock(rock, ItemBlockSubstrateRockSC.class, "substrateRock");
        ore = new Ore();
        GameRegistry.registerBlock(ore, ItemBlockSubstrateOreSC.class, "substrateOre");
        druse = new Druse();
        GameRegistry.registerBlock(druse, "crystalDruse");
    }

    public static String rockName(int meta) {
        // A meta outside 0..9 falls back to 0, so rockName(12) and rockName(-1) both give
        // "crystallite".
        return ROCK_NAMES[meta >= 0 && meta < ROCK_NAMES.length ? meta : 0];
    }

    /** Copper trace and trace nodes. */
    public static boolean isTrace(Block b, int meta) {
        // Metas 5 and 6 are "copperTrace" and "traceNode" in ROCK_NAMES. The null check keeps a
        // null block from matching while rock is still null before init().
        return b != null && b == rock && (meta == 5 || meta == 6);
    }

    /** The Substrate ores join the ore dictionary under the mod's ore names ("oreTantalite", ...). */
    public static void registerOreDict() {
        if (ore == null) return;
        for (OreEntry e : OreEntry.values()) {
            // The ore name's first letter is upper-cased after "ore", so "tantalite" becomes
            // "oreTantalite".
            OreDictionary.registerOre("ore" + Character.toUpperCase(e.oreName.charAt(0)) + e.oreName.substring(1),
                    new ItemStack(ore, 1, e.meta()));
        }
    }

    /** An ore in Substrate rock: mined like the mod's ore and dropping it. */
    public static class Ore extends Block {
        public Ore() {
            super(Material.field_151576_e);
            func_149663_c("siliconage.substrateOre");
            func_149647_a(ModCreativeTab.TAB);
            func_149711_c(3.0F);
            func_149752_b(10.0F);
            func_149672_a(field_149769_e);
            // Each meta's harvest level is its tool's ordinal plus one, so the tool at ordinal 0
            // needs level 1.
            for (OreEntry e : OreEntry.values()) setHarvestLevel("pickaxe", e.tool.ordinal() + 1, e.meta());
        }

        @Override
        public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
            ArrayList<ItemStack> out = new ArrayList<ItemStack>();
            // Always exactly one item, whatever the fortune. It is the mod's ore block at the
            // normalised meta, or this block when ModBlocks.oreSC is not set.
            out.add(new ItemStack(ModBlocks.oreSC != null ? ModBlocks.oreSC : this, 1, OreEntry.byMeta(meta).meta()));
            return out;
        }

        @Override
        public int func_149692_a(int meta) {
            // The same normalisation as getDrops, so both agree on the meta.
            return OreEntry.byMeta(meta).meta();
        }

        @Override
        public IIcon func_149691_a(int side, int meta) {
            // Icons come from the mod's ore block; there is none while ModBlocks.oreSC is null.
            return ModBlocks.oreSC != null ? ModBlocks.oreSC.func_149691_a(side, meta) : null;
        }

        @Override
        public void func_149651_a(IIconRegister r) {
        }

        @Override
        public void func_149666_a(Item item, CreativeTabs tab, List list) {
            // One stack for each OreEntry, at that entry's meta.
            for (OreEntry e : OreEntry.values()) list.add(new ItemStack(item, 1, e.meta()));
        }
    }

    /** A glowing crystal druse, grown on the Rift's islands. */
    public static class Druse extends Block {
        private IIcon tip;

        public Druse() {
            super(Material.field_151592_s);
            func_149663_c("siliconage.crystalDruse");
            func_149647_a(ModCreativeTab.TAB);
            func_149711_c(1.5F);
            // The light level is scaled to a fraction: 10 / 15 is about 0.67.
            func_149715_a(DRUSE_LIGHT / 15F);
            func_149672_a(field_149778_k);
            func_149658_d("siliconage:crystalDruse");
        }

        @Override
        public boolean func_149662_c() {
            return false;
        }

        @Override
        public int func_149692_a(int meta) {
            // Body and tip both map to 0.
            return 0;
        }

        @Override
        public void func_149651_a(IIconRegister r) {
            super.func_149651_a(r);
            // The tip icon is registered next to the base texture named in the constructor.
            tip = r.func_94245_a("siliconage:crystalDruse_tip");
        }

        @Override
        public IIcon func_149691_a(int side, int meta) {
            // Meta 1 shows the tip once it is registered. Any other meta, or a call before
            // registration, gets the base icon.
            return meta == 1 && tip != null ? tip : super.func_149691_a(side, meta);
        }
    }
}
