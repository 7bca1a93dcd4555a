package com.sc.bridge;

import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;

/** A bridge reply for a player: a lang key, its arguments and a colour. */
public final class BridgeMsgSC {
    private final EnumChatFormatting colour;
    private final String key;
    private final Object[] args;

    public BridgeMsgSC(EnumChatFormatting colour, String key, Object... args) {
        this.colour = colour;
        this.key = key;
        this.args = args;
    }

    /** The reply as a coloured chat line. */
    public IChatComponent chat() {
        IChatComponent c = new ChatComponentTranslation(key, args);
        c.func_150255_a(new ChatStyle().func_150238_a(colour));
        return c;
    }
}
