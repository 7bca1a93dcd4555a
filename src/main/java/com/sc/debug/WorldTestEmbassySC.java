/*
 * Runs a timed in-world check of the embassy feature from the server tick and prints one PASS,
 * FAIL, SKIP or INFO line per check. onServerTick counts ticks, waits for START and for the finale
 * test to finish, then calls start, which registers named steps with tick offsets, and runs each
 * step once its offset has passed. The steps share the instance's state: the worlds, the seed, the
 * registry, the chosen site, its plan, its record and its core tile. guaranteed, generation and
 * city fill these in, and later steps print SKIP when they find them null. Helpers build test
 * players with fixed UUIDs and reach optional flight and finder classes by reflection; any method
 * not found is collected in missing for the last line. finish releases the forced chunks and sets
 * the static finished flag.
 */
package com.sc.debug;

import com.mojang.authlib.GameProfile;
import com.sc.SCMod;
import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.embassy.EmbassyBeamSC;
import com.sc.embassy.EmbassyBlocksSC;
import com.sc.embassy.EmbassyItemsSC;
import com.sc.embassy.EmbassyLayoutSC;
import com.sc.embassy.EmbassyQuartersSC;
import com.sc.embassy.EmbassyRepairSC;
import com.sc.embassy.EmbassyRulesSC;
import com.sc.embassy.EmbassySC;
import com.sc.embassy.EmbassySiteSC;
import com.sc.embassy.EmbassyTicketSC;
import com.sc.embassy.FlightSC;
import com.sc.embassy.MapGenEmbassySC;
import com.sc.embassy.StructureEmbassyStartSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.settle.NpcKindSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.RosterSC;
import com.sc.settle.SettlementBlocksSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.gen.SettlementLayoutSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.EntityWardenSC;
import com.sc.settle.npc.ai.NpcLinkSC;
import com.sc.settle.trade.ContractTableSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.settle.trade.TradeRulesSC;
import com.sc.settle.trade.TradeServerSC;
import com.sc.settle.trade.TradeTableSC;
import com.sc.tileentity.TileEntityEmbassyRingSC;
import com.sc.tileentity.TileEntityFieldGeneratorSC;
import com.sc.tileentity.TileEntitySettlementCoreSC;
import com.sc.util.SiliconMaterial;

import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.ReflectionHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.monster.EntityZombie;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.ShapelessRecipes;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityMobSpawner;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.StatCollector;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.IWorldAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraftforge.common.ForgeChunkManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.oredict.OreDictionary;

/**
 * All instance state is used from onServerTick and the steps it calls, so it lives on the server
 * thread. Only finished is static and volatile, so a read from another thread sees the write made
 * in finish.
 */
public final class WorldTestEmbassySC
{
   // the tick the test may begin at; it waits for the finale, at most WAIT_MAX ticks more
   static final int START = 7800;
   /**
    * Set once, at the end of finish, and never cleared.
    */
   static volatile boolean finished;

   /**
    * Ticks to wait for the finale past START; the check in onServerTick uses the literal 79800,
    * which is START + WAIT_MAX (7800 + 72000).
    */
   private static final int WAIT_MAX = 72000;
   /**
    * Counted from startAt. If this many ticks pass before every step has run, the test reports the
    * next step as timed out and finishes.
    */
   private static final int TIMEOUT = 4000;

   // the steps' offsets from the test's start, in ticks
   private static final int T_ROSTER = 20;
   private static final int T_TRADE = 40;
   private static final int T_FLIGHTS = 60;
   private static final int T_FINDER = 80;
   private static final int T_REPAIR = 100;
   /**
    * The last offset. Steps that share an offset run in the order start added them, within the
    * same tick.
    */
   private static final int T_END = 120;

   // what a reflective call returns when the helper is not found
   private static final Object NONE = new Object();

   /**
    * Loaded by name through cls; when either class is absent, flights prints a SKIP line instead
    * of failing.
    */
   private static final String SERVER = "com.sc.embassy.FlightServerSC";
   private static final String RUN = "com.sc.embassy.FlightRunSC";
   /**
    * The contract key looked for on a player's embassy board and passed to TradeServerSC.contract
    * for both taking and handing in.
    */
   private static final String DISPATCH = "embDispatch";

   /**
    * The search radius oldLand gives EmbassySiteSC.near; its SKIP line quotes the same 20000.
    */
   private static final int OLD_LAND_REACH = 20000;

   /**
    * One scheduled check: its offset from startAt and the name used in exception and time-out
    * lines. step() makes the concrete instances by wrapping a Runnable.
    */
   private static abstract class Step
   {
      final int at;
      final String name;

      Step(int at, String name)
      {
         this.at = at;
         this.name = name;
      }

      abstract void run();
   }

   /**
    * END phases of server ticks seen since this handler began counting; compared with START and
    * with the finale's 79800.
    */
   private int ticks;
   /**
    * The tick value when start ran; each step offset and TIMEOUT are measured from it.
    */
   private int startAt;
   /**
    * Index into steps of the next step to run. It only grows, so no step runs twice.
    */
   private int next;
   /**
    * Set by finish; once true, onServerTick returns at once on every later tick.
    */
   private boolean done;
   /**
    * Makes start run exactly once, on the first tick that passes both waits.
    */
   private boolean started;

   private WorldServer world;
   /**
    * Stays null when SubstrateSC.active() is false; every Substrate check tests this before use.
    */
   private WorldServer substrate;       // null when the dimension is off
   private long seed;
   private SettlementRegistrySC reg;

   /**
    * Chosen by guaranteed: the guaranteed site, or the fallback grid site near the spawn.
    */
   private EmbassySiteSC.Site site;
   private EmbassyLayoutSC.Plan plan;
   /**
    * The registry record at the site's centre, read after generation. Most later steps skip when
    * it is null.
    */
   private SettlementRegistrySC.Settlement rec;
   /**
    * The settlement core's tile, set in city and refreshed in repair. roster drives it directly.
    */
   private TileEntitySettlementCoreSC core;

   /**
    * The loop in onServerTick stops at the first step whose offset has not passed, so steps must
    * be added in non-decreasing offset order. A later offset placed earlier would hold back every
    * step after it.
    */
   private final List<Step> steps = new ArrayList<Step>();
   /**
    * Forced-chunk tickets requested by force; finish releases each one and clears the list.
    */
   private final List<ForgeChunkManager.Ticket> tickets = new ArrayList<ForgeChunkManager.Ticket>();
   /**
    * A TreeSet, so the names reported by the last step are sorted and listed once each however
    * often call missed them.
    */
   private final Set<String> missing = new TreeSet<String>();

   @SubscribeEvent
   public void onServerTick(TickEvent.ServerTickEvent event)
   {
      // Only the END phase is counted, so ticks grows by one per server tick and not by two.
      if (event.phase != TickEvent.Phase.END || done) return;
      ++this.ticks;
      if (this.ticks < START) return;
      // waits for the finale, or begins anyway once START + WAIT_MAX is reached
      if (!WorldTestFinaleSC.finished && this.ticks < 79800)
      {
         return;
      }
      // A throwable that escapes a step's own catch, for example from start, finishes the test at
      // once so it does not retry on every tick.
      try
      {
         if (!this.started)
         {
            this.started = true;
            // Fixed before start(), so all step offsets are measured from this tick.
            this.startAt = this.ticks;
            if (!WorldTestFinaleSC.finished)
            {
               System.out.println("[SC-WORLDTEST] INFO embassy: WorldTestFinaleSC never finished - beginning anyway");
            }
            // When start finds the embassies off it calls finish itself; done is then true and
            // neither the step loop nor the time-out check below does anything.
            start();
         }
         // Runs every step whose offset has passed, in order, within this single tick. On the
         // first tick all seven offset-0 steps run together; at startAt + 20 roster and the
         // Substrate's dispatcher run one after the other.
         while (!this.done && this.next < this.steps.size() && this.ticks - this.startAt >= this.steps.get(this.next).at)
         {
            // next advances before the step runs, so a step that throws is reported once and then
            // passed over.
            Step step = this.steps.get(this.next++);
            try
            {
               step.run();
            }
            catch (Throwable t)
            {
               print(false, step.name + " - exception " + t);
               t.printStackTrace();
            }
         }
         // Finishes once every step has run, or once more than TIMEOUT ticks have passed since
         // startAt with steps still waiting.
         if (!this.done && (this.next >= this.steps.size() || this.ticks - this.startAt > TIMEOUT))
         {
            // This holds only on a time-out; after a normal run next equals the step count and no
            // time-out line is printed.
            if (this.next < this.steps.size())
            {
               print(false, "timed out before " + this.steps.get(this.next).name);
            }
            finish();
         }
      }
      catch (Throwable t)
      {
         print(false, "exception " + t);
         t.printStackTrace();
         finish();
      }
   }

   private void start()
   {
      // Dimension 0 is the Overworld; all embassy and repair checks use it.
      this.world = MinecraftServer.func_71276_C().func_71218_a(0);
      // The Substrate world is looked up only while its dimension is active, so the Substrate
      // checks can test substrate for null.
      this.substrate = SubstrateSC.active() ? MinecraftServer.func_71276_C().func_71218_a(SubstrateSC.dimId()) : null;
      // Registration runs before the skip check, so its line prints even where embassies never
      // generate. A throw there is reported and does not stop the rest.
      try
      {
         registration();
      }
      catch (Throwable t)
      {
         print(false, "registration - exception " + t);
      }
      // Any one reason is enough to skip the whole test: no Overworld, embassy generation off, or
      // an Overworld that EmbassySiteSC.worldFits rejects.
      if (this.world == null || !SettlementSC.embassiesGenerate() || !EmbassySiteSC.worldFits(this.world))
      {
         System.out.println("[SC-WORLDTEST] SKIP embassy: the embassies don't generate here (embassies "
             + SubstrateConfigSC.embassies + ", the dimension " + (SubstrateSC.active() ? "on" : "off")
             + ", the Overworld fits " + (this.world != null && EmbassySiteSC.worldFits(this.world)) + ")");
         finish();
         return;
      }
      // The world seed feeds the layout plans, the random floor columns in city and the plans made
      // in oldLand.
      this.seed = this.world.func_72905_C();
      this.reg = SettlementRegistrySC.get(this.world);

      // The offset-0 steps depend on their order: guaranteed picks site, generation builds the
      // embassy and sets plan and rec, and city sets core. Moving one of them earlier turns the
      // later steps into SKIP lines.
      step(0, "guaranteed", new Runnable()
      {
         @Override
         public void run()
         {
            guaranteed();
         }
      });

      step(0, "generation", new Runnable()
      {
         @Override
         public void run()
         {
            generation();
         }
      });

      step(0, "city", new Runnable()
      {
         @Override
         public void run()
         {
            city();
         }
      });

      step(0, "city pieces", new Runnable()
      {
         @Override
         public void run()
         {
            cityPieces();
         }
      });

      step(0, "old land", new Runnable()
      {
         @Override
         public void run()
         {
            oldLand();
         }
      });

      step(0, "protection", new Runnable()
      {
         @Override
         public void run()
         {
            protection();
         }
      });

      step(0, "bans", new Runnable()
      {
         @Override
         public void run()
         {
            bans();
         }
      });

      // Roster and the later steps run on later ticks, after the world has had at least one tick
      // to process the generated city.
      step(T_ROSTER, "roster", new Runnable()
      {
         @Override
         public void run()
         {
            roster();
         }
      });

      step(T_ROSTER, "substrate dispatcher", new Runnable()
      {
         @Override
         public void run()
         {
            substrateDispatcher();
         }
      });

      step(T_TRADE, "trade", new Runnable()
      {
         @Override
         public void run()
         {
            trade();
         }
      });

      step(T_FLIGHTS, "flights", new Runnable()
      {
         @Override
         public void run()
         {
            flights();
         }
      });

      step(T_FINDER, "finder", new Runnable()
      {
         @Override
         public void run()
         {
            finder();
         }
      });

      step(T_REPAIR, "repair", new Runnable()
      {
         @Override
         public void run()
         {
            repair();
         }
      });

      step(T_END, "regression", new Runnable()
      {
         @Override
         public void run()
         {
            // The final step prints no check of its own; it only adds the reflective helpers that
            // were never found.
            System.out.println("[SC-WORLDTEST] INFO embassy: the regression of Ф1..Ф5 "
               + "(WorldTestEmpSC, WorldTestSubstrateSC, WorldTestSettlementSC, WorldTestCombatSC, "
               + "WorldTestArmourerSC, WorldTestHazardSC, WorldTestWildSC, WorldTestFinaleSC) - their own lines above"
               + (WorldTestEmbassySC.this.missing.isEmpty() ? "" : "; the packages' helpers asked for and not found: "
               + WorldTestEmbassySC.this.missing));
         }
      });
   }

   private void step(int at, String name, final Runnable r)
   {
      // Adapts the Runnable into an anonymous Step, so start can build each step from a method
      // reference written as an inner class.
      this.steps.add(new Step(at, name)
      {
         @Override
         void run()
         {
            r.run();
         }
      });
   }

   private void finish()
   {
      // Finish can be reached from a step, from the time-out check and from the outer catch; this
      // guard makes it run once.
      if (this.done) return;
      this.done = true;
      // Releases every forced chunk so the footprint chunks can unload after the test.
      for (ForgeChunkManager.Ticket t : this.tickets)
      {
         ForgeChunkManager.releaseTicket(t);
      }
      this.tickets.clear();
      // Drops the world references so the finished test holds no world.
      this.world = null;
      this.substrate = null;
      if (WorldTestEmbassyFlySC.registered)
      {
         // the fly-through prints the end line after its own
         System.out.println("[SC-WORLDTEST] INFO embassy: the fly-through comes next (WorldTestEmbassyFlySC); "
            + "this test's end line follows its own");
      }
      else
      {
         System.out.println("[SC-WORLDTEST] DONE embassy");
      }
      // Written last, after the end line, so anything reading finished sees a test that has
      // printed all its lines.
      finished = true;
   }

