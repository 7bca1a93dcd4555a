/*
 * Defines a display block whose metadata, 0 to 15, selects one of sixteen exhibits, with NAMES,
 * LIGHT and LOOK all indexed by that value. Every placed display carries a TileEntityShowcaseSC,
 * whose facing func_149673_e uses to remap world sides before asking func_149691_a for an icon.
 * Exhibits 0-9 borrow a machine block's icon through LOOK; the others borrow from other ModBlocks
 * entries or use four textures registered here. Breaking yields only nano scrap, and no entity may
 * destroy the block.
 */
package com.sc.block;

import com.sc.energy.Tier;
import com.sc.init.ModBlocks;
import com.sc.machine.MachineType;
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
 * The showcase block: an unbreakable display whose metadata picks the
 * exhibit, mostly wearing the texture of the machine it shows.
 *
 * @see com.sc.tileentity.TileEntityShowcaseSC
 */
public class BlockShowcaseSC extends Block {

    /**
     * Metadata values; each must index the same exhibit in NAMES, LIGHT and LOOK, which all hold
     * sixteen entries.
     */
    public static final int CVD = 0;
    public static final int CZOCHRALSKI = 1;
    public static final int STEPPER = 2;
    public static final int ETCH_BATH = 3;
    public static final int ION_IMPLANTER = 4;
    public static final int CRUSHER = 5;
    public static final int ORE_WASHER = 6;
    public static final int BLAST_FURNACE = 7;
    public static final int AIR_SEPARATOR = 8;
    public static final int CENTRIFUGE = 9;
    public static final int GAS_TANK = 10;
    public static final int FOCUSER = 11;
    public static final int ARMOUR_STATION = 12;
    public static final int CHARGE_PAD = 13;
    public static final int CLONE_CAPSULE = 14;
    public static final int SHOWER = 15;

    /**
     * Its length bounds the metadata accepted by nameOf and func_149691_a; look indexes LOOK
     * directly, so LOOK must be at least this long.
     */
    public static final String[] NAMES = {"cvdChamber", "czochralski", "stepper", "etchBath", "ionImplanter",
        "crusher", "oreWasher", "blastFurnace", "airSeparator", "centrifuge",
        "gasTank", "focuser", "armourStation", "chargePad", "cloneCapsule", "shower"};

    /** Light level of each exhibit, by metadata. */
    public static final int[] LIGHT = {7, 9, 6, 4, 7, 0, 0, 11, 4, 3, 0, 9, 5, 6, 8, 3};

    /**
     * Which machine each exhibit takes its face from; {@code null} entries are
     * textured in {@link #look} from other blocks or their own icons.
     */
    private static final MachineType[] LOOK = {
        MachineType.CVD_CHAMBER, MachineType.CZOCHRALSKI_PULLER, MachineType.STEPPER,
        MachineType.ETCHING_BATH, MachineType.ION_IMPLANTER, MachineType.CRUSHER,
        MachineType.ORE_WASHER, MachineType.BLAST_FURNACE, MachineType.AIR_SEPARATOR,
        MachineType.CENTRIFUGE, null, null, null, null, null, null};

    /**
     * Client-only icons set in func_149651_a, used for the gas tank sides and the clone capsule.
     */
    @SideOnly(Side.CLIENT) private IIcon tankSide;
    @SideOnly(Side.CLIENT) private IIcon capsuleSide;
    @SideOnly(Side.CLIENT) private IIcon capsuleTop;
    @SideOnly(Side.CLIENT) private IIcon capsuleFront;

    public BlockShowcaseSC() {
        super(Material.field_151573_f);
        func_149663_c("siliconage.showcase");
        func_149658_d("siliconage:showcase");
        func_149722_s();
        func_149752_b(6E06F);
        func_149672_a(field_149777_j);
    }

    /**
     * Bad metadata, such as 16 or -1, falls back to cvdChamber.
     */
    public static String nameOf(int meta) {
        return NAMES[meta >= 0 && meta < NAMES.length ? meta : 0];
    }

    @Override
    public boolean hasTileEntity(int meta) {
        // Every exhibit has a tile, so each one can carry a facing.
        return true;
    }

    @Override
    public TileEntity createTileEntity(World world, int meta) {
        return new TileEntityShowcaseSC();
    }

    @Override
    public int func_149692_a(int meta) {
        return meta;
    }

