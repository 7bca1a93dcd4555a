package com.sc.settle.npc;

import com.sc.emp.EmpMathSC;
import com.sc.emp.EmpMode;
import com.sc.item.ArmorLogicSC;
import com.sc.mob.MobArmorMathSC;
import com.sc.mob.MobArmorSC;
import com.sc.settle.ISettlementMemberSC;
import com.sc.settle.NpcKindSC;
import com.sc.util.ArmorFeature;
import com.sc.util.ArmorGasSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.ConfigSC;
import com.sc.util.SoundsSC;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.entity.projectile.EntityFireball;
import net.minecraft.entity.projectile.EntityThrowable;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.world.WorldServer;

/**
 * The settlement warden's armor behaviour. Purely server-side; the deterministic math underneath lives in
 * {@link com.sc.mob.MobArmorMathSC} and {@link com.sc.item.ArmorLogicSC}.
 *
 * <p>The warden is protected by an abstract armor reserve sized by {@link #reserveOf}: fixed values for the captain and
 * commandant, otherwise derived from the same capacity and damage-cost config the player suit uses.
 *
 * <p>Set-gated specifics:
 * <ul>
 *   <li><b>Quantum set</b> (every piece Quantum, helium on, nothing suppressed, not overheated) — reserve cost per
 *       absorbed damage multiplied by {@link #QUANTUM_SET_ABSORB}.</li>
 *   <li><b>Reflect beam</b> — Quantum-or-better working chest, every other tick: inbound projectiles within
 *       {@link #REFLECT_RANGE} are turned around and flagged so each is deflected once.</li>
 *   <li><b>Heat</b> — shield hits, regeneration and reflects add heat; cooling is passive dissipation plus the helium pump
 *       ({@link ArmorGasSC#HELIUM_PUMP}); an overheat latches until heat falls to {@link #HEAT_RESUME_PCT}. A Singular set
 *       at full heat vents, knocking back and igniting nearby hostile mobs.</li>
 *   <li><b>EMP heat</b> — {@link #empHeat} computes the heat through the shared {@link EmpMathSC}.</li>
 * </ul>
 *
 * <p>Persistent state rides the entity NBT ({@value #NBT}).
 */
public final class WardenSuitSC
{
    /** Entity NBT key. */
    public static final String NBT = "scWardenSuit";

    public static final int VERSION = 1;

    /** Captain armor reserve, in units. */
    public static final float CAPTAIN_RESERVE = 1600.0F;
    /** Commandant armor reserve, in units — above the captain's. */
    public static final float COMMANDANT_RESERVE = 3000.0F;
    /** Reserve cost multiplier per absorbed damage point while the full Quantum set bonus is active. */
    public static final float QUANTUM_SET_ABSORB = 0.7F;
    /** Ticks without a hit before the reserve regenerates. */
    public static final int REGEN_DELAY = 200;
    /** Share of the reserve regenerated per second. */
    public static final float REGEN_SHARE = 0.01F;
    /** Share of the reserve the pad pays out. */
    public static final float PAD_SHARE = 0.05F;
    /** Heat percentage an overheat must cool below before it clears. */
    public static final int HEAT_RESUME_PCT = 50;
    /** Duration of the overheat slowness and weakness effects. */
    public static final int HOT_EFFECT_TICKS = 25;
    /** Reflect-beam radius. */
    public static final double REFLECT_RANGE = 3.0;
    /** Reference blow for {@link #fightSeconds}. */
    public static final float REF_BLOW = BladeType.QUANTUM.onDamage;
    /** Reference hit rate for {@link #fightSeconds}. */
    public static final float REF_HITS_PER_SECOND = 1.0F;

    private final EntityWardenSC warden;

    /** Suit heat, 0..capacity. The overheat itself is mirrored to armor.overheated. */
    public int heat;
    /** Overheat latched until heat drops to {@link #HEAT_RESUME_PCT}. */
    public boolean hot;
    /** World time from which the next vent may fire. */
    public long ventReadyAt;
    /** World time of the last non-SIPHON EMP that heated the suit; 0 if none. */
    public long lastEmpHeatAt;
    public int version = VERSION;

