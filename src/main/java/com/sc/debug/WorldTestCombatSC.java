package com.sc.debug;

import com.mojang.authlib.GameProfile;
import com.sc.init.ModItems;
import com.sc.item.ItemArmorSC;
import com.sc.mob.IArmoredMobSC;
import com.sc.mob.MobArmorSC;
import com.sc.util.ArmorFeature;
import com.sc.util.ArmorSuit;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;

/** The combat world test's helpers the later world tests use: a test player that takes damage, dressing, numbers. */
final class WorldTestCombatSC {

    private WorldTestCombatSC() {}

    /** A fake player (refused as one by the mod) that is not invulnerable, so blows land on it. */
    static final class HurtablePlayer extends FakePlayer {
        HurtablePlayer(WorldServer world, GameProfile profile) {
            super(world, profile);
        }

        @Override
        public boolean func_85032_ar() {
            // A FakePlayer is invulnerable by default. Answering false lets damage reach this one.
            return false;
        }
    }

    /** Puts the whole suit on the player, each piece charged to chargePct % of its capacity, the shield on if asked. */
    static void wear(EntityPlayer p, ArmorSuit suit, int chargePct, boolean shield) {
        for (int t = 0; t < 4; t++) {
            ItemStack s = new ItemStack(ModItems.ARMOR.get(suit)[t]);
            // Widened to long so that capacity times percent cannot overflow an int. For example,
            // a capacity of 1,000,000 at 50 % gives 500,000.
            ItemArmorSC.setCharge(s, (int) ((long) ItemArmorSC.capacityOf(s) * chargePct / 100));
            if (shield && t == ArmorFeature.SHIELD.piece) ItemArmorSC.setEnabled(s, ArmorFeature.SHIELD, true);
            // Armour slots run from 1 to 4, so piece t goes to slot 4 - t: piece 0 lands in slot 4
            // and piece 3 in slot 1.
            p.func_70062_b(4 - t, s);
        }
    }

    /** Puts the whole suit on a mob and, for an armoured mob, fits the helium cell or not and fills its reserve. */
    static void dress(EntityLivingBase mob, ArmorSuit suit, boolean helium, float reserve) {
        for (int t = 0; t < 4; t++) mob.func_70062_b(4 - t, new ItemStack(ModItems.ARMOR.get(suit)[t]));
        if (mob instanceof IArmoredMobSC) {
            MobArmorSC a = ((IArmoredMobSC) mob).mobArmor();
            a.helium = helium;
            a.spawnReserve(reserve, reserve);
        }
    }

    /** A public static number of a class read by reflection, or the fallback when the class or field is missing. */
    static float num(String cls, String field, float fallback) {
        try {
            return ((Number) Class.forName(cls).getField(field).get(null)).floatValue();
        } catch (Throwable t) {
            return fallback;
        }
    }

    /** The HP a player loses from this blow at the world's difficulty (a living non-player attacker's blows scale). */
    static float onPlayer(World w, DamageSource src, float amount) {
        if (!(src instanceof EntityDamageSource) || !(src.func_76346_g() instanceof EntityLivingBase)
                || src.func_76346_g() instanceof EntityPlayer) return amount;
        EnumDifficulty d = w.field_73013_u;
        if (d == EnumDifficulty.PEACEFUL) return 0F;
        // Easy halves the blow and adds one, but never goes above the blow itself: 4 becomes 3,
        // and 1 stays 1.
        if (d == EnumDifficulty.EASY) return Math.min(amount / 2F + 1F, amount);
        // Hard adds half again, so 4 becomes 6. Normal keeps the amount as it is.
        return d == EnumDifficulty.HARD ? amount * 3F / 2F : amount;
    }
}
