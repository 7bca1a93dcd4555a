package com.sc.energy;

/** Shapes of a field generator's zone: the dome over its centre; a saved mode past the known ones reads as the dome. */
public enum FieldMode {
    /** Half sphere of the range over the field's centre. */
    DOME;

    /** The mode of a saved ordinal, the dome when out of range. */
    public static FieldMode of(int ordinal) {
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : DOME;
    }
}
