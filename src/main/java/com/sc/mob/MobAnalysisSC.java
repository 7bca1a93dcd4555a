package com.sc.mob;

import com.sc.emp.EmpMobSC;
import com.sc.emp.IEmpReactiveSC;
import com.sc.emp.IEmpUselessSC;
import com.sc.util.ArmorSuit;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/**
 * What a scan of a mob reports, packed into a single int of flags.
 */
public final class MobAnalysisSC {

    private MobAnalysisSC() {}

    /** The flags for an entity; 0 for null, players and disguised mobs.
     *  Bits: 1 leech/strider/overheated, 64 pointable, 128 emergency, 256 elite,
     *  512 shield up, 1024 down, 2048 screen up, 4096 EMP-reactive, 8192 EMP-useless;
     *  bits 16..18 the suit and 19..25 the reserve percent (see {@link #pack}). */
    public static int flags(EntityLivingBase entity) {
        // The disguise check comes first, so a disguised mob reveals nothing, not even the EMP
        // bits.
        if (entity == null || entity instanceof EntityPlayer
                || entity instanceof IDisguisedSC && ((IDisguisedSC) entity).disguised()) {
            return 0;
        }
        int flags = 0;
        if (entity instanceof IArmoredMobSC) {
            MobArmorSC armor = ((IArmoredMobSC) entity).mobArmor();
            ArmorSuit suit = armor.suit();
            // The reserve is -1 (unknown) with no suit or a non-positive maximum, which also
            // avoids dividing by zero. A negative reserve counts as 0. For example, 30 of 120
            // gives 25.
            int reserve = suit == null || armor.reserveMax <= 0.0F ? -1
                    : Math.round(100.0F * Math.max(0.0F, armor.reserve) / armor.reserveMax);
            flags = pack(suit, reserve);
            // The state bits from 64 to 2048 need a suit. The elite bit does not.
            if (suit != null) {
                flags |= (EmpMobSC.pointable(entity) ? 64 : 0)
                        | (armor.emergency ? 128 : 0)
                        | (armor.shieldUp() ? 512 : 0)
                        | (armor.down() ? 1024 : 0)
                        | (armor.screenUp() ? 2048 : 0);
            }
            if (elite(entity)) flags |= 0x100;
        }
        // The EMP bits and bit 1 apply to any living entity, armoured or not.
        if (EmpMobSC.reactive(entity)) flags |= 0x1000;
        if (entity instanceof IEmpUselessSC) flags |= 0x2000;
        if (entity instanceof EntityLeechSC || entity instanceof EntityStriderSC
                || entity instanceof EntityOverheatedSC) flags |= 1;
        return flags;
    }

    // -- Formats ---------------------------------------------------------------------

    /** Suit (ordinal + 1, 0 for none) in bits 16..18, reserve percent in bits 19..25;
     *  a negative percent is stored as 127 (unknown). */
    public static int pack(ArmorSuit suit, int reservePercent) {
        // Three bits hold ordinal + 1, so only seven suits fit. An eighth would be masked back to
        // 0 and read as no suit.
        int cls = suit == null ? 0 : suit.ordinal() + 1;
        // Capping at 100 keeps 127 distinct as "unknown". For example, pack(null, -1) is 127 << 19
        // and pack(null, 150) stores 100.
        int reserve = reservePercent < 0 ? 127 : Math.min(100, reservePercent);
        return (cls & 7) << 16 | (reserve & 127) << 19;
    }

    public static ArmorSuit suitOf(int flags) {
        // Unsigned shifts and masks make the other flag bits irrelevant. A suit value past the
        // enum reads as null.
        int cls = flags >>> 16 & 7;
        ArmorSuit[] values = ArmorSuit.values();
        return cls < 1 || cls > values.length ? null : values[cls - 1];
    }

    /** The reserve percent, or -1 if unknown. */
    public static int reserveOf(int flags) {
        int value = flags >>> 19 & 127;
        // Only 127 is ever stored above 100, and it reads back as -1.
        return value > 100 ? -1 : value;
    }

    /** How many of the mob's four pieces carry a mod piece. */
    public static int modPieces(EntityLivingBase entity) {
        int count = 0;
        for (int i = 0; i < 4; i++) if (MobArmorSC.modPiece(entity, i) != null) count++;
        return count;
    }

    /** Whether the mob is elite: execute-immune armoured mobs always are; otherwise
     *  the client reads the synced flag and the server the mob's armour. */
    public static boolean elite(EntityLivingBase entity) {
        if (entity instanceof EntityArmoredMobSC && ((EntityArmoredMobSC) entity).executeImmune()) {
            return true;
        }
        if (!(entity instanceof IArmoredMobSC)) {
            return false;
        }
        World world = entity.field_70170_p;
        // The client has no armour state to read, so it relies on synced flag 8.
        return world != null && world.field_72995_K ? MobArmorSC.clientFlag(entity, 8)
                : ((IArmoredMobSC) entity).mobArmor().elite;
    }

    /** The key naming how an EMP-reactive mob reacts; null for other entities. */
    public static String reactiveKey(Entity entity) {
        if (!(entity instanceof IEmpReactiveSC)) return null;
        // The first match wins, so an entity matching several checks gets the earliest key.
        if (entity instanceof EntityRepairDroneSC || entity instanceof EntitySentryDroneSC) return "drop";
        if (entity instanceof EntityNaniteSC) return "burn";
        if (entity instanceof EntityPhantomSC) return "kill";
        if (entity instanceof EntityLeechSC) return "burst";
        if (entity instanceof EntityStriderSC) return "collapse";
        if (entity instanceof EntityScrapperSC) return "stun";
        if (entity instanceof EntityMimicSC) return "wake";
        return null;
    }
}
