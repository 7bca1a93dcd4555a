// Stand-in for net.minecraft.command.NumberInvalidException (Minecraft 1.7.10 / Forge): a command error.
package net.minecraft.command;

public class NumberInvalidException extends CommandException {
    public NumberInvalidException(String message, Object... objects) {
        super(message, objects);
    }
}