   // the ring block and its tile, the finder item and its shapeless recipe, the structure names
   private void registration()
   {
      // Looks the block up by registry name and compares it by identity with the mod's own field.
      // If the registry returns air for an unknown name, that also counts as missing.
      Object ring = Block.field_149771_c.func_82594_a("SiliconAge:embassyRingSC");
      StringBuilder bad = new StringBuilder();
      if (ring == null || ring == Blocks.field_150350_a || ring != EmbassyBlocksSC.ring)
      {
         bad.append(" block embassyRingSC");
      }
      // Reads TileEntity's private name-to-class map under either of its two field names, then
      // checks that the ring tile's name maps to exactly this class.
      Map tes = (Map) ReflectionHelper.getPrivateValue(TileEntity.class, null, "field_145855_i", "nameToClassMap");
      if (tes.get("SiliconAge.embassyRing") != TileEntityEmbassyRingSC.class)
      {
         bad.append(" tile SiliconAge.embassyRing");
      }
      Object finder = Item.field_150901_e.func_82594_a("SiliconAge:embassyFinder");
      if (finder == null || finder != EmbassyItemsSC.finder)
      {
         bad.append(" item embassyFinder");
      }
      // Passes only if some shapeless recipe for the finder holds exactly one compass, two
      // transistors, one wafer and nothing else. For example, compass, transistor, transistor,
      // wafer gives counts 1, 2, 1, 0 and passes; an extra ingredient makes other 1 and fails.
      boolean recipe = false;
      {
         ItemStack chip = ModItems.siliconMaterial.stackOf(SiliconMaterial.TRANSISTOR);
         ItemStack wafer = ModItems.siliconMaterial.stackOf(SiliconMaterial.SI_WAFER);
         for (Object o : CraftingManager.func_77594_a().func_77592_b())
         {
            IRecipe r = (IRecipe) o;
            ItemStack out = r.func_77571_b();
            // Recipes with another output, and shaped recipes for the finder, are skipped.
            if (out == null || out.func_77973_b() != EmbassyItemsSC.finder || !(r instanceof ShapelessRecipes))
            {
               continue;
            }
            int compass = 0, tr = 0, wf = 0, other = 0;
            for (Object in : ((ShapelessRecipes) r).field_77579_b)
            {
               ItemStack s = (ItemStack) in;
               // A transistor or wafer must match both the item and its damage value, because both
               // materials are damage variants of the same item.
               if (s.func_77973_b() == Items.field_151111_aL) ++compass;
               else if (s.func_77973_b() == chip.func_77973_b() && s.func_77960_j() == chip.func_77960_j()) ++tr;
               else if (s.func_77973_b() == wafer.func_77973_b() && s.func_77960_j() == wafer.func_77960_j()) ++wf;
               else ++other;
            }
            // Combined with or, so one matching recipe among several finder recipes is enough.
            recipe |= compass == 1 && tr == 2 && wf == 1 && other == 0;
         }
      }
      if (!recipe)
      {
         bad.append(" the finder's recipe");
      }

      // every "SCOw" name in the structure registry's static maps, keys and values alike
      Set<String> names = new TreeSet<String>();
      // Every static Map field of MapGenStructureIO is scanned by reflection, whatever its name,
      // so the check does not depend on any field name.
      for (Field f : MapGenStructureIO.class.getDeclaredFields())
      {
         if (!Modifier.isStatic(f.getModifiers()) || !Map.class.isAssignableFrom(f.getType())) continue;
         try
         {
            f.setAccessible(true);
            Map<?, ?> m = (Map<?, ?>) f.get(null);
            for (Map.Entry<?, ?> e : m.entrySet())
            {
               Object kv[] = new Object[] {e.getKey(), e.getValue()};
               for (Object o : kv)
               {
                  if (o instanceof String && ((String) o).startsWith("SCOw")) names.add((String) o);
               }
            }
         }
         catch (Exception ex)
         {
            // A map field that cannot be read is recorded as a failure and the scan moves on to
            // the next field.
            bad.append(" MapGenStructureIO " + f.getName());
         }
      }
      for (String n : new String[] {"SCOwEmbassy", "SCOwEmbPart", "SCOwEmbGround"})
      {
         if (!names.contains(n)) bad.append(" structure " + n);
      }
      // the names beyond the embassy's own three are package S's pieces
      int pieces = names.size() - 3;

      // The check also requires at least one SCOw name besides the embassy's three. If one of the
      // three is missing, bad already fails the check.
      print(bad.length() == 0 && pieces > 0, "registration (§2.2, ПК-27): embassyRingSC and its TE, embassyFinder "
          + "and its shapeless recipe (a compass, two Transistors, a Silicon Wafer), the structure names "
          + names + " - package S's pieces " + pieces + " (> 0)"
          + (bad.length() == 0 ? "" : " - BAD:" + bad));
   }

   // ПЕ-2: the guaranteed embassy near the spawn, its ring distance, its registry entry «E», its land and chunk
   private void guaranteed()
   {
      // The spawn point from the world info; the ring distance and the fallback search are
      // measured from it.
      int sx = this.world.func_72912_H().func_76079_c(), sz = this.world.func_72912_H().func_76074_e();
      EmbassySiteSC.Site g = EmbassySiteSC.guaranteed(this.world);
      // The registry's extra tag E holds what was decided about the guaranteed embassy: its
      // position, radius, seed, land-rule version and, when there is none, the none flag with
      // grid, min and max.
      NBTTagCompound e = this.reg.extra.func_74775_l("E");
      if (g == null)
      {
         // no guaranteed site: the rest of the test runs on the nearest grid embassy
         print(false, "guaranteed (ПЕ-2): none - the registry says "
             + (e.func_74767_n("none") ? "«nowhere» (grid " + e.func_74762_e("grid") + ", "
             + e.func_74762_e("min") + ".." + e.func_74762_e("max") + ")" : "nothing")
             + "; the rest of the test on the nearest grid embassy");
         // The fallback takes the first site within 8000 blocks that either already has a record
         // or stands on unexplored land. These are the two cases generation can build or inspect.
         for (EmbassySiteSC.Site s : EmbassySiteSC.near(this.world, sx, sz, 8000))
         {
            if (this.reg.atCentre(0, s.x, s.z) != null || !EmbassySiteSC.explored(this.world, s))
            {
               this.site = s;
               break;
            }
         }
         return;
      }
      this.site = g;
      // The straight-line distance from the spawn to the site's centre.
      double dist = Math.sqrt(g.distSq(sx, sz));
      // Allows one block of slack either side of the configured ring, or of the fixed 2500..4000
      // band. For example, a distance of 2499.6 passes the second band.
      boolean ring = (dist >= SubstrateConfigSC.embassyRingMin - 1 && dist <= SubstrateConfigSC.embassyRingMax + 1)
          || (dist >= 2499 && dist <= 4001);
      // The site must be written into E exactly: x, z, radius and the site's seed all equal to the
      // computed site.
      boolean written = e.func_74764_b("x") && e.func_74762_e("x") == g.x && e.func_74762_e("z") == g.z
          && e.func_74762_e("r") == g.radius && e.func_74763_f("s") == g.seed;
      // the land is judged only when the site was chosen by today's land rules (version 3)
      boolean today = e.func_74762_e("v") == 3;
      // A null result means the land fits; any text is the problem found, and it fails the check.
      String land = today ? EmbassySiteSC.landProblem(this.world, g.x, g.z) : null;
      EmbassySiteSC.Site at = EmbassySiteSC.siteAtChunk(this.world, g.chunkX(), g.chunkZ());
      // Looking up the site through its own centre chunk must give back the same position, marked
      // as guaranteed.
      boolean chunk = at != null && at.x == g.x && at.z == g.z && at.guaranteed;
      print(written && ring && land == null && chunk, "guaranteed (ПЕ-2): at " + g + ", "
          + Math.round(dist) + " from the spawn " + sx + " " + sz + " (the ring "
          + SubstrateConfigSC.embassyRingMin + ".." + SubstrateConfigSC.embassyRingMax + ", or 2500..4000) "
          + ring + "; written into the registry («E») " + written + " (on the grid "
          + e.func_74767_n("g") + "); its land " + (today ? (land == null ? "fits" : land)
          : "not judged (chosen by the land rules " + e.func_74762_e("v") + ", today's " + 3 + ")")
          + "; siteAtChunk of its chunk - it " + chunk);
   }

   // ПЕ-4..ПЕ-7: the start made with the centre's chunk, the footprint populated, no cascade past it
   private void generation()
   {
      if (this.site == null)
      {
         System.out.println("[SC-WORLDTEST] SKIP embassy: the generation - no embassy site near the spawn");
         return;
      }
      // The plan comes from the world seed, the site and the site's own floor height. A record
      // built earlier may replace it below.
      this.plan = EmbassyLayoutSC.plan(this.seed, this.site, this.site.floorY);
      // The footprint as chunk bounds: box[0] and box[2] are the lowest and highest chunk x,
      // box[1] and box[3] the lowest and highest chunk z.
      int box[] = EmbassyLayoutSC.footprintChunks(this.plan);
      SettlementRegistrySC.Settlement before = this.reg.atCentre(0, this.site.x, this.site.z);
      // Fresh means no record yet and untouched land, the only case in which the cascade count
      // below is judged.
      boolean fresh = before == null && !EmbassySiteSC.explored(this.world, this.site);
      // Explored land without a record can only give an empty start, so the building checks have
      // nothing to look at.
      if (before == null && !fresh)
      {
         print(false, "generation (ПЕ-4): the embassy at " + this.site
             + " has no record and its land is explored already - its start is an empty one");
         return;
      }
      // the chunks loaded while the footprint and a one-chunk border are asked for are watched
      int cx = this.site.chunkX(), cz = this.site.chunkZ();
      // The watch is registered before any chunk is asked for, so every chunk load during
      // generation is seen. The finally block unregisters it even if generation throws.
      Watch watch = new Watch(this.world, box);
      MinecraftForge.EVENT_BUS.register(watch);
      StructureEmbassyStartSC first;
      try
      {
         // Loads the centre chunk first, so the structure start is made with the centre's chunk
         // before the footprint is asked for.
         this.world.func_72964_e(cx, cz);
         MapGenEmbassySC g = EmbassySC.mapGen(this.world);
         first = g == null ? null : g.startAt(this.world, cx, cz);
         // Also loads a one-chunk border, which gives the footprint's edge chunks the loaded
         // neighbours that population waits for.
         for (int x = box[0] - 1; x <= box[2] + 1; ++x)
         {
            for (int z = box[1] - 1; z <= box[3] + 1; ++z)
            {
               this.world.func_72964_e(x, z);
            }
         }
      }
      finally
      {
         MinecraftForge.EVENT_BUS.unregister(watch);
      }
      // Only loads traced to this mod's code count against the build; other generators' loads are
      // listed but not judged.
      int outside = watch.ours;
      int unpopulated = 0;
      for (int x = box[0]; x <= box[2]; ++x)
      {
         for (int z = box[1]; z <= box[3]; ++z)
         {
            // Counts footprint chunks still not marked populated; the check wants 0.
            unpopulated += this.world.func_72964_e(x, z).field_76646_k ? 0 : 1;
         }
      }
      // Keeps the footprint chunks loaded for the later steps; the chunks stay forced until
      // finish.
      force(box);

      // Read again after generation, because building the start writes the record.
      this.rec = this.reg.atCentre(0, this.site.x, this.site.z);
      // a record built with another floor or radius wins over today's plan
      if (this.rec != null && (this.rec.floorY != this.plan.floorY || this.rec.radius != this.plan.radius))
      {
         // When the record's floor or radius differs from today's plan, the plan is rebuilt from
         // the record so the later checks look where the city really stands.
         this.plan = EmbassyLayoutSC.planOf(this.rec, this.seed);
      }
      // The start must be a real, sizeable one, and it must point at this record's id.
      boolean started = first != null && first.func_75069_d()
          && this.rec != null && first.settlementId() == this.rec.id;
      int pieces = first == null ? 0 : first.func_75073_b().size();

      // the cascade is measured only on fresh land
      print(started && pieces > 1 && unpopulated == 0
          && (!fresh || outside == 0),
          "generation (ПЕ-4, ПЕ-6, ПЕ-7) at " + this.site + ", "
          + (fresh ? "fresh land" : "built before") + ": the start made with the centre's chunk, not empty, the record's "
          + started + " (" + pieces + " pieces); "
          + (box[2] - box[0] + 3) * (box[3] - box[1] + 3) + " chunks asked, " + watch.loaded.size()
          + " loaded, " + watch.ours + " past them by this mod's code"
          + (fresh ? " (0 - no cascade)" : " (built before: not measured)")
          + ", " + watch.foreign + " by another mod's or vanilla's generator (not ours - listed)"
          + "; footprint chunks not populated " + unpopulated + " (0)"
          + (watch.past.length() == 0 ? "" : "; loaded past them:" + watch.past));
   }

   /** Counts the chunks loaded past the box and tells by the stack whether this mod's code loaded them. */
   public static final class Watch
   {
      /**
       * Loads in any other world are ignored.
       */
      private final World world;
      private final int box[];
      /**
       * Keys of every chunk loaded in the watched world while registered: chunk x in the high 32
       * bits, z in the low 32. For example, chunk (1, -1) gives 0x1FFFFFFFF; masking z keeps its
       * sign bits out of x's half.
       */
      final Set<Long> loaded = new HashSet<Long>();
      final StringBuilder past = new StringBuilder();
      /**
       * Only loads outside the box and its one-chunk border are counted here or in foreign.
       */
      int ours;      // loaded past the box by this mod's code
      int foreign;   // loaded past the box by other code

      Watch(World world, int box[])
      {
         this.world = world;
         this.box = box;
      }

