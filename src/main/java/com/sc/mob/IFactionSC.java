package com.sc.mob;

/** A creature's faction ("renegades", "shells", or "" for none). */
public interface IFactionSC {
    String faction();
}
