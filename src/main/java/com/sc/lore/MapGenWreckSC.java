/*
 * Builds the wrecks on the plateaus where WreckLayoutSC places one. For each chunk, func_75047_a
 * asks the layout whether a wreck centre falls in that chunk. func_75049_b then returns a Start
 * holding one Piece, or an empty Start when there is no site or its ground was already explored.
 * Piece.build lays the coil ring, the scorched floor, the hull and the loot chest. covers and
 * startAt read the starts saved per chunk in field_75053_d. registerStructures ties both classes
 * to their names so that saved starts and pieces can be rebuilt from NBT.
 */
package com.sc.lore;

import com.sc.arena.ArenaSC;
import com.sc.block.BlockRuinSC;
import com.sc.dim.SubstrateTerrainSC;
import com.sc.mob.ItemCombatLootSC;
import com.sc.mob.MobItemsSC;
import com.sc.ruin.ComponentRuinSC;
import com.sc.ruin.StructureRuinStartSC;

import cpw.mods.fml.common.FMLLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

/**
 * The wrecks on the plateaus, at the sites of {@link WreckLayoutSC}: a scorched crater inside a ring of
 * Burnt Coils, the broken hull, and a chest with a wreck journal.
 */
public class MapGenWreckSC extends MapGenStructure {
    public static final String START_NAME = "SCSi14Wreck";
    public static final String PIECE_NAME = "SCSi14WrkPart";

    @Override
    public String func_143025_a() {
        return START_NAME;
    }

    @Override
    protected boolean func_75047_a(int cx, int cz) {
        // With no world yet, or while ArenaSC.generates() is false, no chunk starts a wreck.
        return field_75039_c != null && ArenaSC.generates()
                && WreckLayoutSC.siteAtChunk(field_75039_c.func_72905_C(), cx, cz) != null;
    }

    @Override
    protected StructureStart func_75049_b(int cx, int cz) {
        WreckLayoutSC.Site s = WreckLayoutSC.siteAtChunk(field_75039_c.func_72905_C(), cx, cz);
        // An empty start holds no pieces, so nothing is built for this chunk.
        if (s == null) return new Start(cx, cz);
        // The explored check reaches two blocks past the ring; for a radius of 7 centred at x =
        // 1000 it spans x 991..1009.
        int r = s.radius + 2;
        if (StructureRuinStartSC.explored(field_75039_c, s.x - r, s.z - r, s.x + r, s.z + r)) {
            FMLLog.info("[Silicon Age] Si-14 Substrate: no wreck at %d %d - its ground was explored before", s.x, s.z);
            return new Start(cx, cz);
        }
        List<StructureComponent> l = new ArrayList<StructureComponent>();
        l.add(new Piece(s));
        return new Start(cx, cz, l);
    }

    /** Whether a built wreck lies within {@code margin} of (x, z). */
    public boolean covers(int x, int z, int margin) {
        if (field_75039_c == null) return false;
        WreckLayoutSC.Site s = WreckLayoutSC.siteNear(field_75039_c.func_72905_C(), x, z, margin);
        // Starts are keyed by the chunk that holds the wreck centre, so the site's centre chunk is
        // looked up rather than the chunk of (x, z).
        Object st = s == null ? null : field_75053_d.get(ChunkCoordIntPair.func_77272_a(s.x >> 4, s.z >> 4));
        // The start must report itself valid, and its bounding box must overlap the square of side
        // 2 * margin around (x, z).
        return st instanceof StructureStart && ((StructureStart) st).func_75069_d()
                && ((StructureStart) st).func_75071_a().func_78885_a(x - margin, z - margin, x + margin, z + margin);
    }

    /** The wreck start saved for chunk (cx, cz), or null. */
    public StructureRuinStartSC startAt(int cx, int cz) {
        Object st = field_75053_d.get(ChunkCoordIntPair.func_77272_a(cx, cz));
        return st instanceof StructureRuinStartSC ? (StructureRuinStartSC) st : null;
    }

    public static void registerStructures() {
        MapGenStructureIO.func_143034_b(Start.class, START_NAME);
        MapGenStructureIO.func_143031_a(Piece.class, PIECE_NAME);
    }

    /** A wreck's start: the ruin start under the wreck's own name. */
    public static class Start extends StructureRuinStartSC {
        public Start() {}

        public Start(int cx, int cz) {
            super(cx, cz);
        }

        public Start(int cx, int cz, List<StructureComponent> parts) {
            super(cx, cz, parts);
        }
    }

    /** The wreck itself. */
    public static class Piece extends ComponentRuinSC {
        private int mx, mz, radius;

        public Piece() {}

