package com.sc.util;

/** The silicon chain, raw sand to controller; the ordinal is the siliconMaterial item's meta. */
public enum SiliconMaterial {
    SILICA_SAND, METALLURGICAL_SI, SI_WAFER, GAAS_WAFER, TRANSISTOR, MEMORY_CHIP, CONTROLLER
}
