package com.sc.ruin;

import com.sc.mob.BornInSubstrateSC;
import com.sc.mob.EntityMimicSC;
import com.sc.mob.EntitySentryDroneSC;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.entity.EntityLiving;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.StructureBoundingBox;

/**
 * The lit hall at one {@link RuinLayoutSC.LithoSite}: a 24x24 rock hall with a patterned floor,
 * windowed walls and a lit roof grid, husk rows on the floor, 2-4 chests along the east and west
 * walls, scattered fallen rubble, and a one-time set of residents: 2-4 disguised
 * {@link EntityMimicSC}s on husk spots and 2-3 {@link EntitySentryDroneSC}s, all marked with
 * {@link BornInSubstrateSC}.
 */
public class ComponentLitHallSC extends ComponentRuinSC.Lit {

	/** X offsets of the husk columns from the hall centre. */
	public static final int[] HUSK_DX = { -7, -2, 2, 7 };
	/** Z offsets of the three husk rows. */
	public static final int[] HUSK_DZ = { -6, 0, 6 };
	/** Chests per hall, min and max. */
	public static final int CHESTS_MIN = 2, CHESTS_MAX = 4;
	/** The hall's residents: mimic and drone counts, min and max. */
	public static final int MIMICS_MIN = 2, MIMICS_MAX = 4;
	public static final int DRONES_MIN = 2, DRONES_MAX = 3;
	/** Z offsets of the chest slots; the chests stand at x offset ±11, just inside the walls. */
	public static final int[] CHEST_DZ = { -9, -3, 3, 9 };
	/** Percent of open floor cells that get a fallen rubble block. */
	public static final int FALLEN_PCT = 3;

	private int mx, mz, floorY;
	private boolean residents;

	public ComponentLitHallSC() {
	}

	public ComponentLitHallSC(RuinLayoutSC.LithoSite site) {
		// walls at ±12 around the site centre, from the floor up to the site's ceiling
		super(site.seed, new StructureBoundingBox(site.x - 12, site.floorY, site.z - 12, site.x + 12, site.ceilingY(), site.z + 12));
		mx = site.x;
		mz = site.z;
		floorY = site.floorY;
	}

	@Override
	protected void func_143012_a(NBTTagCompound tag) {
		super.func_143012_a(tag);
		tag.func_74783_a("Hall", new int[] { mx, mz, floorY });
		tag.func_74757_a("Residents", residents);
	}

	@Override
	protected void func_143011_b(NBTTagCompound tag) {
		super.func_143011_b(tag);
		int[] p = tag.func_74759_k("Hall");
		if (p.length == 3) {
			mx = p[0];
			mz = p[1];
			floorY = p[2];
		}
		residents = tag.func_74767_n("Residents");
	}

	/** True once the hall's residents have been spawned. */
	public boolean residentsMade() {
		return residents;
	}

	@Override
	protected void build(World world, StructureBoundingBox window) {
		int hall = 12;
		// The roof sits 8 above the floor, so the hall is 9 blocks tall counting floor and roof,
		// and wall heights h run 1..7.
		int roof = floorY + 9 - 1;
		// Work only on the overlap of the hall box and this build window; every loop below stays
		// inside it.
		int x0 = Math.max(field_74887_e.field_78897_a, window.field_78897_a);
		int x1 = Math.min(field_74887_e.field_78893_d, window.field_78893_d);
		int z0 = Math.max(field_74887_e.field_78896_c, window.field_78896_c);
		int z1 = Math.min(field_74887_e.field_78892_f, window.field_78892_f);
		// Worked out once and passed to both husks() and residents(), so the husk left out is
		// exactly where a mimic stands.
		List<int[]> gymMimics = mimicSpots();
		for (int x = x0; x <= x1; x++) {
			for (int z = z0; z <= z1; z++) {
				int dx = x - mx;
				int dz = z - mz;
				boolean wall = Math.abs(dx) == hall || Math.abs(dz) == hall;
				for (int y = floorY; y <= roof; y++)
					if (y == floorY) {
						// Floor stripes fall at dx = -12, -7, -2, 3, 8 and dz = -12, -6, 0, 6, 12.
						// The dz stripes run under the three husk rows.
						if ((dx + hall) % 5 == 0 || (dz + hall) % 6 == 0)
							if (wall) ruin(world, window, x, y, z, 0);
							else rock(world, window, x, y, z, 0);
						else
							ruin(world, window, x, y, z, 0);
					} else if (y == roof) {
						// The roof has beams on every sixth row and on the rim. The meta-1 cells
						// sit at dx and dz of -9, -3, 3, 9, which is the roof grid.
						if ((dz + hall) % 6 == 0 || wall) ruin(world, window, x, y, z, 0);
						else if ((dx + hall) % 6 == 3 && (dz + hall) % 6 == 3) ruin(world, window, x, y, z, 1);
						else rock(world, window, x, y, z, 0);
					} else if (wall) {
						wallBlock(world, window, x, y, z, dx, dz, y - floorY);
					} else
						air(world, window, x, y, z);
			}
		}
		// The order matters: fallen() runs last and only fills air, so it cannot cover husks or
		// chests.
		husks(world, window, gymMimics);
		chests(world, window);
		fallen(world, window, x0, x1, z0, z1);
		// the residents are spawned once, the first time a build window holds the hall centre
		if (!residents && window.func_78890_b(mx, floorY + 1, mz)) {
			// This is set before spawning and saved with the hall, so a later window or a reload
			// never spawns the residents twice.
			residents = true;
			residents(world, window, gymMimics);
		}
	}

