package com.sc.settle;

/**
 * Marker for settlement members that act as guards; their alert state is
 * tracked by {@link GuardAlertSC}.
 */
public interface ISettlementGuardSC extends ISettlementMemberSC {}
