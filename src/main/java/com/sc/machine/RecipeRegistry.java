package com.sc.machine;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Machine recipes by machine type, in registration order. */
public final class RecipeRegistry {

    private static final Map<MachineType, List<MachineRecipe>> RECIPES =
        new EnumMap<MachineType, List<MachineRecipe>>(MachineType.class);

    private RecipeRegistry() {}

    public static void register(MachineRecipe r) {
        if (r == null || r.type == null) return;
        List<MachineRecipe> l = RECIPES.get(r.type);
        if (l == null) RECIPES.put(r.type, l = new ArrayList<MachineRecipe>());
        l.add(r);
    }

    /** The recipes of one machine type (empty when none). */
    public static List<MachineRecipe> recipesFor(MachineType type) {
        List<MachineRecipe> l = RECIPES.get(type);
        return l == null ? new ArrayList<MachineRecipe>() : l;
    }
}