	/** A wall column above the floor: a rock step, one light block, windows every other block up high. */
	private void wallBlock(World world, StructureBoundingBox window, int x, int y, int z, int dx, int dz, int h) {
		int a = Math.abs(dx) == 12 ? dz : dx; // along-face coordinate
		// This is the north wall without its corners. Its light block sits 3 off centre; the other
		// walls put theirs at the centre.
		boolean longFace = dz == -12 && Math.abs(dx) < 12; // the north wall
		if (h == 1)
			rock(world, window, x, y, z, 0); // bottom step
		else if (h == 3 && a == (longFace ? 3 : 0))
			rock(world, window, x, y, z, 6); // light block
		else if (h >= 6 && (a & 1) == 0)
			ruin(world, window, x, y, z, 1); // windows
		else
			ruin(world, window, x, y, z, 0);
	}

	/** Husks at every HUSK_DX/HUSK_DZ spot, some with a second block on top, and a block beside each
	 *  on its outer side. Mimic spots leave the husk out, as the mimic takes its place. */
	private void husks(World world, StructureBoundingBox window, List<int[]> gymMimics) {
		for (int dx : HUSK_DX)
			for (int dz : HUSK_DZ) {
				// This is one block further from the centre than the husk. For example, dx -7
				// gives -8 and dx 2 gives 3.
				int gym = dx + (dx < 0 ? -1 : 1);
				int r = roll(dx, 0, dz, 21);
				boolean mimic = isMimic(gymMimics, dx, dz);
				if (!mimic) {
					ruin(world, window, mx + dx, floorY + 1, mz + dz, 3); // the husk
					// The ranges r < 40 and 40..59 don't overlap, so a spot gets at most one
					// stacked block. A mimic spot gets none on the husk.
					if (r < 40)
						ruin(world, window, mx + dx, floorY + 2, mz + dz, 2);
				}
				// The side block is placed at mimic spots too.
				ruin(world, window, mx + gym, floorY + 1, mz + dz, r % 3 == 0 ? 2 : 3); // beside the husk
				if (r >= 40 && r < 60)
					ruin(world, window, mx + gym, floorY + 2, mz + dz, 1);
			}
	}

	/** The chests: 2-4 picked from the slots along the east and west walls, facing into the hall. */
	private void chests(World world, StructureBoundingBox window) {
		Random r = layout(5);
		int n = CHESTS_MIN + r.nextInt(CHESTS_MAX - CHESTS_MIN + 1);
		// Slots 0..3 are on the west wall and 4..7 on the east. Taking the first n of a shuffle
		// keeps any two chests off the same slot.
		int[] picks = shuffled(r, 2 * CHEST_DZ.length);
		for (int c = 0; c < n; c++) {
			int side = picks[c] / CHEST_DZ.length == 0 ? -1 : 1;
			int dz = CHEST_DZ[picks[c] % CHEST_DZ.length];
			int x = mx + side * 11;
			int z = mz + dz;
			// The west chests get 5 and the east chests get 4. Each chest's seed comes from the
			// hall seed and its index c.
			chest(world, window, x, floorY + 1, z, side < 0 ? 5 : 4, true, RuinLayoutSC.mix(seed, c, 806487L));
		}
	}

	/** Scattered fallen rubble over the open floor, keeping a strip by the north wall centre and
	 *  the husk rows clear. */
	private void fallen(World world, StructureBoundingBox window, int x0, int x1, int z0, int z1) {
		int pad = 10;
		// Pad 10 keeps rubble off the chest line at ±11 and the walls at ±12.
		for (int x = Math.max(x0, mx - pad); x <= Math.min(x1, mx + pad); x++)
			for (int z = Math.max(z0, mz - pad); z <= Math.min(z1, mz + pad); z++) {
				int dx = x - mx;
				int dz = z - mz;
				// Around the north wall this clears dz -10..-9 for |dx| <= 1; rows further north
				// are already outside the pad.
				if (Math.abs(dz - (-pad - 1)) <= 2 && Math.abs(dx) <= 1) continue;
				// This clears the husks at ±2 and ±7 and their side blocks at ±3 and ±8. Column dx
				// 0 stays open.
				if (onHuskRow(dz) && Math.abs(dx) >= 1 && Math.abs(dx) <= 8) continue;
				if (roll(x, 1, z, 22) >= FALLEN_PCT) continue;
				if (world.func_147437_c(x, floorY + 1, z)) ruin(world, window, x, floorY + 1, z, 1);
			}
	}

