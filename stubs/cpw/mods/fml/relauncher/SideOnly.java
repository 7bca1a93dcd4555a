// Stand-in for cpw.mods.fml.relauncher.SideOnly (Minecraft 1.7.10 / Forge): marker only; the stand-in loads both sides' classes.
package cpw.mods.fml.relauncher;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface SideOnly {
    Side value();
}
