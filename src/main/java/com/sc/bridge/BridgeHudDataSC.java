package com.sc.bridge;

/** What the bridge shows on the client's HUD; other overlays make room for it. */
public final class BridgeHudDataSC {
    private BridgeHudDataSC() {}

    /** Whether the bridge's HUD panel is on screen: no code draws the panel, so never. */
    public static boolean shown() {
        return false;
    }
}
