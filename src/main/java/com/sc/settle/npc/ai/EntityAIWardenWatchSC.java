package com.sc.settle.npc.ai;

import com.sc.settle.npc.EntityWardenSC;

import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Watching: with no attack target and no warning running, the warden
 * looks at the watched player and follows until close. A warden that
 * holds the plaza does not follow the player off it.
 */
public class EntityAIWardenWatchSC extends EntityAIBase {

    public static final double CLOSE = 4.0;

    private static final int REPATH = 20;

    private final EntityWardenSC warden;
    private int ticks;

    public EntityAIWardenWatchSC(EntityWardenSC warden) {
        this.warden = warden;
        func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        return this.warden.func_70638_az() == null
                && this.warden.warnedPlayer() == null
                && this.warden.watchedPlayer() != null;
    }

    @Override
    public void func_75249_e() {
        this.ticks = 0;
    }

    @Override
    public void func_75246_d() {
        EntityPlayer p = this.warden.watchedPlayer();
        if (p == null) return;
        this.warden.func_70671_ap().func_75651_a(p, 30.0f, 30.0f);
        // Close enough, or the player has left the plaza this warden
        // holds: stop and just watch.
        if (this.warden.func_70068_e(p) <= CLOSE * CLOSE
                || (this.warden.holdsPlaza()
                        && !EntityWardenSC.nearPlaza(p,
                        this.warden.plaza(), 0.0))) {
            // Cleared every tick while stopped, so a hop already under way does not carry the
            // warden on.
            this.warden.func_70661_as().func_75499_g();
            return;
        }
        // Post-increment: the first tick after start uses 0, so the warden moves at once and then
        // every 20 ticks. The walk is issued even mid-path, so it follows the player's current
        // spot.
        if (this.ticks++ % REPATH == 0) {
            NpcNavSC.walkTo(this.warden, p.field_70165_t, p.field_70163_u,
                    p.field_70161_v, 0.7);
        }
    }

    @Override
    public void func_75251_c() {
        this.warden.func_70661_as().func_75499_g();
    }
}
