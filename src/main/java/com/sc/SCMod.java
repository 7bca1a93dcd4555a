/*
 * Drives the mod's load and server lifecycle through Forge Mod Loader event handlers. preInit
 * reads the config file and registers blocks and items. init adds entities, recipes, the
 * dimension, network channels, the GUI handler, a forced-chunk callback, world generators and
 * event handlers. loadComplete runs post-load checks and optional self-tests, serverStarting adds
 * commands and optional world tests, and serverStopped clears per-session static state. ConfigSC
 * and SubstrateConfigSC load before any block or item is registered, and every handler object goes
 * to the FML bus, the Forge bus or both through the three helpers at the end.
 */
package com.sc;

import com.sc.arena.ArenaBlocksSC;
import com.sc.arena.ArenaSC;
import com.sc.arena.ArenaWorldSC;
import com.sc.bridge.BridgeFarSC;
import com.sc.bridge.BridgeNetSC;
import com.sc.bridge.BridgeSoftLandSC;
import com.sc.bridge.CommandBridgeSC;
import com.sc.debug.SelfTestSC;
import com.sc.debug.WorldTestArmourerSC;
import com.sc.debug.WorldTestEmbassyFlySC;
import com.sc.debug.WorldTestEmbassySC;
import com.sc.debug.WorldTestEmpSC;
import com.sc.debug.WorldTestFinaleSC;
import com.sc.debug.WorldTestHazardSC;
import com.sc.debug.WorldTestSubstrateSC;
import com.sc.debug.WorldTestWildSC;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateEntrySC;
import com.sc.dim.SubstrateNetSC;
import com.sc.dim.SubstrateRecipesSC;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.dim.TeleportQueueSC;
import com.sc.embassy.CommandEmbassySC;
import com.sc.embassy.EmbassyBeamSC;
import com.sc.embassy.EmbassyBlocksSC;
import com.sc.embassy.EmbassyHintSC;
import com.sc.embassy.EmbassyItemsSC;
import com.sc.embassy.EmbassyRecipesSC;
import com.sc.embassy.EmbassyRepairSC;
import com.sc.embassy.EmbassySC;
import com.sc.embassy.EmbassyWorldGenSC;
import com.sc.embassy.FlightSC;
import com.sc.emp.EmpEventsSC;
import com.sc.emp.EmpGunLogicSC;
import com.sc.emp.EmpMobGunSC;
import com.sc.emp.EmpRecipesSC;
import com.sc.emp.EmpSC;
import com.sc.finale.FinaleItemsSC;
import com.sc.handler.ArmorEventsSC;
import com.sc.handler.ArmorNetSC;
import com.sc.item.BladeSingularSC;
import com.sc.hazard.BridgeEchoSC;
import com.sc.hazard.EmpStormSC;
import com.sc.hazard.RaidSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.item.PlacedChunksSC;
import com.sc.lore.SignalSC;
import com.sc.mob.EliteSC;
import com.sc.mob.MobEntitiesSC;
import com.sc.mob.MobEventsSC;
import com.sc.mob.MobItemsSC;
import com.sc.mob.MobRecipesSC;
import com.sc.mob.ScrapperSC;
import com.sc.mob.SpawnDirectorSC;
import com.sc.mob.TrophyRestoreSC;
import com.sc.mob.WardenLootSC;
import com.sc.radiation.RadiationSC;
import com.sc.ruin.CampBlocksSC;
import com.sc.ruin.ItemRelicSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.ruin.RuinBlocksSC;
import com.sc.ruin.RuinSC;
import com.sc.ruin.RuinWorldSC;
import com.sc.settle.GuardAlertSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.SettlementCompatSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementProtectSC;
import com.sc.settle.caravan.CaravanSC;
import com.sc.settle.gen.MapGenSettlementSC;
import com.sc.settle.trade.EconomyEventsSC;
import com.sc.settle.trade.TradeServerSC;
import com.sc.settle.travel.DeathMarkSC;
import com.sc.util.ConfigSC;
import com.sc.worldgen.ChunkSaveGuardSC;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLInterModComms;
import cpw.mods.fml.common.event.FMLLoadCompleteEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.event.FMLServerStoppedEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.registry.GameRegistry;
import java.util.List;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Configuration;

/**
 * Silicon Age: the mod class. Its lifecycle handlers call each package's own init/register methods in the
 * order they need (config, blocks, items, then entities, recipes, dimension, network and handlers).
 */
@Mod(modid = SCMod.MODID, name = "Silicon Age")
public class SCMod {
    public static final String MODID = "SiliconAge";

    /**
     * FML injects the loaded mod object here.
     */
    @Mod.Instance(MODID)
    public static SCMod instance;

