/*
 * Drives one warden boss fight from the boss's side: tick() fixes the centre, runs bookkeeping
 * once every 20 ticks, climbs phases as health falls, and then runs the phase-1 coil hold or the
 * later abilities. In phase 1 the coils shield the warden until the rules open a timed window, and
 * waves of shells come from four mouths. Phases 2 and 3 add floor cracks, nanite swarms and marked
 * armour pieces. Phase 3 adds overheat and a periodic core reset blast. Each tick ends by choosing
 * the mob action that shows a wind-up and by pushing flags and timers to the boss's watchers.
 * write and read carry the timers, the scale and the damage log across reloads.
 */
package com.sc.mob;

import com.sc.arena.ArenaBlocksSC;
import com.sc.arena.ArenaDataSC;
import com.sc.arena.ArenaLayoutSC;
import com.sc.dim.SubstrateSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.emp.EmpArmorSC;
import com.sc.emp.EmpMathSC;
import com.sc.emp.EmpMobGunSC;
import com.sc.emp.EmpMode;
import com.sc.emp.EmpNetSC;
import com.sc.emp.EmpRulesSC;
import com.sc.emp.EmpSC;
import com.sc.emp.EmpShotSC;
import com.sc.finale.FinaleNetSC;
import com.sc.util.ArmorSuit;
import com.sc.util.ConfigSC;
import com.sc.util.SoundsSC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Runs the warden's three-phase arena fight: the coil shield and its
 * window, waves, highlights, cracks, swarms, the press, the silence and
 * the core reset.
 *
 * <p>Wind-ups are shown through the boss's mob action (12, 22-25).</p>
 */
public final class WardenFightSC
{
    /**
     * Also sets the first phase-2 mark: enterPhase arms highlightIn at three times this value,
     * which is 60 ticks.
     */
    public static final int BOOK_TICKS      = 20;   // bookkeeping interval
    /**
     * tickHold counts waveIn down from here, so with SUMMON_TELL at 40 the wind-up starts after
     * 260 ticks and the first wave lands at 300. Later waves are 600 ticks apart.
     */
    public static final int FIRST_WAVE      = 300;  // ticks before the first wave
    public static final int SUMMON_TELL     = 40;   // ticks of wind-up before a wave
    /**
     * Scans only happen during bookkeeping, 20 ticks apart, so a coil is replaced on its third
     * missed scan, about three seconds after it vanished, and only in phase 1.
     */
    public static final int COIL_LOST_SCANS = 3;    // scans a coil may be missing before it is replaced
    public static final int P2_HIGHLIGHT    = 60;   // the first mark comes quick
    /**
     * Starting countdowns set when phase 2 begins. After that, cracks repeat every 200 ticks and
     * swarms every 400 in tickLater.
     */
    public static final int P2_CRACK        = 100;
    public static final int P2_SWARM        = 200;
    public static final int P2_PRESS        = 160;
    public static final int P2_SILENCE      = 300;
    public static final int LOST_MARGIN     = 14;
    /**
     * Together with MOUTHS, each mouth sits 26 blocks from the centre along one axis. MOUTH_SPREAD
     * shifts a spawn up to 2 blocks either way along the other axis, which gives five possible
     * cells per mouth.
     */
    public static final int MOUTH_R         = 26;   // wave spawns: distance of the mouths from the centre
    public static final int MOUTH_SPREAD    = 2;
    /**
     * Boolean flag that wave() sets in each wave shell's entity data.
     */
    public static final String WAVE_TAG     = "scWardenWave";
    /**
     * Per-player gap between shield hints. SPARK_SOUND is the gap between spark sounds, and it is
     * shared by all hitters.
     */
    public static final int SHIELD_TELL_TICKS = 60; // player spam throttle
    public static final int SPARK_SOUND       = 6;

    /**
     * Values of pressStage. Only STAGE_PRESS makes tick run tickPress, and read always resets the
     * stage to STAGE_NONE.
     */
    public static final int STAGE_NONE  = 0;
    public static final int STAGE_HUM   = 1;
    public static final int STAGE_PRESS = 2;

    /**
     * Half-width of the keep-clear square in crackSpot, so 2 checks a 5 by 5 area around columns
     * and coil sockets. CRACK_TRIES caps the random spots tried for one crack.
     */
    public static final int CRACK_CLEAR = 2;
    public static final int CRACK_TRIES = 8;

    /**
     * The kinds are written as the "k" tag of fx packets, and the packets are sent around the
     * effect's point out to FX_RANGE.
     */
    public static final double FX_RANGE = 96.0D;
    public static final int FX_CORE_RESET = 1;
    public static final int FX_SILENCE    = 2;
    public static final int FX_COIL_DARK    = 3;
    public static final int FX_COIL_BROKEN  = 4;
    public static final int FX_COIL_LIT     = 5;

