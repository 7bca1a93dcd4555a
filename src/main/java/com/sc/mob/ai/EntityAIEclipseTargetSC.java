/*
 * Chooses the Eclipse's attack target among players by armour. The start check rescans every 30 to
 * 60 calls, and while a target is held the continue check rescans every 60 calls and switches to a
 * better player. strongest() walks the world's player list, drops players beyond 32 blocks or
 * failing the base class's func_75296_a test, and keeps the best armourScore, with nearer players
 * winning ties.
 */
package com.sc.mob.ai;

import com.sc.item.ItemArmorSC;
import com.sc.mob.EntityEclipseSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.ai.EntityAITarget;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/**
 * Eclipse's target selection — strongest by armour, sight-gated and
 * range-capped. While fleeing it picks no targets.
 */
public class EntityAIEclipseTargetSC extends EntityAITarget
{
    private final EntityEclipseSC eclipse;

    private int wait;
    private EntityLivingBase pick;

    public EntityAIEclipseTargetSC(EntityEclipseSC mob)
    {
        super(mob, true);
        this.eclipse = mob;
        func_75248_a(1);
    }

    @Override
    public boolean func_75250_a()
    {
        if (eclipse.fleeing()) return false;
        if (--wait > 0) return false;
        wait = 30 + field_75299_d.func_70681_au().nextInt(31);   // ~1.5–3s rescan
        pick = strongest();
        return pick != null;
    }

    @Override
    public void func_75249_e()
    {
        field_75299_d.func_70624_b(pick);
        // From here on wait is reused as the rescan counter for the continue check.
        wait = 60;
        super.func_75249_e();
    }

    @Override
    public boolean func_75253_b()
    {
        if (eclipse.fleeing()) return false;          // hand off to flee
        if (--wait <= 0) {
            wait = 60;
            EntityLivingBase s = strongest();
            // Switches only when a different player scores best; a null result keeps the current
            // target for the base class to judge.
            if (s != null && s != field_75299_d.func_70638_az()) {
                field_75299_d.func_70624_b(s);
            }
        }
        return super.func_75253_b();
    }

    @Override
    public void func_75251_c()
    {
        pick = null;
        super.func_75251_c();
    }

    @Override
    protected double func_111175_f()
    {
        // strongest() reads this as its range too: 32 blocks, 1024 squared.
        return 32.0;
    }

    /** Highest armour score; ties → nearest. Suitability and sight gated. */
    private EntityLivingBase strongest()
    {
        double range = func_111175_f();
        EntityPlayer best = null;
        // Starting at -1 lets the first eligible player win even with a score of 0.
        int bestScore = -1;
        double bestDist = Double.MAX_VALUE;
        for (Object o : field_75299_d.field_70170_p.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            double d = field_75299_d.func_70068_e(p);
            if (d > range * range) continue;
            if (!func_75296_a(p, false)) continue;
            int score = armourScore(p);
            if (score > bestScore || (score == bestScore && d < bestDist)) {
                best = p;
                bestScore = score;
                bestDist = d;
            }
        }
        return best;
    }

    /** Total armour value weighted by 8, plus the highest suit tier worn. */
    public static int armourScore(EntityPlayer p)
    {
        int suit = 0;
        // Only the four armour slots are read; empty slots and armour of other item types add no
        // suit tier.
        for (int i = 0; i < 4; i++) {
            ItemStack s = p.field_71071_by.field_70460_b[i];
            if (s != null && s.func_77973_b() instanceof ItemArmorSC) {
                suit = Math.max(suit,
                    ((ItemArmorSC) s.func_77973_b()).getSuit()
                    .ordinal() + 1);
            }
        }
        // Example: 10 armour and no suit piece scores 80; 9 armour with a piece of ordinal 2
        // scores 75, so the first player wins. The suit term only separates equal armour totals
        // while it stays below 8.
        return p.func_70658_aO() * 8 + suit;
    }
}
