// Stand-in for net.minecraft.entity.EntityList (Minecraft 1.7.10 / Forge): name/id to entity class maps, filled by EntityRegistry; creates entities.
package net.minecraft.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityList {
    public static Map<String, Class<?>> field_75625_b = new HashMap<String, Class<?>>();
    public static Map<Class<?>, String> field_75626_c = new HashMap<Class<?>, String>();
    public static Map<Integer, Class<?>> field_75623_d = new HashMap<Integer, Class<?>>();
    public static Map<Class<?>, Integer> field_75624_e = new HashMap<Class<?>, Integer>();

    /** Registers a class under a name and (when >= 0) a numeric id; used by the host and by core's EntityRegistry. */
    public static void addMappingStandIn(Class<? extends Entity> c, String name, int id) {
        field_75625_b.put(name, c);
        field_75626_c.put(c, name);
        if (id >= 0) { field_75623_d.put(id, c); field_75624_e.put(c, id); }
    }

    public static Entity func_75620_a(String name, World world) {
        Class<?> c = field_75625_b.get(name);
        return c == null ? null : create(c, world);
    }

    public static Entity func_75616_a(int id, World world) {
        Class<?> c = field_75623_d.get(id);
        return c == null ? null : create(c, world);
    }

    /** Recreates a saved entity from its "id" and data. */
    public static Entity func_75615_a(NBTTagCompound tag, World world) {
        Entity e = func_75620_a(tag.func_74779_i("id"), world);
        if (e != null) e.func_70020_e(tag);
        return e;
    }

    private static Entity create(Class<?> c, World world) {
        try {
            return (Entity) c.getConstructor(World.class).newInstance(world);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static String func_75621_b(Entity e) { return field_75626_c.get(e.getClass()); }
    public static int func_75619_a(Entity e) { Integer i = field_75624_e.get(e.getClass()); return i == null ? 0 : i; }
    public static String func_75617_a(int id) { Class<?> c = field_75623_d.get(id); return c == null ? null : field_75626_c.get(c); }

    static {
        // Only seven vanilla entities are registered in this stub, whereas Minecraft's table holds
        // every vanilla entity, so any other name or id gives null here.
        addMappingStandIn(net.minecraft.entity.item.EntityItem.class, "Item", 1);
        addMappingStandIn(net.minecraft.entity.item.EntityXPOrb.class, "XPOrb", 2);
        addMappingStandIn(net.minecraft.entity.projectile.EntityArrow.class, "Arrow", 10);
        addMappingStandIn(net.minecraft.entity.monster.EntityCreeper.class, "Creeper", 50);
        addMappingStandIn(net.minecraft.entity.monster.EntitySkeleton.class, "Skeleton", 51);
        addMappingStandIn(net.minecraft.entity.monster.EntityZombie.class, "Zombie", 54);
        addMappingStandIn(net.minecraft.entity.passive.EntityPig.class, "Pig", 90);
    }
}
