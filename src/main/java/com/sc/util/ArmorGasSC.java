package com.sc.util;

import com.sc.item.ItemArmorSC;

import java.util.Locale;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * Gas tanks and chips of the mod's suit pieces, kept in the piece's NBT: "Gas_argon"/"Gas_helium" (mB) and the
 * chestplate's "Chips" compound (chip key -> tier 1..3).
 */
public final class ArmorGasSC {
    /** Gases a suit carries: Argon for the emergency reboot, Helium for the cooling loop. */
    public enum Gas {
        ARGON, HELIUM;

        public String key() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** Heat a second the helium pump sheds on top of the suit's own dissipation, by suit. */
    public static final int[] HELIUM_PUMP = {2, 6, 12, 24};

    /** mB a piece holds, by gas then suit (Nano has no tanks). */
    private static final int[][] PIECE_CAPACITY = {
            {0, 100, 200, 400},
            {0, 250, 500, 1000}};

    private ArmorGasSC() {}

    /** The worn mod pieces by slot (0 helmet .. 3 boots); null where the slot holds no mod piece. */
    public static ItemStack[] wornSet(EntityPlayer p) {
        ItemStack[] out = new ItemStack[4];
        if (p == null) return out;
        for (int slot = 0; slot < 4; slot++) {
            ItemStack s = p.field_71071_by.field_70460_b[3 - slot];
            out[slot] = s != null && s.func_77973_b() instanceof ItemArmorSC ? s : null;
        }
        return out;
    }

    /** mB of the gas one piece holds when full. */
    public static int capacity(ItemStack piece, Gas gas) {
        if (piece == null || !(piece.func_77973_b() instanceof ItemArmorSC)) return 0;
        return PIECE_CAPACITY[gas.ordinal()][((ItemArmorSC) piece.func_77973_b()).getSuit().ordinal()];
    }

    public static int amount(ItemStack piece, Gas gas) {
        return piece == null || !piece.func_77942_o() ? 0 : piece.func_77978_p().func_74762_e("Gas_" + gas.key());
    }

    /** Fills a piece's tank to {@code mb}, within its capacity. */
    public static void setAmount(ItemStack piece, Gas gas, int mb) {
        if (piece == null) return;
        if (!piece.func_77942_o()) piece.func_77982_d(new NBTTagCompound());
        piece.func_77978_p().func_74768_a("Gas_" + gas.key(), Math.max(0, Math.min(capacity(piece, gas), mb)));
    }

    public static int capacityOf(ItemStack[] set, Gas gas) {
        int sum = 0;
        for (ItemStack s : set) sum += capacity(s, gas);
        return sum;
    }

    public static int amountOf(ItemStack[] set, Gas gas) {
        int sum = 0;
        for (ItemStack s : set) sum += amount(s, gas);
        return sum;
    }

    /** Takes exactly {@code mb} from the set's tanks, or nothing when the set holds less. */
    public static boolean drainExact(ItemStack[] set, Gas gas, int mb) {
        if (mb <= 0) return true;
        if (amountOf(set, gas) < mb) return false;
        for (ItemStack s : set) {
            int take = Math.min(mb, amount(s, gas));
            if (take > 0) {
                setAmount(s, gas, amount(s, gas) - take);
                mb -= take;
            }
        }
        return true;
    }

    /** Capacity of the player's worn set. */
    public static int suitCapacity(EntityPlayer p, Gas gas) {
        return capacityOf(wornSet(p), gas);
    }

    /** The tier (1..3) of the chip of that type fitted in the chestplate, 0 = none. */
    public static int chipTier(ItemStack chest, ChipType type) {
        if (chest == null || !chest.func_77942_o() || type == null) return 0;
        return chest.func_77978_p().func_74775_l("Chips").func_74762_e(type.name().toLowerCase(Locale.ROOT));
    }
}