      @SubscribeEvent
      public void onLoad(ChunkEvent.Load e)
      {
         if (e.world != this.world) return;
         Chunk c = e.getChunk();
         this.loaded.add((long) c.field_76635_g << 32 ^ (c.field_76647_h & 0xFFFFFFFFL));
         if (c.field_76635_g >= this.box[0] - 1 && c.field_76635_g <= this.box[2] + 1
             && c.field_76647_h >= this.box[1] - 1 && c.field_76647_h <= this.box[3] + 1)
         {
            // Chunks inside the box or its border are expected, so only their keys are recorded.
            return;
         }
         boolean mine = false;
         StringBuilder frames = new StringBuilder();
         int n = 0;
         // Reads the current call stack to find what asked for the chunk.
         for (StackTraceElement f : new Throwable().getStackTrace())
         {
            String k = f.getClassName();
            // skips the JDK, the event bus, this test and the chunk loading itself
            if (k.startsWith("java.") || k.startsWith("sun.") || k.contains("EventBus")
                || k.contains("ASMEventHandler") || k.startsWith("cpw.mods.fml.common.eventhandler")
                || k.startsWith("com.sc.debug.") || k.startsWith("net.minecraft.world.chunk.")
                || k.startsWith("net.minecraft.world.gen.ChunkProviderServer")
                || k.startsWith("net.minecraftforge.common.chunkio"))
            {
               continue;
            }
            // The test's own package, com.sc.debug, is skipped above, so only the mod's other code
            // can make a load count as the mod's.
            mine |= k.startsWith("com.sc.");
            // Keeps at most the first ten remaining frames, each as a short class name and method.
            if (n++ < 10) frames.append(' ').append(k.substring(k.lastIndexOf('.') + 1))
               .append('.').append(f.getMethodName());
         }
         if (mine) ++this.ours; else ++this.foreign;
         // Stops adding once the text reaches 2500 characters; the entry that crosses the limit is
         // still added whole.
         if (this.past.length() < 2500)
         {
            this.past.append(" [").append(c.field_76635_g).append(',').append(c.field_76647_h)
               .append(mine ? " OURS:" : ":").append(frames).append(']');
         }
      }
   }

   // ПЕ-5..ПЕ-8: the record, the level floor, the blend band, no wood, the core, the ring and the dock's beacon
   private void city()
   {
      if (this.rec == null || this.plan == null)
      {
         System.out.println("[SC-WORLDTEST] SKIP embassy: the city - no embassy generated");
         return;
      }
      // The record must be an Overworld embassy with dock zone 13, a dock, 30 to 34 slots and the
      // ring, vokzal and office points.
      boolean record = SettlementSC.isEmbassy(this.rec) && this.rec.dim == 0
          && this.rec.dockZone == 13 && this.rec.hasDock
          && this.rec.slots.size() >= 30 && this.rec.slots.size() <= 34
          && this.rec.point("ring") != null && this.rec.point("vokzal") != null && this.rec.point("office") != null;
      // 64 random columns of the level disc: solid at floorY, with nothing rising above the top
      Random r = new Random(this.seed ^ 0x0F6F100L);
      // The random source is seeded from the world seed, so each run of the same world samples the
      // same 64 columns.
      int floorOk = 0;
      for (int i = 0; i < 64; ++i)
      {
         double a = r.nextDouble() * 2 * Math.PI;
         // Taking the square root of a uniform value spreads the samples evenly over the disc's
         // area; levelRadius - 1 keeps them one block inside its edge.
         double d = Math.sqrt(r.nextDouble()) * (this.plan.levelRadius - 1);
         int x = this.plan.coreX + (int) Math.round(Math.cos(a) * d);
         int z = this.plan.coreZ + (int) Math.round(Math.sin(a) * d);
         Block b = this.world.func_147439_a(x, this.plan.floorY, z);
         // A column passes when the block at floorY is solid and the height map's top block, at
         // height value minus one, is at or above floorY.
         floorOk += b.func_149688_o().func_76220_a() && this.world.func_72976_f(x, z) - 1 >= this.plan.floorY ? 1 : 0;
      }
      // 16 rays through the blend band past the level disc: a step of more than 2 against the band's trend counts
      int against = 0;
      for (int k = 0; k < 16; ++k)
      {
         // Sixteen rays 22.5 degrees apart, each sampled at ten distances starting at levelRadius.
         double a = k * Math.PI / 8;
         int tops[] = new int[10];
         for (int d = 0; d < tops.length; ++d)
         {
            int x = this.plan.coreX + (int) Math.round(Math.cos(a) * (this.plan.levelRadius + d));
            int z = this.plan.coreZ + (int) Math.round(Math.sin(a) * (this.plan.levelRadius + d));
            tops[d] = this.world.func_72976_f(x, z) - 1;
         }
         // The ray's trend is the sign of the last sample minus the first: rising, falling, or
         // flat at 0.
         int sign = Integer.signum(tops[tops.length - 1] - tops[0]);
         for (int d = 1; d < tops.length; ++d)
         {
            // A ray counts once, at its first bad step: a step of more than 2 against the trend,
            // or, when flat, a step of more than 2 either way. For example, with a rising trend,
            // tops 64, 65, 62 give a step of -3 and count; a step of -2 does not.
            if ((sign != 0 && (tops[d] - tops[d - 1]) * sign < -2)
                || (sign == 0 && Math.abs(tops[d] - tops[d - 1]) > 2))
            {
               ++against;
               break;
            }
         }
      }

      // the greenhouse lot (kind 4) may hold leaves
      int gh[] = null;
      // If several lots have kind 4, the last one in the list is used.
      for (SettlementLayoutSC.Lot l : this.plan.lots)
      {
         if (l.kind == 4) gh = new int[] {l.x0, l.z0, l.x1, l.z1};
      }
      int wood = 0, leaves = 0;
      // Squared radius in long, and the squared distances below also in long, so large coordinates
      // cannot overflow the circle test.
      long r2 = (long) this.rec.radius * this.rec.radius;
      for (int x = this.rec.x - this.rec.radius; x <= this.rec.x + this.rec.radius; ++x)
      {
         for (int z = this.rec.z - this.rec.radius; z <= this.rec.z + this.rec.radius; ++z)
         {
            if ((long) (x - this.rec.x) * (x - this.rec.x) + (long) (z - this.rec.z) * (z - this.rec.z) > r2) continue;
            Chunk ch = this.world.func_72938_d(x, z);
            boolean inGreenhouse = gh != null && x >= gh[0] && x <= gh[2] && z >= gh[1] && z <= gh[3];
            // Checks from six blocks under the floor up to floorY + radius, capped at 255.
            for (int y = this.rec.floorY - 6; y <= Math.min(255, this.rec.floorY + this.rec.radius); ++y)
            {
               Block b = ch.func_150810_a(x & 15, y, z & 15);
               // Logs, planks and wooden slabs count as wood anywhere in the cylinder; leaves
               // count only outside the greenhouse lot.
               if (b == Blocks.field_150364_r || b == Blocks.field_150363_s || b == Blocks.field_150344_f
                   || b == Blocks.field_150376_bx || b == Blocks.field_150373_bw)
               {
                  ++wood;
               }
               else if ((b == Blocks.field_150362_t || b == Blocks.field_150361_u) && !inGreenhouse)
               {
                  ++leaves;
               }
            }
         }
      }

      // The core is read at the record's own x, y, z.
      TileEntity te = this.world.func_147438_o(this.rec.x, this.rec.y, this.rec.z);
      boolean coreOk = this.world.func_147439_a(this.rec.x, this.rec.y, this.rec.z) == SettlementBlocksSC.core
          && te instanceof TileEntitySettlementCoreSC
          && ((TileEntitySettlementCoreSC) te).settlementId() == this.rec.id;
      // core is kept whenever the tile is a core, even if its id is wrong; roster needs it to
      // drive the settlement.
      this.core = te instanceof TileEntitySettlementCoreSC ? (TileEntitySettlementCoreSC) te : null;
      TileEntityEmbassyRingSC ring = ring();
      boolean ringOk = ring != null && ring.embassyId() == this.rec.id;
      // the dock block with meta 1 within one block of the record's dockY
      boolean beacon = false;
      // The dock block with meta 1 may stand one block below, at or above the record's dockY.
      for (int y = this.rec.dockY - 1; y <= this.rec.dockY + 1; ++y)
      {
         beacon |= this.world.func_147439_a(this.rec.dockX, y, this.rec.dockZ) == SettlementBlocksSC.dock
             && this.world.func_72805_g(this.rec.dockX, y, this.rec.dockZ) == 1;
      }
      // The dock centre must lie outside the dome's radius, and the record's dock must be the
      // plan's dock.
      boolean outside = this.rec.distSq(this.rec.dockX + 0.5, this.rec.dockZ + 0.5) > (double) this.rec.radius * this.rec.radius
          && this.rec.dockX == this.plan.dockX && this.rec.dockZ == this.plan.dockZ;

      print(record && floorOk == 64 && against == 0 && wood == 0 && leaves == 0 && coreOk && ringOk && beacon && outside,
          "city (ПЕ-5..ПЕ-8, ПЖ-13): the record (EMBASSY, zone 13, "
          + this.rec.slots.size() + " slots of 30..34, ring / vokzal / office) " + record
          + "; the floor at Y " + this.plan.floorY + " in " + floorOk + " of 64 columns of the level disc"
          + "; the blend band steps back on " + against + " of 16 rays (0)"
          + "; logs / planks in the cylinder " + wood + ", leaves outside the greenhouse " + leaves + " (0 / 0)"
          + "; the core and its TE of record " + this.rec.id + " " + coreOk
          + ", the ring's TE " + ringOk + ", the beacon on the record's dock " + beacon
          + ", the Vokzal outside the dome " + outside);
   }

   // ПЕ-8, ПЯ-3, ПЕ-12: the Great Ring's coils (showcase meta 7), the Vokzal's cryo tanks (8) and desks (9),
   // room to stand at every post, the ring in the beam's list
   private void cityPieces()
   {
      if (this.rec == null || this.plan == null)
      {
         System.out.println("[SC-WORLDTEST] SKIP embassy: the city's pieces - no embassy generated");
         return;
      }
      // All three kinds of piece checked below are metadata variants of this one showcase block.
      Block show = SettlementBlocksSC.showcase2;

      // The coil window is centred at a0 = radius + 24 along the plan's axis, 3 above the floor,
      // with half-size rr = 6. The loops run from -7 to 7, which covers 225 positions.
      int a0 = this.plan.radius + 18 + 6, rr = 6, mid = 3;
      int coils = 0, want = 0;
      for (int p = -rr - 1; p <= rr + 1; ++p)
      {
         for (int q = -rr - 1; q <= rr + 1; ++q)
         {
            // want is how many positions ringCoil expects; coils is how many of them actually hold
            // showcase meta 7.
            want += EmbassyQuartersSC.ringCoil(p, q) ? 1 : 0;
            int x = this.plan.x(a0, p), y = this.plan.floorY + mid + q, z = this.plan.z(a0, p);
            coils += this.world.func_147439_a(x, y, z) == show && this.world.func_72805_g(x, y, z) == 7 ? 1 : 0;
         }
      }

      int tanks = 0, desks = 0;
      // The Vokzal window reaches 12 either side of radius + 18 along both plan axes, from floorY
      // to floorY + 8.
      int beacon = this.plan.radius + 18;
      for (int a = beacon - 12; a <= beacon + 12; ++a)
      {
         for (int p = -12; p <= 12; ++p)
         {
            int x = this.plan.x(a, p), z = this.plan.z(a, p);
            for (int y = this.plan.floorY; y <= this.plan.floorY + 8; ++y)
            {
               if (this.world.func_147439_a(x, y, z) != show) continue;
               int m = this.world.func_72805_g(x, y, z);
               tanks += m == 8 ? 1 : 0;
               desks += m == 9 ? 1 : 0;
            }
         }
      }

      // a post is cramped when feet or head are blocked or there is air under it
      int cramped = 0;
      StringBuilder bad = new StringBuilder();
      for (SettlementRegistrySC.Slot sl : this.rec.slots)
      {
         Block feet = this.world.func_147439_a(sl.postX, sl.postY, sl.postZ);
         Block head = this.world.func_147439_a(sl.postX, sl.postY + 1, sl.postZ);
         Block under = this.world.func_147439_a(sl.postX, sl.postY - 1, sl.postZ);
         // A post counts as cramped when the block at its feet or head blocks movement, or when
         // the block under it is air.
         if (feet.func_149688_o().func_76230_c() || head.func_149688_o().func_76230_c() || under.isAir(this.world, sl.postX, sl.postY - 1, sl.postZ))
         {
            ++cramped;
            // The list of cramped posts stops growing once it passes 300 characters; the count
            // keeps going.
            if (bad.length() < 300) bad.append(' ').append(sl.kind).append('@')
               .append(sl.postX).append(',').append(sl.postY).append(',').append(sl.postZ);
         }
      }

      boolean beam = false;
      int ring[] = this.rec.point("ring");
      // Asks the beam for the rings it lists at the core's centre; this ring's point has to be one
      // of them.
      for (int b[] : EmbassyBeamSC.beams(this.world, this.rec.x + 0.5, this.rec.z + 0.5))
      {
         beam |= ring != null && b[0] == ring[0] && b[1] == ring[1] && b[2] == ring[2];
      }

      print(want > 0 && coils == want && tanks > 0 && desks == 2 && cramped == 0 && beam,
          "city's pieces (ПЕ-8, ПЯ-3, ПЕ-12): the Great Ring's coils " + coils + " of " + want
          + "; the Vokzal's cryo tanks " + tanks + " (> 0), the Dispatchers' desks " + desks + " (2)"
          + "; posts with no room to stand " + cramped + " of " + this.rec.slots.size() + " (0)" + bad
          + "; the beam's list at the core has this ring " + beam);
   }

