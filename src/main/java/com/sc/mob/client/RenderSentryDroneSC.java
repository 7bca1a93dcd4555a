package com.sc.mob.client;

import com.sc.mob.EntitySentryDroneSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.MathHelper;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Sentry drone — a hovering quadcopter with a lamp up front.  While it is illuminating a
 * target, a cone of light is drawn from the lamp to that target and the lamp glass lights up.
 */
@SideOnly(Side.CLIENT)
public class RenderSentryDroneSC extends RenderLiving
{
    private static final ResourceLocation TEX =
            new ResourceLocation("siliconage", "textures/entity/sentryDrone.png");

    private static final double CONE_BASE = 0.75;  // ring radius at the target
    private static final double CONE_TIP  = 0.06;  // ring radius at the lamp
    private static final int    CONE_SIDES = 12;
    private static final float  CONE_ALPHA = 0.32f;
    private static final float  CONE_FAR_ALPHA = 0.04f;

    public RenderSentryDroneSC()
    { super(new ModelSentryDrone(), 0.3f); }

    @Override protected ResourceLocation func_110775_a(Entity e) { return TEX; }

    /** A slight hovering bob, offset per drone. */
    @Override
    protected void func_77041_b(EntityLivingBase e, float pt)
    {
        // The bob is ±0.04 over ~52 ticks (2π / 0.12). The entity id offsets the phase so drones
        // bob out of step.
        GL11.glTranslatef(0f, MathHelper.func_76126_a((e.field_70173_aa + pt) * 0.12f
                          + e.func_145782_y()) * 0.04f, 0f);
    }

    @Override
    public void func_76986_a(EntityLiving e, double x, double y, double z, float yaw, float pt)
    {
        super.func_76986_a(e, x, y, z, yaw, pt);
        EntitySentryDroneSC d = (EntitySentryDroneSC) e;
        // A negative lightTarget means no target.
        if (d.mobAction() != 11 || d.lightTarget() < 0) return;     // 11: illuminating
        // The target may not be found on this client; then no cone is drawn.
        Entity t = d.field_70170_p.func_73045_a(d.lightTarget());
        if (t == null) return;

        float body = d.field_70760_ar + (d.field_70761_aq - d.field_70760_ar) * pt;
        // This is the forward vector from body yaw in degrees: yaw 0 gives (0, +1), yaw 90 gives
        // (-1, 0).
        double fx = -MathHelper.func_76126_a(body * (float) Math.PI / 180f);
        double fz =  MathHelper.func_76134_b(body * (float) Math.PI / 180f);
        // The lamp face is 0.38 ahead of and 0.28 above the drone origin.
        double[] a = { x + fx * 0.38, y + 0.28, z + fz * 0.38 };      // lamp face
        // The target point is interpolated by pt and placed at 60% of the target's height.
        double[] b = { t.field_70142_S + (t.field_70165_t - t.field_70142_S) * pt - RenderManager.field_78725_b,
                       t.field_70137_T + (t.field_70163_u - t.field_70137_T) * pt - RenderManager.field_78726_c
                       + t.field_70131_O * 0.6,
                       t.field_70136_U + (t.field_70161_v - t.field_70136_U) * pt - RenderManager.field_78723_d };

        cone(a, b);
    }

