package com.sc.item;

import com.sc.mob.IArmoredMobSC;
import com.sc.mob.MobArmorSC;
import com.sc.util.ArmorSuit;
import com.sc.util.SingularLevel;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/** Progress of the Singular suit's tasks, counted in the suit's level store. */
public final class SingularProgressSC {

    /** Task key: Breakdown Wardens defeated. */
    public static final String WARDEN = "warden";

    private SingularProgressSC() {}

    /** An armoured mob with at least one piece suppressed by an EMP. */
    public static boolean suppressedArmoured(EntityLivingBase e) {
        MobArmorSC a = e instanceof IArmoredMobSC ? ((IArmoredMobSC) e).mobArmor() : null;
        return a != null && a.anySuppressed();
    }

    /** A Breakdown Warden kill counts for a player in a full Singular suit. */
    public static void wardenDefeated(EntityPlayer p) {
        if (p == null) return;
        for (int slot = 0; slot < 4; slot++) {
            ItemStack s = ArmorLogicSC.piece(p, slot);
            if (s == null || !(s.func_77973_b() instanceof ItemArmorSC)
                    || ((ItemArmorSC) s.func_77973_b()).getSuit() != ArmorSuit.SINGULAR) return;
        }
        NBTTagCompound store = SingularLevel.store(p, true);
        if (store != null) store.func_74768_a(WARDEN, store.func_74762_e(WARDEN) + 1);
    }
}
