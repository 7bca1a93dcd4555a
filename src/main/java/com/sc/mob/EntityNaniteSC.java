package com.sc.mob;

import com.sc.dim.SubstrateSC;
import com.sc.emp.EmpMode;
import com.sc.emp.IEmpReactiveSC;
import com.sc.energy.GeneratorType;
import com.sc.energy.TileEntityEnergyBase;
import com.sc.init.ModItems;
import com.sc.item.ItemArmorSC;
import com.sc.mob.ai.EntityAINaniteSwarmSC;
import com.sc.tileentity.TileEntityGeneratorSC;
import com.sc.tileentity.TileEntitySettlementCoreSC;
import com.sc.util.SiliconMaterial;

import cpw.mods.fml.common.eventhandler.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * The Nanite: a tiny flying swarm mob. All members of a swarm share one id, and one member holds
 * the "first" flag. In a Substrate world each member drains charged armour and nearby machines,
 * the drain split across the swarm's headcount, and after enough feeding it splits off one new
 * member (capped per 32-block area). Echo swarms fade out once their time is up.
 *
 * ── EMP ──
 * A POINT hit burns the struck nanite; any other mode except SIPHON burns every member of the
 * swarm within PULSE_BURN_RADIUS of the hit point, plus the struck one. SIPHON does nothing.
 */
public class EntityNaniteSC extends EntitySubstrateMobSC implements IEmpReactiveSC, IFactionLootSC {

    public static final String NAME = "nanite";
    // ── tuning ──
    /** Base hp. */
    public static final double HP = 2.0d;
    /** Swarm headcount window; the cap bounds nanites per area. */
    public static final int SWARM_MIN = 6, SWARM_MAX = 10;
    /**
     * SWARM_CAP bounds both the per-area census and a swarm's headcount at split time.
     */
    public static final int SWARM_CAP = 12, AREA = 32;
    /** The feeding spine: fraction of a victim's full capacity claimed per feed. */
    public static final float ARMOUR_DRAIN = 0.02f;
    public static final float MACHINE_DRAIN = 0.02f;
    /** Upper bound on one machine drain per feed. */
    public static final int MACHINE_DRAIN_CAP = 2000;
    /** Reach for the two feeds (armour and machines). */
    public static final double ARMOUR_REACH = 2.0d, MACHINE_REACH = 4.0d;
    /** Gorge: feeding ticks needed before a split. */
    public static final int SPLIT_TICKS = 200;
    /** Multiplier on projectile damage taken. */
    public static final float ARROW_MUL = 0.20f;
    /** PULSE: how far the AoE burn reaches from the struck point. */
    public static final double PULSE_BURN_RADIUS = 5.0d;
    /** Drop chances. */
    public static final float DUST_CHANCE = 0.50f, TRANSISTOR_CHANCE = 0.04f, MEMORY_CHIP_CHANCE = 0.01f;
    /** Hover speed. */
    public static final double FLY_SPEED = 0.28d;
    /** Ranges: follow range, machine pursuit radius, swarm roll-call radius. */
    public static final double SEEK = 16.0d, MACHINE_SEEK = 8.0d, MATES = 16.0d;
    /** Headcount recount cadence (ticks). */
    public static final int MATES_EVERY = 10;
    /** Experience dropped on death. */
    public static final int XP = 1;

    // ── synced state (data watcher) ──
    public static final int DW_SWARM = 20;  // int: swarm id (folded)
    public static final int DW_STATE = 21;  // byte: STATE_* flags
    /** The swarm's first member. */
    public static final int STATE_FIRST = 1;
    /** Set once this member has split; it won't split again. */
    public static final int STATE_SPLIT = 2;

    public static final String NBT_SWARM = "scSwarm";
    public static final String NBT_FLAGS = "scSwarmFlags";
    public static final String NBT_ECHO = "scEcho";

    // ── runtime state (server-side) ──
    /** Full swarm id (the data watcher carries a folded copy). */
    private long swarm;
    /** Echo swarms only: world time at which it fades (0 = permanent). */
    private long echoUntil;
    /** Feed cycles that drained something, toward the next split. */
    private int fed;
    /** Headcount and midpoint of this swarm, cached by the last recount. */
    private int mates = 1; private double midX, midY, midZ; private boolean counted;

