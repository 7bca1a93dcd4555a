package com.sc.dim;

import com.sc.block.BlockSingularGlassSC;
import com.sc.block.BlockSubstrateFloraSC;
import com.sc.block.BlockSubstrateVentSC;
import com.sc.block.ItemBlockSubstrateWildSC;
import com.sc.tileentity.TileEntityArcCrackSC;
import com.sc.tileentity.TileEntitySubstrateVentSC;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.block.Block;
import net.minecraft.item.ItemStack;

/**
 * The Substrate's wild blocks: Singular Glass and its pillar core, two kinds of flora
 * (wireweed and diode moss) and four venting blocks (fumarole, arc crack, ion geyser and
 * cracked RTG), each set sharing one block told apart by metadata.
 */
public final class SubstrateWildBlocksSC {
	/** Glass metadata. */
	public static final int GLASS = 0;
	/**
	 * Metadata values index the matching NAMES array; keep each constant and its array entry in
	 * step.
	 */
	public static final int PILLAR_CORE = 1;
	public static final String[] GLASS_NAMES = { "singularGlass", "pillarCore" };

	public static Block glass;
	/** Flora metadata. */
	public static final int WIREWEED = 0;
	public static final int DIODE_MOSS = 1;
	public static final String[] FLORA_NAMES = { "wireweed", "diodeMoss" };

	/** Vent metadata. */
	public static final int FUMAROLE = 0;
	public static final int ARC_CRACK = 1;
	public static final int ION_GEYSER = 2;
	public static final int CRACKED_RTG = 3;
	public static final String[] VENT_NAMES = { "fumarole", "arcCrack", "ionGeyser", "crackedRtg" };

	public static Block vent;
	public static Block flora;

	private SubstrateWildBlocksSC() {}

	/** Registers the blocks and their tile entities. */
	public static void init() {
		final Block g = new BlockSingularGlassSC();
		// The public block fields stay null until init runs; stack returns null for them until
		// then.
		glass = g;
		// These registry names and the tile entity ids below are stored in saved worlds; renaming
		// one orphans the blocks and tile entities already saved under it.
		GameRegistry.registerBlock(g, ItemBlockSubstrateWildSC.class, "singularGlass");
		final Block f = new BlockSubstrateFloraSC();
		flora = f;
		GameRegistry.registerBlock(f, ItemBlockSubstrateWildSC.class, "substrateFlora");
		final Block v = new BlockSubstrateVentSC();
		vent = v;
		GameRegistry.registerBlock(v, ItemBlockSubstrateWildSC.class, "substrateVent");
		GameRegistry.registerTileEntity(TileEntitySubstrateVentSC.class, "SiliconAge.substrateVent");
		GameRegistry.registerTileEntity(TileEntityArcCrackSC.class, "SiliconAge.arcCrack");
	}

	/** The metadata names of one of our blocks; empty for any other block. */
	public static String[] namesOf(Block b) {
		// Matched by identity against the instances created in init.
		if (b == glass) {
			return GLASS_NAMES;
		}
		if (b == flora) {
			return FLORA_NAMES;
		}
		if (b == vent) {
			return VENT_NAMES;
		}
		// A fresh empty array on each call, never null.
		return new String[0];
	}

	/** A stack of one of our blocks, or null if it isn't registered. */
	public static ItemStack stack(Block b, int meta, int n) {
		return b == null ? null : new ItemStack(b, n, meta);
	}
}
