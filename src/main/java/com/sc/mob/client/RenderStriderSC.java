package com.sc.mob.client;

import com.sc.mob.IMobActionSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Random;

import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderLiving;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * Strider renderer. Scales the model up, lamps the two emitter balls per mob action (dim when
 * collapsed, hot white while charging, pulsing otherwise) and, unless collapsed, draws jittered
 * electric arcs between them.
 */
@SideOnly(Side.CLIENT)
public class RenderStriderSC extends RenderLiving {

    public static final float SCALE = 2.0F;

    /** Arc and emitter-ball colours. */
    public static final int ARC = 0x9FD8FF;
    public static final int BALL = 0x7FC8FF;
    public static final int BALL_HOT = 0xF0FAFF;
    public static final int BALL_DEAD = 0x303A44;

    private static final int SEGMENTS = 9;
    private static final int FILAMENTS = 3;
    private static final ResourceLocation SKIN = new ResourceLocation("siliconage", "textures/entity/strider.png");

    private final ModelStriderSC model;
    private final Random jitter = new Random();

    public RenderStriderSC() {
        this(new ModelStriderSC());
    }

    private RenderStriderSC(ModelStriderSC model) {
        super(model, 1.0F);
        this.model = model;
    }

    @Override
    protected ResourceLocation func_110775_a(Entity entity) {
        return SKIN;
    }

    @Override
    protected void func_77041_b(EntityLivingBase entity, float partialTicks) {
        super.func_77041_b(entity, partialTicks);
        GL11.glScalef(SCALE, SCALE, SCALE);
    }

    @Override
    protected void func_77043_a(EntityLivingBase entity, float ageInTicks, float yawHead, float partialTicks) {
        super.func_77043_a(entity, ageInTicks, yawHead, partialTicks);
        if (entity.field_70725_aQ <= 0 && ((IMobActionSC)entity).mobAction() == 18) {
            // Collapsed pose: the body is tipped over onto its side.
            GL11.glTranslatef(0.0F, 0.6F, 0.0F);
            GL11.glRotatef(80.0F, 0.0F, 0.0F, 1.0F);
        }
    }

    /** Endpoint balls lamped and arcs between them drawn after the body. */
    @Override
    protected void func_77029_c(EntityLivingBase entity, float partialTicks) {
        super.func_77029_c(entity, partialTicks);
        int mobAction = ((IMobActionSC)entity).mobAction();
        // A mob that is dying counts as dead even if its action is not 18, so arcs stop and the
        // balls dim once it is dying.
        boolean dead = mobAction == 18 || entity.field_70725_aQ > 0;
        boolean hot = mobAction == 17;
        float time = entity.field_70173_aa + partialTicks;

        GL11.glPushMatrix();
        // Both prongs and the arc are placed relative to the hub. The arc must therefore be drawn
        // after the prong pops and before this matrix is popped.
        this.model.hub.func_78794_c(0.0625F);

        GL11.glPushMatrix();
        this.model.prongL.func_78794_c(0.0625F);
        // Pulse brightness stays within 0.6 to 1.0. The left and right balls use different rates
        // (1.1 and 1.3), so they drift out of phase.
        NoiseClientSC.lamp(this.model.ballL, dead ? BALL_DEAD : hot ? BALL_HOT : BALL, dead ? 1.0F : 0.8F + 0.2F * (float)Math.sin(time * 1.1F));
        GL11.glPopMatrix();

        GL11.glPushMatrix();
        this.model.prongR.func_78794_c(0.0625F);
        NoiseClientSC.lamp(this.model.ballR, dead ? BALL_DEAD : hot ? BALL_HOT : BALL, dead ? 1.0F : 0.8F + 0.2F * (float)Math.sin(time * 1.3F));
        GL11.glPopMatrix();

        if (!dead) {
            arc(hot, time, entity.func_145782_y());
        }

        GL11.glPopMatrix();
    }

    /**
     * Jittered strands between the two end balls: a wide faint glow pass and a thin bright core
     * pass per strand, reseeded a few times per tick. One strand normally, four while charging,
     * with a larger bow and more jitter. Endpoints sit at the ball positions in the hub frame.
     */
    private void arc(boolean hot, float time, int entityId) {
        float spread = 0.1875F;
        float height = -0.59375F;
        // Reseeded three times per tick, so each arc shape holds across frames for a third of a
        // tick. The entity id keeps neighbouring striders from flickering in step. Example: time
        // 10.5 gives 31 * 31 + id = 961 + id.
        this.jitter.setSeed((long)(time * 3.0F) * 31L + (long)entityId);

        // Restores texture, lighting, blend state, line width and colour after the arc. It must
        // stay paired with the pop after brightOff().
        GL11.glPushAttrib(GL11.GL_CURRENT_BIT | GL11.GL_LINE_BIT | GL11.GL_LIGHTING_BIT | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_BLEND);
        // Additive blending, so overlapping strands and the glow pass brighten rather than cover
        // each other.
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
        NoiseClientSC.brightOn();

        int strands = hot ? 4 : 1;
        float bow = hot ? 0.22F : 0.12F;
        float jag = hot ? 0.06F : 0.035F;
        for (int s = 0; s < strands; s++) {
            for (int pass = 0; pass < 2; pass++) {
                GL11.glLineWidth(pass == 0 ? (hot ? 6.0F : 4.0F) : (hot ? 2.5F : 1.5F));
                Tessellator t = Tessellator.field_78398_a;
                t.func_78371_b(GL11.GL_LINE_STRIP);
                t.func_78369_a(NoiseClientSC.r(ARC), NoiseClientSC.g(ARC), NoiseClientSC.b(ARC), pass == 0 ? 0.25F : 0.95F);
                // Strand 0 follows the base bow. Each later strand bows 0.07 further and
                // alternates side in z. Example: the hot strand 3 gets extra 0.21, so its bow is
                // 0.22 + 0.21 = 0.43.
                float extra = s == 0 ? 0.0F : s * 0.07F;
                for (int i = 0; i <= SEGMENTS; i++) {
                    float k = i / (float)SEGMENTS;
                    // Sine-shaped bow: zero at the balls, peak mid-span, with jitter on the interior.
                    float sag = (float)Math.sin(k * Math.PI);
                    // Endpoints get no jitter, so every strand meets the balls exactly.
                    float dx = i == 0 || i == SEGMENTS ? 0.0F : (this.jitter.nextFloat() - 0.5F) * jag;
                    float dy = i == 0 || i == SEGMENTS ? 0.0F : (this.jitter.nextFloat() - 0.5F) * jag * 2.0F;
                    float dz = i == 0 || i == SEGMENTS ? 0.0F : (this.jitter.nextFloat() - 0.5F) * jag * 2.0F + (s % 2 == 0 ? extra : -extra) * sag;
                    // x runs linearly from -spread to +spread, i.e. -0.1875 at k=0 to 0.1875 at
                    // k=1.
                    t.func_78377_a(-spread + 2.0F * spread * k + dx, height - (bow + extra) * sag + dy, dz);
                }
                t.func_78381_a();
            }
        }

        NoiseClientSC.brightOff();
        GL11.glPopAttrib();
    }
}