    @Override
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
        // The displays do not drop themselves, only a piece of nano scrap.
        ArrayList<ItemStack> out = new ArrayList<>();
        // If loot returns null the drop list is empty.
        ItemStack scrap = MobItemsSC.loot(ItemCombatLootSC.LootKind.NANO_SCRAP, 1);
        if (scrap != null) out.add(scrap);
        return out;
    }

    @Override
    public boolean canEntityDestroy(IBlockAccess world, int x, int y, int z, Entity entity) {
        return false;
    }

    /** A display gives no pick-block item. */
    @Override
    public ItemStack getPickBlock(MovingObjectPosition target, World world, int x, int y, int z) {
        return null;
    }

    @Override
    public int getLightValue(IBlockAccess world, int x, int y, int z) {
        Block b = world.func_147439_a(x, y, z);
        // A different block at the position answers for itself.
        if (b != this) return b.getLightValue(world, x, y, z);
        int meta = world.func_72805_g(x, y, z);
        // Out-of-range metadata gives 0; meta 7, the blast furnace, gives LIGHT[7] = 11.
        return meta >= 0 && meta < LIGHT.length ? LIGHT[meta] : 0;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister register) {
        tankSide = register.func_94245_a("siliconage:showcase_gasTank_side");
        capsuleSide = register.func_94245_a("siliconage:showcase_cloneCapsule_side");
        capsuleTop = register.func_94245_a("siliconage:showcase_cloneCapsule_top");
        capsuleFront = register.func_94245_a("siliconage:showcase_cloneCapsule_front");
        // The clone capsule side is the default icon used whenever look returns null.
        field_149761_L = capsuleSide;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int side, int meta) {
        // Clamping first also keeps the LOOK[meta] read in look within bounds.
        IIcon i = look(side, meta >= 0 && meta < NAMES.length ? meta : 0);
        return i != null ? i : field_149761_L;
    }

    /**
     * Maps the world side onto the item-view sides using the tile's facing:
     * the front becomes side 3, the back side 2, the rest side 4.
     */
    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149673_e(IBlockAccess world, int x, int y, int z, int side) {
        TileEntity te = world.func_147438_o(x, y, z);
        int front = te instanceof TileEntityShowcaseSC ? ((TileEntityShowcaseSC) te).getFacing() : 3;
        // With facing 2, side 2 becomes 3, side 3 becomes 2, and sides 4 and 5 become 4; without a
        // tile, front is 3.
        int as = side < 2 ? side : side == front ? 3 : side == (front ^ 1) ? 2 : 4;
        return func_149691_a(as, world.func_72805_g(x, y, z));
    }

    @SideOnly(Side.CLIENT)
    private IIcon look(int side, int meta) {
        MachineType t = LOOK[meta];
        if (t != null) {
            // Types 0-15 live on the first machine block, the rest on the second.
            BlockMachineSC b = t.ordinal() < 16 ? ModBlocks.machineSC : ModBlocks.machineSC2;
            // The machine block's metadata is the ordinal less its offset; null when that machine
            // block is absent, so the caller uses the default icon.
            return b == null ? null : b.func_149691_a(side, t.ordinal() - b.getTypeOffset());
        }
        switch (meta) {
            case GAS_TANK:
                // Top and bottom both show side 1 of the tank block at metadata 0; every other
                // side uses this block's own tank texture.
                return side < 2 ? ModBlocks.tankSC == null ? null
                        : ModBlocks.tankSC.func_149691_a(1, 0) : tankSide;
            case FOCUSER:
                // Shows variant 4 of the bridge block, side for side.
                return ModBlocks.bridge == null ? null : ModBlocks.bridge.func_149691_a(side, 4);
            case ARMOUR_STATION:
                return ModBlocks.armorStation == null ? null : ModBlocks.armorStation.func_149691_a(side, 0);
            case CHARGE_PAD:
                // The top shows side 1 of the charge pad and every other side, the bottom
                // included, shows its side 2, both at the HV tier's ordinal.
                return ModBlocks.chargePadSC == null ? null
                        : ModBlocks.chargePadSC.func_149691_a(side == 1 ? 1 : 2, Tier.HV.ordinal());
            case CLONE_CAPSULE:
                return side < 2 ? capsuleTop : side == 3 ? capsuleFront : capsuleSide;
            case SHOWER:
                return ModBlocks.shower == null ? null : ModBlocks.shower.func_149691_a(side, 0);
            default:
                return null;
        }
    }
}
