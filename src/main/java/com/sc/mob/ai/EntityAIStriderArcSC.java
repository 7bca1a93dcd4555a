package com.sc.mob.ai;

import com.sc.mob.EntityStriderSC;
import com.sc.util.SoundsSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;

/**
 * The wired counter: close on a wired target inside 16 blocks, charge,
 * then burn it with the arc if it is still wired, in reach and in sight.
 * A 60-tick recharge follows every charge, fired or not.
 */
public class EntityAIStriderArcSC extends EntityAIBase {

    private static final int REPATH = 10;
    private static final int SIGHT_CHECK = 10;

    private final EntityStriderSC strider;
    /**
     * -1 means no charge is in progress, while 0 to 19 count charging ticks.
     */
    private int charge = -1;
    /**
     * This value persists across stops and counts down only while this task ticks.
     */
    private int cooldown;
    private int repath;
    private int sightIn;
    private boolean seen;

    public EntityAIStriderArcSC(EntityStriderSC strider) {
        this.strider = strider;
        this.func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        EntityLivingBase t = strider.func_70638_az();
        // This is a side effect of the start test: a non-wired target is cleared from the strider
        // itself, not just ignored here.
        if (t != null && !EntityStriderSC.wired(t)) {
            // Only wired targets are valid — drop anything else
            strider.func_70624_b(null);
            return false;
        }
        return t != null && !strider.collapsed();
    }

    @Override
    public boolean func_75253_b() {
        // Let an in-progress charge resolve even if the target wandered
        return (charge >= 0 && !strider.collapsed()) || this.func_75250_a();
    }

    @Override
    public void func_75249_e() {
        repath = 0;
        // Zero so the first tick checks sight and repaths at once.
        sightIn = 0;
    }

    @Override
    public void func_75251_c() {
        charge = -1;
        // Action 17 is cleared only if it is still the one this task set; an action set elsewhere
        // is left alone.
        if (strider.mobAction() == 17) {
            strider.setMobAction(0);
        }
        strider.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        if (cooldown > 0) {
            cooldown--;
        }
        EntityLivingBase t = strider.func_70638_az();

        if (charge >= 0) {
            charging(t);
            return;
        }
        if (t == null) {
            return;
        }
        strider.func_70671_ap().func_75651_a(t, 30.0F, 30.0F);

        if (--sightIn <= 0) {
            // Sight is refreshed every SIGHT_CHECK ticks, so seen can be up to 10 ticks stale.
            seen = strider.func_70635_at().func_75522_a(t);
            sightIn = SIGHT_CHECK;
        }
        double r = 16.0;
        boolean inReach = strider.func_70068_e(t) <= r * r;
        if (inReach && seen && cooldown <= 0) {
            charge = 0;
            strider.func_70661_as().func_75499_g();
            strider.setMobAction(17);
            // The tell: an audible hum as the charge starts
            SoundsSC.play(strider.field_70170_p,
                    strider.field_70165_t, strider.field_70163_u + 3.0,
                    strider.field_70161_v, "emp.hum", 1.0F, 1.2F);
            return;
        }
        if (--repath <= 0) {
            repath = REPATH;
            // 0.4 of 16² is 102.4, about 10.1 blocks. It chases when farther than that, out of
            // reach or unseen, and holds otherwise.
            if (!inReach || !seen || strider.func_70068_e(t) > r * r * 0.4) {
                strider.func_70661_as().func_75497_a(t, 1.0);
            } else {
                strider.func_70661_as().func_75499_g(); // close enough — hold position
            }
        }
    }

    private void charging(EntityLivingBase t) {
        if (strider.mobAction() != 17) {
            // The action was changed elsewhere — the charge is cancelled
            charge = -1;
            cooldown = 60;
            return;
        }
        strider.func_70661_as().func_75499_g();
        if (t != null) {
            strider.func_70671_ap().func_75651_a(t, 30.0F, 30.0F);
        }
        // Fires on the 20th charging tick after the charge began.
        if (++charge < 20) {
            return;
        }
        // Fire: re-validate at the moment of discharge
        double r = 18.0;
        // Fire reach is 18, two blocks more than the 16-block start reach, so a target that
        // drifted slightly out is still hit.
        if (t != null && EntityStriderSC.wired(t)
                && strider.func_70068_e(t) <= r * r && strider.func_70685_l(t)) {
            strider.arc(t);
        }
        // else spent — a target that left reach or sight wastes the charge
        charge = -1;
        // Cooldown is set whether or not the arc fired.
        cooldown = 60;
        strider.setMobAction(0); // discharge done
    }
}
