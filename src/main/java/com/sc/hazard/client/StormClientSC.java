package com.sc.hazard.client;

import com.sc.bridge.BridgeHudDataSC;
import com.sc.dim.BiomeSubstrateSC;
import com.sc.dim.SubstrateSC;
import com.sc.hazard.StormRulesSC;
import com.sc.hazard.StormStateSC;
import com.sc.manual.Lang;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.boss.BossStatus;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.MathHelper;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.opengl.GL11;

/**
 * Client storm feel in the Substrate: during a storm, scrolling scan lines
 * over the view and occasional static crackles; on each pulse, a short screen
 * flash and a crackle, both softer when the player cannot see the sky; plus
 * the WARNING / STORM / HAZE / EMISSION clocks on the HUD.
 */
@SideOnly(Side.CLIENT)
public final class StormClientSC {

    /**
     * One instance is registered on both buses. The tick and disconnect handlers keep their
     * per-connection state in its fields.
     */
    private static final StormClientSC INSTANCE = new StormClientSC();

    /** Scrolling scan-line texture drawn over the view during a storm. */
    private static final ResourceLocation SCAN =
        new ResourceLocation("siliconage", "textures/misc/storm_scan.png");
    /** Texture tile size; the tile repeats across the screen. */
    private static final int SCAN_W = 128;
    private static final int SCAN_H = 128;
    /** Peak scan-line alpha, scaled by the sky factor and skyVis. */
    private static final float SCAN_ALPHA = 0.55f;
    /** Scroll speed, texture heights per tick. */
    private static final float SCAN_SPEED = 0.02f;
    /** Pulse flash: length in ticks and colour. */
    public static final int FLASH_TICKS = 10;
    /**
     * Only the low 24 bits are used; the alpha is ORed into the top byte when the flash is drawn.
     */
    private static final int FLASH_RGB = 0xE6D4FF;
    /** Peak flash alpha under open sky and under cover, blended by skyVis. */
    private static final float FLASH_SKY = 0.55f;
    private static final float FLASH_COVER = 0.18f;

    /** Surge crackle + storm static. */
    private static final String SND_CRACKLE = "siliconage:storm.crackle";
    /**
     * About 1 in 90 ticks while in a storm under open sky, which at 20 ticks per second averages
     * one static crackle every 4.5 s.
     */
    private static final int STATIC_ONE_IN = 90;

    /** HUD text colours. */
    private static final int COL_WARN = 0xFFD040;     // amber telegraph
    private static final int COL_WARN_BLINK = 0xFF8A30;
    private static final int COL_STORM = 0xC890FF;    // violet active
    private static final int COL_EMISSION = 0xFF6464; // radiation emission
    private static final int COL_HAZE = 0xC8C8B4;     // day haze grey

    /** Wire messages, applied on the CLIENT tick — off the netty thread and
     *  after {@link StormStateSC#clientReset} on leaving the Substrate. */
    private static final ConcurrentLinkedQueue<Pending> PENDING =
        new ConcurrentLinkedQueue<>();

    private static final class Pending {
        final int kind; final NBTTagCompound data;
        Pending(int kind, NBTTagCompound data) {
            this.kind = kind; this.data = data;
        }
    }

    /**
     * No real pulse time equals this value, so the first pulse always crackles.
     */
    private long pulseSeen = Long.MIN_VALUE; // pulse time already crackled
    private boolean wasSubstrate;            // edge-detect clientReset
    private float skyVis;                    // local eyes-under-sky ease

    private StormClientSC() {}

    public static void register() {
        MinecraftForge.EVENT_BUS.register(INSTANCE);
        // Tick and disconnect events go to the FML bus, and overlay events go to the Forge bus.
        FMLCommonHandler.instance().bus().register(INSTANCE); // ClientTick
    }

    /** Queue a wire message (netty thread); the tick drains it in order. */
    public static void onMessage(int kind, NBTTagCompound data) {
        // Null bodies are dropped here, so apply never dereferences a null compound.
        if (data != null) PENDING.add(new Pending(kind, data));
    }

