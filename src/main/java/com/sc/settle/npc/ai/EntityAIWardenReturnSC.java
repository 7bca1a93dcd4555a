/*
 * Walks a recalled warden back to its settlement's core: starting sends the first walk, and each
 * update retries it every REPATH ticks, only once the navigator is idle.
 */
package com.sc.settle.npc.ai;

import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.npc.EntityWardenSC;

import net.minecraft.entity.ai.EntityAIBase;

/**
 * Recalled wardens walk back to the settlement core, repathing
 * whenever the navigator has gone idle.
 */
public class EntityAIWardenReturnSC extends EntityAIBase {

    private static final int REPATH = 20;

    private final EntityWardenSC warden;
    private int ticks;

    public EntityAIWardenReturnSC(EntityWardenSC warden) {
        this.warden = warden;
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        return this.warden.returning() && this.warden.link().get() != null;
    }

    @Override
    public void func_75249_e() {
        this.ticks = 0;
        walk();
    }

    @Override
    public void func_75246_d() {
        // The counter is pre-incremented, so checks fall on ticks 20, 40, 60 and so on; a path
        // still in progress is never replaced.
        if (++this.ticks % REPATH == 0
                && this.warden.func_70661_as().func_75500_f()) {
            walk();
        }
    }

    @Override
    public void func_75251_c() {
        this.warden.func_70661_as().func_75499_g();
    }

    private void walk() {
        SettlementRegistrySC.Settlement s = this.warden.link().get();
        // The link gives null on the client or when the settlement no longer resolves, and then no
        // walk is sent.
        if (s == null) return;
        NpcNavSC.walkTo(this.warden, NpcLinkSC.core(s), 0.9);
    }
}
