/*
 * Builds a square ruined plaza around a node centre, a few blocks wider on each side than the
 * larger half-size. build draws the floor, then the heart (only when MapGenVaultSC.builtAt reports
 * nothing for the centre's cell), then the husks and chests laid out by things(), and two broken
 * arches on the plaza's sides. Every choice comes from the piece seed through layout and roll. So
 * when build runs again for another write window, it recomputes the same layout and only writes
 * the blocks inside that window.
 */
package com.sc.ruin;

import com.sc.dim.SubstrateTerrainSC;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * Площадь Узла: пол, сердце, остовы машин, две обломанные арки и сундуки рядом с остовами.
 */
public class ComponentNodePlazaSC extends ComponentRuinSC {

    /**
     * Plaza centre and floor level; stored in NBT, while half is always recomputed from hx and hz.
     */
    private int cx0, cz0, floorY;

    /** Полуразмеры Узла; {@code half} — полу-сторона площади. */
    private int hx, hz, half;

    /**
     * Inclusive ranges; things() draws the husk count and the chest count from them, for example 5
     * to 8 husks.
     */
    public static final int HUSKS_MIN = 5, HUSKS_MAX = 8;
    public static final int CHESTS_MIN = 1, CHESTS_MAX = 3;
    /** Число арок. */
    public static final int ARCHES = 2;
    /** Радиус кольца на полу. */
    public static final int RING = 4;
    /** Высота арки; перекладина лежит на ней. */
    public static final int ARCH_H = 6;
    /**
     * Percent chance that a floor cell off the ring and outside the central 3x3 gets a plate.
     */
    public static final int PLATE_PCT = 18;
    /** Доля пропусков в кольце. */
    public static final int RING_BROKEN_PCT = 15;
    /**
     * Percent chance that a ring corner becomes a lamp (rock meta 6) instead of a plate.
     */
    public static final int LAMP_PCT = 60;

    /**
     * Husk kinds; ruin() also receives these same numbers as block metas.
     */
    private static final int MACHINE = 0, LONG = 1, TANK = 2, PAIR = 3;
    /** Состояния клеток решётки в {@link #things()}. */
    private static final int FREE = 0, BLOCKED = 1, HUSK = 2, CHEST = 3;
    /**
     * Direction offsets for indices 0 to 3: -z, +x, +z, -x; adding 2 gives the opposite side.
     */
    private static final int[] DX = {0, 1, 0, -1};
    private static final int[] DZ = {-1, 0, 1, 0};

    public ComponentNodePlazaSC() {}

    /**
     * The box is sized with the static half() because the instance fields are assigned only after
     * super. Its height of ARCH_H + 2 covers the crossbeam at floorY + 6.
     */
    public ComponentNodePlazaSC(long s, int cx, int cz, int floorY, int hx, int hz) {
        super(s, new StructureBoundingBox(cx - half(hx, hz), floorY, cz - half(hx, hz),
                cx + half(hx, hz), floorY + ARCH_H + 2, cz + half(hx, hz)));
        this.cx0 = cx;
        this.cz0 = cz;
        this.floorY = floorY;
        this.hx = hx;
        this.hz = hz;
        this.half = half(hx, hz);
    }

    /** Полу-сторона площади по большему из полуразмеров. */
    public static int half(int hx, int hz) {
        return Math.max(hx, hz) + 5;
    }

    @Override
    protected void func_143012_a(NBTTagCompound n) {
        super.func_143012_a(n);
        n.func_74783_a("Node", new int[] {cx0, cz0, floorY, hx, hz});
    }

    @Override
    protected void func_143011_b(NBTTagCompound n) {
        super.func_143011_b(n);
        int[] d = n.func_74759_k("Node");
        // With an array of any other length, the coordinates keep their default values.
        if (d.length == 5) {
            cx0 = d[0];
            cz0 = d[1];
            floorY = d[2];
            hx = d[3];
            hz = d[4];
        }
        this.half = half(hx, hz);
    }

