// Stand-in for net.minecraft.util.ChatComponentTranslation (Minecraft 1.7.10 / Forge): a lang key with arguments, translated through StatCollector (%s, %n$s, %%).
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatComponentTranslation extends ChatComponentStyle {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String key;
    private final Object[] formatArgs;

    public ChatComponentTranslation(String key, Object... args) {
        this.key = key;
        this.formatArgs = args == null ? new Object[0] : args;
        for (Object o : formatArgs) if (o instanceof IChatComponent c) c.func_150256_b().func_150221_a(func_150256_b());
    }

    public String func_150268_i() {
        return key;
    }

    public Object[] func_150271_j() {
        return formatArgs;
    }

    /** The translated format split into literal texts and argument components. */
    private List<IChatComponent> parts() {
        String format = StatCollector.func_74838_a(key);
        List<IChatComponent> out = new ArrayList<>();
        Matcher m = FORMAT.matcher(format);
        int at = 0, next = 0;
        while (m.find(at)) {
            if (m.start() > at) out.add(text(format.substring(at, m.start())));
            if ("%".equals(m.group(2))) {
                out.add(text("%"));
            } else {
                // A missing argument becomes the text null, and any conversion other than s or %
                // is taken as an argument. Minecraft rejects both with
                // ChatComponentTranslationFormatException unless its fallback translation formats.
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object a = i >= 0 && i < formatArgs.length ? formatArgs[i] : "null";
                out.add(a instanceof IChatComponent c ? c : text(String.valueOf(a)));
            }
            at = m.end();
            if (m.end() == m.start()) break;
        }
        if (at < format.length()) out.add(text(format.substring(at)));
        return out;
    }

    private IChatComponent text(String s) {
        IChatComponent c = new ChatComponentText(s);
        c.func_150256_b().func_150221_a(func_150256_b());
        return c;
    }

    @Override
    protected List<IChatComponent> flatStandIn() {
        List<IChatComponent> out = new ArrayList<>();
        for (IChatComponent p : parts()) for (IChatComponent d : p) out.add(d);
        for (IChatComponent c : field_150264_a) for (IChatComponent d : c) out.add(d);
        return out;
    }

    public String func_150261_e() {
        StringBuilder b = new StringBuilder();
        for (IChatComponent p : parts()) for (IChatComponent d : p) b.append(d.func_150261_e());
        return b.toString();
    }

    public ChatComponentTranslation func_150259_f() {
        Object[] args = formatArgs.clone();
        for (int i = 0; i < args.length; i++) if (args[i] instanceof IChatComponent c) args[i] = c.func_150259_f();
        ChatComponentTranslation c = new ChatComponentTranslation(key, args);
        c.func_150255_a(func_150256_b().func_150232_l());
        for (IChatComponent s : func_150253_a()) c.func_150257_a(s.func_150259_f());
        return c;
    }
}
