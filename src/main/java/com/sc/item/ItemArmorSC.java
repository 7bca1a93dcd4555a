package com.sc.item;

import com.sc.init.ModCreativeTab;
import com.sc.util.ArmorFeature;
import com.sc.util.ArmorSuit;
import com.sc.util.ConfigSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * One piece of a powered suit (type 0 helmet .. 3 boots). Its EU charge, switched features and glow
 * colour live in the stack's NBT; the capacity comes from the suit and the armour-capacity config.
 */
public class ItemArmorSC extends ItemArmor {

    public static final String CHARGE = "ChargeSC", FEATURES = "FeatOnSC", GLOW = "GlowRGB";
    private static final String[] PIECES = { "Helmet", "Chest", "Legs", "Boots" };

    private final ArmorSuit suit;

    public ItemArmorSC(ArmorSuit suit, int type) {
        super(suit.material, 0, type);
        this.suit = suit;
        func_77655_b("siliconage." + suit.textureName + PIECES[type]);
        func_111206_d("siliconage:" + suit.textureName + PIECES[type]);
        func_77637_a(ModCreativeTab.TAB);
        func_77625_d(1);
    }

    public ArmorSuit getSuit() { return suit; }

    private static NBTTagCompound tag(ItemStack s) {
        if (!s.func_77942_o()) s.func_77982_d(new NBTTagCompound());
        return s.func_77978_p();
    }

    public static int chargeOf(ItemStack s) {
        return s != null && s.func_77942_o() ? Math.max(0, s.func_77978_p().func_74762_e(CHARGE)) : 0;
    }

    /** EU the piece holds when full; 0 for anything but a suit piece. */
    public static int capacityOf(ItemStack s) {
        if (s == null || !(s.func_77973_b() instanceof ItemArmorSC)) return 0;
        ArmorSuit suit = ((ItemArmorSC) s.func_77973_b()).suit;
        return (int) Math.min(Integer.MAX_VALUE, ConfigSC.scale(suit.maxCharge, ConfigSC.armorCapacity, 1));
    }

    /** Sets the charge, clamped to 0..capacity. */
    public static void setCharge(ItemStack s, int eu) {
        if (s != null) tag(s).func_74768_a(CHARGE, Math.max(0, Math.min(capacityOf(s), eu)));
    }

    /** Adds up to {@code eu}; returns the amount taken. */
    public static int charge(ItemStack s, int eu) {
        int move = Math.max(0, Math.min(eu, capacityOf(s) - chargeOf(s)));
        if (move > 0) setCharge(s, chargeOf(s) + move);
        return move;
    }

    /** Takes up to {@code eu}; returns the amount taken. */
    public static int discharge(ItemStack s, int eu) {
        int move = Math.max(0, Math.min(eu, chargeOf(s)));
        if (move > 0) setCharge(s, chargeOf(s) - move);
        return move;
    }

    public static boolean isEnabled(ItemStack s, ArmorFeature f) {
        return s != null && s.func_77942_o() && (s.func_77978_p().func_74763_f(FEATURES) & 1L << f.ordinal()) != 0;
    }

    public static void setEnabled(ItemStack s, ArmorFeature f, boolean on) {
        if (s == null) return;
        long bits = tag(s).func_74763_f(FEATURES);
        tag(s).func_74772_a(FEATURES, on ? bits | 1L << f.ordinal() : bits & ~(1L << f.ordinal()));
    }

    /** The glow tint of the piece's lights (mob and warden dress). */
    public static void setGlowColor(ItemStack s, int rgb) {
        if (s != null) tag(s).func_74768_a(GLOW, rgb);
    }

    /** The chestplate sheds the suit's heat once a second (Forge's armour tick). */
    @Override
    public void onArmorTick(World w, EntityPlayer p, ItemStack s) {
        if (field_77881_a == 1 && !w.field_72995_K && w.func_82737_E() % 20L == 0L)
            ArmorLogicSC.coolDown(p, suit.heatDissipation);
    }
}
