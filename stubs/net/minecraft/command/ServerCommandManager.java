// Stand-in for net.minecraft.command.ServerCommandManager (Minecraft 1.7.10 / Forge): the server's command handler.
package net.minecraft.command;

public class ServerCommandManager extends CommandHandler {
}
