package com.sc.mob.ai;

import com.sc.hazard.RaidRulesSC;
import com.sc.mob.EntityColossusSC;

import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Night-only targeting: the Colossus looks for the nearest player only while
 * {@link RaidRulesSC#night} reports night for the world time.
 */
public class EntityAIColossusNightSC extends EntityAINearestAttackableTarget {

    public static final int SEARCH_CHANCE = 10;

    public EntityAIColossusNightSC(EntityColossusSC colossus) {
        // Chance 10 means a search on about one tick in ten; true makes the search need sight of
        // the player.
        super(colossus, EntityPlayer.class, SEARCH_CHANCE, true);
    }

    @Override
    public boolean func_75250_a() {
        // Only starting is gated by night, so a target already held is not dropped here when day
        // comes.
        return RaidRulesSC.night(field_75299_d.field_70170_p.func_72820_D())
            && super.func_75250_a();
    }
}