    WardenSuitSC(EntityWardenSC warden)
    {
        this.warden = warden;
    }

    // ── sizing ──────────────────────────────────────────────────────────

    /** Reserve units a player's four-piece suit of this tier holds, from the same capacity and damage-cost config the
     *  player suit reads. */
    public static float playerSetUnits(ArmorSuit suit)
    {
        if (suit == null)
        {
            return 0.0F;
        }
        double buffDay = ConfigSC.scale(suit.maxCharge, ConfigSC.armorCapacity, 1);
        // A product below 1 is treated as 1, which keeps the divisor positive.
        double joulesPerUnit = Math.max(1.0, (double) suit.euPerDamage * ConfigSC.armorDamageCost);
        return (float) (4.0 * buffDay / joulesPerUnit);
    }

    /** Captain and Commandant get a fixed per-rank value; everyone else derives from the player formula. */
    public static float reserveOf(NpcKindSC rank)
    {
        if (rank == NpcKindSC.CAPTAIN)
        {
            return CAPTAIN_RESERVE;
        }
        if (rank == NpcKindSC.COMMANDANT)
        {
            return COMMANDANT_RESERVE;
        }
        return playerSetUnits(EntityWardenSC.suitOf(rank));
    }

    // ── deterministic set summaries ─────────────────────────────────────

    /** Armor points of the four-piece set: per-slot points from {@link MobArmorMathSC#piecePoints}, or raw material units. */
    public static int setPoints(ArmorSuit suit, boolean exp3)
    {
        int points = 0;
        for (int slot = 0; slot < 4; slot++)
        {
            // A null suit contributes no points.
            int units = suit == null ? 0 : suit.material.func_78044_b(slot);
            points += exp3 ? MobArmorMathSC.piecePoints(units, slot, true) : units;
        }
        return points;
    }

    /** Health the regen module heals per second at this tier. */
    public static float regenHeal(ArmorSuit suit)
    {
        return ArmorFeature.regenHeal(suit);
    }

    /** Reserve units one second of regen costs: the energy rate in armor-unit terms. */
    public static float regenUnits(ArmorSuit suit)
    {
        // The cast binds to euPerSecond, so the division is done in float and does not truncate.
        return suit == null ? 0.0F : (float) ArmorFeature.REGENERATION.euPerSecond / suit.euPerDamage;
    }

    /** Heat shed per second: passive dissipation plus the helium pump's assist (0 without helium). */
    public static int cooling(ArmorSuit suit, boolean helium)
    {
        if (suit == null)
        {
            return 0;
        }
        // Tiers past the end of the pump table reuse its last entry.
        int assist = helium ? ArmorGasSC.HELIUM_PUMP[Math.min(ArmorGasSC.HELIUM_PUMP.length - 1, suit.ordinal())] : 0;
        return suit.heatDissipation + assist;
    }

    /** Heat hysteresis: an overheat latches at capacity and holds until heat cools to 50%. */
    public static boolean hotAfter(boolean hot, int heat, int capacity)
    {
        // The percentage is an integer. With capacity 1000, heat 999 gives 99 and does not latch.
        // Once hot, heat 500 gives 50, which is not above 50, so the latch clears at exactly half.
        // A non-positive capacity never latches.
        int pct = capacity <= 0 ? 0 : heat * 100 / capacity;
        return pct >= 100 || (hot && pct > HEAT_RESUME_PCT);
    }

    /** Units the pad pays out: {@link #PAD_SHARE} of the reserve, floored at 2. */
    public static float padUnits(float reserveMax)
    {
        // The 20/20 factors cancel, so this is reserveMax × 0.05. A 1600 reserve pays 80, and any
        // reserve below 40 pays the floor of 2.
        return Math.max(2.0F, reserveMax * PAD_SHARE * 20.0F / 20.0F);
    }

