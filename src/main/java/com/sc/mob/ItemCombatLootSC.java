/*
 * Puts twelve kinds of salvage into one item, and a stack's metadata is read as the ordinal of a
 * LootKind. Each kind's key feeds the name key, the icon path and the tooltip entries. LootKind.of
 * turns any metadata, even out-of-range values, into a kind, so naming, icon lookup and tooltips
 * stay inside the enum. The tooltip builds its how-to text from recipe input counts, the exo-suit
 * restore table and the cargo contract. It then adds the Salvager's offer and any other
 * single-item buyers from the trade table.
 */
package com.sc.mob;

import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;
import com.sc.settle.NpcKindSC;
import com.sc.settle.trade.ContractTableSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.settle.trade.TradeTableSC;
import com.sc.util.ArmorSuit;
import com.sc.util.TooltipSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;

/**
 * Salvage materials in one item; the metadata selects the {@link LootKind}.
 */
public class ItemCombatLootSC extends Item {

    /** The salvage kinds, indexed by metadata. */
    public enum LootKind {
        /**
         * Ordinals are the stored metadata (stackOf writes kind.ordinal()), so inserting or
         * reordering entries changes which kind existing stacks are; new kinds only keep old
         * stacks intact when appended at the end.
         */
        SHELL_FIRMWARE    ("shellFirmware"),
        NANO_SCRAP        ("nanoScrap"),
        STOLEN_CARGO      ("stolenCargo"),
        QUANTUM_SCRAP     ("quantumScrap"),
        EXO_SCRAP         ("exoScrap"),
        NANITE_DUST       ("naniteDust"),
        SHIELD_CORE       ("shieldCore"),
        BOILED_LOOP       ("boiledLoop"),
        INDUCTION_THREAD  ("inductionThread"),
        PLASMA_CONDENSATE ("plasmaCondensate"),
        SINGULAR_SCRAP    ("singularScrap"),
        NATURAL_WAFER     ("naturalWafer");

        /**
         * Shared suffix for three things: the name key, the icon path siliconage:loot_<key> and
         * the tooltip entries under sc.tooltip.loot.<key>.
         */
        public final String key;

        LootKind(String key) { this.key = key; }

        /** The kind for a metadata value; out-of-range values fall back to the first kind. */
        public static LootKind of(int meta) {
            LootKind[] v = values();
            // Example: meta 3 gives QUANTUM_SCRAP, while -1 or 12 (one past the last index, 11)
            // give SHELL_FIRMWARE.
            return v[meta >= 0 && meta < v.length ? meta : 0];
        }
    }

    /**
     * Indexed by ordinal. It stays null until func_94581_a runs on the client, and until then
     * func_77617_a answers null.
     */
    private IIcon[] icons;

    public ItemCombatLootSC() {
        func_77627_a(true);
        func_77656_e(0);
        func_77637_a(ModCreativeTab.TAB);
        func_77655_b("siliconage.combatLoot");
    }

    public ItemStack stackOf(LootKind kind, int amount) {
        // The kind becomes the damage value through its ordinal; amount is passed through
        // unchanged.
        return new ItemStack(this, amount, kind.ordinal());
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        // Base name plus the kind's key, e.g. base + ".nanoScrap" for meta 1; unknown metadata is
        // named as the first kind.
        return super.func_77658_a() + "." + LootKind.of(stack.func_77960_j()).key;
    }

    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister reg) {
        LootKind[] values = LootKind.values();
        icons = new IIcon[values.length];
        // Each icon is stored at its kind's ordinal so func_77617_a can find it from metadata.
        for (LootKind k : values) icons[k.ordinal()] = reg.func_94245_a("siliconage:loot_" + k.key);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_77617_a(int meta) {
        return icons == null ? null : icons[LootKind.of(meta).ordinal()];
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_150895_a(Item item, CreativeTabs tab, List list) {
        for (LootKind k : LootKind.values()) list.add(new ItemStack(item, 1, k.ordinal()));
    }

    @SideOnly(Side.CLIENT)
    @SuppressWarnings("unchecked")
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        LootKind kind = LootKind.of(stack.func_77960_j());
        String base = "sc.tooltip.loot." + kind.key;
        TooltipSC.wrap(list, Lang.tr(base), "\u00A77");
        // Picks the arguments for the .howto entry. Cargo gets 15 and the contract target, and
        // shield cores get the exo-suit restore count. Kinds with a recipe input count above 0 get
        // that count and 20 (Math.round(20.0F)), and the rest get none; an input count of 4 fills
        // the entry with 4 and 20.
        String howto = kind == LootKind.STOLEN_CARGO
                ? Lang.tr(base + ".howto", 15, cargoContractTarget())
                : kind == LootKind.SHIELD_CORE
                ? Lang.tr(base + ".howto", shieldCoresForExo())
                : MobRecipesSC.inputCount(kind) > 0
                ? Lang.tr(base + ".howto", MobRecipesSC.inputCount(kind), Math.round(20.0F))
                : Lang.tr(base + ".howto");
        TradeOfferSC sale = TradeTableSC.salvagerSale(stack);
        // The Salvager line shows the offer's first input count and its output count; it is left
        // out when there is no offer or the offer has no output.
        if (sale != null && sale.out != null) howto = howto + "\n" + Lang.tr("sc.tooltip.loot.salvager", sale.in[0].count, sale.out.count);
        howto = howto + otherBuyers(stack);
        TooltipSC.more(list, Lang.tr(base + ".details"), howto);
    }

    /** One line per non-Salvager offer that buys exactly this stack on its own;
     *  the Salvager's offer is listed separately in the tooltip. */
    @SideOnly(Side.CLIENT)
    private static String otherBuyers(ItemStack stack) {
        StringBuilder sb = new StringBuilder();
        for (TradeOfferSC o : TradeTableSC.all()) {
            // Skips the Salvager, whose offer is shown above, offers whose sell() is false and
            // offers with more than one input.
            if (o.kind == NpcKindSC.SALVAGER || !o.sell() || o.in.length != 1) continue;
            if (o.in[0] == null || !o.in[0].matches(stack) || o.out == null) continue;
            sb.append('\n').append(Lang.tr("sc.tooltip.loot.buyer", Lang.tr(o.kind.langKey()), o.in[0].count, o.out.count));
        }
        return sb.toString();
    }

    /** How many shield cores the exo-suit restore asks for, read off the restore
     *  table; 0 if it asks for none. */
    @SideOnly(Side.CLIENT)
    private static int shieldCoresForExo() {
        // Looks through the EXO restore ingredients for the first one matching a single shield
        // core and returns that ingredient's count.
        TradeOfferSC.Ingredient[] chain = TrophyRestoreSC.parts(0, ArmorSuit.EXO.ordinal());
        ItemStack core = MobItemsSC.loot(LootKind.SHIELD_CORE, 1);
        if (chain == null || core == null) return 0;
        for (TradeOfferSC.Ingredient in : chain) if (in.matches(core)) return in.count;
        return 0;
    }

    /** The target of the cargo-return contract, read off the contract table; 0 if it is missing. */
    @SideOnly(Side.CLIENT)
    private static int cargoContractTarget() {
        // A missing returnCargo contract yields 0, so the tooltip still formats.
        ContractTableSC.Contract c = ContractTableSC.byKey("returnCargo");
        return c == null ? 0 : c.target;
    }
}