    /**
     * Piece indexes passed to EMP hits. pulse passes clones so the callee can change its array
     * without touching this shared one.
     */
    private static final int[] ALL_PIECES = {0, 1, 2, 3};
    /**
     * Unit offsets along -z, +x, +z and -x. wave walks them in order, starting from a random one.
     */
    private static final int[][] MOUTHS   = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};

    /**
     * Every read of position, health, armour, world and random numbers goes through this warden.
     */
    private final EntityBreakdownWardenSC boss;

    // ---- fight state ----
    public int phase = 1;            // 1..3, only ever climbing
    /**
     * Set only by setCentre. They stay zero until centred is true, and tick does nothing before
     * that.
     */
    public double cx, cy, cz;        // centre: arena centre when bound, starting point when free
    public int floorY;
    /**
     * Nothing in this class clears it, so the centre is fixed once. The only later change is read
     * restoring a saved home.
     */
    private boolean centred;

    /**
     * Set to 200 when the window opens and counted down once per phase-1 tick, so a window lasts
     * 10 seconds.
     */
    public int windowLeft;           // phase-1 open window; 0 = coils stand
    public int waveIn       = FIRST_WAVE; // ticks to the next wave
    public int summonLeft;           // wind-up before the next wave
    public int highlightIn;
    /**
     * Ticks a single-piece mark stays open to be hit. onEmpHit acts only while this is above zero.
     */
    public int highlightLeft;
    public int setLeft;              // how long a full-set highlight still lasts
    public int crackIn;
    public int swarmIn;
    public int pressIn;
    public int silenceIn;
    /**
     * -1 means no mark, 0 to 3 marks one piece, and 4 means the full set after piece 1 was hit.
     */
    public int highlight = -1;
    public int pressStage = 0;

    public int pressLeft;
    /**
     * wantedAction shows action 22 while this is true. read always clears it.
     */
    public boolean silenceHum;
    public int phaseTicks;            // ticks spent in phase 3, drives the overheat
    /**
     * Phase-3 count toward the next core reset. It is zeroed on entering phase 3 and again each
     * time a reset fires.
     */
    public int clockTicks;
    /**
     * Charge countdown of a pending reset. It is set to 100 when armed, and the blast fires on the
     * tick it reaches zero.
     */
    public int resetLeft;
    /** Largest player count any scaling was ever based on, derived or persisted. */
    public int scale = 1;

    /** Cached refs; nulled and re-found when the chunk unloads them. */
    private final EntityContainmentCoilSC[] coils = new EntityContainmentCoilSC[4];
    /**
     * Per socket, the number of scans in a row that did not find the coil. It is cleared whenever
     * that coil is found or placed.
     */
    private final int[] missing = new int[4];

    /**
     * Game time of the last shield hint sent to each player. shieldedHit prunes it once it holds
     * more than 16 entries.
     */
    private final Map<UUID, Long> told = new HashMap<>();
    /**
     * Game time of the last spark sound, shared by all hitters.
     */
    private long lastSpark;

    WardenFightSC(EntityBreakdownWardenSC boss)
    {
        this.boss = boss;
    }

    /**
     * now() is the world's total time. It is the clock for the hint and spark throttles and for
     * suppression deadlines.
     */
    private World w() { return boss.field_70170_p; }
    private long now() { return boss.field_70170_p.func_82737_E(); }

    /**
     * Fixes the centre once: the arena's when bound, otherwise wherever the
     * warden stands.
     */
    boolean centre()
    {
        // Returns early once fixed, so later calls are cheap and never move the centre.
        if (this.centred) return true;
        if (this.boss.bound())
        {
            ArenaDataSC.Arena arena = this.boss.arena();
            if (arena == null) return false; // not loaded — try again next tick
            // Arena x and z are block coordinates. Adding 0.5 puts the centre in the middle of the
            // block, and cy sits one above the floor block.
            setCentre(arena.x + 0.5D, arena.floorY + 1, arena.z + 0.5D, arena.floorY);
        }
        else
        {
            // A free warden's floor is the block under the one it stands in. Standing at y 64.3
            // gives cy 64 and floorY 63.
            setCentre(this.boss.field_70165_t, Math.floor(this.boss.field_70163_u), this.boss.field_70161_v,
                    (int) Math.floor(this.boss.field_70163_u) - 1);
        }
        return true;
    }

    /** True once the centre is fixed. */
    public boolean ready()
    {
        // Calls centre(), so asking can itself fix the centre.
        return centre();
    }

    private void setCentre(double x, double y, double z, int floor)
    {
        this.cx = x;
        this.cy = y;
        this.cz = z;
        this.floorY = floor;
        this.centred = true;
    }

    // ===== geometry and players =============================================

    public double flatDistSq(Entity e)
    {
        // Horizontal only. Height is ignored, so the 40- and 48-block checks that use this are
        // cylinders around the centre.
        double dx = e.field_70165_t - this.cx;
        double dz = e.field_70161_v - this.cz;
        return dx * dx + dz * dz;
    }

    public List<EntityPlayerMP> players(double r)
    {
        List<EntityPlayerMP> out = new ArrayList<EntityPlayerMP>();
        double r2 = r * r;
        for (Object o : this.w().field_73010_i)
        {
            // Fake players are skipped here and in every other player loop in this class.
            if (!(o instanceof EntityPlayerMP) || o instanceof FakePlayer) continue;
            EntityPlayerMP p = (EntityPlayerMP) o;
            // Dead players and players in creative mode are never counted.
            if (!p.func_70089_S() || p.field_71075_bZ.field_75098_d) continue;
            // Uses full 3D distance to the centre, unlike flatDistSq.
            if (p.func_70092_e(this.cx, this.cy, this.cz) <= r2) out.add(p);
        }
        return out;
    }

    void tell(String key, Object... args)
    {
        // Reaches every real player within 48 blocks of the centre, including dead and creative
        // ones, unlike players().
        double r2 = 48.0D * 48.0D;
        for (Object o : this.w().field_73010_i)
        {
            if (!(o instanceof EntityPlayerMP) || o instanceof FakePlayer) continue;
            if (((EntityPlayer) o).func_70092_e(this.cx, this.cy, this.cz) > r2) continue;
            ((EntityPlayer) o).func_146105_b(new ChatComponentTranslation(key, args));
        }
    }

    void fx(int kind, double x, double y, double z)
    {
        // Packs the kind and the point under the keys k, x, y and z, then sends it to players
        // around that point.
        NBTTagCompound t = new NBTTagCompound();
        t.func_74768_a("k", kind);
        t.func_74780_a("x", x);
        t.func_74780_a("y", y);
        t.func_74780_a("z", z);
        FinaleNetSC.sendAround(this.w(), x, y, z, FX_RANGE, 2, t);
    }

    // ===== the bookkeeping tick =============================================

    void tick()
    {
        // Nothing runs until the centre is known. For a bound warden that means waiting until its
        // arena data is loaded.
        if (!centre()) return;
        // Adding the entity id staggers wardens. One with id 7 does bookkeeping whenever its age
        // is 13 more than a multiple of 20.
        if ((this.boss.field_70173_aa + this.boss.func_145782_y()) % BOOK_TICKS == 0) bookkeeping();

        // The phase follows health through the rules. The loop steps one phase at a time, so a
        // single hit from phase 1 to 3 still runs phase 2's setup. Nothing here lowers the phase.
        int byHealth = WardenRulesSC.phaseOf(this.boss.func_110143_aJ(), this.boss.func_110138_aP());
        while (this.phase < byHealth && this.phase < 3) enterPhase(this.phase + 1);

        // Phase 1 runs the coil hold. Phases 2 and 3 share tickLater.
        if (this.phase == 1) tickHold();
        else tickLater();

        // The press ticks in any phase once it has been started.
        if (this.pressStage == STAGE_PRESS) tickPress();

        // These run last so the shown action and the watcher values match the state this tick
        // left.
        telegraph();
        sync();
    }

    private void tickHold()
    {
        if (!this.boss.bound()) return; // a free warden has no coils to win back
        // An open window only counts down, and a new one can be checked for only from the next
        // tick after it closed, so windows never overlap.
        if (this.windowLeft > 0)
        {
            if (--this.windowLeft == 0) closeWindow();
        }
        else if (WardenRulesSC.windowOpens(litCount()))
        {
            openWindow();
        }
        // summonLeft counts down the 40-tick wind-up that wantedAction shows as action 25.
        if (this.summonLeft > 0) this.summonLeft--;
        // The test is for exactly 40, so the wind-up starts 40 ticks before the wave. A restored
        // count already below 40 gets no wind-up.
        if (--this.waveIn == SUMMON_TELL)
        {
            this.summonLeft = SUMMON_TELL;
            SoundsSC.play(this.w(), this.boss.field_70165_t, this.boss.field_70163_u + 2.0D, this.boss.field_70161_v,
                    "warden.hold", 2.0F, 0.7F);
        }
        // Waves keep coming every 600 ticks whether the window is open or not.
        if (this.waveIn <= 0)
        {
            this.waveIn = 600;
            wave();
        }
    }

    private void tickLater()
    {
        // These two stop at zero instead of going negative.
        if (this.pressIn > 0) this.pressIn--;
        if (this.silenceIn > 0) this.silenceIn--;
        if (this.phase == 2)
        {
            // A single-piece mark expires when highlightLeft runs out. The full-set mark 4 is left
            // for setLeft to clear on the next line.
            if (this.highlightLeft > 0 && --this.highlightLeft == 0
             && this.highlight != 4) this.highlight = -1;
            if (this.setLeft > 0 && --this.setLeft == 0
             && this.highlight == 4) this.highlight = -1;
            // A new mark is chosen every 300 ticks unless a full-set mark is still running. The
            // first mark comes 60 ticks into phase 2.
            if (--this.highlightIn <= 0)
            {
                this.highlightIn = 300;
                if (this.setLeft <= 0) pickHighlight();
            }
        }
        // Cracks and swarms run in both phase 2 and phase 3, every 200 and 400 ticks.
        if (--this.crackIn <= 0)
        {
            this.crackIn = 200;
            crack();
        }
        if (--this.swarmIn <= 0)
        {
            this.swarmIn = 400;
            swarm();
        }
        if (this.phase == 3)
        {
            // Comparing before and after the increment makes the overheat sounds play once, on the
            // tick overheat begins.
            boolean was = overheated();
            this.phaseTicks++;
            if (!was && overheated())
            {
                SoundsSC.play(this.w(), this.boss.field_70165_t, this.boss.field_70163_u + 2.0D, this.boss.field_70161_v,
                        "emp.overheat", 2.0F, 0.5F);
                this.w().func_72908_a(this.boss.field_70165_t, this.boss.field_70163_u + 2.0D, this.boss.field_70161_v,
                        "random.fizz", 1.5F, 0.5F);
            }
            // The clock keeps counting during a reset charge. It is zeroed only when the blast
            // fires.
            this.clockTicks++;
            if (this.resetLeft > 0)
            {
                if (--this.resetLeft == 0) { coreReset(); this.clockTicks = 0; }
            }
            else if (WardenRulesSC.coreResetDue(this.clockTicks))
            {
                // Arms a 100-tick charge with a chat warning and a siren at the centre.
                // wantedAction shows 24 while the charge lasts.
                this.resetLeft = 100;
                tell("sc.warden.reset.warn");
                SoundsSC.play(this.w(), this.cx, this.cy + 4.0D, this.cz, "warden.siren", 4.0F, 0.8F);
            }
        }
    }

    public boolean overheated()
    {
        // False outside phase 3, whatever phaseTicks holds.
        return this.phase == 3 && WardenRulesSC.overheated(this.phaseTicks);
    }

    /** True while the coil window is open or phase 1 is over. */
    public boolean coilsHeld()
    {
        // In phases 2 and 3 this is always true.
        return this.windowLeft > 0 || this.phase != 1;
    }

    /** Bound, in phase 1, window shut and at least one coil counted lit. */
    public boolean shieldedByCoils()
    {
        // litCount counts a missing coil as lit, so losing every coil entity still leaves the
        // shield up.
        return this.boss.bound() && this.phase == 1 && this.windowLeft <= 0 && litCount() > 0;
    }

    // ===== phases and the coil window =======================================

    private void enterPhase(int p)
    {
        this.phase = p;
        MobArmorSC armor = this.boss.mobArmor();
        if (p == 2)
        {
            // A window open at the moment the phase changes closes for free.
            this.windowLeft = 0;
            armor.emergency = false;
            // Every live coil is spent now. Coils found or placed later are spent by findCoils and
            // placeCoil, because the phase is no longer 1.
            for (EntityContainmentCoilSC c : this.coils) if (live(c)) c.spend();
            this.summonLeft = 0; // the wave being wound up never comes
            // The first mark comes 60 ticks into phase 2.
            this.highlightIn = BOOK_TICKS * 3;
            this.crackIn     = P2_CRACK;
            this.swarmIn     = P2_SWARM;
            this.pressIn     = P2_PRESS;
            this.silenceIn   = P2_SILENCE;
            tell("sc.warden.phase2");
            SoundsSC.play(this.w(), this.boss.field_70165_t, this.boss.field_70163_u + 2.0D, this.boss.field_70161_v,
                    "warden.blast", 3.0F, 0.7F);
        }
        else if (p == 3)
        {
            // Phase 3 drops any mark and restarts the overheat and reset clocks, so both count
            // from this tick.
            this.highlight = -1;
            this.setLeft   = 0;
            this.highlightLeft = 0;
            armor.helium = false;
            armor.emergency = false;
            this.resetLeft = 0;
            this.clockTicks = 0;
            this.phaseTicks = 0;    // the burn starts at zero
            tell("sc.warden.phase3");
            SoundsSC.play(this.w(), this.boss.field_70165_t, this.boss.field_70163_u + 2.0D, this.boss.field_70161_v,
                    "warden.blast", 3.0F, 0.5F);
        }
        // Armour flags changed in either branch are sent in one sync here.
        armor.sync();
    }

    private void openWindow()
    {
        // Open for 200 ticks. The armour's emergency flag is set and synced while it lasts.
        this.windowLeft = 200;
        MobArmorSC armor = this.boss.mobArmor();
        armor.emergency = true;
        armor.sync();
        tell("sc.warden.window");
        SoundsSC.play(this.w(), this.boss.field_70165_t, this.boss.field_70163_u + 2.0D, this.boss.field_70161_v,
                "power.off", 3.0F, 0.4F);
        // The particle burst needs the server world.
        if (this.w() instanceof WorldServer)
            ((WorldServer) this.w()).func_147487_a("largeexplode", this.boss.field_70165_t,
                    this.boss.field_70163_u + 2.0D, this.boss.field_70161_v, 3, 0.6D, 0.6D, 0.6D, 0.0D);
    }

    private void closeWindow()
    {
        MobArmorSC armor = this.boss.mobArmor();
        armor.emergency = false;
        armor.sync();
        // Every live coil is relit, so the window closes with the shield back up unless the rules
        // open another one.
        for (EntityContainmentCoilSC c : this.coils) if (live(c)) c.relight();
        SoundsSC.play(this.w(), this.boss.field_70165_t, this.boss.field_70163_u + 2.0D, this.boss.field_70161_v,
                "warden.hold", 3.0F, 0.6F);
    }

    /** Coils that are lit, with a missing coil counted as lit. */
    public int litCount()
    {
        int n = 0;
        // Coils 0 and 1 lit, coil 2 dark and coil 3 missing give 3.
        for (EntityContainmentCoilSC c : this.coils) if (!live(c) || c.lit()) n++;
        return n;
    }

    private boolean live(Entity c)
    {
        // Also requires the world's id lookup to return this same object, so a reference to a coil
        // that was unloaded or replaced counts as not live.
        return c != null && !c.field_70128_L && this.w().func_73045_a(c.func_145782_y()) == c;
    }

    private int litBits()
    {
        // Bit k is set for each live, lit coil k. Unlike litCount, missing coils count as 0 here.
        // Coils 0 and 2 lit give 5.
        int b = 0;
        for (int k = 0; k < this.coils.length; k++)
        {
            EntityContainmentCoilSC c = this.coils[k];
            if (live(c) && c.lit()) b |= (1 << k);
        }
        return b;
    }

    public EntityContainmentCoilSC coil(int k)
    {
        // Returns null for any index outside 0 to 3.
        return k >= 0 && k < this.coils.length ? this.coils[k] : null;
    }

    // ===== coil socket management ===========================================

    /** Spawns a coil in every socket. */
    void placeCoils()
    {
        // Needs a bound warden with a fixed centre. Each socket is placed on its own, so a socket
        // in an unloaded chunk simply stays empty.
        if (!this.boss.bound() || !centre()) return;
        for (int k = 0; k < 4; k++) placeCoil(k);
    }

    private void placeCoil(int k)
    {
        // coilSpot gives the socket's offset from the centre block. The coil stands in the middle
        // of that block, two above the floor.
        int[] spot = ArenaLayoutSC.coilSpot(k);
        double x = Math.floor(this.cx) + spot[0] + 0.5D;
        double z = Math.floor(this.cz) + spot[1] + 0.5D;
        if (!this.w().func_72899_e((int) Math.floor(x), this.floorY, (int) Math.floor(z))) return; // socket not loaded
        if (!(this.w() instanceof WorldServer)) return;
        EntityContainmentCoilSC c = EntityContainmentCoilSC.create((WorldServer) this.w(),
                x, this.floorY + 2, z);
        c.bindTo(this.boss.arenaRi(), this.boss.arenaRj(), this.boss.fightId(), k);
        // The coil is cached only if the world accepted it. A coil placed after phase 1 is spent
        // at once.
        if (this.w().func_72838_d(c))
        {
            this.coils[k] = c;
            this.missing[k] = 0;
            c.link(this.boss);
            if (this.phase != 1) c.spend();
        }
    }

    /** Re-resolves the cached coils from the area around the centre. */
    private void findCoils()
    {
        // Fast path: when all four cached coils are live, no area search runs.
        boolean all = true;
        for (EntityContainmentCoilSC c : this.coils) if (!live(c)) all = false;
        if (all)
        {
            // Cache survived — make sure every coil points at this boss.
            for (EntityContainmentCoilSC c : this.coils) if (c.boss() != this.boss) c.link(this.boss);
            return;
        }
        // Searches 34 blocks each way and from 4 below to 12 above the floor, keeping only coils
        // of this arena and this fight id.
        double r = 34.0D;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(cx - r, floorY - 4, cz - r, cx + r, floorY + 12, cz + r);
        boolean[] seen = new boolean[4];
        for (Object o : this.w().func_72872_a(EntityContainmentCoilSC.class, box))
        {
            EntityContainmentCoilSC c = (EntityContainmentCoilSC) o;
            if (c.field_70128_L || !c.ofFight(this.boss.arenaRi(), this.boss.arenaRj(), this.boss.fightId())) continue;
            // index() is used as an array index, so it must be 0 to 3.
            int k = c.index();
            // The first coil found for a socket wins. A later one with the same index is removed.
            if (seen[k] && this.coils[k] != c) { c.func_70106_y(); continue; } // stale twin
            seen[k] = true;
            this.coils[k] = c;
            this.missing[k] = 0;
            c.link(this.boss);
            if (this.phase != 1) c.spend();
        }
        // Sockets with no coil found are uncached, and their missing count grows only in phase 1.
        for (int k = 0; k < this.coils.length; k++)
        {
            if (seen[k]) continue;
            this.coils[k] = null;
            // Replace a coil only after it has been missing for several scans.
            if (this.phase == 1 && ++this.missing[k] >= COIL_LOST_SCANS) placeCoil(k);
        }
    }

    /** Keeps the shells around the arena hunting players only, never coils. */
    private void keepShellsOffCoils()
    {
        // The shell box reaches 38 blocks out and 16 above the floor, wider than the coil search.
        double r = 38.0D;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(cx - r, floorY - 4, cz - r, cx + r, floorY + 16, cz + r);
        for (Object o : this.w().func_72872_a(EntityHollowShellSC.class, box))
        {
            EntityHollowShellSC shell = (EntityHollowShellSC) o;
            if (shell.field_70128_L) continue;
            // Adds the players-only task. The call changes nothing for a shell that already has
            // it.
            huntPlayersOnly(shell);
            // Clears any target a shell already holds on a coil.
            if (shell.func_70638_az() instanceof EntityContainmentCoilSC) shell.func_70624_b(null);
        }
    }

    /** Breaks and removes every live coil. */
    void dropCoils()
    {
        // Only live coils are broken. The effect sits 1.95 above each coil's feet.
        for (EntityContainmentCoilSC c : this.coils)
        {
            if (!live(c)) continue;
            fx(FX_COIL_BROKEN, c.field_70165_t, c.field_70163_u + 1.95F, c.field_70161_v);
            c.func_70106_y();
        }
    }

    // ===== the coil shield ==================================================
    /** A hit the coil shield turned away: sparks, a sound and a throttled hint. */
    void shieldedHit(DamageSource src)
    {
        // For an arrow whose damage source names no attacker, the arrow's shooter is used instead.
        Entity hitter = src.func_76346_g();
        if (hitter == null && src.func_76364_f() instanceof EntityArrow)
            hitter = ((EntityArrow) src.func_76364_f()).field_70250_c;
        long now = now();

        // Light where something actually struck: the projectile if there
        // is one, the attacker otherwise, pushed out to the skin.
        Entity at = src.func_76364_f() != null ? src.func_76364_f() : hitter;
        // The spark point starts at 60% of the warden's height, on its axis.
        double x = this.boss.field_70165_t, y = this.boss.field_70163_u + this.boss.field_70131_O * 0.6D,
                z = this.boss.field_70161_v;
        if (at != null)
        {
            double dx = at.field_70165_t - x, dz = at.field_70161_v - z;
            double d = Math.sqrt(dx * dx + dz * dz);
            // The push is skipped when the striker stands on the axis, which avoids dividing by
            // almost zero. A striker 3 blocks east moves the point east by 0.8 of the warden's
            // width.
            if (d > 0.01D)
            {
                x += dx / d * (this.boss.field_70130_N * 0.8D);
                z += dz / d * (this.boss.field_70130_N * 0.8D);
            }
        }
        if (this.w() instanceof WorldServer)
            ((WorldServer) this.w()).func_147487_a("magicCrit", x, y, z, 10, 0.25D, 0.4D, 0.25D, 0.15D);
        // Sparks show on every hit, but the sound plays at most once per 6 ticks.
        if (now - this.lastSpark >= SPARK_SOUND)
        {
            this.lastSpark = now;
            SoundsSC.play(this.w(), x, y, z, "field.zap", 0.8F, 1.4F + this.boss.func_70681_au().nextFloat() * 0.2F);
        }

        if (hitter instanceof EntityPlayerMP && !(hitter instanceof FakePlayer))
        {
            UUID id = ((EntityPlayer) hitter).func_110124_au();
            Long last = this.told.get(id);
            // Each player gets the hint at most once per 60 ticks.
            if (last == null || now - last >= SHIELD_TELL_TICKS)
            {
                this.told.put(id, now);
                ((EntityPlayer) hitter).func_146105_b(new ChatComponentTranslation("sc.warden.shielded"));
            }
        }
        // Only when more than 16 players are tracked are entries 60 ticks old or older removed,
        // which keeps the map small.
        if (this.told.size() > 16)
        {
            Iterator<Map.Entry<UUID, Long>> it = this.told.entrySet().iterator();
            while (it.hasNext()) if (now - it.next().getValue() >= SHIELD_TELL_TICKS) it.remove();
        }
    }

    // ===== abilities: wave ==================================================

    private void wave()
    {
        // Runs only on the server in the substrate dimension. Otherwise no wave comes, though
        // waveIn has already been reset to 600.
        if (!(this.w() instanceof WorldServer) || !SubstrateSC.is(this.w())) return;
        WorldServer server = (WorldServer) this.w();

        // At most six live shells around the arena at once.
        int alive = 0;
        double r = 38.0D;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(cx - r, floorY - 4, cz - r, cx + r, floorY + 16, cz + r);
        for (Object o : server.func_72872_a(EntityHollowShellSC.class, box))
            if (((Entity) o).func_70089_S()) alive++;
        // The wave size comes from the rules for at least one player, cut to the room under six.
        // With four shells alive, at most two spawn.
        int want = Math.min(WardenRulesSC.waveSize(Math.max(1, players(48.0D).size())), 6 - alive);
        if (want <= 0) return;

        // A fresh patrol id so the wave moves as one pack.
        long patrol = this.boss.func_70681_au().nextLong() | 1L;
        // The random starting mouth spreads waves over the four sides.
        int first = this.boss.func_70681_au().nextInt(MOUTHS.length);
        int made = 0;
        // Allows up to twice the wanted count of attempts. Unloaded cells or failed spawns use up
        // attempts, so a wave can come out short.
        for (int i = 0; i < want * 2 && made < want; i++)
        {
            int[] mouth = MOUTHS[(first + i) % MOUTHS.length];
            // Spread each spawn sideways across the mouth.
            int across = this.boss.func_70681_au().nextInt(2 * MOUTH_SPREAD + 1) - MOUTH_SPREAD;
            // Mouth {0,-1} with across 2 gives x = centre + 2 and z = centre - 26. The spread runs
            // along the axis the mouth does not use.
            int x = (int) Math.floor(this.cx) + mouth[0] * MOUTH_R + (mouth[0] == 0 ? across : 0);
            int z = (int) Math.floor(this.cz) + mouth[1] * MOUTH_R + (mouth[1] == 0 ? across : 0);
            if (!server.func_72899_e(x, this.floorY, z)) continue;
            EntityLiving spawned = SpawnDirectorSC.spawnAt(server, 6,
                    x + 0.5D, this.floorY + 1, z + 0.5D, false, false);
            // Anything returned that is not a hollow shell is neither counted nor set up.
            if (!(spawned instanceof EntityHollowShellSC)) continue;
            made++;
            EntityHollowShellSC shell = (EntityHollowShellSC) spawned;
            shell.getEntityData().func_74757_a(WAVE_TAG, true);
            // All shells of this wave share one patrol id and the same anchor one above the floor.
            // nextLong | 1 keeps the id odd, so it is never zero.
            shell.setPatrol(patrol, (int) Math.floor(this.cx), this.floorY + 1, (int) Math.floor(this.cz));
            huntPlayersOnly(shell);
            // Aim the new shell at the nearest vulnerable player straight away.
            EntityPlayer near = server.func_72890_a(shell, 48.0D);
            // Players whose capabilities disable damage are not set as the target.
            if (near != null && !near.field_71075_bZ.field_75102_a) shell.func_70624_b(near);
            server.func_147487_a("portal", x + 0.5D, this.floorY + 2.0D, z + 0.5D, 30, 0.4D, 0.8D, 0.4D, 0.4D);
            server.func_72908_a(x + 0.5D, this.floorY + 1.5D, z + 0.5D, "mob.endermen.portal", 1.0F, 0.6F);
        }
    }

    /** Swaps a shell's nearest-target tasks for a single players-only hunt, once. */
    static void huntPlayersOnly(EntityHollowShellSC shell)
    {
        EntityAITasks tt = shell.field_70715_bh;
        List<EntityAINearestAttackableTarget> drop = new ArrayList<EntityAINearestAttackableTarget>();
        Iterator<?> it = tt.field_75782_a.iterator();
        int prio = 2;
        while (it.hasNext())
        {
            EntityAITasks.EntityAITaskEntry task = (EntityAITasks.EntityAITaskEntry) it.next();
            // If the shell is already converted, return before removing anything, so repeated
            // calls are harmless.
            if (task.field_75733_a instanceof HuntPlayers) return;
            if (task.field_75733_a instanceof EntityAINearestAttackableTarget)
            { drop.add((EntityAINearestAttackableTarget) task.field_75733_a); prio = task.field_75731_b; }
        }
        // Removal waits until after the loop so the list is not changed while it is being
        // iterated. The new task takes the priority of the last target task removed, or 2 if there
        // was none.
        for (EntityAINearestAttackableTarget hunt : drop) tt.func_85156_a(hunt);
        tt.func_75776_a(prio, new HuntPlayers(shell));
    }

    /** Players-only target task; its own class so huntPlayersOnly can recognise it. */
    static final class HuntPlayers extends EntityAINearestAttackableTarget
    {
        HuntPlayers(EntityHollowShellSC shell)
        {
            // Targets only players, with a chance argument of 10 and sight checks on.
            super(shell, EntityPlayer.class, 10, true);
        }
    }

    // ===== abilities: highlight =============================================

    private void pickHighlight()
    {
        MobArmorSC armor = this.boss.mobArmor();
        int[] free = new int[4];
        int n = 0;
        for (int i = 0; i < 4; i++)
        {
            // Only mark a fitted piece that can be suppressed right now.
            if (MobArmorSC.modPiece(this.boss, i) == null || armor.suppressed(i) || armor.immune(i)) continue;
            // free holds the n candidate pieces in index order.
            free[n++] = i;
        }
        // No free piece: mark any.
        this.highlight = n > 0 ? free[this.boss.func_70681_au().nextInt(n)] : this.boss.func_70681_au().nextInt(4);
        // The mark stays open for 100 ticks.
        this.highlightLeft = 100;
        SoundsSC.play(this.w(), this.boss.field_70165_t, this.boss.field_70163_u + 2.0D, this.boss.field_70161_v,
                "emp.charge", 1.5F, 0.5F);
    }

    /**
     * A point EMP hit the warden. In phase 2, while a piece is marked and the
     * shot reached it, the marked piece is suppressed on the fight's terms.
     */
    void onEmpHit(EmpMode mode, EmpSC.HitResult r)
    {
        // Acts only in phase 2, for a point shot, with a mark from 0 to 3 still open, when the
        // shot gave that piece some ticks.
        int h = this.highlight;
        if (this.phase != 2 || mode != EmpMode.POINT || r == null || h < 0 || h > 3
         || this.highlightLeft <= 0 || r.ticks[h] <= 0) return;
        MobArmorSC armor = this.boss.mobArmor();
        long now = now();
        int immunity = EmpMathSC.immunityTicks(ConfigSC.empImmunitySeconds);
        // The suppression length for a highlight comes from the rules, not the weapon.
        int own = WardenRulesSC.highlightTicks(r.ticks[h]);
        // The result's ticks for the marked piece are overwritten, so the caller sees the length
        // from the rules.
        suppress(armor, h, own, now, immunity);
        r.ticks[h] = own;
        // Marked piece 1 triggers a full-set mark.
        if (h == 1)
        {
            // Marked piece 1 takes every other fitted piece down with it.
            for (int i = 0; i < 4; i++) if (i != 1 && MobArmorSC.modPiece(this.boss, i) != null)
            {
                // Each other fitted piece gets 120 ticks, and its result entry is raised to at
                // least 120.
                suppress(armor, i, 120, now, immunity);
                r.ticks[i] = Math.max(r.ticks[i], 120);
            }
            this.highlight = 4;
            // The full-set mark lasts at least 120 ticks: own 80 gives 120, and own 200 gives 200.
            this.setLeft = Math.max(120, own);
        }
        else
        {
            this.highlight = -1;
        }
        // A landed mark is used up either way.
        this.highlightLeft = 0;
        ArmorSuit suit = armor.suit();
        // Drains the energy worth 40 damage. The float goes through a long, and min caps it at
        // Integer.MAX_VALUE before the int cast.
        if (suit != null) armor.drainEu((int) Math.min(Integer.MAX_VALUE, (long) (40.0F * suit.euPerDamage)));
        armor.sync();
        SoundsSC.play(this.w(), this.boss.field_70165_t, this.boss.field_70163_u + 2.0D, this.boss.field_70161_v,
                "emp.suppress", 2.0F, 0.6F);
        if (this.w() instanceof WorldServer)
            ((WorldServer) this.w()).func_147487_a("fireworksSpark", this.boss.field_70165_t,
                    this.boss.field_70163_u + this.boss.field_70131_O * 0.6D, this.boss.field_70161_v,
                    24, 0.5D, 0.8D, 0.5D, 0.15D);
    }

    private static void suppress(MobArmorSC armor, int piece, int ticks, long now, int immunity)
    {
        // Only ever lengthens. With suppression already until 1050, now at 1000 and 100 ticks, it
        // becomes 1100. Immunity runs on from that end and is never shortened.
        long until = Math.max(armor.suppressedUntil[piece], now + ticks);
        armor.suppressedUntil[piece] = until;
        armor.immuneUntil[piece] = Math.max(armor.immuneUntil[piece], until + immunity);
    }

    /**
     * Vents a crack in the arena floor. A few random spots are tried; if none
     * is legal this time, nothing happens until the next crack.
     */
    private void crack()
    {
        // Only a bound warden cracks the floor. The arena's crack list is capped at eight.
        ArenaDataSC.Arena arena = this.boss.bound() ? this.boss.arena() : null;
        ArenaDataSC data = arena == null ? null : ArenaDataSC.get(this.w());
        if (arena == null || data == null || SubstrateWildBlocksSC.vent == null
                || ArenaBlocksSC.arena == null
                || arena.cracks().size() >= 8) return;
        for (int tries = 0; tries < CRACK_TRIES; tries++)
        {
            // A random direction and a radius from 4 up to 26 blocks, rounded to a cell offset.
            double ang = this.boss.func_70681_au().nextDouble() * Math.PI * 2.0D;
            double r = 4.0D + this.boss.func_70681_au().nextDouble() * 22.0D;
            int dx = (int) Math.round(Math.cos(ang) * r);
            int dz = (int) Math.round(Math.sin(ang) * r);
            if (!crackSpot(dx, dz)) continue;
            int x = arena.x + dx, z = arena.z + dz, y = arena.floorY;
            if (!this.w().func_72899_e(x, y, z)) continue;
            // The cell must be an arena floor block with air above it.
            if (!ArenaBlocksSC.isFloor(this.w().func_147439_a(x, y, z), this.w().func_72805_g(x, y, z))
                    || !this.w().func_147437_c(x, y + 1, z)) continue;
            // Metadata 1 and flags 3, which update neighbours and send the change to clients.
            this.w().func_147465_d(x, y, z, SubstrateWildBlocksSC.vent, 1, 3);
            // The crack is recorded on the arena, and the saved data is marked dirty so it
            // persists.
            arena.addCrack(x, y, z);
            data.func_76185_a();
            SoundsSC.play(this.w(), x + 0.5D, y + 1.0D, z + 0.5D, "field.zap", 2.0F, 0.5F);
            this.w().func_72908_a(x + 0.5D, y + 1.0D, z + 0.5D, "random.explode", 0.8F, 1.6F);
            if (this.w() instanceof WorldServer)
                ((WorldServer) this.w()).func_147487_a("fireworksSpark", x + 0.5D, y + 1.1D, z + 0.5D,
                        20, 0.6D, 0.1D, 0.6D, 0.12D);
            // At most one crack per call.
            return;
        }
    }

    /**
     * True if a crack may open at this offset from the arena centre: inside
     * the pit, off the very centre, and clear of columns, coil sockets and
     * the spot at (12, -21).
     */
    public static boolean crackSpot(int dx, int dz)
    {
        // Squared distance 4 or less is rejected: (2,0) fails this test, and (2,1) at 5 passes it.
        if (!ArenaLayoutSC.inPit(dx, dz) || dx * dx + dz * dz <= 4) return false;
        // Keep clear of every column cell nearby.
        for (int ex = -CRACK_CLEAR; ex <= CRACK_CLEAR; ex++)
            for (int ez = -CRACK_CLEAR; ez <= CRACK_CLEAR; ez++)
                if (ArenaLayoutSC.inColumn(dx + ex, dz + ez)) return false;
        // Sockets use the same 2-block margin on both axes.
        for (int k = 0; k < 4; k++)
        {
            int[] spot = ArenaLayoutSC.coilSpot(k);
            if (Math.abs(dx - spot[0]) <= CRACK_CLEAR && Math.abs(dz - spot[1]) <= CRACK_CLEAR) return false;
        }
        // Rejected only when within 3 of (12, -21) on both axes: (10, -19) fails, and (16, -21)
        // passes.
        return Math.abs(dx - 12) > 3
            || Math.abs(dz - -21) > 3;
    }

    /** Spawns a nanite swarm on the floor at a random point around the centre. */
    private void swarm()
    {
        // Substrate dimension only.
        if (!SubstrateSC.is(this.w())) return;
        double ang = this.boss.func_70681_au().nextDouble() * Math.PI * 2.0D;
        // The swarm appears 24 blocks out for a bound warden and 10 for a free one.
        double r = this.boss.bound() ? 24.0D : 10.0D;
        double x = cx + Math.cos(ang) * r, z = cz + Math.sin(ang) * r;
        if (!this.w().func_72899_e((int) Math.floor(x), this.floorY, (int) Math.floor(z))) return;
        // Between 6 and 10 nanites.
        int n = 6 + this.boss.func_70681_au().nextInt(5);
        // The sound plays only if at least one nanite spawned.
        if (EntityNaniteSC.spawnSwarm(this.w(), x, this.floorY + 2.5D, z, n, this.boss.func_70681_au()) > 0)
            this.w().func_72908_a(x, this.floorY + 2.0D, z, "mob.silverfish.say", 1.0F, 0.5F);
    }

    // ===== abilities: the press =============================================

    /** Starts the press. */
    public void startPress()
    {
        // Calling this during a running press restarts the count at 100.
        this.pressStage = STAGE_PRESS;
        this.pressLeft = 100;
        SoundsSC.play(this.w(), this.boss.field_70165_t, this.boss.field_70163_u + 1.0D, this.boss.field_70161_v,
                "warden.hold", 2.0F, 0.4F);
        this.w().func_72908_a(this.boss.field_70165_t, this.boss.field_70163_u, this.boss.field_70161_v,
                "mob.wither.shoot", 1.4F, 0.4F);
        this.w().func_72908_a(this.boss.field_70165_t, this.boss.field_70163_u, this.boss.field_70161_v,
                "random.anvil_land", 1.0F, 0.4F);
    }

    private void tickPress()
    {
        // The decrement comes first, so a press started at 100 pins players for 99 ticks. A warden
        // that is no longer alive ends the press at once.
        if (--this.pressLeft <= 0 || !this.boss.func_70089_S())
        {
            this.pressStage = STAGE_NONE;
            this.pressLeft = 0;
            return;
        }
        // Range is measured from the warden itself, not from the arena centre.
        double r2 = 8.0D * 8.0D;
        // Slowness at amplifier 3 is refreshed every tenth tick, staggered by entity id, and lasts
        // 20 ticks, so it stays on through the press.
        boolean slow = (this.boss.field_70173_aa + this.boss.func_145782_y()) % 10 == 0;
        for (Object o : this.w().field_73010_i)
        {
            EntityPlayer p = (EntityPlayer) o;
            if (!p.func_70089_S() || p.field_71075_bZ.field_75098_d || p instanceof FakePlayer
                    || p.func_70068_e(this.boss) > r2) continue;
            if (slow) p.func_70690_d(new PotionEffect(Potion.field_76421_d.field_76415_H, 20, 3));
            if (!p.field_70122_E)
            {
                // Pin airborne players to the ground.
                p.field_70181_x = Math.min(p.field_70181_x, -0.9D);
                // Marks the velocity as changed so the new downward speed is sent to the client.
                p.field_70133_I = true;
            }
        }
    }

    // ===== abilities: the silence ===========================================

    /**
     * The EMP roar: pulses every player within sixteen blocks. The effect
     * always shows; players are only hit when mob EMPs are allowed.
     * Returns how many players the pulse landed on.
     */
    public int silence()
    {
        World w = w();
        // The effect and sound go out before the check on mob EMPs.
        fx(FX_SILENCE, boss.field_70165_t, boss.field_70163_u, boss.field_70161_v);
        SoundsSC.play(w, boss.field_70165_t, boss.field_70163_u, boss.field_70161_v, "emp.pulse", 3.0F, 0.6F);
        if (!EmpMobGunSC.allowed()) return 0;
        int n = 0;
        double r2 = 16.0D * 16.0D;
        // Iterates a copy so the world's player list may change while pulses run.
        for (Object o : new ArrayList<EntityPlayer>(w.field_73010_i))
        {
            EntityPlayer p = (EntityPlayer) o;
            if (!p.func_70089_S() || p instanceof FakePlayer
                    || p.func_70068_e(boss) > r2) continue;
            if (pulse(p)) n++;
        }
        return n;
    }

    /**
     * One pulse against one player. Returns false when the player is out of
     * sight, the gun refuses, or a screen absorbs the charge; true when the
     * pulse lands or is reflected back onto the warden.
     */
    public boolean pulse(EntityPlayer p)
    {
        World w = w();
        // Needs line of sight within 16 blocks. Any refusal code other than zero stops the pulse.
        if (!EmpShotSC.inSight(w, boss, p, 16.0D)
                || EmpMobGunSC.refusal(boss, p, EmpMode.PULSE) != 0) return false;
        double[] border = EmpRulesSC.screenAbsorbs(boss, p, EmpMathSC.screenCost(EmpMode.PULSE));
        if (border != null)
        {
            // A screen took the charge: show the beam stopping at its border.
            beam(1, p.func_145782_y(), border[0], border[1], border[2]);
            beam(4, p.func_145782_y(), border[0], border[1], border[2]);
            return false;
        }
        // Beams and hits are aimed at the player's centre.
        Vec3 at = EmpShotSC.centre(p);
        beam(1, p.func_145782_y(), at.field_72450_a, at.field_72448_b, at.field_72449_c);

        // A reflecting guard turns the pulse onto the warden with all four pieces. It still counts
        // as landed.
        if (EmpArmorSC.guardReflects(p, boss.func_70681_au()))
        {
            beam(6, p.func_145782_y(), boss.field_70165_t,
                    boss.field_70121_D.field_72338_b + boss.field_70131_O / 2.0F, boss.field_70161_v);
            boss.empHit(p, EmpMode.PULSE, true, ALL_PIECES.clone());
            return true;
        }

        EmpSC.HitResult r = EmpSC.applyHit(p, EmpMode.PULSE, true, ALL_PIECES.clone());
        // The suppression sound and beam 5 appear only when something was suppressed.
        if (r.anySuppressed())
        {
            SoundsSC.play(w, p.field_70165_t, p.field_70163_u, p.field_70161_v, "emp.suppress", 0.8F, 1.0F);
            beam(5, p.func_145782_y(), at.field_72450_a, at.field_72448_b, at.field_72449_c);
        }
        return true;
    }

    private void beam(int kind, int targetId, double x, double y, double z)
    {
        // Sent from the warden's position, with its entity id as the source.
        EmpNetSC.sendFx(w(),
                new EmpNetSC.FxMessage(kind, boss.func_145782_y(), targetId, x, y, z),
                boss.field_70165_t, boss.field_70163_u, boss.field_70161_v);
    }

    /**
     * Fires the core reset blast. A player behind cover that blocks the
     * blast is spared. Returns how many players it hit.
     */
    public int coreReset()
    {
        // The blast is centred on the arena centre, not on the warden.
        fx(FX_CORE_RESET, cx, cy + 1.0D, cz);
        SoundsSC.play(w(), cx, cy + 2.0D, cz, "warden.blast", 6.0F, 0.5F);
        w().func_72908_a(cx, cy + 2.0D, cz, "random.explode", 6.0F, 0.5F);
        int n = 0;
        for (Object o : new ArrayList<EntityPlayer>(w().field_73010_i))
        {
            EntityPlayer p = (EntityPlayer) o;
            // Only players that coreResetOn reports as damaged are counted.
            if (!p.func_70089_S() || p instanceof FakePlayer || !coreResetOn(p)) continue;
            n++;
        }
        return n;
    }

    /** Blast damage for one target within 48 blocks that the blast can reach. */
    public boolean coreResetOn(EntityLivingBase t)
    {
        // 48 blocks measured flat from the centre at any height, for 20 damage from the warden's
        // own source. Returns whether the damage took.
        double r = 48.0D;
        if (t == null || !t.func_70089_S()
                || flatDistSq(t) > r * r
                || !blastReaches(t)) return false;
        return t.func_70097_a(BreakdownDamageSC.of(boss), 20.0F);
    }

    /** True if a clear line runs from the warden's chest to the target's middle or head. */
    public boolean blastReaches(Entity t)
    {
        World w = w();
        // The chest point is at 60% of the warden's height.
        Vec3 chest = Vec3.func_72443_a(boss.field_70165_t, boss.field_70163_u + boss.field_70131_O * 0.6D,
                boss.field_70161_v);
        Vec3 mid = EmpShotSC.centre(t);
        // The ray trace moves its start vector, so the first trace gets a copy.
        if (w.func_147447_a(Vec3.func_72443_a(chest.field_72450_a, chest.field_72448_b, chest.field_72449_c), mid,
                false, true, false) == null) return true;
        // The second try aims 0.2 below the top of the target's box, at the same x and z as its
        // centre.
        Vec3 head = Vec3.func_72443_a(mid.field_72450_a, t.field_70121_D.field_72337_e - 0.2D, mid.field_72449_c);
        // This trace may move chest, which is not read again afterwards.
        return w.func_147447_a(chest, head, false, true, false) == null;
    }

    private void bookkeeping()
    {
        List<EntityPlayerMP> near = players(48.0D);
        int n = fighters(near);
        // The scale target is the largest of the stored scale, the current fighters and, for a
        // bound arena, the arena's recorded maximum.
        int most = Math.max(this.scale, n);
        if (this.boss.bound())
        {
            ArenaDataSC data = ArenaDataSC.get(this.w());
            ArenaDataSC.Arena arena = data == null ? null : this.boss.arena();
            if (arena != null)
            {
                // The arena's last-seen time moves only while a player is near.
                if (!near.isEmpty()) arena.lastPlayerAt = now();
                arena.maxPlayers = Math.max(arena.maxPlayers, n);
                most = Math.max(most, arena.maxPlayers);
                data.func_76185_a();
            }
            // Coil upkeep runs only for bound wardens. Shells are steered off coils only in phase
            // 1.
            findCoils();
            if (this.phase == 1) keepShellsOffCoils();
        }
        // Never a full reset here: health is rescaled only if the maximum grows.
        scaleTo(most, false);
        // A warden that strayed too far from the centre is put back.
        double lost = 40.0D;
        // Lost means more than 40 blocks out flat, more than 2 below the floor or more than 20
        // above it. The path is cleared before the warden is teleported to the centre.
        if (flatDistSq(this.boss) > lost * lost || this.boss.field_70163_u < this.floorY - 2
                || this.boss.field_70163_u > this.floorY + 12 + 8)
        {
            this.boss.func_70661_as().func_75499_g();
            this.boss.func_70634_a(this.cx, this.cy, this.cz);
        }
    }

    /** Players who dealt damage or stand nearby, counted once each. */
    private int fighters(List<EntityPlayerMP> near)
    {
        // A and B dealt damage and B and C stand near: the count is 3.
        Set<UUID> ids = new HashSet<UUID>(MobEventsSC.damageShares(this.boss).keySet());
        for (EntityPlayerMP p : near) ids.add(p.func_110124_au());
        return ids.size();
    }

    /** Raises max health for a larger crowd; never scales down. */
    void scaleTo(int players, boolean full)
    {
        // The scale never drops, because it is the largest of 1, the old scale and the new count.
        int n = Math.max(1, Math.max(this.scale, players));
        float oldMax = this.boss.func_110138_aP();
        float newMax = WardenRulesSC.maxHealth(n);
        this.scale = n;
        // full sets the new maximum and fills health to it.
        if (full)
        {
            this.boss.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(newMax);
            this.boss.func_70606_j(newMax);
        }
        else if (newMax > oldMax + 0.01F)
        {
            // Otherwise only a rise of more than 0.01 changes anything, and current health is
            // rescaled by the rules to the new maximum.
            float h = WardenRulesSC.rescaled(this.boss.func_110143_aJ(), oldMax, newMax);
            this.boss.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(newMax);
            this.boss.func_70606_j(h);
        }
    }

    public boolean busy()
    {
        // True while any telegraphed action is wanted.
        return wantedAction() >= 0;
    }

    // ===== the action and the log ===========================================

    private int wantedAction()
    {
        // Priority order: reset charge 24, overheat 23, silence hum 22, press 12, wave wind-up 25.
        // Returns -1 when none applies.
        if (this.resetLeft > 0) return 24;
        if (this.overheated()) return 23;
        if (this.silenceHum) return 22;
        if (this.pressStage != STAGE_NONE) return 12;
        return this.summonLeft > 0 ? 25 : -1;
    }

    private void telegraph()
    {
        int want = wantedAction();
        int cur = this.boss.mobAction();
        // The action is set only when it changes. When nothing is wanted, only an action from this
        // list is reset to 0, so other actions are left alone.
        if (want >= 0)
        {
            if (cur != want) this.boss.setMobAction(want);
        }
        else if (cur == 24 || cur == 23
              || cur == 22 || cur == 12
              || cur == 25)
            this.boss.setMobAction(0);
    }

    void sync()
    {
        // Bits 0-1 hold the phase, 4 the coil shield, 8 an open window, 0x10 overheat and 0x20 a
        // charging reset. Phase 1 with the shield up gives 5.
        int flags = this.phase & 3;
        if (shieldedByCoils()) flags |= 4;
        if (this.windowLeft > 0) flags |= 8;
        if (overheated()) flags |= 0x10;
        if (this.resetLeft > 0) flags |= 0x20;
        // Seconds shown: the open window in phase 1, the reset charge or the
        // time left to the next reset in phase 3.
        int timer = this.phase == 1 ? this.windowLeft
                : this.phase == 3
                        ? this.resetLeft > 0 ? this.resetLeft
                                : Math.max(0, 1200 - this.clockTicks)
                        : 0;
        // Ticks are rounded up to seconds: 200 gives 10, 1 gives 1 and 0 gives 0. Phase 3 with
        // clock 300 and no charge gives 45.
        this.boss.syncWatchers(flags, this.highlight, litBits(), (timer + 19) / 20,
                this.scale, this.pressStage);
    }

    // ===== snapshots ========================================================

    void write(NBTTagCompound t)
    {
        // Phase, mark and scale are stored as bytes, and the other timers as ints.
        t.func_74774_a("ph", (byte) this.phase);
        t.func_74768_a("win", this.windowLeft);
        t.func_74768_a("wave", this.waveIn);
        t.func_74768_a("hlIn", this.highlightIn);
        t.func_74768_a("hlLeft", this.highlightLeft);
        t.func_74774_a("hl", (byte) this.highlight);
        t.func_74768_a("set", this.setLeft);
        t.func_74768_a("crack", this.crackIn);
        t.func_74768_a("swarm", this.swarmIn);
        t.func_74768_a("press", this.pressIn);
        t.func_74768_a("sil", this.silenceIn);
        t.func_74768_a("p3", this.phaseTicks);
        t.func_74768_a("clock", this.clockTicks);
        t.func_74768_a("reset", this.resetLeft);
        // Capped at 127 to fit in a byte.
        t.func_74774_a("sc", (byte) Math.min(Byte.MAX_VALUE, this.scale));
        // Damage shares survive a reload.
        Map<UUID, Float> dmg = new HashMap<UUID, Float>();
        // exportLog fills the map and returns the total. The list is written only when that total
        // is positive.
        float dmgTotal = MobEventsSC.exportLog(this.boss, dmg);
        if (dmgTotal > 0)
        {
            NBTTagList l = new NBTTagList();
            for (Map.Entry<UUID, Float> e : dmg.entrySet())
            {
                NBTTagCompound c = new NBTTagCompound();
                // Each UUID is stored as its two halves.
                c.func_74772_a("m", e.getKey().getMostSignificantBits());
                c.func_74772_a("l", e.getKey().getLeastSignificantBits());
                c.func_74776_a("d", e.getValue());
                l.func_74742_a(c);
            }
            t.func_74782_a("dmg", l);
            t.func_74776_a("dmgT", dmgTotal);
        }
        // A home is saved only for a free warden with a fixed centre, as block coordinates.
        if (this.centred && !this.boss.bound())
            t.func_74783_a("home", new int[] {(int) Math.floor(this.cx), (int) Math.floor(this.cy),
                    (int) Math.floor(this.cz)});
    }

    void read(NBTTagCompound t)
    {
        int p = t.func_74771_c("ph");
        // A phase outside 1 to 3 falls back to 1.
        this.phase = p >= 1 && p <= 3 ? p : 1; // out-of-range values fall back to phase 1
        this.windowLeft = Math.max(0, t.func_74762_e("win"));
        // A missing wave count falls back to 300. Other missing ints read as 0, so those timers
        // fire the first tick they are checked.
        this.waveIn = t.func_74764_b("wave") ? t.func_74762_e("wave") : FIRST_WAVE;
        this.highlightIn = t.func_74762_e("hlIn");
        this.highlightLeft = Math.max(0, t.func_74762_e("hlLeft"));
        // Defaults to -1 when the tag is absent.
        this.highlight = t.func_74764_b("hl") ? t.func_74771_c("hl") : -1;
        this.setLeft = Math.max(0, t.func_74762_e("set"));
        this.crackIn = t.func_74762_e("crack");
        this.swarmIn = t.func_74762_e("swarm");
        this.pressIn = t.func_74762_e("press");
        this.silenceIn = t.func_74762_e("sil");
        this.phaseTicks = Math.max(0, t.func_74762_e("p3"));
        this.clockTicks = Math.max(0, t.func_74762_e("clock"));
        this.resetLeft = Math.max(0, t.func_74762_e("reset"));
        // Scale is at least 1.
        this.scale = Math.max(1, t.func_74771_c("sc"));
        if (t.func_74764_b("dmgT"))
        {
            Map<UUID, Float> dmg = new HashMap<UUID, Float>();
            // Type 10 selects compound entries.
            NBTTagList l = t.func_150295_c("dmg", 10);
            for (int i = 0; i < l.func_74745_c(); i++)
            {
                NBTTagCompound c = l.func_150305_b(i);
                dmg.put(new UUID(c.func_74763_f("m"), c.func_74763_f("l")),
                        c.func_74760_g("d"));
            }
            MobEventsSC.restoreLog(this.boss, dmg, t.func_74760_g("dmgT"));
        }
        // The press and the hum never carry across a reload.
        this.pressStage = STAGE_NONE;
        this.silenceHum = false;
        // A restored mark is kept only if it is 0 to 3 with time left. A full-set mark 4 is always
        // dropped, along with setLeft.
        if (this.highlight == 4 || this.highlight < -1 || this.highlight > 3
            || this.highlightLeft <= 0)
        {
            this.highlight = -1;
            this.setLeft = 0;
        }
        // An absent tag gives an empty array, so the length check skips the restore. A bound
        // warden takes its centre from the arena instead.
        int[] home = t.func_74759_k("home");
        if (home.length == 3 && !this.boss.bound())
            setCentre(home[0] + 0.5D, home[1], home[2] + 0.5D, home[1] - 1);
    }
}
