/*
 * Runs a staged in-game check of the Substrate dimension's wild lands from the server tick event,
 * and prints one PASS or FAIL line for each check. onServerTick waits for START ticks and for the
 * hazard test's flag. Then start() places the fixtures and runs the immediate checks, and stage()
 * runs the delayed checks at the offsets in AT. The delayed checks read what start() left in
 * instance fields: the vent players, the camp, the strider and the death drops. Every check goes
 * through run(), so an exception fails only that check. Everything gathered along the way (blocks,
 * listed and made entities, drops, chunk tickets) is taken back down in finish(), which also
 * raises the static finished flag.
 */
package com.sc.debug;

import com.mojang.authlib.GameProfile;
import com.sc.SCMod;
import com.sc.dim.BiomeSubstrateSC;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateCellsSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.dim.SubstrateWildTerrainSC;
import com.sc.emp.EmpMode;
import com.sc.emp.IEmpReactiveSC;
import com.sc.emp.IEmpUselessSC;
import com.sc.energy.TileEntityEnergyBase;
import com.sc.init.ModBlocks;
import com.sc.init.ModFluids;
import com.sc.init.ModItems;
import com.sc.item.ItemArmorSC;
import com.sc.mob.EntityArmoredMobSC;
import com.sc.mob.EntityLinemanSC;
import com.sc.mob.EntityMarauderSC;
import com.sc.mob.EntityScrapperSC;
import com.sc.mob.EntitySentinelSC;
import com.sc.mob.EntityWarlordSC;
import com.sc.mob.MobDropsSC;
import com.sc.mob.RareRegistrySC;
import com.sc.mob.ScrapperSC;
import com.sc.mob.SpawnDirectorSC;
import com.sc.radiation.RadiationSC;
import com.sc.ruin.CampBlocksSC;
import com.sc.ruin.CampLayoutSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.ruin.RuinBlocksSC;
import com.sc.ruin.StructureRuinStartSC;
import com.sc.ruin.VaultLayoutSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.tileentity.TileEntityArcCrackSC;
import com.sc.tileentity.TileEntityFieldGeneratorSC;
import com.sc.tileentity.TileEntityStolenFieldSC;
import com.sc.tileentity.TileEntityStolenSolarSC;
import com.sc.tileentity.TileEntitySubstrateVentSC;
import com.sc.tileentity.TileEntityTankSC;
import com.sc.util.ArmorSuit;
import com.sc.util.SiliconMaterial;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.ReflectionHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.monster.EntitySkeleton;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.DamageSource;
import net.minecraft.util.IntHashMap;
import net.minecraft.util.StatCollector;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraftforge.common.BiomeDictionary;
import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.common.IShearable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.entity.player.PlayerDropsEvent;
import net.minecraftforge.event.world.BlockEvent;

/**
 * World test of the Substrate's wild lands, run in stages once the hazard
 * test is done: the biomes and their cells, the Rift, the vents and the flora,
 * the camp with its field and safe, the Vault, and the creatures.
 */
public final class WorldTestWildSC
{
    /** The tick the test may start at. */
    static final int START = 6600;
    /** The stage offsets from the start, in ticks (20 a second). */
    private static final int[] AT = { 0, 40, 100, 240, 520, 800, 1900 };
    /**
     * Ticks after the start past which a test still running logs a timeout and finishes. The last
     * offset in AT, 1900, lies well inside it.
     */
    private static final int TIMEOUT = 3600;
    /**
     * Each name is looked up as "SiliconAge." plus the name. The order matters: index i pairs with
     * MOB_HP[i], indices 0..3 must wear armour, and creatures() picks indices 0, 4, 5 and 6 as the
     * overheated, Phantom, Leech and Colossus.
     */
    private static final String[] MOB_NAMES = { "overheated", "warlord", "sentinel",
            "eclipse", "phantom", "leech", "colossus", "strider", "scrapper", "waferCrab" };
    /** The expected max HP of each creature in MOB_NAMES. */
    private static final double[] MOB_HP = { 30, 90, 100, 140, 20, 30, 120, 60, 60, 8 };

    /**
     * Raised when the test ends, is skipped or cannot find its world. It is volatile so that a
     * reader on another thread sees the change.
     */
    static volatile boolean finished;

    /**
     * END-phase server ticks counted since this handler began receiving events. It is compared
     * against START and, once started, against startAt.
     */
    private int ticks;
    /**
     * Index of the next entry of AT to run. It is 1 right after start(), and reaching AT.length
     * ends the test.
     */
    private int stage;
    /**
     * Value of ticks when start() ran. Each stage offset in AT is measured from here.
     */
    private int startAt;
    /**
     * Set by finish() or by a skip. Once set, every later tick returns at once, so cleanup happens
     * a single time.
     */
    private boolean done;
    private boolean started;

    /**
     * The Substrate's server world. It is null before start() and again after finish().
     */
    private WorldServer w;
    /** Our own additions, taken back down in finish(). */
    private final List<ForgeChunkManager.Ticket> tickets = new ArrayList();
    /**
     * Positions of blocks that place() actually set, so finish() can clear exactly those and
     * nothing that was there before.
     */
    private final List<int[]> placed = new ArrayList();
    /**
     * Entities the test spawned into the world itself; finish() kills those still alive.
     */
    private final List<Entity> made = new ArrayList();
    /**
     * Entities added by list() to a chunk and the id map without joining the world's entity list;
     * finish() takes them back out with unlist().
     */
    private final List<Entity> listed = new ArrayList();

