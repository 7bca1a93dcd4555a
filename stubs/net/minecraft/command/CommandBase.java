// Stand-in for net.minecraft.command.CommandBase (Minecraft 1.7.10 / Forge): a command with a permission level and the argument parsers.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public abstract class CommandBase implements ICommand {
    public int func_82362_a() {
        return 4;
    }

    public List func_71514_a() {
        return null;
    }

    public boolean func_71519_b(ICommandSender sender) {
        return sender.func_70003_b(func_82362_a(), func_71517_b());
    }

    public List func_71516_a(ICommandSender sender, String[] args) {
        return null;
    }

    public boolean func_82358_a(String[] args, int index) {
        return false;
    }

    public static int func_71526_a(ICommandSender sender, String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new NumberInvalidException("commands.generic.num.invalid", s);
        }
    }

    public static int func_71528_a(ICommandSender sender, String s, int min) {
        return func_71532_a(sender, s, min, Integer.MAX_VALUE);
    }

    public static int func_71532_a(ICommandSender sender, String s, int min, int max) {
        int n = func_71526_a(sender, s);
        if (n < min) throw new NumberInvalidException("commands.generic.num.tooSmall", n, min);
        if (n > max) throw new NumberInvalidException("commands.generic.num.tooBig", n, max);
        return n;
    }

    public static double func_82363_b(ICommandSender sender, String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new NumberInvalidException("commands.generic.num.invalid", s);
        }
    }

    public static EntityPlayerMP func_71521_c(ICommandSender sender) {
        if (sender instanceof EntityPlayerMP p) return p;
        throw new PlayerNotFoundException("You must specify which player you wish to perform this action on.");
    }

    public static EntityPlayerMP func_82359_c(ICommandSender sender, String name) {
        // Only the online player list is searched; Minecraft first resolves target selectors such
        // as @p before looking up a name.
        EntityPlayerMP p = MinecraftServer.func_71276_C().func_71203_ab().func_152612_a(name);
        if (p == null) throw new PlayerNotFoundException("commands.generic.player.notFound");
        return p;
    }

    public static List func_71530_a(String[] args, String... options) {
        String last = args[args.length - 1].toLowerCase();
        List<String> out = new ArrayList<>();
        for (String o : options) if (o.toLowerCase().startsWith(last)) out.add(o);
        return out;
    }

    public static String func_71527_a(Object[] items) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) b.append(i == items.length - 1 ? " and " : ", ");
            b.append(items[i]);
        }
        return b.toString();
    }

    public int compareTo(ICommand other) {
        return func_71517_b().compareTo(other.func_71517_b());
    }
}
