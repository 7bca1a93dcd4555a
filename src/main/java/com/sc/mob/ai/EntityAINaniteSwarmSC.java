/*
 * Moves a nanite by writing its velocity directly each tick toward an anchor point, with no path
 * navigation. Every 20 to 29 ticks it searches for the nearest eligible player within 16 blocks,
 * and only if none is found, the nearest machine within 8. The anchor then circles that player or
 * machine at this nanite's own radius and phase, or becomes a wander point near midX, midY and
 * midZ. steer blends the velocity toward the anchor, adds jitter and turns the yaw.
 */
package com.sc.mob.ai;

import com.sc.energy.TileEntityEnergyBase;
import com.sc.mob.EntityNaniteSC;

import java.util.List;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MathHelper;

/**
 * The swarm drift. Each nanite orbits the nearest non-creative player in range; with none, it
 * orbits the nearest energy machine; with neither, it wanders around the swarm's middle.
 */
public class EntityAINaniteSwarmSC extends EntityAIBase {

    /**
     * Base search interval; a random 0 to 9 extra ticks spreads searches across ticks.
     */
    public static final int RETHINK = 20;
    public static final double DRIFT = 4;       // random-wander box half-extent
    public static final double ORBIT_MIN = 0.6;
    public static final double ORBIT_MAX = 1.6;

    private static final double STEER = 0.18;   // how hard velocity chases the anchor

    private final EntityNaniteSC nanite;
    /**
     * Random starting angle in 0 to 2π and orbit radius in 0.6 to 1.6, fixed for the nanite's
     * life, so swarm members circle at different offsets.
     */
    private final double phase;
    private final double orbit;

    private EntityPlayer prey;
    private TileEntityEnergyBase food;
    /**
     * Ticks until the next search; it starts at 0, so the first tick searches.
     */
    private int think;
    /**
     * Ticks until a new wander point is chosen.
     */
    private int wanderIn;
    private double wx;
    private double wy;
    private double wz;

    public EntityAINaniteSwarmSC(EntityNaniteSC nanite) {
        this.nanite = nanite;
        this.phase = nanite.func_70681_au().nextDouble() * Math.PI * 2;
        this.orbit = ORBIT_MIN + nanite.func_70681_au().nextDouble() * (ORBIT_MAX - ORBIT_MIN);
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        return nanite.func_70089_S();
    }

    @Override
    public boolean func_75253_b() {
        return nanite.func_70089_S();
    }

    @Override
    public void func_75246_d() {
        if (--think <= 0) {
            think = RETHINK + nanite.func_70681_au().nextInt(RETHINK / 2);
            prey = findPrey();
            // Machines are looked up only when no player is found, so a player always comes first.
            food = (prey == null) ? findFood() : null;
        }

        // The angle advances 0.18 radians per tick of field_70173_aa, so one orbit takes about 35
        // ticks.
        double angle = nanite.field_70173_aa * STEER + phase;
        double tx;
        double ty;
        double tz;

        // Prey is rechecked every tick and kept up to 24 blocks away, farther than the 16 used to
        // find it. A dead or creative player falls through before the next search.
        if (prey != null && prey.func_70089_S() && !prey.field_71075_bZ.field_75098_d
                && nanite.func_70068_e(prey) < 24D * 24D) {
            tx = prey.field_70165_t + Math.cos(angle) * orbit;
            tz = prey.field_70161_v + Math.sin(angle) * orbit;
            // The height bobs between −0.05 and 0.75 of the player's field_70131_O above its feet.
            ty = prey.field_70163_u + prey.field_70131_O * (0.35 + 0.4 * Math.sin(angle * 0.7 + phase));
        } else if (food != null && !food.func_145837_r()) {
            // orbit and bob around the machine
            tx = food.field_145851_c + 0.5 + Math.cos(angle) * orbit;
            tz = food.field_145849_e + 0.5 + Math.sin(angle) * orbit;
            ty = food.field_145848_d + 0.8 + 0.4 * Math.sin(angle * 0.7);
        } else {
            // Both picks are cleared, so they stay null until the next search.
            prey = null;
            food = null;
            double dx = nanite.field_70165_t - nanite.midX();
            double dy = nanite.field_70163_u - nanite.midY();
            double dz = nanite.field_70161_v - nanite.midZ();
            // A new point is chosen when the timer runs out or the nanite is more than 8 blocks
            // from the middle (DRIFT² × 4 = 64 squared).
            if (--wanderIn <= 0 || dx * dx + dy * dy + dz * dz > DRIFT * DRIFT * 4) {
                wanderIn = 40 + nanite.func_70681_au().nextInt(40);
                // The wander point lies within ±4 blocks horizontally and ±1.5 vertically of the
                // middle.
                wx = nanite.midX() + (nanite.func_70681_au().nextDouble() * 2 - 1) * DRIFT;
                wy = nanite.midY() + (nanite.func_70681_au().nextDouble() * 2 - 1) * 1.5;
                wz = nanite.midZ() + (nanite.func_70681_au().nextDouble() * 2 - 1) * DRIFT;
            }
            tx = wx;
            ty = wy;
            tz = wz;
        }

        steer(tx, ty, tz);
    }

