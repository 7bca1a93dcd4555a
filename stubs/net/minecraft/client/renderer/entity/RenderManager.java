// Stand-in for net.minecraft.client.renderer.entity.RenderManager (Minecraft 1.7.10): entity class → renderer, the camera; renders the near entities each stand-in frame.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

/**
 * Maps entity classes to renderers, and once per frame puts the camera at the viewer's
 * interpolated position and renders every other entity within 64 blocks (squared distance 4096)
 * relative to it, then the tile entities. Unlike Minecraft, lookups walk superclasses without
 * caching and never return a renderer registered for Entity itself.
 */
public class RenderManager {
    public static final RenderManager field_78727_a = new RenderManager();
    public static double field_78725_b, field_78726_c, field_78723_d;
    public final Map<Class, Render> field_78729_o = new HashMap<>();
    public TextureManager field_78724_e = Minecraft.func_71410_x().func_110434_K();
    public ItemRenderer field_78721_f = new ItemRenderer(Minecraft.func_71410_x());
    public World field_78722_g;
    public EntityLivingBase field_78734_h;
    public float field_78735_i, field_78732_j;
    public double field_78730_l, field_78731_m, field_78728_n;

    /** getEntityClassRenderObject: the class's renderer or its nearest superclass's. */
    public Render func_78715_a(Class c) {
        Render r = null;
        while (r == null && c != null && c != Entity.class) {
            r = field_78729_o.get(c);
            c = c.getSuperclass();
        }
        return r;
    }

    /** getEntityRenderObject */
    public Render func_78713_a(Entity e) { return func_78715_a(e.getClass()); }

    /** getFontRenderer */
    public FontRenderer func_78716_a() { return Minecraft.func_71410_x().field_71466_p; }

    /** One frame of the world: the camera at the viewer, every other entity within 64 blocks rendered, then the tile entities. */
    public void renderWorldStandIn(World w, EntityLivingBase view, float partial) {
        field_78722_g = w;
        field_78734_h = view;
        field_78730_l = field_78725_b = view.field_70142_S + (view.field_70165_t - view.field_70142_S) * partial;
        field_78731_m = field_78726_c = view.field_70137_T + (view.field_70163_u - view.field_70137_T) * partial;
        field_78728_n = field_78723_d = view.field_70136_U + (view.field_70161_v - view.field_70136_U) * partial;
        field_78735_i = view.field_70177_z;
        field_78732_j = view.field_70125_A;
        for (Object o : w.field_72996_f.toArray()) {
            Entity e = (Entity) o;
            Render r = e == view ? null : func_78713_a(e);
            if (r == null || e.func_70068_e(view) > 4096) continue;
            double x = e.field_70142_S + (e.field_70165_t - e.field_70142_S) * partial;
            double y = e.field_70137_T + (e.field_70163_u - e.field_70137_T) * partial;
            double z = e.field_70136_U + (e.field_70161_v - e.field_70136_U) * partial;
            r.func_76986_a(e, x - field_78725_b, y - field_78726_c, z - field_78723_d, e.field_70177_z, partial);
        }
        TileEntityRendererDispatcher.field_147556_a.renderWorldStandIn(w, view, partial);
    }
}
