package com.sc.util;

/** Switchable features of a blade (kept on/off in the blade stack's NBT). */
public enum BladeFeature {
    BLADE
}
