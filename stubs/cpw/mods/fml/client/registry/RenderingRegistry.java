// Stand-in for cpw.mods.fml.client.registry.RenderingRegistry (FML 1.7.10): entity class → renderer, in the RenderManager.
package cpw.mods.fml.client.registry;

import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;

public class RenderingRegistry {

    /**
     * Puts the renderer into the manager at once, where FML holds it until load.
     */
    public static void registerEntityRenderingHandler(Class<? extends Entity> c, Render r) {
        RenderManager.field_78727_a.field_78729_o.put(c, r);
        r.func_76976_a(RenderManager.field_78727_a);
    }

}