   /**
    * Scans one column from four below the floor up to one above the plan's ringY, and returns the
    * lowest ring tile found, or null.
    */
   private TileEntityEmbassyRingSC ring()
   {
      // the ring's tile is searched in the column at ringX / ringZ
      for (int y = this.plan.floorY - 4; y <= this.plan.ringY + 1; ++y)
      {
         TileEntity te = this.world.func_147438_o(this.plan.ringX, y, this.plan.ringZ);
         if (te instanceof TileEntityEmbassyRingSC) return (TileEntityEmbassyRingSC) te;
      }
      return null;
   }

   // ПЕ-4 on old land: a grid embassy whose land was made with the embassies off gets an empty start and no record
   private void oldLand()
   {
      // Searches from the spawn, like guaranteed.
      int sx = this.world.func_72912_H().func_76079_c(), sz = this.world.func_72912_H().func_76074_e();
      EmbassySiteSC.Site pick = null;
      for (EmbassySiteSC.Site s : EmbassySiteSC.near(this.world, sx, sz, OLD_LAND_REACH))
      {
         // The guaranteed site and the site already under test are both excluded, so the empty
         // start is tried on untouched ground.
         if (s.guaranteed || (this.site != null && s.x == this.site.x && s.z == this.site.z)) continue;
         if (this.reg.atCentre(0, s.x, s.z) != null) continue;
         if (EmbassySiteSC.explored(this.world, s)) continue;
         // Only a site with no structure start yet is picked; the first one found is used.
         if (EmbassySC.mapGen(this.world).startAt(this.world, s.chunkX(), s.chunkZ()) == null)
         {
            pick = s;
            break;
         }
      }
      if (pick == null)
      {
         System.out.println("[SC-WORLDTEST] SKIP embassy: old land - no grid embassy on unexplored land within 20000 of the spawn");
         return;
      }
      // one footprint chunk is made with the embassies switched off, then the centre's chunk
      EmbassyLayoutSC.Plan p = EmbassyLayoutSC.plan(this.seed, pick, pick.floorY);
      // fc[0] and fc[1] are the footprint's lowest chunk corner, which is loaded here with
      // embassies switched off.
      int fc[] = EmbassyLayoutSC.footprintChunks(p);
      // The static config flag is switched off only around this one chunk load, and the finally
      // block restores it even if the load throws.
      boolean was = SubstrateConfigSC.embassies;
      try
      {
         SubstrateConfigSC.embassies = false;
         this.world.func_72964_e(fc[0], fc[1]);
      }
      finally
      {
         SubstrateConfigSC.embassies = was;
      }
      // The centre chunk is loaded afterwards with embassies on; the start it gets should still be
      // empty, because the land was made without them.
      this.world.func_72964_e(pick.chunkX(), pick.chunkZ());
      StructureEmbassyStartSC st = EmbassySC.mapGen(this.world).startAt(this.world, pick.chunkX(), pick.chunkZ());
      boolean noRecord = this.reg.atCentre(0, pick.x, pick.z) == null;
      // An empty start exists but is not sizeable and has no pieces.
      boolean empty = st != null && !st.func_75069_d() && st.func_75073_b().isEmpty();
      print(empty && noRecord, "old land (ПЕ-4): the grid embassy at " + pick
          + " - chunk " + fc[0] + " " + fc[1] + " of its land made with embassy.embassies off, then its centre: "
          + "the start " + (st == null ? "none" : st.func_75073_b().size() + " pieces")
          + " (an empty one) " + empty + ", no record " + noRecord);
   }

   // ПЕ-13, ПП-14: explosions, spawns, a foreign Field Generator and bridge ends against the embassy
   private void protection()
   {
      if (this.rec == null)
      {
         System.out.println("[SC-WORLDTEST] SKIP embassy: the protection - no embassy generated");
         return;
      }
      // Uses entries 0 and 2 of the square point as x and z; with no square point it uses a spot
      // six blocks east of the core.
      int sq[] = this.rec.point("square");
      int x = sq == null ? this.rec.x + 6 : sq[0];
      int z = sq == null ? this.rec.z : sq[2];
      int y = this.rec.floorY;
      // The square must lie under this embassy's protection, and the Overworld must be governed.
      SettlementRegistrySC.Settlement prot = SettlementSC.protecting(this.world, x + 0.5, y + 1, z + 0.5);
      boolean governs = SettlementSC.governs(this.world) && prot != null && prot.id == this.rec.id;
      // Counts solid blocks in a 7x7x7 cube before and after a strength-3 explosion that may break
      // blocks. Any change fails the check.
      int before = solidAround(x, y + 2, z);
      this.world.func_72885_a(null, x + 0.5, y + 2.5, z + 0.5, 3.0F, false, true);
      int after = solidAround(x, y + 2, z);

      // The same explosion test is repeated three blocks diagonally from the dock, inside the
      // Vokzal's zone.
      int vx = this.rec.dockX + 3, vz = this.rec.dockZ + 3, vy = this.rec.dockY;
      boolean inZone = this.rec.inDockZone(vx + 0.5, vy + 2, vz + 0.5);
      int vBefore = solidAround(vx, vy + 1, vz);
      this.world.func_72885_a(null, vx + 0.5, vy + 1.5, vz + 0.5, 3.0F, false, true);
      int vAfter = solidAround(vx, vy + 1, vz);

      EntityZombie zombie = new EntityZombie(this.world);
      zombie.func_70012_b(x + 2.5, y + 1, z + 2.5, 0.0F, 0.0F);
      // A zombie's spawn check is posted on the Forge bus at two blocks off the square; a DENY
      // result is expected.
      LivingSpawnEvent.CheckSpawn spawn = new LivingSpawnEvent.CheckSpawn(zombie, this.world, x + 2.5F, y + 1, z + 2.5F);
      MinecraftForge.EVENT_BUS.post(spawn);
      boolean denied = spawn.getResult() == Event.Result.DENY;

      // a spot just past the dome, on the side away from the dock
      int ax = this.rec.x - Integer.signum(this.rec.dockX - this.rec.x) * (this.rec.radius + 4);
      // Steps radius + 4 away from the centre on the side opposite the dock. For example, a dock
      // to the +x and +z of the centre gives ax = x - (r + 4) and az = z - (r + 4).
      int az = this.rec.z - Integer.signum(this.rec.dockZ - this.rec.z) * (this.rec.radius + 4);
      // When the dock shares the centre on both axes, both signs are 0, so the spot falls back to
      // radius + 4 east.
      if (ax == this.rec.x && az == this.rec.z)
      {
         ax = this.rec.x + this.rec.radius + 4;
      }
      int ay = this.rec.floorY + 1;
      // The block and its meta are saved here, and put back with flag 2 once the generator has
      // been tested.
      Block was = this.world.func_147439_a(ax, ay, az);
      int wasMeta = this.world.func_72805_g(ax, ay, az);
      String refused = null;
      this.world.func_147465_d(ax, ay, az, ModBlocks.fieldGeneratorSC, 0, 2);
      TileEntity te = this.world.func_147438_o(ax, ay, az);
      if (te instanceof TileEntityFieldGeneratorSC)
      {
         ((TileEntityFieldGeneratorSC) te).setPlacer("SCTestFieldOwner");
         // The test owner's name is set on the generator before asking; placedNearForeign must
         // report the embassy's owner.
         refused = ((TileEntityFieldGeneratorSC) te).placedNearForeign();
      }
      this.world.func_147465_d(ax, ay, az, was, wasMeta, 2);
      boolean field = this.rec.owner().equals(refused);
      // A bridge end must be refused two blocks above the core's floor inside the dome, and
      // allowed one block above the dock.
      boolean bridge = SettlementSC.refusesBridgeEnd(this.world, this.rec.x, this.rec.floorY + 2, this.rec.z)
          && !SettlementSC.refusesBridgeEnd(this.world, this.rec.dockX, this.rec.dockY + 1, this.rec.dockZ);

      print(governs && before == after && inZone && vBefore == vAfter && denied && field && bridge,
          "protection (ПЕ-13, ПП-14): the Overworld governed, the square protected by its embassy "
          + governs + "; an explosion over the square - solid blocks round it " + before + " -> " + after
          + ", in the Vokzal's zone (" + inZone + ") " + vBefore + " -> " + vAfter
          + "; a zombie's CheckSpawn in the cylinder DENY " + denied
          + "; a Field Generator next to the dome refused, owner \"" + refused + "\" " + field
          + "; a bridge end refused inside, not at the beacon " + bridge);
   }

   // whether the column lies in a lot of any kind but 6
   private static boolean inLot(List<SettlementLayoutSC.Lot> lots, int x, int z)
   {
      for (SettlementLayoutSC.Lot l : lots)
      {
         // Lot bounds are inclusive on all four sides.
         if (l.kind != 6 && x >= l.x0 && x <= l.x1 && z >= l.z0 && z <= l.z1) return true;
      }
      return false;
   }

   // solid blocks in the 7x7x7 cube round the point
   private int solidAround(int x, int y, int z)
   {
      // The count runs from 0 to 343; callers only compare two counts for equality.
      int n = 0;
      for (int dx = -3; dx <= 3; ++dx)
      {
         for (int dy = -3; dy <= 3; ++dy)
         {
            for (int dz = -3; dz <= 3; ++dz)
            {
               n += this.world.func_147439_a(x + dx, y + dy, z + dz).func_149688_o().func_76220_a() ? 1 : 0;
            }
         }
      }
      return n;
   }

   // ПЕ-6: no vanilla trees, no dungeon spawners, no water or lava on the level ground outside the lots
   private void bans()
   {
      if (this.rec == null || this.plan == null)
      {
         System.out.println("[SC-WORLDTEST] SKIP embassy: the bans - no embassy generated");
         return;
      }
      int gh[] = null;
      for (SettlementLayoutSC.Lot l : this.plan.lots)
      {
         // As in city, the last kind-4 lot is taken as the greenhouse.
         if (l.kind == 4) gh = new int[] {l.x0, l.z0, l.x1, l.z1};
      }
      // The bans area can reach past the dome; its radius comes from the plan's radius.
      int area = EmbassySiteSC.area(this.plan.radius);
      int trees = 0, spawners = 0, water = 0, mineshafts = 0;
      StringBuilder where = new StringBuilder();
      List<SettlementLayoutSC.Lot> lots = this.plan.lots;
      long a2 = (long) area * area, l2 = (long) this.plan.levelRadius * this.plan.levelRadius;
      // Loops over the bounding square and skips the corners outside the area's disc.
      for (int x = this.plan.coreX - area; x <= this.plan.coreX + area; ++x)
      {
         for (int z = this.plan.coreZ - area; z <= this.plan.coreZ + area; ++z)
         {
            long d2 = (long) (x - this.plan.coreX) * (x - this.plan.coreX) + (long) (z - this.plan.coreZ) * (z - this.plan.coreZ);
            if (d2 > a2) continue;
            Chunk c = this.world.func_72938_d(x, z);
            boolean inGreenhouse = gh != null && x >= gh[0] && x <= gh[2] && z >= gh[1] && z <= gh[3];
            // Every column is scanned from y 1 to 255, so buried logs or spawners are found as
            // well.
            for (int y = 1; y < 256; ++y)
            {
               Block b = c.func_150810_a(x & 15, y, z & 15);
               if ((b == Blocks.field_150364_r || b == Blocks.field_150363_s || b == Blocks.field_150362_t
                   || b == Blocks.field_150361_u) && !inGreenhouse)
               {
                  ++trees;
               }
               else if (b == Blocks.field_150474_ac)
               {
                  TileEntity te = c.getTileEntityUnsafe(x & 15, y, z & 15);
                  // Gives the spawner's mob name, or "?" when the block has no spawner tile.
                  String mob = te instanceof TileEntityMobSpawner ? ((TileEntityMobSpawner) te).func_145881_a().func_98276_e() : "?";
                  // cave spider spawners deep under the floor are a mineshaft's, not banned
                  if ("CaveSpider".equals(mob) && y < this.plan.floorY - 6)
                  {
                     // A cave-spider spawner more than six blocks under the floor is counted on
                     // its own line and does not fail the check.
                     ++mineshafts;
                  }
                  else
                  {
                     ++spawners;
                     where.append(' ').append(mob).append('@').append(x).append(',').append(y).append(',').append(z);
                  }
               }
               else if (d2 <= l2 && y >= this.plan.floorY - 6 && (b == Blocks.field_150355_j || b == Blocks.field_150358_i
                   || b == Blocks.field_150353_l || b == Blocks.field_150356_k)
                   && !inLot(lots, x, z))
               {
                  // Water or lava counts only inside the level disc, from six blocks under the
                  // floor up, and outside every lot except kind 6.
                  ++water;
               }
            }
         }
      }

      print(trees == 0 && spawners == 0 && water == 0,
          "bans (ПЕ-6): in the area (radius " + area + ") "
          + "vanilla trees' logs / leaves " + trees + ", dungeon spawners " + spawners + where + ", water / lava on the level ground " + water + " (0 / 0 / 0)"
          + "; mineshafts' spawners deep under it " + mineshafts + " (not banned)");
   }

