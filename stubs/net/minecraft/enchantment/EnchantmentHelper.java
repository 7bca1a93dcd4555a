// Stand-in for net.minecraft.enchantment.EnchantmentHelper (Minecraft 1.7.10 / Forge): nothing is enchanted on the stand-in, so every bonus is 0.
package net.minecraft.enchantment;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;

public class EnchantmentHelper {
    public static int func_77519_f(EntityLivingBase e) { return 0; }
    public static float func_77512_a(EntityLivingBase by, EntityLivingBase target) { return 0.0F; }
    public static int func_77507_b(EntityLivingBase by, EntityLivingBase target) { return 0; }
    public static int func_90036_a(EntityLivingBase e) { return 0; }
    public static void func_151384_a(EntityLivingBase target, Entity by) { }
    public static void func_151385_b(EntityLivingBase by, Entity target) { }
}
