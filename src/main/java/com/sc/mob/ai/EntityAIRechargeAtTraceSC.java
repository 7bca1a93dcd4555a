/*
 * Drives a mob whose armor is down to the nearest trace block and keeps it there while the armor
 * recharges. The start check scans loaded chunks around the mob and stores the chosen block in tx,
 * ty and tz, which the start, tick and continue steps all read. Each tick walks the mob toward the
 * block until it is within reach, then crouches it and recharges once per 20 charging ticks.
 * Ending stands the mob up, clears its path and holds off the next search for 20 ticks.
 */
package com.sc.mob.ai;

import com.sc.dim.SubstrateBlocksSC;
import com.sc.mob.IArmoredMobSC;
import com.sc.mob.MobArmorSC;

import net.minecraft.block.Block;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;

/**
 * When armor energy is down and a trace vein is near, the mob walks to it,
 * crouches on top of it while the trace recharges the armor, and gives up
 * once the armor is full, the trace is gone or the walk takes too long.
 */
public class EntityAIRechargeAtTraceSC extends EntityAIBase {

    public static final int SEARCH_RADIUS = 16; // blocks
    public static final int SEARCH_HEIGHT = 8;
    /** re-search cooldown after a fruitless look */
    public static final int SEARCH_COOLDOWN = 100;

    /**
     * Compared with dx*dx + dz*dz from the block centre: an offset of (1, 1) gives 2, inside 2.25;
     * (1.2, 1) gives 2.44, outside.
     */
    private static final double REACH_SQ = 1.5 * 1.5;   // horizontal reach, squared
    private static final int GIVE_UP = 400;             // don't walk forever for a vein

    private final EntityCreature mob;
    private final MobArmorSC armor;
    private final double speed;

    private int tx, ty, tz;       // the found trace block
    /**
     * Tick count before which the start check skips scanning; set after a failed search and again
     * whenever the task ends.
     */
    private int nextSearch;
    /**
     * Counts only ticks spent out of reach, and is reset only at start, so a mob that keeps
     * slipping off the block still runs toward GIVE_UP.
     */
    private int walking;
    private int charging;

    public EntityAIRechargeAtTraceSC(EntityCreature mob, double speed) {
        this.mob = mob;
        this.armor = ((IArmoredMobSC) mob).mobArmor();
        this.speed = speed;
        // Mutex bits 3 combine 1 and 2, so this task excludes any task that uses either bit.
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        // A reserve maximum of zero or less leaves nothing to refill, so there is no reason to
        // search.
        if (!armor.down() || armor.reserveMax <= 0f) return false;
        if (mob.field_70173_aa < nextSearch) return false;
        if (!find()) {
            // At tick 1000 with a random draw of 7, the next scan waits until tick 1107; the
            // random part spreads out the scans of many mobs.
            nextSearch = mob.field_70173_aa + SEARCH_COOLDOWN + mob.func_70681_au().nextInt(20);
            return false;
        }
        return true;
    }

    @Override
    public void func_75249_e() {
        walking = 0;
        charging = 0;
        // Aims at the centre of the block's top face, where the mob stands to charge.
        mob.func_70661_as().func_75492_a(tx + 0.5, ty + 1.0, tz + 0.5, speed);
    }

    @Override
    public boolean func_75253_b() {
        if (armor.reserve >= armor.reserveMax) return false;
        if (walking > GIVE_UP || mob.field_70128_L) return false;
        // The world lookup runs only on ticks divisible by 20, so on the other ticks the task
        // keeps going without checking the block.
        return mob.field_70173_aa % 20 != 0 || isTrace(mob.field_70170_p, tx, ty, tz); // ore gone
    }

    @Override
    public void func_75251_c() {
        mob.func_70095_a(false);
        mob.func_70661_as().func_75499_g();
        nextSearch = mob.field_70173_aa + 20;
    }

