package com.sc.tileentity;

import com.sc.hazard.EmpStormSC;
import com.sc.util.ConfigSC;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

/** Solar rig that feeds a nearby stolen field generator, binding to the closest one within reach. */
public class TileEntityStolenSolarSC extends TileEntity {

    /** Daylight output before upkeep scaling. */
    public static final int EU_DAY = 16;
    /** How far the rig reaches to feed its field generator. */
    public static final int FEED_RANGE = 24;
    /** Panels per tower. */
    public static final int PANELS = 4;

    private static final String NBT_FIELD = "scField";
    /** Minimum ticks between searches for a field generator. */
    public static final int SEARCH_TICKS = 200;

    private int fx, fy, fz;
    private boolean bound;
    private long nextSearch;

    @Override
    public boolean canUpdate() { return true; }

    /** Bind to a stolen field generator; persists with the tile. */
    public void bind(int x, int y, int z) {
        fx = x; fy = y; fz = z; bound = true;
        func_70296_d();
    }

    /** Output figure: nothing without open sky or during a storm, otherwise the scaled daylight output by day
     *  (at least 1) and half of it, rounded down, at night. */
    public static int output(boolean sky, boolean storm, boolean day, float upkeepScale) {
        if (!sky || storm) return 0;
        // At scale 1.0 this gives 16 by day and 8 by night; at 0.05 it gives round(0.8)=1 by day
        // and floor(0.4)=0 at night, so nothing is fed.
        return day ? Math.max(1, Math.round(EU_DAY * upkeepScale)) : (int) Math.floor(8 * upkeepScale);
    }

    /** Feeds by day, and at night only while the field is active. */
    public static boolean feeds(boolean day, boolean fieldUp) {
        return day || fieldUp;
    }

    @Override
    public void func_145845_h() {
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        // Position-based phase offset spreads the rigs over different ticks.
        if ((field_145850_b.func_82737_E() + (field_145851_c * 7 + field_145849_e * 13 & 0xf)) % 20L != 0L) return;
        boolean day = field_145850_b.func_72935_r();
        // Open sky is checked on the block above the rig.
        int out = output(field_145850_b.func_72937_j(field_145851_c, field_145848_d + 1, field_145849_e),
                EmpStormSC.blocksSolar(field_145850_b, field_145851_c, field_145848_d, field_145849_e),
                day, ConfigSC.fieldUpkeep);
        if (out <= 0) return;
        TileEntityStolenFieldSC field = field();
        if (field == null || !feeds(day, field.isActive())) return;
        // Output is a per-tick figure, so 16 becomes 320 per run.
        field.feed(out * 20); // runs once every 20 ticks
    }

    /** The bound field if it is still there and within reach; otherwise, at most once every SEARCH_TICKS,
     *  the closest field within reach, which then gets bound. */
    private TileEntityStolenFieldSC field() {
        // The bound spot is only checked while its chunk is loaded.
        if (bound && field_145850_b.func_72899_e(fx, fy, fz)) {
            TileEntity te = field_145850_b.func_147438_o(fx, fy, fz);
            if (te instanceof TileEntityStolenFieldSC && !te.func_145837_r() && inReach(fx, fy, fz)) {
                return (TileEntityStolenFieldSC) te;
            }
        }
        long now = field_145850_b.func_82737_E();
        // nextSearch is not saved, so after a load the first miss searches at once.
        if (now < nextSearch) return null;
        nextSearch = now + SEARCH_TICKS;
        TileEntityStolenFieldSC best = null;
        double bestD = Double.MAX_VALUE;
        for (Object o : field_145850_b.field_147482_g) {
            if (o instanceof TileEntityStolenFieldSC && !((TileEntity) o).func_145837_r()) {
                TileEntity te = (TileEntity) o;
                // Squared distance from the rig's centre, used only for ordering; on a tie the
                // first one found stays.
                double d = te.func_145835_a(field_145851_c + 0.5, field_145848_d + 0.5, field_145849_e + 0.5);
                if (d < bestD && inReach(te.field_145851_c, te.field_145848_d, te.field_145849_e)) {
                    bestD = d;
                    best = (TileEntityStolenFieldSC) te;
                }
            }
        }
        if (best != null) bind(best.field_145851_c, best.field_145848_d, best.field_145849_e);
        return best;
    }

    private boolean inReach(int x, int y, int z) {
        double dx = x - field_145851_c, dy = y - field_145848_d, dz = z - field_145849_e;
        // Squared comparison against 576, measured between block corners.
        return dx * dx + dy * dy + dz * dz <= (double) FEED_RANGE * FEED_RANGE;
    }

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        super.func_145839_a(nbt);
        int[] t = nbt.func_74759_k(NBT_FIELD);
        // Anything but exactly three ints, including a missing key, leaves the rig unbound.
        bound = t.length == 3;
        if (bound) { fx = t[0]; fy = t[1]; fz = t[2]; }
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        if (bound) nbt.func_74783_a(NBT_FIELD, new int[] { fx, fy, fz });
    }
}
