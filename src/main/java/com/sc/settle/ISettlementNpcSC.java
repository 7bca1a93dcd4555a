package com.sc.settle;

/**
 * Marker for settlement members that are work NPCs rather than
 * {@link ISettlementGuardSC guards}.
 */
public interface ISettlementNpcSC extends ISettlementMemberSC {}