    /**
     * FML sets this to ClientProxySC on the physical client and to CommonProxySC on a dedicated
     * server; the same object serves as the GUI handler and runs the client-only setup at the end
     * of init.
     */
    @SidedProxy(clientSide = "com.sc.client.ClientProxySC", serverSide = "com.sc.CommonProxySC")
    public static CommonProxySC proxy;

    /** Reads config/SiliconAge.cfg (ConfigSC and the Substrate's sections) and registers blocks and items. */
    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        Configuration cfg = new Configuration(event.getSuggestedConfigurationFile());
        cfg.load();
        ConfigSC.load(cfg);
        SubstrateConfigSC.load(cfg);
        // Saving only when a reader added defaults or changed values avoids rewriting an unchanged
        // file; both config readers share this one Configuration before the save.
        if (cfg.hasChanged()) cfg.save();
        // Every block and item init runs in preInit, before init's recipes and stackOf calls,
        // which would otherwise get null stacks from unregistered blocks.
        ModBlocks.init();
        ModItems.init();
        FinaleItemsSC.init();
        SubstrateBlocksSC.init();
        SubstrateWildBlocksSC.init();
        ArenaBlocksSC.init();
        SettlementBlocksSC.init();
        SettlementItemsSC.init();
        EmbassyBlocksSC.init();
        EmbassyItemsSC.init();
        RuinBlocksSC.init();
        CampBlocksSC.init();
        RelicItemsSC.init();
        MobItemsSC.init();
        // Settlement structures are registered last in preInit, after every block and item init
        // above.
        MapGenSettlementSC.registerStructures();
    }

    /** Entities, recipes, the dimension, structures, network channels, the GUI handler and the event handlers. */
    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        // Entities first, then each package's recipes, which can now combine the blocks and items
        // registered in preInit.
        MobEntitiesSC.init();
        SubstrateRecipesSC.init();
        MobRecipesSC.init();
        EmbassyRecipesSC.init();
        EmpRecipesSC.init();
        // The same fragment stack is passed four times; a shapeless recipe matches by item and
        // meta, so one instance serves for all four inputs.
        ItemStack fragment = RelicItemsSC.relic(ItemRelicSC.KEY_FRAGMENT, 1);   // the Breakdown Key from 4 fragments
        GameRegistry.addShapelessRecipe(RelicItemsSC.relic(ItemRelicSC.BREAKDOWN_KEY, 1),
                fragment, fragment, fragment, fragment);
        SubstrateSC.init();
        ArenaSC.init();
        RuinSC.init();
        EmbassySC.init();
        // Each package opens its own network channel; the inter-mod messages sent next are queued
        // by FML for delivery to the receiving mod.
        SubstrateNetSC.init();
        ArmorNetSC.init();
        BridgeNetSC.init();
        SettlementCompatSC.sendImc();
        // With the proxy as GUI handler, server containers come from
        // CommonProxySC.getServerGuiElement and client screens from the side's proxy.
        NetworkRegistry.INSTANCE.registerGuiHandler(this, proxy);
        // Forge refuses chunk tickets to a mod without a callback; this one releases every ticket
        // restored from the save, so chunks forced in an earlier run are not kept.
        ForgeChunkManager.setForcedChunkLoadingCallback(this, new ForgeChunkManager.LoadingCallback() {
            /** World-test tickets are not kept over a restart: the tests ask for new ones. */
            @Override public void ticketsLoaded(List<ForgeChunkManager.Ticket> tickets, World world) {
                for (ForgeChunkManager.Ticket t : tickets) ForgeChunkManager.releaseTicket(t);
            }
        });
        // Weight 1000 places this generator late among registered IWorld generators, since lower
        // weights run first.
        GameRegistry.registerWorldGenerator(EmbassyWorldGenSC.INSTANCE, 1000);
        // DECOR listens on the terrain-generation bus, separate from the main Forge event bus, so
        // it is registered there instead.
        MinecraftForge.TERRAIN_GEN_BUS.register(EmbassyWorldGenSC.DECOR);
        // These objects are registered on both the FML bus and the Forge bus.
        both(SubstrateEntrySC.INSTANCE, EmpEventsSC.INSTANCE, EmpStormSC.INSTANCE, RaidSC.INSTANCE,
                MobEventsSC.INSTANCE, EliteSC.INSTANCE, ScrapperSC.INSTANCE, SettlementProtectSC.INSTANCE,
                CaravanSC.INSTANCE, RuinWorldSC.INSTANCE);
        // These go on the FML bus only, where tick, player and connection events are posted.
        fml(TeleportQueueSC.INSTANCE, ArenaWorldSC.INSTANCE, SignalSC.INSTANCE, BridgeEchoSC.INSTANCE,
                SpawnDirectorSC.INSTANCE, WardenLootSC.INSTANCE, EmbassyRepairSC.INSTANCE, EmbassyHintSC.INSTANCE,
                EmbassyBeamSC.INSTANCE, FlightSC.INSTANCE, BladeSingularSC.INSTANCE, RadiationSC.INSTANCE);
        // These go on the Forge event bus only; ShieldEventHandler among them handles block,
        // interaction, spawn and teleport events.
        forge(EmbassyWorldGenSC.INSTANCE, ChunkSaveGuardSC.INSTANCE, PlacedChunksSC.INSTANCE,
                EconomyEventsSC.INSTANCE, ShieldEventHandler.INSTANCE, DeathMarkSC.INSTANCE,
                BridgeSoftLandSC.INSTANCE, ArmorEventsSC.INSTANCE);
        // Waila is messaged only if it is loaded; the message names a static method that Waila
        // calls to register its entity providers.
        if (Loader.isModLoaded("Waila")) {
            FMLInterModComms.sendMessage("Waila", "register", "com.sc.compat.WailaEntitySC.register");
        }
        // Last, so client setup runs after every registration above; on a dedicated server it does
        // nothing.
        proxy.init();
    }

    /** Post-load checks of the Substrate's ids, then the self-test packs when asked for. */
    @Mod.EventHandler
    public void loadComplete(FMLLoadCompleteEvent event) {
        SubstrateSC.loadComplete();
        // Boolean.getBoolean reads a JVM system property, so the self-tests run only when started
        // with -Dsc.selftest=true.
        if (Boolean.getBoolean("sc.selftest")) SelfTestSC.runAll();
    }

    /** Commands, and the world tests when -Dsc.worldtest or -Dsc.flytest asks for them. */
    @Mod.EventHandler
    public void serverStarting(FMLServerStartingEvent event) {
        event.registerServerCommand(new CommandEmbassySC());
        event.registerServerCommand(new CommandBridgeSC());
        // Any value of sc.flytest selects the flight test alone and skips the full set;
        // sc.worldtest must be the string true, case ignored.
        if (System.getProperty("sc.flytest") != null) {
            fml(new WorldTestEmbassyFlySC(true));
        } else if (Boolean.getBoolean("sc.worldtest")) {
            // New test objects at each server start, on the FML bus; the flight test gets false
            // here and true in the branch above.
            fml(new WorldTestEmpSC(), new WorldTestSubstrateSC(), new WorldTestArmourerSC(), new WorldTestHazardSC(),
                    new WorldTestWildSC(), new WorldTestFinaleSC(), new WorldTestEmbassySC(),
                    new WorldTestEmbassyFlySC(false));
        }
    }

    /** Session resets, so that a second server in the same game starts clean. */
    @Mod.EventHandler
    public void serverStopped(FMLServerStoppedEvent event) {
        // Static state in these classes outlives a server within one game, as in single-player;
        // without these resets a second world would start with the first one's leftovers.
        SubstrateEntrySC.clearAll();
        TeleportQueueSC.clear();
        ArenaWorldSC.clearAll();
        SignalSC.clearAll();
        EmpSC.clearAll();
        EmpGunLogicSC.forget(null);
        EmpMobGunSC.clearAll();
        EmpStormSC.clearAll();
        BridgeEchoSC.clearAll();
        RaidSC.clearAll();
        // PlacedChunksSC is cleared through its INSTANCE, unlike the static clearAll calls around
        // it.
        PlacedChunksSC.INSTANCE.clearAll();
        TrophyRestoreSC.clearAll();
        EliteSC.clearAll();
        SpawnDirectorSC.clearAll();
        MobEventsSC.clearAll();
        ScrapperSC.clearAll();
        GuardAlertSC.clearAll();
        SettlementProtectSC.clearAll();
        CaravanSC.clearAll();
        TradeServerSC.clearAll();
        EconomyEventsSC.clearAll();
        WardenLootSC.clearAll();
        BladeSingularSC.clearAll();
        EmbassySC.clearAll();
        RuinWorldSC.clearAll();
        BridgeFarSC.clearAll();
    }

    /**
     * Registers each object on FML's own event bus; with no arguments nothing happens.
     */
    private static void fml(Object... handlers) {
        for (Object h : handlers) FMLCommonHandler.instance().bus().register(h);
    }

    /**
     * Registers each object on MinecraftForge.EVENT_BUS.
     */
    private static void forge(Object... handlers) {
        for (Object h : handlers) MinecraftForge.EVENT_BUS.register(h);
    }

    /**
     * FML's bus first, then Forge's; each object ends up registered once on each bus.
     */
    private static void both(Object... handlers) {
        fml(handlers);
        forge(handlers);
    }
}
