package com.sc.tileentity;

/** A bridge part that points at its controller. */
public interface IBridgePartSC {

    /** Position of the linked controller. */
    int[] controllerPos();

    /** (Re)point this part at a controller position. */
    void link(int[] pos);
}
