/*
 * Maps each meta to an enum constant and a tier. stackOf builds a meta, and key turns a meta back
 * into a camel-case name with a tier number. That key serves both the unlocalized name and the
 * icon path. Icons are registered per meta when textures load and are looked up by meta
 * afterwards.
 */
package com.sc.init;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;

/**
 * A metadata item over an enum (ingots, dusts, crushed ores, silicon parts, armour chips): meta = ordinal * tiers
 * + tier - 1, named "item.siliconage.<name>.<kind>[<tier>]".
 */
public class ItemMetaSC extends Item {
    private final String name;
    private final Enum<?>[] kinds;
    private final int tiers;
    private IIcon[] icons;

    public ItemMetaSC(String name, Enum<?>[] kinds, int tiers) {
        this.name = name;
        this.kinds = kinds;
        this.tiers = tiers;
        func_77627_a(true);
        func_77656_e(0);
        func_77655_b("siliconage." + name);
        func_77637_a(ModCreativeTab.TAB);
    }

    public ItemStack stackOf(Enum<?> kind) {
        return stackOf(kind, 1);
    }

    /** One item of the kind at tier 1..tiers. */
    public ItemStack stackOf(Enum<?> kind, int tier) {
        // The tier is clamped to 1..tiers. With tiers 3 and ordinal 2, tier 5 gives meta 8 and
        // tier 0 gives meta 6.
        return new ItemStack(this, 1, kind.ordinal() * tiers + Math.max(0, Math.min(tiers - 1, tier - 1)));
    }

    private String key(int meta) {
        // A meta out of range reads as meta 0.
        int m = meta >= 0 && meta < kinds.length * tiers ? meta : 0;
        StringBuilder b = new StringBuilder();
        // Underscore parts are joined in camel case: MEMORY_CHIP gives "memoryChip". With tiers 3,
        // meta 5 is kind 1 at tier 3 and gets the suffix "3"; with a single tier no number is
        // added.
        for (String part : kinds[m / tiers].name().toLowerCase(Locale.ROOT).split("_")) {
            b.append(b.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return tiers > 1 ? b.toString() + (m % tiers + 1) : b.toString();
    }

    @Override
    public int func_77647_b(int meta) {
        return meta;
    }

    @Override
    public String func_77667_c(ItemStack stack) {
        return super.func_77658_a() + "." + key(stack.func_77960_j());
    }

    @Override
    public void func_94581_a(IIconRegister reg) {
        // One icon per meta, from kinds.length * tiers.
        icons = new IIcon[kinds.length * tiers];
        for (int m = 0; m < icons.length; m++) icons[m] = reg.func_94245_a("siliconage:" + name + "_" + key(m));
    }

    @Override
    public IIcon func_77617_a(int meta) {
        // Returns null before icons are registered, and an out-of-range meta shows meta 0's icon.
        return icons == null ? null : icons[meta >= 0 && meta < icons.length ? meta : 0];
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void func_150895_a(Item item, CreativeTabs tab, List list) {
        // Lists every meta, so every kind appears at every tier.
        for (int m = 0; m < kinds.length * tiers; m++) list.add(new ItemStack(item, 1, m));
    }
}
