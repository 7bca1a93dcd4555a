// Stand-in for net.minecraft.command.WrongUsageException (Minecraft 1.7.10 / Forge): a command error.
package net.minecraft.command;

public class WrongUsageException extends SyntaxErrorException {
    public WrongUsageException(String message, Object... objects) {
        super(message, objects);
    }
}
