// Stand-in for net.minecraft.entity.EnumCreatureType (Minecraft 1.7.10 / Forge): the spawn categories with their caps.
package net.minecraft.entity;

import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.passive.EntityAnimal;

public enum EnumCreatureType {
    monster(IMob.class, 70, false, false),
    creature(EntityAnimal.class, 10, true, true),
    /**
     * Minecraft uses EntityAmbientCreature and EntityWaterMob here and keeps a spawn material;
     * this stub does neither.
     */
    ambient(EntityLiving.class, 15, true, false),
    waterCreature(EntityLiving.class, 5, true, false);

    private final Class<?> creatureClass;
    private final int maxNumberOfCreature;
    private final boolean isPeacefulCreature, isAnimal;

    EnumCreatureType(Class<?> c, int max, boolean peaceful, boolean animal) {
        creatureClass = c; maxNumberOfCreature = max; isPeacefulCreature = peaceful; isAnimal = animal;
    }

    public Class<?> func_75598_a() { return creatureClass; }
    public int func_75601_b() { return maxNumberOfCreature; }
    public boolean func_75599_d() { return isPeacefulCreature; }
    public boolean func_82705_e() { return isAnimal; }
}