    /**
     * Seconds an attacker landing {@code blow} at {@code hitsPerSecond} needs to kill {@code rank}, capped at 3600. Each
     * blow passes the shield, then the point-based absorb against the reserve; regen heals once per whole second while
     * reserve remains. {@code exp3} disables the shield and regen and uses {@link MobArmorMathSC#piecePoints}.
     */
    public static float fightSeconds(NpcKindSC rank, float blow, float hitsPerSecond, boolean exp3)
    {
        ArmorSuit suit = EntityWardenSC.suitOf(rank);
        float hp = (float) EntityWardenSC.hpOf(rank);
        float max = hp;
        float reserve = reserveOf(rank);
        // The shield applies only to exo-class suits, and not in exp3 mode.
        boolean shield = ArmorSuit.exoClass(suit) && !exp3;
        int points = setPoints(suit, exp3);
        // A Quantum suit outside exp3 mode pays the reduced set-bonus cost.
        float cost = !exp3 && suit == ArmorSuit.QUANTUM ? QUANTUM_SET_ABSORB : 1.0F;
        // The regen cost is still computed in exp3, but it is never spent because heal is 0.
        float heal = exp3 ? 0.0F : regenHeal(suit);
        float healCost = regenUnits(suit);

        // Rates at or below zero are floored to 0.01 hits per second, which is at most 100 seconds
        // between blows.
        double dt = 1.0 / Math.max(0.01F, hitsPerSecond);
        int healWhole = 1;
        // At most a million blows are simulated. Above about 278 hits per second the loop ends
        // before t reaches 3600, and the cap is returned.
        for (int i = 0; i < 1_000_000; i++)
        {
            double t = i * dt;
            if (t > 3600.0)
            {
                break;
            }
            // One regen tick per whole second elapsed: only while hurt and with reserve left.
            while (healWhole <= t)
            {
                healWhole++;
                if (heal > 0.0F && hp < max && reserve > 0.0F)
                {
                    hp = Math.min(max, hp + heal);
                    reserve = Math.max(0.0F, reserve - healCost);
                }
            }
            float aggregated = blow;
            if (shield && reserve > 0.0F)
            {
                float[] out = MobArmorMathSC.shield(aggregated, reserve);
                reserve -= out[1];
                aggregated = out[0];
            }
            if (aggregated > 0.0F && reserve > 0.0F)
            {
                // The absorb sees the reserve scaled up by 1/cost, and the units it reports are
                // scaled back down. For example, a reserve of 700 at cost 0.7 absorbs like 1000
                // units, while each absorbed unit drains 0.7.
                float[] out = MobArmorMathSC.absorb(aggregated, points, reserve / cost);
                reserve = Math.max(0.0F, reserve - out[1] * cost);
                aggregated = out[0];
            }
            hp -= aggregated;
            if (hp <= 0.0F)
            {
                // The first blow lands at t = 0, so a one-hit kill reports 0 seconds.
                return (float) t;
            }
        }
        return 3600.0F;
    }

    // ── fitting ──────────────────────────────────────────────────────────

    /** Size the reserve to the rank, optionally refilling it, and set the derived regen values. */
    static void fit(MobArmorSC armor, NpcKindSC rank, boolean refill)
    {
        float max = reserveOf(rank);
        armor.pierceProof = true;
        // This is 1% of the reserve per second, so a captain's 1600 regenerates 16 units per
        // second.
        armor.regenPerSecond = max * REGEN_SHARE;
        armor.regenDelayTicks = REGEN_DELAY;
        if (refill || armor.reserveMax <= 0.0F)
        {
            armor.spawnReserve(max, max);
        }
        else
        {
            // Re-fit keeps the reserve's current fill fraction.
            float fill = Math.max(0.0F, Math.min(1.0F, armor.reserve / armor.reserveMax));
            armor.reserveMax = max;
            armor.reserve = max * fill;
            armor.sync();
        }
    }

    // ── server tick ──────────────────────────────────────────────────────

