package com.sc.emp.client;

import com.sc.client.GasUiSC;
import com.sc.emp.EmpMathSC;
import com.sc.emp.EmpMode;
import com.sc.emp.EmpModule;
import com.sc.emp.EmpNetSC;
import com.sc.emp.EmpSC;
import com.sc.emp.ItemEmpGunSC;
import com.sc.item.ArmorLogicSC;
import com.sc.manual.Lang;
import com.sc.util.ArmorFeature;
import com.sc.util.ArmorGasSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.MathHelper;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.opengl.GL11;

/**
 * Client HUD for the EMP gun. For the shooter: the charge bar, heat and overheat
 * warnings and the siphon readouts. For the target: suppressed armor pieces, the
 * blood-boil warning, the drain warning and the aimed-at warning, with arrows
 * pointing toward the source.
 */
@SideOnly(Side.CLIENT)
public final class EmpHudSC {

    public static final EmpHudSC INSTANCE = new EmpHudSC();

    // —— palette ——
    private static final int COL_SUPPRESSED = 0x6ED7FF;
    private static final int COL_BOIL       = 0xFFA040;
    private static final int COL_AIMED      = 0xFF5050;
    private static final int COL_DRAIN      = 0x82EC64;
    private static final int COL_WARN       = 0xFF5050;
    private static final int COL_HOT        = 0xFFA040;
    private static final int COL_TEXT       = 0xB0B0B0;

    // shooter charge bar
    private static final int BAR_W = 82;
    private static final int BAR_FROM_BOTTOM = 54;   // clears the vanilla hotbar

    // arrow geometry (pixels from screen centre)
    private static final float ARROW_R = 22f;

    /** A relayed aim is fresh within this many ms. */
    private static final long AIM_FRESH_MS = 1000L;

    private EmpHudSC() {
    }

    public static void register() {
        MinecraftForge.EVENT_BUS.register(INSTANCE);
    }

    @SubscribeEvent
    public void onOverlay(RenderGameOverlayEvent.Post event) {
        // Draws once per frame, after the whole vanilla overlay; every other element type is
        // skipped so nothing is drawn twice.
        if (event.type != RenderGameOverlayEvent.ElementType.ALL) return;
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayer p = mc.field_71439_g;
        // Nothing is drawn without a player, while a screen is open, or while the settings flag
        // checked here is set.
        if (p == null || mc.field_71462_r != null || mc.field_71474_y.field_74330_P) return;

        int w = event.resolution.func_78326_a();
        int h = event.resolution.func_78328_b();

        ItemStack gun = ItemEmpGunSC.held(p);
        if (gun != null) shooter(mc, p, gun, w, h);
        // The target effects follow the player's own state, with or without a gun in hand.
        target(mc, p, w, h);

        // Resets the GL colour so drawing after this overlay is not tinted by the last text or bar
        // colour.
        GL11.glColor4f(1f, 1f, 1f, 1f);
    }

    // ----------------------------------------------------------------------
    // Shooter weapon bar
    // ----------------------------------------------------------------------

