/*
 * A settlement trader NPC that opens a trade screen when right-clicked, or reports its standing in
 * chat when the player is sneaking. Profession, name code and mood live in data-watcher slots so
 * clients see them, while settlement id, slot and core position are plain fields saved under the
 * "scSettle" tag. Every THINK ticks the server runs think, which caches the nearest hostile and
 * the current customer and derives a mood with a hold time. The AI tasks read that cache through
 * danger(), customer() and dayGoal(). The NpcLinkSC link is cleared on every bind and load so it
 * resolves again against the current settlement id.
 */
package com.sc.settle.npc;

import com.sc.inventory.ContainerTradeSC;
import com.sc.mob.ISubstrateNativeSC;
import com.sc.settle.ISettlementMemberSC;
import com.sc.settle.ISettlementNpcSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.npc.ai.EntityAIStrayWanderSC;
import com.sc.settle.npc.ai.EntityAITunerDaySC;
import com.sc.settle.npc.ai.EntityAITunerFleeSC;
import com.sc.settle.npc.ai.EntityAITunerHomeSC;
import com.sc.settle.npc.ai.EntityAITunerServeSC;
import com.sc.settle.npc.ai.NpcLinkSC;
import com.sc.settle.trade.TradeServerSC;

import java.util.List;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.INpc;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.util.FakePlayer;

/**
 * The tuner: a civilian trader NPC. Hosts the trade screen, binds to a settlement slot, follows a
 * day routine and keeps a mood from nearby hostiles and alarmed wardens.
 *
 * <p>Right-click opens trading; sneaking right-click reports name, profession and reputation.
 */
public class EntityTunerSC extends EntityCreature implements INpc, ISettlementNpcSC, ISubstrateNativeSC {
    public static final String NAME = "tuner";

    /**
     * Data-watcher ids for the profession ordinal (byte), the name code (int) and the mood (byte);
     * each getter reads with the type its id was registered with in func_70088_a.
     */
    public static final int DW_KIND = 24, DW_NAME = 25, DW_MOOD = 26;

    /**
     * Moods are ordered by alarm, because think compares them with >= to decide whether the mood
     * is rising.
     */
    public static final int MOOD_CALM = 0, MOOD_ALERT = 1, MOOD_DANGER = 2;

    /**
     * Applied as base values for max health, movement speed and follow range in func_110147_ax.
     */
    public static final double HP = 20, SPEED = 0.5, FOLLOW = 24;
    public static final double WALK = 0.6, RUN = 0.9;
    /**
     * Horizontal radius of the hostile scan; the vertical reach is half of it, and the final
     * distance test is against the full radius squared.
     */
    public static final int FLEE_RADIUS = 12;
    public static final int CORE_SAFE = 5;

    /** Day-clock ends of the work and plaza phases. */
    public static final int WORK_UNTIL = 11500, PLAZA_UNTIL = 13500;

    /** A warden this close in alarm raises the mood to alert. */
    public static final int ALARM_NEAR = 24;

    /** Ticks a raised mood is held before it may drop (hysteresis). */
    public static final int MOOD_HOLD = 60;
    /**
     * think runs once every this many ticks, staggered by entity id.
     */
    public static final int THINK = 10;

    /** Professions picked for unbound tuners when they spawn. */
    public static final NpcKindSC[] TRADERS = {
            NpcKindSC.TECHNOLOGIST, NpcKindSC.METALLURGIST, NpcKindSC.GAS_TECH, NpcKindSC.CARTOGRAPHER,
            NpcKindSC.POWER_ENGINEER, NpcKindSC.ARMOURER, NpcKindSC.SALVAGER
    };

    /** Professions that give an extra hint when read while sneaking. */
    public static final NpcKindSC[] HINTED = {
            NpcKindSC.POWER_ENGINEER, NpcKindSC.ARMOURER, NpcKindSC.SALVAGER, NpcKindSC.DISPATCHER, NpcKindSC.QUARTERMASTER
    };

    /** Professions that keep to their post whatever the day phase. */
    public static final NpcKindSC[] POSTED = {NpcKindSC.DISPATCHER};

    /** Base ring radius for plaza spots. */
    public static final int PLAZA_SPREAD = 2;

