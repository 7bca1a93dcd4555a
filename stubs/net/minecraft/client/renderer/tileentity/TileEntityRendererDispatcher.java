// Stand-in for net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher (Minecraft 1.7.10): tile entity class → renderer; renders the near ones each stand-in frame.
package net.minecraft.client.renderer.tileentity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class TileEntityRendererDispatcher {
    public static final TileEntityRendererDispatcher field_147556_a = new TileEntityRendererDispatcher();
    public final Map<Class, TileEntitySpecialRenderer> field_147559_m = new HashMap<>();

    /** getSpecialRendererByClass: the class's renderer or its nearest superclass's. */
    public TileEntitySpecialRenderer func_147546_a(Class c) {
        while (c != null && c != TileEntity.class) {
            TileEntitySpecialRenderer r = field_147559_m.get(c);
            if (r != null) return r;
            c = c.getSuperclass();
        }
        return null;
    }

    /** Renders every loaded tile entity with a renderer within 64 blocks of the viewer. */
    public void renderWorldStandIn(World w, Entity view, float partial) {
        for (Object o : w.field_147482_g.toArray()) {
            TileEntity te = (TileEntity) o;
            TileEntitySpecialRenderer r = func_147546_a(te.getClass());
            double dx = te.field_145851_c + 0.5 - view.field_70165_t, dy = te.field_145848_d + 0.5 - view.field_70163_u,
                    dz = te.field_145849_e + 0.5 - view.field_70161_v;
            if (r != null && dx * dx + dy * dy + dz * dz < 4096) r.func_147500_a(te, dx - 0.5, dy - 0.5, dz - 0.5, partial);
        }
    }
}