    @Override
    protected void build(World w, StructureBoundingBox win) {
        floor(w, win);
        /* сердце ставится, только если в этой клетке не построено хранилище */
        if (!MapGenVaultSC.builtAt(w, SubstrateTerrainSC.lineIndex(cx0), SubstrateTerrainSC.lineIndex(cz0)))
            heart(w, win);

        // Recomputed from the seed on every call, so both loops and every window see the same
        // list.
        List<int[]> things = things();
        for (int[] t : things) if (t[0] == HUSK) husk(w, win, t);

        // Salt 3 gives the arches a stream separate from the things() layout. The draw order is:
        // start side, then per arch the step, standing side, stump and reach.
        Random r = layout(3);
        int from = r.nextInt(4);
        for (int k = 0; k < ARCHES; k++) {
            // The second arch goes on the side next to the first or on the opposite side, never
            // the same side. Stump is 2..3 and reach is 2..4.
            arch(w, win, (from + k * (1 + r.nextInt(2))) & 3, r.nextBoolean(),
                    2 + r.nextInt(2), 2 + r.nextInt(3));
        }

        // n counts every chest entry, placed or not, so each chest keeps its loot seed across
        // windows.
        int n = 0;
        for (int[] t : things) {
            if (t[0] != CHEST) continue;
            int x = cx0 + t[1], z = cz0 + t[2];
            if (solid(w, win, x, floorY, z))
                chest(w, win, x, floorY + 1, z, ComponentRuinSC.facingTo(x, z, cx0, cz0), false,
                        RuinLayoutSC.mix(seed, n, 806487L));
            n++;
        }
    }

    /* ------------------------------------ пол ---------------------------------------- */

    private void floor(World w, StructureBoundingBox win) {
        for (int dx = -half; dx <= half; dx++) {
            for (int dz = -half; dz <= half; dz++) {
                int x = cx0 + dx, z = cz0 + dz;
                if (!isRock(w, win, x, floorY, z)) continue; /* заменяется только камень подложки */
                // Chebyshev distance, so the ring at RING is a square outline 9 cells across.
                int d = Math.max(Math.abs(dx), Math.abs(dz));
                int r = roll(x, floorY, z, 1);

                // Only the four corners of the ring match here; for example, dx = 4 and dz = -4.
                if (d == RING && Math.abs(dx) == RING && Math.abs(dz) == RING) {
                    /* углы кольца: лампа или плита */
                    if (r < LAMP_PCT) rock(w, win, x, floorY, z, 6);
                    else ruin(w, win, x, floorY, z, MACHINE);
                    continue;
                }
                boolean redge = d == RING;
                // On the ring a plate is laid when the roll is at least RING_BROKEN_PCT (85%). Off
                // the ring the central 3x3 is always plated, and any other cell is plated when the
                // roll is below PLATE_PCT.
                if (redge ? r >= RING_BROKEN_PCT : (d <= 1 || r < PLATE_PCT))
                    ruin(w, win, x, floorY, z, MACHINE);
            }
        }
    }

    /* ------------------------------------ сердце ---------------------------------------- */

    private void heart(World w, StructureBoundingBox win) {
        // The column over the centre is raised only on a solid floor; the four diagonal cells
        // check their own floor.
        if (solid(w, win, cx0, floorY, cz0)) {
            ruin(w, win, cx0, floorY + 1, cz0, 3);
            ruin(w, win, cx0, floorY + 2, cz0, 3);
            ruin(w, win, cx0, floorY + 3, cz0, LONG);
        }
        for (int sx = -1; sx <= 1; sx += 2)
            for (int sz = -1; sz <= 1; sz += 2) {
                int x = cx0 + sx, z = cz0 + sz;
                if (!solid(w, win, x, floorY, z)) continue;
                ruin(w, win, x, floorY + 1, z, HUSK);
                // Salt 2 and y = 0 make this roll independent of the floor roll for the same cell.
                if (roll(x, 0, z, 2) < 50) ruin(w, win, x, floorY + 2, z, HUSK);
            }
    }