	private static boolean onHuskRow(int dz) {
		for (int r : HUSK_DZ)
			if (Math.abs(dz - r) <= 1) return true;
		return false;
	}

	/** The mimic spots: 2-4 husk spots picked from those inside the 16x16 area around the hall centre. */
	private List<int[]> mimicSpots() {
		// This is the 16x16 area, aligned on offset 8, that holds the centre. For example, mx 100
		// gives 88..103.
		int wx0 = ((mx - 8) >> 4 << 4) + 8;
		int wz0 = ((mz - 8) >> 4 << 4) + 8;
		List<int[]> candidates = new ArrayList<int[]>();
		for (int dx : HUSK_DX)
			for (int dz : HUSK_DZ) {
				int x = mx + dx;
				int z = mz + dz;
				if (x >= wx0 && x < wx0 + 16 && z >= wz0 && z < wz0 + 16) candidates.add(new int[] { dx, dz });
			}
		Random r = layout(7);
		int n = MIMICS_MIN + r.nextInt(MIMICS_MAX - MIMICS_MIN + 1);
		List<int[]> out = new ArrayList<int[]>();
		while (out.size() < n && !candidates.isEmpty())
			out.add(candidates.remove(r.nextInt(candidates.size())));
		return out;
	}

	private static boolean isMimic(List<int[]> mimics, int dx, int dz) {
		for (int[] m : mimics)
			if (m[0] == dx && m[1] == dz) return true;
		return false;
	}

	/** The residents move in: their home area spans the hall, so they stay inside it. */
	private void residents(World world, StructureBoundingBox window, List<int[]> gymMimics) {
		Random r = layout(9);
		int hx = mx, hy = floorY + 4, hz = mz, hr = 12;
		for (int[] m : gymMimics) {
			int x = mx + m[0];
			int z = mz + m[1];
			// The flag is already set, so a mimic spot outside this window never gets its mimic.
			if (!window.func_78890_b(x, floorY + 1, z)) continue; // outside this build window
			EntityMimicSC e = new EntityMimicSC(world);
			// The row at dz 6 faces north (yaw 180) and the rest face south, which turns both
			// outer rows toward the centre.
			e.func_70012_b(x + 0.5D, floorY + 1, z + 0.5D, m[1] > 0 ? 180F : 0F, 0F);
			e.setDisguise(r.nextInt(2));
			spawn(world, e, hx, hy, hz, hr);
		}
		int drones = DRONES_MIN + r.nextInt(DRONES_MAX - DRONES_MIN + 1);
		// The drone loop gives up after 40 tries, so fewer drones than rolled is possible.
		for (int t = 0, d = 0; d < drones && t < 40; t++) {
			// nextInt(21) - 10 gives offsets -10..10, two blocks inside the walls.
			int x = mx + r.nextInt(2 * hr - 3) - (hr - 2);
			int z = mz + r.nextInt(2 * hr - 3) - (hr - 2);
			int y = floorY + 4 + r.nextInt(2);
			// A drone needs two air blocks, at y and y + 1.
			if (window.func_78890_b(x, y, z) && world.func_147437_c(x, y, z) && world.func_147437_c(x, y + 1, z)) {
				EntitySentryDroneSC e = new EntitySentryDroneSC(world);
				e.func_70012_b(x + 0.5D, y, z + 0.5D, r.nextFloat() * 360F, 0F);
				spawn(world, e, hx, hy, hz, hr);
				d++;
			}
		}
	}

	private static void spawn(World world, EntityLiving e, int hx, int hy, int hz, int hr) {
		BornInSubstrateSC.mark(e);
		e.func_110163_bv(); // persistent: never despawns
		if (e instanceof EntityMimicSC) ((EntityMimicSC) e).setHome(hx, hy, hz, hr);
		else if (e instanceof EntitySentryDroneSC) ((EntitySentryDroneSC) e).setHome(hx, hy, hz, hr);
		world.func_72838_d(e);
	}

	/** A seeded shuffle of 0..n-1 for the chest slots. */
	private static int[] shuffled(Random r, int n) {
		int[] a = new int[n];
		for (int i = 0; i < n; i++)
			a[i] = i;
		for (int i = n - 1; i > 0; i--) {
			int k = r.nextInt(i + 1);
			int t = a[i];
			a[i] = a[k];
			a[k] = t;
		}
		return a;
	}
}