    public EntityNaniteSC(World world) {
        super(world);
        func_70105_a(0.35f, 0.35f);
        field_70728_aV = XP;
        field_70714_bg.func_75776_a(0, new EntityAINaniteSwarmSC(this));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(SEEK);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // The slot types must match their reads: an int for the swarm id and a byte for the flags.
        field_70180_af.func_75682_a(DW_SWARM, 0);
        field_70180_af.func_75682_a(DW_STATE, (byte) 0);
    }

    /**
     * Cap-aware swarm spawn. Scatters the members around the point; if the area around it already
     * holds the cap, nothing spawns. The first member brought into the world holds
     * {@link #STATE_FIRST}. Returns the headcount spawned.
     */
    public static int spawnSwarm(World w, double x, double y, double z, int count, Random rand) {
        if (w == null || w.field_72995_K) return 0;
        // The area census counts every swarm: with 9 nanites already there and count 8, want =
        // min(8, 12, 3) = 3. A zero or negative result spawns nothing.
        int want = Math.min(Math.min(count, SWARM_CAP), SWARM_CAP - inArea(w, x, z));
        if (want <= 0) return 0;
        long id = rand.nextLong();
        // Zero means "no swarm" and makes the nanite pick its own id on its next tick, so it must
        // never be handed out.
        if (id == 0L) id = 1L;
        int made = 0;
        for (int i = 0; i < want; i++) {
            EntityNaniteSC e = new EntityNaniteSC(w);
            // Three scatter tries look for a spot clear of collision boxes and liquid; the fourth
            // uses the exact point and is kept even if blocked.
            for (int t = 0; t < 4; t++) {
                boolean last = t == 3;
                double sx = last ? x : x + rand.nextGaussian() * 0.8d;
                double sy = y + 0.5d + (last ? 0.0d : rand.nextDouble() * 1.5d);
                double sz = last ? z : z + rand.nextGaussian() * 0.8d;
                e.func_70012_b(sx, sy, sz, rand.nextFloat() * 360f, 0f);
                if (w.func_72945_a(e, e.field_70121_D).isEmpty() && !w.func_72953_d(e.field_70121_D)) break;
            }
            if (ForgeEventFactory.canEntitySpawn(e, w, (float) e.field_70165_t, (float) e.field_70163_u, (float) e.field_70161_v) == Event.Result.DENY) continue;
            // If the world refuses the add, made stays 0 and the next member also gets
            // STATE_FIRST; count() later reduces extra firsts to one.
            e.setSwarm(id, made == 0 ? STATE_FIRST : 0);
            BornInSubstrateSC.mark(e);
            if (w.func_72838_d(e)) made++;
        }
        return made;
    }

    /**
     * Echo swarm: carries a fade deadline of lifeTicks from now, after which it disappears.
     */
    public static int spawnEcho(World w, double x, double y, double z, int count, int lifeTicks, Random rand) {
        if (w == null || w.field_72995_K || count <= 0) return 0;
        int want = Math.min(Math.min(count, SWARM_CAP), SWARM_CAP - inArea(w, x, z));
        // Setting the low bit makes the id odd, so it is never zero.
        long id = rand.nextLong() | 1L;
        // The deadline is at least one tick ahead, so a zero or negative lifeTicks still makes an
        // echo: time 1000 with 200 ticks fades at 1200.
        long fade = w.func_82737_E() + Math.max(1, lifeTicks);
        int made = 0;
        for (int i = 0; i < want; i++) {
            EntityNaniteSC e = new EntityNaniteSC(w);
            for (int t = 0; t < 4; t++) {
                boolean last = t == 3;
                double sx = last ? x : x + rand.nextGaussian() * 0.8d;
                double sy = y + 0.5d + (last ? 0.0d : rand.nextDouble() * 1.5d);
                double sz = last ? z : z + rand.nextGaussian() * 0.8d;
                e.func_70012_b(sx, sy, sz, rand.nextFloat() * 360f, 0f);
                if (w.func_72945_a(e, e.field_70121_D).isEmpty() && !w.func_72953_d(e.field_70121_D)) break;
            }
            if (ForgeEventFactory.canEntitySpawn(e, w, (float) e.field_70165_t, (float) e.field_70163_u, (float) e.field_70161_v) == Event.Result.DENY) continue;
            e.setSwarm(id, made == 0 ? STATE_FIRST : 0);
            e.echoUntil = fade;
            if (w.func_72838_d(e)) made++;
        }
        return made;
    }

    /** True for echoes that fade on a timer. */
    public boolean echo() { return echoUntil > 0L; }

