package com.sc.mob.client;

import com.sc.mob.IMobActionSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderBiped;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Vec3;

import org.lwjgl.opengl.GL11;

/**
 * Biped renderer for the substrate mobs. Subclasses can scale the model, lean the body for an
 * action, and show an aim laser from the eye while the mob is aiming; the laser is clipped by
 * the first block it hits.
 */
@SideOnly(Side.CLIENT)
public class RenderSubstrateMobSC extends RenderBiped {

    private final ResourceLocation skin;

    public RenderSubstrateMobSC(ModelBiped model, float shadow, String skinName) {
        super(model, shadow);
        // The skin name becomes siliconage:textures/entity/<skinName>.png, so it must match the
        // texture file name.
        this.skin = new ResourceLocation("siliconage", "textures/entity/" + skinName + ".png");
    }

    @Override
    protected ResourceLocation func_110775_a(EntityLiving entity) {
        return this.skin;
    }

    /** Per-class visual scale. */
    protected float scale(EntityLivingBase entity) {
        return 1.0F;
    }

    /** Aim laser colour, or -1 for no laser. */
    protected int aimLaser(EntityLiving entity) {
        return -1;
    }

    /** Aim laser length in blocks. */
    protected double aimRange(EntityLiving entity) {
        return 16.0D;
    }

    @Override
    protected void func_77041_b(EntityLivingBase entity, float partialTicks) {
        super.func_77041_b(entity, partialTicks);
        float scale = scale(entity);
        if (scale != 1.0F) {
            GL11.glScalef(scale, scale, scale);
        }
        // Living mobs lean forward by lean() degrees for their current action.
        if (entity.field_70725_aQ <= 0 && entity instanceof IMobActionSC) {
            float lean = lean(entity, ((IMobActionSC)entity).mobAction(), partialTicks);
            if (lean != 0.0F) {
                GL11.glRotatef(lean, 1.0F, 0.0F, 0.0F);
            }
        }
    }

    /** Draws the aim laser after the body while a living mob is aiming (action 1). */
    @Override
    public void func_76986_a(EntityLiving entity, double x, double y, double z, float yaw, float partialTicks) {
        super.func_76986_a(entity, x, y, z, yaw, partialTicks);
        // The laser is shown only for a living IMobActionSC mob in action 1, and only if the
        // subclass supplies a colour.
        int aimRgb = entity.field_70725_aQ <= 0 && entity instanceof IMobActionSC && ((IMobActionSC)entity).mobAction() == 1 ? aimLaser(entity) : -1;
        if (aimRgb >= 0) {
            laser(entity, x, y, z, partialTicks, aimRgb);
        }
    }

    /** Body lean in degrees for the given action. */
    protected float lean(EntityLivingBase entity, int action, float partialTicks) {
        return 0.0F;
    }

    /**
     * A flickering fullbright line from just below the eye along the head's look direction,
     * shortened to the first block in the way.
     */
    private void laser(EntityLiving entity, double x, double y, double z, float partialTicks, int launchRgb) {
        // Yaw and pitch are interpolated between the last and current tick so the beam moves
        // smoothly between ticks.
        float bodyYaw = entity.field_70758_at + (entity.field_70759_as - entity.field_70758_at) * partialTicks;
        float pitch = entity.field_70127_C + (entity.field_70125_A - entity.field_70127_C) * partialTicks;
        double cosP = Math.cos(Math.toRadians(pitch));
        // Unit look vector. Positive pitch looks down, hence the negated ly. Example: yaw 0, pitch
        // 0 gives (0, 0, 1).
        double lx = -Math.sin(Math.toRadians(bodyYaw)) * cosP;
        double ly = -Math.sin(Math.toRadians(pitch));
        double lz = Math.cos(Math.toRadians(bodyYaw)) * cosP;
        // The beam starts 0.1 below eye height, both for the block trace and for the drawn line.
        double now = entity.func_70047_e() - 0.1D;
        double reach = aimRange(entity);
        // The trace uses the interpolated world position. The line itself is drawn from the
        // camera-relative x, y, z, so only the direction and the length carry over.
        double ox = entity.field_70142_S + (entity.field_70165_t - entity.field_70142_S) * partialTicks;
        double oy = entity.field_70137_T + (entity.field_70163_u - entity.field_70137_T) * partialTicks + now;
        double oz = entity.field_70136_U + (entity.field_70161_v - entity.field_70136_U) * partialTicks;
        // No hit (null) leaves the full aim range.
        MovingObjectPosition hit = entity.field_70170_p.func_72933_a(Vec3.func_72443_a(ox, oy, oz), Vec3.func_72443_a(ox + lx * reach, oy + ly * reach, oz + lz * reach));
        if (hit != null && hit.field_72307_f != null) {
            // Distance to the hit point. Math.min keeps the length from ever exceeding the aim
            // range.
            reach = Math.min(reach, Math.sqrt((hit.field_72307_f.field_72450_a - ox) * (hit.field_72307_f.field_72450_a - ox) + (hit.field_72307_f.field_72448_b - oy) * (hit.field_72307_f.field_72448_b - oy) + (hit.field_72307_f.field_72449_c - oz) * (hit.field_72307_f.field_72449_c - oz)));
        }
        // The lightmap coordinates are not covered by glPushAttrib, so they are saved here and
        // restored by hand before the pop.
        float branchX = OpenGlHelper.lastBrightnessX;
        float branchY = OpenGlHelper.lastBrightnessY;
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_CURRENT_BIT | GL11.GL_LINE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        // 240, 240 is full block and sky light, so the beam ignores world lighting.
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240.0F, 240.0F);
        GL11.glLineWidth(2.0F);

        // Alpha flickers between 0.2 and 0.9.
        float flame = 0.55F + 0.35F * (float)Math.sin((entity.field_70173_aa + partialTicks) * 1.7F);
        Tessellator tessellator = Tessellator.field_78398_a;
        tessellator.func_78371_b(GL11.GL_LINES);
        tessellator.func_78369_a((launchRgb >> 16 & 255) / 255.0F, (launchRgb >> 8 & 255) / 255.0F, (launchRgb & 255) / 255.0F, flame);
        tessellator.func_78377_a(x, y + now, z);
        tessellator.func_78377_a(x + lx * reach, y + now + ly * reach, z + lz * reach);
        tessellator.func_78381_a();
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, branchX, branchY);
        GL11.glPopAttrib();
    }

    /** Renders a model part untextured and fullbright in the given colour scaled by k. */
    public static void lamp(ModelRenderer part, int rgb, float k) {
        float lastX = OpenGlHelper.lastBrightnessX;
        float lastY = OpenGlHelper.lastBrightnessY;
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_ENABLE_BIT);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_LIGHTING);
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240.0F, 240.0F);
        GL11.glColor4f((rgb >> 16 & 255) / 255.0F * k, (rgb >> 8 & 255) / 255.0F * k, (rgb & 255) / 255.0F * k, 1.0F);
        part.func_78785_a(0.0625F);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lastX, lastY);
        GL11.glPopAttrib();
    }

}
