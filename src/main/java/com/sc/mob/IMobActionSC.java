package com.sc.mob;

/** A creature with a synced action scene id (read by the renderers and the AI). */
public interface IMobActionSC {
    int mobAction();

    void setMobAction(int action);
}
