package com.sc.mob.ai;

import com.sc.mob.EntityTrooperSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAITarget;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Focus pick: among suitable players in range, the least-armoured wins,
 * the nearest breaking ties. Re-picks every 2 seconds while engaged.
 */
public class EntityAITrooperTargetSC extends EntityAITarget {

    /**
     * Starts at 0, so the first start test scans at once.
     */
    private int wait;
    private EntityLivingBase pick;

    public EntityAITrooperTargetSC(EntityTrooperSC mob) {
        super(mob, true);
        this.func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        // Scan only every 20-40 ticks
        if (--this.wait > 0) {
            return false;
        }
        // The next scan is 20 to 40 ticks later, whether or not this one found a pick.
        this.wait = 20 + this.field_75299_d.func_70681_au().nextInt(21);
        this.pick = this.weakest();
        return this.pick != null;
    }

    @Override
    public void func_75249_e() {
        this.field_75299_d.func_70624_b(this.pick);
        this.wait = 40; // the 2s reassessment window opens with the lock
        super.func_75249_e();
    }

    @Override
    public boolean func_75253_b() {
        // While engaged, switch to a weaker target when one shows up
        if (--this.wait <= 0) {
            this.wait = 40;
            EntityLivingBase w = this.weakest();
            // It re-targets only when the weakest differs from the current target. A null result
            // leaves the current lock alone.
            if (w != null && w != this.field_75299_d.func_70638_az()) {
                this.field_75299_d.func_70624_b(w);
            }
        }
        return super.func_75253_b();
    }

    @Override
    public void func_75251_c() {
        this.pick = null;
        super.func_75251_c();
    }

    /** Lowest total armour among suitable players in range wins; nearest
     *   breaks the tie. */
    private EntityLivingBase weakest() {
        double range = this.func_111175_f();
        EntityPlayer best = null;
        int bestArmour = Integer.MAX_VALUE;
        double bestDist = Double.MAX_VALUE;
        for (Object o : this.field_75299_d.field_70170_p.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            double d = this.field_75299_d.func_70068_e(p);
            // d is squared, so it is compared against range squared.
            if (d > range * range) {
                continue;
            }
            if (!this.func_75296_a(p, false)) {
                continue;
            }
            int armour = p.func_70658_aO();
            // Comparisons are strict, so on an exact tie of armour and distance the player earlier
            // in the world list keeps the pick.
            if (armour < bestArmour || (armour == bestArmour && d < bestDist)) {
                best = p;
                bestArmour = armour;
                bestDist = d;
            }
        }
        return best;
    }
}
