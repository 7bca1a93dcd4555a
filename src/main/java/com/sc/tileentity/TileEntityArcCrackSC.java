package com.sc.tileentity;

import com.sc.conduit.ConduitKind;
import com.sc.energy.Tier;
import com.sc.energy.TileEntityEnergyBase;
import com.sc.mob.BreakdownDamageSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * The Arc Crack: an LV energy source that generates while at least one face touches a cable,
 * emits only through those faces, and periodically jolts living entities close to it.
 */
public class TileEntityArcCrackSC extends TileEntityEnergyBase {

    /** EU added each tick while at least one face touches a cable. */
    public static final int EU_PER_TICK = 32;

    /** Ticks between facing rescans (a cable appearing/vanishing flips emission live). */
    public static final int FACES_EVERY = 100;

    /** Jolt reach around the node, in blocks. */
    public static final int HAZARD_RADIUS = 2;
    /** Damage dealt per jolt. */
    public static final int HAZARD_DAMAGE = 1;
    /** Armour drained per jolt, in tenths of a percent. */
    public static final int DRAIN_TENTHS_PCT = 5;

    /**
     * One shared empty array, so a node with no cable faces allocates nothing per rescan.
     */
    private static final ForgeDirection[] NONE = new ForgeDirection[0];

    /** Last scanned face bitmask — pushed to the net only when the facing set really changes. */
    private int faceBits = -1;
    private ForgeDirection[] faces = NONE;
    private boolean facesDue = true;

    public TileEntityArcCrackSC() {
        super(Tier.LV);
    }

    @Override
    public boolean canUpdate() {
        return true;
    }

    @Override
    public void func_145845_h() {
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        // Position-derived phase so nodes don't all rescan their faces in the same tick.
        long now = field_145850_b.func_82737_E();
        // Spreads nodes over 16 tick offsets. The mask keeps the result in 0..15 even for negative
        // coordinates. For example, (1,2,3) gives 7+6+39 = 52, and 52 & 15 = 4.
        int phase = (field_145851_c * 7 + field_145848_d * 3 + field_145849_e * 13) & 0xf;
        // facesDue forces a scan on the first tick and after neighbourChanged. Otherwise the node
        // rescans once per 100 ticks at its own offset.
        if (facesDue || (now + phase) % FACES_EVERY == 0) {
            facesDue = false;
            lookAtFaces();
        }
        // A node with no face touching a cable generates nothing.
        if (faces.length > 0) addEnergy(EU_PER_TICK);
        // Energy is added before this call so the current tick's EU goes into the packet.
        super.func_145845_h();   // hands a packet to the energy net
        // The jolt fires once every 20 ticks, on the same per-node offset as the rescan.
        if ((now + phase) % 20 == 0) hazard();
    }

    /** Adjacent block changed — has a cable reached me (or one left me)? Rescan next tick. */
    public void neighbourChanged() {
        facesDue = true;
    }

    /**
     * Which of my six faces touch a flux host (a cable, or a cable inside a bundle block)? Only a
     * change re-registers the tile with the net — a still node pushes nothing.
     */
    private void lookAtFaces() {
        int bits = 0;
        int n = 0;
        for (ForgeDirection dir : ForgeDirection.VALID_DIRECTIONS) {
            if (cableAt(dir)) {
                bits |= 1 << dir.ordinal();
                n++;
            }
        }
        // An unchanged facing set leaves both faces and the net registration untouched.
        if (bits == faceBits) return;
        // An empty first scan has nothing to announce to the net.
        boolean announce = faceBits != -1 || bits != 0;
        faceBits = bits;
        if (n == 0) {
            faces = NONE;
        } else {
            faces = new ForgeDirection[n];
            for (ForgeDirection dir : ForgeDirection.VALID_DIRECTIONS) {
                // Filling with --n writes from the end, so faces lie in reverse VALID_DIRECTIONS
                // order and n finishes at 0.
                if ((bits & (1 << dir.ordinal())) != 0) faces[--n] = dir;
            }
        }
        if (announce) refreshEnergyNet();
    }

    /** Is the block at {@code dir} a flux conduit host? */
    private boolean cableAt(ForgeDirection dir) {
        int x = field_145851_c + dir.offsetX;
        int y = field_145848_d + dir.offsetY;
        int z = field_145849_e + dir.offsetZ;
        // Heights outside 0..255 count as no cable.
        if (y < 0 || y > 255 || !field_145850_b.func_72899_e(x, y, z)) return false;
        TileEntity te = field_145850_b.func_147438_o(x, y, z);
        // && binds tighter than ||: either a bundle that holds a cable, or a plain cable tile.
        return te instanceof TileEntityConduitBundleSC
                && ((TileEntityConduitBundleSC) te).has(ConduitKind.CABLE)
                || te instanceof TileEntityCableSC;
    }

    /**
     * The jolt: hits living entities within {@link #HAZARD_RADIUS} (plus half a block) of the top
     * of the node. A survival player whose armour can absorb it loses armour instead of health;
     * everything else takes {@link #HAZARD_DAMAGE}.
     */
    private void hazard() {
        double cx = field_145851_c + 0.5;
        double cy = field_145848_d + 1.0;
        double cz = field_145849_e + 0.5;
        double reach = HAZARD_RADIUS + 0.5;
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(
                cx - reach, cy - reach, cz - reach, cx + reach, cy + reach, cz + reach);
        for (EntityLivingBase e : field_145850_b.func_72872_a(EntityLivingBase.class, box)) {
            // The box is a cube. The squared-distance test against reach² trims it to a 2.5-block
            // sphere around the node's top centre.
            if (!e.func_70089_S() || e.func_70092_e(cx, cy, cz) > reach * reach) continue;
            if (e instanceof EntityPlayer) {
                EntityPlayer p = (EntityPlayer) e;
                if (p.field_71075_bZ.field_75098_d) continue;   // creative never feels it
                // 5 out of 1000 drains 0.5% armour. When this returns true, the player takes no
                // damage this jolt.
                if (TileEntitySubstrateVentSC.drainArmour(p, DRAIN_TENTHS_PCT, 1000)) {
                    sparks(e);                                  // armour ate the jolt
                    continue;
                }
            }
            // Sparks show only when the damage call reports a hit.
            if (e.func_70097_a(BreakdownDamageSC.WORLD, HAZARD_DAMAGE)) sparks(e);
        }
    }

    private void sparks(EntityLivingBase e) {
        if (field_145850_b instanceof WorldServer) {
            ((WorldServer) field_145850_b).func_147487_a("magicCrit",
                    e.field_70165_t, e.field_70163_u + e.field_70131_O * 0.5, e.field_70161_v,
                    6, 0.2, 0.3, 0.2, 0.1);
        }
    }

    // ---- flux: a pure LV source that outputs only through faces touching a cable -----

    @Override
    public boolean isEnergySource() {
        return true;
    }

    @Override
    public ForgeDirection[] outputFaces() {
        return faces;
    }

    @Override
    public boolean isEnergySink() {
        return false;
    }

    @Override
    public boolean canItemCharge(EntityPlayer player) {
        return false;
    }

    @Override
    public int extractForItemCharging(int want) {
        return 0;
    }
}
