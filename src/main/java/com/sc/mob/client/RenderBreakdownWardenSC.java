/*
 * Renders the breakdown warden boss at 1.75 times size, registers it with the boss bar each frame,
 * and layers glow effects over the normal model. After the textured model is drawn, additive
 * full-bright passes re-render model parts to show a shield, a per-part or whole-body highlight
 * and an overheat flicker, each chosen from flags and values read off the entity. The
 * equipped-items pass then lights the chest core and the visor and places held items on the upper
 * arms. Every glow pass goes through begin and end, which share one pair of saved lightmap
 * coordinates, so each begin must be closed by end before the next begin.
 */
package com.sc.mob.client;

import com.sc.emp.ItemEmpGunSC;
import com.sc.mob.EntityBreakdownWardenSC;
import com.sc.mob.IMobActionSC;
import com.sc.mob.MobCombatSC;
import com.sc.util.BladeType;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.boss.BossStatus;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public class RenderBreakdownWardenSC extends RenderLiving
{
    /**
     * Uniform size factor applied in the pre-render callback; the shadow size is passed separately
     * as 1.2 to the superclass.
     */
    public static final float SCALE = 1.75f;

    /**
     * Packed 0xRRGGBB colours; begin splits them into channels, e.g. 0x5AA0FF gives 90/255,
     * 160/255 and 255/255.
     */
    public static final int CORE_HOLD = 0xF0E2B4;
    public static final int CORE_BREAKDOWN = 0xD2B4FF;
    public static final int CORE_OVERLOAD = 0xFF5A32;
    public static final int VISOR = 0xF0E2B4;
    public static final int HIGHLIGHT = 0xFFFFFF;
    public static final int SHIELD = 0x78C8FF;
    public static final int SET = 0x5AA0FF;
    public static final int HOT = 0xFFD2A0;
    public static final int CHARGE = 0x5AA0FF;

    private static final ResourceLocation SKIN = new ResourceLocation("siliconage", "textures/entity/breakdownWarden.png");
    /**
     * One model pixel in world units (1/16), used to move into a part's frame before drawing lamps
     * and items.
     */
    private static final float PX = 0.0625f;

    private final ModelBreakdownWardenSC model;
    /**
     * Lit blade shown in the right hand while the gun occupies the left; blade builds it lazily
     * and this renderer keeps it from then on.
     */
    private ItemStack blade;

    /**
     * Lightmap coordinates cached by begin and put back by end; there is one pair only, so a
     * second begin before end would overwrite the first values.
     */
    private float lastX, lastY;

    public RenderBreakdownWardenSC()
    {
        this(new ModelBreakdownWardenSC());
    }

    private RenderBreakdownWardenSC(ModelBreakdownWardenSC model)
    {
        super(model, 1.2f);
        this.model = model;
    }

    @Override
    protected ResourceLocation func_110775_a(Entity e)
    {
        return SKIN;
    }

    @Override
    public void func_76986_a(EntityLiving e, double x, double y, double z, float yaw, float pt)
    {
        // Registers this warden with the boss bar on every rendered frame, before the model is
        // drawn.
        if (e instanceof EntityBreakdownWardenSC)
            BossStatus.func_82824_a((EntityBreakdownWardenSC) e, true);
        super.func_76986_a(e, x, y, z, yaw, pt);
    }

    @Override
    protected void func_77041_b(EntityLivingBase e, float pt)
    {
        super.func_77041_b(e, pt);
        GL11.glScalef(SCALE, SCALE, SCALE);
    }

    @Override
    protected void func_77036_a(EntityLivingBase e, float limbSwing, float limbAmount, float age, float yaw, float pitch,
                                float scale)
    {
        super.func_77036_a(e, limbSwing, limbAmount, age, yaw, pitch, scale);
        // The glow passes are skipped while the warden is invisible or playing its death
        // animation.
        if (!(e instanceof EntityBreakdownWardenSC) || e.func_82150_aj() || e.field_70725_aQ > 0) return;
        EntityBreakdownWardenSC b = (EntityBreakdownWardenSC) e;
        // Binds the skin again so the glow passes below re-render the textured parts.
        func_110777_b(e);

        // Shared pulse in the range 0 to 1, driven by age; e.g. at age 0 it is 0.5.
        float pulse = 0.5f + 0.5f * (float) Math.sin(age * 0.35f);

        // Flag 4 draws a faint shield: the whole model enlarged 8% across and 4% in height, scaled
        // about y 0.5 by the translate-scale-translate sequence, at alpha 0.12 to 0.18.
        if (b.phaseFlag(4))
        {
            GL11.glPushMatrix();
            GL11.glTranslatef(0f, 0.5f, 0f);
            GL11.glScalef(1.08f, 1.04f, 1.08f);
            GL11.glTranslatef(0f, -0.5f, 0f);
            glowAll(SHIELD, 0.12f + 0.06f * pulse, scale);
            GL11.glPopMatrix();
        }
        // Highlight 4 washes the whole body in the charge colour, 0 to 3 each pick one region at
        // alpha 0.45 to 0.9, and any other value draws nothing.
        int h = b.highlight();
        if (h == 4)
            glowAll(CHARGE, 0.25f + 0.15f * pulse, scale);
        else if (h >= 0 && h <= 3)
        {
            float a = 0.45f + 0.45f * pulse;
            switch (h)
            {
                case 0:
                    glow(model.head, HIGHLIGHT, a, scale);
                    break;
                case 1:
                    glow(model.body, HIGHLIGHT, a, scale);
                    break;
                case 2:
                    glow(model.hips, HIGHLIGHT, a, scale);
                    glow(model.legR, HIGHLIGHT, a * 0.8f, scale);
                    glow(model.legL, HIGHLIGHT, a * 0.8f, scale);
                    for (ModelRenderer c : model.cables)
                        glow(c, HIGHLIGHT, a * 0.6f, scale);
                    break;
                // Only value 3 reaches here, given the range check above; each foot is drawn in
                // its leg's frame.
                default:
                    glowChild(model.legR, model.footR, HIGHLIGHT, a, scale);
                    glowChild(model.legL, model.footL, HIGHLIGHT, a, scale);
                    break;
            }
        }
        // Flag 16 flickers the body hot and both pads at half that strength; the flicker runs from
        // 0.4 to 1.0.
        if (b.phaseFlag(16))
        {
            float flicker = 0.7f + 0.3f * (float) Math.sin(age * 1.7f);
            glow(model.body, HOT, flicker, scale);
            glow(model.padR, CORE_OVERLOAD, 0.5f * flicker, scale);
            glow(model.padL, CORE_OVERLOAD, 0.5f * flicker, scale);
        }
    }

    @Override
    protected void func_77029_c(EntityLivingBase e, float pt)
    {
        super.func_77029_c(e, pt);
        // Lamps and items are skipped only while dying; unlike the glow pass, invisibility does
        // not stop them.
        if (!(e instanceof EntityBreakdownWardenSC) || e.field_70725_aQ > 0) return;
        EntityBreakdownWardenSC b = (EntityBreakdownWardenSC) e;
        float age = e.field_70173_aa + pt;

        int phase = b.phase();
        // Core colour by phase: 3 is overload, 2 is breakdown, and any other value is hold.
        int core = phase == 3 ? CORE_OVERLOAD : phase == 2 ? CORE_BREAKDOWN : CORE_HOLD;
        // Flag 32 switches to a fast absolute-sine flash and also forces the core white on the
        // next line; both branches stay within 0.6 to 1.0.
        float k = b.phaseFlag(32)
                ? 0.6f + 0.4f * (float) Math.abs(Math.sin(age * 0.9f))
                : 0.8f + 0.2f * (float) Math.sin(age * 0.2f);
        if (b.phaseFlag(32)) core = HIGHLIGHT;

        GL11.glPushMatrix();
        // Enters the body's frame so the core lamp moves with the body; each lamp gets its own
        // push and pop so the frames do not stack.
        model.body.func_78794_c(PX);
        RenderSubstrateMobSC.lamp(model.core, core, k);
        GL11.glPopMatrix();
        GL11.glPushMatrix();
        model.head.func_78794_c(PX);
        RenderSubstrateMobSC.lamp(model.visor, VISOR, 0.85f);
        GL11.glPopMatrix();

        ItemStack held = e.func_70694_bm();
        boolean gun = ItemEmpGunSC.isGun(held);
        // With a gun held, the cached blade goes to the right arm and the gun to the left;
        // otherwise the held stack goes right and the left arm stays empty.
        ItemStack inRight = gun ? blade() : held;
        if (inRight != null)
            item(e, model.armUR, inRight, true);
        if (gun)
        {
            item(e, model.armUL, held, false);
            // Action 4 adds a charge lamp on the left hand that pulses from 0.2 to 1.0.
            if (((IMobActionSC) e).mobAction() == 4)
            {
                GL11.glPushMatrix();
                model.armUL.func_78794_c(PX);
                RenderSubstrateMobSC.lamp(model.handUL, CHARGE, 0.6f + 0.4f * (float) Math.sin(age * 1.2f));
                GL11.glPopMatrix();
            }
        }
    }

    private ItemStack blade()
    {
        if (blade == null) blade = MobCombatSC.litBlade(BladeType.SINGULAR);
        return blade;
    }

    private void item(EntityLivingBase e, ModelRenderer arm, ItemStack s, boolean right)
    {
        // Nothing is drawn for an empty stack or for a stack with no item.
        if (s == null || s.func_77973_b() == null) return;
        GL11.glPushMatrix();
        arm.func_78794_c(PX);
        // Offsets into the hand; this x offset and the rotations below flip sign between the two
        // arms so the hands mirror each other.
        GL11.glTranslatef(right ? -0.0625f : 0.0625f, 0.53125f, 0.0625f);
        // Full-3D items such as tools are held upright at 0.625 scale and flipped 180 degrees
        // first when the item asks to be rotated; all other items are laid flat at 0.375.
        if (s.func_77973_b().func_77662_d())
        {
            float f = 0.625f;
            if (s.func_77973_b().func_77629_n_())
            {
                GL11.glRotatef(180f, 0f, 0f, 1f);
                GL11.glTranslatef(0f, -0.125f, 0f);
            }
            GL11.glTranslatef(0f, 0.1875f, 0f);
            GL11.glScalef(f, -f, f);
            GL11.glRotatef(-100f, 1f, 0f, 0f);
            GL11.glRotatef(right ? 45f : -45f, 0f, 1f, 0f);
        }
        else
        {
            float f = 0.375f;
            GL11.glTranslatef(right ? 0.25f : -0.25f, 0.1875f, -0.1875f);
            GL11.glScalef(f, f, f);
            GL11.glRotatef(right ? 60f : -60f, 0f, 0f, 1f);
            GL11.glRotatef(-90f, 1f, 0f, 0f);
            GL11.glRotatef(right ? 20f : -20f, 0f, 0f, 1f);
        }
        // Multi-pass items are drawn once per pass with that pass's tint, e.g. a tint of 0xFF8000
        // gives colour 1.0, 0.5, 0.0; single-pass items are drawn once.
        int passes = s.func_77973_b().func_77623_v() ? s.func_77973_b().getRenderPasses(s.func_77960_j()) : 1;
        for (int i = 0; i < passes; i++)
        {
            int c = s.func_77973_b().func_82790_a(s, i);
            GL11.glColor4f((c >> 16 & 255) / 255f, (c >> 8 & 255) / 255f, (c & 255) / 255f, 1f);
            field_76990_c.field_78721_f.func_78443_a(e, s, i);
        }
        // Resets the colour so the last tint does not colour later draws.
        GL11.glColor4f(1f, 1f, 1f, 1f);
        GL11.glPopMatrix();
    }

    /**
     * Re-renders the main parts and every cable under a single begin and end, so they all share
     * one colour and alpha.
     */
    private void glowAll(int rgb, float alpha, float scale)
    {
        begin(rgb, alpha);
        model.body.func_78785_a(scale);
        model.head.func_78785_a(scale);
        model.armUR.func_78785_a(scale);
        model.armUL.func_78785_a(scale);
        model.armLR.func_78785_a(scale);
        model.armLL.func_78785_a(scale);
        model.hips.func_78785_a(scale);
        model.legR.func_78785_a(scale);
        model.legL.func_78785_a(scale);
        for (ModelRenderer c : model.cables)
            c.func_78785_a(scale);
        end();
    }

    private void glow(ModelRenderer part, int rgb, float alpha, float scale)
    {
        begin(rgb, alpha);
        part.func_78785_a(scale);
        end();
    }

    /**
     * Applies the parent's transform first so the child is drawn where it sits when rendered as
     * part of the parent.
     */
    private void glowChild(ModelRenderer parent, ModelRenderer child, int rgb, float alpha, float scale)
    {
        GL11.glPushMatrix();
        parent.func_78794_c(scale);
        begin(rgb, alpha);
        child.func_78785_a(scale);
        end();
        GL11.glPopMatrix();
    }

    /**
     * Additive blending with lighting off and the lightmap forced to 240/240 makes the parts glow
     * full-bright; depth writes are off, and LEQUAL lets the overlay pass the depth test over the
     * same geometry at equal depth.
     */
    private void begin(int rgb, float alpha)
    {
        lastX = OpenGlHelper.lastBrightnessX;
        lastY = OpenGlHelper.lastBrightnessY;
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT
                | GL11.GL_LIGHTING_BIT | GL11.GL_CURRENT_BIT);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDepthFunc(GL11.GL_LEQUAL);
        GL11.glDepthMask(false);
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240f, 240f);
        // Alpha is clamped to the range 0 to 1, e.g. 1.2 becomes 1.
        GL11.glColor4f((rgb >> 16 & 255) / 255f, (rgb >> 8 & 255) / 255f, (rgb & 255) / 255f,
                Math.max(0f, Math.min(1f, alpha)));
    }

    private void end()
    {
        // Restores the lightmap through the helper so its cached brightness matches again, then
        // pops the GL state pushed in begin.
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lastX, lastY);
        GL11.glPopAttrib();
        GL11.glColor4f(1f, 1f, 1f, 1f);
    }
}
