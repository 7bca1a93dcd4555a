package com.sc.settle.npc.ai;

import com.sc.settle.npc.EntityWardenSC;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.player.EntityPlayer;

/**
 * The warning: while a player is being warned and there is no attack
 * target, stop walking and keep looking at that player.
 */
public class EntityAIWardenWarnSC extends EntityAIBase {

    private final EntityWardenSC warden;

    public EntityAIWardenWarnSC(EntityWardenSC warden) {
        this.warden = warden;
        // Bits 1 and 2, so patrol cannot start a new walk while the warning runs.
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        // Watching needs warnedPlayer to be null, so a warning always takes over from watching.
        return this.warden.func_70638_az() == null
                && this.warden.warnedPlayer() != null;
    }

    @Override
    public void func_75249_e() {
        // Cleared once at start. Nothing here walks again.
        this.warden.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        EntityPlayer p = this.warden.warnedPlayer();
        if (p != null) {
            this.warden.func_70671_ap().func_75651_a(p, 30.0f, 30.0f);
        }
    }
}