   // ПЖ-11..ПЖ-14, ПГ-21: the settlers after 16 of the core's seconds, the Dispatchers at the office, the exile
   private void roster()
   {
      if (this.rec == null || this.core == null)
      {
         System.out.println("[SC-WORLDTEST] SKIP embassy: the roster - no embassy core");
         return;
      }
      // Runs sixteen of the core's settlement updates now instead of waiting for them.
      for (int i = 0; i < 16; ++i)
      {
         this.core.settlementTickNow();
      }
      int tuners = 0, guards = 0, alive = 0;
      EntityTunerSC ambassador = null;
      List<EntityTunerSC> dispatchers = new ArrayList<EntityTunerSC>();
      for (Object o : this.world.field_72996_f)
      {
         // Counts living tuners bound to this record. An ELDER is the Ambassador; if there are
         // several, the last one found is kept.
         if (o instanceof EntityTunerSC && ((EntityTunerSC) o).settlementId() == this.rec.id && !((Entity) o).field_70128_L)
         {
            EntityTunerSC t = (EntityTunerSC) o;
            ++tuners;
            if (t.kind() == NpcKindSC.ELDER) ambassador = t;
            else if (t.kind() == NpcKindSC.DISPATCHER) dispatchers.add(t);
         }
         else if (o instanceof EntityWardenSC && ((EntityWardenSC) o).settlementId() == this.rec.id && !((Entity) o).field_70128_L)
         {
            ++guards;
         }
      }
      // Slots with state 1 are counted as alive; this count is printed but not judged.
      for (SettlementRegistrySC.Slot sl : this.rec.slots) alive += sl.state == 1 ? 1 : 0;

      // a Dispatcher's post within 13 blocks of the dock, his home centred on it with radius 8
      StringBuilder disp = new StringBuilder();
      for (EntityTunerSC t : dispatchers)
      {
         // An out-of-range slot index gives a null slot, which fails both checks for that
         // Dispatcher.
         SettlementRegistrySC.Slot sl = t.slot() >= 0 && t.slot() < this.rec.slots.size() ? this.rec.slots.get(t.slot()) : null;
         ChunkCoordinates home = t.func_110172_bL();
         // The post must be within 13 blocks of the dock in the x-z plane; for example, an offset
         // of 12, 5 gives exactly 13 and passes.
         boolean office = sl != null && Math.hypot(sl.postX - this.rec.dockX, sl.postZ - this.rec.dockZ) <= 13;
         // The home must be set at the post's x and z, with a maximum distance that rounds to 8.
         boolean atHome = sl != null && t.func_110175_bO() && home.field_71574_a == sl.postX
             && home.field_71573_c == sl.postZ && Math.round(t.func_110174_bM()) == 8;
         if (!office || !atHome)
         {
            disp.append(" [slot ").append(t.slot()).append(": office ").append(office)
                .append(", home round the post ").append(atHome).append(']');
         }
      }

      // an embassy settler in the Substrate is exiled, so is a Substrate settler here; one at home stays
      String exile = "skipped - no Substrate";
      if (this.substrate != null)
      {
         // These tuners are built and bound but never spawned into a world; exiled is asked
         // directly and must also mark them dead.
         EntityTunerSC away = new EntityTunerSC(this.substrate);
         // Binds to the first TECHNOLOGIST slot when there is one, else to slot 0.
         away.bindTo(this.rec, this.rec.slotsOf(NpcKindSC.TECHNOLOGIST).isEmpty() ? 0
            : this.rec.slotsOf(NpcKindSC.TECHNOLOGIST).get(0));
         boolean a = NpcLinkSC.exiled(away) && away.field_70128_L;
         SettlementRegistrySC.Settlement first = this.reg.first(SubstrateSC.dimId());
         // With no Substrate settlement that has slots, this part passes by default.
         boolean b = true;
         if (first != null && !first.slots.isEmpty())
         {
            EntityTunerSC stray = new EntityTunerSC(this.world);
            stray.bindTo(first, 0);
            b = NpcLinkSC.exiled(stray) && stray.field_70128_L;
         }
         EntityTunerSC home = new EntityTunerSC(this.world);
         home.bindTo(this.rec, 0);
         boolean c = !NpcLinkSC.exiled(home) && !home.field_70128_L;
         exile = (a && b && c ? "ok" : "BAD") + " (into the Substrate " + a + ", a Substrate settler here "
             + b + ", at home stays " + c + ")";
      }

      // Passes with at least 18 settlers and one guard, an Ambassador, exactly two Dispatchers all
      // at the office, and no exile case marked BAD.
      print(tuners >= 18 && guards >= 1 && ambassador != null && dispatchers.size() == 2
          && disp.length() == 0 && !exile.startsWith("BAD"),
          "roster (ПЖ-11..ПЖ-14, ПГ-21): after 16 of the core's seconds " + tuners
          + " settlers and " + guards + " guards of record " + this.rec.id
          + " (slots alive " + alive + " of " + this.rec.slots.size() + "), the Ambassador " + (ambassador != null)
          + ", the Dispatchers " + dispatchers.size() + " (2) at the office"
          + ", their home round the post " + (disp.length() == 0 ? "ok" : "-" + disp)
          + "; exiled " + exile);
   }

   // ПЖ-11: the Substrate's first settlement with a dock gets one Dispatcher, appended after the old slots;
   // Outposts get none and no record has two
   private void substrateDispatcher()
   {
      if (this.substrate == null)
      {
         System.out.println("[SC-WORLDTEST] SKIP embassy: the Substrate's Dispatcher - the dimension is off");
         return;
      }
      SettlementRegistrySC.Settlement first = this.reg.first(SubstrateSC.dimId());
      if (first == null || !first.hasDock)
      {
         System.out.println("[SC-WORLDTEST] SKIP embassy: the Substrate's Dispatcher - no «Первый причал» with a dock in the registry");
         return;
      }
      // A text snapshot of the slots before the update, so a changed or reordered slot shows up in
      // the comparison.
      List<String> before = slotsText(first);
      boolean had = !first.slotsOf(NpcKindSC.DISPATCHER).isEmpty();
      if (!had)
      {
         // loads the chunks round the core and runs one of its seconds
         for (int cx = (first.x >> 4) - 1; cx <= (first.x >> 4) + 1; ++cx)
         {
            // Loads the 3x3 chunks around the core's chunk, so the core's tile exists when it is
            // asked to update.
            for (int cz = (first.z >> 4) - 1; cz <= (first.z >> 4) + 1; ++cz)
            {
               this.substrate.func_72964_e(cx, cz);
            }
         }
         TileEntity te = this.substrate.func_147438_o(first.x, first.y, first.z);
         if (te instanceof TileEntitySettlementCoreSC) ((TileEntitySettlementCoreSC) te).settlementTickNow();
      }
      List<Integer> d = first.slotsOf(NpcKindSC.DISPATCHER);
      // Exactly one Dispatcher, and the flag F6Disp set in the record's extra tag S.
      boolean one = d.size() == 1 && first.extra.func_74775_l("S").func_74767_n("F6Disp");
      // A new Dispatcher must sit at the old slot count and leave the old slots unchanged. For
      // example, 20 slots before means the Dispatcher is at index 20. If he was there already,
      // this passes without the comparison.
      boolean atEnd = had || (d.size() == 1 && d.get(0) == before.size()
          && slotsText(first).subList(0, before.size()).equals(before));
      int outposts = 0;
      StringBuilder bad = new StringBuilder();
      for (SettlementRegistrySC.Settlement s : this.reg.all())
      {
         // Every Substrate record is checked: Outposts must have no Dispatcher and none due, and
         // other records no more than one.
         if (s.dim != SubstrateSC.dimId()) continue;
         int n = s.slotsOf(NpcKindSC.DISPATCHER).size();
         if (s.size == SettlementSizeSC.OUTPOST.ordinal())
         {
            ++outposts;
            if (n > 0 || RosterSC.dispatcherDue(s, SubstrateSC.dimId())) bad.append(" outpost ").append(s.id);
         }
         else if (n > 1) bad.append(" twice ").append(s.id);
      }

      print(one && atEnd && bad.length() == 0,
          "the Substrate's Dispatcher (ПЖ-11): «Первый причал» (record " + first.id + ") "
          + (had ? "had him already" : "got him at its core's second")
          + " - one, F6Disp " + one + ", appended at the end with the old slots the same " + atEnd
          + "; " + outposts + " Outposts without one"
          + ", no record with two" + (bad.length() == 0 ? "" : " - BAD:" + bad));
   }

   // package T: the shop's limits, the Quartermaster's bread, the Trust ceiling of a supply contract,
   // and the dispatch contract handed in at the Substrate
   private void trade()
   {
      if (this.rec == null)
      {
         System.out.println("[SC-WORLDTEST] SKIP embassy: the trade - no embassy");
         return;
      }
      EntityTunerSC cart = tuner(NpcKindSC.CARTOGRAPHER);
      EntityTunerSC tech = tuner(NpcKindSC.TECHNOLOGIST);
      EntityTunerSC qm = tuner(NpcKindSC.QUARTERMASTER);
      EntityTunerSC amb = tuner(NpcKindSC.ELDER);
      // One test player stands in for all the shop and bread trades, one block above the core's
      // floor.
      WorldTestArmourerSC.StationPlayer p = station(this.world, "trade", this.rec.x, this.rec.floorY + 1, this.rec.z);
      long today = SettlementSC.day(this.world);

      String shop = "skipped - no Cartographer / Technologist";
      if (cart != null && tech != null)
      {
         // With Trust 1000, the expected codes are 0 for the Capsule and the wafers, and 8 for the
         // Ruin Finder and GaAs.
         dealer(p, 1000);
         int capsule = deal(p, cart, "cartCapsule");
         int finder = deal(p, cart, "cartRuinFinder");
         int wafers = deal(p, tech, "techWafers");
         int gaas = deal(p, tech, "techGaAs");
         shop = (capsule == 0 && finder == 8 && wafers == 0
             && gaas == 8 ? "ok" : "BAD")
             + " (the Capsule " + capsule + ", the Ruin Finder " + finder + ", wafers " + wafers
             + ", GaAs " + gaas + ")";
      }

      // four sales go through, the fifth is refused
      String bread = "skipped - no Quartermaster";
      if (qm != null)
      {
         // With Trust 100, five bread trades in a row must return 0 four times and then 4.
         dealer(p, 100);
         int code[] = new int[5];
         for (int i = 0; i < 5; ++i) code[i] = deal(p, qm, "qmBread");
         boolean four = true;
         for (int i = 0; i < 4; ++i) four &= code[i] == 0;
         bread = (four && code[4] == 4 ? "ok" : "BAD")
             + " (" + Arrays.toString(code) + ")";
      }

      String ceiling = "skipped - no Ambassador";
      String dispatch = "skipped";
      if (amb != null)
      {
         // looks for a test player whose board today has a supply contract, preferring one with the dispatch too
         WorldTestArmourerSC.StationPlayer c = null;
         String supply = null;
         boolean withDispatch = false;
         // Tries up to 80 fixed player names. It keeps the first board with a supply contract,
         // switches to a board that also has the dispatch, and stops as soon as it has one. If a
         // board has several supply keys, the last one is taken.
         for (int i = 0; i < 80 && !withDispatch; ++i)
         {
            WorldTestArmourerSC.StationPlayer cand = station(this.world, "contracts-" + i, this.rec.x, this.rec.floorY + 1, this.rec.z);
            List<String> board = embassyBoard(cand.func_110124_au(), today);
            String sup = null;
            for (String k : board) if (k.startsWith("embSupply")) sup = k;
            if (sup != null && (c == null || board.contains(DISPATCH))) { c = cand; supply = sup; withDispatch = board.contains(DISPATCH); }
         }
         if (c == null)
         {
            ceiling = "BAD (no supply contract on 60 players' boards today)";
         }
         else
         {
            // Starts from Trust 590 with no contracts held, so the check can require exactly 599
            // after handing in.
            SettlementRegistrySC.PlayerRec pr = dealer(c, 590);
            pr.contracts.clear(); pr.contractsTaken = 0;
            // Action 2 takes a contract and action 3 hands it in; both must return 0.
            int take = TradeServerSC.contract(c, amb, 2, supply);
            // the goods the contract asks for, in full stacks
            ContractTableSC.Contract k = ContractTableSC.byKey(supply);
            // The goods are the contract's item, or the first ore-dictionary stack for its name.
            // They are added in stacks of at most the item's maximum until the target is met; for
            // example, a target of 100 with a maximum of 64 gives 64, then 36.
            ItemStack goods = k == null ? null : (k.item != null ? k.item.func_77946_l() : firstOre(k.what));
            int left = k == null ? 0 : k.target;
            while (goods != null && left > 0)
            {
               ItemStack g = goods.func_77946_l();
               g.field_77994_a = Math.min(left, g.func_77976_d());
               left -= g.field_77994_a; c.field_71071_by.func_70441_a(g);
            }
            int turn = TradeServerSC.contract(c, amb, 3, supply);
            ceiling = (take == 0 && turn == 0 && pr.reputation == 599 ? "ok" : "BAD")
                + " (" + supply + " taken " + take + ", handed in " + turn
                + ", Trust 590 -> " + pr.reputation + ")";
            clear(c);
            SettlementRegistrySC.Settlement first = this.substrate == null ? null : this.reg.first(SubstrateSC.dimId());
            List<Integer> elders = first == null ? new ArrayList<Integer>() : first.slotsOf(NpcKindSC.ELDER);
            if (!withDispatch)
            {
               dispatch = "skipped - «Депеша» not on that board today";
            }
            else if (elders.isEmpty())
            {
               dispatch = "skipped - no Substrate Elder";
            }
            else
            {
               // taken at the embassy, handed in to the Substrate's Elder by the same profile
               pr.contractsTaken = 0;
               // The dispatch is taken at the embassy and handed in by the same profile in the
               // Substrate, so both actions change the same player record pr.
               int t2 = TradeServerSC.contract(c, amb, 2, DISPATCH);
               EntityTunerSC elder = new EntityTunerSC(this.substrate);
               elder.bindTo(first, elders.get(0)); elder.func_70012_b(first.x + 1.5, first.floorY + 1, first.z + 0.5, 0, 0);
               WorldTestArmourerSC.StationPlayer there = station(this.substrate, "contracts-dispatch",
                     first.x, first.floorY + 1, first.z);
               // Gives the Substrate player the same profile as c, so the registry finds c's
               // record for it.
               there = sameProfile(c, there);
               int beforeRep = pr.reputation;
               int done = TradeServerSC.contract(there, elder, 3, DISPATCH);
               // Handing in must raise Trust by exactly 30 and leave it above 599.
               dispatch = (t2 == 0 && done == 0 && pr.reputation == beforeRep + 30 && pr.reputation > 599 ? "ok" : "BAD")
                   + " (taken " + t2 + ", handed in at " + SettlementSC.displayName(first).func_150260_c()
                   + " " + done + ", Trust " + beforeRep + " -> " + pr.reputation + ")";
            }
         }
      }
      clear(p);

      boolean ok = !shop.startsWith("BAD") && !bread.startsWith("BAD")
          && !ceiling.startsWith("BAD") && !dispatch.startsWith("BAD");
      print(ok, "trade (package T, ПО-23..ПО-27, ПД-7) at " + SettlementSC.displayName(this.rec).func_150260_c()
          + ": the shop " + shop
          + "; the Quartermaster's bread x5 " + bread
          + "; the ceiling " + ceiling
          + "; «Депеша домой» " + dispatch);
   }

