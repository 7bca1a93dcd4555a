package com.sc.settle.caravan.ai;

import com.sc.mob.MobCombatSC;
import com.sc.settle.GuardAlertSC;
import com.sc.settle.ISettlementMemberSC;
import com.sc.settle.caravan.CaravanRunSC;
import com.sc.settle.caravan.CaravanSC;
import com.sc.settle.caravan.EntityCaravanGuardSC;
import com.sc.settle.caravan.EntityCaravanMasterSC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.monster.EntityCreeper;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Picks the caravan guard's attack target. Targets are judged by their distance to the
 * caravan master, not to the guard. In order: the settlement's wanted player, whoever
 * attacked the guard, whoever attacked the master, the current target (kept for up to
 * {@link #UNSEEN} unseen checks), the nearest ambusher, and finally the nearest visible
 * hostile mob around the master. Creepers are only taken on by a guard carrying a gun.
 */
public class EntityAICaravanGuardTargetSC extends EntityAIBase
{
    /** How far from the master we hunt for hostile mobs (blocks). */
    public static final int FIGHT_REACH = 16;
    /** Extra reach beyond {@link #FIGHT_REACH} for attackers, ambushers and a kept target. */
    public static final int KEEP_OUT = 6;
    /** How many thinking checks a target is kept after it goes out of sight. */
    public static final int UNSEEN = 6;
    /** Candidates we will check for being in sight, per thinking tick. */
    private static final int SIGHT_CHECKS = 3;

    private final EntityCaravanGuardSC g;
    private int unseen;

    public EntityAICaravanGuardTargetSC(EntityCaravanGuardSC g)
    {
        this.g = g;
        this.func_75248_a(1);
    }

    @Override public boolean func_75250_a() { return true; }
    @Override public boolean func_75253_b() { return true; }

    @Override
    public void func_75246_d()
    {
        // Thinks only every 10 ticks. Adding the entity id shifts each guard to its own tick, so
        // guards do not all search at once.
        if ((g.field_70173_aa + g.func_145782_y()) % 10 == 0) this.think();
    }

    private void think()
    {
        CaravanRunSC run = CaravanSC.runOf(g);
        EntityCaravanMasterSC m = run == null ? null : run.master();
        // With no run or no master, drop the target and show peace.
        if (m == null) { this.target(null); g.showAlert(0); return; }

        EntityLivingBase t = null;
        if (g.settlementId() >= 0)
        {
            // The player our settlement's guards are after, if any.
            EntityPlayer off = GuardAlertSC.target(g.settlementId(), g, g.field_70170_p.func_82737_E());
            // Wanted players and attackers may be up to 22 blocks from the master, wider than the
            // 16 used for hunting.
            if (fair(off, m, KEEP_OUT + 16.0d)) t = off;
        }
        if (t == null && fair(g.func_70643_av(), m, KEEP_OUT + 16.0d)) t = g.func_70643_av();
        if (t == null && fair(m.func_70643_av(), m, KEEP_OUT + 16.0d)) t = m.func_70643_av();

        // Keep a non-player target we already have, until it stays unseen too long.
        EntityLivingBase cur = g.func_70638_az();
        // Only reached when no wanted player or attacker qualifies, so those always replace a kept
        // target.
        if (t == null && keep(cur, m)) t = cur;

        // run is not null here, since a null run returned above. An ambusher out of sight is still
        // taken as the fallback.
        if (t == null) t = nearestSeen(near(run.ambushers(), m), false);
        if (t == null) t = hunt(m);

        this.target(t);

        // Show the alert state: hostile when we have a target, peace otherwise.
        g.showAlert(t != null ? 3 : 0);
    }

    private void target(EntityLivingBase t)
    {
        // Setting the same target again must not reset unseen, or keep() could hold an unseen
        // target forever.
        if (t == g.func_70638_az()) return;
        g.func_70624_b(t);
        this.unseen = 0;
    }

    /** A living non-member in our world within reach of the master; players only if real and not in creative. */
    private boolean fair(EntityLivingBase e, EntityCaravanMasterSC m, double reach)
    {
        if (e == null || !e.func_70089_S()) return false;
        // Never itself and never a settlement member.
        if (e == g || e instanceof ISettlementMemberSC) return false;
        if (e.field_70170_p != g.field_70170_p) return false;
        // Too far from our master: that is no fight for us.
        if (m.func_70068_e(e) > reach * reach) return false;
        if (!(e instanceof EntityPlayer)) return true;
        EntityPlayer p = (EntityPlayer) e;
        return p instanceof EntityPlayerMP && !(p instanceof FakePlayer) && !p.field_71075_bZ.field_75098_d;
    }

    /** Keep a non-player target while it is fair and has not been out of sight too long. */
    private boolean keep(EntityLivingBase cur, EntityCaravanMasterSC m)
    {
        if (cur instanceof EntityPlayer || !fair(cur, m, KEEP_OUT + 16.0d)) return false;
        // Each check in sight resets the count. Seven unseen checks in a row, about 70 ticks, drop
        // the target.
        this.unseen = g.func_70635_at().func_75522_a(cur) ? 0 : this.unseen + 1;
        return this.unseen <= UNSEEN;
    }

    private List<EntityLivingBase> near(List<EntityLiving> l, EntityCaravanMasterSC m)
    {
        List<EntityLivingBase> out = new ArrayList<EntityLivingBase>();
        for (EntityLiving e : l) if (fair(e, m, KEEP_OUT + 16.0d) && takes(e)) out.add(e);
        return out;
    }

    private EntityLivingBase hunt(EntityCaravanMasterSC m)
    {
        double r = FIGHT_REACH;
        @SuppressWarnings("unchecked")
        List<Object> l = g.field_70170_p.func_72872_a(IMob.class, m.field_70121_D.func_72314_b(r, 8.0d, r));
        List<EntityLivingBase> found = new ArrayList<EntityLivingBase>();
        for (Object o : l)
        {
            // Players are skipped here even if they match IMob. Players come in only as wanted or
            // as attackers.
            if (o instanceof EntityLivingBase && !(o instanceof EntityPlayer)
                    && fair((EntityLivingBase) o, m, r) && takes((EntityLivingBase) o)) found.add((EntityLivingBase) o);
        }
        // Only what we can see.
        return nearestSeen(found, true);
    }

    /** Creepers only when we carry a gun; everything else we take on. */
    private boolean takes(EntityLivingBase e)
    {
        return !(e instanceof EntityCreeper) || MobCombatSC.gun(g) != null;
    }

    /** The nearest of the list that we can see; if none, the nearest overall unless {@code mustSee}. */
    private EntityLivingBase nearestSeen(List<EntityLivingBase> found, boolean mustSee)
    {
        // Taken before the loop, because the loop removes entries from found. Callers pass lists
        // built fresh for this call.
        EntityLivingBase fallback = nearest(found);
        // At most SIGHT_CHECKS (3) sight checks per think, nearest first. A visible fourth-nearest
        // candidate is not found.
        for (int i = 0; i < SIGHT_CHECKS && !found.isEmpty(); i++)
        {
            EntityLivingBase best = nearest(found);
            if (g.func_70635_at().func_75522_a(best)) return best;
            found.remove(best);
        }
        return mustSee ? null : fallback;
    }

    private EntityLivingBase nearest(List<EntityLivingBase> l)
    {
        EntityLivingBase best = null;
        // An empty list gives null.
        double bd = Double.MAX_VALUE;
        for (EntityLivingBase e : l)
        {
            double d = g.func_70068_e(e);
            if (d < bd) { bd = d; best = e; }
        }
        return best;
    }
}