    /* -------------------------- остовы и сундуки ---------------------------------- */

    /** [{@link #HUSK}, dx1,dz1, dx2,dz2, kind, h] и [{@link #CHEST}, dx,dz]. */
    private List<int[]> things() {
        List<int[]> out = new ArrayList<>();
        Random r = layout(1);
        // The grid covers the whole plaza; husks stay inside lim so they are at least two cells
        // from the edge. Example: half 10 gives n = 21 and lim = 8.
        int n = 2 * half + 1, lim = half - 2;
        int[] grid = new int[n * n]; /* FREE свободно, BLOCKED центр, HUSK остов, CHEST сундук */
        // Cells within Chebyshev distance 5 of the centre are blocked, keeping the heart and floor
        // ring free.
        for (int dx = -half; dx <= half; dx++)
            for (int dz = -half; dz <= half; dz++)
                if (Math.max(Math.abs(dx), Math.abs(dz)) <= 5)
                    grid[(dx + half) * n + dz + half] = BLOCKED;

        int husks = HUSKS_MIN + r.nextInt(HUSKS_MAX - HUSKS_MIN + 1);
        List<int[]> placed = new ArrayList<>();
        for (int t = 0; t < 80 && placed.size() < husks; t++) {
            // Up to 80 tries; a rejected try still consumes its draws, so the sequence stays
            // fixed.
            int dx = r.nextInt(2 * lim + 1) - lim, dz = r.nextInt(2 * lim + 1) - lim;
            int kind = r.nextInt(4);
            boolean alongX = r.nextBoolean();
            int dx2 = dx, dz2 = dz;
            // The second cell steps away from the centre on the chosen axis, and a zero coordinate
            // steps +1. For example, (-3, 6) along x gives (-4, 6).
            if (kind == LONG || kind == PAIR) {
                /* вторая клетка — наружу от центра */
                dx2 = alongX ? dx + (dx < 0 ? -1 : 1) : dx;
                dz2 = alongX ? dz : dz + (dz < 0 ? -1 : 1);
            }
            if (Math.abs(dx2) > lim || Math.abs(dz2) > lim) continue;
            // The first cell is marked only after both checks, so a cell adjacent to its own
            // partner does not count as near a husk.
            if (!clear(grid, n, dx, dz) || !clear(grid, n, dx2, dz2)) continue;
            grid[(dx + half) * n + dz + half] = HUSK;
            grid[(dx2 + half) * n + dz2 + half] = HUSK;
            // The height is 2..3 for TANK, 2 for PAIR and 1 otherwise; husk() uses it only for
            // those two kinds.
            int[] h = {HUSK, dx, dz, dx2, dz2, kind, kind == TANK ? 2 + r.nextInt(2) : (kind == PAIR ? 2 : 1)};
            placed.add(h);
            out.add(h);
        }

        /* Сундуки ставятся сбоку от остовов и не вплотную друг к другу. */
        int chests = CHESTS_MIN + r.nextInt(CHESTS_MAX - CHESTS_MIN + 1);
        int c = 0;
        for (int t = 0; c < chests && t < 40 && !placed.isEmpty(); t++) {
            int[] h = placed.get(r.nextInt(placed.size()));
            int d = r.nextInt(4);
            int dx = h[1] + DX[d], dz = h[2] + DZ[d];
            // A chest may sit one cell past lim, right on the plaza edge.
            if (Math.abs(dx) > half - 1 || Math.abs(dz) > half - 1) continue;
            // The cell must be free with no chest among its eight neighbours; a neighbouring husk
            // is allowed.
            if (grid[(dx + half) * n + dz + half] != FREE || near(grid, n, dx, dz, 3)) continue;
            grid[(dx + half) * n + dz + half] = CHEST;
            out.add(new int[] {CHEST, dx, dz});
            c++;
        }
        return out;
    }

    private boolean clear(int[] grid, int n, int dx, int dz) {
        // A cell is clear when it is free and none of its eight neighbours already holds a husk.
        return grid[(dx + half) * n + dz + half] == FREE && !near(grid, n, dx, dz, HUSK);
    }

