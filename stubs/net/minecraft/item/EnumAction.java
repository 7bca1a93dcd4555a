// Stand-in for net.minecraft.item.EnumAction (Minecraft 1.7.10 / Forge): how an item is held while in use.
package net.minecraft.item;

public enum EnumAction {
    none, eat, drink, block, bow;
}
