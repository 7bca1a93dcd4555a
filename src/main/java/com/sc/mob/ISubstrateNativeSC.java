package com.sc.mob;

/** Marker: a creature native to the Substrate (its drops, EMP rules and soul-vessel refusal apply). */
public interface ISubstrateNativeSC {
}
