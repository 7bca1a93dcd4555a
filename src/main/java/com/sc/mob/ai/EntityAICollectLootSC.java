package com.sc.mob.ai;

import com.sc.mob.EntityMarauderSC;

import java.util.List;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.item.ItemStack;

/**
 * The Marauder's scavenging instinct — it walks up to loose ground items
 * nearby and puts them into its bag through {@link EntityMarauderSC#putInBag}.
 * Only items that {@link EntityMarauderSC#fitsInBag} accepts are chosen.
 *
 * <h3>Flags</h3>
 * <ul>
 *   <li>{@link #RADIUS} / {@link #SCAN_TICKS} — how far and how often it scans.</li>
 *   <li>{@link #MIN_AGE} — an item must lie at least this many ticks before it is
 *       taken.</li>
 * </ul>
 *
 * <p>It never works mid-fight — this goal declines while the mob holds a target.
 * A full bag stops it from looking for more.
 */
public class EntityAICollectLootSC extends EntityAIBase {

    /** Seam: radius (blocks) in which the Marauder looks for loot. */
    public static final double RADIUS = 8.0;
    /** Seam: minimum item age (ticks) before it may be taken. */
    public static final int MIN_AGE = 40;
    /** Seam: ticks between scans for a fresh target. */
    public static final int SCAN_TICKS = 20;

    private static final double TAKE_SQ = 2.25; // ~1.5 blocks
    private static final int GIVE_UP = 200;     // stop chasing an item out of reach

    private final EntityMarauderSC mob;
    private final double speed;

    private EntityItem item;
    private int nextScan;
    private int walking;

    public EntityAICollectLootSC(EntityMarauderSC mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        // Mutex bit 1 only, so look tasks still run while it walks.
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        if (mob.field_70173_aa < nextScan || mob.func_70638_az() != null) return false;
        // The next scan is booked before looking, so an empty scan also waits SCAN_TICKS.
        nextScan = mob.field_70173_aa + SCAN_TICKS;
        item = nearest();
        return item != null;
    }

    @Override
    public boolean func_75253_b() {
        // walking counts update ticks; GIVE_UP 200 is ten seconds of chasing one item.
        return item != null && takeable(item) && walking < GIVE_UP
            && mob.func_70638_az() == null;
    }

    @Override
    public void func_75249_e() {
        walking = 0;
        mob.func_70661_as().func_75497_a(item, speed);
    }

    @Override
    public void func_75251_c() {
        item = null;
        mob.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        walking++;
        if (mob.func_70068_e(item) <= TAKE_SQ) {
            ItemStack stack = item.func_92059_d();
            // The bag gets a copy, and the ground item is then removed or shrunk to the remainder.
            ItemStack left = mob.putInBag(stack.func_77946_l());
            // putInBag returns null when the whole stack was accepted;
            // otherwise it's the remainder that didn't fit.
            if (left == null || left.field_77994_a <= 0) item.func_70106_y();
            else item.func_92058_a(left);
            mob.func_71038_i();
            mob.func_85030_a("random.pop", 0.2F,
                ((mob.func_70681_au().nextFloat() - mob.func_70681_au().nextFloat()) * 0.7F + 1.0F) * 2.0F);
            // The mob speaks up once its bag is full.
            if (mob.bagFull()) mob.say(3);
            // Clearing the item ends the task at the next continue check.
            item = null;
            return;
        }
        // The path to the item is refreshed every 20 ticks.
        if (walking % 20 == 0) mob.func_70661_as().func_75497_a(item, speed);
    }

    /** Nearest takeable item the bag can still swallow, or {@code null}. A
     *  full bag hunts nothing. */
    private EntityItem nearest() {
        if (mob.bagFull()) return null;
        List list = mob.field_70170_p.func_72872_a(EntityItem.class,
            mob.field_70121_D.func_72314_b(RADIUS, 4.0, RADIUS));
        EntityItem best = null;
        double bestD = Double.MAX_VALUE;
        for (Object o : list) {
            EntityItem e = (EntityItem) o;
            if (!takeable(e) || !mob.fitsInBag(e.func_92059_d())) continue;
            double d = mob.func_70068_e(e);
            // The strict comparison keeps the first of equally near items.
            if (d < bestD) { bestD = d; best = e; }
        }
        return best;
    }

    /** Live, settled, not already claimed, worth taking. */
    private static boolean takeable(EntityItem e) {
        return !e.field_70128_L && e.field_70292_b >= MIN_AGE
            && e.func_145798_i() == null && e.func_92059_d() != null
            && e.func_92059_d().field_77994_a > 0;
    }
}