    void serverTick()
    {
        MobArmorSC armor = warden.mobArmor();
        ArmorSuit suit = armor.suit();
        // Client-side worlds and entities without a world skip all suit work.
        if (suit == null || warden.field_70170_p == null || warden.field_70170_p.field_72995_K)
        {
            return;
        }
        long now = warden.field_70170_p.func_82737_E();
        long tick = now + warden.func_145782_y(); // stagger per-entity work by entity id

        // Mirror the overheat and the set-bonus absorb cost onto the armor.
        armor.overheated = hot;
        // This is recomputed every tick, so the reduced cost ends on the first tick any set-bonus
        // condition fails.
        armor.absorbCost = setBonus(armor, suit) ? QUANTUM_SET_ABSORB : 1.0F;

        // This runs on every other staggered tick.
        if (tick % 2L == 0L && chestWorks(armor, suit) && suit.atLeast(ArmorSuit.QUANTUM))
        {
            reflect(armor, suit);
        }

        if (tick % 20L == 0L)
        {
            second(armor, suit);
        }
    }

    /** The chest's behaviours run only while not overheated, the chest is not suppressed, the armor is not down, and a
     *  chest piece is worn. */
    private boolean chestWorks(MobArmorSC armor, ArmorSuit suit)
    {
        return !hot && !armor.suppressed(1) && !armor.down()
                && MobArmorSC.pieceSuit(warden, 1) != null;
    }

    /** The Quantum set bonus: every current piece Quantum, helium on, nothing suppressed, and not overheated. */
    private boolean setBonus(MobArmorSC armor, ArmorSuit suit)
    {
        if (suit != ArmorSuit.QUANTUM || hot || !armor.heliumOn() || armor.anySuppressed())
        {
            return false;
        }
        for (int slot = 0; slot < 4; slot++)
        {
            if (MobArmorSC.pieceSuit(warden, slot) != ArmorSuit.QUANTUM)
            {
                return false;
            }
        }
        return true;
    }

    /** Once per second: shield heat, regen, Singular wither cure, cooling, vent, overheat hysteresis and effects. */
    private void second(MobArmorSC armor, ArmorSuit suit)
    {
        int capacity = suit.heatCapacity;
        // Each shield hit since the last second adds heat.
        heat += armor.shieldHits * ArmorFeature.SHIELD.heat;
        // The counter is reset so each hit adds heat exactly once.
        armor.shieldHits = 0;

        // Regeneration: heal from the reserve while below max.
        if (warden.func_70089_S() && warden.func_110143_aJ() < warden.func_110138_aP() && chestWorks(armor, suit))
        {
            warden.func_70691_i(regenHeal(suit));
            armor.spend(regenUnits(suit));
            heat += ArmorFeature.REGENERATION.heat;
        }

        // A working Singular chest cures wither.
        if (suit == ArmorSuit.SINGULAR && chestWorks(armor, suit) && warden.func_70644_a(Potion.field_82731_v))
        {
            warden.func_82170_o(Potion.field_82731_v.field_76415_H);
        }

        // Cooling runs after this second's shield and regen heat, and the vent and latch checks
        // below see the cooled value. Only gains that exceed the cooling rate can therefore reach
        // capacity.
        heat = Math.max(0, Math.min(capacity, heat - cooling(suit, armor.heliumOn())));

        // A Singular suit at full heat vents instead of overheating, once the vent is recharged.
        if (heat >= capacity && !hot && suit == ArmorSuit.SINGULAR && !armor.suppressed(1)
            && warden.field_70170_p.func_82737_E() >= ventReadyAt)
        {
            vent();
        }

        // The armor is only re-synced when the latch flips.
        boolean wasHot = hot;
        hot = hotAfter(hot, heat, capacity);
        armor.overheated = hot;
        if (hot)
        {
            // Overheated: slowness II and weakness.
            warden.func_70690_d(new PotionEffect(Potion.field_76421_d.field_76415_H, HOT_EFFECT_TICKS, 1));
            warden.func_70690_d(new PotionEffect(Potion.field_76437_t.field_76415_H, HOT_EFFECT_TICKS, 0));
        }
        if (wasHot != hot)
        {
            armor.sync();
        }
    }

