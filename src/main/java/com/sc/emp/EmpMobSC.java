package com.sc.emp;

import com.sc.dim.SubstrateConfigSC;
import com.sc.mob.IArmoredMobSC;
import com.sc.settle.ISettlementGuardSC;
import com.sc.settle.ISettlementNpcSC;
import com.sc.util.ArmorSuit;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IEntityOwnable;
import net.minecraft.entity.INpc;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IChatComponent;

// Identity and state queries for mobs taking part in the EMP system.

public final class EmpMobSC {

    private EmpMobSC() {
    }

    /** A non-player living EMP target. */
    public static boolean mob(Entity e) {
        // Players are excluded; they take EMP hits through the player path instead.
        return e instanceof IEmpTargetSC && e instanceof EntityLivingBase
            && !(e instanceof EntityPlayer);
    }

    /** POINT-eligible: an armoured EMP mob. */
    public static boolean pointable(Entity e) {
        // Gated by empMobTargets, so disabling it turns off POINT, screens and reactive handling
        // for mobs.
        return SubstrateConfigSC.empMobTargets && mob(e) && ((IEmpTargetSC) e).empArmoured();
    }

    /** Siphon-eligible: an EMP mob wearing a suit. */
    public static boolean siphonable(Entity e) {
        return SubstrateConfigSC.siphonMobs && mob(e) && ((IEmpTargetSC) e).empSuit() != null;
    }

    public static boolean siphonOn() {
        return SubstrateConfigSC.siphonMobs;
    }

    public static boolean readable(Entity e) {
        // Readable when either the mob-target or the siphon feature is on.
        return (SubstrateConfigSC.empMobTargets || SubstrateConfigSC.siphonMobs) && mob(e);
    }

    /** Non-player living entities that react to an EMP strike
     *  themselves. */
    public static boolean reactive(Entity e) {
        return SubstrateConfigSC.empMobTargets && e instanceof IEmpReactiveSC
            && e instanceof EntityLivingBase && !(e instanceof EntityPlayer);
    }

    /** Whether the mob's screen absorbs an EMP shot. */
    public static boolean screenTakes(Entity e) {
        // Needs pointable, so it is false whenever empMobTargets is off.
        return pointable(e) && e instanceof IArmoredMobSC
            && ((IArmoredMobSC) e).mobArmor().screenTakes();
    }

    /** Siphon-side twin of screenTakes, without the POINT config gate. */
    public static boolean siphonScreenTakes(Entity e) {
        // Works whether or not POINT targeting is enabled.
        return mob(e) && e instanceof IArmoredMobSC
            && ((IArmoredMobSC) e).mobArmor().screenTakes();
    }

    /** Whole seconds until the mob's screen is back (0 = up). */
    public static int screenSeconds(Entity target) {
        if (!(target instanceof IArmoredMobSC) || target.field_70170_p == null)
            return 0;
        // A past screenDownUntil gives a negative value, clamped to 0. Values above
        // Integer.MAX_VALUE are clamped before the int cast.
        long left = ((IArmoredMobSC) target).mobArmor().screenDownUntil
            - target.field_70170_p.func_82737_E();
        return EmpShotSC.seconds((int) Math.max(0L, Math.min((long) Integer.MAX_VALUE, left)));
    }

    /** Mob refusal policy. Returns 0 = may proceed, 3 = refused by
     *  policy. */
    public static int refusal(Entity target, EmpMode mode) {
        // Settlement NPCs are refused in every mode.
        if (target instanceof ISettlementNpcSC)
            return 3;
        // PULSE spares EMP mobs that are non-guard NPCs or owned.
        if (mode == EmpMode.PULSE && (pointable(target) || reactive(target))
            && ((target instanceof INpc && !(target instanceof ISettlementGuardSC)) || owned(target)))
            return 3;
        return 0;
    }

    public static boolean ventsAll(Entity e) {
        return e instanceof ISettlementGuardSC;
    }

    static boolean owned(Entity e) {
        if (!(e instanceof IEntityOwnable))
            return false;
        IEntityOwnable o = (IEntityOwnable) e;
        String id = o.func_152113_b();
        // Owned if it has a non-empty owner id or a present owner entity.
        return (id != null && id.length() > 0) || o.func_70902_q() != null;
    }

    static boolean shieldUp(Entity e) {
        return e instanceof IArmoredMobSC
            && ((IArmoredMobSC) e).mobArmor().shieldUp();
    }

    /** Any piece suppressed. */
    static boolean anySuppressed(IEmpTargetSC t) {
        for (int i = 0; i < 4; i++)
            if (t.empSuppressed(i))
                return true;
        return false;
    }

    /** Display name: the custom name tag if set, otherwise the
     *  entity type's translated name. */
    public static IChatComponent name(Entity e) {
        if (e instanceof EntityLiving && ((EntityLiving) e).func_94056_bM())
            return new ChatComponentText(((EntityLiving) e).func_94057_bL());
        // A null key falls back to the plain entity name.
        String key = EntityList.func_75621_b(e);
        return key == null ? new ChatComponentText(e.func_70005_c_())
            : new ChatComponentTranslation("entity." + key + ".name");
    }

    /** Fills the aim readout for a mob target: suppressed / immune
     *  piece bits and timers, suit, and charge when the shooter has a
     *  sensor chip. */
    static void read(EntityPlayer shooter, IEmpTargetSC t, EmpNetSC.AimMessage m) {
        ArmorSuit suit = t.empSuit();
        // Bits 0-3 mark suppressed pieces and bits 4-7 immune ones, with suppression taking
        // priority per piece. Timers keep the maximum across pieces. For example, piece 2
        // suppressed sets 0x04.
        for (int i = 0; i < 4; i++) {
            int ta = t.empSuppressedTicks(i);
            int ti = t.empImmuneTicks(i);
            if (ta > 0) {
                m.slots |= (1 << i);
                m.suppressedTicks = Math.max(m.suppressedTicks, ta);
            } else if (ti > 0) {
                m.slots |= (1 << (4 + i));
                m.immuneTicks = Math.max(m.immuneTicks, ti);
            }
        }
        // -1 means no suit. chargePct is -1 when there is no suit or the shooter lacks a sensor
        // chip.
        m.suit = suit == null ? -1 : suit.ordinal();
        m.chargePct = suit != null && EmpSC.hasSensorChip(shooter)
            ? EmpShotSC.pctOf(t.empChargeEu(), t.empCapacityEu()) : -1;
    }

    /** How many more EU this target will take; mobs without armour
     *  state are capped at 50k per use. */
    static long streamRoomLeft(Entity target, EmpGunLogicSC.Use u) {
        // Non-mobs are unlimited.
        if (!mob(target)) return Long.MAX_VALUE;
        if (target instanceof IArmoredMobSC)
            return ((IArmoredMobSC) target).mobArmor().streamRoomEu();
        // Example: 48000 received leaves 2000. Never below 0.
        return Math.max(0L, 50000L - u.received);
    }

    static void streamDelivered(Entity target, int eu) {
        // Only armoured mobs track drawn EU. Zero or negative amounts are ignored.
        if (eu > 0 && mob(target) && target instanceof IArmoredMobSC)
            ((IArmoredMobSC) target).mobArmor().streamDrawnEu += eu;
    }
}
