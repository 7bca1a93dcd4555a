// Stand-in for net.minecraft.util.ChatStyle (Minecraft 1.7.10 / Forge): colour and decorations, inherited from a parent style where unset.
package net.minecraft.util;

public class ChatStyle {
    private static final ChatStyle ROOT = new ChatStyle();
    private ChatStyle parent;
    private EnumChatFormatting color;
    /**
     * This stub has no click event, hover event or insertion fields, which Minecraft's style also
     * carries, checks for emptiness and copies.
     */
    private Boolean bold, italic, underlined, strikethrough, obfuscated;

    private ChatStyle up() {
        return parent == null ? ROOT : parent;
    }

    public EnumChatFormatting func_150215_a() {
        return color != null ? color : this == ROOT ? null : up().func_150215_a();
    }

    public boolean func_150223_b() {
        return bold != null ? bold : this != ROOT && up().func_150223_b();
    }

    public boolean func_150242_c() {
        return italic != null ? italic : this != ROOT && up().func_150242_c();
    }

    public boolean func_150236_d() {
        return strikethrough != null ? strikethrough : this != ROOT && up().func_150236_d();
    }

    public boolean func_150234_e() {
        return underlined != null ? underlined : this != ROOT && up().func_150234_e();
    }

    public boolean func_150233_f() {
        return obfuscated != null ? obfuscated : this != ROOT && up().func_150233_f();
    }

    public boolean func_150229_g() {
        return color == null && bold == null && italic == null && underlined == null && strikethrough == null && obfuscated == null;
    }

    public ChatStyle func_150238_a(EnumChatFormatting c) {
        color = c;
        return this;
    }

    public ChatStyle func_150227_a(Boolean b) {
        bold = b;
        return this;
    }

    public ChatStyle func_150217_b(Boolean b) {
        italic = b;
        return this;
    }

    public ChatStyle func_150225_c(Boolean b) {
        strikethrough = b;
        return this;
    }

    public ChatStyle func_150228_d(Boolean b) {
        underlined = b;
        return this;
    }

    public ChatStyle func_150237_e(Boolean b) {
        obfuscated = b;
        return this;
    }

    public ChatStyle func_150221_a(ChatStyle p) {
        // Passing the style itself clears the parent in this stub. Minecraft stores the argument
        // as given.
        parent = p == this ? null : p;
        return this;
    }

    /** The formatting codes of this style (colour first). */
    public String func_150218_j() {
        StringBuilder b = new StringBuilder();
        if (func_150215_a() != null) b.append(func_150215_a());
        if (func_150223_b()) b.append(EnumChatFormatting.BOLD);
        if (func_150242_c()) b.append(EnumChatFormatting.ITALIC);
        if (func_150234_e()) b.append(EnumChatFormatting.UNDERLINE);
        if (func_150233_f()) b.append(EnumChatFormatting.OBFUSCATED);
        if (func_150236_d()) b.append(EnumChatFormatting.STRIKETHROUGH);
        return b.toString();
    }

    public ChatStyle func_150232_l() {
        ChatStyle s = new ChatStyle();
        s.parent = parent;
        s.color = color;
        s.bold = bold;
        s.italic = italic;
        s.underlined = underlined;
        s.strikethrough = strikethrough;
        s.obfuscated = obfuscated;
        return s;
    }
}
