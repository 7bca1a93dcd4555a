/*
 * Defines a display block whose metadata, 0 to 9, selects one of ten exhibits, with NAMES, LIGHT
 * and the switch in look all indexed by that same value. Icons are either borrowed from other
 * blocks held in ModBlocks, asked for with a fixed tier or generator type, or taken from fifteen
 * textures registered here. The world-side icon lookup reads the facing from a
 * TileEntityShowcaseSC when one is present, remaps the side, and then defers to the item-view
 * lookup, which clamps bad metadata to 0. Breaking yields only nano scrap, and no entity may
 * destroy the block.
 */
package com.sc.block;

import com.sc.energy.GeneratorType;
import com.sc.energy.Tier;
import com.sc.init.ModBlocks;
import com.sc.mob.ItemCombatLootSC;
import com.sc.mob.MobItemsSC;
import com.sc.tileentity.TileEntityShowcaseSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.Entity;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.IIcon;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * The second showcase block: an unbreakable display whose metadata picks the
 * exhibit, borrowing the look of other blocks of the mod or using its own
 * textures.
 *
 * @see com.sc.tileentity.TileEntityShowcaseSC
 */
public class BlockShowcase2SC extends Block {

    /**
     * Metadata values; each must match the position of its name in NAMES, its level in LIGHT and
     * its case in look.
     */
    public static final int ENERGY_STORAGE = 0;
    public static final int TRANSFORMER = 1;
    public static final int WIND_GENERATOR = 2;
    public static final int SOLAR_PANEL = 3;
    public static final int CRATE = 4;
    public static final int SCRAP_PILE = 5;
    public static final int RACK = 6;
    public static final int GRAVITY_COIL = 7;
    public static final int CRYO_TANK = 8;
    public static final int DISPATCH_CONSOLE = 9;

    /**
     * Indexed by metadata; its length also bounds the metadata that nameOf and func_149691_a
     * accept.
     */
    public static final String[] NAMES = {"energyStorage", "transformer", "windGenerator",
        "solarPanel", "crate", "scrapPile", "rack", "gravityCoil", "cryoTank", "dispatchConsole"};

    /** Light level of each exhibit, by metadata. */
    public static final int[] LIGHT = {5, 4, 0, 0, 0, 0, 0, 8, 3, 6};

    /** Tier whose energy storage texture is shown. */
    public static final Tier STORAGE_TIER = Tier.HV;
    /** Tier whose transformer texture is shown. */
    public static final Tier TRANSFORMER_TIER = Tier.MV;

    /**
     * Generator types whose icons the wind and solar exhibits borrow; generator picks the
     * generator block from their ordinal.
     */
    public static final GeneratorType WIND = GeneratorType.WIND_TURBINE;
    public static final GeneratorType SOLAR = GeneratorType.SOLAR_GAAS;

    /**
     * Client-only icons, null until func_149651_a has run, used by the own-texture cases in look.
     */
    @SideOnly(Side.CLIENT) private IIcon crateSide;
    @SideOnly(Side.CLIENT) private IIcon crateTop;
    @SideOnly(Side.CLIENT) private IIcon scrapSide;
    @SideOnly(Side.CLIENT) private IIcon scrapTop;
    @SideOnly(Side.CLIENT) private IIcon rackSide;
    @SideOnly(Side.CLIENT) private IIcon rackFront;
    @SideOnly(Side.CLIENT) private IIcon rackTop;
    @SideOnly(Side.CLIENT) private IIcon coilSide;
    @SideOnly(Side.CLIENT) private IIcon coilEnd;
    @SideOnly(Side.CLIENT) private IIcon tankSide;
    @SideOnly(Side.CLIENT) private IIcon tankFront;
    @SideOnly(Side.CLIENT) private IIcon tankTop;
    @SideOnly(Side.CLIENT) private IIcon consoleFront;
    @SideOnly(Side.CLIENT) private IIcon consoleSide;
    @SideOnly(Side.CLIENT) private IIcon consoleTop;

    public BlockShowcase2SC() {
        super(Material.field_151573_f);
        func_149663_c("siliconage.showcase2");
        func_149658_d("siliconage:showcase");
        func_149722_s();
        func_149752_b(6E06F);
        func_149672_a(field_149777_j);
    }

    /**
     * Out-of-range metadata, such as -1 or 10, maps to 0, so it yields energyStorage instead of
     * throwing.
     */
    public static String nameOf(int meta) {
        return NAMES[meta >= 0 && meta < NAMES.length ? meta : 0];
    }

    @Override
    public boolean hasTileEntity(int meta) {
        // The crate and the solar panel need no facing, so they carry no tile entity.
        return meta != CRATE && meta != SOLAR_PANEL;
    }

    /**
     * Reuses hasTileEntity so both checks agree; the crate and solar panel get null, and
     * func_149673_e then falls back to front 3 for them.
     */
    @Override
    public TileEntity createTileEntity(World world, int meta) {
        return hasTileEntity(meta) ? new TileEntityShowcaseSC() : null;
    }

    @Override
    public int func_149692_a(int meta) {
        return meta;
    }