   // the player's embassy contract board of the day, read by reflection
   private List<String> embassyBoard(UUID player, long day)
   {
      Object o = call(ContractTableSC.class, "embassyBoard", player, day);
      // A missing method gives NONE, which is not a List, so the board is empty and no supply
      // contract is found.
      return o instanceof List ? (List<String>) o : new ArrayList<String>();
   }

   // the first ore dictionary stack of the name, a wildcard damage made 0
   private static ItemStack firstOre(String ore)
   {
      List<ItemStack> l = OreDictionary.getOres(ore);
      // Returns null when no stack is registered under the name; the trade step then adds no
      // goods.
      if (l.isEmpty()) return null;
      ItemStack s = l.get(0).func_77946_l();
      // A wildcard damage is set to 0, because a stack with wildcard damage is not a real item to
      // hand in.
      if (s.func_77960_j() == OreDictionary.WILDCARD_VALUE) s.func_77964_b(0);
      return s;
   }

   // gives the player the offer's inputs and runs one trade; the trade's code, -1 for an unknown offer
   private int deal(WorldTestArmourerSC.StationPlayer p, EntityTunerSC t, String key)
   {
      TradeOfferSC o = TradeTableSC.byKey(key);
      if (o == null) return -1;
      SettlementRegistrySC.Settlement s = this.reg.byId(t.settlementId());
      // The inputs owed depend on the player's Trust level and on a percentage drawn from the
      // settlement's seed and the offer key.
      int level = ReputationSC.level(this.reg.player(p.func_110124_au()).reputation);
      int counts[] = TradeRulesSC.playerCounts(o, level, TradeRulesSC.seedPct(s.seed, o.key));
      // Each input is added in stacks of at most its maximum size, until that input's count is
      // met.
      for (int i = 0; i < o.in.length && i < counts.length; ++i)
      {
         ItemStack d = o.in[i] == null ? null : o.in[i].display();
         int left = counts[i];
         while (d != null && left > 0)
         {
            ItemStack c = d.func_77946_l();
            c.field_77994_a = Math.min(left, c.func_77976_d());
            left -= c.field_77994_a; p.field_71071_by.func_70441_a(c);
         }
      }
      // Selects hotbar slot 0 before the trade.
      p.field_71071_by.field_70461_c = 0;
      int code = TradeServerSC.execute(p, t, key, 1);
      // Each call empties the inventory after the trade, so leftovers never carry into the next
      // deal.
      clear(p);
      return code;
   }

   // the player's reputation set, his day counters rolled, no enmity with the embassy, an empty inventory
   private SettlementRegistrySC.PlayerRec dealer(WorldTestArmourerSC.StationPlayer p, int reputation)
   {
      // The record is keyed by the player's UUID, so a station player with the same name reuses
      // the same record on every run.
      SettlementRegistrySC.PlayerRec pr = this.reg.player(p.func_110124_au());
      long today = SettlementSC.day(this.world);
      pr.reputation = reputation;
      // rollDay is called with yesterday and then today, on both the player's record and his
      // record with this embassy.
      pr.rollDay(today - 1);
      pr.rollDay(today);
      SettlementRegistrySC.LocalRec lr = this.rec.local(p.func_110124_au());
      // Clears any enmity with the embassy, so the trade codes reflect only Trust and limits.
      lr.enemyUntil = 0L;
      lr.rollDay(today - 1);
      lr.rollDay(today);
      clear(p);
      return pr;
   }

   // a living settler of the embassy of the kind, or null
   private EntityTunerSC tuner(NpcKindSC kind)
   {
      // Returns the first match in the world's loaded entity list.
      for (Object o : this.world.field_72996_f)
      {
         if (o instanceof EntityTunerSC && ((EntityTunerSC) o).kind() == kind
             && ((EntityTunerSC) o).settlementId() == this.rec.id && !((Entity) o).field_70128_L)
         {
            return (EntityTunerSC) o;
         }
      }
      return null;
   }

   // package R: the flights from the embassy's dock and back
   private void flights()
   {
      if (this.rec == null)
      {
         System.out.println("[SC-WORLDTEST] SKIP embassy: the flights - no embassy");
         return;
      }
      Class<?> server = cls(SERVER), run = cls(RUN);
      // call returns NONE when channel is missing, and NONE is not TRUE, so a missing method also
      // leads to the SKIP.
      if (server == null || run == null || !Boolean.TRUE.equals(call(run, "channel")))
      {
         System.out.println("[SC-WORLDTEST] SKIP embassy: the flights - "
             + (server == null ? "no FlightServerSC" : "the channel is closed (bridge.enabled, crossDimension, the dimension)"));
         return;
      }
      // without a living Dispatcher one is made at the dock, bound to his slot if there is one
      EntityTunerSC disp = tuner(NpcKindSC.DISPATCHER);
      if (disp == null)
      {
         disp = new EntityTunerSC(this.world);
         List<Integer> d = this.rec.slotsOf(NpcKindSC.DISPATCHER);
         if (!d.isEmpty()) disp.bindTo(this.rec, d.get(0));
         disp.func_70012_b(this.rec.dockX + 0.5, this.rec.dockY + 1, this.rec.dockZ + 1.5, 0, 0);
      }
      long now = this.world.func_82737_E(), today = SettlementSC.day(this.world), period = TradeRulesSC.period(today, 1);
      // Ages the record's flight by 10000 ticks before the checks begin; the same call moves the
      // flight through its phases further down.
      call(FlightSC.class, "age", this.rec.id, 10000L);

      StringBuilder bad = new StringBuilder();
      // a stranger is refused by level, an enemy of the embassy by enmity
      WorldTestArmourerSC.StationPlayer a = station(this.world, "flight-a", this.rec.dockX, this.rec.dockY + 1, this.rec.dockZ);
      // Player a starts at Trust 0. Ride 1 must be refused with code 4, then, at Trust 100 as the
      // embassy's enemy, ride 0 with code 2.
      SettlementRegistrySC.PlayerRec ar = passenger(a, 0);
      int level = code(execute(a, disp, 1, 0, false, true, null));
      passenger(a, 100);
      this.rec.local(a.func_110124_au()).enemyUntil = now + 72000L;
      int enemyCode = code(execute(a, disp, 0, 0, false, true, null));
      this.rec.local(a.func_110124_au()).enemyUntil = 0L;
      // the introductory flight: warned without confirm, then paid
      chips(a, 64);
      // The first call has no confirm and must return 16. The confirmed one returns 0 with the
      // price in [1], and the chips held must drop by that price, e.g. from 64 to 54 for a price
      // of 10.
      int[] warn = execute(a, disp, 0, 0, false, false, null);
      int[] intro = execute(a, disp, 0, 0, false, true, null);
      int price = EmbassyRulesSC.price(0, 3, this.rec.seed);
      EmbassyTicketSC.Talon k = EmbassyTicketSC.talon(ar);
      boolean introOk = code(warn) == 16 && code(intro) == 0
          && intro[1] == price && held(a) == 64 - price
          && k != null && k.ride == 0 && k.settlement == this.rec.id && EmbassyTicketSC.introUsed(ar);

      // the flight's window: countdown, vortex, cooling, idle
      int countdown = FlightSC.phase(this.rec.id);
      // After 200 more ticks the phase must be 2. The ring's floor must be a boarding zone; nine
      // blocks higher must not be.
      call(FlightSC.class, "age", this.rec.id, 200L);
      int vortex = FlightSC.phase(this.rec.id);
      Object zone = call(FlightSC.class, "boardingZone", this.rec, this.world,
            this.plan.ringX + 0.5, this.plan.floorY + 1.0, this.plan.ringZ + 0.5);
      Object above = call(FlightSC.class, "boardingZone", this.rec, this.world,
            this.plan.ringX + 0.5, this.plan.floorY + 9.0, this.plan.ringZ + 0.5);
      call(FlightSC.class, "age", this.rec.id, 400L);
      int cool = FlightSC.phase(this.rec.id);
      // a newcomer during the cooling is refused as busy
      WorldTestArmourerSC.StationPlayer b = station(this.world, "flight-b", this.rec.dockX + 1, this.rec.dockY + 1, this.rec.dockZ);
      // A second player at Trust 100 with chips is refused with code 11 during the cooling; after
      // 1200 more ticks the phase must be 0.
      passenger(b, 100);
      chips(b, 64);
      int busy = code(execute(b, disp, 0, 0, false, true, null));
      call(FlightSC.class, "age", this.rec.id, 1200L);
      int idle = FlightSC.phase(this.rec.id);
      boolean window = countdown == 1 && vortex == 2 && Boolean.TRUE.equals(zone) && Boolean.FALSE.equals(above)
          && cool == 3 && busy == 11 && idle == 0;

      // yesterday's talon is refunded at the look, the introductory flight given back
      if (k != null) EmbassyTicketSC.setTalon(ar, new EmbassyTicketSC.Talon(k.ride, k.target, k.settlement, k.chips, today - 1, ""));
      // Re-dated to yesterday, the talon must be gone at the next look, the price repaid and the
      // introductory flight marked unused again.
      int beforeRefund = held(a);
      call(FlightSC.class, "look", a);
      boolean refunded = EmbassyTicketSC.talon(ar) == null && held(a) == beforeRefund + price
          && !EmbassyTicketSC.introUsed(ar);

      // the third ride of the period is refused
      passenger(a, 300);
      // Two rides already counted in this period make the next one the third, refused with code 5.
      ar.addGlobalCount("embRide", period, 2);
      int limit = code(execute(a, disp, 1, 0, false, true, null));

      // the round trip: its way back good for three days
      passenger(a, 300);
      chips(a, 64);
      // An unconfirmed round-trip call comes first and its code is not checked. The confirmed one
      // must charge roundTripPrice, and the way back must last until now + 72000 within 200 ticks.
      execute(a, disp, 1, 0, true, false, null);
      int[] round = execute(a, disp, 1, 0, true, true, null);
      int roundPrice = EmbassyRulesSC.roundTripPrice(1, 4, this.rec.seed);
      long until = EmbassyTicketSC.backUntil(ar);
      boolean roundOk = code(round) == 0 && round[1] == roundPrice
          && EmbassyTicketSC.backEmbassy(ar) == this.rec.id && Math.abs(until - (now + 72000L)) <= 200L;
      call(FlightSC.class, "age", this.rec.id, 10000L);

      // at the Substrate's first dock: BACK, BACK after it expired, HOME
      String backs = "skipped - no Substrate dock with a Dispatcher";
      // Runs only when the Substrate's first settlement has a Dispatcher slot.
      SettlementRegistrySC.Settlement first = this.substrate == null ? null : this.reg.first(SubstrateSC.dimId());
      List<Integer> fd = first == null ? new ArrayList<Integer>() : first.slotsOf(NpcKindSC.DISPATCHER);
      if (!fd.isEmpty())
      {
         EntityTunerSC dock = new EntityTunerSC(this.substrate);
         dock.bindTo(first, fd.get(0)); dock.func_70012_b(first.dockX + 0.5, first.dockY + 1, first.dockZ + 1.5, 0, 0);
         WorldTestArmourerSC.StationPlayer s = sameProfile(a, station(this.substrate, "flight-a", first.dockX, first.dockY + 1, first.dockZ));
         // Talon and counts are cleared before each ride, so each code reflects only the case
         // under test.
         EmbassyTicketSC.setTalon(ar, null); ar.globalCounts = new NBTTagCompound();
         int back = code(execute(s, dock, 5, 0, false, true, null));
         EmbassyTicketSC.setTalon(ar, null); ar.globalCounts = new NBTTagCompound();
         call(FlightSC.class, "age", first.id, 10000L);
         // A way back that expired one tick before the Substrate's current time must be refused
         // with code 13.
         EmbassyTicketSC.setBack(ar, this.rec.id, this.substrate.func_82737_E() - 1);
         int noBack = code(execute(s, dock, 5, 0, false, true, null));
         passenger(a, 100);
         // With the embassy recorded as the origin, HOME (ride 4) must issue a talon whose target
         // is this record.
         EmbassyTicketSC.setFrom(ar, this.rec.id);
         chips(s, 64);
         int[] home = execute(s, dock, 4, 0, false, true, null);
         EmbassyTicketSC.Talon hk = EmbassyTicketSC.talon(ar);
         boolean homeOk = code(home) == 0 && hk != null && hk.target == this.rec.id;
         call(FlightSC.class, "age", first.id, 10000L);
         backs = (back == 0 && noBack == 13 && homeOk ? "ok" : "BAD")
               + " (BACK " + back + ", its fourth day " + noBack
               + ", HOME " + code(home) + " to record " + (hk == null ? "?" : String.valueOf(hk.target)) + ")";
         clear(s);
      }

      // the rescue: once for a fresh death in the Substrate, not again, not after two days
      String rescue = "skipped - no Substrate";
      if (this.substrate != null)
      {
         passenger(a, 100);
         chips(a, 64);
         // Records a death in the Substrate 100 ticks ago. The rescue (ride 3) must succeed once,
         // then give 7 when asked again and 7 for a death 48001 ticks old.
         ar.hasDeath = true; ar.deathDim = SubstrateSC.dimId(); ar.deathX = 100; ar.deathY = 80; ar.deathZ = 100;
         ar.deathAt = now - 100;
         execute(a, disp, 3, 0, false, false, null);
         int fresh = code(execute(a, disp, 3, 0, false, true, null));
         boolean noted = EmbassyTicketSC.rescuedAt(ar) == ar.deathAt || EmbassyTicketSC.talon(ar) != null;
         EmbassyTicketSC.setTalon(ar, null); EmbassyTicketSC.setRescued(ar, ar.deathAt);
         call(FlightSC.class, "age", this.rec.id, 10000L);
         int again = code(execute(a, disp, 3, 0, false, true, null));
         ar.deathAt = now - 48000L - 1;
         int late = code(execute(a, disp, 3, 0, false, true, null));
         ar.hasDeath = false;
         rescue = (fresh == 0 && noted && again == 7 && late == 7
               ? "ok" : "BAD") + " (fresh " + fresh + ", again " + again + ", two days on " + late + ")";
      }

      // the guarantee: a guarantor pays a friend's flight and loses Trust once when the friend turns enemy
      WorldTestArmourerSC.StationPlayer g = station(this.world, "flight-guarantor", this.rec.dockX, this.rec.dockY + 1, this.rec.dockZ + 1);
      WorldTestArmourerSC.StationPlayer f = station(this.world, "flight-friend", this.rec.dockX, this.rec.dockY + 1, this.rec.dockZ - 1);
      // The guarantor starts at Trust 300 and the friend at 0. The guarantor's guar tag is removed
      // first.
      SettlementRegistrySC.PlayerRec gr = passenger(g, 300);
      SettlementRegistrySC.PlayerRec fr = passenger(f, 0);
      EmbassyTicketSC.of(gr).func_82580_o("guar");
      chips(g, 64);
      execute(g, disp, 1, 0, false, false, f);
      int[] gu = execute(g, disp, 1, 0, false, true, f);
      EmbassyTicketSC.Talon fk = EmbassyTicketSC.talon(fr);
      // The friend's talon must name the guarantor's UUID as payer, and the price must equal
      // guaranteePrice.
      boolean given = code(gu) == 0 && gu[1] == EmbassyRulesSC.guaranteePrice(1, 4, this.rec.seed)
          && fk != null && g.func_110124_au().toString().equals(fk.payer) && EmbassyTicketSC.guarantee(gr) != null;
      this.rec.local(f.func_110124_au()).enemyUntil = this.world.func_82737_E() + 72000L;
      int repBefore = gr.reputation;
      // Once the friend is an enemy, the first watch must return TRUE and cost 30 Trust; the
      // second must return FALSE and cost nothing.
      Object penalty = call(FlightSC.class, "watchGuarantee", this.reg, gr, g);
      Object twice = call(FlightSC.class, "watchGuarantee", this.reg, gr, g);
      boolean guaranteed = given && Boolean.TRUE.equals(penalty) && Boolean.FALSE.equals(twice)
            && gr.reputation == repBefore - 30;

      // a guarantee declined by the friend: the counts, the talon and the watch undone, the chips repaid
      this.rec.local(f.func_110124_au()).enemyUntil = 0L;
      call(FlightSC.class, "age", this.rec.id, 10000L);
      long period2 = TradeRulesSC.period(SettlementSC.day(this.world), 1);
      gr = passenger(g, 300);
      fr = passenger(f, 0);
      EmbassyTicketSC.of(gr).func_82580_o("guar");
      chips(g, 64);
      int gHeld = held(g);
      execute(g, disp, 1, 0, false, false, f);
      int[] gu2 = execute(g, disp, 1, 0, false, true, f);
      // The friend's ride count and the guarantor's guarantee count are read after a successful
      // guarantee; the decline must lower each by exactly 1.
      int rides1 = fr.globalCount("embRide", period2);
      int guar1 = gr.globalCount("embGuar", period2);
      NBTTagCompound dd = new NBTTagCompound();
      dd.func_74757_a("decline", true);
      // The decline is sent by the friend, with only the decline flag set in the data.
      Object dr = call(cls(SERVER), "execute", f, disp, dd, null);
      int declined = dr instanceof int[] ? ((int[]) dr)[0] : -1;
      boolean undone = EmbassyTicketSC.talon(fr) == null
            && fr.globalCount("embRide", period2) == rides1 - 1
            && gr.globalCount("embGuar", period2) == guar1 - 1
            && EmbassyTicketSC.guarantee(gr) == null;
      call(FlightSC.class, "look", g);
      boolean repaid = held(g) == gHeld;

      // a stale talon of a dead passenger waits for the respawn before it is refunded
      EmbassyTicketSC.setTalon(fr, new EmbassyTicketSC.Talon(1, 0, this.rec.id, 5, SettlementSC.day(this.world) - 1, ""));
      int fHeld = held(f);
      // At 0 health the look must keep the talon. Once health is back to full, the next look
      // refunds its 5 chips.
      f.func_70606_j(0);
      call(FlightSC.class, "look", f);
      boolean waited = EmbassyTicketSC.talon(fr) != null && held(f) == fHeld;
      f.func_70606_j(f.func_110138_aP());
      call(FlightSC.class, "look", f);
      boolean after = EmbassyTicketSC.talon(fr) == null && held(f) == fHeld + 5;

      // cleans up the test players' tickets
      call(FlightSC.class, "age", this.rec.id, 10000L);
      // Every test player loses his talon, his way back and his inventory, so repeated runs start
      // clean.
      for (WorldTestArmourerSC.StationPlayer x : new WorldTestArmourerSC.StationPlayer[] {a, b, g, f})
      {
         SettlementRegistrySC.PlayerRec xr = this.reg.player(x.func_110124_au());
         EmbassyTicketSC.setTalon(xr, null); EmbassyTicketSC.clearBack(xr); clear(x);
      }
      // Marks the registry dirty, so the changed player records are saved.
      this.reg.func_76185_a();

      // The expected codes are 4, 2, 16, 0, 11, 5, 13 and 7, matching the names printed in the
      // line below.
      boolean ok = level == 4 && enemyCode == 2 && introOk && window && refunded
          && limit == 5 && roundOk && !backs.startsWith("BAD")
          && !rescue.startsWith("BAD") && guaranteed;
      // On a failure, the line also shows everything player a was told, in order.
      if (!ok) bad.append(" (said: ").append(a.said).append(')');
      print(ok, "flights (package R, ПЯ-3..ПЯ-16) at " + SettlementSC.displayName(this.rec).func_150260_c()
          + ": FIRST at «Чужак» " + level + " (R_LEVEL), INTRO as the embassy's «Враг» " + enemyCode + " (R_ENEMY); INTRO at «Знакомый» - warned "
          + code(warn) + " (R_CONFIRM), confirmed "
          + code(intro) + " for " + intro[1] + " (" + price + "), the talon and the introductory flight noted " + introOk
          + "; the window: countdown / vortex / cool / idle " + countdown + " / " + vortex + " / " + cool + " / " + idle
          + ", the vortex the boarding zone " + zone + " (9 up " + above + "), a newcomer in the cooling "
          + busy + " (R_BUSY) " + window
          + "; a talon of yesterday back at the look " + refunded + "; the third ride " + limit + " (R_LIMIT); the round trip "
          + code(round) + " for " + round[1] + " (" + roundPrice + "), its half good 3 days " + roundOk
          + "; at the First Dock " + backs + "; the rescue " + rescue
          + "; the guarantee " + code(gu) + ", the friend's «Враг» - the guarantor " + repBefore + " -> " + gr.reputation + " once " + guaranteed + bad);
      print(code(gu2) == 0 && declined == 0 && undone && repaid && waited && after,
            "flights (the review's, ПЯ-13, ПЯ-6): a guarantee " + code(gu2) + " refused by the friend " + declined
            + " - his day's ride " + rides1 + " and the guarantor's guarantee " + guar1
            + " taken back, the talon and the watch gone " + undone + ", the chips the guarantor's again at his look " + repaid
            + "; a stale talon of a dead passenger waits " + waited + ", refunded after the respawn " + after);
   }

