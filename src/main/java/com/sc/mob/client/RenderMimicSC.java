package com.sc.mob.client;

import com.sc.block.BlockMachineSC;
import com.sc.machine.MachineType;
import com.sc.mob.EntityMimicSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.block.Block;
import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.entity.Render;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.entity.Entity;
import net.minecraft.util.MathHelper;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

/**
 * A machine with teeth, drawn from real machine blocks.
 *
 * <p>The body is two halves of a machine block model drawn through {@code RenderBlocks}:
 * the lower half at rest, and the upper half as a lid hinged at the back edge. Under it
 * sits a model with four legs, a maw, teeth, the lid's teeth and glowing eyes. While
 * dormant only the whole machine block is drawn.
 */
@SideOnly(Side.CLIENT)
public class RenderMimicSC extends Render {

    private static final ResourceLocation TEX =
            new ResourceLocation("siliconage", "textures/entity/mimic.png");

    /** Leg length in blocks. */
    private static final float LEG = 0.375F;

    /** Jaw angle in degrees when idle, and the extra opening when biting. */
    private static final float JAW_IDLE = 6F, JAW_BITE = 48F;

    private final ModelMimic model = new ModelMimic();

    public RenderMimicSC() {
        // Shadow radius, reset on every draw below.
        this.field_76989_e = 0.5F;
    }

    @Override
    protected ResourceLocation func_110775_a(Entity e) {
        return TEX;
    }

    @Override
    public void func_76986_a(Entity e, double x, double y, double z, float yaw, float partial) {
        EntityMimicSC m = (EntityMimicSC)e;

        // Disguise 1 is the electric furnace. Any other value is the crusher.
        MachineType type = m.disguise() == 1 ? MachineType.ELECTRIC_FURNACE : MachineType.CRUSHER;
        Block block = BlockMachineSC.blockFor(type);
        int md = BlockMachineSC.metaFor(type);

        boolean asleep = m.dormant();
        // a dormant mimic is just a block: no shadow
        field_76989_e = asleep ? 0F : 0.5F;

        float facing = m.field_70760_ar + (m.field_70761_aq - m.field_70760_ar) * partial;

        GL11.glPushMatrix();
        // The finally pops the outer matrix even on the dormant early return.
        try {
            GL11.glTranslated(x, y, z);
            GL11.glRotatef(-facing, 0F, 1F, 0F);
            if (m.field_70725_aQ > 0) {
                // topple over sideways while dying
                float fall = MathHelper.func_76129_c(Math.min(1F, (m.field_70725_aQ + partial - 1F) / 20F * 1.6F));
                GL11.glRotatef(fall * 90F, 0F, 0F, 1F);
            }

            // The red tint also stays on through the whole death animation.
            boolean hurt = m.field_70737_aN > 0 || m.field_70725_aQ > 0;
            if (asleep) {
                func_110776_a(TextureMap.field_110575_b);
                // Lifting by half a block rests the centred block drawing on the feet.
                GL11.glTranslatef(0F, 0.5F, 0F);
                machine(block, md, 0.0, 1.0, hurt);
                return;
            }

            float swing = m.func_70678_g(partial);
            // Idle breathing of 6 ± 2 degrees. The bite adds up to 48 more at mid-swing, where
            // sin(0.5π) = 1, so the jaw opens at most 56 degrees. It is back to idle at the
            // swing's start and end.
            float jaw = JAW_IDLE + 2F * MathHelper.func_76126_a((m.field_70173_aa + partial) * 0.25F)
                    + JAW_BITE * MathHelper.func_76126_a(swing * (float)Math.PI);
            // Walk phase and amplitude are interpolated by partial. The amplitude is capped at 1.
            float phase = m.field_70754_ba - m.field_70721_aZ * (1F - partial);
            float amp = Math.min(1F, m.field_70722_aY + (m.field_70721_aZ - m.field_70722_aY) * partial);

            func_110777_b(e);

            GL11.glPushMatrix();
            // Maps model space to the entity frame. Model y 24 lands on the feet and model y 18
            // (24 − LEG·16) at LEG, where the machine's lower half starts.
            GL11.glRotatef(180F, 0F, 1F, 0F);
            GL11.glScalef(-1F, -1F, 1F);
            GL11.glTranslatef(0F, -LEG * 4F, 0F);
            if (hurt) GL11.glColor4f(1F, 0.55F, 0.55F, 1F);
            GL11.glEnable(GL11.GL_ALPHA_TEST);
            model.pose(phase, amp, jaw);
            model.render(0.0625F);
            GL11.glColor4f(1F, 1F, 1F, 1F);
            GL11.glPopMatrix();

            func_110776_a(TextureMap.field_110575_b);

            // the lower half of the machine, on top of the legs
            GL11.glPushMatrix();
            // LEG + 0.5 offsets the centred block drawing, so the slice 0 to 0.5 spans LEG to LEG
            // + 0.5.
            GL11.glTranslatef(0F, LEG + 0.5F, 0F);
            machine(block, md, 0.0, 0.5, hurt);
            GL11.glPopMatrix();

            // the upper half as a lid hinged at the back edge
            GL11.glPushMatrix();
            // Moves to the back edge of the seam between the halves, rotates there, and moves
            // back, so the lid swings on that edge.
            GL11.glTranslatef(0F, LEG + 0.5F, -0.5F);
            GL11.glRotatef(-jaw, 1F, 0F, 0F);
            GL11.glTranslatef(0F, 0F, 0.5F);
            machine(block, md, 0.5, 1.0, hurt);
            GL11.glPopMatrix();
        } finally {
            GL11.glPopMatrix();
        }
    }

