/*
 * Defines a single ruin block whose eight variants are selected by metadata. The constants name
 * each meta and index NAMES, which supplies the icon paths and the creative-tab entries.
 * Out-of-range metas fall back to RUIN_METAL in the name, icon and damage lookups. Behaviour per
 * variant is read from the meta: vault plating and lamps get fixed hardness and explosion
 * resistance, need a level PLATING_LEVEL pickaxe and refuse silk harvesting, the lamp emits light,
 * and camp tarp is hand-harvestable. getDrops passes the meta and the world's Random to the static
 * drops method, which rolls the loot for each variant.
 */
package com.sc.block;

import com.sc.init.ModItems;
import com.sc.mob.ItemCombatLootSC;
import com.sc.mob.MobItemsSC;
import com.sc.util.SiliconMaterial;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * The building blocks of the ruins, one variant per meta value:
 *
 *   0 ruinMetal
 *   1 burntPanel
 *   2 tankHusk
 *   3 machineHusk
 *   4 vaultPlating   — very hard, needs a level 3 pickaxe
 *   5 vaultLamp      — gives off light, needs a level 3 pickaxe
 *   6 campTarp       — soft, harvestable by hand
 *   7 burntCoil
 *
 * Drops are rolled per variant in {@link #drops(int, Random)}.
 */
public class BlockRuinSC extends Block {

    /**
     * Meta values double as indices into NAMES, so the order of NAMES must match these numbers.
     */
    public static final int RUIN_METAL = 0;
    public static final int BURNT_PANEL = 1;
    public static final int TANK_HUSK = 2;
    public static final int MACHINE_HUSK = 3;
    public static final int VAULT_PLATING = 4;
    public static final int VAULT_LAMP = 5;
    public static final int CAMP_TARP = 6;
    public static final int BURNT_COIL = 7;

    /**
     * Eight entries, one per meta 0 to 7; its length bounds the icon array, the creative-tab loop
     * and every range check in this class.
     */
    public static final String[] NAMES = {
        "ruinMetal", "burntPanel", "tankHusk", "machineHusk",
        "vaultPlating", "vaultLamp", "campTarp", "burntCoil"
    };

    /** ruin metal: percent chance of nano scrap */
    public static final int METAL_SCRAP_PCT = 30;
    /** burnt panel: percent chance of shell firmware */
    public static final int PANEL_FIRMWARE_PCT = 20;
    /** machine husk: percent chance of a transistor */
    public static final int HUSK_TRANSISTOR_PCT = 10;
    /** vault plating: percent chance of nano scrap */
    public static final int PLATING_SCRAP_PCT = 50;
    /** burnt coil: percent chance of nano scrap, else of shell firmware */
    public static final int COIL_SCRAP_PCT = 30;
    /**
     * Rolled only when the coil's scrap roll fails, so the chance is conditional: 70% of the time
     * times 20% gives 14% overall.
     */
    public static final int COIL_FIRMWARE_PCT = 20;

    /** pickaxe level needed for vault plating and vault lamps */
    public static final int PLATING_LEVEL = 3;
    /** light emitted by a vault lamp */
    public static final int LAMP_LIGHT = 10;

    /** vaultPlating hardness / blast resistance */
    public static final float PLATING_HARDNESS = 30.0f;
    public static final float PLATING_RESISTANCE = 2000.0f;
    /** campTarp hardness */
    public static final float TARP_HARDNESS = 0.8f;

    /**
     * Filled only by client icon registration and null until then, which the icon getter checks
     * for.
     */
    @SideOnly(Side.CLIENT)
    private IIcon[] icons;

    /**
     * Sets harvest level 1 for the whole block, then raises metas 4 and 5 to PLATING_LEVEL; the
     * per-meta calls come after the general one so they are not overwritten by it.
     */
    public BlockRuinSC() {
        super(Material.field_151573_f);
        func_149663_c("siliconage.ruin");
        func_149658_d("siliconage:ruin_ruinMetal");
        func_149711_c(3.0f);
        func_149752_b(10.0f);
        func_149672_a(field_149777_j);
        setHarvestLevel("pickaxe", 1);
        setHarvestLevel("pickaxe", PLATING_LEVEL, VAULT_PLATING);
        setHarvestLevel("pickaxe", PLATING_LEVEL, VAULT_LAMP);
    }

    /**
     * Clamps any meta outside 0..7 to RUIN_METAL, so meta 9 or -1 yields "ruinMetal" instead of
     * throwing.
     */
    public static String nameOf(int meta) {
        return NAMES[meta >= 0 && meta < NAMES.length ? meta : RUIN_METAL];
    }

    // ---- client ----

    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister register) {
        // One icon per name, with the path "siliconage:ruin_" plus the name, e.g. meta 2 loads
        // "siliconage:ruin_tankHusk"; the ruinMetal icon then becomes the default.
        icons = new IIcon[NAMES.length];
        for (int m = 0; m < NAMES.length; m++) {
            icons[m] = register.func_94245_a("siliconage:ruin_" + NAMES[m]);
        }
        field_149761_L = icons[RUIN_METAL];
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int side, int meta) {
        // Returns null before registration, and maps out-of-range metas to the ruinMetal icon just
        // as nameOf does.
        return icons == null ? null
            : icons[meta >= 0 && meta < icons.length ? meta : RUIN_METAL];
    }

    /**
     * Adds one stack per variant, metas 0 through 7 in order.
     */
    public void func_149666_a(Item item, CreativeTabs tab, List list) {
        for (int m = 0; m < NAMES.length; m++) {
            list.add(new ItemStack(item, 1, m));
        }
    }

    // ---- behaviour ----

    @Override
    public float func_149712_f(World world, int x, int y, int z) {
        // Reads the placed meta: metas 4 and 5 return PLATING_HARDNESS (30), meta 6 returns
        // TARP_HARDNESS (0.8), and the rest defer to the superclass value.
        int m = world.func_72805_g(x, y, z);
        return m == VAULT_PLATING || m == VAULT_LAMP ? PLATING_HARDNESS
            : m == CAMP_TARP ? TARP_HARDNESS
            : super.func_149712_f(world, x, y, z);
    }

    @Override
    public float getExplosionResistance(Entity exploder,
                                        World world, int x, int y, int z,
                                        double ex, double ey, double ez) {
        // Metas 4 and 5 get a fixed 1200; every other variant uses the superclass resistance.
        int m = world.func_72805_g(x, y, z);
        return m == VAULT_PLATING || m == VAULT_LAMP
            ? 1200.0f
            : super.getExplosionResistance(exploder, world, x, y, z, ex, ey, ez);
    }

    /** Vault lamps give off light. */
    @Override
    public int getLightValue(IBlockAccess world, int x, int y, int z) {
        // If another block sits at the position, it answers for itself, so LAMP_LIGHT comes only
        // from this block with meta 5.
        Block b = world.func_147439_a(x, y, z);
        if (b != this) return b.getLightValue(world, x, y, z);
        return world.func_72805_g(x, y, z) == VAULT_LAMP ? LAMP_LIGHT : 0;
    }

    /** Camp tarp can be harvested without a tool. */
    @Override
    public boolean canHarvestBlock(EntityPlayer player,
                                   int meta) {
        // Meta 6 can be harvested whatever the player holds; other metas follow the harvest levels
        // set in the constructor.
        if (meta == CAMP_TARP) return true;
        return super.canHarvestBlock(player, meta);
    }

    @Override
    public int func_149692_a(int meta) {
        // Returns the meta itself for valid variants and 0 otherwise, keeping the result within
        // the eight item metas.
        return meta >= 0 && meta < NAMES.length ? meta : RUIN_METAL;
    }

    @Override
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z,
                                         int meta, int fortune) {
        // Fortune is ignored; the rolls use the world's shared Random.
        return drops(meta, world.field_73012_v);
    }

    /**
     * Rolls the drops of the given ruin variant.
     */
    public static ArrayList<ItemStack> drops(int meta, Random rand) {
        // Starts empty, so a failed roll leaves the block dropping nothing.
        ArrayList<ItemStack> out = new ArrayList<ItemStack>();
        switch (meta) {
            // One roll out of 100: 0 to 19 gives shell firmware; otherwise silica sand is added if
            // the silicon material item exists, and nothing if it does not.
            case BURNT_PANEL:
                if (rand.nextInt(100) < PANEL_FIRMWARE_PCT) {
                    add(out, MobItemsSC.loot(
                        ItemCombatLootSC.LootKind.SHELL_FIRMWARE, 1));
                } else if (ModItems.siliconMaterial != null) {
                    add(out, ModItems.siliconMaterial.stackOf(
                        SiliconMaterial.SILICA_SAND));
                }
                break;
            // Always one nano scrap, with no roll.
            case TANK_HUSK:
                add(out, MobItemsSC.loot(
                    ItemCombatLootSC.LootKind.NANO_SCRAP, 1));
                break;
            // Always one nano scrap, plus a separate 10% roll for a transistor.
            case MACHINE_HUSK:
                add(out, MobItemsSC.loot(
                    ItemCombatLootSC.LootKind.NANO_SCRAP, 1));
                if (rand.nextInt(100) < HUSK_TRANSISTOR_PCT
                        && ModItems.siliconMaterial != null) {
                    add(out, ModItems.siliconMaterial.stackOf(
                        SiliconMaterial.TRANSISTOR));
                }
                break;
            // 50% chance of one nano scrap, otherwise nothing.
            case VAULT_PLATING:
                if (rand.nextInt(100) < PLATING_SCRAP_PCT) {
                    add(out, MobItemsSC.loot(
                        ItemCombatLootSC.LootKind.NANO_SCRAP, 1));
                }
                break;
            // Always one or two items, since nextInt(2) yields 0 or 1 and one is added to it.
            case VAULT_LAMP:
                // glowstone dust
                out.add(new ItemStack(Items.field_151114_aO, 1 + rand.nextInt(2)));
                break;
            // The same one-or-two count as the lamp, but of a different vanilla item.
            case CAMP_TARP:
                out.add(new ItemStack(Items.field_151007_F, 1 + rand.nextInt(2)));
                break;
            case BURNT_COIL:
                // The second roll happens only when the first misses; e.g. a first roll of 45
                // fails the 30% scrap check, then a second roll of 12 passes the 20% firmware
                // check.
                if (rand.nextInt(100) < COIL_SCRAP_PCT) {
                    add(out, MobItemsSC.loot(
                        ItemCombatLootSC.LootKind.NANO_SCRAP, 1));
                } else if (rand.nextInt(100) < COIL_FIRMWARE_PCT) {
                    add(out, MobItemsSC.loot(
                        ItemCombatLootSC.LootKind.SHELL_FIRMWARE, 1));
                }
                break;
            case RUIN_METAL:
            // Unknown metas share the ruin metal case, in line with the fallbacks elsewhere.
            default:
                if (rand.nextInt(100) < METAL_SCRAP_PCT) {
                    add(out, MobItemsSC.loot(
                        ItemCombatLootSC.LootKind.NANO_SCRAP, 1));
                }
                break;
        }
        return out;
    }

    /**
     * Drops null stacks, so callers can pass a lookup result straight in without checking it
     * themselves.
     */
    private static void add(List<ItemStack> out, ItemStack s) {
        if (s != null) out.add(s);
    }

    protected boolean func_149700_E() { return true; }

    /** Vault plating and vault lamps can't be silk-harvested. */
    @Override
    public boolean canSilkHarvest(World world,
                                  EntityPlayer player,
                                  int x, int y, int z, int meta) {
        // Metas 4 and 5 always refuse; every other meta defers to the superclass check.
        return meta != VAULT_PLATING && meta != VAULT_LAMP
            && super.canSilkHarvest(world, player, x, y, z, meta);
    }
}
