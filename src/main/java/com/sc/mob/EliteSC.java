package com.sc.mob;

import com.sc.emp.EmpMobSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.item.EntityXPOrb;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.Explosion;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.world.ExplosionEvent;

/** Behaviour behind each {@link EliteModSC}: {@link #apply} at roll time, {@link #serverTick} for
 *  Commander orders and Repairer pulses, {@link #onDeath} for the Avenger's fuse, and {@link #damageMul}
 *  for the Commander's damage buff. Avenger blasts are queued and detonated from the world tick; the
 *  {@link ExplosionEvent.Detonate} listener keeps those blasts from destroying items and XP orbs. */
public final class EliteSC {

    /**
     * Listener instance for the two event handlers; the queue and detonation state are static.
     */
    public static final EliteSC INSTANCE = new EliteSC();

    /** Commander's order sound. */
    private static final String SND_ORDER = "note.pling";

    /** Avenger: fuse-prime sound on death. */
    private static final String SND_FUSE = "game.tnt.primed";

    /** Avenger: countdown beep, rising in pitch towards the blast. */
    private static final String SND_BEEP = "note.pling";

    /** Upper bound on queued Avenger blasts. */
    private static final int MAX_PENDING = 64;

    private EliteSC() {}

    // --- Apply the chosen mod ---

    /** Roll-time application: flip the elite flag and set the mod's armour changes. Server-side. */
    public static void apply(EntityArmoredMobSC mob, EliteModSC mod) {
        if (mob == null || mod == null || mob.field_70170_p == null || mob.field_70170_p.field_72995_K) return;
        // Mobs that are already elite or execute-immune are left as they are.
        if (mob.executeImmune()) return;
        MobArmorSC a = mob.mobArmor();
        a.elite = true;
        mob.setEliteMod(mod);
        switch (mod) {
            // Reserve grows by half and starts full.
            case CHARGED -> {
                // Example: a reserve maximum of 10 becomes 15, and the reserve starts at 15. It
                // never compounds, because the elite flag set above makes a second apply return
                // early.
                a.reserveMax *= EliteModSC.CHARGED_BONUS + 1.0F;
                a.reserve = a.reserveMax;
            }
            // Screen starts up.
            case SHIELDED -> { a.screen = true; a.screenDownUntil = 0L; }
            // Helium insulation replaces the emergency reserve.
            case VETERAN -> { a.helium = true; a.emergency = false; }
            case COMMANDER, REPAIRER, AVENGER -> { }
        }
        // Pushes the changed armour state; the mod itself travels in its own data-watcher slot.
        a.sync();
    }

    /** Per-tick elite behaviour: Commander orders and rallies, Repairer pulses. Phased on the entity id so
     *  a group of elites does not pulse in lock-step. */
    public static void serverTick(EntityArmoredMobSC mob) {
        EliteModSC mod = mob.eliteMod();
        if (mod == null || mob.field_70170_p == null || mob.field_70170_p.field_72995_K) return;
        long t = mob.field_70170_p.func_82737_E();
        boolean calm = mob.func_70089_S();
        // Offsetting by the entity id spreads the pulses: with a 100-tick interval, mobs with ids
        // 7 and 8 order one tick apart.
        long phase = t + mob.func_145782_y();

        if (mod == EliteModSC.COMMANDER) {
            MobArmorSC a = mob.mobArmor();
            // An orderAt of 0 means no order is pending. An order at t=1000 rallies from t=1020
            // on.
            if (a.orderAt > 0L && t - a.orderAt >= EliteModSC.ORDER_TICKS) {
                a.orderAt = 0L;
                // The order scene (action 9) is over: back to no action (0).
                if (mob.mobAction() == 9) mob.setMobAction(0);
                // The order is cleared even if the commander is no longer calm; only the rally is
                // skipped.
                if (calm) rally(mob, t);
            } else if (a.orderAt == 0L && calm && phase % EliteModSC.ORDER_EVERY_TICKS == 0L
                    && mob.func_70638_az() != null) {
                order(mob, t);
            }
        } else if (mod == EliteModSC.REPAIRER && calm && phase % EliteModSC.REPAIR_EVERY_TICKS == 0L) {
            repair(mob);
        }
    }

    /** Death-time application: an Avenger queues its blast and lights the fuse. */
    public static void onDeath(EntityArmoredMobSC mob) {
        if (mob == null || mob.field_70170_p == null || mob.field_70170_p.field_72995_K) return;
        // Once 64 blasts are queued, further Avenger deaths get no blast and no fuse sound.
        if (mob.eliteMod() != EliteModSC.AVENGER || PENDING.size() >= MAX_PENDING) return;
        World w = mob.field_70170_p;
        // The blast is centred at half the mob's height.
        double y = mob.field_70163_u + mob.field_70131_O * 0.5;
        PENDING.add(new Blast(w.field_73011_w.field_76574_g, mob.field_70165_t, y, mob.field_70161_v,
                w.func_82737_E() + EliteModSC.AVENGER_FUSE_TICKS));
        w.func_72908_a(mob.field_70165_t, y, mob.field_70161_v, SND_FUSE, 1.0F, 1.2F);
    }

