// Stand-in for net.minecraft.world.GameRules (Minecraft 1.7.10 / Forge): the gamerules as strings with the usual defaults.
package net.minecraft.world;

import java.util.TreeMap;
import net.minecraft.nbt.NBTTagCompound;

public class GameRules {
    private final TreeMap<String, String> rules = new TreeMap<>();

    public GameRules() {
        for (String r : new String[] {"doFireTick", "mobGriefing", "keepInventory=false", "doMobSpawning", "doMobLoot",
                "doTileDrops", "commandBlockOutput", "naturalRegeneration", "doDaylightCycle", "showDeathMessages"}) {
            int i = r.indexOf('=');
            rules.put(i < 0 ? r : r.substring(0, i), i < 0 ? "true" : r.substring(i + 1));
        }
    }

    public void func_82769_a(String name, String value) { rules.put(name, value); }
    public void func_82764_b(String name, String value) { rules.put(name, value); }
    public String func_82767_a(String name) { return rules.getOrDefault(name, ""); }
    public boolean func_82766_b(String name) { return Boolean.parseBoolean(rules.get(name)); }
    public boolean func_82765_e(String name) { return rules.containsKey(name); }
    public String[] func_82763_b() { return rules.keySet().toArray(new String[0]); }

    public NBTTagCompound func_82770_a() {
        NBTTagCompound t = new NBTTagCompound();
        rules.forEach(t::func_74778_a);
        return t;
    }

    public void func_82768_a(NBTTagCompound t) {
        for (Object k : t.func_150296_c()) rules.put((String) k, t.func_74779_i((String) k));
    }
}