    /**
     * Handles only the END phase. For example, with startAt = 7000, stage 1 runs at tick 7040
     * (AT[1] = 40) and stage 6 at 8900, and that stage pushes stage to 7, which triggers finish().
     * A stage runs on the first tick at or past its offset, so one stage at most runs per tick.
     */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e)
    {
        // Once done is set, the handler stops counting and does nothing, so the cleanup and the
        // DONE line happen once.
        if (e.phase != TickEvent.Phase.END || done) return;
        ticks++;
        if (ticks < START) return;
        /* Starts only once the hazard test is done. */
        if (!WorldTestHazardSC.finished) return;
        try
        {
            // The first eligible tick only starts the test; stage 1 waits a further AT[1] ticks.
            if (!started)
            {
                started = true;
                startAt = ticks;
                start();
                stage = 1;
            }
            else if (stage < AT.length && ticks - startAt >= AT[stage])
            {
                // Post-increment: the current stage index is passed and stage then points at the
                // next offset.
                stage(stage++);
                if (stage >= AT.length) finish();
            }
            else if (ticks - startAt > TIMEOUT)
            {
                // Reached only when no stage is due and the time since the start has passed
                // TIMEOUT.
                print(false, "timed out at stage " + stage);
                finish();
            }
        } catch (Throwable t)
        {
            // Any throwable escaping start(), stage() or finish() fails the test as a whole and
            // still runs cleanup. finish() guards itself against running twice.
            print(false, "exception " + t);
            t.printStackTrace();
            finish();
        }
    }

    /**
     * The test's anchor in the Substrate: a fixed block column and its ground height, which every
     * section uses as its reference place.
     */
    private int bx, by, bz;

    /**
     * Checks that the dimension is up and its world exists, anchors the test, then runs the
     * immediate checks in order. The order matters: cells() records riftCell, which rift() reads
     * next, and ventsPlace() must come before stage 2's ventsCheck().
     */
    private void start()
    {
        if (!SubstrateSC.active())
        {
            System.out.println("[SC-WORLDTEST] SKIP wild: the dimension is off ("
                    + SubstrateSC.offReason() + ")");
            // A skip counts as finished so that whatever waits on this flag is not blocked
            // forever.
            done = finished = true;
            return;
        }
        w = MinecraftServer.func_71276_C().func_71218_a(SubstrateSC.dimId());
        if (w == null) { print(false, "the Substrate's world not there"); done = finished = true; return; }

        /* The test's place in the Substrate. */
        bx = -6784;
        // bx >> 4 and bz >> 4 give the chunk column. With radius 2, force() holds a 5 by 5 chunk
        // square around the anchor, so ground() and the fixtures near it stay loaded.
        bz = 8576;
        force(bx >> 4, bz >> 4, 2);
        by = ground(bx, bz);

        run("registration", () -> registration());
        run("cells", () -> cells());
        run("rift", () -> rift());
        run("vents", () -> ventsPlace());
        run("camp", () -> campMake());
        run("vault", () -> vault());
        run("creatures", () -> creatures());
    }

    /**
     * Maps a stage index to its delayed checks: 1 at 40 ticks, 2 at 100, 3 at 240, 4 at 520, 5 at
     * 800, and the default at 1900, which is stage 6. The durations printed by each check are
     * these offsets divided by 20.
     */
    private void stage(int s)
    {
        switch (s)
        {
            case 1:
                run("camp field", () -> campField());
                break;
            case 2:
                run("vents check", () -> ventsCheck());
                run("camp safe", () -> campSafe());
                break;
            case 3:
                run("geyser", () -> geyserCheck());
                break;
            case 4:
                run("camp return", () -> campReturn());
                break;
            case 5:
                run("strider", () -> striderCheck());
                break;
            default:
                run("scrapper", () -> scrapperCheck());
                break;
        }
    }

    /**
     * Runs one check with its own catch, so an exception prints a FAIL for that check alone and
     * the stage's other checks still run.
     */
    private void run(String what, Runnable r)
    {
        try { r.run(); }
        catch (Throwable t) { print(false, what + " - exception " + t); t.printStackTrace(); }
    }

    /**
     * Cleans up in a fixed order. Placed blocks are cleared and listed entities unlisted while the
     * world is still known, then made entities and death drops are killed and the tickets
     * released. Finally w is dropped and finished is raised.
     */
    private void finish()
    {
        if (done) return;
        done = true;
        /* Takes down the placed blocks and the listed entities, kills what the
           test made, and releases the chunk tickets. */
        if (w != null)
        {
            // Clears every recorded position to air. The clearing is by position, so a block that
            // replaced a fixture since then is cleared too.
            for (int[] p : placed) w.func_147468_f(p[0], p[1], p[2]);
            for (Entity en : listed) unlist(en);
        }
        // Skips entities already dead, such as the strider if it crumbled or was removed by
        // striderCheck().
        for (Entity en : made) if (en != null && !en.field_70128_L) en.func_70106_y();
        for (EntityItem it : deathDrops) if (!it.field_70128_L) it.func_70106_y();
        for (ForgeChunkManager.Ticket t : tickets) ForgeChunkManager.releaseTicket(t);
        // The lists are cleared so that no reference to the world's entities or tickets outlives
        // the test.
        tickets.clear();
        placed.clear();
        made.clear();
        listed.clear();
        w = null;
        finished = true;
        System.out.println("[SC-WORLDTEST] DONE wild");
    }

    // =====================================================================
    //  ПМ-10..ПМ-14, ПМ-18 — the five biomes, the cells under them
    // =====================================================================

    private void registration()
    {
        // Every failed condition appends a short tag, and the check passes only when nothing was
        // appended.
        StringBuilder bad = new StringBuilder();

        /* The biomes: by id in their slots, with WASTELAND and DRY but no
           MOUNTAIN, HILLS, FOREST or WATER. */
        int[] want = { SubstrateConfigSC.biomeIdPlateaus(), SubstrateConfigSC.biomeIdCanyons(),
                SubstrateConfigSC.biomeIdRidges(), SubstrateConfigSC.biomeIdOxide(),
                SubstrateConfigSC.biomeIdRift() };
        // The global biome array, indexed by biome id. Each Substrate biome must sit at its own id
        // and match the configured id.
        BiomeGenBase[] slots = BiomeGenBase.func_150565_n();
        // Collects the ids seen. A repeated id makes add() return false, which marks the biome
        // bad.
        Set<Integer> ids = new HashSet();
        // Kinds 0..4 pair with want[] in the same order, and each biome's kind field must equal
        // its index.
        for (int k = 0; k < 5; k++)
        {
            BiomeSubstrateSC b = SubstrateSC.biome(k);
            if (b == null || b.kind != k || slots[b.field_76756_M] != b || b.field_76756_M != want[k]
                    || !ids.add(b.field_76756_M))
            {
                // A biome that fails the slot test is not checked for its dictionary types.
                bad.append(" biome ").append(k).append(b == null ? ":none" :
                        ":" + b.field_76756_M + " (config " + want[k] + ")");
                continue;
            }
            // Fails when the biome lacks either WASTELAND or DRY, or has any of MOUNTAIN, HILLS,
            // FOREST or WATER.
            if (!(BiomeDictionary.isBiomeOfType(b, BiomeDictionary.Type.WASTELAND)
                    && BiomeDictionary.isBiomeOfType(b, BiomeDictionary.Type.DRY))
                    || BiomeDictionary.isBiomeOfType(b, BiomeDictionary.Type.MOUNTAIN)
                    || BiomeDictionary.isBiomeOfType(b, BiomeDictionary.Type.HILLS)
                    || BiomeDictionary.isBiomeOfType(b, BiomeDictionary.Type.FOREST)
                    || BiomeDictionary.isBiomeOfType(b, BiomeDictionary.Type.WATER))
                bad.append(" types ").append(BiomeSubstrateSC.NAMES[k]);
        }

        /* EntityList: the names by which the creatures spawn. */
        Map<String, Class<?>> names = EntityList.field_75625_b;
        // Checks only that each creature name is registered; creatures() checks that the name
        // actually makes an entity.
        for (String n : MOB_NAMES) if (!names.containsKey("SiliconAge." + n))
            bad.append(" entity ").append(n);

        /* The structures by name. */
        Map<String, Class<?>> starts = (Map) ReflectionHelper.getPrivateValue(MapGenStructureIO.class,
                null, "field_143040_a", "startNameToClassMap");
        // Reads the structure start registry by reflection, under either of its two field names,
        // since it has no public getter here.
        for (String n : new String[] { "SCSi14Camp", "SCSi14Vault" })
            if (!starts.containsKey(n)) bad.append(" structure ").append(n);

        /* The blocks by name. */
        for (String n : new String[] { "singularGlass", "substrateFlora",
                "substrateVent", "stolenField", "campSC" })
            if (Block.field_149771_c.func_82594_a("SiliconAge:" + n) == null
                    || Block.field_149771_c.func_82594_a("SiliconAge:" + n) == Blocks.field_150350_a)
                bad.append(" block ").append(n);

        /* The tiles by their registered names. */
        Map<String, Class<?>> tiles = (Map) ReflectionHelper.getPrivateValue(TileEntity.class,
                null, "field_145855_i", "nameToClassMap");
        // The tile entity name map is private, so it is also read by reflection, under either
        // field name.
        for (String n : new String[] { "SiliconAge.substrateVent", "SiliconAge.arcCrack",
                "SiliconAge.stolenField", "SiliconAge.stolenSolar" })
            if (!tiles.containsKey(n)) bad.append(" tile ").append(n);

        /* The items: the Relic and the ruin finder. */
        if (RelicItemsSC.relic == null || RelicItemsSC.ruinFinder == null)
            bad.append(" items relicSC / ruinFinder");

        // Prints the set of ids seen either way, so a failing run still shows which ids the biomes
        // took.
        print(bad.length() == 0, "registration (§2.2): five biomes " + ids
                + " in their slots with WASTELAND / DRY (no MOUNTAIN / HILLS), the ten"
                + " creatures in EntityList, the structures " + "SCSi14Camp" + " / "
                + "SCSi14Vault" + ", the blocks and tiles, the items"
                + (bad.length() == 0 ? "" : " - BAD:" + bad));
    }

    /**
     * For each of the Ridges, Oxide and Rift kinds, finds an untouched cell, generates its middle
     * 3 by 3 chunks, and compares them to the pure terrain functions. Then it checks that a cell
     * whose record is forgotten reads as legacy.
     */
    private void cells()
    {
        // The world seed; the pure shape functions need it to give the values the generator should
        // have used.
        long seed = w.func_72905_C();
        StringBuilder bad = new StringBuilder();
        StringBuilder info = new StringBuilder();
        /* One fresh cell of each of the Ridges, the Oxide and the Rift, and a
           second fresh Ridges cell for the legacy check. */
        int[] kinds = { 2, 3, 4 };
        int[] legacyCell = null;
        for (int kind : kinds)
        {
            int[] cell = freshCell(kind, null);
            if (cell == null) { bad.append(" no fresh ").append(BiomeSubstrateSC.NAMES[kind]).append(" cell"); continue; }
            // Looks for a second Ridges cell, passing the first one as the cell to skip, so the
            // legacy check never touches a cell whose terrain is being measured.
            if (kind == 2) legacyCell = freshCell(kind, cell);
            // Kept for rift(), which runs next in start() and reports a failure if this stays
            // null.
            if (kind == 4) riftCell = cell;
            // A cell is 16 chunks across, so chunks 6..8 of it form the middle 3 by 3 window. For
            // cell (-27, 33) that is chunk x -426..-424 and z 534..536.
            int cx0 = cell[0] * 16 + 6;
            int cz0 = cell[1] * 16 + 6;
            /* Loads a 3x3 of chunks in the cell and counts every newly loaded
               chunk beyond that window plus one as a cascade. */
            Set<Long> before = loadedChunks();
            // Loads or generates each chunk of the window through the chunk provider.
            for (int cx = cx0; cx <= cx0 + 2; cx++)
                for (int cz = cz0; cz <= cz0 + 2; cz++) w.field_73059_b.func_73158_c(cx, cz);
            Set<Long> after = loadedChunks();
            // Leaves only the chunks this generation brought in. Any of them outside the window
            // plus one chunk, for example x outside -427..-423, is reported as a cascade.
            after.removeAll(before);
            for (long k : after)
            {
                // Unpacks the key made by loadedChunks(): the low 32 bits are cx and an arithmetic
                // shift recovers a negative cz.
                int x = (int) k, z = (int) (k >> 32);
                if (x < cx0 - 1 || x > cx0 + 3 || z < cz0 - 1 || z > cz0 + 3)
                    bad.append(" cascade ").append(x).append(',').append(z);
            }
            // Holds the 3 by 3 window (radius 1 around its middle chunk) so the chunks stay loaded
            // while they are read and later checked.
            force(cx0 + 1, cz0 + 1, 1);
            int biomeId = SubstrateSC.biome(kind).field_76756_M;
            int stone = 0, wrongBiome = 0, heights = 0, cols = 0, glass = 0, voids = 0, island = 0;
            for (int cx = cx0; cx <= cx0 + 2; cx++)
            {
                for (int cz = cz0; cz <= cz0 + 2; cz++)
                {
                    Chunk ch = w.func_72964_e(cx, cz);
                    byte[] biomes = ch.func_76605_m();
                    for (int lx = 0; lx < 16; lx++) for (int lz = 0; lz < 16; lz++)
                    {
                        int x = cx * 16 + lx, z = cz * 16 + lz;
                        // The chunk's biome array holds one byte per column at index lz * 16 + lx.
                        // The mask reads the byte as an unsigned id.
                        if ((biomes[(lz << 4) | lx] & 0xFF) != biomeId) wrongBiome++;
                        /* No vanilla stone in Y 0..160. */
                        for (int y = 0; y <= 160; y++)
                            if (ch.func_150810_a(lx, y, lz) == Blocks.field_150348_b) stone++;
                        /* The tops, every fourth column each way, against the
                           pure shapes. */
                        if ((lx & 3) != 0 || (lz & 3) != 0) continue;
                        cols++;
                        int top = topSolid(ch, lx, lz);
                        if (kind == 4)
                        {
                            // Three pure tests decide what a Rift column should be. A void column
                            // is void, is not the pillar and is not an island. An island column
                            // has an island span, given as two heights, whose middle must be
                            // solid.
                            boolean v = SubstrateWildTerrainSC.riftVoid(seed, x, z);
                            boolean pillar = SubstrateWildTerrainSC.pillar(x, z);
                            int[] is = SubstrateWildTerrainSC.islandAt(seed, x, z);
                            if (v && !pillar && is == null)
                            {
                                /* A void column: glass at Y 2, nothing solid above 3. */
                                voids++;
                                Block f = ch.func_150810_a(lx, 2, lz);
                                if (f == SubstrateWildBlocksSC.glass) glass++;
                                // topSolid() returns the highest solid block, so a value above 3
                                // means something solid stands over the void floor.
                                if (top > 3) heights++;
                            }
                            else if (is != null && ch.func_150810_a(lx, (is[0] + is[1]) / 2, lz)
                                    != Blocks.field_150350_a)
                                island++;
                        }
                        else
                        {
                            // The Ridges are compared with ridgeY() and the Oxide with duneY(). A
                            // top within one block of the pure height counts as matching.
                            int want = kind == 2 ? SubstrateWildTerrainSC.ridgeY(seed, x, z)
                                    : SubstrateWildTerrainSC.duneY(seed, x, z);
                            if (Math.abs(top - want) > 1) heights++;
                        }
                    }
                }
            }
            // A cell passes when its recorded kind matches, it is not legacy, every biome byte
            // matches, no vanilla stone appears, at most one column in ten has an off top (14 of
            // 144), and, for the Rift, there is at least one void column and each has its glass
            // floor.
            boolean ok = SubstrateCellsSC.cellKind(w, cell[0], cell[1]) == kind
                    && !SubstrateCellsSC.legacy(w, cell[0], cell[1]) && wrongBiome == 0
                    && stone == 0 && heights * 10 <= cols && (kind != 4 || (voids > 0 && glass == voids));
            info.append(' ').append(BiomeSubstrateSC.NAMES[kind]).append(" cell ")
                    .append(cell[0]).append(',').append(cell[1]).append(": biome off ")
                    .append(wrongBiome).append(", stone ").append(stone).append(", tops off ")
                    .append(heights).append('/').append(cols)
                    .append(kind == 4 ? ", void columns " + voids + " with a glass floor " + glass
                            + ", island columns " + island : "")
                    .append(ok ? "" : " BAD");
            if (!ok) bad.append(' ').append(BiomeSubstrateSC.NAMES[kind]);
        }

        /* A cell whose record is forgotten after its chunk was made reads as
           kind 0 and legacy. */
        String legacy = "no second fresh Ridges cell";
        if (legacyCell != null)
        {
            // Generates the middle chunk of the second Ridges cell first, so the cell's record
            // exists before forget() drops it.
            int cx = legacyCell[0] * 16 + 8, cz = legacyCell[1] * 16 + 8;
            w.field_73059_b.func_73158_c(cx, cz);
            SubstrateCellsSC.forget(w, legacyCell[0], legacyCell[1]);
            int k = SubstrateCellsSC.cellKind(w, legacyCell[0], legacyCell[1]);
            boolean leg = SubstrateCellsSC.legacy(w, legacyCell[0], legacyCell[1]);
            legacy = "cell " + legacyCell[0] + "," + legacyCell[1]
                    + " kind " + k + " legacy " + leg;
            // A forgotten cell must read as kind 0 and legacy. Either value being different fails.
            if (k != 0 || !leg) bad.append(" legacy");
        }

        print(bad.length() == 0, "cells (ПМ-10..ПМ-14, ПМ-18): fresh cells made"
                + " - the chunks' own biome, no Blocks.stone in Y 0..160, the tops by"
                + " the pure shapes, the Rift's glass floor, no chunk loaded past the"
                + " window + 1" + info + "; ПМ-11 " + legacy + (bad.length() == 0 ? ""
                : " - BAD:" + bad));
    }

    /** The first cell of the kind by the pure rule, in rings around the test's
        place, that is neither explored nor legacy. */
    private int[] freshCell(int kind, int[] not)
    {
        // A cell is 256 blocks, so the shift by 8 floors the anchor into cell coordinates. bx =
        // -6784 gives -27 and bz = 8576 gives 33.
        int c0x = bx >> 8, c0z = bz >> 8;
        // Walks square rings at Chebyshev distance 1..30 from the anchor's cell. The anchor's own
        // cell (ring 0) is never returned, and the first match in scan order wins.
        for (int r = 1; r <= 30; r++)
            for (int cx = c0x - r; cx <= c0x + r; cx++)
                for (int cz = c0z - r; cz <= c0z + r; cz++)
        {
            // Skips the interior of the square, so each ring visits only its 8 * r border cells.
            if (Math.max(Math.abs(cx - c0x), Math.abs(cz - c0z)) != r) continue;
            if (not != null && not[0] == cx && not[1] == cz) continue;
            if (SubstrateCellsSC.pureKind(w.func_72905_C(), cx, cz) != kind) continue;
            int x0 = cx * 256, z0 = cz * 256;
            // The explored test covers the whole 256-block cell, from x0 to x0 + 255.
            if (StructureRuinStartSC.explored(w, x0, z0, x0 + 255, z0 + 255)) continue;
            if (SubstrateCellsSC.legacy(w, cx, cz)) continue;
            return new int[] { cx, cz };
        }
        return null;
    }

    /** Loaded chunks as cx | (cz << 32), both signs kept whole. */
    private Set<Long> loadedChunks()
    {
        Set<Long> out = new HashSet();
        // Scans the chunk provider's loaded chunk list and packs each coordinate pair into one
        // long key.
        for (Object o : w.field_73059_b.field_73245_g)
        {
            Chunk c = (Chunk) o;
            // cx is masked to its 32 bits so its sign does not spill into cz's half. For example,
            // cx = -1 and cz = 2 packs to 0x2_FFFFFFFF.
            out.add(((long) c.field_76635_g & 0xFFFFFFFFL) | ((long) c.field_76647_h << 32));
        }
        return out;
    }

    /** The first solid block from the top of the column, or 0. */
    private static int topSolid(Chunk ch, int lx, int lz)
    {
        // Stops above y = 0, so a column with nothing solid from 255 down to 1 returns 0 even when
        // y = 0 is solid.
        for (int y = 255; y > 0; y--)
        {
            Block b = ch.func_150810_a(lx, y, lz);
            // Solid means not air and a block material that reports itself solid, so non-solid
            // blocks do not count as the top.
            if (b != Blocks.field_150350_a && b.func_149688_o().func_76230_c()) return y;
        }
        return 0;
    }

    // =====================================================================
    //  ПА-4..ПА-7, ПМ-16 — the vents, the crack, the fumarole, the shower
    // =====================================================================

    private int fx, fy, fz;
    /**
     * Players set up in ventsPlace() and read in ventsCheck() and geyserCheck(): the suited and
     * bare players at the crack, and a bare player at the geyser.
     */
    private WorldTestCombatSC.HurtablePlayer suited, bare, geyserBare;
    private FakePlayer rtgPlayer;
    /**
     * Total armour charge of the suited player when placed; ventsCheck() measures the drain
     * against it.
     */
    private int suitedCharge;
    private float bareHp;
    private float geyserHp;
    /**
     * Starting radiation dose of the showered player. ventsCheck() expects it to fall by about 2 a
     * second.
     */
    private static final float SHOWER_DOSE = 50.0F;
    private boolean floraOk;
    private String floraLine = "-";
    private WorldTestCombatSC.HurtablePlayer showered;

    /**
     * Builds the vent fixtures at Y 200 around the anchor column, one vent meta every 8 blocks
     * along z, and records the starting health, charge and dose that ventsCheck() compares against
     * after 5 s.
     */
    private void ventsPlace()
    {
        /* A fumarole with a tank beside it, and a crack with a suited and a
           bare player beside it. */
        fx = bx;
        fy = 200;
        fz = bz;
        // place() sets only into air, so a fixture is skipped, and its check then fails, when the
        // spot is already filled.
        place(fx, fy, fz, SubstrateWildBlocksSC.vent, 0);
        place(fx + 1, fy, fz, ModBlocks.tankSC, 0);
        place(fx, fy, fz + 8, SubstrateWildBlocksSC.vent, 1);
        suited = hurtable("crack-suited", fx + 1, fy + 1, fz + 8);
        WorldTestCombatSC.wear(suited, ArmorSuit.NANO, 100, false);
        // Read after wear(), so the baseline includes the charge the suit was given.
        suitedCharge = charge(suited);
        bare = hurtable("crack-bare", fx - 1, fy + 1, fz + 8);
        bareHp = bare.func_110143_aJ();

        /* The geyser, with a bare player near it. */
        place(fx, fy, fz + 16, SubstrateWildBlocksSC.vent, 2);
        geyserBare = hurtable("geyser-bare", fx + 2, fy + 1, fz + 16);
        geyserHp = geyserBare.func_110143_aJ();

        /* The RTG vent, with a player to read its radiation. */
        place(fx, fy, fz + 24, SubstrateWildBlocksSC.vent, 3);
        rtgPlayer = FakePlayerFactory.get(w, profile("rtg"));
        rtgPlayer.func_70012_b(fx + 3.5, fy, fz + 24.5, 0, 0);

        /* ПМ-15: the flora stands on the rock but not on dirt, shears take it
           whole, and it crumbles when its rock goes. */
        Block fl = SubstrateWildBlocksSC.flora;
        // Dirt sits two blocks from the rock, so the two placement tests do not share a neighbour.
        place(fx + 4, fy, fz, SubstrateBlocksSC.rock, 0);
        place(fx + 6, fy, fz, Blocks.field_150346_d, 0);
        boolean onRock = fl.func_149742_c(w, fx + 4, fy + 1, fz);
        boolean onDirt = fl.func_149742_c(w, fx + 6, fy + 1, fz);
        place(fx + 4, fy + 1, fz, fl, 0);
        boolean stood = w.func_147439_a(fx + 4, fy + 1, fz) == fl;
        // Shears only when the flora actually stood. A single returned stack of the flora's own
        // item counts as taken whole.
        List<ItemStack> sheared = stood ? ((IShearable) fl).onSheared(
                new ItemStack(Items.field_151097_aZ), w, fx + 4, fy + 1, fz, 0) : null;
        boolean shears = sheared != null && sheared.size() == 1
                && sheared.get(0).func_77973_b() == Item.func_150898_a(fl);
        // Clears the rock under the flora. The flora counts as crumbled if it is gone from above
        // after that block update.
        w.func_147468_f(fx + 4, fy, fz);
        boolean crumbled = stood && w.func_147439_a(fx + 4, fy + 1, fz) != fl;
        floraOk = onRock && !onDirt && stood && shears && crumbled;
        floraLine = "on the rock " + onRock + ", on dirt " + onDirt + ", shears take it "
                + shears + ", crumbles with its rock " + crumbled;

        /* The gate's shower, with a dosed player under it. */
        place(fx - 4, fy, fz, SettlementBlocksSC.showcase, 15);
        showered = hurtable("shower", fx - 4, fy + 1, fz);
        RadiationSC.setDose(showered, SHOWER_DOSE);
    }

    /**
     * Runs at stage 2, 100 ticks after the start, and reads the vent fixtures against their
     * baselines. The helium, crack, RTG and monocrystal results share one line; the flora and
     * shower share a second.
     */
    private void ventsCheck()
    {
        TileEntity tank = w.func_147438_o(fx + 1, fy, fz);
        TileEntity fum = w.func_147438_o(fx, fy, fz);
        TileEntity crack = w.func_147438_o(fx, fy, fz + 8);

        /* ПА-4: 1..2 mB a second of liquid helium into the tank beside it. */
        int mb = 0;
        // Counts the tank only if it holds liquid helium. Any other fluid leaves mb at 0, which
        // fails.
        if (tank instanceof TileEntityTankSC
                && ((TileEntityTankSC) tank).getTank().getFluid() != null
                && ((TileEntityTankSC) tank).getTank().getFluid().getFluid()
                        == ModFluids.liquidHelium)
            mb = ((TileEntityTankSC) tank).getTank().getFluidAmount();
        // AT[2] / 20 = 5 s. Allowing one second of slack each side, the tank must hold 1 * 4 = 4
        // to 2 * 6 = 12 mB.
        int secs = AT[2] / 20;
        boolean helium = fum instanceof TileEntitySubstrateVentSC
                && mb >= 1 * (secs - 1) && mb <= 2 * (secs + 1);

        /* ПА-5: the crack drains the suit near it, hurts a bare player, and
           is an energy source that charges no item. */
        int chargeNow = charge(suited);
        // Percentage of the starting charge lost. For example, 1000 at placement and 975 now gives
        // 2.5%. A starting charge of 0 or less gives 0, which fails.
        float lostPct = suitedCharge <= 0 ? 0
                : 100.0F * (suitedCharge - chargeNow) / suitedCharge;
        // 0.5% a second over 5 s is 2.5%. Anything from half of that (1.25%) to double it (5%)
        // passes.
        float wantPct = 0.5F * secs;
        boolean drained = crack instanceof TileEntityArcCrackSC
                && lostPct >= wantPct * 0.5F && lostPct <= wantPct * 2.0F;
        boolean hurt = bare.func_110143_aJ() < bareHp;
        boolean source = crack instanceof TileEntityArcCrackSC
                && ((TileEntityArcCrackSC) crack).isEnergySource()
                && !((TileEntityArcCrackSC) crack).canItemCharge(suited);

        /* The RTG vent's radiation at the player beside it. */
        float rad = RadiationSC.levelAt(rtgPlayer);

        /* ПА-7: a monocrystal gives between 1 and 3 Metallurgical Silicon. */
        List<ItemStack> drops = SubstrateBlocksSC.rock == null ? new ArrayList()
                : SubstrateBlocksSC.rock.getDrops(w, fx, fy, fz, 9, 0);
        int mgSi = 0;
        ItemStack mg = ModItems.siliconMaterial.stackOf(SiliconMaterial.METALLURGICAL_SI);
        // Adds up only stacks with the same item and damage as the Metallurgical Silicon stack, so
        // other materials from the same item are not counted.
        for (ItemStack s : drops)
            mgSi += s != null && s.func_77973_b() == mg.func_77973_b() && s.func_77960_j() == mg.func_77960_j()
                    ? s.field_77994_a : 0;
        boolean geode = mgSi >= 1 && mgSi <= 3;

        print(helium && drained && hurt && source && rad >= 1.0F && geode,
                "vents (ПА-4..ПА-7, ПМ-16): the fumarole gave the tank " + mb + " mB of"
                + " liquid helium in " + secs + " s (" + 1 + ".." + 2 + " a second) "
                + helium + "; the crack: a Nano suit within " + 2 + " lost "
                + n(lostPct) + "% (" + n(wantPct) + ") " + drained + ", a bare player"
                + " hurt " + hurt + ", an energy source that charges no item " + source
                + "; the RTG's radiation 3 off " + n(rad) + " (>= 1); the monocrystal"
                + " gives " + mgSi + " Metallurgical Silicon (1..3) " + geode);

        float dose = showered == null ? -1 : RadiationSC.doseOf(showered);
        // With secs = 5 and a wash of 2 a second, the dose must fall between 50 - 12 = 38 and 50 -
        // 8 = 42. A missing player reads as -1 and fails.
        float hi = SHOWER_DOSE - 2 * (secs - 1);
        float lo = SHOWER_DOSE - 2 * (secs + 1);
        boolean washed = dose >= lo && dose <= hi;
        print(floraOk && washed, "flora and the shower (ПМ-15, ПА-3): the flora "
                + floraLine + "; the gate's shower in " + secs + " s - the dose "
                + n(SHOWER_DOSE) + " now " + n(dose) + " (" + n(lo) + ".." + n(hi) + ") "
                + washed);
    }

    // =====================================================================
    //  ПМ-14 — the Rift: the pillar's core, the spawn spots beside it
    // =====================================================================

    private int[] riftCell;

    /**
     * Samples the pillar at the Rift cell's middle block, then classifies a 48 by 48 patch for
     * spawn spots. It needs riftCell from cells().
     */
    private void rift()
    {
        if (riftCell == null)
        {
            print(false, "rift (ПМ-14): no fresh Rift cell from cells()");
            return;
        }
        long seed = w.func_72905_C();
        int mx = riftCell[0] * 256 + 128, mz = riftCell[1] * 256 + 128;
        /* The pillar's core at the cell's middle: glass of meta 1, lit to 12
           or more, sampled every 13 blocks up. */
        int samples = 0, core = 0, lit = 0;
        // Samples y = 3, 16, ..., 159, 13 samples in all. Every sample must be glass of meta 1 and
        // lit to 12 or more.
        for (int y = 3; y < 160; y += 13)
        {
            samples++;
            if (w.func_147439_a(mx, y, mz) == SubstrateWildBlocksSC.glass && w.func_72805_g(mx, y, mz) == 1)
            {
                core++;
                if (w.func_72972_b(EnumSkyBlock.Block, mx, y, mz) >= 12) lit++;
            }
        }
        /* The spawn spots: none over a void's floor or on the pillar, some on
           the islands when there are enough of them. */
        int voids = 0, voidSpots = 0, pillarSpots = 0, islands = 0, islandSpots = 0;
        // The patch spans blocks 96..143 of the cell on each axis, taking every second column: 24
        // by 24 = 576 columns.
        int x0 = riftCell[0] * 256 + 96, z0 = riftCell[1] * 256 + 96;
        for (int x = x0; x < x0 + 48; x += 2)
            for (int z = z0; z < z0 + 48; z += 2)
        {
            boolean spot = SpawnDirectorSC.spotAt(w, x, z) != null;
            // The classes are checked in order, pillar, island, then void, so a column counts
            // once. A void column counts only when its height is at most 3, meaning its floor is
            // exposed.
            if (SubstrateWildTerrainSC.pillar(x, z)) pillarSpots += spot ? 1 : 0;
            else if (SubstrateWildTerrainSC.islandAt(seed, x, z) != null)
            {
                islands++;
                islandSpots += spot ? 1 : 0;
            }
            else if (SubstrateWildTerrainSC.riftVoid(seed, x, z) && w.func_72976_f(x, z) <= 3)
            {
                voids++;
                voidSpots += spot ? 1 : 0;
            }
        }
        // The island condition is waived when fewer than 4 island columns were sampled, since too
        // few columns make a spot unlikely.
        boolean ok = core == samples && lit == samples && voids > 0 && voidSpots == 0
                && pillarSpots == 0 && (islands < 4 || islandSpots > 0);
        print(ok, "rift (ПМ-14, ПС-41): cell " + riftCell[0] + "," + riftCell[1]
                + " - the pillar's core " + core + " of " + samples + " samples at "
                + mx + " " + mz + ", lit " + 12 + "+ " + lit + "; spawn spots: the"
                + " void's floor " + voidSpots + " of " + voids
                + " columns (0), the pillar " + pillarSpots + " (0), the islands "
                + islandSpots + " of " + islands);
    }

    /**
     * Runs at stage 3, 240 ticks after the start (12 s), long enough for a geyser discharge every
     * 6 to 10 s to have hit the bare player at least once.
     */
    private void geyserCheck()
    {
        boolean bit = geyserBare.func_110143_aJ() < geyserHp;
        print(bit, "geyser (ПА-6): a bare player within 3 - " + n(geyserHp - geyserBare.func_110143_aJ())
                + " HP in " + AT[3] / 20 + " s (a discharge every " + 6 + ".." + 10
                + " s)");
    }

    /**
     * Sums the charge over the four armour slots, treating an empty slot as 0.
     */
    private static int charge(EntityPlayer p)
    {
        int c = 0;
        for (ItemStack s : p.field_71071_by.field_70460_b)
            c += s == null ? 0 : ItemArmorSC.chargeOf(s);
        return c;
    }

    // =====================================================================
    //  ПЗ-1..ПЗ-7 — the camp: the Stolen Field, the defenders, the safe
    // =====================================================================

    private CampLayoutSC.Site camp;
    /**
     * Camp state found by campMake() and used by the later camp stages: the Stolen Field tile, the
     * Marauders, the Warlord, the safe position, and the panel positions broken in campField().
     */
    private TileEntityStolenFieldSC field;
    private final List<EntityMarauderSC> residents = new ArrayList();
    private EntityWarlordSC warlord;
    private int[] safe;
    private int panelsOut;
    private final List<int[]> panelSpots = new ArrayList();
    private WorldTestArmourerSC.StationPlayer opener;

    /**
     * Finds a camp site on unexplored land, generates and holds its chunks, then checks the field,
     * the residents, the registry record, the safe and the panels. It records each Marauder's
     * position for campField().
     */
    private void campMake()
    {
        /* The nearest camp site on unexplored land, within 12 lines of the
           test's place. */
        long seed = w.func_72905_C();
        camp = null;
        // The scan moves outward line by line from the anchor's line, 0 to 12 lines away, trying
        // the lower line before the upper. At distance 0 the same line is tried twice.
        int line0 = SubstrateTerrainSC.lineIndex(bz);
        for (int dl = 0; dl <= 12 && camp == null; dl++)
            for (int sign = -1; sign <= 1 && camp == null; sign += 2)
            {
                int line = line0 + sign * dl;
                // Each line is tried over 21 segments, from 10 below to 10 above the anchor's
                // segment, at axis 0. The first site whose box, widened by 48, is unexplored wins.
                for (int seg = (bx >> 8) - 10; seg <= (bx >> 8) + 10 && camp == null; seg++)
                {
                    CampLayoutSC.Site s = CampLayoutSC.site(seed, 0, line, seg);
                    if (s == null) continue;
                    int[] b = s.box();
                    if (StructureRuinStartSC.explored(w, b[0] - 48, b[1] - 48, b[2] + 48, b[3] + 48)) continue;
                    camp = s;
                }
            }
        if (camp == null)
        {
            print(false, "camp (ПЗ-1): no camp on fresh land within 12 lines of the test's place");
            return;
        }
        // box() is read as min x, min z, max x, max z.
        int[] b = camp.box();
        /* Loads the camp's chunks with a margin of three, then holds them. */
        for (int cx = (b[0] >> 4) - 3; cx <= (b[2] >> 4) + 3; cx++)
            for (int cz = (b[1] >> 4) - 3; cz <= (b[3] >> 4) + 3; cz++)
                w.field_73059_b.func_73158_c(cx, cz);
        // The forced radius is half the box's width in chunks, at least 2, plus 2. An 80-block
        // wide box gives max(2, 2) + 2 = 4, a 9 by 9 chunk square.
        force(camp.x >> 4, camp.z >> 4, Math.max((b[2] - b[0]) >> 5, 2) + 2);
        /* Finds the Stolen Field and the safe (camp block of meta 2) in the
           camp's box. */
        field = null;
        safe = null;
        // Searches the box widened by 4, from 4 below the camp floor to 12 above it. The first
        // Stolen Field tile and the first camp block of meta 2 found are kept.
        for (int x = b[0] - 4; x <= b[2] + 4; x++)
            for (int z = b[1] - 4; z <= b[3] + 4; z++)
                for (int y = Math.max(1, camp.floorY - 4); y <= camp.floorY + 12; y++)
                {
                    TileEntity te = w.func_147438_o(x, y, z);
                    if (te instanceof TileEntityStolenFieldSC && field == null)
                        field = (TileEntityStolenFieldSC) te;
                    if (CampBlocksSC.camp != null && w.func_147439_a(x, y, z) == CampBlocksSC.camp
                            && w.func_72805_g(x, y, z) == 2 && safe == null)
                        safe = new int[] { x, y, z };
                }
        /* The Marauders and the Warlord the camp spawned. */
        residents.clear();
        warlord = null;
        // Marauders must stand within margin 4 of the camp, and the Warlord within 8. If several
        // Warlords qualify, the last one in the list is kept.
        for (Object o : w.field_72996_f)
        {
            if (o instanceof EntityMarauderSC
                    && camp.holds((int) ((Entity) o).field_70165_t, (int) ((Entity) o).field_70161_v, 4))
                residents.add((EntityMarauderSC) o);
            if (o instanceof EntityWarlordSC
                    && camp.holds((int) ((Entity) o).field_70165_t, (int) ((Entity) o).field_70161_v, 8))
                warlord = (EntityWarlordSC) o;
        }
        /* The camp's record in the rare registry. */
        String key = RareRegistrySC.campKey(camp.axis, camp.line, camp.seg);
        RareRegistrySC rr = RareRegistrySC.get(w);
        RareRegistrySC.Rec rec = rr == null ? null : rr.recIfAny(key);

        // The field must carry one fixed owner name, compared exactly as a string.
        boolean owner = field != null
                && "[\u041e\u0442\u0441\u0442\u0443\u043f\u043d\u0438\u043a\u0438]".equals(field.getOwner());
        int flags = 0;
        // ORs together every bit from 1 up to 1 << 18 that the field reports, 19 bits in all. The
        // bit > 0 guard stops the loop if the shift ever overflows. The result must equal 262404
        // exactly, so an extra bit fails too.
        for (int bit = 1; field != null && bit > 0 && bit <= (1 << 18); bit <<= 1)
            flags |= field.has(bit) ? bit : 0;
        int panels = 0;
        // Counts stolen solar tiles whose squared distance to the field is at most 24 * 24, that
        // is, within 24 blocks.
        for (Object o : w.field_147482_g)
            if (o instanceof TileEntityStolenSolarSC && field != null
                    && ((TileEntity) o).func_145835_a(
                            field.field_145851_c, field.field_145848_d, field.field_145849_e) <= 24 * 24)
                panels++;

        // The Warlord found must be the one in the registry, with the record ALIVE (state 1) and
        // the same UUID.
        boolean residentsOk = residents.size() >= 4 && warlord != null
                && rec != null && rec.state == 1 && warlord.func_110124_au().equals(rec.uuid());
        print(field != null && owner && flags == 262404 && field.radius() == 10
                        && residentsOk && safe != null && panels == 4,
                "camp (ПЗ-1, ПЗ-2, ПЗ-6): at " + camp.x + ", " + camp.z + " - the Stolen"
                + " Field " + (field != null) + ", owner " + (field == null ? "-" : field.getOwner())
                + " " + owner + ", flags " + flags + " (" + 262404 + "), radius "
                + (field == null ? "-" : String.valueOf(field.radius()))
                + "; " + residents.size() + " Marauders (" + 4 + "+), the Warlord "
                + (warlord != null) + " ALIVE in the registry " + (rec != null && rec.state == 1)
                + "; the safe " + (safe != null) + "; " + panels + " stolen panels (" + 4 + ")");

        /* ПЗ-2: the defenders' home range around the record's Mid point. */
        int[] mid = rec == null ? new int[0] : rec.extra.func_74759_k("Mid");
        // The home-range check needs a three-element Mid and at least one Marauder; otherwise it
        // prints nothing.
        if (mid.length == 3 && !residents.isEmpty())
        {
            int reach = 38;
            /* Within reach - 2 off the middle and 52 over the floor, but not
               at reach + 2 or 59 over it. */
            int ok = 0, all = 0;
            List<EntityLiving> folk = new ArrayList<EntityLiving>(residents);
            if (warlord != null) folk.add(warlord);
            for (EntityLiving e : folk)
            {
                // Every resident and the Warlord is cast to EntityCreature to ask whether a point
                // lies within its home range.
                EntityCreature c = (EntityCreature) e;
                all++;
                // With reach 38, a creature passes when points 36 blocks off the middle and 52
                // above it are inside its range, and points 59 above and 40 off are outside. All
                // four conditions must hold.
                ok += c.func_110176_b(mid[0] + reach - 2, mid[1], mid[2])
                        && c.func_110176_b(mid[0], mid[1] + 50 + 2, mid[2])
                        && !c.func_110176_b(mid[0], mid[1] + 58 + 1, mid[2])
                        && !c.func_110176_b(mid[0] + reach + 2, mid[1], mid[2]) ? 1 : 0;
            }
            print(ok == all, "camp reach (ПЗ-2): " + ok + " of " + all + " (the Marauders,"
                    + " the Warlord) take a target " + (reach - 2) + " blocks off the middle and "
                    + (50 + 2) + " over the floor (the rim), not past " + reach + " / " + 58);
        }

        /* Remembers where each Marauder stood, for campField(). */
        for (EntityMarauderSC m : residents)
        {
            // Stored in the entity's own data compound, so campField() can compare the start
            // position with where the Marauder stands 2 s later.
            m.getEntityData().func_74780_a("scTestX", m.field_70165_t);
            m.getEntityData().func_74780_a("scTestZ", m.field_70161_v);
        }
    }

    /** ПЗ-3..ПЗ-5: the field spares its own, deflects only strangers' shots,
        cancels a stranger's break; the safe refuses a key while the field is
        up. */
    private void campField()
    {
        // Runs at stage 1, 40 ticks after the start. It does nothing without a camp or a field,
        // and then prints nothing.
        if (camp == null || field == null) return;
        int targeted = 0, under = 0, stayed = 0;
        for (EntityMarauderSC m : residents)
        {
            // A Marauder counts as under the field when its recorded start position lies within
            // radius. With radius 10 that is a squared distance of at most 100.
            targeted += field.targets(m) ? 1 : 0;
            double dx = m.getEntityData().func_74769_h("scTestX") - (field.field_145851_c + 0.5);
            double dz = m.getEntityData().func_74769_h("scTestZ") - (field.field_145849_e + 0.5);
            if (dx * dx + dz * dz <= field.radius() * field.radius())
            {
                under++;
                double ex = m.field_70165_t - (field.field_145851_c + 0.5);
                double ez = m.field_70161_v - (field.field_145849_e + 0.5);
                // It stayed if it is dead or still within radius + 3 of the field's centre, a
                // squared distance of at most 169 for radius 10.
                stayed += m.field_70128_L || ex * ex + ez * ez <= (field.radius() + 3) * (field.radius() + 3) ? 1 : 0;
            }
        }
        /* Neither a Lineman under the field nor the Warlord is targeted. */
        EntityLinemanSC shellSide = new EntityLinemanSC(w);
        // A Lineman made beside the field and never spawned into the world. It only serves as an
        // argument to targets().
        shellSide.func_70012_b(field.field_145851_c + 2.5, field.field_145848_d + 1, field.field_145849_e + 0.5, 0, 0);
        // Passes when no Marauder is targeted, neither the Lineman nor the Warlord is, and at
        // least half of those under the field stayed. With no Warlord the Lineman is asked twice.
        boolean noPush = targeted == 0 && !field.targets(shellSide)
                && !field.targets(warlord == null ? shellSide : warlord)
                && stayed * 2 >= under;

        /* ПЗ-5: a Marauder's arrow is not deflected, a skeleton's is. */
        String shots = "-";
        if (!residents.isEmpty())
        {
            try
            {
                // Calls the field generator's private deflects() by reflection. Any failure,
                // including the field not being of that class, leaves shots with a message that
                // does not start with "true".
                Method d = TileEntityFieldGeneratorSC.class.getDeclaredMethod(
                        "deflects", Entity.class);
                d.setAccessible(true);
                EntityArrow own = new EntityArrow(w);
                EntityArrow other = new EntityArrow(w);
                // Both arrows get the same motion along x and differ only in their shooter: a
                // resident Marauder or a fresh skeleton.
                other.field_70159_w = 1;
                own.field_70159_w = 1;
                own.field_70250_c = residents.get(0);
                EntitySkeleton sk = new EntitySkeleton(w);
                other.field_70250_c = sk;
                boolean a = (Boolean) d.invoke(field, own);
                boolean b = (Boolean) d.invoke(field, other);
                shots = (!a && b) + " (own " + a + ", a skeleton's " + b + ")";
            }
            catch (Throwable t) { shots = "deflects not asked: " + t; }
        }

        /* ПЗ-4: a FakePlayer's break beside the field is cancelled. */
        FakePlayer stranger = FakePlayerFactory.get(w, profile("camp-stranger"));
        // The stranger breaks the block two blocks east of the field. The check only posts the
        // event and reads whether some handler cancelled it.
        int x = field.field_145851_c + 2, y = field.field_145848_d, z = field.field_145849_e;
        stranger.func_70012_b(x + 0.5, y + 1, z + 0.5, 0, 0);
        BlockEvent.BreakEvent ev = new BlockEvent.BreakEvent(x, y, z, w, w.func_147439_a(x, y, z),
                w.func_72805_g(x, y, z), stranger);
        MinecraftForge.EVENT_BUS.post(ev);
        /* The safe: locked without a key, and still shut with its key while
           the field is up. */
        String locked = "-", powered = "-";
        if (safe != null)
        {
            // The opener is kept in a field, since campSafe() reuses it for the opening with the
            // key.
            opener = new WorldTestArmourerSC.StationPlayer(w, profile("camp-opener"));
            opener.func_70012_b(safe[0] + 0.5, safe[1] + 1, safe[2] + 1.5, 0, 0);
            locked = said(opener, "sc.camp.safe.locked", null);
            powered = said(opener, "sc.camp.safe.powered", key());
        }
        /* ПЗ-7: the stolen panels broken and the buffer emptied, to take the
           field down. */
        panelsOut = breakPanels();
        emptyBuffer();
        print(noPush && shots.startsWith("true") && ev.isCanceled()
                        && "true".equals(locked) && "true".equals(powered),
                "camp field (ПЗ-3..ПЗ-5, ПЗ-7): the field targets " + targeted + " of "
                + residents.size() + " Marauders (0), nor a Lineman / the Warlord; "
                + stayed + " of the " + under + " under it still there after "
                + AT[1] / 20 + " s " + noPush + "; shots " + shots
                + "; a FakePlayer's break cancelled " + ev.isCanceled()
                + "; the safe without a key - locked " + locked
                + ", with its key and the field up - " + powered);
    }

    /** ПЗ-4/ПЗ-7: the field down, the safe open with its key; then the
        Warlord killed and his death set back three days. */
    private void campSafe()
    {
        // Runs at stage 2, 100 ticks after the start, and needs the camp, field and safe from
        // campMake().
        if (camp == null || field == null || safe == null) return;
        // Empties the buffer again just before the opening, so the field's stored energy is zero
        // at the moment of the check.
        emptyBuffer();
        Set<Integer> before = itemsNear(safe[0], safe[1], safe[2]);
        String opened = said(opener, "sc.camp.safe.opened", key());
        Set<Integer> after = itemsNear(safe[0], safe[1], safe[2]);
        // Only item entities that appeared within 6 blocks of the safe after the opening are
        // counted, so loose items already there are ignored.
        after.removeAll(before);
        int meta = w.func_72805_g(safe[0], safe[1], safe[2]);
        print("true".equals(opened) && meta == 3 && !after.isEmpty()
                        && !field.isActive(),
                "camp safe (ПЗ-4, ПЗ-7): " + panelsOut + " stolen panel(s) broken, the buffer"
                + " emptied - the field down " + !field.isActive() + "; the key opens it "
                + opened + ", meta " + meta + " (" + 3 + "), "
                + after.size() + " stack(s) out");
        // The stacks the safe gave out are removed by entity id so they do not linger after the
        // test.
        for (Object o : w.field_72996_f)
            if (o instanceof EntityItem && after.contains(((Entity) o).func_145782_y()))
                ((Entity) o).func_70106_y();

        if (warlord != null)
        {
            kill(warlord, DamageSource.field_76380_i);
            // Looks the record up again after the kill. It must now read DEAD (state 2).
            RareRegistrySC.Rec rec = RareRegistrySC.get(w)
                    .recIfAny(key0());
            boolean dead = rec != null && rec.state == 2;
            /* Dates the death 72020 ticks back, so campReturn() finds the
               Warlord back. */
            if (rec != null) { rec.diedAt = w.func_82737_E() - 72000L - 20L;
                long dayTime = w.func_72820_D() - 72000L - 20L;
                if (rec.diedAt < 0 || dayTime < 0) rec.diedAt = Math.min(rec.diedAt, dayTime);
                // Flags the registry as changed after editing the record in place.
                RareRegistrySC.get(w).func_76185_a(); }
            print(dead, "camp Warlord (ПС-30, ПЗ-6): killed - the registry DEAD " + dead);
        }
    }

    /** ПЗ-6: after the death's three days the Warlord is back, ALIVE in the
        registry, the safe locked again and the broken panels back. */
    private void campReturn()
    {
        // Runs at stage 4, 520 ticks after the start, relying on the death having been dated back
        // three days in campSafe().
        if (camp == null) return;
        RareRegistrySC.Rec rec = RareRegistrySC.get(w)
                .recIfAny(key0());
        EntityWarlordSC back = null;
        // Looks for a live Warlord within 8 of the camp that is not the object killed in
        // campSafe().
        for (Object o : w.field_72996_f)
            if (o instanceof EntityWarlordSC && !((Entity) o).field_70128_L && o != warlord
                    && camp.holds((int) ((Entity) o).field_70165_t, (int) ((Entity) o).field_70161_v, 8))
                back = (EntityWarlordSC) o;
        int meta = safe == null ? -1 : w.func_72805_g(safe[0], safe[1], safe[2]);
        int panels = 0;
        // Each remembered panel spot must hold a camp block of meta 0 again. An empty panelSpots
        // list makes this part pass with 0 of 0.
        for (int[] pp : panelSpots)
            panels += CampBlocksSC.camp != null
                    && w.func_147439_a(pp[0], pp[1], pp[2]) == CampBlocksSC.camp
                    && w.func_72805_g(pp[0], pp[1], pp[2]) == 0 ? 1 : 0;
        print(back != null && rec != null && rec.state == 1
                        && meta == 2 && panels == panelSpots.size(),
                "camp return (ПЗ-6): 3 days after the Warlord's death, nobody within 48 - a new"
                + " Warlord " + (back != null) + ", ALIVE " + (rec != null && rec.state == 1)
                + ", the safe locked again (meta " + meta + "), the broken panels back "
                + panels + " of " + panelSpots.size());
    }

    /** Breaks every stolen panel within 24 of the field and remembers where
        they stood. */
    private int breakPanels()
    {
        // Collects the positions first and clears the blocks afterwards, scanning a copy of the
        // tile list so the scan never sees it change.
        panelSpots.clear();
        for (Object o : new ArrayList(w.field_147482_g))
            if (o instanceof TileEntityStolenSolarSC
                    && ((TileEntity) o).func_145835_a(field.field_145851_c, field.field_145848_d, field.field_145849_e) <= 24 * 24)
            {
                TileEntity t = (TileEntity) o;
                panelSpots.add(new int[] { t.field_145851_c, t.field_145848_d, t.field_145849_e });
            }
        // The positions are kept in panelSpots, which campReturn() later checks for restored
        // panels.
        for (int[] pp : panelSpots) w.func_147468_f(pp[0], pp[1], pp[2]);
        return panelSpots.size();
    }

    /** Empties the field's energy buffer by reflection. */
    private void emptyBuffer()
    {
        try
        {
            // energyStored is declared on TileEntityEnergyBase, so the field is looked up there
            // and set on the Stolen Field tile.
            Field f = TileEntityEnergyBase.class.getDeclaredField("energyStored");
            f.setAccessible(true);
            f.setInt(field, 0);
        }
        catch (Throwable t) { print(false, "camp: the field's buffer not emptied - " + t); }
    }

    /**
     * Same key as used in campMake(), rebuilt from the camp's axis, line and segment.
     */
    private String key0()
    {
        return RareRegistrySC.campKey(camp.axis, camp.line, camp.seg);
    }

    /** A relic tagged with the safe's position, as the safe's key. */
    private ItemStack key()
    {
        // If the relic or the safe is missing, the untagged relic (or null) is returned, and the
        // opening check then fails.
        ItemStack k = RelicItemsSC.relic(0, 1);
        if (k == null || safe == null) return k;
        NBTTagCompound t = new NBTTagCompound();
        NBTTagCompound c = new NBTTagCompound();
        c.func_74768_a("x", safe[0]);
        c.func_74768_a("y", safe[1]);
        c.func_74768_a("z", safe[2]);
        t.func_74782_a("scCamp", c);
        // Replaces the stack's whole tag compound with one that holds only the scCamp position.
        k.func_77982_d(t);
        return k;
    }

    /** Right-clicks the safe with the item in hand; "true" if the player was
        told the message of the key, else what was said. */
    private String said(WorldTestArmourerSC.StationPlayer p, String key, ItemStack held)
    {
        // Clears earlier messages, so only what this right-click produces is matched.
        p.said.clear();
        // Selects hotbar slot 0 and puts the item there, so the block sees it as the held item. A
        // null held item means an empty hand.
        p.field_71071_by.field_70461_c = 0;
        p.field_71071_by.field_70462_a[0] = held;
        Block b = w.func_147439_a(safe[0], safe[1], safe[2]);
        // Activates the safe's block as a right-click on its top face at the face's centre.
        b.func_149727_a(w, safe[0], safe[1], safe[2], p, 1, 0.5F, 1, 0.5F);
        String want = StatCollector.func_74838_a(key);
        // Matches either the translated text or the raw key, so the check still works when no
        // translation is loaded.
        for (String s : p.said) if (s.contains(want) || s.contains(key)) return "true";
        return "false " + p.said;
    }

    /**
     * Entity ids of item entities whose squared distance to the block's centre is under 36, that
     * is, within 6 blocks.
     */
    private Set<Integer> itemsNear(int x, int y, int z)
    {
        Set<Integer> out = new HashSet();
        for (Object o : w.field_72996_f)
            if (o instanceof EntityItem && ((Entity) o).func_70092_e(x + 0.5, y + 0.5, z + 0.5) < 36)
                out.add(((Entity) o).func_145782_y());
        return out;
    }

    // =====================================================================
    //  ПХ-1..ПХ-4, ПС-38, ПС-39, ПТ-19 — the Vault, the creatures
    // =====================================================================

    private Entity strider;
    private int vx, vz, vy;
    /**
     * Death drops spawned in creatures(). scrapperCheck() reads them and finish() removes those
     * still alive.
     */
    private final List<EntityItem> deathDrops = new ArrayList();
    /**
     * Ids of the Scrappers that were already present beyond 64 blocks of the platform, so that
     * scrapperCheck() only credits a newcomer.
     */
    private final Set<Integer> scrappersBefore = new HashSet();
    private EntityScrapperSC scrapperSeen;

    /**
     * Finds a Vault under a crossing of unexplored land near the anchor, generates and holds it,
     * checks its plating, chest and Sentinel, then kills the Sentinel with a fake player and
     * expects no Relic drop.
     */
    private void vault()
    {
        long seed = w.func_72905_C();
        int[] v = null;
        // Cells are grouped 4 to a block on each axis. The anchor's cells -27 and 33 give block -7
        // and 8, using floorDiv so negatives round down.
        int bi0 = floorDiv(bx >> 8, 4), bj0 = floorDiv(bz >> 8, 4);
        // Walks squares of radius 0..4 around that block. Inner blocks are visited again as the
        // radius grows, which is harmless since the first unexplored Vault ends the search.
        for (int r = 0; r <= 4 && v == null; r++)
            for (int bi = bi0 - r; bi <= bi0 + r && v == null; bi++)
                for (int bj = bj0 - r; bj <= bj0 + r && v == null; bj++)
        {
            int[] c = VaultLayoutSC.vaultOf(seed, bi, bj);
            if (c == null) continue;
            if (StructureRuinStartSC.explored(w, c[0] * 256 - 40, c[1] * 256 - 40,
                    c[0] * 256 + 40, c[1] * 256 + 40)) continue;
            v = c;
        }
        if (v == null)
        {
            print(false, "vault (ПХ-1): no Vault under a fresh Node within 4 blocks of the test's place");
            return;
        }
        // The Vault is centred at the crossing's block corner, crossing * 256, with its floor
        // height taken from the pure layout.
        int x = v[0] * 256, z = v[1] * 256, f = VaultLayoutSC.floorY(seed, v[0], v[1]);
        for (int cx = (x >> 4) - 3; cx <= (x >> 4) + 3; cx++)
            for (int cz = (z >> 4) - 3; cz <= (z >> 4) + 3; cz++)
                w.field_73059_b.func_73158_c(cx, cz);
        force(x >> 4, z >> 4, 2);

        int plating = 0, chests = 0;
        // Scans a 17 by 17 area from the floor up 8 blocks, counting ruin blocks of meta 4 as
        // plating and counting chests.
        for (int dx = -8; dx <= 8; dx++) for (int dz = -8; dz <= 8; dz++)
            for (int y = f; y < f + 8; y++)
        {
            Block b = w.func_147439_a(x + dx, y, z + dz);
            plating += b == RuinBlocksSC.ruin && w.func_72805_g(x + dx, y, z + dz) == 4 ? 1 : 0;
            chests += b == Blocks.field_150486_ae ? 1 : 0;
        }
        /* The Sentinel and its record. */
        EntitySentinelSC sentinel = null;
        // Takes the last live Sentinel found within 40 blocks of the Vault's floor centre.
        for (Object o : w.field_72996_f)
            if (o instanceof EntitySentinelSC && !((Entity) o).field_70128_L
                    && ((Entity) o).func_70092_e(x, f, z) < 40 * 40)
                sentinel = (EntitySentinelSC) o;
        RareRegistrySC.Rec rec = RareRegistrySC.get(w)
                .recIfAny(RareRegistrySC.vaultKey(v[0], v[1]));
        boolean alive = rec != null && rec.state == 1 && sentinel != null
                && sentinel.func_110124_au().equals(rec.uuid());
        /* ПХ-4: killed by a FakePlayer, the Sentinel leaves no Relic Fragment. */
        String noFragment = "-";
        if (sentinel != null)
        {
            FakePlayer killer = FakePlayerFactory.get(w, profile("vault-killer"));
            killer.func_70012_b(sentinel.field_70165_t + 1, sentinel.field_70163_u, sentinel.field_70161_v, 0, 0);
            Set<Integer> before = itemsNear((int) sentinel.field_70165_t, (int) sentinel.field_70163_u, (int) sentinel.field_70161_v);
            // Asked before the kill: a kill by a fake player must not qualify for the rare drop.
            boolean qualifies = MobDropsSC.qualifies(sentinel, killer);
            kill(sentinel, DamageSource.func_76365_a(killer));
            int frags = 0;
            // Counts relic item entities that are new since the kill and within 8 blocks of the
            // Sentinel, and removes them.
            for (Object o : w.field_72996_f)
                if (o instanceof EntityItem && !before.contains(((Entity) o).func_145782_y())
                        && ((EntityItem) o).func_92059_d() != null
                        && ((EntityItem) o).func_92059_d().func_77973_b() == RelicItemsSC.relic
                        && ((Entity) o).func_70092_e(sentinel.field_70165_t, sentinel.field_70163_u, sentinel.field_70161_v) < 8 * 8)
                {
                    frags++;
                    ((Entity) o).func_70106_y();
                }
            noFragment = String.valueOf(!qualifies && frags == 0) + " (" + frags + " relic(s))";
        }

        print(plating > 0 && chests >= 1 && alive && noFragment.startsWith("true"),
                "vault (ПХ-1..ПХ-4): under crossing " + v[0] + "," + v[1] + " floor " + f
                + " - " + plating + " vault plating blocks, " + chests + " chest(s);"
                + " the Sentinel there and ALIVE in the registry " + alive
                + "; killed by a FakePlayer - no Fragment " + noFragment);
    }

    /**
     * Makes each creature by name and checks its HP and armour, then runs the EMP reactions and
     * the overheated source's report, spawns the strider, and builds the glass platform with the
     * marked death drops for scrapperCheck().
     */
    private void creatures()
    {
        StringBuilder bad = new StringBuilder();
        FakePlayer shooter = FakePlayerFactory.get(w, profile("creature-shooter"));
        shooter.func_70012_b(bx + 0.5, by, bz - 6.5, 0, 0);

        Entity phantom = null, leech = null, colossus = null, overheated = null;
        for (int i = 0; i < MOB_NAMES.length; i++)
        {
            // These creatures are created but never spawned into the world. Only the Phantom and
            // the Leech are added to a chunk and the id map through list().
            Entity e = EntityList.func_75620_a("SiliconAge." + MOB_NAMES[i], w);
            if (!(e instanceof EntityLiving))
            {
                bad.append(' ').append(MOB_NAMES[i]).append(":not made");
                continue;
            }
            EntityLiving l = (EntityLiving) e;
            /* Made by name and set up as by a spawn egg; the first four wear
               armour. */
            l.func_70012_b(bx + 3.5 + i * 2, by, bz + 12.5, 0, 0);
            l.func_110161_a(null);
            // Max HP must match MOB_HP within 0.01. A mismatch reports the HP it actually has.
            if (Math.abs(l.func_110138_aP() - MOB_HP[i]) > 0.01)
                bad.append(' ').append(MOB_NAMES[i]).append(":HP ").append(l.func_110138_aP());
            // Indices 0..3 (overheated, warlord, sentinel, eclipse) must be armoured mobs whose
            // armour reports a suit.
            if (i <= 3 && !(l instanceof EntityArmoredMobSC
                    && ((EntityArmoredMobSC) l).mobArmor().suit() != null))
                bad.append(' ').append(MOB_NAMES[i]).append(":no armour");
            if (i == 0) overheated = l;
            else if (i == 4) phantom = l;
            else if (i == 5) leech = l;
            else if (i == 6) colossus = l;
        }

        /* The Phantom dies to a Point strike. */
        String ph = "-";
        if (phantom instanceof IEmpReactiveSC)
        {
            // Listed first so the strike can find the Phantom as an entity of the world, even
            // though it never joined the entity list.
            list(phantom);
            boolean took = ((IEmpReactiveSC) phantom).empStruck(
                    shooter, EmpMode.POINT, phantom.field_70165_t, phantom.field_70163_u + 1, phantom.field_70161_v);
            // The Phantom counts as dead when it is marked dead or its health is at or below zero.
            // The strike must also have been taken.
            ph = String.valueOf(took && (phantom.field_70128_L
                    || ((EntityLivingBase) phantom).func_110143_aJ() <= 0));
        }
        /* The Leech bursts under a Pulse and hurts the player beside it. */
        String lc = "-";
        if (leech instanceof IEmpReactiveSC)
        {
            list(leech);
            // The hurtable player stands one block east of the Leech and is passed as the striker,
            // so the burst's damage to it can be measured.
            WorldTestCombatSC.HurtablePlayer near = hurtable("leech-near",
                    (int) leech.field_70165_t + 1, (int) leech.field_70163_u, (int) leech.field_70161_v);
            float hp = near.func_110143_aJ();
            boolean took = ((IEmpReactiveSC) leech).empStruck(
                    near, EmpMode.PULSE, leech.field_70165_t, leech.field_70163_u + 0.5, leech.field_70161_v);
            lc = String.valueOf(took && (leech.field_70128_L
                    || ((EntityLivingBase) leech).func_110143_aJ() <= 0)
                    && near.func_110143_aJ() < hp);
        }
        /* The Colossus is marked useless to the EMP and does not react to it. */
        boolean useless = colossus instanceof IEmpUselessSC && !(colossus instanceof IEmpReactiveSC);

        print(bad.length() == 0 && "true".equals(ph) && "true".equals(lc) && useless,
                "creatures (§7): the ten by onSpawnWithEgg - their HP, the armoured"
                + " four dressed" + (bad.length() == 0 ? "" : " - BAD:" + bad)
                + "; the Phantom under a Point dead " + ph + "; the Leech under a Pulse"
                + " burst, the one beside it hurt " + lc + "; the Colossus useless to"
                + " the ПЭ-1 (IEmpUselessSC) " + useless + " (the gun's own branch: in game)");

        /* ПА-2: the overheated reported at two places in turn counts only
           from the last one. */
        if (overheated != null)
        {
            int sy = 200;
            // Measures one block east of the last report position, at Y 200.5.
            double px = bx + 1.5, py = sy + 0.5, pz = bz + 0.5;
            float before = RadiationSC.fromSources(w, px, py, pz);
            // The overheated creature is reported first 2 blocks west, then at the anchor. The
            // increase at the probe must equal one source at the last place, within 0.02.
            RadiationSC.reportEntity(overheated, bx - 2, sy, bz, 2.0F, 4);
            RadiationSC.reportEntity(overheated, bx, sy, bz, 2.0F, 4);
            float got = RadiationSC.fromSources(w, px, py, pz) - before;
            float want = 1.5F * RadiationSC.through(w, bx + 0.5, py, bz + 0.5, px, py, pz, bx, sy, bz);
            print(want > 0 && Math.abs(got - want) < 0.02F,
                    "overheated source (ПА-2): reported at two blocks in turn - "
                    + n(got) + " a block from the last (" + n(want) + " from one source;"
                    + " its old place two blocks further would add " + n(0.5F) + ")");
        }

        /* ПС-38: a strider spawned without a storm, checked later. */
        strider = EntityList.func_75620_a("SiliconAge.strider", w);
        if (strider instanceof EntityLiving)
        {
            // Placed at the ground height of the column 20 blocks south of the anchor, then
            // spawned into the world and added to made for cleanup.
            strider.func_70012_b(bx + 0.5, w.func_72976_f(bx, bz + 20), bz + 20.5, 0, 0);
            ((EntityLiving) strider).func_110161_a(null);
            w.func_72838_d(strider);
            made.add(strider);
        }

        /* ПТ-19: a glass platform at Y 220, a player's death drops on it, and
           the Scrappers already near it removed. */
        vx = bx - 8;
        vz = bz - 8;
        vy = 221;
        // A 49 by 49 glass floor at Y 220 around the victim's column. place() skips any spot that
        // is not air, and records the rest for finish().
        for (int x = vx - 24; x <= vx + 24; x++) for (int z = vz - 24; z <= vz + 24; z++)
            place(x, 220, z, Blocks.field_150359_w, 0);
        // Scrappers within 64 blocks flat of the platform are removed, so a Scrapper found later
        // must be a newcomer. The rest are remembered by id.
        for (Object o : w.field_72996_f)
            if (o instanceof EntityScrapperSC)
            {
                if (flat((Entity) o, vx + 0.5, vz + 0.5) < 64 * 64) { ((Entity) o).func_70106_y(); continue; }
                scrappersBefore.add(((Entity) o).func_145782_y());
            }
        WorldTestArmourerSC.StationPlayer victim =
                new WorldTestArmourerSC.StationPlayer(w, profile("scrapper-victim"));
        victim.func_70012_b(vx + 0.5, vy, vz + 0.5, 0, 0);
        ArrayList<EntityItem> drops = new ArrayList();
        ItemStack[] things = { new ItemStack(Items.field_151045_i),
                new ItemStack(ModItems.ARMOR.get(ArmorSuit.NANO)[0]),
                new ItemStack(Blocks.field_150347_e, 7) };
        for (ItemStack s : things)
        {
            // Each drop is scattered up to a quarter block around the victim, a quarter block
            // above the platform.
            EntityItem it = new EntityItem(w, victim.field_70165_t + (w.field_73012_v.nextDouble() - 0.5) * 0.5,
                    vy + 0.25, victim.field_70161_v + (w.field_73012_v.nextDouble() - 0.5) * 0.5, s);
            // A pickup delay of 40 ticks and a lifespan of 12000 ticks, so the drops stay long
            // enough for stage 6 at 1900 ticks.
            it.field_145804_b = 40;
            it.lifespan = 12000;
            drops.add(it);
        }
        // The event is posted before the drops join the world, so a handler on the bus must mark
        // the stacks in the list itself.
        MinecraftForge.EVENT_BUS.post(new PlayerDropsEvent(victim,
                DamageSource.field_76377_j, drops, false));
        int marked = 0;
        for (EntityItem it : drops)
        {
            // A drop counts as marked when its data holds scDeathDrop equal to the victim's UUID
            // string.
            marked += it.getEntityData().func_74764_b("scDeathDrop")
                    && victim.func_110124_au().toString().equals(
                            it.getEntityData().func_74779_i("scDeathDrop")) ? 1 : 0;
            w.func_72838_d(it);
            deathDrops.add(it);
        }
        print(marked == drops.size(), "scrapper marks (ПТ-19): " + marked + " of " + drops.size()
                + " death drops marked " + "scDeathDrop" + " with the owner's UUID ("
                + "scDeathAt" + " the time)");
    }

    /** ПС-38: without a storm the strider is gone by now. */
    private void striderCheck()
    {
        // Runs at stage 5, 800 ticks after the start (40 s). It passes only if the strider was
        // made and is now dead; a strider still alive is removed.
        boolean gone = strider == null || strider.field_70128_L;
        print(strider != null && gone, "strider (ПС-38): without a storm it crumbles within"
                + " 600 ticks - gone after " + AT[5] / 20 + " s " + gone);
        if (strider != null && !strider.field_70128_L) strider.func_70106_y();
    }

    /** ПС-39/ПТ-19: a new Scrapper came to the death drops and swallowed
        them, and gives them back when killed. */
    private void scrapperCheck()
    {
        // Runs at stage 6, 1900 ticks after the start. A Scrapper counts only if it is alive, was
        // not present before, and stands within 48 blocks flat of the platform. The last one found
        // is kept.
        EntityScrapperSC s = null;
        for (Object o : w.field_72996_f)
            if (o instanceof EntityScrapperSC && !((Entity) o).field_70128_L
                    && !scrappersBefore.contains(((Entity) o).func_145782_y())
                    && flat((Entity) o, vx + 0.5, vz + 0.5) < 48 * 48)
                s = (EntityScrapperSC) o;
        int swallowed = 0;
        // A death drop counts as swallowed once it is dead.
        for (EntityItem it : deathDrops) swallowed += it.field_70128_L ? 1 : 0;
        String back = "-";
        StringBuilder why = new StringBuilder();
        /* The Scrapper's state, the crabs near and the drops, when not all
           were swallowed. */
        if (s != null && swallowed < deathDrops.size())
        {
            why.append(" [the Scrapper at ").append((int) Math.floor(s.field_70165_t))
                    .append(' ').append((int) Math.floor(s.field_70163_u)).append(' ')
                    .append((int) Math.floor(s.field_70161_v)).append(", home ")
                    .append(s.homeX()).append(' ').append(s.homeY()).append(' ').append(s.homeZ())
                    .append(", errand ").append(s.onErrand())
                    .append(", target ").append(s.func_70638_az())
                    .append(", stunned ").append(s.stunned())
                    .append(", no path ").append(s.func_70661_as().func_75500_f())
                    .append(", age ").append(s.field_70173_aa)
                    .append(", on ground ").append(s.field_70122_E)
                    .append(", a path home now ")
                    .append(s.func_70661_as().func_75492_a(s.homeX() + 0.5, s.homeY(), s.homeZ() + 0.5, 1.0))
                    .append(", forced ").append(w.getPersistentChunks()
                            .containsKey(new ChunkCoordIntPair(
                                    (int) Math.floor(s.field_70165_t) >> 4, (int) Math.floor(s.field_70161_v) >> 4)))
                    .append(", under it ").append(Block.field_149771_c
                            .func_148750_c(w.func_147439_a((int) Math.floor(s.field_70165_t),
                            (int) Math.floor(s.field_70163_u) - 1, (int) Math.floor(s.field_70161_v))))
                    .append(']');
            int crabs = 0;
            for (Object o : w.field_72996_f)
                if (o instanceof EntityScrapperSC
                        && flat((Entity) o, vx + 0.5, vz + 0.5) < 64 * 64)
                {
                    crabs++;
                    why.append(" [crab ").append(((Entity) o).func_145782_y())
                            .append(" age ").append(((Entity) o).field_70173_aa)
                            .append(((Entity) o).field_70128_L ? " dead" : "")
                            .append(scrappersBefore.contains(((Entity) o).func_145782_y()) ? " before" : "")
                            .append(']');
                }
            why.append(" crabs near ").append(crabs);
            for (EntityItem it : deathDrops)
                why.append(" [").append((int) Math.floor(it.field_70165_t)).append(' ')
                        .append((int) Math.floor(it.field_70163_u)).append(' ')
                        .append((int) Math.floor(it.field_70161_v))
                        .append(it.field_70128_L ? " dead" : "").append(']');
        }
        if (s != null)
        {
            // Items already within 6 blocks are excluded, so only the stacks the kill releases are
            // counted.
            Set<Integer> before = itemsNear((int) s.field_70165_t, (int) s.field_70163_u, (int) s.field_70161_v);
            kill(s, DamageSource.field_76380_i);
            /* Counts and removes the new stacks it dropped. */
            int out = 0;
            // Scans a copy of the entity list, since the stacks found are removed during the scan.
            for (Object o : new ArrayList(w.field_72996_f))
                if (o instanceof EntityItem && !before.contains(((Entity) o).func_145782_y())
                        && ((Entity) o).func_70092_e(s.field_70165_t, s.field_70163_u, s.field_70161_v) < 8 * 8)
                {
                    out++;
                    ((Entity) o).func_70106_y();
                }
            back = out + " stack(s) out";
        }
        // With no Scrapper found, the line reports each drop's age since scDeathAt, the Scrapper
        // count and what a check now sends, and newcomers are removed.
        if (s == null)
        {
            long now = w.func_82737_E();
            for (EntityItem it : deathDrops)
                why.append(" [").append((int) Math.floor(it.field_70165_t)).append(' ')
                        .append((int) Math.floor(it.field_70163_u)).append(' ')
                        .append((int) Math.floor(it.field_70161_v)).append(" age ")
                        .append(now - it.getEntityData().func_74763_f("scDeathAt"))
                        .append(it.field_70128_L ? " dead" : "").append(']');
            int about = 0;
            for (Object o : w.field_72996_f) about += o instanceof EntityScrapperSC ? 1 : 0;
            why.append("; Scrappers in the world ").append(about)
                    .append(", a check now sends ").append(ScrapperSC.check(w));
            /* Removes the Scrappers that came after the test began. */
            for (Object o : w.field_72996_f)
                if (o instanceof EntityScrapperSC && !scrappersBefore.contains(((Entity) o).func_145782_y()))
                    ((Entity) o).func_70106_y();
        }
        // Passes when a Scrapper came, every drop was swallowed, and killing it gave back at least
        // one stack: back is neither "0 ..." nor "-".
        print(s != null && swallowed == deathDrops.size() && !back.startsWith("0") && !"-".equals(back),
                "scrapper (ПС-39, ПТ-19): a Scrapper came " + (s != null) + ", "
                + swallowed + " of " + deathDrops.size() + " things swallowed after "
                + AT[6] / 20 + " s; killed - " + back + why);
    }

    // =====================================================================
    //  Plumbing
    // =====================================================================

    /** Forces a square of chunks around (cx, cz), asking for new tickets as
        each one fills, and keeps the tickets for finish(). */
    private void force(int cx, int cz, int r)
    {
        // Requests a new ticket whenever the current one has reached its depth, so one call may
        // add several tickets. If a request returns null, the remaining chunks are not forced.
        ForgeChunkManager.Ticket t = null;
        for (int x = cx - r; x <= cx + r; x++) for (int z = cz - r; z <= cz + r; z++)
        {
            if (t == null || t.getChunkList().size() >= t.getChunkListDepth())
            {
                t = ForgeChunkManager.requestTicket(SCMod.instance, w,
                        ForgeChunkManager.Type.NORMAL);
                if (t == null) return;
                // Each ticket is tagged in its mod data with Kind = worldtest.
                t.getModData().func_74778_a("Kind", "worldtest");
                tickets.add(t);
            }
            ForgeChunkManager.forceChunk(t, new ChunkCoordIntPair(x, z));
            // Forcing alone does not load the chunk at once, so the chunk is also loaded through
            // the provider.
            w.field_73059_b.func_73158_c(x, z);
        }
    }

    private int ground(int x, int z)
    {
        // Loads the column's chunk first, so the height lookup reads generated terrain.
        w.func_72938_d(x, z);
        return w.func_72825_h(x, z);
    }

    private void place(int x, int y, int z, Block b, int meta)
    {
        // Sets only into air and skips a null block, so the test never overwrites the world. Only
        // what was set is recorded for finish().
        if (b == null || !w.func_147437_c(x, y, z)) return;
        w.func_147465_d(x, y, z, b, meta, 3);
        placed.add(new int[] { x, y, z });
    }

    private static double flat(Entity e, double x, double z)
    {
        // Squared horizontal distance, ignoring y. Callers compare it against a squared radius.
        return (e.field_70165_t - x) * (e.field_70165_t - x) + (e.field_70161_v - z) * (e.field_70161_v - z);
    }

    /** A hurtable test player at full health, listed in the world's chunk and
        id map. */
    private WorldTestCombatSC.HurtablePlayer hurtable(String name, int x, int y, int z)
    {
        WorldTestCombatSC.HurtablePlayer p = new WorldTestCombatSC.HurtablePlayer(w, profile(name));
        // Sets a private EntityPlayerMP field to 0 by reflection, naming it by its runtime name.
        ReflectionHelper.setPrivateValue(EntityPlayerMP.class, p, 0,
                "field_147101_bU");
        p.func_70012_b(x + 0.5, y, z + 0.5, 0, 0);
        // Full health at its max, so a later drop in health reflects damage taken after placement.
        p.func_70606_j(p.func_110138_aP());
        list(p);
        return p;
    }

    private static void kill(EntityLivingBase e, DamageSource src)
    {
        // Sets health to 0 before the death handling, then removes the entity. Drops come from the
        // death handling with the given source.
        e.func_70606_j(0);
        e.func_70645_a(src);
        e.func_70106_y();
    }

    @SuppressWarnings("unchecked")
    private static IntHashMap idMap(WorldServer w)
    {
        // Reads WorldServer's private entity id map by reflection, under either its development or
        // its runtime field name.
        return (IntHashMap) ReflectionHelper.getPrivateValue(WorldServer.class, w,
                "entityIdMap", "field_73066_T");
    }

    private void list(Entity e)
    {
        // Adds the entity to the chunk at its floored position and to the id map, without putting
        // it in the world's entity list. Each entity is recorded once for finish().
        Chunk c = w.func_72938_d((int) Math.floor(e.field_70165_t), (int) Math.floor(e.field_70161_v));
        c.func_76612_a(e);
        idMap(w).func_76038_a(e.func_145782_y(), e);
        if (!listed.contains(e)) listed.add(e);
    }

    private void unlist(Entity e)
    {
        if (e == null) return;
        // Looks up the chunk again from the entity's current position, so an entity that moved
        // since list() is removed from the chunk it now stands in.
        Chunk c = w.func_72938_d((int) Math.floor(e.field_70165_t), (int) Math.floor(e.field_70161_v));
        c.func_76622_b(e);
        // Drops the id entry only if it still maps to this entity and the entity is not in the
        // world's list, so an entity that has since joined the world keeps its entry.
        if (idMap(w).func_76041_a(e.func_145782_y()) == e && !w.field_72996_f.contains(e))
            idMap(w).func_76049_d(e.func_145782_y());
    }

    private static GameProfile profile(String name)
    {
        // A name-based UUID, so each name gives the same UUID on every run. All the test players
        // share one display name.
        return new GameProfile(UUID.nameUUIDFromBytes(("sc-wild-" + name).getBytes()),
                "[SCTestWild]");
    }

    private static void print(boolean ok, String what)
    {
        System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " wild: " + what);
    }

    private static String n(float v)
    {
        // Rounds to two decimals for printing. For example, 2.456 becomes 246 and then 2.46.
        return String.valueOf(Math.round(v * 100) / 100.0F);
    }

    static int floorDiv(int a, int b)
    {
        // Integer division rounded toward negative infinity. For -27 and 4, q is -6 with a
        // non-zero remainder and the signs differ, so -7. For 8 and 4 it is 2.
        int q = a / b;
        return a % b != 0 && (a < 0) != (b < 0) ? q - 1 : q;
    }
}