    /** Census of nanites of all swarms within the AREA-wide column around the point. */
    public static int inArea(World w, double x, double z) {
        // AREA 32 gives a box of x and z plus or minus 16, spanning heights 0 to 256.
        double h = AREA / 2.0d;
        return w.func_72872_a(EntityNaniteSC.class,
                AxisAlignedBB.func_72330_a(x - h, 0, z - h, x + h, 256, z + h)).size();
    }

    // ── swarm state ──

    public void setSwarm(long id, int state) {
        swarm = id;
        // The data watcher holds only an int, so the two halves of the id are XORed together; two
        // swarms can share a folded value, which is why server-side matching always uses the full
        // long field.
        field_70180_af.func_75692_b(DW_SWARM, (int) (id ^ (id >>> 32)));
        setState(state);
    }

    public long swarm() { return swarm; }

    public int state() { return field_70180_af.func_75683_a(DW_STATE); }

    private void setState(int s) {
        if (state() != s) field_70180_af.func_75692_b(DW_STATE, (byte) s);
    }

    /** True on the one member that holds the first flag. */
    public boolean first() { return (state() & STATE_FIRST) != 0; }

    /** Cached headcount (refreshed on the recount cadence). */
    public int swarmSize() { return mates; }

    /** Cached flocking midpoint (swarm centroid as of the last recount). */
    public double midX() { return counted ? midX : field_70165_t; }
    /**
     * Before the first recount the midpoint falls back to the nanite's own position.
     */
    public double midY() { return counted ? midY : field_70163_u; }
    public double midZ() { return counted ? midZ : field_70161_v; }

    /** Live members of this swarm within MATES blocks, always including this one. */
    public List<EntityNaniteSC> mates() {
        List<EntityNaniteSC> out = new ArrayList<>();
        for (Object o : field_70170_p.func_72872_a(EntityNaniteSC.class, field_70121_D.func_72314_b(MATES, MATES, MATES))) {
            EntityNaniteSC n = (EntityNaniteSC) o;
            if (n.swarm == swarm && n.func_70089_S()) out.add(n);
        }
        // Adding this one even when it is dead or out of the box keeps the list non-empty, so the
        // midpoint division in count() never divides by zero.
        if (!out.contains(this)) out.add(this);
        return out;
    }

    /** Census rule: only the swarm's first member counts. */
    @Override
    public boolean censusCounts() { return first(); }

