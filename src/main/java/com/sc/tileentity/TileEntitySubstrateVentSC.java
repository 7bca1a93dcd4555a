package com.sc.tileentity;

import com.sc.conduit.ConduitKind;
import com.sc.dim.SubstrateRadiationSC;
import com.sc.dim.SubstrateWildBlocksSC;
import com.sc.init.ModFluids;
import com.sc.item.ItemArmorSC;
import com.sc.mob.BreakdownDamageSC;
import com.sc.radiation.RadiationSC;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.IFluidHandler;

/** Substrate vent, behaviour chosen by block meta: 0 is a fumarole that pushes liquid helium into adjacent
 *  pipes and tanks, 2 is a geyser that discharges on a random timer after a spark warning, damaging nearby
 *  living entities and draining worn armour, 3 reports radiation at the RTG level. */
@SuppressWarnings("unchecked")
public class TileEntitySubstrateVentSC extends TileEntity {

    /** Helium output per pulse, alternating between the two. */
    public static final int HELIUM_MB_MIN = 1, HELIUM_MB_MAX = 2;
    /** Range of the geyser's discharge timer, in ticks. */
    public static final int GEYSER_MIN = 120, GEYSER_MAX = 200;
    /** Discharge reach in blocks and damage dealt. */
    public static final int GEYSER_RADIUS = 3, GEYSER_DAMAGE = 3;
    /** Percentage of each worn piece's charge drained per discharge. */
    public static final int GEYSER_DRAIN_PCT = 2;
    /** Warning window before the discharge and the spark interval within it, in ticks. */
    public static final int WARN_TICKS = 20, SPARK_EVERY = 5;

    /**
     * Not saved: after a load the geyser re-rolls its timer, and the fumarole starts again at 1
     * mB.
     */
    private int countdown; // ticks until the discharge
    private boolean twoNext;

    @Override
    public boolean canUpdate() { return true; }

    @Override
    public void func_145845_h() {
        if (field_145850_b == null || field_145850_b.field_72995_K) return;
        int meta = func_145832_p();
        // The geyser runs every tick, ahead of the phase gate, because its countdown is in ticks.
        if (meta == 2) { geyserTick(); return; }
        // Position-based phase offset spreads the vents over different ticks.
        if ((field_145850_b.func_82737_E() + (field_145851_c * 7 + field_145848_d * 3 + field_145849_e * 13 & 0xf)) % 20L != 0L) return;
        if (meta == 0) fumarole();
        else if (meta == 3) {
            RadiationSC.report(field_145850_b, field_145851_c, field_145848_d, field_145849_e,
                    SubstrateRadiationSC.rtgLevel(), 12);
        }
    }

    /** Pushes 1 or 2 mB (alternating) of liquid helium into the adjacent takers in turn, passing what one
     *  doesn't accept on to the next. */
    private void fumarole() {
        if (ModFluids.liquidHelium == null) return;
        // Alternating 1 and 2 mB averages 1.5 mB per 20 ticks.
        int left = twoNext ? 2 : 1;
        twoNext = !twoNext;
        for (ForgeDirection d : ForgeDirection.VALID_DIRECTIONS) {
            if (left <= 0) break;
            IFluidHandler h = takerAt(d);
            // fill returns the amount accepted; the rest goes to the next face in VALID_DIRECTIONS
            // order.
            if (h != null) left -= h.fill(d.getOpposite(), new FluidStack(ModFluids.liquidHelium, left), true);
        }
    }

    /** The helium taker on a face: a conduit bundle with a pipe or a tank; otherwise null. */
    private IFluidHandler takerAt(ForgeDirection d) {
        int x = field_145851_c + d.offsetX, y = field_145848_d + d.offsetY, z = field_145849_e + d.offsetZ;
        // Out-of-height or unloaded neighbours are skipped without loading their chunk.
        if (y < 0 || y > 255 || !field_145850_b.func_72899_e(x, y, z)) return null;
        TileEntity te = field_145850_b.func_147438_o(x, y, z);
        if ((te instanceof TileEntityConduitBundleSC && ((TileEntityConduitBundleSC) te).has(ConduitKind.PIPE))
                || te instanceof TileEntityTankSC) return (IFluidHandler) te;
        return null;
    }

