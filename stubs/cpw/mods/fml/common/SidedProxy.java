// Stand-in for cpw.mods.fml.common.SidedProxy (Minecraft 1.7.10 / Forge): names the proxy classes the launcher instantiates per side.
package cpw.mods.fml.common;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SidedProxy {
    String clientSide() default "";

    String serverSide() default "";

    String modId() default "";
}
