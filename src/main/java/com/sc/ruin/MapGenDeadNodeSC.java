/*
 * Places a ruin at the Dead Node of each lattice cell, 256 blocks apart, unless generation is off
 * or the node is an arena. Each start records its node indices, which are saved and reloaded with
 * it. The pieces are a plaza and its mouths, sized from the canyon widths and floor height at that
 * node. An explored node gets an empty start that still knows its indices. covers and startAt read
 * the starts already held here, and registerStructures must run before saved ruins can be
 * reloaded.
 */
package com.sc.ruin;

import com.sc.arena.ArenaLayoutSC;
import com.sc.dim.SubstrateTerrainSC;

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
 * Generates a ruin at every Dead Node, except nodes that are arenas
 * (see {@link #func_75047_a}).
 */
public class MapGenDeadNodeSC extends MapGenStructure
{
	public static final String START_NAME = "SCSi14DeadNode";
	public static final String PIECE_PREFIX = "SCSi14Node";

	@Override
	public String func_143025_a()
	{
		return START_NAME;
	}

	@Override
	protected boolean func_75047_a(int cx, int cz)
	{
		// The node lookup needs no seed; only the arena test uses it, and it runs only once a node
		// is found.
		int[] n = field_75039_c != null && RuinSC.generates() ? RuinLayoutSC.nodeAtChunk(cx, cz) : null;
		return n != null && !ArenaLayoutSC.isArena(field_75039_c.func_72905_C(), n[0], n[1]);
	}

	@Override
	protected StructureStart func_75049_b(int cx, int cz)
	{
		int[] n = RuinLayoutSC.nodeAtChunk(cx, cz);
		if (n == null)
		{
			// An empty start whose node indices stay at 0.
			return new StructureDeadNodeStartSC(cx, cz);
		}
		// Node indices scale to block coordinates, so node 2, -1 centres at 512, -256, and the
		// explored square with r 24 runs from 488, -280 to 536, -232.
		int x = n[0] * 256, z = n[1] * 256;
		int r = 24;
		if (StructureRuinStartSC.explored(field_75039_c, x - r, z - r, x + r, z + r))
		{
			// The ground was explored already - leave an empty start that still
			// records its node.
			FMLLog.info("[Silicon Age] Si-14 Substrate: no Dead Node ruins at"
					+ " %d %d - its ground was explored before (world of 0.2.1 or"
					+ " older)", x, z);
			StructureDeadNodeStartSC empty = new StructureDeadNodeStartSC(cx, cz);
			empty.nodeI = n[0];
			empty.nodeJ = n[1];
			return empty;
		}
		return new StructureDeadNodeStartSC(cx, cz, n[0], n[1],
				pieces(field_75039_c.func_72905_C(), n[0], n[1]));
	}

	/** The pieces of a node ruin: the plaza and its mouths. */
	public static List<StructureComponent> pieces(long worldSeed, int i, int j)
	{
		int x = i * 256, z = j * 256;
		int hx = SubstrateTerrainSC.canyonHalfWidth(worldSeed, i);
		// The x width comes from the seed with i and the z width from the inverted seed with j, so
		// the two have different inputs even when i equals j.
		int hz = SubstrateTerrainSC.canyonHalfWidth(~worldSeed, j);
		int floor = SubstrateTerrainSC.nodeFloorY(worldSeed, i, j);
		long seed = RuinLayoutSC.nodeSeed(worldSeed, i, j);
		List<StructureComponent> l = new ArrayList<StructureComponent>();
		// The plaza is added first; the mouths take their size from ComponentNodePlazaSC.half of
		// the same two widths.
		l.add(new ComponentNodePlazaSC(seed, x, z, floor, hx, hz));
		l.add(new ComponentNodeMouthsSC(seed, x, z, floor,
				ComponentNodePlazaSC.half(hx, hz)));
		return l;
	}

	/** Whether a valid dead-node ruin start covers a point, within margin. */
	public boolean covers(int x, int z, int margin)
	{
		// A quick rejection: a point more than 24 plus margin from the nearest lattice line on
		// either axis cannot be inside a node ruin, so the map is never consulted.
		if (field_75039_c == null || SubstrateTerrainSC.distanceToLine(x) > 24 + margin
				|| SubstrateTerrainSC.distanceToLine(z) > 24 + margin)
		{
			return false;
		}
		int g = 16;
		// Sixteen chunks make one 256-block lattice step, so line index 2 gives chunk 32, the
		// chunk at block 512. A start that is missing, invalid or whose box misses the square does
		// not count.
		Object st = field_75053_d.get(ChunkCoordIntPair.func_77272_a(
				SubstrateTerrainSC.lineIndex(x) * g, SubstrateTerrainSC.lineIndex(z) * g));
		return st instanceof StructureStart && ((StructureStart) st).func_75069_d()
				&& ((StructureStart) st).func_75071_a().func_78885_a(
				x - margin, z - margin, x + margin, z + margin);
	}

	/** The start of the ruin stamped over a chunk column, or null. */
	public StructureRuinStartSC startAt(int cx, int cz)
	{
		Object st = field_75053_d.get(ChunkCoordIntPair.func_77272_a(cx, cz));
		return st instanceof StructureRuinStartSC ? (StructureRuinStartSC) st : null;
	}

	public static void registerStructures()
	{
		MapGenStructureIO.func_143034_b(StructureDeadNodeStartSC.class, START_NAME);
		MapGenStructureIO.func_143031_a(ComponentRuinSC.class, PIECE_PREFIX + "Part");
		MapGenStructureIO.func_143031_a(ComponentNodePlazaSC.class, PIECE_PREFIX + "Plaza");
		MapGenStructureIO.func_143031_a(ComponentNodeMouthsSC.class, PIECE_PREFIX + "Mouths");
	}

	/** A ruin start that records the lattice indices of its node. */
	public static class StructureDeadNodeStartSC extends StructureRuinStartSC
	{
		/**
		 * Lattice indices of the node, not block or chunk coordinates; multiply by 256 for the
		 * centre block.
		 */
		public int nodeI, nodeJ;

		public StructureDeadNodeStartSC()
		{
		}

		public StructureDeadNodeStartSC(int cx, int cz)
		{
			super(cx, cz);
		}

		public StructureDeadNodeStartSC(int cx, int cz, int i, int j, List<StructureComponent> parts)
		{
			super(cx, cz, parts);
			nodeI = i;
			nodeJ = j;
		}

		@Override
		public void func_143022_a(NBTTagCompound nbt)
		{
			super.func_143022_a(nbt);
			nbt.func_74768_a("NodeI", nodeI);
			nbt.func_74768_a("NodeJ", nodeJ);
		}

		@Override
		public void func_143017_b(NBTTagCompound nbt)
		{
			super.func_143017_b(nbt);
			nodeI = nbt.func_74762_e("NodeI");
			nodeJ = nbt.func_74762_e("NodeJ");
		}
	}
}
