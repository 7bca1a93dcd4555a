// Stand-in for net.minecraft.command.SyntaxErrorException (Minecraft 1.7.10 / Forge): a command error.
package net.minecraft.command;

public class SyntaxErrorException extends CommandException {
    public SyntaxErrorException(String message, Object... objects) {
        super(message, objects);
    }
}
