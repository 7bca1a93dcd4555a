package com.sc.machine;

import net.minecraft.item.ItemStack;

/** One machine recipe: item inputs and outputs, time, experience, and chance-based bonus outputs.
 *  The fluid and extra slots of the larger mod's signature are not used in this tree and are not kept. */
public class MachineRecipe {

    public final MachineType type;
    public final ItemStack[] inputs, outputs, bonus;
    public final int ticks;
    public final float xp;
    public final float[] bonusChance;

    public MachineRecipe(MachineType type, ItemStack[] inputs, Object fluidIn, Object extraIn,
            ItemStack[] outputs, Object fluidOut, Object extraOut, int ticks, float xp) {
        this(type, inputs, fluidIn, extraIn, outputs, fluidOut, extraOut, ticks, xp, null, null);
    }

    public MachineRecipe(MachineType type, ItemStack[] inputs, Object fluidIn, Object extraIn,
            ItemStack[] outputs, Object fluidOut, Object extraOut, int ticks, float xp,
            ItemStack[] bonus, float[] bonusChance) {
        this.type = type;
        this.inputs = inputs == null ? new ItemStack[0] : inputs;
        this.outputs = outputs == null ? new ItemStack[0] : outputs;
        this.ticks = ticks;
        this.xp = xp;
        this.bonus = bonus == null ? new ItemStack[0] : bonus;
        this.bonusChance = bonusChance == null ? new float[0] : bonusChance;
    }
}
