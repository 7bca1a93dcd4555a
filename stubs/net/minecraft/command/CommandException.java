// Stand-in for net.minecraft.command.CommandException (Minecraft 1.7.10 / Forge): a command error shown to the sender as a translated message.
package net.minecraft.command;

public class CommandException extends RuntimeException {
    private final Object[] errorObjects;

    public CommandException(String message, Object... objects) {
        super(message);
        errorObjects = objects;
    }

    public Object[] func_74844_a() {
        return errorObjects;
    }
}
