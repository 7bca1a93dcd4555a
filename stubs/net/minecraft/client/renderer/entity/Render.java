// Stand-in for net.minecraft.client.renderer.entity.Render (Minecraft 1.7.10): an entity renderer; run by the stand-in frame, draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.RenderBlocks;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

/**
 * An abstract entity renderer that binds textures through its render manager's texture manager and
 * gets its font from it.
 */
public abstract class Render {
    protected RenderManager field_76990_c;
    protected RenderBlocks field_147909_c = new RenderBlocks();
    protected float field_76989_e;
    protected float field_76987_f = 1.0F;

    /** doRender */
    public abstract void func_76986_a(Entity e, double x, double y, double z, float yaw, float partial);

    /** getEntityTexture */
    protected abstract ResourceLocation func_110775_a(Entity e);

    /** bindEntityTexture / bindTexture */
    protected void func_110777_b(Entity e) { func_110776_a(func_110775_a(e)); }
    protected void func_110776_a(ResourceLocation tex) { field_76990_c.field_78724_e.func_110577_a(tex); }

    /** getFontRendererFromRenderManager */
    public FontRenderer func_76983_a() { return field_76990_c.func_78716_a(); }

    /** setRenderManager */
    public void func_76976_a(RenderManager m) { field_76990_c = m; }
}