    /** Minus one = not bound to a settlement. */
    protected int settlementId = -1;
    /**
     * Index into the settlement's slot list, or -1 when unbound; bindTo rejects any index outside
     * the list.
     */
    protected int slot = -1;
    /**
     * The settlement's x and z, or null when unbound or when the saved array does not hold exactly
     * two values.
     */
    protected int[] boundCore;

    /**
     * Created once in the constructor and cleared whenever the binding changes or NBT is loaded.
     */
    private final NpcLinkSC link;

    /** Scanned by {@link #think}, read by the AI tasks. */
    private EntityLivingBase danger;
    private EntityPlayer customer;
    /**
     * Total world time until which a raised mood is held; it is not saved, so it starts at 0 after
     * a load.
     */
    private long moodUntil;

    /**
     * Lower task numbers take precedence over higher ones when tasks conflict, so fleeing comes
     * before serving, and serving before the day routine, going home and wandering.
     */
    public EntityTunerSC(World world) {
        super(world);
        func_70105_a(0.6F, 1.9F);
        link = new NpcLinkSC(this);
        func_70661_as().func_75491_a(true);

        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(1, new EntityAITunerFleeSC(this));
        field_70714_bg.func_75776_a(2, new EntityAITunerServeSC(this));
        field_70714_bg.func_75776_a(3, new EntityAITunerDaySC(this));
        field_70714_bg.func_75776_a(4, new EntityAITunerHomeSC(this, WALK));
        field_70714_bg.func_75776_a(5, new EntityAIStrayWanderSC(this, WALK));
        field_70714_bg.func_75776_a(6, new EntityAIWatchClosest(this, EntityPlayer.class, 6.0F));
        field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // Defaults before any bind or spawn setup: Elder, no name, calm.
        field_70180_af.func_75682_a(DW_KIND, (byte) NpcKindSC.ELDER.ordinal());
        field_70180_af.func_75682_a(DW_NAME, 0);
        field_70180_af.func_75682_a(DW_MOOD, (byte) MOOD_CALM);
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(FOLLOW);
    }

    /**
     * Returning true makes the entity run the task-based AI registered in the constructor.
     */
    @Override
    protected boolean func_70650_aV() {
        return true;
    }

    // == ISettlementNpcSC ==========================================================================

    @Override
    public int settlementId() {
        return settlementId;
    }

    @Override
    public int slot() {
        return slot;
    }

    @Override
    public int[] boundCore() {
        return boundCore;
    }

    @Override
    public NpcKindSC kind() {
        return NpcKindSC.of(field_70180_af.func_75683_a(DW_KIND));
    }

    /** Guard kinds (and null) fall back to Elder. */
    public void setKind(NpcKindSC k) {
        // Null and guard kinds are stored as Elder, so a tuner never shows a guard profession,
        // even one loaded from NBT.
        field_70180_af.func_75692_b(DW_KIND, (byte) (k == null || k.guard ? NpcKindSC.ELDER : k).ordinal());
    }

    /** Element+number code; 0 = no name. */
    @Override
    public int nameCode() {
        return field_70180_af.func_75679_c(DW_NAME);
    }

    public void setNameCode(int n) {
        field_70180_af.func_75692_b(DW_NAME, n);
    }

    public int mood() {
        return field_70180_af.func_75683_a(DW_MOOD);
    }

    public void setMood(int m) {
        if (mood() != m)
            field_70180_af.func_75692_b(DW_MOOD, (byte) m);
    }

    @Override
    public void bindTo(SettlementRegistrySC.Settlement s, int slot) {
        // Cleared first so a stale link cannot survive, whether the bind succeeds or falls back to
        // unbound.
        link.forget();
        // A null settlement or an out-of-range slot resets the tuner to unbound; for example, slot
        // 3 in a settlement with 3 slots does this.
        if (s == null || slot < 0 || slot >= s.slots.size()) {
            settlementId = -1;
            this.slot = -1;
            boundCore = null;
            return;
        }
        settlementId = s.id;
        this.slot = slot;
        boundCore = new int[]{s.x, s.z};
        // Kind and name are taken from the settlement's slot.
        SettlementRegistrySC.Slot sl = s.slots.get(slot);
        setKind(sl.kindOf());
        setNameCode(sl.nameCode());
        // Called last, after the id, slot, kind and name are set.
        com.sc.settle.npc.ai.NpcLinkSC.setHome(this, s);
    }

