package com.sc.settle.npc.ai;

import com.sc.embassy.EmbassyQuartersSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.npc.EntityWardenSC;

import net.minecraft.entity.ai.EntityAIBase;

/**
 * Day pattern: walk a ring around the settlement core, waypoint by
 * waypoint. Whenever the slot has a duty point for the current role,
 * the warden goes there and stands instead.
 */
public class EntityAIWardenPatrolSC extends EntityAIBase {

    public static final double STEP_ARC = 14.0;   // blocks of arc per waypoint

    private static final double AT_POST = 1.5;
    private static final double AT_WAYPOINT = 2.5;
    private static final int GIVE_UP = 500;       // ticks to reach one waypoint
    private static final int FAILS = 4;           // failed paths before resting
    private static final int REPATH = 20;
    private static final int STOP = 40;           // rest before a new waypoint
    private static final int STOP_RANDOM = 60;
    private static final int POST_RETRY = 200;    // after an unreachable post

    private final EntityWardenSC warden;
    private int[] goal;
    /**
     * NaN means no angle yet; the first waypoint() call seeds it from the warden's bearing to the
     * core, so the beat starts where the warden stands.
     */
    private double angle = Double.NaN;
    private int ticks;
    private int fails;
    private int wait;
    private int postWait;
    private int lookFor;
    /**
     * Squared distance at the last walk toward the post. MAX_VALUE means no reading yet, so the
     * first check always walks.
     */
    private double postDist = Double.MAX_VALUE;
    private double lookYaw;

    public EntityAIWardenPatrolSC(EntityWardenSC warden) {
        this.warden = warden;
        // Mutex bit 1 only. The return, warn and watch tasks claim 3, so none of them can run
        // beside this one.
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        // The continue test is the same, so an attack target, a recall or a lost settlement stops
        // the task at once.
        return this.warden.func_70638_az() == null
                && !this.warden.returning()   // the recall owns the AI
                && this.warden.link().get() != null;
    }

    @Override
    public boolean func_75253_b() {
        return func_75250_a();
    }

    @Override
    public void func_75249_e() {
        // The angle is kept, so a restarted beat carries on along the same ring.
        this.goal = null;
        this.wait = 0;
    }

    @Override
    public void func_75251_c() {
        this.warden.func_70661_as().func_75499_g();
        this.goal = null;
    }

    @Override
    public void func_75246_d() {
        SettlementRegistrySC.Settlement s = this.warden.link().get();
        if (s == null) return;
        // The role depends on the time of day; a role with a duty point
        // overrides the patrol.
        int role = EntityWardenSC.role(s, this.warden.slot(),
                NpcLinkSC.night(this.warden.field_70170_p.func_72820_D()));
        // Checked every tick, so the warden leaves the beat as soon as the role has a duty point;
        // stand() drops the waypoint.
        int[] post = EntityWardenSC.dutyPoint(s, this.warden.slot(), role);
        if (post != null) {
            stand(post);
            return;
        }
        if (this.goal != null) {
            if (NpcLinkSC.near(this.warden, this.goal, AT_WAYPOINT)
                    || this.ticks > GIVE_UP || this.fails >= FAILS) {
                // Arrived, stuck, or out of attempts: rest a while,
                // then pick the next waypoint.
                this.goal = null;
                // Rest of 40 to 99 ticks, spent glancing around.
                this.wait = STOP + this.warden.func_70681_au().nextInt(STOP_RANDOM);
                this.warden.func_70661_as().func_75499_g();
            }
        }
        if (this.goal == null) {
            if (this.wait > 0) {
                this.wait--;
                lookAround();
                return;
            }
            this.goal = waypoint(s);
            this.ticks = 0;
            this.fails = 0;
            if (this.goal == null) {
                // All three tries found unloaded ground. Rest STOP ticks; the angle has moved on
                // for the next round.
                this.wait = STOP;
                return;
            }
            NpcNavSC.walkTo(this.warden, this.goal, 0.7);
            return;
        }
        this.ticks++;
        // Every 20 ticks, and only while the navigator is idle, walk again. Each failed walk
        // counts toward FAILS, after which the warden rests.
        if (this.ticks % REPATH == 0
                && this.warden.func_70661_as().func_75500_f()
                && !NpcNavSC.walkTo(this.warden, this.goal, 0.7)) {
            this.fails++;
        }
    }

