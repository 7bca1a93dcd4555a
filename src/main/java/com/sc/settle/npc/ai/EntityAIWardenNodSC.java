package com.sc.settle.npc.ai;

import com.sc.settle.GuardAlertSC;
import com.sc.settle.npc.EntityWardenSC;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.player.EntityPlayer;

/** Idle gesture: a calm warden now and then nods to a player standing close by. */
public class EntityAIWardenNodSC extends EntityAIBase {

    private static final double NEAR = 4.0;
    private static final int CHANCE = 200, TICKS = 20;

    private final EntityWardenSC warden;
    private EntityPlayer to;
    private int ticks;

    public EntityAIWardenNodSC(EntityWardenSC warden) {
        this.warden = warden;
        // This task takes mutex bit 2, so it does not run together with tasks that share that bit.
        func_75248_a(2);
    }

    @Override
    public boolean func_75250_a() {
        if (warden.func_70638_az() != null || warden.alert() != GuardAlertSC.CALM
                || warden.func_70681_au().nextInt(CHANCE) != 0) return false;
        to = warden.field_70170_p.func_72890_a(warden, NEAR);
        return to != null;
    }

    @Override
    public boolean func_75253_b() {
        return ticks < TICKS && to != null && to.func_70089_S() && warden.func_70638_az() == null;
    }

    @Override
    public void func_75249_e() {
        ticks = 0;
    }

    @Override
    public void func_75251_c() {
        to = null;
    }

    /** Head up to the player's eyes, then down to the chest and back: a nod. */
    @Override
    public void func_75246_d() {
        // The aim swaps every 5 ticks between eye height and 0.3 of it, so TICKS = 20 gives two
        // nods.
        double y = to.field_70163_u + (ticks++ / 5 % 2 == 0 ? to.func_70047_e() : to.func_70047_e() * 0.3);
        warden.func_70671_ap().func_75650_a(to.field_70165_t, y, to.field_70161_v, 10.0F, 30.0F);
    }
}
