// Stand-in for net.minecraft.item.ItemFireball (Minecraft 1.7.10 / Forge): the fire charge (checked with instanceof).
package net.minecraft.item;

public class ItemFireball extends Item {
    public ItemFireball() { }
}