    private static void shooter(Minecraft mc, EntityPlayer p, ItemStack gun, int w, int h) {
        FontRenderer fr = mc.field_71466_p;
        EmpMode mode = ItemEmpGunSC.modeOf(gun);
        // The bar needs the player to be actively using a gun item, not just holding one.
        boolean using = p.func_71039_bw()
                && ItemEmpGunSC.isGun(p.func_71011_bu());
        int cx = w / 2;
        int need = EmpMathSC.chargeTicks(mode, ItemEmpGunSC.upgraded(gun));

        // ── charge bar (charged modes, while held) ──
        if (using && need > 0) {
            // Fill fraction is use ticks over charge ticks, capped at 1. For example, 30 of 40
            // ticks gives 0.75, a 61 px fill of the 82 px bar. The fill turns white once full.
            float f = Math.min(1f, (float) p.func_71057_bx() / need);
            int x0 = cx - BAR_W / 2;
            int y0 = h - BAR_FROM_BOTTOM;
            // The dark backing is one pixel larger than the bar on every side.
            Gui.func_73734_a(x0 - 1, y0 - 1, x0 + BAR_W + 1, y0 + 4, 0xA0000000);
            Gui.func_73734_a(x0, y0, x0 + (int) (BAR_W * f), y0 + 3,
                    0xFF000000 | (f >= 1f ? 0xFFFFFF : mode.rgb()));
            String label = Lang.tr("sc.emp.hud.charge",
                    Lang.tr("sc.emp.mode." + mode.key()));
            // The label is right-aligned, ending 4 px left of the bar.
            fr.func_78261_a(label, x0 - 4 - fr.func_78256_a(label), y0 - 3, mode.rgb());
        }

        // ── no-receiver warning in siphon mode when not streaming ──
        EmpNetSC.AimMessage aim = freshAim();
        // The no-receiver line needs a fresh aim with a negative receiver that is not streaming.
        // It sits 4 px above the charge bar position.
        if (mode == EmpMode.SIPHON && aim != null && aim.receiver < 0 && !aim.streaming) {
            centred(fr, Lang.tr("sc.emp.hud.noreceiver"), cx, h - BAR_FROM_BOTTOM - 4, COL_WARN);
        }

        // ── heat / overheat warning, just under the crosshair ──
        int y = h / 2 + 12;
        boolean cooling = ItemEmpGunSC.hasModule(gun, EmpModule.COOLING);
        // While streaming in siphon mode the relayed heat replaces the gun's own.
        int heat = ItemEmpGunSC.heatOf(gun);
        boolean streamHeat = using && mode == EmpMode.SIPHON && aim != null
                && aim.streaming && aim.heat >= 0;
        // A negative relayed heat is ignored and the gun's own heat is kept.
        if (streamHeat) heat = aim.heat;
        // THROTTLED is checked before OVERHEATED.
        if (streamHeat && aim.throttled) {
            y = centred(fr, Lang.tr("sc.emp.hud.throttled"), cx, y,
                    GasUiSC.blinkOff() ? 0xB06020 : COL_AIMED);
        } else if (!streamHeat && ItemEmpGunSC.overheated(gun)) {
            y = centred(fr, Lang.tr("sc.emp.hud.overheat",
                    EmpMathSC.coolSeconds(heat)), cx, y, COL_AIMED);
        } else if (ItemEmpGunSC.warnOn(gun) && EmpMathSC.overheatWarn(heat, cooling, mode)) {
            y = centred(fr, Lang.tr(mode == EmpMode.SIPHON
                    ? "sc.emp.hud.overheat.warn" : "sc.emp.hud.overheat.next"),
                    cx, y, GasUiSC.blinkOff() ? 0xB06020 : COL_HOT);
        }

        // ── siphon stream: target charge %, received EU and vented EU ──
        if (aim != null && aim.streaming) {
            if (aim.chargePct >= 0) {
                String l = Lang.tr("sc.emp.hud.target", aim.chargePct);
                // The bar is 50 px wide and starts 4 px after the label. Label and bar together
                // are centred on cx.
                int bw = 50;
                int total = fr.func_78256_a(l) + 4 + bw;
                int x0 = cx - total / 2;
                fr.func_78261_a(l, x0, y, COL_TEXT);
                int bx = x0 + fr.func_78256_a(l) + 4, by = y + 3;
                Gui.func_73734_a(bx - 1, by - 1, bx + bw + 1, by + 3, 0xA0000000);
                // The percentage is clamped to 0–100 before scaling, so the fill never leaves the
                // bar. For example, 63% gives 31 px.
                Gui.func_73734_a(bx, by, bx + (bw * Math.max(0, Math.min(100, aim.chargePct)) / 100),
                        by + 2, 0xFF000000 | EmpMode.SIPHON.rgb());
                // Steps down by the same 10 px that centred() uses.
                y += 10;
            }
            y = centred(fr, Lang.tr("sc.emp.hud.received", eu(aim.received)),
                    cx, y, EmpMode.SIPHON.rgb());
            if (aim.vented > 0) {
                y = centred(fr, Lang.tr("sc.emp.hud.vented", eu(aim.vented)),
                        cx, y, 0xFF9A3C);
            }
        }
    }

