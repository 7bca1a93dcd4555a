/*
 * Draws the charge glow after the world renders by walking the client world's player list. Each
 * player whose in-use stack passes ItemEmpGunSC.isGun gets one quad. A charge fraction from the
 * use count over EmpMathSC.chargeTicks, for the gun's mode and upgrade state, sets the quad's size
 * and alpha. GL state is pushed and one tessellator batch opened only when the first such player
 * is found, then drawn and restored after the loop. A frame with no charging player leaves GL
 * untouched.
 */
package com.sc.emp.client;

import com.sc.emp.EmpMathSC;
import com.sc.emp.EmpMode;
import com.sc.emp.ItemEmpGunSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.opengl.GL11;

/**
 * The charging glow of a held EMP gun: a camera-facing flare at the muzzle of every player charging one,
 * in the mode's colour, growing with the charge.
 */
@SideOnly(Side.CLIENT)
public final class RenderEmpGunSC {

    public static final RenderEmpGunSC INSTANCE = new RenderEmpGunSC();

    private RenderEmpGunSC() {
    }

    public static void register() {
        MinecraftForge.EVENT_BUS.register(INSTANCE);
    }

    @SubscribeEvent
    public void onRenderLast(RenderWorldLastEvent event) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) return;
        Tessellator t = Tessellator.field_78398_a;
        boolean any = false;
        for (Object o : mc.field_71441_e.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            // gun stays null unless the first check passes, so the isGun test below also skips
            // players using nothing.
            ItemStack gun = p.func_71039_bw() ? p.func_71011_bu() : null;
            if (!ItemEmpGunSC.isGun(gun)) continue;
            EmpMode mode = ItemEmpGunSC.modeOf(gun);
            int need = EmpMathSC.chargeTicks(mode, ItemEmpGunSC.upgraded(gun));
            // The fraction is capped at 1, and a need of zero or less means a full glow at once
            // without dividing by zero. For example, a need of 40 with 10 used gives f = 0.25.
            float f = need <= 0 ? 1f : Math.min(1f, p.func_71057_bx() / (float) need);
            // The setup runs once per frame, on the first charging player, so every flare goes
            // into the same batch.
            if (!any) {
                any = true;
                GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
                GL11.glDisable(GL11.GL_TEXTURE_2D);
                GL11.glDisable(GL11.GL_LIGHTING);
                GL11.glEnable(GL11.GL_BLEND);
                // Additive blending lets overlapping flares brighten. Turning depth writes off
                // keeps the flares from hiding whatever is drawn behind them later.
                GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
                GL11.glDepthMask(false);
                t.func_78382_b();
            }
            // The muzzle: half a block ahead of the eyes, along the view.
            double yaw = Math.toRadians(p.field_70177_z), pitch = Math.toRadians(p.field_70125_A);
            // At yaw 0 and pitch 0 the offset is purely +0.5 on z. The height is 0.85 of the
            // player's height above the bounding box base, lowered as pitch rises.
            double x = p.field_70165_t - Math.sin(yaw) * Math.cos(pitch) * 0.5 - RenderManager.field_78725_b;
            double y = p.field_70121_D.field_72338_b + p.field_70131_O * 0.85 - Math.sin(pitch) * 0.5
                    - RenderManager.field_78726_c;
            double z = p.field_70161_v + Math.cos(yaw) * Math.cos(pitch) * 0.5 - RenderManager.field_78723_d;
            // The half-size grows from 0.05 to 0.2 blocks, and the alpha below from 0.3 to 0.9: f
            // = 0.25 gives 0.0875 and 0.45.
            double h = 0.05 + 0.15 * f;
            // The four corners are the centre plus or minus these two scaled vectors.
            double rx = ActiveRenderInfo.field_74588_d * h, rz = ActiveRenderInfo.field_74586_f * h;
            double ux = ActiveRenderInfo.field_74587_g * h, uy = ActiveRenderInfo.field_74589_e * h,
                    uz = ActiveRenderInfo.field_74596_h * h;
            t.func_78369_a(mode.r / 255f, mode.g / 255f, mode.b / 255f, 0.3f + 0.6f * f);
            t.func_78377_a(x - rx - ux, y - uy, z - rz - uz);
            t.func_78377_a(x + rx - ux, y - uy, z + rz - uz);
            t.func_78377_a(x + rx + ux, y + uy, z + rz + uz);
            t.func_78377_a(x - rx + ux, y + uy, z - rz + uz);
        }
        // Nothing was begun, so there is no batch to draw and no state to pop.
        if (!any) return;
        t.func_78381_a();
        GL11.glDepthMask(true);
        GL11.glPopAttrib();
        // The pushed bits don't include the current colour, so the colour the quads left behind is
        // reset to white by hand.
        GL11.glColor4f(1f, 1f, 1f, 1f);
    }
}
