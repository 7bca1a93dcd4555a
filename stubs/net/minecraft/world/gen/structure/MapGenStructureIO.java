// Stand-in for net.minecraft.world.gen.structure.MapGenStructureIO (Minecraft 1.7.10 / Forge): the name registries that save and load structure starts and pieces.
package net.minecraft.world.gen.structure;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * Two pairs of name-to-class maps, one for starts and one for pieces, used to save and rebuild
 * them by id.
 */
public class MapGenStructureIO {
    /**
     * Every map starts empty in this stub; the game's class registers the vanilla starts and
     * pieces in its static initializer.
     */
    private static Map<String, Class<?>> field_143040_a = new HashMap<>();
    private static Map<Class<?>, String> field_143038_b = new HashMap<>();
    private static Map<String, Class<?>> field_143039_c = new HashMap<>();
    private static Map<Class<?>, String> field_143037_d = new HashMap<>();

    public static void func_143034_b(Class c, String name) {
        field_143040_a.put(name, c);
        field_143038_b.put(c, name);
    }

    public static void func_143031_a(Class c, String name) {
        field_143039_c.put(name, c);
        field_143037_d.put(c, name);
    }

    public static String func_143033_a(StructureStart s) { return field_143038_b.get(s.getClass()); }
    public static String func_143036_a(StructureComponent c) { return field_143037_d.get(c.getClass()); }

    public static StructureStart func_143035_a(NBTTagCompound t, World w) {
        StructureStart s = (StructureStart) make(field_143040_a.get(t.func_74779_i("id")), t);
        if (s != null) s.func_143020_a(w, t);
        return s;
    }

    public static StructureComponent func_143032_b(NBTTagCompound t, World w) {
        StructureComponent c = (StructureComponent) make(field_143039_c.get(t.func_74779_i("id")), t);
        if (c != null) c.func_143009_a(w, t);
        return c;
    }

    private static Object make(Class<?> c, NBTTagCompound t) {
        if (c == null) {
            System.out.println("[stand-in] Skipping Structure with id " + t.func_74779_i("id"));
            return null;
        }
        try {
            java.lang.reflect.Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (ReflectiveOperationException e) {
            System.out.println("[stand-in] Failed Structure with id " + t.func_74779_i("id") + ": " + e);
            return null;
        }
    }
}
