// Stand-in for net.minecraft.creativetab.CreativeTabs (Minecraft 1.7.10 / Forge): a creative inventory tab (label and icon item).
package net.minecraft.creativetab;

import java.util.List;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public abstract class CreativeTabs {
    /**
     * The built-in tabs all return null as their icon item here; in Minecraft each shows a block
     * or item.
     */
    public static final CreativeTabs field_78030_b = new CreativeTabs("buildingBlocks") { public Item func_78016_d() { return null; } };
    public static final CreativeTabs field_78026_f = new CreativeTabs("misc") { public Item func_78016_d() { return null; } };
    public static final CreativeTabs field_78037_j = new CreativeTabs("combat") { public Item func_78016_d() { return null; } };
    public static final CreativeTabs field_78040_i = new CreativeTabs("tools") { public Item func_78016_d() { return null; } };
    public static final CreativeTabs field_78031_c = new CreativeTabs("decorations") { public Item func_78016_d() { return null; } };
    public static final CreativeTabs field_78035_l = new CreativeTabs("materials") { public Item func_78016_d() { return null; } };
    private final String tabLabel;

    public CreativeTabs(String label) { tabLabel = label; }


    public String func_78013_b() { return tabLabel; }
    public String func_78024_c() { return "itemGroup." + tabLabel; }
    public abstract Item func_78016_d();
    public ItemStack func_151244_d() { return new ItemStack(func_78016_d(), 1, func_151243_f()); }
    public int func_151243_f() { return 0; }

    /** Every item that shows in this tab, as the creative screen lists them. */
    public void func_78018_a(List list) {
        for (Object o : Item.field_150901_e) {
            Item i = (Item) o;
            if (i != null && i.func_77640_w() == this) i.func_150895_a(i, this, list);
        }
    }
}
