package com.sc.settle.npc.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.ai.RandomPositionGenerator;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

/**
 * Walking helpers for settlement NPCs. Long walks are split into
 * bounded hops toward the target, and callers repeat the call until
 * they arrive.
 */
public final class NpcNavSC {

    /** Targets within this distance are pathed to directly first. */
    public static final double DIRECT = 18.0;

    /** The hop toward far targets: horizontal and vertical range. */
    public static final int STEP = 12;
    public static final int STEP_Y = 6;

    private NpcNavSC() {}

    /**
     * One call toward {@code (x, y, z)}: a direct path when close,
     * otherwise a random hop toward the target, and as a last resort a
     * straight step of at most STEP blocks. False when all of them fail.
     */
    public static boolean walkTo(EntityCreature mob, double x, double y,
            double z, double speed) {
        double dx = x - mob.field_70165_t;
        double dz = z - mob.field_70161_v;
        double d2 = dx * dx + dz * dz;
        // Direct only within 18 blocks horizontally. A failed path there falls through to the hop.
        if (d2 <= DIRECT * DIRECT && mob.func_70661_as().func_75492_a(x, y, z, speed)) {
            return true;
        }
        // A random spot within 12 blocks horizontally and 6 vertically, drawn toward the target.
        // Null when none is found.
        Vec3 v = RandomPositionGenerator.func_75464_a(mob, STEP, STEP_Y,
                Vec3.func_72443_a(x, y, z));
        if (v != null && mob.func_70661_as().func_75492_a(v.field_72450_a,
                v.field_72448_b, v.field_72449_c, speed)) {
            return true;
        }
        // Last resort: a straight step along the bearing at the mob's own height. A target 30
        // blocks off gives a 12-block step, one 5 blocks off gives 5.
        double d = Math.sqrt(d2);
        double step = Math.min(STEP, d);
        // Within half a block there is no bearing to step along, which also avoids dividing by
        // zero.
        return d > 0.5 && mob.func_70661_as().func_75492_a(
                mob.field_70165_t + dx / d * step, mob.field_70163_u,
                mob.field_70161_v + dz / d * step, speed);
    }

    public static boolean walkTo(EntityCreature mob, int[] p, double speed) {
        // Aims at the block centre.
        return p != null && walkTo(mob, p[0] + 0.5, p[1], p[2] + 0.5, speed);
    }

    /**
     * The top surface at a column, or -1 when the block at y 64 there
     * is not loaded.
     */
    public static int groundY(World w, int x, int z) {
        // Only y 64 is tested as loaded, and it stands for the whole column.
        if (!w.func_72899_e(x, 64, z)) return -1;
        return w.func_72825_h(x, z);
    }
}
