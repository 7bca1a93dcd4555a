// Stand-in for cpw.mods.fml.common.eventhandler.Event.HasResult (Minecraft 1.7.10 / Forge): marks events whose result is read.
package cpw.mods.fml.common.eventhandler;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HasResult {
}
