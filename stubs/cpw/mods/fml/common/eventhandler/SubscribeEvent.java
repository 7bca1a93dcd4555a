// Stand-in for cpw.mods.fml.common.eventhandler.SubscribeEvent (Minecraft 1.7.10 / Forge): marks a bus listener method.
package cpw.mods.fml.common.eventhandler;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
    EventPriority priority() default EventPriority.NORMAL;

    boolean receiveCanceled() default false;
}