   // the flight server's answer by reflection, {-1, 0} when there is none
   private int[] execute(WorldTestArmourerSC.StationPlayer p, EntityTunerSC t, int ride, int target,
         boolean round, boolean confirm, WorldTestArmourerSC.StationPlayer friend)
   {
      // The request tag carries the ride kind, the target, the round-trip flag and the confirm
      // flag; friend is passed separately.
      NBTTagCompound d = new NBTTagCompound();
      d.func_74768_a("ride", ride);
      d.func_74768_a("target", target);
      d.func_74757_a("round", round);
      d.func_74757_a("confirm", confirm);
      Object r = call(cls(SERVER), "execute", p, t, d, friend);
      // A missing method, a null result or an array shorter than 2 all give {-1, 0}, so code reads
      // -1.
      return r instanceof int[] && ((int[]) r).length >= 2 ? (int[]) r : new int[] {-1, 0};
   }

   private static int code(int[] r)
   {
      // A null or empty answer reads as -1, as if no server had answered.
      return r == null || r.length == 0 ? -1 : r[0];
   }

   // a passenger with the reputation given and no counts, tickets, death or enmity, and an empty inventory
   private SettlementRegistrySC.PlayerRec passenger(WorldTestArmourerSC.StationPlayer p, int reputation)
   {
      // Also resets the global counts and drops the extra tag R, so every ride, talon and death
      // check starts from nothing.
      SettlementRegistrySC.PlayerRec pr = this.reg.player(p.func_110124_au());
      pr.reputation = reputation;
      pr.globalCounts = new NBTTagCompound();
      pr.extra.func_82580_o("R");
      pr.hasDeath = false;
      this.rec.local(p.func_110124_au()).enemyUntil = 0L;
      clear(p);
      return pr;
   }

   private static void chips(WorldTestArmourerSC.StationPlayer p, int n)
   {
      ItemStack c = SettlementItemsSC.chips(n);
      // A null chip stack is skipped, so the player simply has no chips.
      if (c != null) p.field_71071_by.func_70441_a(c);
   }

   /**
    * Counts every main-inventory stack of the chip item, whatever its damage.
    */
   private static int held(WorldTestArmourerSC.StationPlayer p)
   {
      ItemStack want = SettlementItemsSC.chips(1);
      int n = 0;
      for (ItemStack s : p.field_71071_by.field_70462_a)
      {
         n += s != null && want != null && s.func_77973_b() == want.func_77973_b() ? s.field_77994_a : 0;
      }
      return n;
   }

   // ПЕ-11: the finder's reading near the embassy, and its off-world line in the Substrate
   private void finder()
   {
      if (this.site == null || EmbassyItemsSC.finder == null)
      {
         System.out.println("[SC-WORLDTEST] SKIP embassy: the finder - no site or no item");
         return;
      }
      // The player stands 40 east and 30 south of the site, which is 50 blocks away, one above the
      // floor (or above 70 with no plan).
      WorldTestArmourerSC.StationPlayer here = station(this.world, "finder-here", this.site.x + 40,
            (this.plan == null ? 70 : this.plan.floorY) + 1, this.site.z + 30);
      ItemStack stack = EmbassyItemsSC.finder(1);
      EmbassyItemsSC.finder.func_77659_a(stack, this.world, here);
      // heard and reading are called on the finder's class; reading is called only when heard
      // found something.
      Object heard = call(cls("com.sc.embassy.ItemEmbassyFinderSC"), "heard", this.world, this.site.x + 40, this.site.z + 30);
      Object line = heard != null && heard != NONE ? call(cls("com.sc.embassy.ItemEmbassyFinderSC"),
            "reading", heard, this.site.x + 40, this.site.z + 30) : null;
      // the last line the player was told must be the reading for the spot
      String want = line instanceof IChatComponent ? ((IChatComponent) line).func_150260_c() : null;
      // Only the last line the player was told counts, so earlier messages do not matter.
      boolean overworld = !here.said.isEmpty() && want != null
            && here.said.get(here.said.size() - 1).equals(want);

      String substrateText = "skipped - no Substrate";
      if (this.substrate != null)
      {
         WorldTestArmourerSC.StationPlayer there = station(this.substrate, "finder-there", 0, 80, 0);
         EmbassyItemsSC.finder.func_77659_a(EmbassyItemsSC.finder(1), this.substrate, there);
         // In the Substrate, the first line the player is told must equal the translated offworld
         // message.
         String no = StatCollector.func_74838_a("sc.finder.embassy.offworld");
         substrateText = (!there.said.isEmpty() && there.said.get(0).equals(no) ? "ok" : "BAD")
             + " (said " + there.said + ")";
      }

      print(overworld && !substrateText.startsWith("BAD"),
          "finder (ПЕ-11): 50 blocks from the embassy at " + this.site + " it says " + here.said
          + " - its reading " + overworld + "; in the Substrate " + substrateText);
   }

