/*
 * Connects embassy generation to three stages of server-side overworld chunk creation. During
 * biome block replacement it runs the per-world embassy map gen for the chunk. It then levels the
 * ground of each embassy start built into that chunk and records the levelled band with
 * EmbassyTerrainSC. The populator entry lets the same map gen place structures. Load and unload
 * handlers choose the guaranteed sites and later drop the cached map gen and bands. Decor denies
 * selected populate and decorate events wherever banned() finds an embassy site, so these stages
 * share the map gen that EmbassySC keeps for each world.
 */
package com.sc.embassy;

import com.sc.settle.SettlementSC;

import cpw.mods.fml.common.IWorldGenerator;
import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.util.Random;

import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraftforge.event.terraingen.ChunkProviderEvent;
import net.minecraftforge.event.terraingen.DecorateBiomeEvent;
import net.minecraftforge.event.terraingen.PopulateChunkEvent;
import net.minecraftforge.event.world.WorldEvent;

/**
 * World generation wiring for embassies: structure generation, ground levelling during
 * biome block replacement, and blocking of features over embassy sites.
 */
public final class EmbassyWorldGenSC implements IWorldGenerator {

    public static final EmbassyWorldGenSC INSTANCE = new EmbassyWorldGenSC();

    /** The event-bus half: feature bans. */
    public static final Decor DECOR = new Decor();

    private EmbassyWorldGenSC() { }

    public static final int WEIGHT = 1000;

    public static final int BAN_MARGIN = 8;

    /** Biome block replacement: runs the map gen for this chunk and levels the ground of
        every embassy built into it, remembering the levelled band. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onReplaceBiomeBlocks(ChunkProviderEvent.ReplaceBiomeBlocks e) {
        World w = e.world;
        // Skips clients, non-overworld dimensions, events without a block array, one extra world
        // flag, and worlds whose map features are turned off.
        if (w == null || w.field_72995_K || w.field_73011_w == null || w.field_73011_w.field_76574_g != 0
                || e.blockArray == null || w.field_72987_B || w.func_72912_H() == null
                || !w.func_72912_H().func_76070_v()) return;
        MapGenEmbassySC m = EmbassySC.mapGen(w);
        if (m == null) return;
        // Site starts are only computed when the world fits embassies, but levelling below still
        // runs for any embassy the map gen already holds for this chunk.
        if (EmbassySiteSC.worldFits(w)) m.func_151539_a(e.chunkProvider, w, e.chunkX, e.chunkZ, null);
        // Chunk to block coordinates: chunkX 3 gives x0 48, so the query covers blocks 48 to 63.
        int x0 = e.chunkX << 4, z0 = e.chunkZ << 4;
        for (StructureEmbassyStartSC s : m.builtIn(w, x0, z0, x0 + 15, z0 + 15)) {
            ComponentEmbGroundSC g = ComponentEmbGroundSC.of(s);
            if (g == null) continue;
            // One byte per column of the 16 by 16 chunk; a band is remembered only when levelChunk
            // returns a positive value.
            byte[] band = new byte[256];
            if (g.levelChunk(e.blockArray, e.metaArray, e.chunkX, e.chunkZ, band) > 0)
                EmbassyTerrainSC.rememberBand(e.chunkX, e.chunkZ, band);
        }
    }

    /** The structure populator entry. */
    @Override
    public void generate(Random random, int chunkX, int chunkZ, World world,
                         IChunkProvider chunkGenerator, IChunkProvider chunkProvider) {
        // server-side overworld only
        if (world == null || world.field_72995_K || world.field_73011_w == null
                || world.field_73011_w.field_76574_g != 0) return;
        MapGenEmbassySC m = EmbassySC.mapGen(world);
        // Structure placement for this chunk during population.
        if (m != null) m.func_75051_a(world, random, chunkX, chunkZ);
    }

    /** Decides the guaranteed embassy sites when the overworld loads. */
    @SubscribeEvent
    public void onWorldLoad(WorldEvent.Load e) {
        if (!(e.world instanceof WorldServer) || e.world.field_72995_K
                || e.world.field_73011_w == null || e.world.field_73011_w.field_76574_g != 0) return;
        // Guaranteed sites are chosen only when the world fits embassies and embassy generation is
        // turned on.
        if (EmbassySiteSC.worldFits(e.world) && SettlementSC.embassiesGenerate())
            EmbassySiteSC.decideGuaranteed((WorldServer) e.world);
    }

    @SubscribeEvent
    public void onWorldUnload(WorldEvent.Unload e) {
        if (e.world == null || e.world.field_72995_K || e.world.field_73011_w == null
                || e.world.field_73011_w.field_76574_g != 0) return;
        // Drops this world's cached map gen so a later load starts fresh.
        EmbassySC.forget(e.world);
        // Clears all remembered bands, not only those of this world.
        EmbassyTerrainSC.clearBand();
    }

    /** True when a feature at this block coordinate would fall on an embassy site. */
    public static boolean banned(World w, int blockX, int blockZ) {
        // Never bans outside the server-side overworld.
        if (w == null || w.field_72995_K || w.field_73011_w == null || w.field_73011_w.field_76574_g != 0)
            return false;
        MapGenEmbassySC m = EmbassySC.mapGen(w);
        // Tests the point shifted 16 blocks along +X and +Z, passing 16 as the last argument of
        // covers; chunk 2 at block 32 is tested at 48.
        return m != null && m.covers(w, blockX + 16, blockZ + 16, 16);
    }

    /** Drops the remembered terrain bands. */
    public static void clearAll() {
        EmbassyTerrainSC.clearBand();
    }

    /** Denies lakes, lava, dungeons, animals and surface decorations over embassy sites. */
    public static final class Decor {

        Decor() { }

        @SubscribeEvent
        public void onPopulate(PopulateChunkEvent.Populate e) {
            PopulateChunkEvent.Populate.EventType t = e.type;
            // Only lakes, lava, dungeons and animals can be denied; other populate stages always
            // run.
            if (t != PopulateChunkEvent.Populate.EventType.LAKE
                    && t != PopulateChunkEvent.Populate.EventType.LAVA
                    && t != PopulateChunkEvent.Populate.EventType.DUNGEON
                    && t != PopulateChunkEvent.Populate.EventType.ANIMALS) return;
            // Converts chunk coordinates to block coordinates before the site test.
            if (EmbassyWorldGenSC.banned(e.world, e.chunkX << 4, e.chunkZ << 4))
                e.setResult(Event.Result.DENY);
        }

        @SubscribeEvent
        public void onDecorate(DecorateBiomeEvent.Decorate e) {
            DecorateBiomeEvent.Decorate.EventType t = e.type;
            // Only these seven decoration types can be denied; all others always run.
            if (t != DecorateBiomeEvent.Decorate.EventType.TREE
                    && t != DecorateBiomeEvent.Decorate.EventType.BIG_SHROOM
                    && t != DecorateBiomeEvent.Decorate.EventType.CACTUS
                    && t != DecorateBiomeEvent.Decorate.EventType.PUMPKIN
                    && t != DecorateBiomeEvent.Decorate.EventType.REED
                    && t != DecorateBiomeEvent.Decorate.EventType.LAKE
                    && t != DecorateBiomeEvent.Decorate.EventType.LILYPAD) return;
            if (EmbassyWorldGenSC.banned(e.world, e.chunkX, e.chunkZ))
                e.setResult(Event.Result.DENY);
        }
    }
}
