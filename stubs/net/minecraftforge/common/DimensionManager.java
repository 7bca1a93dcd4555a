// Stand-in for net.minecraftforge.common.DimensionManager (Minecraft 1.7.10 / Forge): provider types, registered dimensions, loading and unloading their worlds.
package net.minecraftforge.common;

import java.io.File;
import java.util.*;
import net.minecraft.world.*;
import net.minecraft.world.storage.SaveHandler;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.event.world.WorldEvent;

/**
 * Keeps provider types, dimension-to-provider bindings and loaded worlds; initDimension builds
 * worlds and unloadWorlds drops those queued by unloadWorld.
 */
public class DimensionManager {
    private static final Map<Integer, Class<? extends WorldProvider>> providers = new HashMap<>();
    private static final Map<Integer, Boolean> spawnSettings = new HashMap<>();
    private static final Map<Integer, Integer> dimensions = new TreeMap<>();
    private static final Map<Integer, WorldServer> worlds = new TreeMap<>();
    private static final Set<Integer> unloadQueue = new LinkedHashSet<>();
    private static SaveHandler saveHandler;
    /** Set by the host before the first world loads: the save folder, the new world's seed, the difficulty. */
    public static File rootStandIn = new File("world");
    public static long seedStandIn;
    public static EnumDifficulty difficultyStandIn = EnumDifficulty.NORMAL;

    static {
        registerProviderType(0, WorldProviderSurface.class, true);
        registerProviderType(-1, WorldProviderHell.class, true);
        registerProviderType(1, WorldProviderEnd.class, false);
        registerDimension(0, 0);
        registerDimension(-1, -1);
        registerDimension(1, 1);
    }

    public static boolean registerProviderType(int id, Class<? extends WorldProvider> c, boolean keepLoaded) {
        if (providers.containsKey(id)) return false;
        providers.put(id, c);
        spawnSettings.put(id, keepLoaded);
        return true;
    }

    public static int[] unregisterProviderType(int id) {
        if (!providers.containsKey(id)) return new int[0];
        providers.remove(id);
        spawnSettings.remove(id);
        return dimensions.entrySet().stream().filter(e -> e.getValue() == id).mapToInt(Map.Entry::getKey).toArray();
    }

    public static void registerDimension(int id, int providerType) {
        if (!providers.containsKey(providerType))
            throw new IllegalArgumentException(String.format("Failed to register dimension for id %d, provider type %d does not exist", id, providerType));
        if (dimensions.containsKey(id))
            throw new IllegalArgumentException(String.format("Failed to register dimension for id %d, One is already registered", id));
        dimensions.put(id, providerType);
    }

    public static void unregisterDimension(int id) {
        if (!dimensions.containsKey(id))
            throw new IllegalArgumentException(String.format("Failed to unregister dimension for id %d; No provider registered", id));
        dimensions.remove(id);
    }

    public static boolean isDimensionRegistered(int dim) { return dimensions.containsKey(dim); }

    public static int getProviderType(int dim) {
        if (!dimensions.containsKey(dim)) throw new IllegalArgumentException(String.format("Could not get provider type for dimension %d, does not exist", dim));
        return dimensions.get(dim);
    }

    public static WorldProvider getProvider(int dim) { return getWorld(dim).field_73011_w; }

    public static Integer[] getIDs() { return worlds.keySet().toArray(new Integer[0]); }
    public static Integer[] getStaticDimensionIDs() { return dimensions.keySet().toArray(new Integer[0]); }
    public static WorldServer getWorld(int id) { return worlds.get(id); }
    public static WorldServer[] getWorlds() { return worlds.values().toArray(new WorldServer[0]); }

    /**
     * An unregistered dimension gives false here, whereas Forge's version throws through
     * getProviderType.
     */
    public static boolean shouldLoadSpawn(int dim) {
        Integer id = dimensions.get(dim);
        return id != null && Boolean.TRUE.equals(spawnSettings.get(id));
    }

    public static void setWorld(int id, WorldServer w) {
        if (w != null) worlds.put(id, w);
        else {
            worlds.remove(id);
            ForgeChunkManager.forgetWorldStandIn(id);
        }
    }

    /** Loads (or makes) the dimension's world; the overworld first, whose info and data storage the others share. */
    public static void initDimension(int dim) {
        if (worlds.containsKey(dim)) return;
        if (!dimensions.containsKey(dim)) throw new IllegalArgumentException("Provider type for dimension " + dim + " does not exist!");
        WorldServer over = worlds.get(0);
        // Loads the overworld first when it is missing; Forge's version throws instead of
        // hot-loading a dimension without the overworld.
        if (dim != 0 && over == null) {
            initDimension(0);
            over = worlds.get(0);
        }
        WorldInfo info;
        if (dim == 0) {
            saveHandler = new SaveHandler(rootStandIn);
            info = WorldServer.loadInfoStandIn(rootStandIn);
            if (info == null) info = new WorldInfo(seedStandIn, rootStandIn.getName());
        } else info = over.func_72912_H();
        WorldServer w = new WorldServer(saveHandler, dim, info, dim == 0 ? null : over);
        w.field_73013_u = difficultyStandIn;
        setWorld(dim, w);
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(w));
    }

    public static WorldProvider createProviderFor(int dim) {
        try {
            if (!dimensions.containsKey(dim)) throw new RuntimeException(String.format("No WorldProvider bound for dimension %d", dim));
            WorldProvider p = providers.get(getProviderType(dim)).getDeclaredConstructor().newInstance();
            p.setDimension(dim);
            return p;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(String.format("An error occured trying to create an instance of WorldProvider %d", dim), e);
        }
    }

    public static void unloadWorld(int id) { unloadQueue.add(id); }

    /** Saves and drops the worlds queued for unloading (the server calls this once a tick). */
    public static void unloadWorlds(Hashtable<Integer, long[]> times) { unloadWorlds(false); }

    private static void unloadWorlds(boolean all) {
        for (int id : new ArrayList<>(unloadQueue)) {
            WorldServer w = worlds.get(id);
            if (w == null || !all && !w.field_73010_i.isEmpty()) continue;
            w.saveAllStandIn();
            MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(w));
            w.func_73041_k();
            net.minecraftforge.common.util.FakePlayerFactory.unloadWorld(w);
            setWorld(id, null);
        }
        unloadQueue.clear();
    }

    /** Saves and unloads every world (server stop). */
    public static void unloadAllStandIn() {
        for (int id : getIDs()) unloadWorld(id);
        unloadWorlds(true);
    }

    public static File getCurrentSaveRootDirectory() {
        return saveHandler != null ? saveHandler.func_75765_b() : rootStandIn;
    }

    public static int getNextFreeDimId() {
        int next = 0;
        while (dimensions.containsKey(next)) next++;
        return next;
    }
}
