// Stand-in for cpw.mods.fml.relauncher.ReflectionHelper (Minecraft 1.7.10 / Forge): private field and method access by the first name that exists.
package cpw.mods.fml.relauncher;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionHelper {
    public static class UnableToFindFieldException extends RuntimeException {
        public UnableToFindFieldException(String[] names, Exception e) {
            super(String.join("/", names), e);
        }
    }

    public static class UnableToAccessFieldException extends RuntimeException {
        public UnableToAccessFieldException(String[] names, Exception e) {
            super(String.join("/", names), e);
        }
    }

    public static class UnableToFindMethodException extends RuntimeException {
        public UnableToFindMethodException(String[] names, Exception e) {
            super(String.join("/", names), e);
        }
    }

    public static Field findField(Class<?> clazz, String... fieldNames) {
        Exception last = null;
        for (String n : fieldNames) {
            try {
                Field f = clazz.getDeclaredField(n);
                f.setAccessible(true);
                return f;
            } catch (Exception e) {
                last = e;
            }
        }
        throw new UnableToFindFieldException(fieldNames, last);
    }

    @SuppressWarnings("unchecked")
    public static <T, E> T getPrivateValue(Class<? super E> classToAccess, E instance, String... fieldNames) {
        try {
            // Uses the names as given, with no remapping as FML does, and a missing field escapes
            // as UnableToFindFieldException, which FML wraps in UnableToAccessFieldException.
            return (T) findField(classToAccess, fieldNames).get(instance);
        } catch (IllegalAccessException e) {
            throw new UnableToAccessFieldException(fieldNames, e);
        }
    }

    public static <T, E> void setPrivateValue(Class<? super T> classToAccess, T instance, E value, String... fieldNames) {
        try {
            findField(classToAccess, fieldNames).set(instance, value);
        } catch (IllegalAccessException e) {
            throw new UnableToAccessFieldException(fieldNames, e);
        }
    }

    public static <E> Method findMethod(Class<? super E> clazz, E instance, String[] methodNames, Class<?>... methodTypes) {
        Exception last = null;
        for (String n : methodNames) {
            try {
                // Tries the names as given; FML remaps them first.
                Method m = clazz.getDeclaredMethod(n, methodTypes);
                m.setAccessible(true);
                return m;
            } catch (Exception e) {
                last = e;
            }
        }
        throw new UnableToFindMethodException(methodNames, last);
    }
}