   // ПЕ-9 («Досторойка»): a wall block put back only by a forced repair, an intact city left alone,
   // no valuables in the city, a lost core healed
   private void repair()
   {
      if (this.rec == null || this.plan == null)
      {
         System.out.println("[SC-WORLDTEST] SKIP embassy: the «Досторойка» - no embassy");
         return;
      }
      // a solid block without a tile on the wall ring, 2..7 above the floor
      int x = 0, y = -1, z = 0;
      // Searches angles 15 to 35 degrees at radius - 4 from the core. With radius 40 that is 36;
      // at 15 degrees, a = round(36 cos 15) = 35 and p = round(36 sin 15) = 9.
      for (int deg = 15; deg <= 35 && y < 0; ++deg)
      {
         int a = (int) Math.round((this.plan.radius - 3 - 1) * Math.cos(Math.toRadians(deg)));
         int p = (int) Math.round((this.plan.radius - 3 - 1) * Math.sin(Math.toRadians(deg)));
         for (int dy = 2; dy <= 7 && y < 0; ++dy)
         {
            int bx = this.plan.x(a, p), bz = this.plan.z(a, p);
            // The first non-air block without a tile, two to seven above the floor, is taken.
            if (!this.world.func_147437_c(bx, this.plan.floorY + dy, bz)
                  && this.world.func_147438_o(bx, this.plan.floorY + dy, bz) == null)
            {
               x = bx; y = this.plan.floorY + dy; z = bz;
            }
         }
      }
      if (y < 0)
      {
         print(false, "«Досторойка» (ПЕ-9): no wall block found " + (this.plan.radius - 3 - 1) + " from the core");
         return;
      }
      Block block = this.world.func_147439_a(x, y, z);
      int meta = this.world.func_72805_g(x, y, z);
      TileEntity coreBefore = this.world.func_147438_o(this.rec.x, this.rec.y, this.rec.z);
      this.world.func_147468_f(x, y, z);

      // with a player near, an unforced repair must leave the hole
      WorldTestArmourerSC.StationPlayer near = station(this.world, "repair-near", x, y, z);
      // The player is put straight into the world's player list only for the unforced repair; the
      // finally block takes him out even if repair throws.
      List<EntityPlayer> players = this.world.field_73010_i;
      players.add(near);
      Object soft;
      try
      {
         soft = EmbassyRepairSC.repair(this.world, this.rec, false);
      }
      finally
      {
         players.remove(near);
      }
      boolean untouched = this.world.func_147437_c(x, y, z);
      Object forced = EmbassyRepairSC.repair(this.world, this.rec, true);
      boolean back = this.world.func_147439_a(x, y, z) == block && this.world.func_72805_g(x, y, z) == meta;
      // If the forced repair did not restore it, the block is put back here, so the later checks
      // see an intact wall.
      if (!back) this.world.func_147465_d(x, y, z, block, meta, 2);
      TileEntity coreAfter = this.world.func_147438_o(this.rec.x, this.rec.y, this.rec.z);
      // The core's tile must be the very same object as before and still valid.
      boolean sameCore = coreBefore != null && coreBefore == coreAfter && !coreAfter.func_145837_r();
      print(untouched && back && sameCore,
          "«Досторойка» (ПЕ-9): a wall block " + block.func_149739_a() + " at " + x + " " + y + " " + z
          + " taken off past the events; with a player near and no force (" + soft + " windows) still off " + untouched
          + "; repair(force) (" + forced + " windows) put it back " + back
          + "; the core's TE the same one " + sameCore);

      // a second forced repair of the intact city must set no block and note the pass in «G»
      Changes changes = new Changes();
      // The listener counts block updates only while the second repair runs, and is removed in the
      // finally block.
      this.world.func_72954_a(changes);
      Object again;
      try
      {
         again = EmbassyRepairSC.repair(this.world, this.rec, true);
      }
      finally
      {
         this.world.func_72848_b(changes);
      }
      StringBuilder first = new StringBuilder();
      for (int c[] : changes.first)
      {
         first.append(' ').append(c[0]).append(',').append(c[1]).append(',').append(c[2]).append('=')
            .append(Block.field_149771_c.func_148750_c(this.world.func_147439_a(c[0], c[1], c[2])))
            .append(':').append(this.world.func_72805_g(c[0], c[1], c[2]));
      }
      NBTTagCompound g = this.rec.extra.func_74775_l("G");
      // The tag G must hold p equal to the current world time and w equal to 0.
      boolean written = g.func_74764_b("p") && g.func_74763_f("p") == this.world.func_82737_E()
            && g.func_74762_e("w") == 0;
      print(changes.n == 0 && written,
          "«Досторойка» (ПЕ-9) of the intact city: a second repair(force) (" + again + " windows) set "
          + changes.n + " blocks (0)" + (first.length() == 0 ? "" : " -" + first)
          + "; the pass written in the record's extra \"G\" (w 0, p now) " + written);

      // no quartz block or Copper Trace in the footprint; the decor look-alikes (meta 9 and up) are there
      int valuables = 0, trimmed = 0;
      String where = "";
      int[] fc = EmbassyLayoutSC.footprintChunks(this.plan);
      // Scans every footprint chunk from floorY - 8 (at least 1) up to below floorY + 48 (at most
      // 255).
      for (int cx = fc[0]; cx <= fc[2]; ++cx) for (int cz = fc[1]; cz <= fc[3]; ++cz)
      {
         Chunk ch = this.world.func_72964_e(cx, cz);
         for (int bx = 0; bx < 16; ++bx) for (int bz = 0; bz < 16; ++bz)
            for (int by = Math.max(1, this.plan.floorY - 8); by < Math.min(256, this.plan.floorY + 48); ++by)
         {
            Block b = ch.func_150810_a(bx, by, bz);
            // Quartz blocks and trace blocks, judged with their meta, count as valuables; only the
            // first one's position is kept.
            if (b == Blocks.field_150371_ca || SubstrateBlocksSC.isTrace(b, ch.func_76628_c(bx, by, bz)))
            {
               if (valuables++ == 0) where = " - first at " + (cx * 16 + bx) + " " + by + " " + (cz * 16 + bz);
            }
            else if (b == SettlementBlocksSC.decor && ch.func_76628_c(bx, by, bz) >= 9)
            {
               ++trimmed;
            }
         }
      }
      print(valuables == 0 && trimmed > 0,
          "«Досторойка» (§12 п.7): no Copper Trace, node or quartz block in the city - "
          + valuables + " (0)" + where + "; their trim look-alikes " + trimmed);

      // heal does nothing with the core standing, and puts a removed core back with its tile
      boolean standing = !EmbassyRepairSC.heal(this.world, this.rec, true);
      // The core is set to air, then heal must report that it acted and bring back the block with
      // a tile bound to this record.
      this.world.func_147468_f(this.rec.x, this.rec.y, this.rec.z);
      boolean gone = this.world.func_147439_a(this.rec.x, this.rec.y, this.rec.z)
            != SettlementBlocksSC.core;
      boolean healed = EmbassyRepairSC.heal(this.world, this.rec, true);
      TileEntity coreNow = this.world.func_147438_o(this.rec.x, this.rec.y, this.rec.z);
      boolean coreBack = this.world.func_147439_a(this.rec.x, this.rec.y, this.rec.z)
            == SettlementBlocksSC.core
            && coreNow instanceof TileEntitySettlementCoreSC
            && ((TileEntitySettlementCoreSC) coreNow).settlementId() == this.rec.id;
      // core is pointed at the new tile, so nothing later holds the removed one.
      if (coreNow instanceof TileEntitySettlementCoreSC) this.core = (TileEntitySettlementCoreSC) coreNow;

      print(standing && gone && healed && coreBack,
          "«Досторойка» (ПЕ-9) of a lost core: heal with the core standing does nothing " + standing
          + "; the core at " + this.rec.x + " " + this.rec.y + " " + this.rec.z
          + " set to air past the events " + gone + ", heal ran its Heart's window " + healed
          + " - the core back with its tile of record " + this.rec.id + " " + coreBack);
   }

   /** Counts the block updates, keeping the first eight positions. */
   private static final class Changes implements IWorldAccess
   {
      int n;
      final List<int[]> first = new ArrayList<int[]>();

      @Override
      public void func_147586_a(int x, int y, int z)
      {
         // Counts every block update, but keeps positions only for the first eight.
         if (this.n++ < 8) this.first.add(new int[] {x, y, z});
      }

      @Override public void func_147588_b(int x, int y, int z) {}
      @Override public void func_147585_a(int x0, int y0, int z0, int x1, int y1, int z1) {}
      @Override public void func_72704_a(String sound, double x, double y, double z, float volume, float pitch) {}
      @Override public void func_85102_a(EntityPlayer p, String sound, double x, double y, double z, float volume, float pitch) {}
      @Override public void func_72708_a(String name, double x, double y, double z, double vx, double vy, double vz) {}
      @Override public void func_72703_a(Entity e) {}
      @Override public void func_72709_b(Entity e) {}
      @Override public void func_72702_a(String record, int x, int y, int z) {}
      @Override public void func_82746_a(int id, int x, int y, int z, int data) {}
      @Override public void func_72706_a(EntityPlayer p, int id, int x, int y, int z, int data) {}
      @Override public void func_147587_b(int id, int x, int y, int z, int progress) {}
      @Override public void func_147584_b() {}
   }

   // keeps the box's chunks loaded with as many tickets as needed; they are released at the finish
   private void force(int box[])
   {
      // One ticket holds at most its chunk-list depth, so a new ticket is asked for whenever the
      // current one is full. For example, a depth of 25 and 36 footprint chunks need two tickets.
      ForgeChunkManager.Ticket t = null;
      for (int x = box[0]; x <= box[2]; ++x)
      {
         for (int z = box[1]; z <= box[3]; ++z)
         {
            if (t == null || t.getChunkList().size() >= t.getChunkListDepth())
            {
               t = ForgeChunkManager.requestTicket(SCMod.instance, this.world, ForgeChunkManager.Type.NORMAL);
               // If the chunk manager refuses a ticket, the remaining chunks are left unforced.
               if (t == null) return;
               t.getModData().func_74778_a("Kind", "worldtest");
               // The ticket goes into the list before any chunk is forced, so finish releases it
               // whatever happens next.
               this.tickets.add(t);
            }
            ForgeChunkManager.forceChunk(t, new ChunkCoordIntPair(x, z));
         }
      }
   }

   // the slots as text, to compare before and after
   private static List<String> slotsText(SettlementRegistrySC.Settlement s)
   {
      List<String> out = new ArrayList<String>();
      for (SettlementRegistrySC.Slot sl : s.slots)
      {
         // Kind, name code and post position make each slot's text, so a moved or renamed slot
         // compares as changed.
         out.add(sl.kind + "/" + sl.nameCode() + "/" + sl.postX + "," + sl.postY + "," + sl.postZ);
      }
      return out;
   }

   // helpers

   // a test player with a UUID fixed by its name
   private static WorldTestArmourerSC.StationPlayer station(WorldServer world, String name, double x, double y, double z)
   {
      WorldTestArmourerSC.StationPlayer p = new WorldTestArmourerSC.StationPlayer(world, profile(name));
      // Centres the player on the block in x and z, and keeps y as given.
      p.func_70012_b(x + 0.5, y, z + 0.5, 0, 0);
      return p;
   }

   /**
    * Makes a player in other's world, at other's position, with p's profile, so both share one
    * UUID and so one registry record.
    */
   private static WorldTestArmourerSC.StationPlayer sameProfile(WorldTestArmourerSC.StationPlayer p,
         WorldTestArmourerSC.StationPlayer other)
   {
      WorldTestArmourerSC.StationPlayer q = new WorldTestArmourerSC.StationPlayer((WorldServer) other.field_70170_p,
            p.func_146103_bH());
      q.func_70012_b(other.field_70165_t, other.field_70163_u, other.field_70161_v, 0, 0);
      return q;
   }

   /**
    * Empties the main inventory only.
    */
   private static void clear(WorldTestArmourerSC.StationPlayer p)
   {
      for (int i = 0; i < p.field_71071_by.field_70462_a.length; ++i) p.field_71071_by.field_70462_a[i] = null;
   }

   private static GameProfile profile(String name)
   {
      // The UUID is derived from the prefixed name, so the same name gives the same player on
      // every run; all test players share one display name.
      return new GameProfile(UUID.nameUUIDFromBytes(("sc-embassy-" + name).getBytes()), "[SCTestEmbassy]");
   }

   /**
    * Loads and initialises the class; any failure gives null.
    */
   private static Class<?> cls(String name)
   {
      try
      {
         return Class.forName(name, true, WorldTestEmbassySC.class.getClassLoader());
      }
      catch (Throwable t)
      {
         return null;
      }
   }

   // a public method by name: a missing one is noted and NONE returned; an exception it throws is rethrown
   private Object call(Object target, String name, Object... args)
   {
      // A Class target means the method is called with no receiver; an instance method reached
      // that way fails inside invoke and is recorded as missing.
      Class<?> c = target instanceof Class ? (Class<?>) target : target == null ? null : target.getClass();
      if (c == null)
      {
         this.missing.add("?." + name);
         return NONE;
      }
      for (Method m : c.getMethods())
      {
         // The first public method, including inherited ones, whose name, argument count and
         // argument types fit is the one called.
         if (!m.getName().equals(name) || m.getParameterTypes().length != args.length) continue;
         if (!fits(m.getParameterTypes(), args)) continue;
         try
         {
            return m.invoke(target instanceof Class ? null : target, args);
         }
         catch (InvocationTargetException e)
         {
            // The called method's own exception is rethrown with its cause, so the step's catch
            // reports it as that step's exception.
            throw new RuntimeException(c.getSimpleName() + "." + name + ": " + e.getCause(), e.getCause());
         }
         catch (Exception e)
         {
            this.missing.add(c.getSimpleName() + "." + name + " (" + e + ")");
            return NONE;
         }
      }
      this.missing.add(c.getSimpleName() + "." + name);
      return NONE;
   }

   /**
    * A null argument fits any reference parameter but no primitive one. Other arguments must be
    * instances of the parameter's type, or of its wrapper for primitives; for example, an Integer
    * fits int but a Long does not, so long parameters need values like 10000L.
    */
   private static boolean fits(Class<?>[] types, Object[] args)
   {
      for (int i = 0; i < types.length; ++i)
      {
         Class<?> t = types[i];
         Object a = args[i];
         if (a == null)
         {
            if (t.isPrimitive()) return false;
            continue;
         }
         Class<?> want = !t.isPrimitive() ? t
               : t == int.class ? Integer.class
               : t == long.class ? Long.class
               : t == boolean.class ? Boolean.class
               : t == float.class ? Float.class
               : t == double.class ? Double.class
               : t == byte.class ? Byte.class
               : t == short.class ? Short.class : Character.class;
         if (!want.isInstance(a)) return false;
      }
      return true;
   }

   private static void print(boolean ok, String what)
   {
      // Every check line shares this prefix and carries PASS or FAIL.
      System.out.println("[SC-WORLDTEST] " + (ok ? "PASS" : "FAIL") + " embassy: " + what);
   }
}
