package com.sc.machine;

import net.minecraft.item.ItemStack;

/** One machine recipe: the machine, its item inputs and outputs. The handbook and the self-tests read
 *  them; the fluid, extra, time, experience and bonus arguments of the callers are accepted and not kept. */
public class MachineRecipe {

    public final MachineType type;
    public final ItemStack[] inputs, outputs;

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
    }
}
