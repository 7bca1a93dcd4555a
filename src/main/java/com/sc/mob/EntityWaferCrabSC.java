/*
 * A small passive creature that wanders and watches nearby players, with a 5% chance to add one
 * natural wafer to the drops when factionLoot is called. It is a Substrate native, so the
 * colossus's stomp spares it. Its faction is empty, so FactionSC.is never matches it.
 */
package com.sc.mob;

import java.util.List;
import java.util.Random;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * WAFER CRAB — the Substrate's peaceful fauna (kind 21): no monster, no faction; it wanders the
 * plateaus and now and then carries a natural wafer.
 */
public class EntityWaferCrabSC extends EntityCreature implements ISubstrateNativeSC, IFactionSC, IFactionLootSC {

    public static final double HP = 8.0;
    public static final float WAFER_CHANCE = 0.05F;

    public EntityWaferCrabSC(World world) {
        super(world);
        func_70105_a(0.7F, 0.4F);
        // It gives a single point of experience.
        field_70728_aV = 1;
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(3, new EntityAIWander(this, 0.8D));
        field_70714_bg.func_75776_a(4, new EntityAIWatchClosest(this, EntityPlayer.class, 6.0F));
        field_70714_bg.func_75776_a(5, new EntityAILookIdle(this));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.25D);
    }

    @Override
    protected boolean func_70650_aV() { return true; }

    @Override
    public String faction() { return ""; }

    /** Now and then a natural wafer. */
    @Override
    public void factionLoot(List<ItemStack> out, Random rand) {
        // With WAFER_CHANCE at 0.05, about one roll in twenty succeeds. MobItemsSC.loot may return
        // null, and then nothing is added.
        if (rand.nextFloat() < WAFER_CHANCE) {
            ItemStack w = MobItemsSC.loot(ItemCombatLootSC.LootKind.NATURAL_WAFER, 1);
            if (w != null) out.add(w);
        }
    }

    @Override protected String func_70639_aQ() { return "mob.silverfish.say"; }
    @Override protected String func_70621_aR() { return "mob.silverfish.hit"; }
    @Override protected String func_70673_aS() { return "mob.silverfish.kill"; }
}
