package com.sc.mob;

/** A creature carrying a {@link MobArmorSC} armour state (mobs and settlement wardens). */
public interface IArmoredMobSC {
    MobArmorSC mobArmor();
}
