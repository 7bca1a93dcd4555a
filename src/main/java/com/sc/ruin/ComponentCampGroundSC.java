/*
 * Builds one camp from a CampLayoutSC.Site, working in camp-local coordinates (u along the canyon,
 * v across, h above the floor) that at() turns into world positions by the site's axis. The
 * constructor copies the site and clamps the half width, and the NBT methods save and restore the
 * same ten values so a reloaded piece rebuilds the same camp. Each build pass levels the floor,
 * raises the tents, places the field, safe, pad and panels, and binds each panel to the field's
 * position. The made flag lets the residents be placed and the camp's plan recorded at most once
 * per piece, on a server world.
 */
package com.sc.ruin;

import com.sc.block.BlockRuinSC;
import com.sc.mob.RareRegistrySC;
import com.sc.tileentity.TileEntityStolenFieldSC;
import com.sc.tileentity.TileEntityStolenSolarSC;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * A Renegades' camp on the canyon floor: the levelled ground, the stolen field in the middle with its
 * four stolen panels, the safe, the Executioner's pad, two tarp tents; once, its residents (the
 * Warlord, the Marauders, the Executioner) and its plan in the rare registry.
 */
public class ComponentCampGroundSC extends ComponentCampSC {
    /** The residents' home radius. */
    public static final int HOME_R = 22;
    /** The stolen field's dome radius. */
    public static final int FIELD_R = 10;
    /** Panels at these offsets along the canyon, one each side. */
    public static final int PANEL_U = 14;

    private int mx, mz, floorY, axis, line, seg, hw, marauders;
    private boolean executioner, made;

    public ComponentCampGroundSC() {}

    public ComponentCampGroundSC(CampLayoutSC.Site s, int halfWidth) {
        super(s.seed, box(s));
        mx = s.x;
        mz = s.z;
        floorY = s.floorY;
        axis = s.axis;
        line = s.line;
        seg = s.seg;
        // hw is clamped to HALF_ACROSS so the levelled strip, v from -hw to hw, never leaves the
        // box, which is HALF_ACROSS wide on each side across the canyon.
        hw = Math.min(halfWidth, CampLayoutSC.HALF_ACROSS);
        marauders = s.marauders;
        executioner = s.executioner;
    }

    private static StructureBoundingBox box(CampLayoutSC.Site s) {
        int[] b = s.box();
        // The box runs from three below the floor, the depth of the fill, up to six above it,
        // covering the five cleared blocks and the tent roofs at h = 3.
        return new StructureBoundingBox(b[0], s.floorY - 3, b[1], b[2], s.floorY + 6, b[3]);
    }

    @Override
    protected void func_143012_a(NBTTagCompound nbt) {
        super.func_143012_a(nbt);
        nbt.func_74783_a("Camp", new int[] { mx, mz, floorY, axis, line, seg, hw, marauders, executioner ? 1 : 0, made ? 1 : 0 });
    }

    @Override
    protected void func_143011_b(NBTTagCompound nbt) {
        super.func_143011_b(nbt);
        int[] a = nbt.func_74759_k("Camp");
        // An array of any other length leaves every field at its default.
        if (a.length == 10) {
            mx = a[0]; mz = a[1]; floorY = a[2]; axis = a[3]; line = a[4]; seg = a[5];
            hw = a[6]; marauders = a[7]; executioner = a[8] != 0; made = a[9] != 0;
        }
    }

    /** World {x, y, z} of a camp-local spot: u along the canyon, v across, h above the floor. */
    private int[] at(int u, int v, int h) {
        // Example: u = 14, v = 6 gives (mx + 14, mz + 6) on axis 0 and (mx + 6, mz + 14) on axis
        // 1.
        return new int[] { mx + (axis == 0 ? u : v), floorY + h, mz + (axis == 0 ? v : u) };
    }

    private int[] field() { return at(0, 0, 1); }
    private int[] safe() { return at(2, 0, 1); }
    /**
     * The safe at u = 2 and the pad at u = -6 are the two centre-line spots that residents()
     * skips.
     */
    private int[] pad() { return executioner ? at(-6, 0, 1) : null; }

    private int[][] panels() {
        // For hw = 7 the panels sit at u = ±14, v = ±6; hw is kept at least 1 so the panels stay
        // off the centre line.
        int v = Math.max(1, hw - 1);
        return new int[][] { at(PANEL_U, v, 1), at(PANEL_U, -v, 1), at(-PANEL_U, v, 1), at(-PANEL_U, -v, 1) };
    }

