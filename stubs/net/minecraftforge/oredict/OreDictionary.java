// Stand-in for net.minecraftforge.oredict.OreDictionary (Minecraft 1.7.10 / Forge): ore names to stacks and back.
package net.minecraftforge.oredict;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public class OreDictionary {
    public static final int WILDCARD_VALUE = Short.MAX_VALUE;
    private static final List<String> idToName = new ArrayList<String>();
    private static final Map<String, Integer> nameToId = new LinkedHashMap<String, Integer>();
    private static final List<ArrayList<ItemStack>> idToStack = new ArrayList<ArrayList<ItemStack>>();

    static {
        // Forge's vanilla entries (the ones the mod's recipes and trades look up).
        int w = WILDCARD_VALUE;
        // Forge prefills more vanilla names than these, such as gemEmerald and oreLapis, so a name
        // that only Forge prefills gets a new id with an empty list here.
        registerOre("logWood", new ItemStack(Blocks.field_150364_r, 1, w));
        registerOre("logWood", new ItemStack(Blocks.field_150363_s, 1, w));
        registerOre("plankWood", new ItemStack(Blocks.field_150344_f, 1, w));
        registerOre("slabWood", new ItemStack(Blocks.field_150376_bx, 1, w));
        registerOre("stickWood", Items.field_151055_y);
        registerOre("treeLeaves", new ItemStack(Blocks.field_150362_t, 1, w));
        registerOre("treeLeaves", new ItemStack(Blocks.field_150361_u, 1, w));
        registerOre("oreGold", Blocks.field_150352_o);
        registerOre("oreIron", Blocks.field_150366_p);
        registerOre("oreCoal", Blocks.field_150365_q);
        registerOre("oreDiamond", Blocks.field_150482_ag);
        registerOre("ingotIron", Items.field_151042_j);
        registerOre("ingotGold", Items.field_151043_k);
        registerOre("gemDiamond", Items.field_151045_i);
        registerOre("dustRedstone", Items.field_151137_ax);
        registerOre("dustGlowstone", Items.field_151114_aO);
        registerOre("stone", Blocks.field_150348_b);
        registerOre("cobblestone", Blocks.field_150347_e);
        registerOre("sand", Blocks.field_150354_m);
        registerOre("sandstone", new ItemStack(Blocks.field_150322_A, 1, w));
        registerOre("blockGlass", Blocks.field_150359_w);
        registerOre("chestWood", Blocks.field_150486_ae);
    }

    public static int getOreID(String name) {
        Integer id = nameToId.get(name);
        if (id == null) {
            id = idToName.size();
            idToName.add(name); nameToId.put(name, id); idToStack.add(new ArrayList<ItemStack>());
        }
        return id;
    }

    public static String getOreName(int id) { return id >= 0 && id < idToName.size() ? idToName.get(id) : "Unknown"; }
    public static String[] getOreNames() { return idToName.toArray(new String[0]); }

    public static void registerOre(String name, Item ore) { registerOre(name, new ItemStack(ore)); }
    public static void registerOre(String name, Block ore) { registerOre(name, new ItemStack(ore)); }
    /**
     * No OreRegisterEvent is posted, and the name "Unknown" is not refused here, unlike Forge's
     * registerOre.
     */
    public static void registerOre(String name, ItemStack ore) {
        if (name == null || name.isEmpty() || ore == null || ore.func_77973_b() == null) return;
        idToStack.get(getOreID(name)).add(ore.func_77946_l());
    }

    public static ArrayList<ItemStack> getOres(String name) { return idToStack.get(getOreID(name)); }
    public static ArrayList<ItemStack> getOres(Integer id) { return idToStack.get(id); }

    /**
     * A null stack gives an empty array here, while Forge throws IllegalArgumentException.
     */
    public static int[] getOreIDs(ItemStack s) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < idToStack.size(); i++) for (ItemStack o : idToStack.get(i)) if (itemMatches(o, s, false)) { ids.add(i); break; }
        int[] r = new int[ids.size()];
        for (int i = 0; i < r.length; i++) r[i] = ids.get(i);
        return r;
    }

    public static int getOreID(ItemStack s) { int[] ids = s == null ? new int[0] : getOreIDs(s); return ids.length == 0 ? -1 : ids[0]; }

    public static boolean itemMatches(ItemStack target, ItemStack input, boolean strict) {
        if (input == null && target != null || input != null && target == null) return false;
        if (input == null) return true;
        return target.func_77973_b() == input.func_77973_b()
                && (target.func_77960_j() == WILDCARD_VALUE && !strict || target.func_77960_j() == input.func_77960_j());
    }
}
