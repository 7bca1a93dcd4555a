package com.sc.ruin;

import com.sc.dim.ChunkProviderSubstrateSC;
import com.sc.dim.SubstrateTerrainSC;

import cpw.mods.fml.common.FMLLog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.ChunkCoordIntPair;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;

/**
 * The vaults of Si-14: a bunker and its shaft under the Dead Nodes that
 * {@link VaultLayoutSC#hasVault} picks.
 */
public class MapGenVaultSC extends MapGenStructure {

    /**
     * Stored in saves with every start and piece, so changing these strings orphans saved vaults.
     */
    public static final String START_NAME   = "SCSi14Vault";
    public static final String PIECE_PREFIX = "SCSi14Vlt";

    /** Mixed into the node seed to seed a vault's pieces. */
    private static final long SALT = 0x7A017B11L;

    @Override
    public String func_143025_a() {
        return START_NAME;
    }

    @Override
    protected boolean func_75047_a(int cx, int cz) {
        return field_75039_c != null && RuinSC.generates()
                && vaultAtChunk(field_75039_c.func_72905_C(), cx, cz) != null;
    }

    /** The node whose anchor chunk this is, if a vault sits under it. */
    public static int[] vaultAtChunk(long seed, int cx, int cz) {
        int[] n = RuinLayoutSC.nodeAtChunk(cx, cz);
        return n != null && VaultLayoutSC.hasVault(seed, n[0], n[1]) ? n : null;
    }

    @Override
    protected StructureStart func_75049_b(int cx, int cz) {
        int[] n = vaultAtChunk(field_75039_c.func_72905_C(), cx, cz);
        if (n == null) return new StructureVaultStartSC(cx, cz);
        // Nodes are 256 blocks apart, so node 2 has its anchor at block 512.
        int x = n[0] * 256, z = n[1] * 256;

        // ground that was already explored gets an empty start instead of a vault
        int r = 24;
        StructureVaultStartSC st;
        if (StructureRuinStartSC.explored(field_75039_c, x - r, z - r, x + r, z + r)) {
            FMLLog.info("[Silicon Age] Si-14 Substrate: no Vault under the Dead Node at %d %d - its ground "
                    + "was explored before (world of an older version)", x, z);
            st = new StructureVaultStartSC(cx, cz);
        } else {
            st = new StructureVaultStartSC(cx, cz,
                    pieces(field_75039_c.func_72905_C(), n[0], n[1]));
        }

        // remembered for empty starts as well
        st.vaultI = n[0];
        st.vaultJ = n[1];
        return st;
    }

    /** The bunker and shaft for node {@code (i, j)}. */
    public static List<StructureComponent> pieces(long worldSeed, int i, int j) {
        // SALT keeps the vault's piece seed apart from other uses of the same node seed.
        long seed = RuinLayoutSC.mix(RuinLayoutSC.nodeSeed(worldSeed, i, j), SALT, 0L);
        // Bunker and shaft both get this floor and plaza, so they meet at the same heights.
        int floor = VaultLayoutSC.floorY(worldSeed, i, j);
        // derived, not stored: the same seed and node always give the same plaza height
        int plaza = SubstrateTerrainSC.nodeFloorY(worldSeed, i, j);

        List<StructureComponent> l = new ArrayList<StructureComponent>();
        l.add(new ComponentVaultBunkerSC(seed, i, j, floor, plaza));
        l.add(new ComponentVaultShaftSC(seed, i, j, floor, plaza));
        return l;
    }

    public boolean covers(int x, int z, int margin) {
        if (field_75039_c == null) return false;
        int[] v = VaultLayoutSC.vaultNear(field_75039_c.func_72905_C(), x, z, margin);
        if (v == null) return false;
        // checked against the start's whole bounding box
        Object st = field_75053_d.get(ChunkCoordIntPair.func_77272_a(v[0] * 16, v[1] * 16));
        // The test uses the start's whole box, with no per-piece height filter as the lithograph
        // uses.
        return st instanceof StructureStart && ((StructureStart) st).func_75069_d()
                && ((StructureStart) st).func_75071_a()
                        .func_78885_a(x - margin, z - margin, x + margin, z + margin);
    }

    public StructureRuinStartSC startAt(int cx, int cz) {
        Object st = field_75053_d.get(ChunkCoordIntPair.func_77272_a(cx, cz));
        return st instanceof StructureRuinStartSC ? (StructureRuinStartSC) st : null;
    }

    /**
     * Will the vault under node {@code (i, j)} actually be there?
     *
     * <p>A start that cannot be found (no generator, or none saved for the node's chunk) is
     * treated as BUILT.
     */
    public static boolean builtAt(World w, int i, int j) {
        // This is false whenever the layout gives the node no vault, whatever start is saved.
        if (w == null || !VaultLayoutSC.hasVault(w.func_72905_C(), i, j)) return false;
        ChunkProviderSubstrateSC gen = ItemRuinFinderSC.generator(w);
        StructureRuinStartSC st = gen == null ? null
                : gen.vaults().startAt(i * 16, j * 16);
        // Only a start that is found and fails func_75069_d counts as not built.
        return st == null || st.func_75069_d();
    }

    public static void registerStructures() {
        MapGenStructureIO.func_143034_b(StructureVaultStartSC.class, START_NAME);

        MapGenStructureIO.func_143031_a(ComponentVaultSC.class,         PIECE_PREFIX + "Part");
        // Like the start name, these piece names are saved in NBT and must stay fixed.
        MapGenStructureIO.func_143031_a(ComponentVaultBunkerSC.class,   PIECE_PREFIX + "Bunker");
        MapGenStructureIO.func_143031_a(ComponentVaultShaftSC.class,    PIECE_PREFIX + "Shaft");
    }

    // ------------------------------------------------------------------------------------------------

    public static class StructureVaultStartSC extends StructureRuinStartSC {

        public int vaultI, vaultJ;

        public StructureVaultStartSC() {}

        public StructureVaultStartSC(int cx, int cz) {
            super(cx, cz);
        }

        public StructureVaultStartSC(int cx, int cz, List<StructureComponent> parts) {
            super(cx, cz, parts);
        }

        @Override
        public void func_143022_a(NBTTagCompound nbt) {
            super.func_143022_a(nbt);
            nbt.func_74768_a("VaultI", vaultI);
            nbt.func_74768_a("VaultJ", vaultJ);
        }

        @Override
        public void func_143017_b(NBTTagCompound nbt) {
            super.func_143017_b(nbt);
            // Starts saved without these keys read as node 0, 0.
            vaultI = nbt.func_74762_e("VaultI");
            vaultJ = nbt.func_74762_e("VaultJ");
        }
    }
}
