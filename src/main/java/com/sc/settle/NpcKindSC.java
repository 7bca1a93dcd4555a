package com.sc.settle;

/**
 * The settlement's people, named as roles.
 */
public enum NpcKindSC {
    // Keep the ordinal layout saves already hold.
    ELDER("elder", false),
    TECHNOLOGIST("technologist", false),
    METALLURGIST("metallurgist", false),
    GAS_TECH("gasTech", false),
    CARTOGRAPHER("cartographer", false),
    SENTRY("sentry", true),
    SENIOR_WARDEN("seniorWarden", true),
    POWER_ENGINEER("powerEngineer", false),
    ARMOURER("armourer", false),
    SALVAGER("salvager", false),
    /**
     * Captain and commandant set their own delay, overriding the 6000-tick guard default.
     */
    CAPTAIN("captain", true, 24000),
    COMMANDANT("commandant", true, 24000),
    DISPATCHER("dispatcher", false),
    /**
     * New kinds go after this one. of() maps saved ordinals by position.
     */
    QUARTERMASTER("quartermaster", false);

    /** Respawn delay for non-guard NPCs, ticks. */
    public static final int TUNER_RESPAWN_TICKS = 24000;

    /** Respawn delay for guards, ticks. */
    public static final int GUARD_RESPAWN_TICKS = 6000;

    /** Respawn delay for chiefs, ticks. */
    public static final int CHIEF_RESPAWN_TICKS = 24000;

    /** Role key, used to build the language key. */
    public final String key;

    /** Whether this kind is a guard. */
    public final boolean guard;

    private final int respawn;

    NpcKindSC(String key, boolean guard) { this(key, guard, 0); }

    NpcKindSC(String key, boolean guard, int respawn) {
        this.key = key;
        this.guard = guard;
        this.respawn = respawn;
    }

    /** This kind's own respawn delay if set, else the guard or non-guard default. */
    public int respawnTicks() {
        if (respawn > 0) return respawn;
        // Non-guards without their own delay use CHIEF_RESPAWN_TICKS (24000), guards 6000.
        return guard ? GUARD_RESPAWN_TICKS : CHIEF_RESPAWN_TICKS;
    }

    /** Whether this kind is one of the chiefs: captain or commandant. */
    public boolean chief() {
        return this == CAPTAIN || this == COMMANDANT;
    }

    public static NpcKindSC of(int ordinal) {
        NpcKindSC[] all = values();
        // An out-of-range ordinal, such as -1, comes back as ELDER rather than throwing.
        return all[ordinal < 0 || ordinal >= all.length ? 0 : ordinal];
    }

    /** The NPC's localized display name key. */
    public String langKey() { return "sc.settle.kind." + key; }

    /** An embassy's Elder is shown as the ambassador. */
    public String langKey(boolean embassy) {
        return embassy && this == ELDER ? "sc.settle.kind.ambassador" : langKey();
    }
}
