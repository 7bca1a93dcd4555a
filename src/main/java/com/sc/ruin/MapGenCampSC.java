/*
 * Decides which chunks start a Renegades' camp, builds the start for each, and keeps per-camp
 * layout values with it across saves. A chunk qualifies only when generation is on and
 * CampLayoutSC finds a site there. The start then gets one ground piece, or no pieces when the
 * site's ground was already explored. The lookups covers, startAt and campAt read the starts this
 * generator already holds, and registerStructures must run before saved camps can be reloaded.
 */
package com.sc.ruin;

import cpw.mods.fml.common.FMLLog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

/**
 * The Renegades' camps, generated at the sites laid out by {@link CampLayoutSC}.
 */
public class MapGenCampSC extends MapGenStructure
{
	/**
	 * These ids are written into saves, so changing them stops existing camps from loading.
	 */
	public static final String START_NAME = "SCSi14Camp";
	public static final String PIECE_PREFIX = "SCSi14Cmp";

	@Override
	public String func_143025_a()
	{
		return START_NAME;
	}

	@Override
	protected boolean func_75047_a(int cx, int cz)
	{
		// Without a world there is no seed, so no camp is placed.
		return field_75039_c != null && RuinSC.generates()
				&& CampLayoutSC.siteAtChunk(field_75039_c.func_72905_C(), cx, cz) != null;
	}

	@Override
	protected StructureStart func_75049_b(int cx, int cz)
	{
		CampLayoutSC.Site s = CampLayoutSC.siteAtChunk(field_75039_c.func_72905_C(), cx, cz);
		if (s == null)
		{
			// No site here: an empty start.
			return new StructureCampStartSC(cx, cz);
		}
		// The site's box, passed to explored in the same order it is stored.
		int[] b = s.box();
		StructureCampStartSC st;
		// An explored site still gets a start, but one with no pieces, so nothing is built over
		// the explored ground.
		if (StructureRuinStartSC.explored(field_75039_c, b[0], b[1], b[2], b[3]))
		{
			// The ground was explored already - leave the camp without pieces.
			FMLLog.info("[Silicon Age] Si-14 Substrate: no Renegades' camp at %d %d"
					+ " - its ground was explored before (world of an older version)",
					s.x, s.z);
			st = new StructureCampStartSC(cx, cz);
		}
		else
		{
			st = new StructureCampStartSC(cx, cz, pieces(field_75039_c.func_72905_C(), s));
		}
		// Set on both branches, so even an empty start keeps its layout values.
		st.axis = s.axis;
		st.line = s.line;
		st.seg = s.seg;
		return st;
	}

	/** The pieces of a camp: a single ground component. */
	public static List<StructureComponent> pieces(long worldSeed, CampLayoutSC.Site s)
	{
		List<StructureComponent> l = new ArrayList<StructureComponent>();
		l.add(new ComponentCampGroundSC(s, ComponentCampSC.halfWidth(worldSeed, s)));
		return l;
	}

	/** Whether the bounds of a valid camp start come within margin of the point. */
	public boolean covers(int x, int z, int margin)
	{
		if (field_75039_c == null)
		{
			return false;
		}
		// Finds the site near the point, then looks up the start keyed by the chunk holding the
		// site's x, z. A start that is missing, invalid or whose box misses the square does not
		// count; with x 100, z 40 and margin 8 the square runs from 92, 32 to 108, 48.
		CampLayoutSC.Site s = CampLayoutSC.siteNear(field_75039_c.func_72905_C(), x, z, margin);
		if (s == null)
		{
			return false;
		}
		Object st = field_75053_d.get(ChunkCoordIntPair.func_77272_a(s.x >> 4, s.z >> 4));
		return st instanceof StructureStart && ((StructureStart) st).func_75069_d()
				&& ((StructureStart) st).func_75071_a().func_78885_a(
				x - margin, z - margin, x + margin, z + margin);
	}

	/** The start of the camp stamped over a chunk column, or null. */
	public StructureRuinStartSC startAt(int cx, int cz)
	{
		Object st = field_75053_d.get(ChunkCoordIntPair.func_77272_a(cx, cz));
		return st instanceof StructureRuinStartSC ? (StructureRuinStartSC) st : null;
	}

	/** The camp component of the start stamped over a chunk column, or null. */
	public ComponentCampSC campAt(int cx, int cz)
	{
		StructureRuinStartSC st = startAt(cx, cz);
		if (st == null)
		{
			return null;
		}
		// Returns the first camp component among the start's pieces.
		for (Object o : st.func_75073_b())
		{
			if (o instanceof ComponentCampSC)
			{
				return (ComponentCampSC) o;
			}
		}
		return null;
	}

	public static void registerStructures()
	{
		MapGenStructureIO.func_143034_b(StructureCampStartSC.class, START_NAME);
		MapGenStructureIO.func_143031_a(ComponentCampSC.class, PIECE_PREFIX + "Part");
		MapGenStructureIO.func_143031_a(ComponentCampGroundSC.class, PIECE_PREFIX + "Ground");
	}

	public static class StructureCampStartSC extends StructureRuinStartSC
	{
		public int axis, line, seg;

		/**
		 * The empty constructor lets saved starts be rebuilt before their NBT is read.
		 */
		public StructureCampStartSC()
		{
		}

		public StructureCampStartSC(int cx, int cz)
		{
			super(cx, cz);
		}

		public StructureCampStartSC(int cx, int cz, List<StructureComponent> parts)
		{
			super(cx, cz, parts);
		}

		/**
		 * The keys written here must match the ones read below, or reloaded camps lose their
		 * layout values.
		 */
		@Override
		public void func_143022_a(NBTTagCompound nbt)
		{
			super.func_143022_a(nbt);
			nbt.func_74768_a("CampAxis", axis);
			nbt.func_74768_a("CampLine", line);
			nbt.func_74768_a("CampSeg", seg);
		}

		@Override
		public void func_143017_b(NBTTagCompound nbt)
		{
			super.func_143017_b(nbt);
			axis = nbt.func_74762_e("CampAxis");
			line = nbt.func_74762_e("CampLine");
			seg = nbt.func_74762_e("CampSeg");
		}
	}
}