    /** Counts down to the discharge, restarting with a random timer once it has gone off; plays a charge sound
     *  and sparks during the warning window. */
    private void geyserTick() {
        if (countdown <= 0) {
            // nextInt(81) gives a timer of 120..200 inclusive; the arming tick itself does
            // nothing.
            countdown = GEYSER_MIN + field_145850_b.field_73012_v.nextInt(GEYSER_MAX - GEYSER_MIN + 1);
            return;
        }
        countdown--;
        double cx = field_145851_c + 0.5, top = field_145848_d + 1.1, cz = field_145849_e + 0.5;
        // The charge sound plays once at 20; sparks follow at 20, 15, 10 and 5.
        if (countdown == WARN_TICKS) {
            field_145850_b.func_72908_a(cx, top, cz, "siliconage:emp.charge", 0.8f, 1.4f);
        }
        if (countdown > 0 && countdown <= WARN_TICKS && countdown % SPARK_EVERY == 0
                && field_145850_b instanceof WorldServer) {
            ((WorldServer) field_145850_b).func_147487_a("magicCrit", cx, top, cz, 10, 0.3, 0.4, 0.3, 0.15);
        }
        // The countdown stays at 0 after this, so the next tick arms a new timer.
        if (countdown == 0) discharge(cx, top, cz);
    }

    private void discharge(double cx, double top, double cz) {
        if (field_145850_b instanceof WorldServer) {
            ((WorldServer) field_145850_b).func_147487_a("fireworksSpark", cx, top + 0.5, cz, 30, 0.6, 1.2, 0.6, 0.2);
            ((WorldServer) field_145850_b).func_147487_a("witchMagic", cx, top + 0.3, cz, 20, 1.5, 0.6, 1.5, 0.1);
        }
        field_145850_b.func_72908_a(cx, top, cz, "siliconage:field.zap", 1.2f, 0.8f);
        // The box reaches one block further below the mouth than above it; the distance check then
        // narrows it to a sphere.
        AxisAlignedBB box = AxisAlignedBB.func_72330_a(cx - GEYSER_RADIUS, top - 1 - GEYSER_RADIUS,
                cz - GEYSER_RADIUS, cx + GEYSER_RADIUS, top + GEYSER_RADIUS, cz + GEYSER_RADIUS);
        for (EntityLivingBase e : (java.util.List<EntityLivingBase>) field_145850_b.func_72872_a(
                EntityLivingBase.class, box)) {
            // Only within 3.5 blocks of the mouth.
            if (!e.func_70089_S() || e.func_70092_e(cx, top - 0.1, cz) > 12.25) continue;
            if (e instanceof EntityPlayer) {
                EntityPlayer player = (EntityPlayer) e;
                // Creative players are left alone.
                if (player.field_71075_bZ.field_75098_d) continue;
                drainArmour(player, 20, 1000); // 2% of max charge
            }
            // Every living entity in reach takes damage, players after their armour drain.
            e.func_70097_a(BreakdownDamageSC.WORLD, (float) GEYSER_DAMAGE);
        }
    }

    /** Drains {@code parts}/{@code per} of the capacity (at least 1) from every worn ItemArmorSC piece.
     *  Returns whether any charge was actually taken. */
    public static boolean drainArmour(EntityPlayer player, int parts, int per) {
        boolean any = false;
        // Slots 0 to 3 are the worn armour.
        for (int slot = 0; slot < 4; slot++) {
            ItemStack piece = player.field_71071_by.field_70460_b[slot];
            if (piece == null || !(piece.func_77973_b() instanceof ItemArmorSC)) continue;
            // The multiplication is done in long so large capacities can't overflow: capacity
            // 100000 with 20/1000 drains 2000, and capacity 10 rounds to 0 and is raised to 1.
            int want = (int) Math.max(1, (long) ItemArmorSC.capacityOf(piece) * parts / per);
            if (ItemArmorSC.discharge(piece, want) > 0) any = true;
        }
        return any;
    }

    /** Sets the geyser to discharge in the given number of ticks (at least 1). */
    public void dischargeIn(int ticks) {
        // At 0 the next tick would re-arm a random timer instead of going off, so 1 is the least.
        countdown = Math.max(1, ticks);
    }

    public int ticksToDischarge() {
        return countdown;
    }

    public static boolean isVent(World w, int x, int y, int z, int meta) {
        // True only for the substrate vent block with exactly this meta.
        return w.func_147439_a(x, y, z) == SubstrateWildBlocksSC.vent && w.func_72805_g(x, y, z) == meta;
    }

}
