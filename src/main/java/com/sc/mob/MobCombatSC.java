package com.sc.mob;

import com.sc.emp.ItemEmpGunSC;
import com.sc.init.ModItems;
import com.sc.item.ItemArmorSC;
import com.sc.item.ItemBladeSC;
import com.sc.item.ItemWeaponSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeFeature;
import com.sc.util.BladeType;
import com.sc.util.SingularLevel;
import com.sc.util.SingularScheme;
import com.sc.util.WeaponType;

import java.util.Random;

import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.IMob;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;

/**
 * Shared combat helpers for mobs: held-item checks, damage values,
 * spawn dressing, persistent homes and facing geometry.
 */
public final class MobCombatSC {

    private MobCombatSC() {}

    // ------------------------------------------------------------------
    // Held items
    // ------------------------------------------------------------------

    /** Blade type in the mob's hand, or null. */
    public static BladeType blade(EntityLivingBase mob) {
        return ItemBladeSC.typeOf(mob.func_70694_bm());
    }

    public static WeaponType gun(EntityLivingBase mob) {
        ItemStack s = mob.func_70694_bm();
        return s != null && s.func_77973_b() instanceof ItemWeaponSC
            ? ((ItemWeaponSC) s.func_77973_b()).getType() : null;
    }

    public static boolean club(EntityLivingBase mob) {
        ItemStack s = mob.func_70694_bm();
        return s != null && s.func_77973_b() == Items.field_151055_y;
    }

    /** Fist and club damage; anything that is neither blade nor stick
     *  falls to fist. */
    public static final int FIST = 3;
    public static final int FIST_SPREAD = 1;
    public static final int CLUB = 4;

    // ------------------------------------------------------------------
    // Melee damage: blade by type, then stick, then fist
    // ------------------------------------------------------------------
    public static int meleeDamage(ItemStack held, int fist, Random rand) {
        BladeType type = ItemBladeSC.typeOf(held);
        if (type != null) {
            int i = type.ordinal();
            // nextInt(spread + 1) includes spread itself, so the last blade type deals 13 or 14
            // and the others a flat value. BLADE and BLADE_SPREAD are indexed by BladeType ordinal
            // and need one entry per constant.
            return BLADE[i] + (BLADE_SPREAD[i] > 0 ? rand.nextInt(BLADE_SPREAD[i] + 1) : 0);
        }
        if (held != null && held.func_77973_b() == Items.field_151055_y) return CLUB;
        // With FIST 3, a bare hand deals 3 or 4.
        return fist + rand.nextInt(FIST_SPREAD + 1);
    }

    public static final int[] BLADE = {6, 8, 10, 13};
    public static final int[] BLADE_SPREAD = {0, 0, 0, 1};

    public static int beamDamage(WeaponType t) {
        // BEAM is indexed by WeaponType ordinal and needs one entry per constant.
        return t == null ? 0 : BEAM[t.ordinal()];
    }

    // ------------------------------------------------------------------
    // Beam damage per weapon type
    // ------------------------------------------------------------------
    public static final int[] BEAM = {4, 3, 7};
    public static final int MELEE_COOLDOWN = 20;

    /** A mob melee strike: deals mob damage and, on a hit against a
     *  living target, applies thorns-style enchantment effects. Returns
     *  whether the hit landed. */
    public static boolean melee(EntityLiving mob,
                                Entity target, float damage) {
        boolean hit = target.func_70097_a(
            DamageSource.func_76358_a(mob), damage);
        if (hit && target instanceof EntityLivingBase) {
            EnchantmentHelper.func_151384_a((EntityLivingBase) target, mob);
        }
        return hit;
    }

    // ------------------------------------------------------------------
    // Spawn dressing
    // ------------------------------------------------------------------
    /** Equip {@code count} random {@code suit} pieces into random slots
     *  and stamp the glow colour on each. */
    public static void dress(EntityLiving mob, ArmorSuit suit,
                             int count, int glow, Random rand) {
        ItemArmorSC[] pieces = ModItems.ARMOR.get(suit);
        if (pieces == null) return;             // no pieces registered for this suit
        // Fisher-Yates shuffle of the four armour types
        int[] slots = {0, 1, 2, 3};
        for (int i = slots.length - 1; i > 0; i--) {
            int j = rand.nextInt(i + 1);
            int tmp = slots[i]; slots[i] = slots[j]; slots[j] = tmp;
        }
        // Taking the first count shuffled slots gives distinct armour types. Counts above 4 cap at
        // a full set, and zero or less equips nothing.
        for (int i = 0; i < Math.min(4, count); i++) {
            // equipment slot is 4 - armorType
            ItemStack st = new ItemStack(pieces[slots[i]]);
            ItemArmorSC.setGlowColor(st, glow);
            // Replaces whatever the slot held.
            mob.func_70062_b(4 - slots[i], st);
        }
    }

    /** Puts one suit piece on the mob and returns the stack; null when
     *  the suit has no pieces or the armour type is out of range. A glow
     *  of 0 leaves the stack's colour alone. */
    public static ItemStack wear(EntityLiving mob,
                                 ArmorSuit suit, int armorType, int glow) {
        ItemArmorSC[] pieces = ModItems.ARMOR.get(suit);
        if (pieces == null || armorType < 0 || armorType > 3) return null;
        ItemStack st = new ItemStack(pieces[armorType]);
        if (glow != 0) {
            ItemArmorSC.setGlowColor(st, glow);
        }
        mob.func_70062_b(4 - armorType, st);
        return st;
    }

