package com.sc.ruin;

import java.util.Random;

import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * Подземный зал хранилища: обшитые стены, лампы в потолке, стеллажи, сундуки и лестница в шахту;
 * один раз ставит сторожа.
 */
public class ComponentVaultBunkerSC extends ComponentVaultSC {

    /** Ceiling lamp positions relative to the centre. */
    public static final int[][] LAMPS = {
            {-4, -4},  {+4, -4},  {-4, +4},  {+4, +4}};

    /** Rack z offsets along the east and west walls. */
    public static final int[] RACK_DZ = {-5, -2, +2, +5};

    /** Chest positions relative to the centre; the first ones are used. */
    public static final int[][] CHESTS = {
                              {-4, -7}, {+4, +7},
                              {+4, -7}, {-4, +7}};

    /** Candidate sentinel spots, tried in order. */
    public static final int[][] SENTINEL_AT = {{-3, 3}, {3, 3}, {-3, -3}, {3, -3}};

    /** {@code true} once the sentinel step has run for this vault. */
    private boolean sentinel;

    /**
     * Needed so the piece can be recreated when loaded from NBT.
     */
    public ComponentVaultBunkerSC() {}

    /** Box of 17x8x17 around the cell centre, from the floor up to the ceiling. */
    public ComponentVaultBunkerSC(long seed, int i, int j, int floorY, int plazaY) {
        // The box spans ±8 blocks around the cell centre. With i=2 it runs x 504..520, and it is
        // floorY..floorY+7 high.
        super(seed, i, j, floorY, plazaY,
              new StructureBoundingBox(i * 256 - 8, floorY,
                      j * 256 - 8, i * 256 + 8, floorY + 8 - 1, j * 256 + 8));
    }

    @Override
    protected void func_143012_a(NBTTagCompound nbt) {
        super.func_143012_a(nbt);
        // Saved so the sentinel step does not run again after a reload.
        nbt.func_74757_a("Sentinel", sentinel);
    }

    @Override
    protected void func_143011_b(NBTTagCompound nbt) {
        super.func_143011_b(nbt);
        sentinel = nbt.func_74767_n("Sentinel");
    }

    public boolean sentinelMade() {
        return sentinel;
    }

    @Override
    protected void build(World w, StructureBoundingBox win) {
        // Half-side of the chamber; the walls sit on the box edge at |dx| or |dz| == 8.
        int h = 8;
        int top = ceilingY();

        /* shell: plated floor, ceiling and walls, air inside, lamps in the ceiling */
        int x0 = Math.max(field_74887_e.field_78897_a, win.field_78897_a), x1 = Math.min(field_74887_e.field_78893_d, win.field_78893_d);
        int z0 = Math.max(field_74887_e.field_78896_c, win.field_78896_c), z1 = Math.min(field_74887_e.field_78892_f, win.field_78892_f);
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) {
                int dx = x - mx, dz = z - mz;
                boolean wall = Math.abs(dx) == h || Math.abs(dz) == h;
                for (int y = floorY; y <= top; y++) {
                    // Lamps appear only in the ceiling, never in the walls.
                    if (y == top && !wall && lamp(dx, dz)) ruin(w, win, x, y, z, 5);
                    else if (y == floorY || y == top || wall) plating(w, win, x, y, z);
                    else air(w, win, x, y, z);
                }
            }

        /* ladder up to the shaft, backed by plating on its north side */
        for (int y = floorY + 1; y < top; y++) {
            // The ladder at the centre lines up with the shaft ladder. Its meta 3 needs the
            // plating at mz-1 behind it.
            plating(w, win, mx, y, mz - 1);
            set(w, win, mx, y, mz, Blocks.field_150468_ap, LADDER_NORTH);
        }

        racks(w, win);

        chests(w, win);

        // Runs only in the pass whose window holds the centre floor cell. The flag is set first,
        // so later passes skip the step.
        if (!sentinel && win.func_78890_b(mx, floorY + 1, mz)) {
            sentinel = true;
            sentinel(w, win);
        }
    }

    /* ------------------------------------ light -------------------------------------- */

    private static boolean lamp(int dx, int dz) {
        for (int[] l : LAMPS) if (l[0] == dx && l[1] == dz) return true;
        return false;
    }

    /* -------------------------------- racks along the walls -------------------------------- */

    private void racks(World w, StructureBoundingBox win) {
        // Racks sit at ±7, just inside the walls at ±8.
        int in = 8 - 1;
        for (int side = -1; side <= 1; side += 2)
            for (int k = 0; k < RACK_DZ.length; k++) {
                int x = mx + side * in, z = mz + RACK_DZ[k];
                ruin(w, win, x, floorY + 1, z, 3);       /* lower shelf                  */
                // Upper shelves are staggered: the -x side uses k = 0 and 2, the +x side uses k =
                // 1 and 3.
                if ((k + (side > 0 ? 1 : 0)) % 2 == 0)
                    ruin(w, win, x, floorY + 2, z, 2);   /* upper shelf, every other slot */
            }
    }

    /* ------------------------------------ chests ----------------------------------------- */

    private void chests(World w, StructureBoundingBox win) {
        Random r = layout(5);
        // One or two chests, taken from the front of CHESTS: the first two stand at opposite
        // corners.
        int n = 1 + r.nextInt(2);
        for (int c = 0; c < n && c < CHESTS.length; c++) {
            int x = mx + CHESTS[c][0], z = mz + CHESTS[c][1];
            // Chests at z = -7 face +z and those at +7 face -z, so both face the centre.
            vaultChest(w, win, x, floorY + 1, z,
                    CHESTS[c][1] < 0 ? 3 /* faces south */ : 2 /* faces north */,
                    RuinLayoutSC.mix(seed, c, 8002638L));
        }
    }

    /* ------------------------------------ sentinel ----------------------------------------- */

    /**
     * Reports the vault to {@link RuinWorldSC#vaultMade} and spawns the sentinel at the first spot
     * with three air blocks above the floor, if there is one.
     */
    private void sentinel(World w, StructureBoundingBox win) {
        int[] spot = null;
        for (int[] s : SENTINEL_AT) {
            int x = mx + s[0], z = mz + s[1];
            // A spot counts only if its three cells are inside this window. The shell placed
            // earlier in this pass provides the air.
            if (win.func_78890_b(x, floorY + 1, z) && win.func_78890_b(x, floorY + 3, z)
                    && w.func_147437_c(x, floorY + 1, z) && w.func_147437_c(x, floorY + 2, z)
                    && w.func_147437_c(x, floorY + 3, z)) {
                spot = new int[] {x, floorY + 1, z};
                break;
            }
        }

        /* home point and radius for the sentinel */
        int[] home = {mx, floorY + 1, mz, 8};

        // The vault is reported even when no spot was found.
        RuinWorldSC.vaultMade(w, key(), middle(), spot, home[3]);
        // The sentinel is spawned only on a server world.
        if (spot != null && w instanceof WorldServer)
            RuinWorldSC.sentinel((WorldServer) w, key(), spot[0], spot[1], spot[2], home);
    }
}
