// Stand-in for net.minecraft.client.Minecraft (Minecraft 1.7.10): the headless integrated client; one player, a view of its server world, the open screen; ticks fire the client events, frames draw nothing.
package net.minecraft.client;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.SimpleReloadableResourceManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.boss.BossStatus;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.world.World;
import net.minecraftforge.client.IRenderHandler;
import net.minecraftforge.client.event.MouseEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.input.Mouse;

public class Minecraft {
    private static final Minecraft instance = new Minecraft();
    private static boolean active;

    public EntityPlayer field_71439_g;
    public WorldClient field_71441_e;
    public EntityLivingBase field_71451_h;
    public GuiScreen field_71462_r;
    public final GameSettings field_71474_y = new GameSettings();
    public final FontRenderer field_71466_p = new FontRenderer();
    public final TextureManager field_71446_o = new TextureManager();
    public final GuiIngame field_71456_v = new GuiIngame(this);
    public final SoundHandler soundHandler = new SoundHandler();
    public final SimpleReloadableResourceManager resourcesStandIn = new SimpleReloadableResourceManager();
    /** The block and item atlases; every block and item registers its icons at the first start. */
    public final TextureMap blocksStandIn = new TextureMap(0), itemsStandIn = new TextureMap(1);
    private boolean iconsLoaded;
    public int field_71443_c = 854, field_71440_d = 480;

    public static Minecraft func_71410_x() { return instance; }

    public TextureManager func_110434_K() { return field_71446_o; }
    public SoundHandler func_147118_V() { return soundHandler; }
    public IResourceManager func_110442_L() { return resourcesStandIn; }
    public boolean func_147113_T() { return field_71462_r != null && field_71462_r.func_73868_f(); }
    public boolean func_71356_B() { return true; }
    public static boolean func_71382_s() { return !instance.field_71474_y.field_74319_N; }
    public static long func_71386_F() { return System.currentTimeMillis(); }

    /** displayGuiScreen: closes the old screen, opens the new one at the display's scaled size. */
    public void func_147108_a(GuiScreen screen) {
        if (field_71462_r != null) field_71462_r.func_146281_b();
        field_71462_r = screen;
        if (screen != null) {
            ScaledResolution res = new ScaledResolution(this, field_71443_c, field_71440_d);
            screen.func_146280_a(this, res.func_78326_a(), res.func_78328_b());
        }
    }

    /** Whether the integrated client runs (startStandIn called, no disconnect since). */
    public static boolean activeStandIn() { return active; }

    /** Starts (or moves) the integrated client on the server's player and a client view of the player's world. */
    public static void startStandIn(EntityPlayer player, World serverWorld) {
        active = true;
        if (!instance.iconsLoaded) {
            instance.iconsLoaded = true;
            instance.blocksStandIn.registerAllStandIn();
            instance.itemsStandIn.registerAllStandIn();
        }
        instance.field_71439_g = player;
        instance.field_71451_h = player;
        instance.field_71441_e = new WorldClient(serverWorld);
        RenderManager.field_78727_a.field_78734_h = player;
    }

    /** One client tick and one frame: tick events, a container screen closed by the server goes, screen update, then the render events. */
    public static void tickStandIn() {
        if (!active) return;
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        Minecraft mc = instance;
        if (mc.field_71462_r instanceof GuiContainer && mc.field_71439_g.field_71070_bA == mc.field_71439_g.field_71069_bz)
            mc.func_147108_a(null);
        if (mc.field_71462_r != null) mc.field_71462_r.func_73876_c();
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        KeyBinding.releaseAllStandIn();
        mc.frameStandIn(1.0F);
    }

    /** One frame (the font's drawn strings start afresh): sky, world entities rendered, RenderWorldLastEvent, HUD overlay events, the boss bar, then the open screen. */
    public void frameStandIn(float partial) {
        field_71466_p.drawnStandIn.clear();
        if (field_71441_e != null && field_71439_g != null) {
            IRenderHandler sky = field_71441_e.field_73011_w.getSkyRenderer();
            if (sky != null) sky.render(partial, field_71441_e, this);
            RenderManager.field_78727_a.renderWorldStandIn(field_71441_e, field_71439_g, partial);
            MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(partial));
            ScaledResolution res = new ScaledResolution(this, field_71443_c, field_71440_d);
            RenderGameOverlayEvent all = new RenderGameOverlayEvent(partial, res, 0, 0);
            for (RenderGameOverlayEvent.ElementType t : new RenderGameOverlayEvent.ElementType[] {
                    RenderGameOverlayEvent.ElementType.HELMET, RenderGameOverlayEvent.ElementType.ALL }) {
                RenderGameOverlayEvent pre = new RenderGameOverlayEvent.Pre(all, t);
                if (!MinecraftForge.EVENT_BUS.post(pre))
                    MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(all, t));
            }
            if (BossStatus.field_82827_c != null && BossStatus.field_82826_b > 0) {
                BossStatus.field_82826_b--;
                field_71466_p.func_78261_a(BossStatus.field_82827_c, 0, 2, 0xFFFFFF);
            }
        }
        if (field_71462_r != null) field_71462_r.func_73863_a(0, 0, partial);
    }

    /** Console: mouse-wheel notches (positive = up): the open screen's handleMouseInput, else Forge's MouseEvent and, unless cancelled, the hotbar slot. */
    public static void scrollStandIn(int wheel) {
        if (!active || wheel == 0) return;
        if (instance.field_71462_r != null) {
            GuiScreen.scrollStandIn(wheel);
            return;
        }
        Mouse.setEventStandIn(wheel, -1, 0, 0);
        boolean cancelled = MinecraftForge.EVENT_BUS.post(new MouseEvent());
        Mouse.setEventStandIn(0, -1, 0, 0);
        if (!cancelled) {
            InventoryPlayer inv = instance.field_71439_g.field_71071_by;
            inv.field_70461_c = Math.floorMod(inv.field_70461_c - Integer.signum(wheel), 9);
        }
    }

    /** Leaves the game: the disconnect event, then no screen, player or world. */
    public static void disconnectStandIn() {
        if (!active) return;
        instance.func_147108_a(null);
        FMLCommonHandler.instance().bus().post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent());
        active = false;
        instance.field_71439_g = null;
        instance.field_71451_h = null;
        instance.field_71441_e = null;
    }
}
