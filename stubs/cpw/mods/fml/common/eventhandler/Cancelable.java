// Stand-in for cpw.mods.fml.common.eventhandler.Cancelable (Minecraft 1.7.10 / Forge): marks events that may be cancelled.
package cpw.mods.fml.common.eventhandler;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Cancelable {
}