    /** Steers toward the anchor, blending toward the desired velocity, plus 3-axis jitter. */
    private void steer(double x, double y, double z) {
        double dx = x - nanite.field_70165_t;
        double dy = y - nanite.field_70163_u;
        double dz = z - nanite.field_70161_v;
        double dist = MathHelper.func_76133_a(dx * dx + dy * dy + dz * dz);

        // Full speed 0.28 beyond one block. Closer in, speed scales with distance, but never below
        // 0.3 of full (0.084).
        double speed = (dist < 1.0) ? 0.28 * Math.max(0.3, dist) : 0.28;
        double wantX = (dist > 0.001) ? (dx / dist) * speed : 0;
        double wantY = (dist > 0.001) ? (dy / dist) * speed : 0;
        double wantZ = (dist > 0.001) ? (dz / dist) * speed : 0;

        double wobble = 0.03;
        // Each tick velocity moves 18% of the way toward the wanted velocity, plus up to ±0.015 of
        // random jitter per axis.
        nanite.field_70159_w += (wantX - nanite.field_70159_w) * STEER + (nanite.func_70681_au().nextDouble() - 0.5) * wobble;
        nanite.field_70181_x += (wantY - nanite.field_70181_x) * STEER + (nanite.func_70681_au().nextDouble() - 0.5) * wobble;
        nanite.field_70179_y += (wantZ - nanite.field_70179_y) * STEER + (nanite.func_70681_au().nextDouble() - 0.5) * wobble;

        if (nanite.field_70123_F) {
            nanite.field_70181_x += 0.05; // wall: lift over it
        }

        // Yaw changes only when horizontal speed exceeds 0.01, because atan2 of a near-zero vector
        // gives an erratic heading.
        if (nanite.field_70159_w * nanite.field_70159_w + nanite.field_70179_y * nanite.field_70179_y > 1.0E-4) {
            nanite.field_70177_z = nanite.field_70761_aq = (float) (Math.atan2(nanite.field_70179_y,
                    nanite.field_70159_w) * 180.0D / Math.PI) - 90.0F;
        }
    }

    /**
     * Scans every player in the world. bestD starts at 16², so only players nearer than 16 blocks
     * can be picked.
     */
    private EntityPlayer findPrey() {
        EntityPlayer best = null;
        double bestD = 16D * 16D;
        for (Object o : nanite.field_70170_p.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            if (!p.func_70089_S() || p.field_71075_bZ.field_75098_d) {
                continue;
            }
            double d = nanite.func_70068_e(p);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    /**
     * Picks the nearest of the machines that EntityNaniteSC.machinesNear returns for range 8.0,
     * ranked by func_145835_a; null on an empty list.
     */
    private TileEntityEnergyBase findFood() {
        List<TileEntityEnergyBase> machines = EntityNaniteSC.machinesNear(nanite.field_70170_p,
                nanite.field_70165_t, nanite.field_70163_u, nanite.field_70161_v, 8.0);
        TileEntityEnergyBase best = null;
        double bestD = Double.MAX_VALUE;
        for (TileEntityEnergyBase te : machines) {
            double d = te.func_145835_a(nanite.field_70165_t, nanite.field_70163_u, nanite.field_70161_v);
            if (d < bestD) {
                bestD = d;
                best = te;
            }
        }
        return best;
    }

}
