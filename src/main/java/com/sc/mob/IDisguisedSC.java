package com.sc.mob;

/** A creature that may pass for something else (the analyzer and WAILA hide it while it does). */
public interface IDisguisedSC {
    boolean disguised();
}