        Piece(WreckLayoutSC.Site s) {
            // The box reaches one block past the ring on each side, and from 4 below the plateau
            // minimum to 8 above its maximum.
            super(s.seed, new StructureBoundingBox(s.x - s.radius - 1, SubstrateTerrainSC.PLATEAU_MIN - 4, s.z - s.radius - 1,
                    s.x + s.radius + 1, SubstrateTerrainSC.PLATEAU_MAX + 8, s.z + s.radius + 1));
            mx = s.x;
            mz = s.z;
            radius = s.radius;
        }

        @Override
        protected void func_143012_a(NBTTagCompound nbt) {
            super.func_143012_a(nbt);
            nbt.func_74783_a("Wreck", new int[] { mx, mz, radius });
        }

        @Override
        protected void func_143011_b(NBTTagCompound nbt) {
            super.func_143011_b(nbt);
            int[] a = nbt.func_74759_k("Wreck");
            // A missing tag reads as an empty array, so centre and radius stay at 0 unless exactly
            // three values were saved.
            if (a.length == 3) {
                mx = a[0];
                mz = a[1];
                radius = a[2];
            }
        }

        @Override
        protected void build(World w, StructureBoundingBox win) {
            long ws = w.func_72905_C();
            // The low bit of the seed sets whether the hull runs along x or along z.
            boolean alongX = (seed & 1) == 0;
            for (int x = mx - radius - 1; x <= mx + radius + 1; x++) {
                for (int z = mz - radius - 1; z <= mz + radius + 1; z++) {
                    int top = SubstrateTerrainSC.terraceY(ws, x, z);
                    double d = Math.sqrt((x - mx) * (x - mx) + (z - mz) * (z - mz));
                    // The ring band takes cells whose distance rounds to the radius; for radius 6
                    // that is 5.5 <= d < 6.5.
                    if (d >= radius - 0.5 && d < radius + 0.5) {
                        if (roll(x, top, z, 1) < 80) ruin(w, win, x, top + 1, z, BlockRuinSC.BURNT_COIL);
                    } else if (d < radius - 0.5) {
                        rock(w, win, x, top, z, 0); // scorched: no turf inside the ring
                        int along = alongX ? x - mx : z - mz, across = alongX ? z - mz : x - mx;
                        // The hull covers along -3..3 and across -1..1, 20 cells in all, with the
                        // centre cell left free for the chest.
                        if (Math.abs(along) <= 3 && Math.abs(across) <= 1 && (along != 0 || across != 0)) {
                            int r = roll(x, top, z, 2);
                            // A roll under 35 places a burnt panel, 35..69 places ruin metal, and
                            // 70 or more leaves the cell empty.
                            if (r < 70) ruin(w, win, x, top + 1, z, r < 35 ? BlockRuinSC.BURNT_PANEL : BlockRuinSC.RUIN_METAL);
                            // Only the two side rows can get a second, raised panel, and only on a
                            // roll under 40.
                            if (Math.abs(across) == 1 && r < 40) ruin(w, win, x, top + 2, z, BlockRuinSC.BURNT_PANEL);
                        }
                    }
                }
            }
            // The chest stands one block above the terrace at the centre, the one hull cell that
            // is skipped.
            int cy = SubstrateTerrainSC.terraceY(ws, mx, mz) + 1;
            // The chest is filled only when set reports that it placed the block.
            if (set(w, win, mx, cy, mz, Blocks.field_150486_ae, 2)) {
                TileEntity te = w.func_147438_o(mx, cy, mz);
                if (te instanceof IInventory) {
                    Random r = layout(3);
                    WreckLootSC.fill((IInventory) te, loot(r), r);
                }
            }
        }

        /** The chest (as the handbook states): a wreck journal, Nano Scrap 2-4, Shell Firmware 1-3; 30% for as much scrap again. */
        private static List<ItemStack> loot(Random r) {
            List<ItemStack> out = new ArrayList<ItemStack>();
            // On a 30% roll the pair of scrap and firmware stacks is added twice, each time with
            // fresh counts.
            for (int k = r.nextFloat() < 0.3F ? 2 : 1; k > 0; k--) {
                WreckLootSC.add(out, MobItemsSC.loot(ItemCombatLootSC.LootKind.NANO_SCRAP, 2 + r.nextInt(3)));
                WreckLootSC.add(out, MobItemsSC.loot(ItemCombatLootSC.LootKind.SHELL_FIRMWARE, 1 + r.nextInt(3)));
            }
            // Source 4 has a chance of 1.0, so the roll always picks journal 9 or 10.
            WreckLootSC.add(out, com.sc.finale.FinaleItemsSC.journal(JournalSC.roll(4, r)));
            return out;
        }
    }
}
