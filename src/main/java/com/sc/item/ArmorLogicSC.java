package com.sc.item;

import com.sc.emp.EmpArmorSC;
import com.sc.mob.BreakdownDamageSC;
import com.sc.radiation.RadiationSC;
import com.sc.util.ArmorFeature;
import com.sc.util.ArmorGasSC;
import com.sc.util.ArmorSuit;
import com.sc.util.ConfigSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;

/**
 * The worn suit as a whole: pieces by slot (0 helmet .. 3 boots), switched-on features, the suit's
 * heat (player entity data "scArmorHeat", capped by the chestplate's suit), and charge shared across pieces.
 */
public final class ArmorLogicSC {

    public static final String HEAT = "scArmorHeat";

    private ArmorLogicSC() {}

    /** The stack worn in a slot (0 helmet .. 3 boots), or null. */
    public static ItemStack piece(EntityPlayer p, int slot) {
        return p == null || slot < 0 || slot > 3 ? null : p.field_71071_by.field_70460_b[3 - slot];
    }

    private static ItemStack suitPiece(EntityPlayer p, int slot) {
        ItemStack s = piece(p, slot);
        return s != null && s.func_77973_b() instanceof ItemArmorSC ? s : null;
    }

    /** A feature works when its piece is a charged suit piece with it switched on and no EMP cuts it. */
    public static boolean active(EntityPlayer p, ArmorFeature f) {
        ItemStack s = suitPiece(p, f.piece);
        return s != null && ItemArmorSC.isEnabled(s, f) && ItemArmorSC.chargeOf(s) > 0
            && !EmpArmorSC.featureSuppressed(p, f);
    }

    /** The helium loop is ready when the worn set holds helium. */
    public static boolean heliumReady(ItemStack[] set) {
        return set != null && ArmorGasSC.amountOf(set, ArmorGasSC.Gas.HELIUM) > 0;
    }

    private static int heatCap(EntityPlayer p) {
        ItemStack chest = suitPiece(p, 1);
        return chest == null ? 0 : ((ItemArmorSC) chest.func_77973_b()).getSuit().heatCapacity;
    }

    /** Heats the suit, up to the chestplate suit's heat capacity. */
    public static void addHeat(EntityPlayer p, int heat) {
        if (p == null || heat <= 0) return;
        NBTTagCompound d = p.getEntityData();
        d.func_74768_a(HEAT, Math.min(Math.max(heatCap(p), d.func_74762_e(HEAT)), d.func_74762_e(HEAT) + heat));
    }

    /** Sheds {@code heat} of the suit's heat. */
    static void coolDown(EntityPlayer p, int heat) {
        NBTTagCompound d = p.getEntityData();
        if (d.func_74762_e(HEAT) > 0) d.func_74768_a(HEAT, Math.max(0, d.func_74762_e(HEAT) - Math.max(1, heat)));
    }

    /** The heat left after an emergency vent: a quarter. */
    public static int ventedHeat(int heat) {
        return Math.max(0, heat / 4);
    }

    /** Charges the worn suit pieces in slot order; returns the EU taken. */
    public static int chargeSuit(EntityPlayer p, int eu) {
        int left = Math.max(0, eu);
        for (int slot = 0; slot < 4 && left > 0; slot++) {
            ItemStack s = suitPiece(p, slot);
            if (s != null) left -= ItemArmorSC.charge(s, left);
        }
        return eu - left;
    }

    private static long[] chargeAndCapacity(EntityPlayer p) {
        long[] cc = new long[2];
        for (int slot = 0; slot < 4; slot++) {
            ItemStack s = suitPiece(p, slot);
            if (s == null) continue;
            cc[0] += ItemArmorSC.chargeOf(s);
            cc[1] += ItemArmorSC.capacityOf(s);
        }
        return cc;
    }

    /** Whether the worn suit holds {@code share} of its total capacity. */
    public static boolean canPaySuitShare(EntityPlayer p, float share) {
        long[] cc = chargeAndCapacity(p);
        return cc[1] > 0 && cc[0] >= (long) Math.ceil(cc[1] * share);
    }

    /** Takes {@code share} of the suit's total capacity from its pieces in slot order. */
    public static void paySuitShare(EntityPlayer p, float share) {
        long need = (long) Math.ceil(chargeAndCapacity(p)[1] * share);
        for (int slot = 0; slot < 4 && need > 0; slot++) {
            ItemStack s = suitPiece(p, slot);
            if (s != null) need -= ItemArmorSC.discharge(s, (int) Math.min(Integer.MAX_VALUE, need));
        }
    }

    /** The switched-on shield of an Exo or Singular chestplate stops the whole hit while the suit's charge pays
     *  for it (the suit's EU a damage unit), heating the suit; void, radiation and breakdown pass. Returns the rest. */
    public static float shield(EntityPlayer p, DamageSource src, float amount) {
        ItemStack chest = suitPiece(p, ArmorFeature.SHIELD.piece);
        if (amount <= 0 || src == null || chest == null || !active(p, ArmorFeature.SHIELD)
                || src == DamageSource.field_76380_i || BreakdownDamageSC.is(src)
                || RadiationSC.DAMAGE.field_76373_n.equals(src.field_76373_n)) return amount;
        ArmorSuit suit = ((ItemArmorSC) chest.func_77973_b()).getSuit();
        if (!ArmorSuit.exoClass(suit)) return amount;
        double cost = Math.max(1.0, (double) suit.euPerDamage * ConfigSC.armorDamageCost);
        float stopped = (float) Math.min(amount, chargeAndCapacity(p)[0] / cost);
        if (stopped <= 0) return amount;
        long need = (long) Math.ceil(stopped * cost);
        for (int slot = 0; slot < 4 && need > 0; slot++) {
            ItemStack s = suitPiece(p, slot);
            if (s != null) need -= ItemArmorSC.discharge(s, (int) Math.min(Integer.MAX_VALUE, need));
        }
        addHeat(p, ArmorFeature.SHIELD.heat);
        return amount - stopped;
    }
}
