package com.sc.ruin;

import com.sc.dim.SubstrateBlocksSC;
import com.sc.dim.SubstrateTerrainSC;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * The canyon mouths around a node plaza: panel sections with occasional lamps on the canyon walls
 * next to the canyon floor, and scattered rubble on the canyon floor outside the plaza.
 *
 * Deterministic per block: the canyon shape comes from the seeded terrain field, decoration from
 * local rolls.
 */
public class ComponentNodeMouthsSC extends ComponentRuinSC {

	public static final int PANEL_FROM = 4;
	public static final int PANEL_TO = 8;
	public static final int PANEL_W = 4;
	/** Lamp positions repeat along the wall with this period. */
	public static final int LAMP_EVERY = 15;
	/** Percent of lamp positions that light. */
	public static final int LAMP_PCT = 60;
	/** Percent of canyon floor cells near a canyon wall that get rubble. */
	public static final int RUBBLE_WALL_PCT = 22;
	/** Wall-side rubble below this roll gets a second block stacked on top. */
	public static final int RUBBLE_HEAP_PCT = 8;
	/** Percent of open canyon floor cells that get rubble. */
	public static final int RUBBLE_MID_PCT = 7;
	/** Panel face cells below this roll keep their rock. */
	public static final int PANEL_BROKEN_PCT = 25;
	private static final int[] DX = { 1, -1, 0, 0 }, DZ = { 0, 0, 1, -1 };

	// the plaza centre, its floor height and its half width
	private int cx0, cz0, floorY, half;

	public ComponentNodeMouthsSC() {
	}

	public ComponentNodeMouthsSC(long seed, int cx0, int cz0, int floorY, int half) {
		// The box reaches ±24 around the plaza and runs from floorY - 2 (never below 1) to floorY
		// + PANEL_TO + 3.
		super(seed, new StructureBoundingBox(cx0 - 24, Math.max(1, floorY - 2), cz0 - 24, cx0 + 24, floorY + 8 + 3, cz0 + 24));
		this.cx0 = cx0;
		this.cz0 = cz0;
		this.floorY = floorY;
		this.half = half;
	}

	@Override
	protected void func_143012_a(NBTTagCompound tag) {
		super.func_143012_a(tag);
		tag.func_74783_a("Node", new int[] { cx0, cz0, floorY, half });
	}

	@Override
	protected void func_143011_b(NBTTagCompound tag) {
		super.func_143011_b(tag);
		int[] p = tag.func_74759_k("Node");
		if (p.length == 4) {
			cx0 = p[0];
			cz0 = p[1];
			floorY = p[2];
			half = p[3];
		}
	}

	@Override
	protected void build(World world, StructureBoundingBox window) {
		// The world seed is used so canyonFloorY matches the terrain that was actually generated.
		long ws = world.func_72905_C();
		int x0 = Math.max(field_74887_e.field_78897_a, window.field_78897_a);
		int x1 = Math.min(field_74887_e.field_78893_d, window.field_78893_d);
		int z0 = Math.max(field_74887_e.field_78896_c, window.field_78896_c);
		int z1 = Math.min(field_74887_e.field_78892_f, window.field_78892_f);
		for (int x = x0; x <= x1; x++)
			for (int z = z0; z <= z1; z++) {
				int f = SubstrateTerrainSC.canyonFloorY(ws, x, z);
				// A negative value means this column is not canyon floor.
				if (f < 0) {
					// outside the canyon: if a cardinal neighbour is canyon floor, this column is
					// canyon wall and gets panels above that neighbour's floor
					for (int d = 0; d < 4; d++) {
						int nf = SubstrateTerrainSC.canyonFloorY(ws, x + DX[d], z + DZ[d]);
						if (nf >= 0) {
							// An east or west neighbour means the wall runs along z, so z is the
							// along-wall coordinate; otherwise x is.
							panels(world, window, x, z, nf, DX[d] != 0 ? z : x);
							break;
						}
					}
				} else if (Math.max(Math.abs(x - cx0), Math.abs(z - cz0)) > half)
					rubble(world, window, ws, x, z, f);
			}
	}

	/** Scattered rubble on the canyon floor, denser within two blocks of a canyon wall. */
	private void rubble(World world, StructureBoundingBox window, long ws, int x, int z, int f) {
		if (!solid(world, window, x, f, z) || !world.func_147437_c(x, f + 1, z))
			return;
		boolean close = false;
		for (int d = 0; d < 4 && !close; d++)
			close = SubstrateTerrainSC.canyonFloorY(ws, x + DX[d], z + DZ[d]) < 0
					|| SubstrateTerrainSC.canyonFloorY(ws, x + 2 * DX[d], z + 2 * DZ[d]) < 0;
		int r = roll(x, 0, z, 11);
		if (r >= (close ? RUBBLE_WALL_PCT : RUBBLE_MID_PCT))
			return;
		rubble(this, world, window, x, f + 1, z, roll(x, 1, z, 12));
		// Heaps form only near walls, on the lowest 8 of the 22 rolls that place rubble.
		if (close && r < RUBBLE_HEAP_PCT)
			rubble(this, world, window, x, f + 2, z, roll(x, 2, z, 12));
	}

	/** Panel sections on a canyon wall column, PANEL_FROM..PANEL_TO blocks above the canyon floor:
	 *  a seam row and seam columns with occasional lamps, worn panel faces between them. */
	private void panels(World world, StructureBoundingBox window, int x, int z, int base, int along) {
		// This modulo stays non-negative for negative coordinates. For example, along -1 gives col
		// 4, a seam column.
		int col = ((along % (PANEL_W + 1)) + PANEL_W + 1) % (PANEL_W + 1);
		for (int k = PANEL_FROM; k <= PANEL_TO; k++) {
			int y = base + k;
			// only plain rock is panelled; trace blocks are left alone
			if (!isRock(world, window, x, y, z) || SubstrateBlocksSC.isTrace(world.func_147439_a(x, y, z), world.func_72805_g(x, y, z)))
				continue;
			int row = k - PANEL_FROM;
			// Row 2 is PANEL_FROM + 2 blocks above the floor. Lamps stand where along mod 15 is 7,
			// and 60% of those light.
			if (row == 2 || col == PANEL_W) {
				// seam row and seam column; lamps stand on the seam row at fixed positions along the wall
				boolean lamp = row == 2 && ((along % LAMP_EVERY) + LAMP_EVERY) % LAMP_EVERY == LAMP_EVERY / 2
						&& roll(x, y, z, 13) < LAMP_PCT;
				if (lamp) rock(world, window, x, y, z, 6);
				else ruin(world, window, x, y, z, 0);
			} else {
				int r = roll(x, y, z, 14); // panel faces, partly left as rock
				// A roll under 25 keeps the rock, 25..34 places meta 0, and 35 or more places meta
				// 1.
				if (r >= PANEL_BROKEN_PCT) ruin(world, window, x, y, z, r < 35 ? 0 : 1);
			}
		}
	}
}
