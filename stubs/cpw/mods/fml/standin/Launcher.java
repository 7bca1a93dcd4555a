// Stand-in for the FML loader and server main (Minecraft 1.7.10 / Forge): loads the @Mod class, fires its lifecycle, runs the server at 20 tps and reads console lines from stdin.
package cpw.mods.fml.standin;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.*;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.LinkedBlockingQueue;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Teleporter;
import net.minecraft.world.World;

public class Launcher {
    private static Object mod;
    private static Class<?> modClass;
    private static boolean loaded;
    public final File gameDir;
    public final boolean client;
    public final MinecraftServer server;
    /** The integrated client's player name (--client). */
    public String clientName = System.getProperty("standin.player", "Player");
    private World clientWorld;
    private boolean stopped;

    private Launcher(File gameDir, boolean client, MinecraftServer server) {
        this.gameDir = gameDir;
        this.client = client;
        this.server = server;
    }

    public static Object modStandIn() {
        return mod;
    }

    /** Loads the mod (once per JVM: preInit, init, IMC, postInit, loadComplete), then starts a server in gameDir. */
    public static Launcher boot(File gameDir, boolean client) {
        FMLCommonHandler.instance().sideStandIn = client ? Side.CLIENT : Side.SERVER;
        if (!loaded) load(gameDir, client);
        MinecraftServer server = new MinecraftServer(gameDir);
        if (Long.getLong("standin.seed") != null) server.seedStandIn = Long.getLong("standin.seed");
        Launcher l = new Launcher(gameDir, client, server);
        fire(new FMLServerAboutToStartEvent(server));
        server.startStandIn();
        fire(new FMLServerStartingEvent(server));
        fire(new FMLServerStartedEvent(server));
        System.out.println("[INFO] Done: server started in " + gameDir + (client ? " (integrated client)" : ""));
        if (client) l.joinClient();
        return l;
    }

    private static void load(File gameDir, boolean client) {
        try {
            Class.forName("net.minecraft.init.Blocks");
            Class.forName("net.minecraft.init.Items");
            modClass = Class.forName(System.getProperty("standin.mod", "com.sc.SCMod"));
            Mod m = modClass.getAnnotation(Mod.class);
            if (m == null) throw new IllegalStateException(modClass.getName() + " has no @Mod");
            GameRegistry.modIdStandIn = m.modid();
            FMLInterModComms.receiversStandIn.put("Waila", mcp.mobius.waila.api.impl.ModuleRegistrar::receiveStandIn);
            mod = modClass.getDeclaredConstructor().newInstance();
            for (Field f : modClass.getDeclaredFields()) {
                f.setAccessible(true);
                Object target = Modifier.isStatic(f.getModifiers()) ? null : mod;
                if (f.isAnnotationPresent(Mod.Instance.class)) f.set(target, mod);
                SidedProxy p = f.getAnnotation(SidedProxy.class);
                if (p != null) f.set(target, Class.forName(client ? p.clientSide() : p.serverSide()).getDeclaredConstructor().newInstance());
            }
            System.out.println("[INFO] Loading mod " + m.modid() + " (" + modClass.getName() + ")");
            fire(new FMLPreInitializationEvent(new File(gameDir, "config"), m.modid()));
            fire(new FMLInitializationEvent());
            FMLInterModComms.acceptingStandIn = false;
            fire(new FMLInterModComms.IMCEvent(FMLInterModComms.takeStandIn(m.modid())));
            FMLInterModComms.dispatchStandIn();
            fire(new FMLPostInitializationEvent());
            fire(new FMLLoadCompleteEvent());
            loaded = true;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot load the mod", e);
        }
    }

