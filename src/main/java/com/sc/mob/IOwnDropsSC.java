package com.sc.mob;

import java.util.Map;
import java.util.UUID;

import net.minecraftforge.event.entity.living.LivingDropsEvent;

/** A mob handling all of its drops itself, given the players' damage shares. */
public interface IOwnDropsSC {
    void ownDrops(LivingDropsEvent event, Map<UUID, Float> shares, boolean doMobLoot);
}