    @Override
    public IEntityLivingData func_110161_a(IEntityLivingData data) {
        data = super.func_110161_a(data);
        // Unbound spawns pick a trading profession and, if unnamed, a random name.
        if (!field_70170_p.field_72995_K && settlementId < 0) {
            setKind(TRADERS[field_70146_Z.nextInt(TRADERS.length)]);
            if (nameCode() == 0)
                setNameCode(NpcNamesSC.random(field_70146_Z));
        }
        return data;
    }

    // == NBT =======================================================================================

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        // Settlement data sits in a nested compound; kind ordinal and name code are stored at the
        // top level.
        NBTTagCompound m = new NBTTagCompound();
        m.func_74768_a("id", settlementId);
        m.func_74768_a("slot", slot);
        if (boundCore != null)
            m.func_74783_a("core", boundCore.clone());
        tag.func_74782_a("scSettle", m);
        tag.func_74774_a("scKind", (byte) kind().ordinal());
        tag.func_74768_a("scName", nameCode());
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        // Without the compound the fields keep their unbound defaults of -1, -1 and null.
        if (tag.func_74764_b("scSettle")) {
            NBTTagCompound m = tag.func_74775_l("scSettle");
            settlementId = m.func_74762_e("id");
            slot = m.func_74762_e("slot");
            int[] c = m.func_74759_k("core");
            // A missing "core" entry reads as an empty array, which leaves boundCore null.
            boundCore = c.length == 2 ? c : null;
        }
        // Goes through setKind, so the Elder fallback for guard kinds also applies to saved data.
        setKind(NpcKindSC.of(tag.func_74771_c("scKind")));
        setNameCode(tag.func_74762_e("scName"));
        // Forgotten after the fields are restored, so the link resolves again against the loaded
        // settlement id.
        link.forget();
    }

    // == structure =================================================================================

    public NpcLinkSC link() {
        return link;
    }

    public boolean isBound() {
        return settlementId >= 0;
    }

    /** The nearest live hostile seen by the last think, or null. */
    public EntityLivingBase danger() {
        // Checks the liveness again, so a hostile that dies between thinks is not reported.
        return danger != null && danger.func_70089_S() ? danger : null;
    }

    /** Who is trading with this tuner right now, or null. */
    public EntityPlayer customer() {
        // The cached player is rechecked on each call, because the field only refreshes every
        // THINK ticks and the player may have closed the screen since.
        return customer != null && customer.func_70089_S()
                && customer.field_71070_bA instanceof ContainerTradeSC
                && ((ContainerTradeSC) customer.field_71070_bA).getTuner() == this
                ? customer : null;
    }

    /** The day-routine target, or null without a settlement. */
    public int[] dayGoal() {
        // Order of choice: a posted profession's post; then the post in phase 0 or home in phase
        // 2; otherwise a plaza spot; and the settlement core whenever the earlier choice is null.
        SettlementRegistrySC.Settlement s = link.get();
        if (s == null) return null;
        SettlementRegistrySC.Slot sl = link.slot();
        int ph = NpcLinkSC.phase(field_70170_p.func_72820_D());
        // Posted professions keep to their post whatever the phase.
        int[] posted = posted(kind()) ? NpcLinkSC.post(sl) : null;
        if (posted != null) return posted;
        int[] p = (ph == 0) ? NpcLinkSC.post(sl) : (ph == 2) ? NpcLinkSC.home(sl) : null;
        // Otherwise the plaza, spread by slot so tuners do not pile up on one spot.
        if (p == null) p = plazaSpot(s, slot);
        return p != null ? p : NpcLinkSC.core(s);
    }

    /** Is this profession tied to its post? */
    public static boolean posted(NpcKindSC k) {
        for (NpcKindSC p : POSTED)
            if (p == k) return true;
        return false;
    }

    /** A plaza spot for a slot: the plaza (or square) point, golden-angle spread. */
    public static int[] plazaSpot(SettlementRegistrySC.Settlement s, int slot) {
        // Uses the "plaza" point, or else the "square" point.
        int[] p = NpcLinkSC.point(s, "plaza");
        if (p == null) p = NpcLinkSC.point(s, "square");
        if (p == null) return null;     // no such point: the caller falls back
        // A negative slot is treated as slot 0.
        int n = Math.max(0, slot);
        // Stepping by the golden angle in radians keeps consecutive slots far apart around the
        // ring.
        double a = n * 2.39996;         // golden angle
        // The radius cycles 2, 3, 4. Slot 0 gets an angle of 0 and radius 2, giving (x+2, y, z);
        // slot 1 gets about 2.4 rad and radius 3, giving cos*3 of about -2.21 and sin*3 of about
        // 2.03, so (x-2, y, z+2).
        int r = PLAZA_SPREAD + (n % 3);
        // Only x and z are offset; the point's height is kept.
        return new int[]{p[0] + (int) Math.round(Math.cos(a) * r), p[1], p[2] + (int) Math.round(Math.sin(a) * r)};
    }

    // == thinking ==================================================================================

    @Override
    protected void func_70619_bc() {
        // Adding the entity id staggers tuners across ticks: with id 7, think runs at tick ages 3,
        // 13, 23 and so on.
        if ((field_70173_aa + func_145782_y()) % THINK == 0) {
            // An exiled tuner skips thinking and its AI tasks on this tick.
            if (NpcLinkSC.exiled(this))
                return;
            think();
        }
        super.func_70619_bc();
    }

    private void think() {
        // Uses total world time, which keeps counting as the day clock changes, so the mood hold
        // is measured in real ticks.
        long now = field_70170_p.func_82737_E();

        danger = nearestHostile();
        customer = findCustomer();

        // A hostile in range means danger. Being the target of a recent attacker (the revenge
        // target) or a nearby alarmed warden means alert. Anything else is calm.
        int m = (danger != null) ? MOOD_DANGER
                : (func_70643_av() != null || alarmNear()) ? MOOD_ALERT : MOOD_CALM;
        int cur = mood();
        // A mood rises at once but drops only after the hold. For example, danger at time 1000
        // sets moodUntil to 1060; with the hostile gone at 1030 the mood stays danger, since
        // 1060-1030 is not over 60; at 1060 it falls to calm. A hold more than MOOD_HOLD ahead of
        // now also lets it drop.
        if (m >= cur || now >= moodUntil || moodUntil - now > MOOD_HOLD)
            setMood(m);
        // The hold is renewed only while the mood is non-calm and not falling, so a falling mood
        // cannot extend its own hold.
        if (m > 0 && m >= cur)
            moodUntil = now + MOOD_HOLD;
    }

    private EntityLivingBase nearestHostile() {
        double r = FLEE_RADIUS;
        // The box reaches r sideways and r/2 up and down; the squared-distance test below then
        // cuts it to a 12-block radius.
        List<?> l = field_70170_p.func_72872_a(IMob.class, field_70121_D.func_72314_b(r, r / 2, r));
        EntityLivingBase best = null;
        double bd = r * r;
        for (Object o : l) {
            // Settlement members are skipped even when they are also IMob.
            if (!(o instanceof EntityLivingBase) || o instanceof ISettlementMemberSC) continue;
            EntityLivingBase e = (EntityLivingBase) o;
            double d = func_70068_e(e);
            if (e.func_70089_S() && d < bd) {
                bd = d;
                best = e;
            }
        }
        return best;
    }

    private boolean alarmNear() {
        List<?> l = field_70170_p.func_72872_a(EntityWardenSC.class,
                field_70121_D.func_72314_b(ALARM_NEAR, 8, ALARM_NEAR));
        for (Object o : l) {
            EntityWardenSC g = (EntityWardenSC) o;
            // Only wardens whose settlement id matches this tuner's count.
            if (g.func_70089_S() && g.settlementId() == settlementId && g.alert() != 0)
                return true;
        }
        return false;
    }

    /** The nearest player with this tuner's trade screen open. */
    private EntityPlayer findCustomer() {
        // Scans every player in the world, with no distance limit, for one whose open container is
        // this tuner's trade container.
        EntityPlayer best = null;
        double bd = Double.MAX_VALUE;
        for (Object o : field_70170_p.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (p.field_71070_bA instanceof ContainerTradeSC && ((ContainerTradeSC) p.field_71070_bA).getTuner() == this) {
                double d = func_70068_e(p);
                if (d < bd) {
                    bd = d;
                    best = p;
                }
            }
        }
        return best;
    }

    // == interaction & sound =======================================================================

    @Override
    protected boolean func_70692_ba() {
        return false;   // no despawn
    }

    @Override
    public boolean func_110164_bC() {
        return false;   // cannot be leashed
    }

    @Override
    protected boolean func_70085_c(EntityPlayer p) {
        if (!func_70089_S()) return false;
        // The client reports success so the hand swings; all the work happens on the server.
        if (field_70170_p.field_72995_K) return true;   // successful swing
        // Fake players and players other than server players are refused.
        if (!(p instanceof EntityPlayerMP) || p instanceof FakePlayer) return false;
        if (p.func_70093_af()) {
            // Sneaking: report name, profession and standing in chat instead of trading.
            tellStanding(p);
        } else {
            TradeServerSC.open((EntityPlayerMP) p, this);
        }
        return true;
    }

    private void tellStanding(EntityPlayer p) {
        SettlementRegistrySC r = SettlementRegistrySC.get(field_70170_p);
        // Reputation counts as 0 when there is no registry or no record for the player.
        SettlementRegistrySC.PlayerRec rec = (r == null) ? null : r.playerIfAny(p.func_110124_au());
        int rep = (rec == null) ? 0 : rec.reputation;
        SettlementRegistrySC.Settlement s = link.get();
        SettlementRegistrySC.LocalRec l = (s == null) ? null : s.localIfAny(p.func_110124_au());
        // The level comes from the global reputation and from whether the player is an enemy of
        // this settlement at the current world time.
        int level = ReputationSC.localLevel(rep, l != null && l.enemy(field_70170_p.func_82737_E()));

        boolean embassy = com.sc.settle.SettlementSC.isEmbassy(s);
        IChatComponent msg = new ChatComponentTranslation(
                s == null ? "sc.settle.tuner.info.stray" : "sc.settle.tuner.info",
                NpcNamesSC.name(nameCode()),
                new ChatComponentTranslation(kind().langKey(embassy)),
                String.valueOf(rep),
                new ChatComponentTranslation("sc.settle.rep." + ReputationSC.LEVEL_KEYS[level]));
        msg.func_150256_b().func_150238_a(EnumChatFormatting.AQUA);
        p.func_146105_b(msg);

        // Hinted professions add a grey hint line.
        for (NpcKindSC k : HINTED) {
            if (kind() == k) {
                IChatComponent hint = new ChatComponentTranslation("sc.settle.tuner.hint." + k.key);
                hint.func_150256_b().func_150238_a(EnumChatFormatting.GRAY);
                p.func_146105_b(hint);
            }
        }
        // The elder of an embassy gives the ambassador hint.
        if (embassy && kind() == NpcKindSC.ELDER) {
            IChatComponent hint = new ChatComponentTranslation("sc.settle.tuner.hint.ambassador",
                    String.valueOf(599));
            hint.func_150256_b().func_150238_a(EnumChatFormatting.GRAY);
            p.func_146105_b(hint);
        }
    }

    @Override
    public void func_70645_a(DamageSource src) {
        super.func_70645_a(src);
        // NpcLinkSC is notified only on the server, and only after the inherited death handling
        // has run.
        if (!field_70170_p.field_72995_K && field_70729_aU)
            NpcLinkSC.died(this);
    }

    @Override
    protected String func_70639_aQ() {
        // Haggles while a customer is trading, refuses while in danger, and otherwise idles.
        return customer() != null ? "mob.villager.haggle"
                : mood() == MOOD_DANGER ? "mob.villager.no" : "mob.villager.idle";
    }

    @Override
    protected String func_70621_aR() {
        return "mob.villager.hit";
    }

    @Override
    protected String func_70673_aS() {
        return "mob.villager.death";
    }

    @Override
    protected float func_70647_i() {
        // Pitch is 1.25 plus a small spread between 1.15 and 1.35, weighted toward the middle.
        return 1.25F + (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.1F;
    }

    @Override
    public int func_70627_aG() {
        // Interval in ticks used by the inherited ambient-sound timing.
        return 240;
    }
}
