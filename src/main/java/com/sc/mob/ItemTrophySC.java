/*
 * Trophy item whose metadata 0..24 maps through realStack to a real armour piece, blade, weapon or
 * EMP gun variant. Pass 0 draws the real item's icon and later passes draw the trophy overlay on
 * top. The overlay alone is used when there is no real item or icon. The tooltip names the real
 * item and explains restoration from the three TrophyRestoreSC price tiers, adding the Salvager's
 * offer when the trade table has one. Sneak-use is passed through to armour stations.
 */
package com.sc.mob;

import com.sc.block.BlockArmorStationSC;
import com.sc.bridge.BridgeMathSC;
import com.sc.init.ModCreativeTab;
import com.sc.init.ModItems;
import com.sc.manual.Lang;
import com.sc.settle.ReputationSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.settle.trade.TradeTableSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.TooltipSC;
import com.sc.util.WeaponType;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumRarity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

/**
 * A trophy standing for a piece of equipment; the metadata selects which one.
 * It is drawn with the real item's icon under an overlay.
 */
public class ItemTrophySC extends Item {

    /**
     * Registered once and reused as the item's base icon, as the fallback icon and for every pass
     * after 0.
     */
    private IIcon overlay;

    public ItemTrophySC() {
        func_77627_a(true);
        func_77656_e(0);
        func_77625_d(1);
        func_77637_a(ModCreativeTab.TAB);
        func_77655_b("siliconage.trophy");
    }

    public ItemStack stackOf(int meta) {
        return new ItemStack(this, 1, meta);
    }

    /** The real item a trophy meta stands for: armour pieces 0-15, blades 16-19,
     *  weapons 20-22, the EMP gun 23 and 24. Null if there is none. */
    public static ItemStack realStack(int meta) {
        // Armour: meta / 4 picks the suit and meta % 4 the piece, so meta 6 is suit index 1, piece
        // slot 2. A missing suit array or piece gives null.
        if (meta >= 0 && meta < 16) {
            Item[] armour = ModItems.ARMOR.get(ArmorSuit.values()[meta / 4]);
            return armour != null && armour[meta % 4] != null ? new ItemStack(armour[meta % 4]) : null;
        } else if (meta >= 16 && meta < 20) {
            // Blades start at 16, so meta 17 is BladeType index 1.
            Item blade = ModItems.BLADES.get(BladeType.values()[meta - 16]);
            return blade == null ? null : new ItemStack(blade);
        } else if (meta >= 20 && meta < 23) {
            // Weapons start at 20, so meta 22 is WeaponType index 2.
            Item gun = ModItems.WEAPONS.get(WeaponType.values()[meta - 20]);
            return gun == null ? null : new ItemStack(gun);
        } else if (meta == 23 || meta == 24) {
            if (ModItems.empGun == null) return null;
            // Meta 23 gives EMP gun damage 0, and meta 24 gives damage 1.
            return new ItemStack(ModItems.empGun, 1, meta == 24 ? 1 : 0);
        } else { return null; }
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        // The name key suffix comes from TrophyTableSC for this metadata.
        return super.func_77658_a() + "." + TrophyTableSC.key(stack.func_77960_j());
    }