    private static EmpNetSC.AimMessage freshAim() {
        EmpNetSC.AimMessage a = EmpNetSC.lastAim;
        // An aim older than AIM_FRESH_MS counts as absent, so its readouts disappear within a
        // second after relays stop.
        return (a != null && System.currentTimeMillis() - EmpNetSC.lastAimAt < AIM_FRESH_MS)
                ? a : null;
    }

    // ----------------------------------------------------------------------
    // Target effects
    // ----------------------------------------------------------------------

    /**
     * The player's own EMP effects, drawn as a stack of lines going upward from above
     * the crosshair: suppressed armor pieces, blood boil, drain and aimed-at warnings.
     * Each row is independently gated.
     */
    private static void target(Minecraft mc, EntityPlayer p, int w, int h) {
        FontRenderer fr = mc.field_71466_p;
        int cx = w / 2;
        int cy = h / 2;
        // Rows start 34 px above the crosshair and grow upward.
        int y = cy - 34;

        if (EmpSC.anySuppressed(p)) {
            int worn = 0, sup = 0, longest = 0;
            for (int i = 0; i < 4; i++) {
                if (EmpSC.modPiece(p, i) != null) worn++;
                if (EmpSC.isSuppressed(p, i)) {
                    sup++;
                    longest = Math.max(longest, EmpSC.suppressedTicks(p, i));
                }
            }
            // A single suppressed piece always gets its own line. The aggregate line needs at
            // least two suppressed pieces and none worn unsuppressed.
            if (sup >= 2 && sup >= worn) {
                // Every worn piece is suppressed: one aggregate line with the longest countdown.
                String all = Lang.tr("sc.emp.hud.suppressed.all", seconds(longest));
                y = up(fr, all, cx, y, COL_SUPPRESSED);
            } else {
                // One line per suppressed piece, from slot 3 down to slot 0.
                for (int i = 3; i >= 0; i--) {
                    if (!EmpSC.isSuppressed(p, i)) continue;
                    // Lowercased with Locale.ROOT so the result does not depend on the user's
                    // locale rules.
                    String piece = Lang.tr("sc.armorhud.piece." + i)
                            .toLowerCase(Locale.ROOT);
                    y = up(fr, Lang.tr("sc.emp.hud.suppressed", piece,
                            seconds(EmpSC.suppressedTicks(p, i))), cx, y, COL_SUPPRESSED);
                }
            }
        }

        // Blood boil: shown only when the suit holds helium and the armor HUD's
        // gas bars are not active.
        int mul = EmpSC.boilMultiplier(p);
        boolean gasBars = ArmorLogicSC.active(p, ArmorFeature.HUD)
                && ArmorGasSC.suitCapacity(p, ArmorGasSC.Gas.HELIUM) > 0;
        if (mul > 1 && !gasBars && ArmorGasSC.suitCapacity(p,
                ArmorGasSC.Gas.HELIUM) > 0) {
            y = up(fr, Lang.tr("sc.emp.hud.boil", mul, seconds(EmpSC.boilTicks(p))),
                    cx, y, COL_BOIL);
        }

        // One blink state is shared by both rows, so drain and aim flash in step.
        boolean blink = GasUiSC.blinkOff();
        if (EmpSC.drained(p)) {
            y = up(fr, Lang.tr("sc.emp.hud.drain"), cx, y, blink ? 0x4E8E3C : COL_DRAIN);
            arrow(mc, p, EmpSC.drainedBy(p), cx, cy, COL_DRAIN);
        }
        // The aimed-at warning needs a sensor chip.
        if (EmpSC.aimedAt(p) && EmpSC.hasSensorChip(p)) {
            // The aimed text is skipped on blink-off frames, while the arrow stays in a dimmer
            // red. y is not advanced, so this is always the top row.
            if (!blink) up(fr, Lang.tr("sc.emp.hud.aimed"), cx, y, COL_AIMED);
            arrow(mc, p, EmpSC.aimedBy(p), cx, cy, blink ? 0x802828 : COL_AIMED);
        }
    }

