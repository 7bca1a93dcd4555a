// Stand-in for net.minecraft.item.ItemFlintAndSteel (Minecraft 1.7.10 / Forge): flint and steel (checked with instanceof).
package net.minecraft.item;

public class ItemFlintAndSteel extends Item {
    public ItemFlintAndSteel() { field_77777_bU = 1; func_77656_e(64); }
}