    /** Outgoing-damage multiplier: 1.2 while a commander's buff is running, 1.0 otherwise. */
    public static float damageMul(EntityArmoredMobSC mob) {
        if (mob == null || mob.field_70170_p == null || mob.field_70170_p.field_72995_K) return 1.0F;
        // The buff ends at commandUntil itself. Client worlds always get 1.0.
        return mob.field_70170_p.func_82737_E() < mob.mobArmor().commandUntil ? 1.0F + EliteModSC.COMMANDER_BONUS : 1.0F;
    }

    // --- Deferred Avenger blasts ---

    private static final class Blast {
        final int dim;
        final double x, y, z;
        final long at;

        Blast(int dim, double x, double y, double z, long at) {
            this.dim = dim;
            this.x = x;
            this.y = y;
            this.z = z;
            this.at = at;
        }
    }

    /**
     * Shared by every dimension; each world tick handles only entries with its own dimension id.
     */
    private static final List<Blast> PENDING = new ArrayList<>();

    /** While non-null, the {@link ExplosionEvent.Detonate} handler reads this to tell the Avenger's own
     *  blast apart from every other one. Detonations run one at a time in {@link #onWorldTick}. */
    private static Blast detonating;

    /** Counts queued blasts down their fuse in this world, beeping on the way, and detonates the due ones.
     *  Blasts whose chunk is no longer loaded are dropped. */
    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent e) {
        if (e.phase != TickEvent.Phase.END || e.world == null || e.world.field_72995_K || PENDING.isEmpty()) return;
        World w = e.world;
        int dim = w.field_73011_w.field_76574_g;
        long t = w.func_82737_E();
        // Due blasts are detonated only after the loop. A blast can kill another Avenger, whose
        // onDeath adds to PENDING, and that would break the running iterator.
        List<Blast> due = null;
        Iterator<Blast> it = PENDING.iterator();
        while (it.hasNext()) {
            Blast b = it.next();
            // Entries from other dimensions wait for their own world's tick.
            if (b.dim != dim) continue;
            if (!w.func_72899_e((int) Math.floor(b.x), (int) Math.floor(b.y), (int) Math.floor(b.z))) {
                it.remove(); // chunk no longer loaded: drop the blast
                continue;
            }
            if (t >= b.at) {
                it.remove();
                if (due == null) due = new ArrayList<>();
                due.add(b);
            } else if ((b.at - t) % EliteModSC.AVENGER_BEEP_TICKS == 0L) {
                // Pitch rises as the fuse runs out.
                float into = (float) (b.at - t) / EliteModSC.AVENGER_FUSE_TICKS;
                // Example: with 30 ticks left the pitch is 2.0 - 30/30 = 1.0; with 5 left it is
                // about 1.83.
                w.func_72908_a(b.x, b.y, b.z, SND_BEEP, 1.0F, 2.0F - into);
            }
        }
        if (due == null) return;
        for (Blast b : due) {
            // Explosions run synchronously, so onDetonate sees this entry during the call. The
            // finally clears it even if the explosion throws.
            detonating = b;
            try {
                // No fire and no block damage; items and XP orbs are spared by the Detonate listener below.
                w.func_72885_a(null, b.x, b.y, b.z, EliteModSC.AVENGER_RADIUS, false, false);
            } finally {
                detonating = null;
            }
        }
    }

    /** Keeps the Avenger's own blast from destroying dropped items and XP orbs. Fires only for that blast,
     *  never on the client. */
    @SubscribeEvent
    public void onDetonate(ExplosionEvent.Detonate e) {
        Blast b = detonating;
        if (b == null || e.world.field_72995_K || e.world.field_73011_w.field_76574_g != b.dim) return;
        Explosion ex = e.explosion;
        // Only a null exploder at exactly the queued coordinates matches. The explosion is built
        // from these same doubles, so exact comparison holds.
        if (ex.field_77283_e != null || ex.field_77284_b != b.x || ex.field_77285_c != b.y || ex.field_77282_d != b.z) return;
        Iterator<Entity> it = e.getAffectedEntities().iterator();
        while (it.hasNext()) {
            Entity victim = it.next();
            if (victim instanceof EntityItem || victim instanceof EntityXPOrb) it.remove();
        }
    }

    /** Drops every queued blast. */
    public static void clearAll() {
        PENDING.clear();
    }

    // --- The Commander's voice ---

    /** Whether a player last sent order chat at {@code lastChatted} may get another at {@code t}; a clock
     *  that went backwards counts as due. */
    public static boolean orderChatDue(long lastChatted, long t) {
        // Example: a chat at 1000 blocks until 1600; 1599 is still refused. A time of 500 is due,
        // since the clock went backwards.
        return t < lastChatted || t - lastChatted >= EliteModSC.ORDER_CHAT_TICKS;
    }

    /** Starts an order: action scene, warcry sound, and a chat line to nearby players, at most once per
     *  {@link EliteModSC#ORDER_CHAT_TICKS} per player. The rally follows {@link EliteModSC#ORDER_TICKS} later. */
    private static void order(EntityArmoredMobSC mob, long t) {
        MobArmorSC a = mob.mobArmor();
        a.orderAt = t;
        // Only take over an idle action scene (0) with the order scene (9).
        if (mob.mobAction() == 0) mob.setMobAction(9);

        World w = mob.field_70170_p;
        w.func_72908_a(mob.field_70165_t, mob.field_70163_u + mob.func_70047_e(), mob.field_70161_v,
                SND_ORDER, 1.5F, 0.6F);

        IChatComponent who = eliteName(mob);
        who.func_150256_b().func_150238_a(EnumChatFormatting.GOLD);
        ChatComponentTranslation line = new ChatComponentTranslation("chat.type.text",
                who,
                new ChatComponentTranslation("sc.elite.order." + mob.func_70681_au().nextInt(EliteModSC.ORDER_LINES)));
        // Squared, to compare with func_70068_e as near() does.
        double r2 = 16.0 * 16.0; // 16 blocks
        for (Object o : w.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            // Only real server players get the chat line; fake players are skipped.
            if (!(p instanceof EntityPlayerMP) || p instanceof FakePlayer) continue;
            if (p.func_70068_e(mob) > r2) continue;
            NBTTagCompound pd = p.getEntityData();
            // A player with no stored time always gets the line. The time is stored on the player,
            // so it covers lines from every commander.
            if (pd.func_74764_b(NBT_LAST_CHAT) && !orderChatDue(pd.func_74763_f(NBT_LAST_CHAT), t)) continue;
            pd.func_74772_a(NBT_LAST_CHAT, t);
            p.func_146105_b(line);
        }
    }

    private static final String NBT_LAST_CHAT = "scOrderChatAt";

    /** Extends the command buff on every armoured mob in range, the commander included. */
    private static void rally(EntityArmoredMobSC mob, long t) {
        for (EntityArmoredMobSC ally : near(mob, EliteModSC.COMMANDER_RADIUS)) {
            MobArmorSC aa = ally.mobArmor();
            // Max keeps a longer buff that is already running from being shortened.
            aa.commandUntil = Math.max(aa.commandUntil, t + EliteModSC.ORDER_BUFF_TICKS);
            aa.commandBoost(EliteModSC.COMMANDER_BONUS);
        }
    }

    // --- The Repairer's pulse ---

    /** Recharges the reserve of every other nearby suited mob that is not full, with particles where it
     *  took. */
    private static void repair(EntityArmoredMobSC mob) {
        for (EntityArmoredMobSC ally : near(mob, EliteModSC.REPAIR_RADIUS)) {
            // A repairer never recharges itself.
            if (ally == mob) continue;
            MobArmorSC aa = ally.mobArmor();
            if (aa.suit() == null || aa.reserve >= aa.reserveMax) continue;
            // Particles show only when recharge actually raised the reserve.
            float given = aa.reserve;
            aa.recharge(EliteModSC.REPAIR_UNITS);
            if (aa.reserve > given && mob.field_70170_p instanceof WorldServer ws) {
                ws.func_147487_a("happyVillager", ally.field_70165_t,
                        ally.field_70163_u + ally.field_70131_O * 0.6, ally.field_70161_v, 2, 0.3, 0.4, 0.3, 0.0);
            }
        }
    }

    /** Living armoured mobs within {@code radius} blocks of {@code mob}, including {@code mob} itself. */
    private static List<EntityArmoredMobSC> near(EntityArmoredMobSC mob, double radius) {
        List<EntityArmoredMobSC> out = new ArrayList<>();
        // The box is a coarse prefilter; the squared-distance check below makes the range
        // spherical.
        AxisAlignedBB box = mob.field_70121_D.func_72314_b(radius, radius, radius);
        double r2 = radius * radius;
        for (Object o : mob.field_70170_p.func_72872_a(EntityArmoredMobSC.class, box)) {
            EntityArmoredMobSC e = (EntityArmoredMobSC) o;
            // The mob itself passes this test when alive, which is how rally buffs the commander
            // too.
            if (e.func_70089_S() && e.func_70068_e(mob) <= r2) out.add(e);
        }
        return out;
    }

    /** The mod-prefixed display name -- "Charged Skeleton"; plain mobs keep the bare {@link EmpMobSC#name}. */
    public static IChatComponent eliteName(EntityArmoredMobSC mob) {
        EliteModSC mod = mob.eliteMod();
        if (mod == null) return EmpMobSC.name(mob);
        return new ChatComponentTranslation("sc.elite.name",
                new ChatComponentTranslation(mod.langKey()), EmpMobSC.name(mob));
    }
}