    /**
     * Walk to the duty point and hold it, glancing around. When the
     * distance stops shrinking, pause before trying again.
     */
    private void stand(int[] post) {
        this.goal = null;
        if (NpcLinkSC.near(this.warden, post, AT_POST)) {
            this.postDist = Double.MAX_VALUE;
            if (!this.warden.func_70661_as().func_75500_f()) {
                this.warden.func_70661_as().func_75499_g();
            }
            lookAround();
            return;
        }
        if (this.postWait > 0) {
            this.postWait--;
            return;
        }
        this.ticks++;
        // Tries on ticks 1, 21, 41 and so on. A try that has not cut the squared distance by at
        // least 1 since the last one pauses POST_RETRY ticks, and the next reading starts over.
        if (this.ticks % REPATH == 1
                && this.warden.func_70661_as().func_75500_f()) {
            double d = NpcLinkSC.distSq(this.warden, post);
            if (d > this.postDist - 1.0) {
                this.postWait = POST_RETRY;
                this.postDist = Double.MAX_VALUE;
                return;
            }
            this.postDist = d;
            NpcNavSC.walkTo(this.warden, post, 0.7);
        }
    }

    /** Stand guard: slowly turn the head as if scanning the square. */
    private void lookAround() {
        if (--this.lookFor <= 0) {
            // New heading every 40 to 119 ticks, at any angle. The look point is 8 blocks out at
            // eye height.
            this.lookFor = 40 + this.warden.func_70681_au().nextInt(80);
            this.lookYaw = this.warden.func_70681_au().nextDouble()
                    * Math.PI * 2.0;
        }
        this.warden.func_70671_ap().func_75650_a(
                this.warden.field_70165_t + Math.cos(this.lookYaw) * 8.0,
                this.warden.field_70163_u + this.warden.func_70047_e(),
                this.warden.field_70161_v + Math.sin(this.lookYaw) * 8.0,
                10.0f, this.warden.func_70646_bf());
    }

    /**
     * The next point on the beat: an arc step from the current angle,
     * just inside the quarters' inner face for an embassy, else just
     * outside the settlement radius. A point without loaded ground is
     * skipped for the next angle; null after three misses.
     */
    private int[] waypoint(SettlementRegistrySC.Settlement s) {
        double cx = s.x + 0.5;
        double cz = s.z + 0.5;
        if (Double.isNaN(this.angle)) {
            this.angle = Math.atan2(this.warden.field_70161_v - cz,
                    this.warden.field_70165_t - cx);
        }
        // Even slots step the angle up and odd slots step it down, so wardens spread apart along
        // the ring.
        int dir = this.warden.slot() % 2 == 0 ? 1 : -1;  // spread the ring
        boolean embassy = SettlementSC.isEmbassy(s);
        for (int i = 0; i < 3; i++) {
            double r;
            if (embassy) {
                // Just inside the quarters' inner face. The point's Y is
                // read off the real ground.
                r = EmbassyQuartersSC.innerFace(s.radius) - 2 - 0.5
                        - this.warden.func_70681_au().nextInt(3);
            } else {
                // 2 to 16 blocks outside the radius, drawn again on every try.
                r = s.radius + 2
                        + this.warden.func_70681_au().nextInt(Math.max(1, 15));
            }
            // The step is arc over radius in radians, so each hop is about 14 blocks along the
            // ring. With r = 20 the angle moves 0.7 rad.
            this.angle += dir * STEP_ARC / r;
            int x = (int) Math.floor(cx + Math.cos(this.angle) * r);
            int z = (int) Math.floor(cz + Math.sin(this.angle) * r);
            int y = NpcNavSC.groundY(this.warden.field_70170_p, x, z);
            // A column that is not loaded gives -1 and counts as a miss. The angle has already
            // moved, so the next try lies further along.
            if (y > 0) {
                return new int[] {x, y, z};
            }
        }
        return null;
    }
}
