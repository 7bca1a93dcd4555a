// Stand-in for net.minecraft.command.ICommandSender (Minecraft 1.7.10 / Forge): who runs a command (console, player); plain defaults the senders override.
package net.minecraft.command;

import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

public interface ICommandSender {
    default String func_70005_c_() {
        return "@";
    }

    default IChatComponent func_145748_c_() {
        return new ChatComponentText(func_70005_c_());
    }

    default void func_145747_a(IChatComponent message) {
        System.out.println("[chat to " + func_70005_c_() + "] " + message.func_150260_c());
    }

    /**
     * Here only level 0 or below passes; Minecraft's interface has no default, so each sender
     * decides.
     */
    default boolean func_70003_b(int level, String command) {
        return level <= 0;
    }

    default ChunkCoordinates func_82114_b() {
        return new ChunkCoordinates(0, 0, 0);
    }

    default World func_130014_f_() {
        return null;
    }
}
