/*
 * One class serves several finale items, told apart by the name passed in. When kinds is given it
 * turns on subtypes and supplies the name suffix, the creative entries and the journal or scheme
 * key. A server-side right-click branches on name, and only the paint and navigation branches can
 * set spent. A journal is read out but never consumed, and creative players never lose a stack.
 */
package com.sc.finale;

import com.sc.dim.SubstrateSignalSC;
import com.sc.init.ModCreativeTab;
import com.sc.item.ItemArmorSC;
import com.sc.settle.SettlementProtectSC;
import com.sc.util.ArmorSuit;
import com.sc.util.SingularScheme;

import java.util.List;
import java.util.Locale;

import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.World;
import net.minecraftforge.common.util.FakePlayer;

/**
 * A finale item, "item.siliconage.&lt;name&gt;[.&lt;kind&gt;]" by meta. Used: a Journal is read out in chat, a paint
 * scheme paints the worn Singular pieces, the Navigation Record gives the Substrate's signal; each spends one.
 */
public class ItemFinaleSC extends Item {
    private final String name;
    private final String[] kinds;

    public ItemFinaleSC(String name, String[] kinds) {
        this.name = name;
        this.kinds = kinds;
        // Subtypes exist only when kinds is given. kind() is reached only for items built with
        // kinds, so it never reads a null array.
        func_77627_a(kinds != null);
        func_77655_b("siliconage." + name);
        func_111206_d("siliconage:" + name);
        func_77637_a(ModCreativeTab.TAB);
    }

    private String kind(int meta) {
        // A meta out of range falls back to kind 0: meta 5 on {"l", "m"} reads as "l".
        return kinds[meta >= 0 && meta < kinds.length ? meta : 0];
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return kinds == null ? super.func_77658_a() : super.func_77658_a() + "." + kind(stack.func_77960_j());
    }

    @Override
    public int func_77647_b(int meta) {
        return meta;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void func_150895_a(Item item, CreativeTabs tab, List list) {
        // Lists one stack per kind, or a single meta-0 stack when there are no kinds.
        for (int m = 0; m < (kinds == null ? 1 : kinds.length); m++) list.add(new ItemStack(item, 1, m));
    }

    @Override
    public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer p) {
        // Client calls and fake players get the stack back untouched.
        if (world.field_72995_K || p instanceof FakePlayer) return stack;
        boolean spent = false;
        if ("journal".equals(name)) {
            String k = kind(stack.func_77960_j());
            p.func_145747_a(SettlementProtectSC.colour(
                    new ChatComponentTranslation("item.siliconage.journal." + k + ".name"), EnumChatFormatting.GOLD));
            p.func_145747_a(SettlementProtectSC.colour(
                    new ChatComponentTranslation("sc.journal.text." + k), EnumChatFormatting.GRAY));
        } else if ("paintScheme".equals(name)) {
            // The kind is upper-cased to name the scheme: "l" becomes L.
            SingularScheme s = SingularScheme.valueOf(kind(stack.func_77960_j()).toUpperCase(Locale.ROOT));
            int n = 0;
            // Every worn Singular piece takes the scheme and n counts them, so the item is spent
            // only when at least one piece was painted.
            for (ItemStack a : p.field_71071_by.field_70460_b) {
                if (a != null && a.func_77973_b() instanceof ItemArmorSC
                        && ((ItemArmorSC) a.func_77973_b()).getSuit() == ArmorSuit.SINGULAR) {
                    SingularScheme.setScheme(a, s);
                    n++;
                }
            }
            spent = n > 0;
            p.func_145747_a(SettlementProtectSC.colour(spent
                    ? new ChatComponentTranslation("sc.paintScheme.applied", n)
                    : new ChatComponentTranslation("sc.paintScheme.none"),
                    spent ? EnumChatFormatting.AQUA : EnumChatFormatting.GRAY));
        } else if ("navRecord".equals(name)) {
            // grant's result decides both the message and the cost: true spends one, false keeps
            // the record.
            spent = SubstrateSignalSC.grant(p);
            p.func_145747_a(SettlementProtectSC.colour(new ChatComponentTranslation(
                    spent ? "sc.navRecord.learned" : "sc.navRecord.known"),
                    spent ? EnumChatFormatting.AQUA : EnumChatFormatting.GRAY));
        }
        // Creative players keep the item; otherwise the count drops by one only when spent was
        // set.
        if (spent && !p.field_71075_bZ.field_75098_d) stack.field_77994_a--;
        return stack;
    }
}