    /** Dresses the mob in a full Singular set at the given level and
     *  scheme. */
    public static void dressSingular(EntityLiving mob, int level, SingularScheme scheme) {
        for (int t = 0; t < 4; t++) {
            ItemStack st = wear(mob, ArmorSuit.SINGULAR, t, 0);
            // wear returns null when no Singular pieces are registered, and that slot is then left
            // as it was.
            if (st != null) {
                SingularLevel.setLevel(st, level);
                SingularScheme.setScheme(st, scheme);
            }
        }
    }

    /** Entity NBT key of the persisted home. */
    public static final String HOME_NBT = "scHome";

    /** Give a creature a home that survives unloading: store it in entity
     *  NBT, then apply vanilla's home restriction for the current session. */
    public static void setHome(EntityCreature mob, int x, int y, int z,
                               int r, int leash) {
        NBTTagCompound home = new NBTTagCompound();
        home.func_74768_a("x", x);
        home.func_74768_a("y", y);
        home.func_74768_a("z", z);
        home.func_74768_a("r", r);      // radius, read when no leash is stored
        home.func_74768_a("l", leash);
        mob.getEntityData().func_74782_a(HOME_NBT, home);
        // The restriction holds only for this session, and restoreHome reapplies it from the NBT
        // after a reload.
        mob.func_110171_b(x, y, z, Math.max(1, leash));
    }

    /** Re-applies the persisted home; false when none is stored. */
    public static boolean restoreHome(EntityCreature mob, int fallback) {
        if (!mob.getEntityData().func_74764_b(HOME_NBT)) return false;
        NBTTagCompound home = mob.getEntityData().func_74775_l(HOME_NBT);
        // Leash falls back to the stored radius, then to the caller's fallback. A stored
        // non-positive value is also replaced by fallback, and the result never drops below 1. For
        // example, l 0 with fallback 16 gives 16, and with fallback 0 it gives 1.
        int leash = home.func_74764_b("l") ? home.func_74762_e("l")
            : (home.func_74764_b("r") ? home.func_74762_e("r") : fallback);
        mob.func_110171_b(home.func_74762_e("x"), home.func_74762_e("y"), home.func_74762_e("z"),
            Math.max(1, leash > 0 ? leash : fallback));
        return true;
    }

    /** Blade stack with its blade feature switched on. */
    public static ItemStack litBlade(BladeType t) {
        ItemStack s = new ItemStack(ModItems.BLADES.get(t));
        ItemBladeSC.setEnabled(s, BladeFeature.BLADE, true);
        return s;
    }

    /** Fresh stack for a typed weapon. */
    public static ItemStack gunStack(WeaponType t) {
        return new ItemStack(ModItems.WEAPONS.get(t));
    }

    /** EMP gun stack, metadata 0. */
    public static ItemStack pe1Stack() {
        return new ItemStack(ModItems.empGun, 1, 0);
    }

    /** Is the mob holding the EMP gun? */
    public static boolean holdsPe1(EntityLivingBase mob) {
        return ItemEmpGunSC.isGun(mob.func_70694_bm());
    }

    /** A substrate native that is also hostile (IMob). */
    public static boolean hostileNative(Entity e) {
        // Both interfaces must hold.
        return e instanceof ISubstrateNativeSC
            && e instanceof IMob;
    }

    // ------------------------------------------------------------------
    // Pure geometry
    // ------------------------------------------------------------------

    /** Is the attacker behind the mob? Yaw in degrees as MC carries it;
     *  forward vector (-sin yaw, cos yaw). */
    public static boolean behind(Entity mob,
                                 Entity attacker, float yaw) {
        // A missing attacker, or the mob itself, is never behind.
        if (attacker == null || attacker == mob) return false;
        double dx = attacker.field_70165_t - mob.field_70165_t;
        double dz = attacker.field_70161_v - mob.field_70161_v;
        double fx = -Math.sin(Math.toRadians(yaw));
        double fz = Math.cos(Math.toRadians(yaw));
        // Only strictly behind counts, so an attacker exactly side-on gives 0 and is not behind.
        return dx * fx + dz * fz < 0;
    }

    /** Is (tx, tz) inside the cone of the given half-angle (degrees)
     *  facing along yaw from (ax, az)? A point on the origin counts. */
    public static boolean inCone(double ax, double az, float yaw,
                                 double tx, double tz, double halfAngle) {
        double dx = tx - ax, dz = tz - az;
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Below 1e-4 the direction is undefined, and returning early also avoids dividing by zero.
        if (dist < 1e-4) return true;
        double fx = -Math.sin(Math.toRadians(yaw));
        double fz = Math.cos(Math.toRadians(yaw));
        double dot = dx * fx + dz * fz;
        // halfAngle 60 gives cos 0.5. With yaw 0, a target at (1, 1) scores 0.707 and is inside,
        // while one at (1, 0) scores 0 and is outside.
        return dot / dist >= Math.cos(Math.toRadians(halfAngle));
    }

    /** Yaw that points (ax, az) at (tx, tz), matching the forward vector
     *  used above. */
    public static float yawTo(double ax, double az, double tx, double tz) {
        // atan2 measures from +x, so subtracting 90 converts to MC yaw. A target along +z gives 90
        // - 90 = 0, whose forward is (0, 1), and one along -x gives 180 - 90 = 90, forward (-1,
        // 0). The result runs from -270 to 90 and is not wrapped.
        return (float) (Math.atan2(tz - az, tx - ax) * 180.0 / Math.PI) - 90f;
    }
}