    /**
     * Draws an open, additive light cone from the lamp at {@code a} to the target at
     * {@code b}: narrow and bright at the lamp, wide and faint at the target.  Skipped when
     * the two are too close.
     */
    private static void cone(double[] a, double[] b)
    {
        double ax = b[0] - a[0], ay = b[1] - a[1], az = b[2] - a[2];
        double len = Math.sqrt(ax * ax + ay * ay + az * az);
        // Below 0.2 the cone would be a speck, and dividing by a near-zero length would blow up
        // the axis.
        if (len < 0.2) return;
        ax /= len; ay /= len; az /= len;                  // beam axis

        /* Ring basis: the axis crossed with anything not parallel to it. */
        double[] u = Math.abs(ay) < 0.9 ? cross(ax, ay, az, 0, 1, 0)
                                        : cross(ax, ay, az, 1, 0, 0);
        // u comes from +Y, or from +X once |ay| ≥ 0.9, so the cross product never nears zero. v =
        // axis × u, so axis, u and v are orthonormal and ring radii come out exact.
        double[] v = cross(ax, ay, az, u[0], u[1], u[2]);

        // Lightmap coordinates are not covered by glPushAttrib; the finally block restores them.
        float lastX = OpenGlHelper.lastBrightnessX, lastY = OpenGlHelper.lastBrightnessY;
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        try
        {
            GL11.glDisable(GL11.GL_TEXTURE_2D);
            GL11.glDisable(GL11.GL_LIGHTING);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);     // additive: light on light
            // The faint cone must not hide anything drawn after it.
            GL11.glDepthMask(false);
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240f, 240f);

