package com.sc.mob.ai;

import com.sc.mob.EntityScrapperSC;

import java.util.List;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.item.EntityItem;

/**
 * The scrapper's scavenge: walk to the nearest dropped item within 6 blocks
 * and swallow it straight into the bag. Only items the bag can hold whole are
 * taken. An item is taken once it is past MIN_AGE, or at once when the death
 * handler has tagged it "scDeathDrop".
 */
public class EntityAIScrapperCollectSC extends EntityAIBase {

    public static final int MIN_AGE = 40;       // ticks
    public static final int SCAN_TICKS = 20;

    /**
     * Squared, so an item is taken within about 1.73 blocks.
     */
    private static final double TAKE_SQ = 3.0;
    private static final int GIVE_UP = 200;     // ticks; don't chase forever

    private final EntityScrapperSC mob;
    private final double speed;

    private EntityItem item;
    private int nextScan;
    private int walking;

    public EntityAIScrapperCollectSC(EntityScrapperSC mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        // A target or a stun blocks the scan without using up the scan throttle.
        if (mob.field_70173_aa < nextScan || mob.func_70638_az() != null || mob.stunned())
            return false;
        // Once a scan runs, the next waits SCAN_TICKS whether or not anything was found.
        nextScan = mob.field_70173_aa + SCAN_TICKS;
        item = nearest();
        return item != null;
    }

    @Override
    public boolean func_75253_b() {
        // The item is re-checked every tick, so one that is picked up, dies or empties ends the
        // chase.
        return item != null && takeable(item) && walking < GIVE_UP
                && mob.func_70638_az() == null && !mob.stunned();
    }

    @Override
    public void func_75249_e() {
        walking = 0;
        mob.func_70661_as().func_75497_a(item, speed);
    }

    @Override
    public void func_75251_c() {
        this.item = null;
        mob.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        walking++;
        if (mob.func_70068_e(item) <= TAKE_SQ) {
            mob.swallow(item);
            item = null;
            // After a take the next scan is allowed at once instead of waiting out SCAN_TICKS.
            nextScan = 0;
            return;
        }
        // The item can roll or be pushed, so the path to it is refreshed once a second.
        if (walking % 20 == 0)
            mob.func_70661_as().func_75497_a(item, speed);
    }

    private EntityItem nearest() {
        // A full bag skips the entity query altogether.
        if (mob.bagFull()) return null;
        double r = 6.0;
        List<?> list = mob.field_70170_p.func_72872_a(EntityItem.class,
                mob.field_70121_D.func_72314_b(r, r / 2.0, r));
        EntityItem best = null;
        double bestD = Double.MAX_VALUE;
        for (Object o : list) {
            EntityItem e = (EntityItem) o;
            if (!takeable(e)) continue;
            // Only take what the bag can hold whole; a pile that doesn't fit
            // is skipped and left where it lies.
            if (!mob.fitsInBag(e.func_92059_d())) continue;
            double d = mob.func_70068_e(e);
            if (d < bestD && d <= r * r) { bestD = d; best = e; }
        }
        return best;
    }

    private static boolean takeable(EntityItem e) {
        // Drops tagged by the death handler are taken at once; anything else
        // only once it is past MIN_AGE.
        return     !e.field_70128_L
                && e.func_92059_d() != null
                && e.func_92059_d().field_77994_a > 0
                && e.func_145798_i() == null
                && (   e.field_70292_b >= MIN_AGE
                    || e.getEntityData().func_74764_b("scDeathDrop"));
    }
}
