package com.sc.dim;

/** A dimension with a translatable name. */
public interface INamedDimensionSC {
    /** The lang key of the dimension's name. */
    String nameKey();
}