            Tessellator t = Tessellator.field_78398_a;
            // Each side adds one quad of four vertices.
            t.func_78382_b();
            for (int i = 0; i < CONE_SIDES; i++)
            {
                // With 12 sides each quad spans 30 degrees.
                double th0 = 2 * Math.PI * i       / CONE_SIDES;
                double th1 = 2 * Math.PI * (i + 1) / CONE_SIDES;
                double c0 = Math.cos(th0), s0 = Math.sin(th0);
                double c1 = Math.cos(th1), s1 = Math.sin(th1);

                /* near edge of the side quad: the small bright ring at the lamp */
                t.func_78369_a(1f, 0.96f, 0.78f, CONE_ALPHA);
                // Vertex order runs near c0, near c1, far c1, far c0, so each quad goes around its
                // rim without crossing itself.
                t.func_78377_a(a[0] + (u[0] * c0 + v[0] * s0) * CONE_TIP,  a[1] + (u[1] * c0 + v[1] * s0) * CONE_TIP,  a[2] + (u[2] * c0 + v[2] * s0) * CONE_TIP);
                t.func_78377_a(a[0] + (u[0] * c1 + v[0] * s1) * CONE_TIP,  a[1] + (u[1] * c1 + v[1] * s1) * CONE_TIP,  a[2] + (u[2] * c1 + v[2] * s1) * CONE_TIP);
                /* far edge: the wide faint ring at the target */
                t.func_78369_a(1f, 0.92f, 0.62f, CONE_FAR_ALPHA);
                t.func_78377_a(b[0] + (u[0] * c1 + v[0] * s1) * CONE_BASE, b[1] + (u[1] * c1 + v[1] * s1) * CONE_BASE, b[2] + (u[2] * c1 + v[2] * s1) * CONE_BASE);
                t.func_78377_a(b[0] + (u[0] * c0 + v[0] * s0) * CONE_BASE, b[1] + (u[1] * c0 + v[1] * s0) * CONE_BASE, b[2] + (u[2] * c0 + v[2] * s0) * CONE_BASE);
            }
            t.func_78381_a();

        }
        finally
        {
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lastX, lastY);
            GL11.glPopAttrib();
        }
    }

    private static double[] cross(double ax, double ay, double az, double bx, double by, double bz)
    {
        double x = ay * bz - az * by, y = az * bx - ax * bz, z = ax * by - ay * bx;
        double l = Math.sqrt(x * x + y * y + z * z);
        // For parallel or zero inputs there is no perpendicular, so a fixed unit X is returned
        // rather than dividing by ~0.
        return l < 1e-9 ? new double[] { 1, 0, 0 } : new double[] { x / l, y / l, z / l };
    }

    /**
     * The drone model: a hull with a lamp housing and glass up front, a barrel below, an
     * antenna, and four arms with spinning rotors.  The glass is drawn full-bright, white
     * while illuminating and dim amber otherwise.
     */
    @SideOnly(Side.CLIENT)
    public static class ModelSentryDrone extends ModelBase
    {
        private final ModelRenderer hull, housing, glass, barrel, antenna;
        private final ModelRenderer[] arms  = new ModelRenderer[4];
        private final ModelRenderer[] rotors = new ModelRenderer[4];

        public ModelSentryDrone()
        {
            // The texture sheet is 64 × 32.
            field_78090_t = 64; field_78089_u = 32;
            hull = new ModelRenderer(this, 0, 0); hull.func_78789_a(-4f, -2.5f, -4f, 8, 5, 8); hull.func_78793_a(0f, 19.5f, 0f);
            housing = new ModelRenderer(this, 0, 13); housing.func_78789_a(-1.5f, -1.5f, -2f, 3, 3, 2); housing.func_78793_a(0f, 19.5f, -4f);
            glass = new ModelRenderer(this, 0, 19); glass.func_78789_a(-1f, -1f, -2.3f, 2, 2, 1); glass.func_78793_a(0f, 19.5f, -4f);
            barrel = new ModelRenderer(this, 12, 13); barrel.func_78789_a(-0.5f, -0.5f, -6f, 1, 1, 6); barrel.func_78793_a(0f, 22.5f, 0f);
            antenna = new ModelRenderer(this, 28, 13); antenna.func_78789_a(-0.5f, -4f, -0.5f, 1, 4, 1); antenna.func_78793_a(2.5f, 17f, 2.5f); antenna.field_78808_h = 0.3f;

            for (int k = 0; k < 4; k++)
            {
                // This gives 45, 135, 225 and 315 degrees.
                float ang = (float) (Math.PI / 4 + k * Math.PI / 2);          // arms on the diagonals: an X
                arms[k] = new ModelRenderer(this, 32, 0);
                arms[k].func_78789_a(4f, -0.5f, -0.5f, 5, 1, 1);
                arms[k].func_78793_a(0f, 18.5f, 0f);
                arms[k].field_78796_g = ang;
                rotors[k] = new ModelRenderer(this, 32, 4);
                rotors[k].func_78789_a(-2.5f, -0.5f, -2.5f, 5, 1, 5);
                // Each rotor sits 9 units out along its arm, the arm box's outer end (4 + 5). For
                // k = 0 that is about (6.36, 17.5, -6.36).
                rotors[k].func_78793_a(9f * MathHelper.func_76134_b(ang), 17.5f, -9f * MathHelper.func_76126_a(ang));
            }
        }

        @Override
        public void func_78088_a(Entity e, float swing, float amount, float age, float headYaw, float pitch, float scale)
        {
            // Angles must be set before any part is rendered.
            func_78087_a(swing, amount, age, headYaw, pitch, scale, e);
            hull.func_78785_a(scale); housing.func_78785_a(scale); barrel.func_78785_a(scale); antenna.func_78785_a(scale);
            for (int k = 0; k < 4; k++) { arms[k].func_78785_a(scale); rotors[k].func_78785_a(scale); }
            /* The lamp glass: drawn full-bright, white while illuminating, dim amber otherwise. */
            boolean on = e instanceof EntitySentryDroneSC
                      && ((EntitySentryDroneSC) e).mobAction() == 11;
            // The lightmap is saved so only the glass is full-bright.
            float lastX = OpenGlHelper.lastBrightnessX, lastY = OpenGlHelper.lastBrightnessY;
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240f, 240f);
            if (on) GL11.glColor4f(1f, 1f, 1f, 1f);
            else    GL11.glColor4f(0.75f, 0.55f, 0.35f, 1f);
            glass.func_78785_a(scale);
            // Colour is reset so later parts and renders are not tinted.
            GL11.glColor4f(1f, 1f, 1f, 1f);
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lastX, lastY);
        }

        public void func_78087_a(float swing, float amount, float age, float headYaw, float pitch, float scale, Entity e)
        {
            for (int k = 0; k < 4; k++)
                rotors[k].field_78796_g = age * 1.1f + k * 0.8f;
            float tilt = pitch * (float) Math.PI / 180f * 0.5f;            // the lamp nods with half the head pitch
            housing.field_78795_f = tilt; glass.field_78795_f = tilt;
        }
    }
}
