package com.sc.util;

/** Beam weapons; the order is fixed by MobCombatSC.BEAM and the trophy metas (20 + ordinal). */
public enum WeaponType {
    ION_CUTTER("ionCutter"), PULSE_EMITTER("pulseEmitter"), PLASMA_RIFLE("plasmaRifle");

    /** Icon and lang stem. */
    public final String textureName;

    WeaponType(String textureName) {
        this.textureName = textureName;
    }
}