    @Override
    public void func_75246_d() {
        double dx = tx + 0.5 - mob.field_70165_t, dy = ty + 1.0 - mob.field_70163_u,
               dz = tz + 0.5 - mob.field_70161_v;
        boolean there = dx * dx + dz * dz <= REACH_SQ && Math.abs(dy) < 1.5;
        mob.func_70671_ap().func_75650_a(tx + 0.5, ty + 0.5, tz + 0.5,
                10f, mob.func_70646_bf());
        if (!there) {
            mob.func_70095_a(false);
            walking++;
            // Re-routes every 20 walking ticks, and only when navigation reports that it has no
            // path.
            if (walking % 20 == 0 && mob.func_70661_as().func_75500_f())
                mob.func_70661_as().func_75492_a(tx + 0.5, ty + 1.0, tz + 0.5, speed);
            return;
        }
        mob.func_70661_as().func_75499_g();
        mob.func_70095_a(true); // the crouch is the charging posture
        // charging is reset only at start, so one unit of recharge is given per 20 ticks spent on
        // the block during this run.
        if (++charging % 20 == 0) {
            armor.recharge(1f);
            World w = mob.field_70170_p;
            if (w instanceof WorldServer)
                ((WorldServer) w).func_147487_a("reddust", tx + 0.5, ty + 1.1,
                        tz + 0.5, 0, 1.0, 0.55, 0.2, 1.0); // runic spark
        }
    }

    /* ------------------------------------------------------------------ */
    /*  the search — one pass, chunk-guarded                               */
    /* ------------------------------------------------------------------ */

    private boolean find() {
        World w = mob.field_70170_p;
        // Without the rock block there is nothing to match, so the search ends at once.
        if (SubstrateBlocksSC.rock == null) return false;
        int mx = MathHelper.func_76128_c(mob.field_70165_t);
        int my = MathHelper.func_76128_c(mob.field_70163_u);
        int mz = MathHelper.func_76128_c(mob.field_70161_v);
        // Clamping at 1 and at world height minus 3 keeps the two checks above each candidate
        // inside the world.
        int yLo = Math.max(1, my - SEARCH_HEIGHT), yHi = Math.min(w.func_72800_K() - 3, my + SEARCH_HEIGHT);
        double best = Double.MAX_VALUE;
        boolean found = false;
        for (int x = mx - SEARCH_RADIUS; x <= mx + SEARCH_RADIUS; x++) {
            for (int z = mz - SEARCH_RADIUS; z <= mz + SEARCH_RADIUS; z++) {
                // Columns whose chunk is not loaded are skipped rather than read.
                if (!w.func_72863_F().func_73149_a(x >> 4, z >> 4)) continue; // never force a load
                Chunk c = w.func_72964_e(x >> 4, z >> 4);
                for (int y = yLo; y <= yHi; y++) {
                    Block b = c.func_150810_a(x & 15, y, z & 15);
                    if (b != SubstrateBlocksSC.rock) continue;
                    if (!SubstrateBlocksSC.isTrace(b, c.func_76628_c(x & 15, y, z & 15))) continue;
                    // need two free blocks above the trace to stand in
                    if (!free(c.func_150810_a(x & 15, y + 1, z & 15)) || !free(c.func_150810_a(x & 15, y + 2, z & 15)))
                        continue;
                    // Squared 3D distance in whole blocks; on a tie the first hit is kept,
                    // scanning x, then z, then y upward.
                    double d = (x - mx) * (x - mx) + (y - my) * (y - my)
                            + (z - mz) * (z - mz);
                    if (d < best) {
                        best = d; tx = x; ty = y; tz = z; found = true;
                    }
                }
            }
        }
        return found;
    }

    private static boolean free(Block b) {
        return b != null && !b.func_149688_o().func_76230_c() && !b.func_149688_o().func_76224_d();
    }

    private static boolean isTrace(World w, int x, int y, int z) {
        // An unloaded position counts as not a trace, so the continue check ends the task.
        return w.func_72899_e(x, y, z) && SubstrateBlocksSC.isTrace(w.func_147439_a(x, y, z), w.func_72805_g(x, y, z));
    }
}
