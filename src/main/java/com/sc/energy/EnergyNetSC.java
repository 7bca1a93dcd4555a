package com.sc.energy;

import com.sc.conduit.ConduitKind;
import com.sc.tileentity.TileEntityCableSC;
import com.sc.tileentity.TileEntityConduitBundleSC;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * The energy net in its plainest form: each tick a source hands one packet (its store, at most its
 * tier's voltage) through its output faces into the cables touching them; the packet runs along the
 * connected cables (single cables and bundles holding a cable) to the powered tiles touching them
 * that take it, in the order they are reached. What nobody takes stays in the source. The cables are
 * walked afresh at each packet, so a cable placed or broken counts from the next tick on.
 */
public final class EnergyNetSC {

    private EnergyNetSC() {}

    /** Hands one packet of the source's store to the sinks on its cables; returns the EU handed. */
    public static int emit(TileEntityEnergyBase source) {
        World w = source.func_145831_w();
        int voltage = source.getTier().getVoltage();
        int packet = Math.min(source.getEnergyStored(), voltage);
        // With no world or an empty store, nothing is handed and nothing is extracted.
        if (w == null || packet <= 0) return 0;
        Set<TileEntity> seen = new HashSet<TileEntity>();
        ArrayDeque<TileEntity> cables = new ArrayDeque<TileEntity>();
        // The source is marked as seen so the walk never offers energy back to it.
        seen.add(source);
        for (ForgeDirection face : source.outputFaces()) {
            TileEntity te = beside(w, source, face);
            if (isCable(te) && seen.add(te)) cables.add(te);
        }
        int left = packet;
        while (left > 0 && !cables.isEmpty()) {
            TileEntity cable = cables.poll();
            for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
                TileEntity te = beside(w, cable, d);
                if (te == null || seen.contains(te)) continue;
                if (isCable(te)) {
                    seen.add(te);
                    cables.add(te);
                } else if (te instanceof TileEntityEnergyBase) {
                    // the sink's face toward the cable
                    TileEntityEnergyBase sink = (TileEntityEnergyBase) te;
                    ForgeDirection from = d.getOpposite();
                    // A sink that refuses this face is not marked, so a cable at another face may
                    // still reach it. A sink with no demand is marked and not asked again.
                    if (sink.acceptsEnergyFrom(cable, from) && seen.add(te) && sink.demandedEnergy() > 0)
                        left -= sink.receiveEnergy(from, voltage, left, false);
                    if (left <= 0) break;
                }
            }
        }
        // Only what the sinks took leaves the source. For example, a packet of 32 with 20 taken
        // extracts 20 and keeps 12.
        return source.extractEnergy(packet - left);
    }

    /** Whether a tile carries EU: a cable, or a bundle holding one. */
    private static boolean isCable(TileEntity te) {
        return te instanceof TileEntityCableSC
                || te instanceof TileEntityConduitBundleSC && ((TileEntityConduitBundleSC) te).has(ConduitKind.CABLE);
    }

    /** The tile on the given side, or null where that block is out of the world or not loaded. */
    private static TileEntity beside(World w, TileEntity te, ForgeDirection d) {
        int x = te.field_145851_c + d.offsetX, y = te.field_145848_d + d.offsetY, z = te.field_145849_e + d.offsetZ;
        // Only heights 0 to 255 are probed, and unloaded blocks are skipped, so the walk loads no
        // chunks.
        if (y < 0 || y > 255 || !w.func_72899_e(x, y, z)) return null;
        return w.func_147438_o(x, y, z);
    }
}
