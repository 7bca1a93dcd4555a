/*
 * With no target, and no more than once per 100 ticks, looks for the nearest energy machine within
 * 16 blocks and sets one path to the centre of its block. The walk ends when a target appears, the
 * path is done, 400 continuation checks have passed, or the mob is within 2.5 blocks. nearest is
 * static and walks the tile entities of each loaded chunk that overlaps the range square.
 */
package com.sc.mob.ai;

import com.sc.energy.TileEntityEnergyBase;
import com.sc.mob.EntityOverheatedSC;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;

/**
 * With no target, walks to the nearest energy machine in range.
 *
 * The scan is limited to loaded chunks (never loads anything) and runs at most once
 * every 100 ticks.
 */
public class EntityAIOverheatedSeekSC extends EntityAIBase {

    /**
     * Squared arrival distance: 6.25, i.e. 2.5 blocks.
     */
    private static final double NEAR_SQ = 2.5D * 2.5D;
    /**
     * walked is incremented inside the continuation test, so this caps the number of checks.
     */
    private static final int GIVE_UP_TICKS = 400;

    private final EntityOverheatedSC mob;
    private final double speed;

    private int nextLook;
    private int walked;
    private int tx;
    private int ty;
    private int tz;

    public EntityAIOverheatedSeekSC(EntityOverheatedSC mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        if (mob.func_70638_az() != null || mob.field_70173_aa < nextLook) {
            return false;
        }
        // Set before the scan, so a search that finds nothing also waits 100 ticks.
        nextLook = mob.field_70173_aa + 100;
        TileEntity te = nearest(mob.field_70170_p, mob.field_70165_t, mob.field_70163_u, mob.field_70161_v, 16);
        // A machine already within 2.5 blocks gives nothing to walk to, so the task does not
        // start.
        if (te == null || te.func_145835_a(mob.field_70165_t, mob.field_70163_u, mob.field_70161_v) <= NEAR_SQ) {
            return false;
        }
        tx = te.field_145851_c;
        ty = te.field_145848_d;
        tz = te.field_145849_e;
        return true;
    }

    @Override
    public void func_75249_e() {
        walked = 0;
        mob.func_70661_as().func_75492_a(tx + 0.5d, ty, tz + 0.5d, speed);
    }

    @Override
    public boolean func_75253_b() {
        // A target ends the walk.
        return mob.func_70638_az() == null && !mob.func_70661_as().func_75500_f() && ++walked < GIVE_UP_TICKS
                && mob.func_70092_e(tx + 0.5d, ty + 0.5d, tz + 0.5d) > NEAR_SQ;
    }

    @Override
    public void func_75251_c() {
        mob.func_70661_as().func_75499_g();
    }

    /** Nearest valid TileEntityEnergyBase within range across loaded chunks, or null. */
    public static TileEntity nearest(World world, double x, double y, double z, double range) {
        int bx = (int) Math.floor(x);
        int bz = (int) Math.floor(z);
        int ri = (int) Math.ceil(range);
        TileEntity best = null;
        // Starting at range² rejects anything farther. Because the test is <=, a machine exactly
        // at range can win, and on ties the later one found wins.
        double bestD = range * range;

        // Shifting right by 4 turns block coordinates into chunk coordinates. For example, bx 100
        // with range 16 covers chunks 5 to 7.
        for (int cx = (bx - ri) >> 4; cx <= (bx + ri) >> 4; cx++) {
            for (int cz = (bz - ri) >> 4; cz <= (bz + ri) >> 4; cz++) {
                // Chunks failing func_73149_a are skipped before func_72964_e is called on them.
                if (!world.func_72863_F().func_73149_a(cx, cz)) {
                    continue;
                }
                Chunk chunk = world.func_72964_e(cx, cz);
                for (Object obj : chunk.field_150816_i.values()) {
                    TileEntity te = (TileEntity) obj;
                    if (!(te instanceof TileEntityEnergyBase) || te.func_145837_r()) {
                        continue;
                    }
                    double d = te.func_145835_a(x, y, z);
                    if (d <= bestD) {
                        bestD = d;
                        best = te;
                    }
                }
            }
        }
        return best;
    }

}
