// Stand-in for net.minecraft.entity.passive.EntityAnimal (Minecraft 1.7.10 / Forge): a peaceful creature.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityCreature;
import net.minecraft.world.World;

public abstract class EntityAnimal extends EntityCreature {
    public EntityAnimal(World world) { super(world); }

    @Override
    protected boolean func_70692_ba() { return false; }
}