    public EnumRarity func_77613_e(ItemStack stack) {
        // Every trophy reports uncommon, whatever its metadata.
        return EnumRarity.uncommon;
    }

    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister reg) {
        overlay = reg.func_94245_a("siliconage:trophy_overlay");
        // Also stored as the item's base icon field.
        this.field_77791_bV = overlay;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public boolean func_77623_v() {
        return true;
    }

    /** The real item's icon when there is one, the overlay otherwise. */
    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_77617_a(int meta) {
        ItemStack stack = realStack(meta);
        // Asks the real item for the icon of its own damage value, so the two EMP gun variants can
        // differ; a null answer falls back to the overlay.
        IIcon icon = stack == null ? null : stack.func_77973_b().func_77617_a(stack.func_77960_j());
        return icon != null ? icon : overlay;
    }

    @SideOnly(Side.CLIENT)
    public IIcon func_77618_c(int meta, int pass) {
        // Pass 0 shows the real item's look, and any later pass the overlay on top.
        return pass == 0 ? func_77617_a(meta) : overlay;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_150895_a(Item item, CreativeTabs tab, List list) {
        // Only the metadata listed in TrophyTableSC.SHOWN appears in the creative list.
        for (int meta : TrophyTableSC.SHOWN) list.add(new ItemStack(item, 1, meta));
    }

    /** Sneak-clicking an armour station still reaches the station. */
    @Override
    public boolean doesSneakBypassUse(World world, int x, int y, int z, EntityPlayer player) {
        // True only when the clicked block is an armour station; a null world or any other block
        // gives false.
        return world != null && world.func_147439_a(x, y, z) instanceof BlockArmorStationSC;
    }

    @SideOnly(Side.CLIENT)
    @SuppressWarnings("unchecked")
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        ItemStack real = realStack(stack.func_77960_j());
        // A trophy with no real item shows "?" in place of the name.
        TooltipSC.wrap(list, Lang.tr("sc.tooltip.trophy", real == null ? "?" : real.func_82833_r()), "\u00A77");
        TooltipSC.more(list, Lang.tr("sc.tooltip.trophy.details"), howto(stack));
    }

    /** How the trophy is restored, read off the restore prices, plus the
     *  Salvager's offer for it if there is one. */
    @SideOnly(Side.CLIENT)
    private static String howto(ItemStack stack) {
        int meta = stack.func_77960_j();
        String howto;
        // Tiers 0, 1 and 2 are read into armourer, station and singular, and any of them can be
        // null.
        TrophyRestoreSC.Price armourer = TrophyRestoreSC.price(meta, 0);
        TrophyRestoreSC.Price station = TrophyRestoreSC.price(meta, 1);
        TrophyRestoreSC.Price singular = TrophyRestoreSC.price(meta, 2);
        // The standard wording needs both the tier 0 and the tier 1 price: reputation level, chips
        // plus parts, then station parts and eu.
        if (armourer != null && station != null) {
            howto = Lang.tr("sc.tooltip.trophy.howto",
                    Lang.tr(ReputationSC.levelKey(armourer.level)),
                    Lang.tr("sc.restore.chips", armourer.chips) + " + " + parts(armourer.parts),
                    parts(station.parts), num(station.eu));
        } else if (singular != null && TrophyRestoreSC.singular(meta)) {
            // meta 24 has its own wording
            howto = Lang.tr(meta == 24
                            ? "sc.tooltip.trophy.howto.pe1m" : "sc.tooltip.trophy.howto.singular",
                    parts(singular.parts), num(singular.eu));
        } else {
            // Reached when no usable price exists, or when there is a singular price but
            // TrophyRestoreSC.singular(meta) is false.
            howto = Lang.tr("sc.tooltip.trophy.howto.none");
        }
        TradeOfferSC sale = TradeTableSC.salvagerSale(stack);
        if (sale != null && sale.out != null) {
            // Only the Salvager's output count is shown; no offer, or an offer without output,
            // adds nothing.
            howto = howto + "\n" + Lang.tr("sc.tooltip.trophy.salvager", sale.out.count);
        }
        return howto;
    }

    @SideOnly(Side.CLIENT)
    private static String parts(TradeOfferSC.Ingredient[] list) {
        StringBuilder sb = new StringBuilder();
        // Joins one sc.restore.part entry per ingredient, separated by ", ". Each entry uses the
        // display stack's name, or the ore name when there is no display stack. An empty array
        // gives "".
        for (TradeOfferSC.Ingredient in : list) {
            ItemStack stack = in.display();
            sb.append(sb.length() == 0 ? "" : ", ")
                    .append(Lang.tr("sc.restore.part", in.count, stack != null ? stack.func_82833_r() : in.ore));
        }
        return sb.toString();
    }

    /** A digit-grouped number: space-separated for Russian, comma-separated otherwise. */
    @SideOnly(Side.CLIENT)
    private static String num(long v) {
        String s = BridgeMathSC.group(v);
        // The grouped text is treated as space-separated, so any language other than ru swaps
        // spaces for commas: "1 500 000" becomes "1,500,000". A missing sc.book.lang entry counts
        // as en.
        return "ru".equals(Lang.trOr("sc.book.lang", "en")) ? s : s.replace(' ', ',');
    }
}