    @Override
    protected void build(World w, StructureBoundingBox win) {
        // the ground: a level floor, open above
        for (int u = -CampLayoutSC.HALF_LEN; u <= CampLayoutSC.HALF_LEN; u++) {
            for (int v = -hw; v <= hw; v++) {
                int[] p = at(u, v, 0);
                // Only air below the floor is filled, down to three blocks, so existing ground is
                // kept; the floor block itself is always set to rock.
                for (int d = 1; d <= 3; d++) if (w.func_147437_c(p[0], p[1] - d, p[2])) rock(w, win, p[0], p[1] - d, p[2], 0);
                rock(w, win, p[0], p[1], p[2], 0);
                for (int h = 1; h <= 5; h++) air(w, win, p[0], p[1] + h, p[2]);
            }
        }
        tent(w, win, 8);
        tent(w, win, -9);
        int[] f = field();
        // The field is configured only when set reports the block placed, and it starts full of
        // energy.
        if (CampBlocksSC.stolenField != null && set(w, win, f[0], f[1], f[2], CampBlocksSC.stolenField, 0)) {
            TileEntity te = w.func_147438_o(f[0], f[1], f[2]);
            if (te instanceof TileEntityStolenFieldSC) {
                TileEntityStolenFieldSC g = (TileEntityStolenFieldSC) te;
                g.setup(FIELD_R, key());
                g.feed(g.getMaxEnergyStored());
            }
        }
        int[] s = safe();
        set(w, win, s[0], s[1], s[2], CampBlocksSC.camp, CampBlocksSC.SAFE);
        int[] pad = pad();
        if (pad != null) set(w, win, pad[0], pad[1], pad[2], CampBlocksSC.camp, CampBlocksSC.PAD);
        for (int[] p : panels()) {
            if (!set(w, win, p[0], p[1], p[2], CampBlocksSC.camp, CampBlocksSC.SOLAR)) continue;
            TileEntity te = w.func_147438_o(p[0], p[1], p[2]);
            if (te instanceof TileEntityStolenSolarSC) ((TileEntityStolenSolarSC) te).bind(f[0], f[1], f[2]);
        }
        // Residents wait for the pass whose window holds the field block, so the centre spots they
        // need are inside the window.
        if (!made && w instanceof WorldServer && win.func_78890_b(f[0], f[1], f[2])) {
            made = true;
            residents((WorldServer) w, win);
        }
    }

    /** A tarp roof on four posts, {@code u} along the canyon. */
    private void tent(World w, StructureBoundingBox win, int u) {
        // With hw = 7, v0 = 4 and the tent covers v = 3..5 along the camp's positive side.
        int v0 = hw - 3;
        for (int du = -1; du <= 1; du++) {
            for (int dv = -1; dv <= 1; dv++) {
                int[] p = at(u + du, v0 + dv, 3);
                ruin(w, win, p[0], p[1], p[2], BlockRuinSC.CAMP_TARP);
                // Only the four corners get posts, two blocks tall, under the roof at h = 3.
                if (du != 0 && dv != 0) {
                    for (int h = 1; h <= 2; h++) {
                        int[] q = at(u + du, v0 + dv, h);
                        ruin(w, win, q[0], q[1], q[2], BlockRuinSC.RUIN_METAL);
                    }
                }
            }
        }
    }

    private String key() {
        return RareRegistrySC.campKey(axis, line, seg);
    }

    /** The residents on free spots of the centre's window, and the camp's plan for the living world. */
    private void residents(WorldServer w, StructureBoundingBox win) {
        int[] mid = at(0, 0, 1);
        int[] home = { mid[0], mid[1], mid[2], HOME_R };
        List<int[]> spots = new ArrayList<int[]>();
        // Spots are gathered ring by ring by Chebyshev distance from the centre, stopping once
        // there are enough for the Warlord, the Marauders and one more, or after ring 8.
        for (int r = 1; r <= 8 && spots.size() < marauders + 2; r++) {
            for (int u = -r; u <= r; u++) {
                for (int v = -hw + 1; v <= hw - 1; v++) {
                    if (Math.max(Math.abs(u), Math.abs(v)) != r || (v == 0 && (u == 2 || u == -6))) continue;
                    int[] p = at(u, v, 1);
                    // A spot needs two free blocks inside the window so a resident can stand.
                    if (win.func_78890_b(p[0], p[1], p[2]) && w.func_147437_c(p[0], p[1], p[2])
                            && w.func_147437_c(p[0], p[1] + 1, p[2])) spots.add(p);
                }
            }
        }
        String key = key();
        int next = 0;
        // Spots are handed out Warlord first, then Marauders, then the Executioner, so a short
        // list drops the later ones.
        if (next < spots.size()) {
            int[] p = spots.get(next++);
            RuinWorldSC.warlord(w, key, p[0], p[1], p[2], home, safe());
        }
        for (int i = 0; i < marauders && next < spots.size(); i++) {
            int[] p = spots.get(next++);
            RuinWorldSC.resident(w, 1, p[0], p[1], p[2], home);
        }
        if (executioner && next < spots.size()) {
            int[] p = spots.get(next++);
            RuinWorldSC.resident(w, 8, p[0], p[1], p[2], home);
        }
        // The bounding box is passed as {x0, z0, x1, z1}, the same order as Site.box().
        int[] b = { field_74887_e.field_78897_a, field_74887_e.field_78896_c, field_74887_e.field_78893_d, field_74887_e.field_78892_f };
        RuinWorldSC.campMade(w, key, mid, safe(), field(), panels(), pad(), b, HOME_R, marauders, executioner);
    }
}