    /** Drain the queued wire messages in order, on the client thread. */
    private static void apply(World w) {
        // The drain time, not the arrival time, is stamped as "now" for every message drained in
        // this tick.
        Pending m;
        while ((m = PENDING.poll()) != null) apply(m.kind, m.data, w.func_82737_E());
    }

    // kind: 1 = phase, 2 = pulse, 3 = haze, 4 = emission
    private static void apply(int kind, NBTTagCompound data, long now) {
        // An unknown kind is ignored. A missing integer key reads as 0, so a phase body without
        // "p" sets CALM.
        if (kind == 1) {
            // A phase body without "w" eases over the default warning length.
            int warn = data.func_74764_b("w") ? data.func_74762_e("w")
                    : StormRulesSC.WARN_TICKS;
            StormStateSC.clientSet(data.func_74762_e("p"),
                data.func_74762_e("t"), warn, now);
        } else if (kind == 2) {
            StormStateSC.clientPulse(now);
        } else if (kind == 3) {
            StormStateSC.clientHaze(data.func_74767_n("on"), data.func_74762_e("t"), now);
        } else if (kind == 4) {
            StormStateSC.clientEmission(data.func_74767_n("on"), data.func_74762_e("t"), now);
        }
    }

    /** Drop queued messages and the mirrored state with the connection, so a
     *  storm active at disconnect does not carry over on rejoin. */
    @SubscribeEvent
    public void onDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent e) {
        // Clearing first means no already-queued message is applied after the reset.
        PENDING.clear();
        StormStateSC.clientReset();
    }

    /** CLIENT tick: apply queued messages, ease the eyes-under-sky factor,
     *  and play the pulse crackle and the storm static. */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent e) {
        // Only the END phase runs, so the ease and sounds advance once per tick.
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.func_71410_x();
        World w = mc.field_71441_e;
        // The reset below runs before the drain, so edges queued for the new dimension are applied
        // after it rather than wiped.
        boolean sub = w != null && SubstrateSC.is(w);
        // Leaving the Substrate drops the mirrored phase so storm sky/fog does
        // not carry over into the next visit.
        if (!sub && wasSubstrate) StormStateSC.clientReset();
        // Drain whenever a world exists, so edges arriving on the join tick
        // are applied at once.
        if (w != null) apply(w);
        if (!sub) {
            wasSubstrate = false;
            skyVis = 0f; // a fresh dive starts calm, not at last dive's peak
            return;
        }
        wasSubstrate = true;
        EntityPlayer p = mc.field_71439_g;
        if (p == null || mc.func_147113_T()) return;

        boolean sky = seesSky(w, p);
        // Per-tick ease of eyes-under-sky.
        skyVis += ((sky ? 1f : 0f) - skyVis) * 0.12f;

        long now = w.func_82737_E();
        // Crackle once per pulse: the pulse's time is remembered so later
        // ticks of the flash window do not replay it.
        long since = StormStateSC.clientSincePulse(now);
        // 10 matches FLASH_TICKS. now - since recovers the pulse's own time, which is compared
        // with pulseSeen so each pulse crackles once.
        if (since >= 0 && since < 10 && now - since != pulseSeen) {
            pulseSeen = now - since;
            // Volume is 1.0 under open sky and 0.45 under cover. Pitch is 0.9..1.1.
            w.func_72980_b(p.field_70165_t, p.field_70163_u, p.field_70161_v, SND_CRACKLE,
                sky ? 1.0f : 0.45f, 0.9f + w.field_73012_v.nextFloat() * 0.2f, false);
        } else if (StormStateSC.clientPhase() == StormStateSC.STORM && sky
                && w.field_73012_v.nextInt(STATIC_ONE_IN) == 0) {
            // Static sounds 2 blocks above the head with a Gaussian spread of sigma 4
            // horizontally, at volume 0.25..0.45 and pitch 1.2..1.7.
            w.func_72980_b(p.field_70165_t + w.field_73012_v.nextGaussian() * 4.0, p.field_70163_u + 2.0,
                p.field_70161_v + w.field_73012_v.nextGaussian() * 4.0, SND_CRACKLE,
                0.25f + w.field_73012_v.nextFloat() * 0.2f,
                1.2f + w.field_73012_v.nextFloat() * 0.5f, false);
        }
    }

    /** Can the block at the top of the player's bounding box see the sky? */
    private static boolean seesSky(World w, EntityPlayer p) {
        int x = MathHelper.func_76128_c(p.field_70165_t);
        int z = MathHelper.func_76128_c(p.field_70161_v);
        // The top of the bounding box is floored to a block, so the sky test follows head height.
        int y = MathHelper.func_76128_c(p.field_70121_D.field_72337_e);
        return w.func_72937_j(x, y, z);
    }

    /** OVERLAY: the scan lines and pulse flash on HELMET, the clocks on ALL. */
    @SubscribeEvent
    public void onOverlay(RenderGameOverlayEvent.Post e) {
        // HELMET carries the full-screen effects and ALL carries the text clocks. Other element
        // types pass through.
        if (e.type != RenderGameOverlayEvent.ElementType.HELMET
            && e.type != RenderGameOverlayEvent.ElementType.ALL) return;
        Minecraft mc = Minecraft.func_71410_x();
        World w = mc.field_71441_e;
        if (w == null || mc.field_71439_g == null || !SubstrateSC.is(w)) return;

        if (e.type == RenderGameOverlayEvent.ElementType.HELMET) {
            screen(mc, w, e.resolution, e.partialTicks);
        } else if (mc.field_71462_r == null
                && !mc.field_71474_y.field_74330_P
                && !mc.field_71474_y.field_74319_N) {
            hud(mc, w, e.resolution);
        }
    }

    /** The screen pass: storm scan lines + pulse flash, alpha-blended over
     *  the view. */
    private void screen(Minecraft mc, World w, ScaledResolution res,
                        float partialTicks) {
        int sw = res.func_78326_a();
        int sh = res.func_78328_b();

        // --- Storm scan lines: scrolling, with a stepped horizontal jump ---
        float lines = StormStateSC.skyFactor(w, partialTicks) * skyVis;
        // The cutoff skips the draw once the blended factor has eased to near nothing.
        if (lines > 0.01f) {
            double t = w.func_82737_E() + partialTicks;
            double scroll = (t * SCAN_SPEED) % 1.0;
            // Jump every 3 ticks, stable within the step, so the band moves in
            // steps rather than jittering per render frame.
            double jitter = ((MathHelper.func_76128_c(t / 3.0) * 0.618) % 1.0);
            // These are repeats per screen axis: a 480-wide screen spans 480/128 = 3.75 tiles.
            double us = (double) sw / SCAN_W;
            double vs = (double) sh / SCAN_H;

            // Depth, alpha test and colour are set here and put back after drawing, so later
            // overlay layers draw as before.
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDepthMask(false);
            GL11.glEnable(GL11.GL_BLEND);
            GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glColor4f(1f, 1f, 1f, lines * SCAN_ALPHA);
            mc.func_110434_K().func_110577_a(SCAN);
            Tessellator tes = Tessellator.field_78398_a;
            tes.func_78382_b();
            tes.func_78374_a(0, sh, -90, jitter, vs - scroll);
            tes.func_78374_a(sw, sh, -90, jitter + us, vs - scroll);
            tes.func_78374_a(sw, 0, -90, jitter + us, -scroll);
            tes.func_78374_a(0, 0, -90, jitter, -scroll);
            tes.func_78381_a();

            GL11.glDepthMask(true);
            GL11.glEnable(GL11.GL_DEPTH_TEST);
            GL11.glEnable(GL11.GL_ALPHA_TEST);
            GL11.glColor4f(1f, 1f, 1f, 1f);
        }

        // --- Pulse flash: a full-screen fill fading out over FLASH_TICKS,
        // stronger under open sky than under cover ---
        long now = w.func_82737_E();
        long since = StormStateSC.clientSincePulse(now);
        if (since >= 0 && since < FLASH_TICKS) {
            // k falls from 1 to 0 over FLASH_TICKS, with partial ticks for smoothness within a
            // tick.
            float k = 1f - Math.min(1f, (since + partialTicks) / (float) FLASH_TICKS);
            // Peak alpha runs from 0.18 under cover to 0.55 under sky. At skyVis 0.5 on the pulse
            // tick it is 0.365, which gives alpha 93.
            float a = k * (FLASH_COVER + (FLASH_SKY - FLASH_COVER) * skyVis);
            int alpha = Math.max(0, Math.min(255, (int) (a * 255f)));
            if (alpha > 0) {
                GL11.glDisable(GL11.GL_DEPTH_TEST);
                Gui.func_73734_a(0, 0, sw, sh, (alpha << 24) | FLASH_RGB);
                GL11.glEnable(GL11.GL_DEPTH_TEST);
                GL11.glColor4f(1f, 1f, 1f, 1f);
            }
        }
    }

    /** The HUD pass: the WARNING / STORM / HAZE / EMISSION clocks, centred at
     *  the top and pushed below the boss bar and the bridge HUD when shown. */
    private static void hud(Minecraft mc, World w, ScaledResolution res) {
        long now = w.func_82737_E();
        int phase = StormStateSC.clientPhase();
        FontRenderer fr = mc.field_71466_p;
        int cx = res.func_78326_a() / 2;
        int y = 4;
        // Each clock pushes the next line down: 20 pixels below a visible boss bar and 30 more
        // when the bridge HUD shows.
        if (BossStatus.field_82827_c != null && BossStatus.field_82826_b > 0) {
            y += 20;
        }
        if (BridgeHudDataSC.shown()) y += 30;

        int left = StormStateSC.clientTicksLeft(now);
        if (phase == StormStateSC.WARNING) {
            // The colour alternates every 10 ticks, giving a one-second blink cycle.
            boolean blink = (now / 10) % 2 == 0;
            String warnLabel = Lang.tr("sc.storm.hud.warn",
                String.valueOf((left + 19) / 20));
            y = centred(fr, warnLabel, cx, y,
                blink ? COL_WARN : COL_WARN_BLINK);
        } else if (phase == StormStateSC.STORM) {
            y = centred(fr, Lang.tr("sc.storm.hud", clock(left)),
                cx, y, COL_STORM);
        }
        int haze = StormStateSC.clientHazeLeft(now);
        if (haze > 0) {
            y = centred(fr, Lang.tr("sc.haze.hud", clock(haze)),
                cx, y, COL_HAZE);
        }
        // The emission clock only shows inside the rift.
        if (StormStateSC.clientEmission()
                && inRift(w, mc.field_71439_g)) {
            // This is the last line, so the returned y is not needed.
            centred(fr, Lang.tr("sc.emission.hud",
                    clock(StormStateSC.clientEmissionLeft(now))),
                cx, y, COL_EMISSION);
        }
        GL11.glColor4f(1f, 1f, 1f, 1f);
    }

    /** Is the player standing in a Substrate rift biome (kind 4)? */
    private static boolean inRift(World w, EntityPlayer p) {
        BiomeGenBase b = w.func_72807_a(
            MathHelper.func_76128_c(p.field_70165_t),
            MathHelper.func_76128_c(p.field_70161_v));
        return b instanceof BiomeSubstrateSC
            && ((BiomeSubstrateSC) b).kind == 4;
    }

    /** Formats ticks as m:ss, rounding up to whole seconds. */
    static String clock(int ticks) {
        // 1201 ticks round up to 61 s and print "1:01". Negative input prints "0:00".
        int s = Math.max(0, (ticks + 19) / 20);
        int m = s / 60;
        s %= 60;
        return m + ":" + (s < 10 ? "0" : "") + s;
    }

    private static int centred(FontRenderer fr, String s, int cx, int y,
                               int rgb) {
        fr.func_78261_a(s, cx - fr.func_78256_a(s) / 2, y, rgb);
        // Each clock line takes 10 pixels.
        return y + 10;
    }

}
