package com.sc.tileentity;

import java.util.Arrays;

import net.minecraft.nbt.NBTTagCompound;

/** A bridge part's link to its controller: the controller's x,y,z, or none. Saved as "Link". */
public class BridgeLinkSC {

    private int[] pos;

    /** The controller's position, or null when unlinked. */
    public int[] get() { return pos == null ? null : pos.clone(); }

    /** Links to {@code p} (null unlinks); true when the link changed. */
    public boolean set(int[] p) {
        int[] next = p != null && p.length == 3 ? p.clone() : null;
        if (Arrays.equals(pos, next)) return false;
        pos = next;
        return true;
    }

    public void read(NBTTagCompound n) {
        int[] p = n.func_74759_k("Link");
        pos = p.length == 3 ? p : null;
    }

    public void write(NBTTagCompound n) {
        if (pos != null) n.func_74783_a("Link", pos);
    }
}
