// Stand-in for net.minecraft.command.CommandHandler (Minecraft 1.7.10 / Forge): registered commands by name and alias; runs `/name args` lines with permission checks.
package net.minecraft.command;

import java.util.*;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;

public class CommandHandler implements ICommandManager {
    private final Map<String, ICommand> commandMap = new HashMap<>();
    private final Set<ICommand> commandSet = new HashSet<>();

    public ICommand func_71560_a(ICommand command) {
        commandMap.put(command.func_71517_b(), command);
        commandSet.add(command);
        List aliases = command.func_71514_a();
        if (aliases != null) {
            for (Object a : aliases) {
                ICommand had = commandMap.get(String.valueOf(a));
                if (had == null || !had.func_71517_b().equals(a)) commandMap.put(String.valueOf(a), command);
            }
        }
        return command;
    }

    public Map<String, ICommand> func_71555_a() {
        return commandMap;
    }

    /** Runs a line; returns 1 when the command ran, 0 otherwise (errors go to the sender in red). */
    public int func_71556_a(ICommandSender sender, String line) {
        line = line.trim();
        if (line.startsWith("/")) line = line.substring(1);
        // Runs of spaces count as one separator here; Minecraft splits on each single space.
        String[] words = line.split(" +");
        ICommand command = commandMap.get(words[0]);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        try {
            if (command == null) throw new CommandException("commands.generic.notFound");
            if (!command.func_71519_b(sender)) throw new CommandException("commands.generic.permission");
            // No Forge CommandEvent is posted first, so handlers cannot cancel or replace the
            // command as they can in Forge.
            command.func_71515_b(sender, args);
            return 1;
        } catch (WrongUsageException e) {
            error(sender, new ChatComponentTranslation("commands.generic.usage", new ChatComponentTranslation(e.getMessage(), e.func_74844_a())));
        } catch (CommandException e) {
            error(sender, new ChatComponentTranslation(e.getMessage(), e.func_74844_a()));
        } catch (RuntimeException e) {
            error(sender, new ChatComponentTranslation("commands.generic.exception"));
            e.printStackTrace(System.out);
        }
        return 0;
    }

    private static void error(ICommandSender sender, ChatComponentTranslation msg) {
        msg.func_150256_b().func_150238_a(EnumChatFormatting.RED);
        sender.func_145747_a(msg);
    }
}