    /** Vent: knock back and ignite nearby hostile, non-settlement mobs, drop the heat, and recharge for 1200 ticks. */
    private void vent()
    {
        double r = 5.0;
        List<?> mobs = warden.field_70170_p.func_72872_a(EntityLivingBase.class, warden.field_70121_D.func_72314_b(r, r, r));
        for (Object obj : mobs)
        {
            EntityLivingBase living = (EntityLivingBase) obj;
            if (living == warden || !(living instanceof IMob) || living instanceof ISettlementMemberSC
                || !living.func_70089_S() || warden.func_70068_e(living) > r * r)
            {
                continue;
            }
            double dx = living.field_70165_t - warden.field_70165_t;
            double dz = living.field_70161_v - warden.field_70161_v;
            // The floor avoids dividing by zero for a mob directly above or below. The push is 1.2
            // along the horizontal direction away from the warden.
            double len = Math.max(0.01, Math.sqrt(dx * dx + dz * dz));
            living.field_70159_w += dx / len * 1.2;
            living.field_70179_y += dz / len * 1.2;
            // This keeps any stronger upward motion the mob already has.
            living.field_70181_x = Math.max(living.field_70181_x, 0.45);
            living.field_70133_I = true;
            living.func_70015_d(3);
        }
        heat = ArmorLogicSC.ventedHeat(heat);
        // 1200 ticks is one minute at 20 ticks per second.
        ventReadyAt = warden.field_70170_p.func_82737_E() + 1200L;
        warden.field_70170_p.func_72908_a(warden.field_70165_t, warden.field_70163_u, warden.field_70161_v,
            "random.fizz", 1.0F, 0.5F);
        if (warden.field_70170_p instanceof WorldServer)
        {
            WorldServer ws = (WorldServer) warden.field_70170_p;
            ws.func_147487_a("flame", warden.field_70165_t, warden.field_70163_u + 1.0, warden.field_70161_v, 40, 1.5, 0.6, 1.5, 0.15);
            ws.func_147487_a("cloud", warden.field_70165_t, warden.field_70163_u + 1.0, warden.field_70161_v, 20, 1.0, 0.6, 1.0, 0.1);
        }
    }

    /** The reflect beam: each inbound projectile in range has its velocity negated and is flagged so it is deflected
     *  only once; each deflect costs reserve and adds heat. */
    private void reflect(MobArmorSC armor, ArmorSuit suit)
    {
        double r = REFLECT_RANGE;
        List<?> projectiles = warden.field_70170_p.func_72839_b(warden,
            warden.field_70121_D.func_72314_b(r, r, r));
        for (Object obj : projectiles)
        {
            Entity projectile = (Entity) obj;
            // The down check runs per projectile, so once spending drains the armor mid-sweep, the
            // remaining projectiles pass through.
            if (!incoming(projectile) || armor.down())
            {
                continue;
            }
            // The cost is 60 divided by euPerDamage; with euPerDamage 20, each deflect spends 3
            // units.
            armor.spend(60.0F / suit.euPerDamage);
            heat += ArmorFeature.SHIELD.heat;
            projectile.field_70159_w = -projectile.field_70159_w;
            projectile.field_70181_x = -projectile.field_70181_x;
            projectile.field_70179_y = -projectile.field_70179_y;
            if (projectile instanceof EntityFireball)
            {
                EntityFireball fireball = (EntityFireball) projectile;
                // Fireballs also carry a per-tick acceleration. Negating only the motion would let
                // the fireball steer back toward the warden.
                fireball.field_70232_b = -fireball.field_70232_b;
                fireball.field_70233_c = -fireball.field_70233_c;
                fireball.field_70230_d = -fireball.field_70230_d;
            }
            // incoming() reads this flag, so a projectile is never turned twice.
            projectile.getEntityData().func_74757_a("scDeflected", true);
            // This marks the velocity as changed so clients receive the new motion.
            projectile.field_70133_I = true;
            SoundsSC.play(warden.field_70170_p, projectile.field_70165_t, projectile.field_70163_u, projectile.field_70161_v,
                "random.fizz", 0.5F, 1.8F);
        }
    }

