// Stand-in for net.minecraft.util.IChatComponent (Minecraft 1.7.10 / Forge): a chat text with style and siblings.
package net.minecraft.util;

import java.util.List;

public interface IChatComponent extends Iterable<IChatComponent> {
    IChatComponent func_150255_a(ChatStyle style);

    ChatStyle func_150256_b();

    IChatComponent func_150258_a(String text);

    IChatComponent func_150257_a(IChatComponent sibling);

    /** This component's own text, without siblings. */
    String func_150261_e();

    /** The whole text, without formatting codes. */
    String func_150260_c();

    /** The whole text with the styles' formatting codes. */
    String func_150254_d();

    List<IChatComponent> func_150253_a();

    IChatComponent func_150259_f();
}
