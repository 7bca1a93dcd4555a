package com.sc.settle;

/**
 * Any entity that belongs to a settlement.
 */
public interface ISettlementMemberSC {

    /** NBT compound key for this settlement identity. */
    String NBT = "scSettle";

    /**
     * GuardAlertSC compares this with its settlement ids to find a settlement's guards.
     */
    int settlementId();

    /** The core this member is bound to. */
    int[] boundCore();

    /** The member's roster slot in its settlement. */
    int slot();

    NpcKindSC kind();

    int nameCode();

    /** Bind this entity to a settlement in the given roster slot. */
    void bindTo(SettlementRegistrySC.Settlement core, int slot);
}
