// Stand-in for cpw.mods.fml.common.Optional (Minecraft 1.7.10 / Forge): markers only; the stand-in strips nothing (the optional APIs are stand-ins too).
package cpw.mods.fml.common;

import java.lang.annotation.*;

public final class Optional {
    private Optional() {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface InterfaceList {
        Interface[] value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @Repeatable(InterfaceList.class)
    public @interface Interface {
        String iface();

        String modid();

        boolean striprefs() default false;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    public @interface Method {
        String modid();
    }
}
