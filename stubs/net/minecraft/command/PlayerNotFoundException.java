// Stand-in for net.minecraft.command.PlayerNotFoundException (Minecraft 1.7.10 / Forge): a command error.
package net.minecraft.command;

public class PlayerNotFoundException extends CommandException {
    public PlayerNotFoundException(String message, Object... objects) {
        super(message, objects);
    }
}
