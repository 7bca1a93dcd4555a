/*
 * Sends a warden whose suit reserve is low to the nearest of up to three charging pads of its
 * linked settlement and keeps it charging there. The task gives way as soon as the warden has an
 * attack target or is returning, and ends once the reserve counts as done.
 */
package com.sc.settle.npc.ai;

import com.sc.mob.MobArmorSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.npc.EntityWardenSC;

import net.minecraft.entity.ai.EntityAIBase;

/**
 * Recharging: a warden whose suit reserve fell below {@link EntityWardenSC#RECHARGE_BELOW} walks to the
 * settlement's nearest charging pad ("pad0".."pad2") and stands on it, taking
 * {@link EntityWardenSC#padUnits} every {@link EntityWardenSC#PAD_EVERY} ticks until
 * {@link EntityWardenSC#RECHARGE_UNTIL}.
 */
public class EntityAIWardenPadSC extends EntityAIBase {

    private static final double ON_PAD = 1.5;
    private static final int REPATH = 20;
    private static final int PADS = 3;

    private final EntityWardenSC warden;
    private int[] pad;
    private int ticks;

    public EntityAIWardenPadSC(EntityWardenSC warden) {
        this.warden = warden;
        // Mutex bit 1 keeps this task from running alongside other tasks that claim the same bit.
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        // Fighting and returning come first; the pad is looked up only once the reserve actually
        // needs it.
        if (warden.func_70638_az() != null || warden.returning()) return false;
        MobArmorSC a = warden.mobArmor();
        if (!EntityWardenSC.needsPad(a.reserve, a.reserveMax)) return false;
        // The pad is picked once, at start. No linked settlement or no pad points gives null, and
        // the task does not start.
        pad = nearestPad(warden.link().get());
        return pad != null;
    }

    @Override
    public boolean func_75253_b() {
        MobArmorSC a = warden.mobArmor();
        return pad != null && warden.func_70638_az() == null && !warden.returning()
                && !EntityWardenSC.padDone(a.reserve, a.reserveMax);
    }

    @Override
    public void func_75249_e() {
        ticks = 0;
        NpcNavSC.walkTo(warden, pad, EntityWardenSC.BACK);
    }

    @Override
    public void func_75251_c() {
        // Clearing the path stops the walk. Dropping the pad makes the next start choose afresh.
        warden.func_70661_as().func_75499_g();
        pad = null;
    }

    @Override
    public void func_75246_d() {
        ticks++;
        // Until within 1.5 blocks, a new path is asked for every 20 ticks, and only when the
        // navigator has none, so a running path is not restarted.
        if (!NpcLinkSC.near(warden, pad, ON_PAD)) {
            if (ticks % REPATH == 0 && warden.func_70661_as().func_75500_f())
                NpcNavSC.walkTo(warden, pad, EntityWardenSC.BACK);
            return;
        }
        warden.func_70661_as().func_75499_g();
        // The count runs from the start of the task, walking included. The first charge can
        // therefore come sooner than PAD_EVERY ticks after arriving.
        if (ticks % EntityWardenSC.PAD_EVERY == 0) {
            MobArmorSC a = warden.mobArmor();
            a.recharge(EntityWardenSC.padUnits(a.reserveMax));
        }
    }

    private int[] nearestPad(SettlementRegistrySC.Settlement s) {
        int[] best = null;
        double bestD = Double.MAX_VALUE;
        // A null settlement skips the loop. The strict less-than keeps the lowest-numbered pad
        // among equal distances.
        for (int i = 0; s != null && i < PADS; i++) {
            int[] p = NpcLinkSC.point(s, "pad" + i);
            if (p == null) continue;
            double d = NpcLinkSC.distSq(warden, p);
            if (d < bestD) { best = p; bestD = d; }
        }
        return best;
    }
}
