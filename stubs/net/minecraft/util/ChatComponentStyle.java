// Stand-in for net.minecraft.util.ChatComponentStyle (Minecraft 1.7.10 / Forge): style and siblings shared by the chat components.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ChatComponentStyle implements IChatComponent {
    protected List<IChatComponent> field_150264_a = new ArrayList<>();
    private ChatStyle field_150266_b;

    public IChatComponent func_150257_a(IChatComponent sibling) {
        sibling.func_150256_b().func_150221_a(func_150256_b());
        field_150264_a.add(sibling);
        return this;
    }

    public List<IChatComponent> func_150253_a() {
        return field_150264_a;
    }

    public IChatComponent func_150258_a(String text) {
        return func_150257_a(new ChatComponentText(text));
    }

    public IChatComponent func_150255_a(ChatStyle style) {
        field_150266_b = style;
        for (IChatComponent c : field_150264_a) c.func_150256_b().func_150221_a(func_150256_b());
        return this;
    }

    public ChatStyle func_150256_b() {
        if (field_150266_b == null) {
            field_150266_b = new ChatStyle();
            for (IChatComponent c : field_150264_a) c.func_150256_b().func_150221_a(field_150266_b);
        }
        return field_150266_b;
    }

    /** This component, then its siblings' trees, depth first. */
    protected List<IChatComponent> flatStandIn() {
        List<IChatComponent> out = new ArrayList<>();
        out.add(this);
        for (IChatComponent c : field_150264_a) for (IChatComponent d : c) out.add(d);
        return out;
    }

    /**
     * This yields the sibling components themselves. Minecraft's iterator yields deep copies of
     * them, so a change to what this yields changes the tree here but not there.
     */
    public Iterator<IChatComponent> iterator() {
        return flatStandIn().iterator();
    }

    public String func_150260_c() {
        StringBuilder b = new StringBuilder();
        for (IChatComponent c : this) b.append(c.func_150261_e());
        return b.toString();
    }

    public String func_150254_d() {
        StringBuilder b = new StringBuilder();
        for (IChatComponent c : this) {
            b.append(c.func_150256_b().func_150218_j()).append(c.func_150261_e()).append(EnumChatFormatting.RESET);
        }
        return b.toString();
    }

    @Override
    public String toString() {
        return func_150260_c();
    }
}
