package com.sc.settle.npc.ai;

import com.sc.settle.GuardAlertSC;
import com.sc.settle.ISettlementMemberSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.npc.EntityWardenSC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;

/**
 * The warden's mind (target task): every {@link EntityWardenSC#THINK} ticks it reads the settlement's
 * grudges ({@link GuardAlertSC}) — whom to attack, warn and watch — guards the belt against hostiles
 * and defends Partner+ players within {@link EntityWardenSC#HELP_RADIUS}, recalls the warden past
 * {@link EntityWardenSC#PATROL_OUT} (or {@link EntityWardenSC#HUNT_OUT} in a chase) beyond the dome,
 * and shows the alert level.
 */
public class EntityAIWardenBrainSC extends EntityAIBase {

    private final EntityWardenSC warden;
    private int think;
    private boolean returning;

    public EntityAIWardenBrainSC(EntityWardenSC warden) {
        this.warden = warden;
    }

    @Override
    public boolean func_75250_a() {
        // Runs on the server only, so the client never picks targets.
        return !warden.field_70170_p.field_72995_K;
    }

    @Override
    public boolean func_75253_b() {
        return func_75250_a();
    }

    @Override
    public void func_75246_d() {
        // The counter runs down each tick. Starting from zero, the warden thinks on the first tick
        // and then every THINK ticks.
        if (--think > 0) return;
        think = EntityWardenSC.THINK;
        SettlementRegistrySC.Settlement s = warden.link().get();
        if (s == null) {
            // Without a settlement, the warned, watched and partner state is cleared and the alert
            // drops to calm.
            warden.setBrain(null, null, false, null);
            if (warden.alert() != GuardAlertSC.CALM) warden.showAlert(GuardAlertSC.CALM);
            return;
        }
        long now = warden.field_70170_p.func_82737_E();
        EntityPlayer attack = GuardAlertSC.target(s.id, warden, now);
        EntityPlayer warned = GuardAlertSC.warned(s.id, warden, now);
        EntityPlayer watched = GuardAlertSC.watched(s.id, warden, now);
        List<EntityPlayer> partners = partners(s);

        // Priority order: a grudge target, then the current target if it is still fair, then a
        // partner's attacker, then the nearest hostile.
        EntityLivingBase target = attack;
        if (target == null) target = keep(warden.func_70638_az(), s);
        if (target == null) target = helpPartner(partners, s);
        if (target == null) target = hostile(s);

        // Recall: too far out, or a chase gone past the hunt line.
        double d = Math.sqrt(s.distSq(warden.field_70165_t, warden.field_70161_v));
        // Only a grudge target is chased past the hunt line.
        if (target != null && attack == null && d > s.radius + EntityWardenSC.HUNT_OUT) target = null;
        // Returning starts past the patrol line with nothing to fight. It ends on a new target or
        // back inside the dome, and in between it stays as it was.
        if (target == null && d > s.radius + EntityWardenSC.PATROL_OUT) returning = true;
        else if (target != null || d < s.radius) returning = false;
        if (returning) target = null;

        // The target is set only when it changes.
        if (warden.func_70638_az() != target) warden.func_70624_b(target);
        warden.setBrain(warned, watched, returning, partners);
        // The level follows the strongest state: attacking, then warning, then watching, then
        // calm.
        int level = target != null ? GuardAlertSC.ATTACKING : warned != null ? GuardAlertSC.WARNING
                : watched != null ? GuardAlertSC.WATCHING : GuardAlertSC.CALM;
        // The alert is shown only when the level changes.
        if (warden.alert() != level) warden.showAlert(level);
    }

    /** The current target if it is still a fair one (alive, hostile, not a member). */
    private EntityLivingBase keep(EntityLivingBase t, SettlementRegistrySC.Settlement s) {
        // A target that leaves the belt is dropped, so the warden does not follow it out.
        return t != null && t.func_70089_S() && t instanceof IMob && !(t instanceof ISettlementMemberSC)
                && s.inBelt(t.field_70165_t, t.field_70161_v) ? t : null;
    }

    /** Players of Partner standing or better within the help radius. */
    private List<EntityPlayer> partners(SettlementRegistrySC.Settlement s) {
        List<EntityPlayer> out = new ArrayList<EntityPlayer>();
        SettlementRegistrySC r = SettlementRegistrySC.get(warden.field_70170_p);
        if (r == null) return out;
        long now = warden.field_70170_p.func_82737_E();
        double r2 = EntityWardenSC.HELP_RADIUS * EntityWardenSC.HELP_RADIUS;
        for (Object o : warden.field_70170_p.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (!p.func_70089_S() || warden.func_70068_e(p) > r2) continue;
            SettlementRegistrySC.PlayerRec rec = r.playerIfAny(p.func_110124_au());
            SettlementRegistrySC.LocalRec l = s.localIfAny(p.func_110124_au());
            // Standing is the local level from the player's reputation and whether this settlement
            // counts them an enemy at this moment.
            if (rec != null && ReputationSC.localLevel(rec.reputation, l != null && l.enemy(now)) >= ReputationSC.PARTNER) out.add(p);
        }
        return out;
    }

    /** A hostile attacking one of the partners. */
    private EntityLivingBase helpPartner(List<EntityPlayer> partners, SettlementRegistrySC.Settlement s) {
        for (EntityPlayer p : partners) {
            EntityLivingBase a = p.func_70643_av();
            // Players and members who hit a partner are not taken on. The range check compares
            // squared distances.
            if (a != null && a.func_70089_S() && !(a instanceof EntityPlayer) && !(a instanceof ISettlementMemberSC)
                    && warden.func_70068_e(a) <= (double) EntityWardenSC.HELP_RADIUS * EntityWardenSC.HELP_RADIUS)
                return a;
        }
        return null;
    }

    /** The nearest visible hostile inside the belt within follow range. */
    private EntityLivingBase hostile(SettlementRegistrySC.Settlement s) {
        EntityLivingBase best = null;
        // The search starts at the squared follow range, so nothing farther can win.
        double bestD = EntityWardenSC.FOLLOW * EntityWardenSC.FOLLOW;
        List<?> near = warden.field_70170_p.func_72872_a(EntityLivingBase.class,
                warden.field_70121_D.func_72314_b(EntityWardenSC.FOLLOW, 8.0D, EntityWardenSC.FOLLOW));
        for (Object o : near) {
            EntityLivingBase e = (EntityLivingBase) o;
            if (!(e instanceof IMob) || e instanceof ISettlementMemberSC || !e.func_70089_S()
                    || !s.inBelt(e.field_70165_t, e.field_70161_v)) continue;
            double d = warden.func_70068_e(e);
            // Line of sight is tested only for a closer candidate.
            if (d < bestD && warden.func_70685_l(e)) { best = e; bestD = d; }
        }
        return best;
    }
}