    // ── behaviour ──

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (field_70170_p.field_72995_K || field_70128_L) return;
        // Echoes fade once their time is up.
        if (echoUntil > 0L && field_70170_p.func_82737_E() >= echoUntil) {
            fade(); return;
        }
        // A nanite without a swarm id gets one of its own.
        if (swarm == 0L) setSwarm(field_70146_Z.nextLong() | 1L, STATE_FIRST);
        // Adding the entity id staggers the work across nanites: ids 7 and 8 recount on different
        // ticks of the 10-tick cadence, and each feeds on its own tick of every 20.
        int t = field_70173_aa + func_145782_y();
        // The !counted test forces a recount on the first tick, so the midpoint and headcount are
        // valid before any feed.
        if (t % MATES_EVERY == 0 || !counted) count();
        if (t % 20 == 0) feed();
    }

    /** Recount the swarm, compute its midpoint and settle who holds the first flag. */
    private void count() {
        List<EntityNaniteSC> mates = mates();
        this.mates = mates.size();
        double sx = 0, sy = 0, sz = 0;
        EntityNaniteSC lowest = this, lowestFirst = null;
        for (EntityNaniteSC n : mates) {
            sx += n.field_70165_t; sy += n.field_70163_u; sz += n.field_70161_v;
            if (n.func_145782_y() < lowest.func_145782_y()) lowest = n;
            if (n.first() && (lowestFirst == null || n.func_145782_y() < lowestFirst.func_145782_y()))
                lowestFirst = n;
        }
        midX = sx / mates.size(); midY = sy / mates.size(); midZ = sz / mates.size();
        counted = true;
        // No first in reach: the lowest entity id takes the flag. Several firsts: all but the
        // lowest-id one give it up.
        if (lowestFirst == null && lowest == this) setState(state() | STATE_FIRST);
        else if (lowestFirst != null && lowestFirst != this && first()) setState(state() & ~STATE_FIRST);
    }

    // ── feeding (Substrate worlds only) ──

    private void feed() {
        if (!SubstrateSC.is(field_70170_p)) return;
        // The drain is split across the cached headcount, floored at 1 so it never divides by
        // zero.
        int party = Math.max(1, mates);
        boolean fed_ = false;
        // Charged power armour worn by players within reach.
        for (Object o : field_70170_p.func_72872_a(EntityPlayer.class, field_70121_D.func_72314_b(ARMOUR_REACH, ARMOUR_REACH, ARMOUR_REACH))) {
            EntityPlayer p = (EntityPlayer) o;
            // The box query is followed by an exact squared-distance test; dead and creative
            // players are skipped.
            if (!p.func_70089_S() || p.field_71075_bZ.field_75098_d || func_70068_e(p) > ARMOUR_REACH * ARMOUR_REACH) continue;
            // The index i - 1 walks armour slots 0 to 3.
            for (int i = 1; i < 5; i++) {
                ItemStack s = p.field_71071_by.field_70460_b[i - 1];
                if (s == null || !(s.func_77973_b() instanceof ItemArmorSC)) continue;
                // Armour drain is floored at 1: capacity 100,000 * 0.02 = 2000, / 8 members = 250
                // per piece per feed.
                int drain = (int) Math.max(1L, (long) (ItemArmorSC.capacityOf(s) * (double) ARMOUR_DRAIN / party));
                if (ItemArmorSC.discharge(s, drain) > 0) { fed_ = true; sparks(p.field_70165_t, p.field_70163_u + p.field_70131_O * 0.5d, p.field_70161_v); }
            }
        }
        // Machines holding energy within reach.
        for (TileEntityEnergyBase te : machinesNear(field_70170_p, field_70165_t, field_70163_u, field_70161_v, MACHINE_REACH)) {
            // The 2000 cap applies before dividing by the headcount: max 1,000,000 gives 20,000,
            // capped to 2000, then / 10 = 200 per member. With no floor of 1, small stores can
            // yield 0 and are skipped.
            int want = (int) (Math.min(MACHINE_DRAIN_CAP, te.getMaxEnergyStored() * (double) MACHINE_DRAIN) / party);
            if (want <= 0) continue;
            if (te.extractForItemCharging(want) > 0) { fed_ = true; sparks(te.field_145851_c + 0.5d, te.field_145848_d + 0.5d, te.field_145849_e + 0.5d); }
        }
        // fed rises only on cycles that drained something, at one cycle per 20 ticks, so 200 / 20
        // = 10 successful feeds trigger a split; members already holding STATE_SPLIT keep counting
        // but never split again.
        if (fed_ && ++fed * 20 >= SPLIT_TICKS && (state() & STATE_SPLIT) == 0) split();
    }

    /** Gorge complete: spawn one new member of this swarm next to this one (id and fade time
     *  inherited), unless the swarm or the area is at the cap; the split latch is set either way. */
    private void split() {
        // The counter and latch are set before the cap checks, so a split blocked by the cap or a
        // spawn denial is not retried.
        fed = 0;
        setState(state() | STATE_SPLIT);
        // mates() covers a cube around this nanite, while inArea() covers a full-height column;
        // either at 12 blocks the split.
        if (mates().size() >= SWARM_CAP || inArea(field_70170_p, field_70165_t, field_70161_v) >= SWARM_CAP) return;
        EntityNaniteSC e = new EntityNaniteSC(field_70170_p);
        e.func_70012_b(field_70165_t + (field_70146_Z.nextDouble() - 0.5d) * 0.4d, field_70163_u, field_70161_v + (field_70146_Z.nextDouble() - 0.5d) * 0.4d, field_70146_Z.nextFloat() * 360f, 0f);
        // The child gets STATE_SPLIT, so it can never split itself; each member splits at most
        // once.
        e.setSwarm(swarm, STATE_SPLIT);
        // A child of an echo inherits the same deadline and fades with it.
        e.echoUntil = echoUntil;
        if (BornInSubstrateSC.isBorn(this)) BornInSubstrateSC.mark(e);
        if (ForgeEventFactory.canEntitySpawn(e, field_70170_p, (float) e.field_70165_t, (float) e.field_70163_u, (float) e.field_70161_v) == Event.Result.DENY) return;
        field_70170_p.func_72838_d(e);
        func_85030_a("mob.silverfish.step", 0.4f, 1.8f);
    }

    /**
     * Edible machines near a point: tile entities holding energy within a sphere (scans the
     * loaded chunks the sphere touches).
     */
    public static List<TileEntityEnergyBase> machinesNear(World w, double x, double y, double z, double r) {
        List<TileEntityEnergyBase> out = new ArrayList<>();
        int bx = (int) Math.floor(x), bz = (int) Math.floor(z), ri = (int) Math.ceil(r);
        // Shifting right by 4 gives floor chunk coordinates, negatives included: x = -3, r = 4
        // scans chunks -1 to 0.
        for (int cx = (bx - ri) >> 4; cx <= (bx + ri) >> 4; cx++) {
            for (int cz = (bz - ri) >> 4; cz <= (bz + ri) >> 4; cz++) {
                // Chunks that are not loaded are skipped, so the scan never loads one.
                if (!w.func_72863_F().func_73149_a(cx, cz)) continue;
                for (Object o : w.func_72964_e(cx, cz).field_150816_i.values()) {
                    TileEntity te = (TileEntity) o;
                    // The tile distance is squared, so it is compared against r * r.
                    if (edible(te) && te.func_145835_a(x, y, z) <= r * r) out.add((TileEntityEnergyBase) te);
                }
            }
        }
        return out;
    }

    /** What a nanite will eat: holds energy, still valid, not a settlement core, not a creative generator. */
    public static boolean edible(TileEntity te) {
        // The instanceof test comes first, so the later casts cannot fail.
        return te instanceof TileEntityEnergyBase
                && !te.func_145837_r()
                && !(te instanceof TileEntitySettlementCoreSC)
                && !(te instanceof TileEntityGeneratorSC
                        && ((TileEntityGeneratorSC) te).getGeneratorType() == GeneratorType.CREATIVE)
                && ((TileEntityEnergyBase) te).getEnergyStored() > 0;
    }

    /** An echo fizzles out: sparks, a fizz, gone. */
    private void fade() {
        if (field_70170_p instanceof WorldServer)
            ((WorldServer) field_70170_p).func_147487_a("fireworksSpark", field_70165_t, field_70163_u + 0.2d, field_70161_v, 6, 0.15d, 0.15d, 0.15d, 0.05d);
        func_85030_a("random.fizz", 0.3f, 1.8f);
        func_70106_y();
    }

    /** Visual: red dust particles at the feed point (server-pushed). */
    private void sparks(double x, double y, double z) {
        if (field_70170_p instanceof WorldServer)
            ((WorldServer) field_70170_p).func_147487_a("reddust", x, y, z, 3, 0.2d, 0.2d, 0.2d, 0.0d);
    }

    @Override
    public boolean func_70097_a(DamageSource src, float amount) {
        // Projectiles deal only a fraction of their damage.
        if (src != null && src.func_76352_a()) amount *= ARROW_MUL;
        return super.func_70097_a(src, amount);
    }

    /** Nanites deal no melee damage. */
    @Override
    public boolean func_70652_k(Entity entity) {
        return false;
    }

    // ── EMP reactivity ──

    @Override
    public boolean empStruck(Entity shooter, EmpMode mode, double hx, double hy, double hz) {
        if (field_70170_p.field_72995_K || field_70128_L || func_110143_aJ() <= 0f || mode == null || mode == EmpMode.SIPHON) return false;
        // Kills are credited to a player, else to a living shooter, else to a generic source.
        DamageSource src = shooter instanceof EntityPlayer ? DamageSource.func_76365_a((EntityPlayer) shooter)
                : shooter instanceof EntityLivingBase ? DamageSource.func_76358_a((EntityLivingBase) shooter)
                : DamageSource.field_76377_j;
        if (mode == EmpMode.POINT) { // direct hit: this one burns
            burn(src);
            return true;
        }
        // Other modes: burn every member of this swarm within the radius of the hit point.
        double r = PULSE_BURN_RADIUS;
        for (Object o : field_70170_p.func_72872_a(EntityNaniteSC.class,
                AxisAlignedBB.func_72330_a(hx - r, hy - r, hz - r, hx + r, hy + r, hz + r))) {
            EntityNaniteSC n = (EntityNaniteSC) o;
            // The box query is a cube, so the squared distance trims it to a sphere.
            if (n.swarm == swarm && n.func_70092_e(hx, hy, hz) <= r * r) n.burn(src);
        }
        // The struck member burns even outside the radius or in another swarm; burn() ignores
        // members already dead.
        if (func_70089_S()) burn(src); // the struck member always burns
        return true;
    }

    /** Kill this member outright with a puff of smoke. */
    private void burn(DamageSource src) {
        if (!func_70089_S()) return;
        if (field_70170_p instanceof WorldServer)
            ((WorldServer) field_70170_p).func_147487_a("smoke", field_70165_t, field_70163_u + 0.2d, field_70161_v, 4, 0.1d, 0.1d, 0.1d, 0.01d);
        // Clearing the hurt-resistance timer stops recent damage from absorbing the killing hit.
        field_70172_ad = 0;
        func_70097_a(src, func_110143_aJ() + 100f);
        // If the damage was cancelled, health is forced to zero and the death handler runs
        // directly.
        if (func_70089_S()) { func_70606_j(0f); func_70645_a(src); } // the hit may have been cancelled
    }

    /** When the first dies, the lowest-id surviving member takes the first flag. */
    @Override
    public void func_70645_a(DamageSource src) {
        // The handover runs only on the server and only when the dying member holds the flag; it
        // goes to the lowest-id live mate in reach.
        super.func_70645_a(src);
        if (!field_70170_p.field_72995_K && first()) {
            EntityNaniteSC next = null;
            for (EntityNaniteSC n : mates())
                if (n != this && (next == null || n.func_145782_y() < next.func_145782_y())) next = n;
            if (next != null) next.setState(next.state() | STATE_FIRST);
            setState(state() & ~STATE_FIRST);
        }
    }

    // ── loot ──

    @Override
    public void factionLoot(List<ItemStack> drops, Random rand) {
        if (rand.nextFloat() < DUST_CHANCE) {
            ItemStack s = MobItemsSC.loot(ItemCombatLootSC.LootKind.NANITE_DUST, 1);
            if (s != null) drops.add(s);
        }
        if (ModItems.siliconMaterial != null) {
            if (rand.nextFloat() < TRANSISTOR_CHANCE) drops.add(ModItems.siliconMaterial.stackOf(SiliconMaterial.TRANSISTOR));
            if (rand.nextFloat() < MEMORY_CHIP_CHANCE) drops.add(ModItems.siliconMaterial.stackOf(SiliconMaterial.MEMORY_CHIP));
        }
    }

    // ── flight: no fall damage, ladders, walking triggers, pushing or collisions ──

    @Override
    protected void func_70069_a(float distance) {}

    protected void func_70064_a(double y, boolean onGround) {}

    @Override
    public boolean func_70617_f_() { return false; }

    protected boolean func_70041_e_() { return false; }

    public boolean func_145773_az() { return true; }

    @Override
    public boolean func_70104_M() { return false; }

    @Override
    protected void func_82167_n(Entity e) {}

    @Override
    public void func_70612_e(float sf, float ff) {
        func_70091_d(field_70159_w, field_70181_x, field_70179_y);
        // There is no gravity and no steering: motion decays by 0.91 a tick in air, or 0.8 in
        // water or lava.
        double f = (!func_70090_H() && !func_70058_J()) ? 0.91d : 0.8d;
        field_70159_w *= f; field_70181_x *= f; field_70179_y *= f;
        // Limb swing is zeroed so the mob never shows a walking animation.
        field_70722_aY = field_70721_aZ;
        field_70721_aZ = 0f;
    }

    // ── persistence ──

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        tag.func_74772_a(NBT_SWARM, swarm);
        tag.func_74774_a(NBT_FLAGS, (byte) state());
        if (echoUntil > 0L) tag.func_74772_a(NBT_ECHO, echoUntil);
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        // Without a saved id the swarm stays 0, and the nanite gets a fresh id on its next tick.
        if (tag.func_74764_b(NBT_SWARM)) setSwarm(tag.func_74763_f(NBT_SWARM), tag.func_74771_c(NBT_FLAGS));
        // A missing key reads as 0, which marks a permanent nanite.
        echoUntil = tag.func_74763_f(NBT_ECHO);
    }

    // Silverfish voice; only the first member makes idle sounds.
    protected String func_70639_aQ() { return first() ? "mob.silverfish.say" : null; }

    /**
     * An idle sound is tried every 160 ticks.
     */
    public int func_70627_aG() { return 160; }

    protected String func_70621_aR() { return "mob.silverfish.hit"; }

    protected String func_70673_aS() { return "random.fizz"; }

    protected float func_70599_aP() { return 0.3f; }

    protected float func_70647_i() { return 1.9f + (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.1f; }

    protected void func_145780_a(int x, int y, int z, Block block) {}
}
