// Stand-in for net.minecraft.server.MinecraftServer (Minecraft 1.7.10 / Forge): the running server: its worlds (through DimensionManager), players, commands and the tick with its FML phases.
package net.minecraft.server;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.command.ICommandManager;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.ServerCommandManager;
import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;

public class MinecraftServer implements ICommandSender {
    private static MinecraftServer field_71309_l;
    /** The game directory: config/ and world/ live in it. */
    public final File gameDirStandIn;
    /** The world seed (launcher option --seed). */
    public long seedStandIn;
    public WorldServer[] field_71305_c = new WorldServer[0];
    private final ServerCommandManager commandManager = new ServerCommandManager();
    private ServerConfigurationManager configManager;
    private int field_71315_w;
    private boolean running;
    private boolean pvp = true;
    private EnumDifficulty difficulty = EnumDifficulty.NORMAL;
    /** Run after each server tick (the integrated client's tick in --client mode). */
    public Runnable clientTickStandIn;
    /** Chat sent to the console, as plain text (tests read it). */
    public final List<String> consoleLogStandIn = new ArrayList<>();

    public MinecraftServer(File gameDir) {
        gameDirStandIn = gameDir;
        field_71309_l = this;
    }

    public static MinecraftServer func_71276_C() {
        return field_71309_l;
    }

    /** Loads the static dimensions (the Overworld first) and makes the player list. */
    public void startStandIn() {
        running = true;
        DimensionManager.rootStandIn = new File(gameDirStandIn, func_71270_I());
        DimensionManager.seedStandIn = seedStandIn;
        DimensionManager.difficultyStandIn = difficulty;
        configManager = new ServerConfigurationManager(this);
        Integer[] ids = DimensionManager.getStaticDimensionIDs();
        Arrays.sort(ids, (a, b) -> a == 0 ? -1 : b == 0 ? 1 : Integer.compare(a, b));
        for (int id : ids) if (DimensionManager.getWorld(id) == null) DimensionManager.initDimension(id);
        field_71305_c = worldsStandIn();
        func_147139_a(difficulty);
    }

    /** One server tick: ServerTick START, each world's tick and entity update between its WorldTick phases, ServerTick END. */
    public void tickStandIn() {
        field_71315_w++;
        FMLCommonHandler fml = FMLCommonHandler.instance();
        fml.bus().post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (WorldServer w : worldsStandIn()) {
            fml.bus().post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.START, w));
            w.func_72835_b();
            w.func_72939_s();
            fml.bus().post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.END, w));
        }
        DimensionManager.unloadWorlds(null);
        field_71305_c = worldsStandIn();
        fml.bus().post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        if (field_71315_w % 900 == 0) saveAllStandIn();
        if (clientTickStandIn != null) clientTickStandIn.run();
    }

    /** The loaded worlds, Forge's order: 0, -1, 1, then the others. */
    public static WorldServer[] worldsStandIn() {
        List<WorldServer> out = new ArrayList<>();
        for (int id : new int[] {0, -1, 1}) if (DimensionManager.getWorld(id) != null) out.add(DimensionManager.getWorld(id));
        for (WorldServer w : DimensionManager.getWorlds()) if (!out.contains(w)) out.add(w);
        return out.toArray(new WorldServer[0]);
    }

    public void saveAllStandIn() {
        if (configManager != null) configManager.func_72389_g();
        for (WorldServer w : DimensionManager.getWorlds()) w.saveAllStandIn();
    }

    /** Logs everybody out, saves and unloads the worlds. */
    public void stopStandIn() {
        running = false;
        if (configManager != null) configManager.func_72392_r();
        saveAllStandIn();
        DimensionManager.unloadAllStandIn();
        field_71305_c = new WorldServer[0];
        if (field_71309_l == this) field_71309_l = null;
    }

    public WorldServer func_71218_a(int dim) {
        WorldServer w = DimensionManager.getWorld(dim);
        if (w == null) {
            DimensionManager.initDimension(dim);
            w = DimensionManager.getWorld(dim);
        }
        return w;
    }

    public ServerConfigurationManager func_71203_ab() {
        return configManager;
    }

    public ICommandManager func_71187_D() {
        return commandManager;
    }

    public int func_71259_af() {
        return field_71315_w;
    }

    public boolean func_71278_l() {
        return running;
    }

    public void func_71263_m() {
        running = false;
    }

    public boolean func_71219_W() {
        return pvp;
    }

    public void func_71188_g(boolean on) {
        pvp = on;
    }

    public boolean func_71264_H() {
        // The FML side decides this here, whereas Minecraft answers whether the server has an
        // owning player, which is so only for the integrated server.
        return FMLCommonHandler.instance().getSide() == Side.CLIENT;
    }

    public boolean func_71262_S() {
        return !func_71264_H();
    }

    public EnumDifficulty func_147135_j() {
        return difficulty;
    }

    public void func_147139_a(EnumDifficulty d) {
        difficulty = d;
        DimensionManager.difficultyStandIn = d;
        for (WorldServer w : DimensionManager.getWorlds()) {
            w.field_73013_u = d;
            // Hardcore worlds are not forced to HARD and animals are always allowed here, whereas
            // on a dedicated server Minecraft takes both spawn flags from the server settings.
            w.func_72891_a(d != EnumDifficulty.PEACEFUL, true);
        }
    }

    public File func_71209_f(String name) {
        return new File(gameDirStandIn, name);
    }

    public String func_71270_I() {
        // This value is fixed here, whereas Minecraft returns the folder name the server was
        // started with.
        return "world";
    }

    public int func_71233_x() {
        return configManager == null ? 0 : configManager.field_72404_b.size();
    }

    public String func_70005_c_() {
        return "Server";
    }

    public void func_145747_a(IChatComponent message) {
        String text = message.func_150260_c();
        consoleLogStandIn.add(text);
        System.out.println("[Server] " + text);
    }

    public boolean func_70003_b(int level, String command) {
        return true;
    }

    public ChunkCoordinates func_82114_b() {
        return new ChunkCoordinates(0, 0, 0);
    }

    public World func_130014_f_() {
        // With no world loaded this gives null, where Minecraft's array access would throw.
        return field_71305_c.length > 0 ? field_71305_c[0] : null;
    }
}