    /** Draws the slice {@code y0..y1} of the machine block, turned to face forward and
     *  tinted red when hurt. */
    private void machine(Block b, int md, double y0, double y1, boolean hurt) {
        GL11.glPushMatrix();
        // Turns the machine to face the mimic's front.
        GL11.glRotatef(-90F, 0F, 1F, 0F);
        if (hurt) {
            // Cleared only for a hurt draw so the red colour shows. It is set back to true after
            // every draw.
            field_147909_c.field_147844_c = false;
            GL11.glColor4f(1F, 0.55F, 0.55F, 1F);
        }
        // Restricts the block drawing to the y0..y1 slice of a full block.
        field_147909_c.func_147770_b(0.0, y0, 0.0, 1.0, y1, 1.0);
        field_147909_c.func_147800_a(b, md, 1F);
        field_147909_c.func_147762_c();
        field_147909_c.field_147844_c = true;
        GL11.glColor4f(1F, 1F, 1F, 1F);
        GL11.glPopMatrix();
    }

    /**
     * The mimic's legs, maw, teeth, lid teeth and eyes. Diagonally opposite legs swing
     * together, the two pairs half a cycle apart.
     */
    @SideOnly(Side.CLIENT)
    public static class ModelMimic extends ModelBase {
        private final ModelRenderer[] legs = new ModelRenderer[4];

        private final ModelRenderer maw;

        private final ModelRenderer teeth;

        private final ModelRenderer teethL, teethR;

        private final ModelRenderer lid;

        private final ModelRenderer eyes;

        public ModelMimic() {
            // Texture is 64×64.
            field_78090_t = 64;
            field_78089_u = 64;

            for (int i = 0; i < 4; i++) {
                legs[i] = new ModelRenderer(this, 0, 0);
                legs[i].func_78789_a(-1.5F, 0F, -1.5F, 3, 6, 3);
                // Bit 0 picks the x side and bit 1 picks the z side, ±5.5 pixels. Every pivot is
                // at y 18, the leg tops.
                legs[i].func_78793_a((i & 1) == 0 ? -5.5F : 5.5F, 24F - LEG * 16F,
                        (i & 2) == 0 ? -5.5F : 5.5F);
            }
            maw = new ModelRenderer(this, 0, 10);
            maw.func_78789_a(-7F, -0.05F, -7F, 14, 1, 14);
            maw.func_78793_a(0F, 24F - LEG * 16F, 0F);
            teeth = new ModelRenderer(this, 0, 26);
            teeth.func_78789_a(-7F, -2F, -7.6F, 14, 2, 1);
            teeth.func_78793_a(0F, 24F - LEG * 16F, 0F);
            teethL = new ModelRenderer(this, 0, 30);
            teethL.func_78789_a(-7.6F, -2F, -6.5F, 1, 2, 13);
            teethL.func_78793_a(0F, 24F - LEG * 16F, 0F);
            teethR = new ModelRenderer(this, 0, 30);
            teethR.field_78809_i = true;
            teethR.func_78789_a(6.6F, -2F, -6.5F, 1, 2, 13);
            teethR.func_78793_a(0F, 24F - LEG * 16F, 0F);
            lid = new ModelRenderer(this, 32, 26);
            lid.func_78789_a(-7F, 0F, -15.6F, 14, 2, 1);
            // Pivot z 8 is the back edge. The box at -15.6 then lines up with the front teeth at
            // model z -7.6.
            lid.func_78793_a(0F, 24F - LEG * 16F, 8F); // hinged at the back edge
            eyes = new ModelRenderer(this, 16, 0);
            eyes.func_78789_a(-4F, 0.3F, -14.8F, 2, 1, 1);
            eyes.func_78789_a(2F, 0.3F, -14.8F, 2, 1, 1);
            // Shares the lid's pivot so the eyes rotate with it.
            eyes.func_78793_a(0F, 24F - LEG * 16F, 8F);
        }

        /**
         * @param phase walk-cycle position
         * @param amp limb-swing amplitude
         * @param jaw degrees the lid opens
         */
        void pose(float phase, float amp, float jaw) {
            for (int i = 0; i < 4; i++) {
                // legs 0 and 3 lead, legs 1 and 2 trail
                boolean lead = (((i & 1) ^ (i >> 1)) == 0);
                legs[i].field_78795_f = MathHelper.func_76134_b(phase * 0.6662F + (lead ? 0F : (float)Math.PI))
                        * 1.1F * amp;
            }
            // Degrees to radians. The lid teeth and eyes get the same angle as the block lid.
            lid.field_78795_f = eyes.field_78795_f = -jaw * (float)Math.PI / 180F;
        }

        void render(float s) {
            for (ModelRenderer l : legs) l.func_78785_a(s);
            maw.func_78785_a(s);
            teeth.func_78785_a(s);
            teethL.func_78785_a(s);
            teethR.func_78785_a(s);
            lid.func_78785_a(s);
            // eyes at full brightness
            float lx = OpenGlHelper.lastBrightnessX, ly = OpenGlHelper.lastBrightnessY;
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240F, 240F);
            eyes.func_78785_a(s);
            OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, lx, ly);
        }
    }
}
