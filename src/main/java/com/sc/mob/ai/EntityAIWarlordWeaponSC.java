package com.sc.mob.ai;

import com.sc.mob.EntityWarlordSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAIBase;

/**
 * Swaps the warlord's weapon by target distance: the cutter for a target beyond six blocks and in sight, the other weapon inside five blocks or with no target, with a
 * cooldown between swaps. The task itself never runs.
 */
public class EntityAIWarlordWeaponSC extends EntityAIBase {

    private static final int CHECK_TICKS = 10;
    private static final int SWAP_TICKS = 30;

    private final EntityWarlordSC mob;
    private int nextCheck;
    private int nextSwap;

    public EntityAIWarlordWeaponSC(EntityWarlordSC mob) {
        this.mob = mob;
        // No mutex bits, so this check never blocks other tasks.
        this.func_75248_a(0);
    }

    /**
     * This always returns false. The swap happens inside the check itself.
     */
    public boolean func_75250_a() {
        if (mob.field_70173_aa < nextCheck) return false;
        nextCheck = mob.field_70173_aa + CHECK_TICKS;
        EntityLivingBase t = mob.func_70638_az();
        boolean wantCutter;
        if (t != null && t.func_70089_S()) {
            double d = mob.func_70032_d(t);
            if (d > 6.0 && mob.func_70635_at()
                .func_75522_a(t)) wantCutter = true;
            else if (d < 5.0) wantCutter = false;
            else return false; // hysteresis band: hold the current weapon
        } else wantCutter = false;
        // Swaps are at least SWAP_TICKS apart and never happen mid-dash.
        if (wantCutter == mob.holdsCutter() || mob.field_70173_aa < nextSwap || mob.dashing()) return false;
        mob.wield(wantCutter);
        nextSwap = mob.field_70173_aa + SWAP_TICKS;
        return false;
    }
}
