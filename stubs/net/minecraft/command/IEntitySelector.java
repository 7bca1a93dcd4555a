// Stand-in for net.minecraft.command.IEntitySelector (Minecraft 1.7.10 / Forge): a filter for entity queries.
package net.minecraft.command;

import net.minecraft.entity.Entity;

public interface IEntitySelector {
    boolean func_82704_a(Entity e);
}