    /** Reflect-beam targeting: live arrows, fireballs and throwables not already deflected, not fired by the warden,
     *  and moving toward it. */
    private boolean incoming(Entity projectile)
    {
        boolean ball = projectile instanceof EntityArrow || projectile instanceof EntityFireball
            || projectile instanceof EntityThrowable;
        if (!ball || projectile.field_70128_L
            || projectile.getEntityData().func_74767_n("scDeflected"))
        {
            return false;
        }
        Entity owner = projectile instanceof EntityArrow ? ((EntityArrow) projectile).field_70250_c
            : projectile instanceof EntityFireball ? ((EntityFireball) projectile).field_70235_a
            : ((EntityThrowable) projectile).func_85052_h();
        if (owner == warden)
        {
            return false;
        }
        double dx = warden.field_70165_t - projectile.field_70165_t;
        // The aim point is one block above the warden's feet.
        double dy = warden.field_70163_u + 1.0 - projectile.field_70163_u;
        double dz = warden.field_70161_v - projectile.field_70161_v;
        // A positive dot product means the velocity has a component toward that point.
        // Perpendicular or receding projectiles are ignored.
        double dot = dx * projectile.field_70159_w + dy * projectile.field_70181_x + dz * projectile.field_70179_y;
        return dot > 0.0; // moving toward the warden
    }

    // ── EMP heat ─────────────────────────────────────────────────────────

    /** Heat an EMP adds, computed by {@link EmpMathSC#heat} with the chest's defense tier and the configured multiplier.
     *  Returns the heat added; 0 without a chest piece. */
    int empHeat(EmpMode mode, boolean allImmune)
    {
        ArmorSuit chest = MobArmorSC.pieceSuit(warden, 1);
        if (chest == null || mode == null || warden.field_70170_p == null)
        {
            return 0;
        }
        long now = warden.field_70170_p.func_82737_E();
        // A non-SIPHON EMP within 400 ticks of the last one counts as a repeat. SIPHON neither
        // counts as a repeat nor updates the timestamp.
        boolean repeat = mode != EmpMode.SIPHON && lastEmpHeatAt > 0L && now - lastEmpHeatAt < 400L;
        int add = EmpMathSC.heat(chest.heatCapacity, mode, repeat, allImmune, chest == ArmorSuit.SINGULAR,
            warden.mobArmor().defenseTier, ConfigSC.empHeatMultiplier);
        // Heat is clamped to the chest's capacity, but the unclamped add is returned, so the
        // result can exceed the heat actually gained.
        heat = Math.min(chest.heatCapacity, heat + add);
        if (mode != EmpMode.SIPHON)
        {
            lastEmpHeatAt = now;
        }
        return add;
    }

    // ── persistence ──────────────────────────────────────────────────────

    void write(NBTTagCompound entityNbt)
    {
        NBTTagCompound out = new NBTTagCompound();
        out.func_74768_a("v", version);
        out.func_74768_a("heat", heat);
        out.func_74757_a("hot", hot);
        entityNbt.func_74782_a(NBT, out);
    }

    /** Restore the raw state; returns the version found (0 = absent). */
    int read(NBTTagCompound entityNbt)
    {
        NBTTagCompound in = entityNbt.func_74775_l(NBT);
        // A missing tag reads as an empty compound, giving heat 0 and not hot. Negative heat is
        // clamped to 0.
        heat = Math.max(0, in.func_74762_e("heat"));
        hot = in.func_74767_n("hot");
        // The version is read only when the tag exists, so 0 means absent.
        return entityNbt.func_74764_b(NBT) ? in.func_74762_e("v") : 0;
    }
}
