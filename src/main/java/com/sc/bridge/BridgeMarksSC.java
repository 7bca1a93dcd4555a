package com.sc.bridge;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

/**
 * The bridge's marks, saved once for the whole save (the shared map storage): each mark is a kind
 * (1 = an anchor) at a block of a dimension.
 */
public class BridgeMarksSC extends WorldSavedData {
    public static final String NAME = "SCBridgeMarks";

    /** Each mark as {kind, dim, x, y, z}. */
    private final List<int[]> marks = new ArrayList<int[]>();

    public BridgeMarksSC(String name) {
        super(name);
    }

    /** The marks of the save {@code w} belongs to, or null without a world. */
    public static BridgeMarksSC get(World w) {
        if (w == null || w.field_72988_C == null) return null;
        BridgeMarksSC m = (BridgeMarksSC) w.field_72988_C.func_75742_a(BridgeMarksSC.class, NAME);
        if (m == null) {
            m = new BridgeMarksSC(NAME);
            w.field_72988_C.func_75745_a(NAME, m);
        }
        return m;
    }

    /** Whether a mark of this kind stands in the dimension anywhere but at (x, y, z). */
    public boolean anyOther(int kind, int dim, int x, int y, int z) {
        for (int[] m : marks) {
            if (m[0] == kind && m[1] == dim && (m[2] != x || m[3] != y || m[4] != z)) return true;
        }
        return false;
    }

    @Override
    public void func_76184_a(NBTTagCompound nbt) {
        marks.clear();
        NBTTagList l = nbt.func_150295_c("Marks", 10);
        for (int i = 0; i < l.func_74745_c(); i++) {
            int[] m = l.func_150305_b(i).func_74759_k("M");
            if (m.length == 5) marks.add(m);
        }
    }

    @Override
    public void func_76187_b(NBTTagCompound nbt) {
        NBTTagList l = new NBTTagList();
        for (int[] m : marks) {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74783_a("M", m);
            l.func_74742_a(t);
        }
        nbt.func_74782_a("Marks", l);
    }
}