    /** Centred text one line further down; returns the next y. */
    private static int centred(FontRenderer fr, String s, int cx, int y, int rgb) {
        fr.func_78261_a(s, cx - fr.func_78256_a(s) / 2, y, rgb);
        return y + 10;
    }

    /** Centred text stacked upward (line spacing); returns the next y. */
    private static int up(FontRenderer fr, String s, int cx, int y, int rgb) {
        fr.func_78261_a(s, cx - fr.func_78256_a(s) / 2, y, rgb);
        return y - 10;
    }

    /**
     * Screen-fixed chevron pointing along the player→source bearing, relative to
     * where the player is looking.
     */
    private static void arrow(Minecraft mc, EntityPlayer p, int id, int cx, int cy, int rgb) {
        // The source is looked up by entity id in the client world. An unknown id, or the player's
        // own id, draws no arrow.
        Entity from = (mc.field_71441_e == null) ? null : mc.field_71441_e.func_73045_a(id);
        if (from == null || from == p) return;

        double dx = from.field_70165_t - p.field_70165_t;
        double dz = from.field_70161_v - p.field_70161_v;
        // World bearing (east +x, south +z). Relative to the player's view.
        double bearing = Math.toDegrees(Math.atan2(-dx, dz));
        // For example, facing south (yaw 0) with a source due west gives rel 90°, so ax is 1 and
        // ay is 0, an arrow pointing right.
        double rel = Math.toRadians(MathHelper.func_76138_g(bearing - p.field_70177_z));
        float ax = (float) Math.sin(rel);    // relative right
        // GUI y grows downward, so view-forward maps to negative y.
        float ay = (float) -Math.cos(rel);   // relative up (view-forward) -> GUI up

        // perpendicular (relative right-hand) for the arrow body
        float px = -ay, py = ax;
        // The chevron base sits 22 px from the centre and its point 7 px further out, at 29 px.
        float tipX = cx + ax * ARROW_R;
        float tipY = cy + ay * ARROW_R;
        float tailHalf = 4f;          // half-width of the base
        float len = 7f;               // tip length

        // Texture is off for flat colour and culling is off so vertex winding does not matter. The
        // pop restores both, along with the blend state.
        GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_ENABLE_BIT);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

        Tessellator t = Tessellator.field_78398_a;
        t.func_78371_b(GL11.GL_TRIANGLES);
        // Alpha 230 of 255 leaves the arrow slightly translucent.
        t.func_78384_a(rgb, 230);
        t.func_78377_a(tipX + ax * len, tipY + ay * len, 0.0);        // point
        t.func_78377_a(tipX - px * tailHalf, tipY - py * tailHalf, 0.0); // base L
        t.func_78377_a(tipX + px * tailHalf, tipY + py * tailHalf, 0.0); // base R
        t.func_78381_a();

        GL11.glPopAttrib();
        // The current colour is not covered by the pushed bits, so it is reset by hand.
        GL11.glColor4f(1f, 1f, 1f, 1f);
    }

    // ----------------------------------------------------------------------
    // formatting
    // ----------------------------------------------------------------------

    private static int seconds(int ticks) {
        // Rounds ticks up to whole seconds at 20 ticks each: 1 tick shows 1, 21 ticks show 2, and
        // 0 shows 0.
        return (ticks + 19) / 20;
    }

    private static String eu(long v) {
        // Groups thousands with spaces whatever the locale, so 1234567 becomes "1 234 567".
        return String.format(Locale.ROOT, "%,d", v).replace(',', ' ');
    }
}