    @Override
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
        // The displays do not drop themselves, only a piece of nano scrap.
        ArrayList<ItemStack> out = new ArrayList<>();
        // The scrap is added only when loot returns a stack; if it returns null the list stays
        // empty and breaking yields nothing.
        ItemStack scrap = MobItemsSC.loot(ItemCombatLootSC.LootKind.NANO_SCRAP, 1);
        if (scrap != null) out.add(scrap);
        return out;
    }

    @Override
    public boolean canEntityDestroy(IBlockAccess world, int x, int y, int z, Entity entity) {
        // Refuses every entity, whatever its kind.
        return false;
    }

    @Override
    public ItemStack getPickBlock(MovingObjectPosition target, World world, int x, int y, int z) {
        return null;
    }

    @Override
    public int getLightValue(IBlockAccess world, int x, int y, int z) {
        // The position may hold another block, so its own block is looked up and, if it is not
        // this one, that block answers instead.
        Block b = world.func_147439_a(x, y, z);
        if (b != this) return b.getLightValue(world, x, y, z);
        int meta = world.func_72805_g(x, y, z);
        // Metadata outside 0-9 gives 0; e.g. meta 7, the gravity coil, gives LIGHT[7] = 8.
        return meta >= 0 && meta < LIGHT.length ? LIGHT[meta] : 0;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister register) {
        crateSide = register.func_94245_a("siliconage:showcase2_crate_side");
        crateTop = register.func_94245_a("siliconage:showcase2_crate_top");
        scrapSide = register.func_94245_a("siliconage:showcase2_scrapPile_side");
        scrapTop = register.func_94245_a("siliconage:showcase2_scrapPile_top");
        rackSide = register.func_94245_a("siliconage:showcase2_rack_side");
        rackFront = register.func_94245_a("siliconage:showcase2_rack_front");
        rackTop = register.func_94245_a("siliconage:showcase2_rack_top");
        coilSide = register.func_94245_a("siliconage:showcase2_gravityCoil_side");
        coilEnd = register.func_94245_a("siliconage:showcase2_gravityCoil_top");
        tankSide = register.func_94245_a("siliconage:showcase2_cryoTank_side");
        tankFront = register.func_94245_a("siliconage:showcase2_cryoTank_front");
        tankTop = register.func_94245_a("siliconage:showcase2_cryoTank_top");
        consoleFront = register.func_94245_a("siliconage:showcase2_dispatchConsole_front");
        consoleSide = register.func_94245_a("siliconage:showcase2_dispatchConsole_side");
        consoleTop = register.func_94245_a("siliconage:showcase2_dispatchConsole_top");
        // The crate side also serves as the default icon that func_149691_a returns whenever look
        // gives null.
        field_149761_L = crateSide;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int side, int meta) {
        // Metadata is clamped to 0 before look; a null from look, as when a borrowed block's field
        // in ModBlocks is null, falls back to the default icon.
        IIcon i = look(side, meta >= 0 && meta < NAMES.length ? meta : 0);
        return i != null ? i : field_149761_L;
    }

    // Maps the world side onto the item-view sides using the tile's facing:
    // the front becomes side 3, the back side 2, the rest side 4.
    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149673_e(IBlockAccess world, int x, int y, int z, int side) {
        TileEntity te = world.func_147438_o(x, y, z);
        int front = te instanceof TileEntityShowcaseSC ? ((TileEntityShowcaseSC) te).getFacing() : 3;
        // Sides 0 and 1 pass unchanged. With front 5, side 5 becomes 3, side 4 (5 ^ 1) becomes 2,
        // and sides 2 and 3 become 4; with no tile, front is 3, so side 3 stays 3 and side 2 stays
        // 2.
        int as = side < 2 ? side : side == front ? 3 : side == (front ^ 1) ? 2 : 4;
        return func_149691_a(as, world.func_72805_g(x, y, z));
    }

    @SideOnly(Side.CLIENT)
    private IIcon look(int side, int meta) {
        // Each case returns a borrowed icon, one of this block's own, or null when the source
        // block in ModBlocks is null, leaving the caller to use the default icon.
        switch (meta) {
            case ENERGY_STORAGE:
                // The tier's ordinal is passed as the metadata of the energy storage block.
                return ModBlocks.energyStorageSC == null ? null
                        : ModBlocks.energyStorageSC.func_149691_a(side, STORAGE_TIER.ordinal());
            case TRANSFORMER:
                return ModBlocks.transformerSC == null ? null
                        : ModBlocks.transformerSC.func_149691_a(side, TRANSFORMER_TIER.ordinal());
            case WIND_GENERATOR:
                return generator(side, WIND);
            case SOLAR_PANEL:
                return generator(side, SOLAR);
            case CRATE:
                // Top and bottom both use the crate top.
                return side < 2 ? crateTop : crateSide;
            case SCRAP_PILE:
                // Only side 1 gets the pile's top; the bottom shares the side texture.
                return side == 1 ? scrapTop : scrapSide;
            case RACK:
                // Side 3 is the front after remapping in func_149673_e, so the rack front turns
                // with the tile's facing.
                return side < 2 ? rackTop : side == 3 ? rackFront : rackSide;
            case GRAVITY_COIL:
                return side < 2 ? coilEnd : coilSide;
            case CRYO_TANK:
                return side < 2 ? tankTop : side == 3 ? tankFront : tankSide;
            case DISPATCH_CONSOLE:
                return side == 1 ? consoleTop : side == 3 ? consoleFront : consoleSide;
            default:
                return null;
        }
    }

    @SideOnly(Side.CLIENT)
    private static IIcon generator(int side, GeneratorType t) {
        // Types 0-15 live on the first generator block, the rest on the second.
        BlockGeneratorSC b = t.ordinal() < 16 ? ModBlocks.generatorSC : ModBlocks.generatorSC2;
        // Metadata on the chosen block is the ordinal less that block's offset; with an offset of
        // 16, ordinal 18 reads metadata 2.
        return b == null ? null : b.func_149691_a(side, t.ordinal() - b.getTypeOffset());
    }
}
