// Stand-in for net.minecraft.item.EnumRarity (Minecraft 1.7.10 / Forge): an item's name colour.
package net.minecraft.item;

import net.minecraft.util.EnumChatFormatting;

public enum EnumRarity {
    common(EnumChatFormatting.WHITE, "Common"),
    uncommon(EnumChatFormatting.YELLOW, "Uncommon"),
    rare(EnumChatFormatting.AQUA, "Rare"),
    epic(EnumChatFormatting.LIGHT_PURPLE, "Epic");

    public final EnumChatFormatting field_77937_e;
    public final String field_77934_f;

    EnumRarity(EnumChatFormatting c, String name) { field_77937_e = c; field_77934_f = name; }
}