    private boolean near(int[] grid, int n, int dx, int dz, int what) {
        for (int i = -1; i <= 1; i++)
            for (int k = -1; k <= 1; k++) {
                int ax = dx + i + half, bz = dz + k + half;
                // Neighbours outside the grid are ignored, so edge cells are checked only on their
                // inner side.
                if ((i != 0 || k != 0) && ax >= 0 && ax < n && bz >= 0 && bz < n && grid[ax * n + bz] == what)
                    return true;
            }
        return false;
    }

    private void husk(World w, StructureBoundingBox win, int[] t) {
        int kind = t[5], h = t[6];

        for (int k = 0; k < 2; k++) {
            int x = cx0 + t[1 + 2 * k], z = cz0 + t[2 + 2 * k];
            // A one-cell husk repeats its first cell as the second, so it is built only once.
            if (k == 1 && t[3] == t[1] && t[4] == t[2]) continue; /* одноклеточный остов */
            if (!solid(w, win, x, floorY, z)) continue;
            int r = roll(x, 0, z, 3);

            switch (kind) {
                case MACHINE:
                    ruin(w, win, x, floorY + 1, z, 3);
                    if (r < 40) ruin(w, win, x, floorY + 2, z, 1);
                    break;

                case LONG:
                    ruin(w, win, x, floorY + 1, z, 3);
                    if (k == 0 && r < 30) ruin(w, win, x, floorY + 2, z, TANK);
                    break;

                // TANK and PAIR become solid columns of the height stored in t[6].
                default:
                    for (int y = 1; y <= h; y++) ruin(w, win, x, floorY + y, z, HUSK);
                    break;
            }
        }
    }

    /* ------------------------------------ арки -------------------------------------- */

    /**
     * Обломок арки на стороне {@code dir}: одна опора целая, другая обрублена до {@code stump},
     * перекладина тянется на {@code reach} от целой, под остальной частью лежат обломки.
     */
    private void arch(World w, StructureBoundingBox win, int dir, boolean leftStands, int stump, int reach) {
        // An arch on a ±z side runs along x across 2*hx+1 cells, and on a ±x side along z across
        // 2*hz+1 cells. Its line lies at distance half from the centre.
        int hw = DX[dir] == 0 ? hx : hz;
        for (int s = -hw; s <= hw; s++) {
            int dx = DX[dir] == 0 ? s : DX[dir] * half;
            int dz = DX[dir] == 0 ? DZ[dir] * half : s;
            int x = cx0 + dx, z = cz0 + dz;
            boolean pillar = Math.abs(s) == hw;
            // Only the pillar at the standing end is whole; the other end is a stump.
            boolean whole = pillar && (s < 0) == leftStands;
            int from = leftStands ? -hw : hw;
            int dist = Math.abs(s - from);

            if (pillar && solid(w, win, x, floorY, z))
                for (int y = 1; y < (whole ? ARCH_H : 1 + stump); y++) ruin(w, win, x, floorY + y, z, MACHINE);

            // Example: hw = 5, left standing and reach 3 put the beam over s = -5..-2. The cells
            // past it may get rubble on the floor.
            if (dist <= reach)
                ruin(w, win, x, floorY + ARCH_H, z, MACHINE);
            else if (!pillar && roll(x, 0, z, 4) < 45 && solid(w, win, x, floorY, z)) {
                /* обломок упавшей перекладины, иногда сдвинут к центру */
                int ix = x - DX[dir] * (roll(x, 1, z, 4) < 50 ? 1 : 0);
                int iz = z - DZ[dir] * (roll(x, 2, z, 4) < 50 ? 1 : 0);
                if (solid(w, win, ix, floorY, iz) && w.func_147437_c(ix, floorY + 1, iz))
                    ruin(w, win, ix, floorY + 1, iz, roll(x, 3, z, 4) < 70 ? MACHINE : LONG);
            }
        }

    }
}
