package com.sc.mob;

/** A creature a blade's execute can't finish. */
public interface IExecuteImmuneSC {
    boolean executeImmune();
}