    /** Calls the mod's @Mod.EventHandler methods that take this event's type. */
    private static void fire(Object event) {
        for (Method m : modClass.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(Mod.EventHandler.class) || m.getParameterCount() != 1) continue;
            if (!m.getParameterTypes()[0].isInstance(event)) continue;
            try {
                m.setAccessible(true);
                m.invoke(Modifier.isStatic(m.getModifiers()) ? null : mod, event);
            } catch (java.lang.reflect.InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException r) throw r;
                if (e.getCause() instanceof Error r) throw r;
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** --client: one player logs in, connected to the client before its login event; the client follows it and ticks after each server tick. */
    private void joinClient() {
        // The client's player and world are the server's own EntityPlayerMP and world objects. In
        // Forge, the integrated client keeps separate client-side copies that are synced over the
        // network.
        server.func_71203_ab().connectStandIn = p -> {
            if (!p.func_70005_c_().equalsIgnoreCase(clientName)) return;
            FMLCommonHandler.instance().clientPlayerStandIn = p;
            Minecraft.startStandIn(p, clientWorld = p.field_70170_p);
        };
        server.func_71203_ab().loginStandIn(clientName);
        server.clientTickStandIn = () -> {
            EntityPlayerMP now = server.func_71203_ab().func_152612_a(clientName);
            if (now == null) return;
            FMLCommonHandler.instance().clientPlayerStandIn = now;
            if (now.field_70170_p != clientWorld) Minecraft.startStandIn(now, clientWorld = now.field_70170_p);
            // The effective side is switched by a flag around the call. In Forge, getEffectiveSide
            // depends on the thread the call is made on.
            Side was = FMLCommonHandler.instance().setEffectiveSideStandIn(Side.CLIENT);
            try {
                Minecraft.tickStandIn();
            } finally {
                FMLCommonHandler.instance().setEffectiveSideStandIn(was);
            }
        };
    }

    public void tick(int n) {
        for (int i = 0; i < n && !stopped; i++) server.tickStandIn();
    }

    /** Server stopping, players out, worlds saved and unloaded, server stopped. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        fire(new FMLServerStoppingEvent(server));
        if (client) {
            Minecraft.disconnectStandIn();
            FMLCommonHandler.instance().clientPlayerStandIn = null;
        }
        server.stopStandIn();
        fire(new FMLServerStoppedEvent(server));
        System.out.println("[INFO] Server stopped");
    }

    public boolean stopped() {
        return stopped;
    }

    private EntityPlayerMP player(String name) {
        EntityPlayerMP p = server.func_71203_ab().func_152612_a(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    /** An item as typed: "SiliconAge:empGun", or with its meta, "SiliconAge:relicSC:1". */
    private static ItemStack stack(String name, int count, int meta) {
        int c = name.lastIndexOf(':');
        if (c > name.indexOf(':') && name.substring(c + 1).matches("\\d+")) {
            meta = Integer.parseInt(name.substring(c + 1));
            name = name.substring(0, c);
        }
        if (!(Item.field_150901_e.func_82594_a(name) instanceof Item it)) throw new IllegalArgumentException("no item " + name);
        return new ItemStack(it, count, meta);
    }

    private static Entity entity(EntityPlayerMP p, String id) {
        Entity e = p.field_70170_p.func_73045_a(Integer.parseInt(id));
        if (e == null) throw new IllegalArgumentException("no entity " + id + " in the player's world");
        return e;
    }

    /** One console line: a host input (login, give, craft, tp, use, ...), `as <player> <command>`, stop, tick n, or a console command (with or without '/'). */
    public void runCommand(String line) {
        line = line.trim();
        if (line.isEmpty()) return;
        String[] a = line.split(" +");
        try {
            switch (a[0]) {
                case "stop" -> stop();
                case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                case "save-all" -> server.saveAllStandIn();
                case "login" -> System.out.println("[INFO] " + server.func_71203_ab().loginStandIn(a[1]).func_70005_c_() + " joined the game");
                case "logout" -> server.func_71203_ab().logoutStandIn(player(a[1]));
                case "give" -> player(a[1]).giveStandIn(stack(a[2], a.length > 3 ? Integer.parseInt(a[3]) : 1, a.length > 4 ? Integer.parseInt(a[4]) : 0));
                case "craft" -> {
                    if (a.length != 6 && a.length != 11) throw new IllegalArgumentException("4 cells (2x2) or 9 (3x3)");
                    ItemStack[] cells = new ItemStack[a.length - 2];
                    for (int i = 0; i < cells.length; i++) cells[i] = "-".equals(a[i + 2]) ? null : stack(a[i + 2], 1, 0);
                    System.out.println("[INFO] craft: " + player(a[1]).craftStandIn(cells, cells.length == 4 ? 2 : 3));
                }
                case "tp" -> {
                    EntityPlayerMP p = player(a[1]);
                    double x = Double.parseDouble(a[2]), y = Double.parseDouble(a[3]), z = Double.parseDouble(a[4]);
                    if (a.length > 5 && Integer.parseInt(a[5]) != p.field_71093_bK) {
                        int dim = Integer.parseInt(a[5]);
                        server.func_71203_ab().transferPlayerToDimension(p, dim, new Teleporter(server.func_71218_a(dim)) {
                            @Override public void func_77185_a(Entity e, double ex, double ey, double ez, float yaw) { e.func_70012_b(x, y, z, e.field_70177_z, e.field_70125_A); }
                        });
                    }
                    p.func_70634_a(x, y, z);
                }
                case "use" -> player(a[1]).useHeldItemStandIn();
                case "release" -> player(a[1]).releaseUseStandIn();
                case "useon" -> player(a[1]).useOnBlockStandIn(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]), Integer.parseInt(a[5]));
                case "break" -> player(a[1]).breakBlockStandIn(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
                case "slot" -> player(a[1]).selectSlotStandIn(Integer.parseInt(a[2]));
                case "sneak" -> player(a[1]).func_70095_a("on".equals(a[2]));
                case "hit" -> player(a[1]).attackStandIn(entity(player(a[1]), a[2]));
                case "interact" -> player(a[1]).interactStandIn(entity(player(a[1]), a[2]));
                case "respawn" -> player(a[1]).respawnStandIn();
                case "as" -> server.func_71187_D().func_71556_a(player(a[1]), line.split(" +", 3).length > 2 ? line.split(" +", 3)[2] : "");
                case "button" -> clientOnly(() -> System.out.println("[INFO] button " + a[2] + ": " + GuiScreen.clickButtonStandIn(Integer.parseInt(a[2]))));
                case "scroll" -> clientOnly(() -> Minecraft.scrollStandIn(Integer.parseInt(a[2])));
                case "type" -> clientOnly(() -> System.out.println("[INFO] type: " + GuiScreen.typeKeyStandIn(a.length > 3 ? a[3].charAt(0) : '\0', Integer.parseInt(a[2]))));
                case "click" -> clientOnly(() -> System.out.println("[INFO] click: " + GuiScreen.clickStandIn(Integer.parseInt(a[2]), Integer.parseInt(a[3]), a.length > 4 ? Integer.parseInt(a[4]) : 0)));
                case "clickslot" -> clientOnly(() -> System.out.println("[INFO] clickslot: " + GuiContainer.clickSlotStandIn(Integer.parseInt(a[2]),
                        a.length > 3 ? Integer.parseInt(a[3]) : 0, a.length > 4 ? Integer.parseInt(a[4]) : 0)));
                case "hud" -> clientOnly(() -> System.out.println("[INFO] hud: " + Minecraft.func_71410_x().field_71466_p.drawnStandIn
                        + " action bar: " + Minecraft.func_71410_x().field_71456_v.field_73838_g));
                case "key" -> clientOnly(() -> System.out.println("[INFO] key " + a[2] + ": " + KeyBinding.pressStandIn(a[2])));
                case "screen" -> clientOnly(() -> {
                    Object s = Minecraft.func_71410_x().field_71462_r;
                    System.out.println("[INFO] screen: " + (s == null ? "none" : s.getClass().getName()));
                });
                default -> server.func_71187_D().func_71556_a(server, line);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println("[WARNING] '" + line + "': " + e);
        } catch (RuntimeException e) {
            System.out.println("[SEVERE] '" + line + "' failed");
            e.printStackTrace(System.out);
        }
    }

    private void clientOnly(Runnable r) {
        if (!client) {
            System.out.println("[WARNING] only in --client mode");
            return;
        }
        Side was = FMLCommonHandler.instance().setEffectiveSideStandIn(Side.CLIENT);
        try {
            r.run();
        } finally {
            FMLCommonHandler.instance().setEffectiveSideStandIn(was);
        }
    }

    /** Runs the server: 20 ticks a second, console lines from stdin between ticks, until stop. */
    public static void main(String[] args) throws Exception {
        File dir = new File("run");
        boolean client = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--dir" -> dir = new File(args[++i]);
                case "--client" -> client = true;
                case "--mod" -> System.setProperty("standin.mod", args[++i]);
                case "--seed" -> System.setProperty("standin.seed", args[++i]);
                default -> System.out.println("[WARNING] unknown option " + args[i]);
            }
        }
        Launcher l = boot(dir, client);
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(System.in))) {
                for (String s; (s = r.readLine()) != null; ) lines.add(s);
            } catch (Exception ignored) {
            }
        }, "Server console handler");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (!l.stopped) {
            for (String s; (s = lines.poll()) != null && !l.stopped; ) l.runCommand(s);
            if (l.stopped) break;
            try {
                l.tick(1);
            } catch (RuntimeException | Error e) {
                System.out.println("[SEVERE] Encountered an unexpected exception");
                e.printStackTrace(System.out);
                // A failing tick prints its stack trace and stops the server without writing a
                // crash report, unlike vanilla, which writes one.
                l.stop();
                break;
            }
            if (!l.server.func_71278_l()) l.stop();
            next += 50_000_000L;
            // When a tick runs late, the schedule restarts from now and the missed ticks are
            // dropped. Vanilla instead runs extra ticks to catch up.
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            else next = System.nanoTime();
        }
        System.exit(0);
    }
}
