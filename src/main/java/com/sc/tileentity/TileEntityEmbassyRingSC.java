package com.sc.tileentity;

import com.sc.block.BlockEmbassyRingSC;
import com.sc.embassy.FlightSC;
import com.sc.settle.SettlementRegistrySC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S35PacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;

/** The embassy's landing-ring conduit block.
 *
 *  Stores the bound embassy id in NBT. The charge phase and ticks left are
 *  driven server-side by {@link FlightSC} and sent to clients in the
 *  description packet, together with the ring's offset and axis taken from
 *  the embassy's "ring" point in {@link SettlementRegistrySC}. */
public class TileEntityEmbassyRingSC extends TileEntity
{
    public static final String NBT = "scRing";
    public static final int AXIS_X = 0;
    public static final int AXIS_Z = 1;
    public static final int AXIS_UNKNOWN = -1;

    private int embassyId = -1;
    private int phase = 0;
    private int ticksLeft;
    private int ringDx;
    private int ringDy = 3;
    private int ringDz;
    private int axis = AXIS_UNKNOWN;
    /** Client-side animation clock; restarts whenever the phase changes. */
    private int age;

    /** Bind this ring conduit to an embassy. */
    public void setup(int id) { embassyId = id; func_70296_d(); }

    public int embassyId() { return embassyId; }
    public int phase() { return phase; }
    public int ticksLeft() { return ticksLeft; }

    /** Set the charge phase. On the server this resends the description packet,
     *  unless the phase is unchanged and the tick count drifted by less than 20. */
    public void setPhase(int newPhase, int ticks)
    {
        // Same phase with under 20 ticks of drift only updates the count and sends no packet. For
        // example, stored 195 and new 180 differ by 15, so there is no resend.
        if (newPhase == phase && Math.abs(ticks - ticksLeft) < 20) { ticksLeft = ticks; return; }
        phase = newPhase;
        ticksLeft = ticks;
        // The resend runs only with a world present and only on the server side, never on the
        // client.
        if (field_145850_b != null && !field_145850_b.field_72995_K) field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
    }

    public int ringDx() { return ringDx; }
    public int ringDy() { return ringDy; }
    public int ringDz() { return ringDz; }
    /** Ring axis from the packet; if none arrived yet, guessed from which side
     *  of the ring centre has blocks 6 away. */
    public int axis() {
        // An axis received in a packet wins. With no world, AXIS_UNKNOWN (-1) is returned. The
        // guess below is never stored, so it is recomputed on every call.
        if (axis != AXIS_UNKNOWN || field_145850_b == null) return axis;
        int y = field_145848_d + ringDy;
        int reach = 6;
        // AXIS_Z only when the +z probe 6 away fails func_147437_c and the +x probe passes it.
        // Every other combination falls back to AXIS_X.
        boolean zPlane = !field_145850_b.func_147437_c(field_145851_c + ringDx, y, field_145849_e + ringDz + reach)
            && field_145850_b.func_147437_c(field_145851_c + ringDx + reach, y, field_145849_e + ringDz);
        return zPlane ? AXIS_Z : AXIS_X;
    }

    /** The client-advanced display clock for charge/ready transitions. */
    public int age() { return age; }

    /** Covers this block and the ring centre, padded by 9 blocks. */
    @SideOnly(Side.CLIENT)
    @Override
    public AxisAlignedBB getRenderBoundingBox()
    {
        int pad = 9;
        // The box spans this block and the ring centre; max sides get +1 to include the far block.
        // Example: x=0, ringDx=4 gives x from -9 to 14.
        int x = field_145851_c + ringDx, y = field_145848_d + ringDy, z = field_145849_e + ringDz;
        return AxisAlignedBB.func_72330_a(Math.min(x, field_145851_c) - pad, Math.min(y, field_145848_d) - pad,
            Math.min(z, field_145849_e) - pad, Math.max(x, field_145851_c) + pad + 1, Math.max(y, field_145848_d) + pad + 1,
            Math.max(z, field_145849_e) + pad + 1);
    }

    /** Length in ticks of each charge phase; 0 for idle. */
    public static int length(int phase)
    {
        // The client cycles 1, 2, 3 and back to 0, so one full charge lasts 1800 ticks.
        switch (phase)
        {
            case 1: return 200;   // 10s
            case 2: return 400;   // 20s
            case 3: return 1200;  // 60s
            default: return 0;
        }
    }

    @Override public boolean canUpdate() { return true; }

    @Override
    public void func_145845_h()
    {
        // The decrement stops at 0, so ticksLeft never goes negative here.
        if (ticksLeft > 0) ticksLeft--;
        age++;

        // Client: sparks every other tick while a phase runs.
        if (field_145850_b != null && field_145850_b.field_72995_K && phase != 0 && (age & 1) == 0)
            BlockEmbassyRingSC.sparks(field_145850_b, this, field_145850_b.field_73012_v);

        if (ticksLeft <= 0 && phase != 0 && field_145850_b != null)
        {
            // Client: advance the phase locally so the animation keeps going
            // without waiting for a packet.
            if (field_145850_b.field_72995_K)
            {
                // After phase 3 the client drops to 0, whose length is 0, so it stays idle until a
                // packet arrives.
                phase = phase == 3 ? 0 : phase + 1;
                ticksLeft = length(phase);
                age = 0;
                return;
            }
            // The server only goes idle when FlightSC reports phase 0. Otherwise the expired phase
            // is kept for FlightSC to drive.
            if (FlightSC.phase(embassyId) == 0) setPhase(0, 0);
        }
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt)
    {
        super.func_145841_b(nbt);
        // Only the embassy id is saved. Phase, ticks and ring geometry are not persisted.
        NBTTagCompound t = new NBTTagCompound();
        t.func_74768_a("id", embassyId);
        nbt.func_74782_a(NBT, t);
    }

    @Override
    public void func_145839_a(NBTTagCompound nbt)
    {
        super.func_145839_a(nbt);
        // A missing tag leaves the ring unbound (-1).
        embassyId = nbt.func_74764_b(NBT) ? nbt.func_74775_l(NBT).func_74762_e("id") : -1;
    }

    /* ---------- client-side state sync ----------
     * Phase, ticks left and the ring geometry travel to the client in the
     * description packet. */

    @Override
    public Packet func_145844_m()
    {
        NBTTagCompound t = new NBTTagCompound();
        t.func_74768_a("p", phase); t.func_74768_a("t", ticksLeft);
        geometry(t);
        return new S35PacketUpdateTileEntity(field_145851_c, field_145848_d, field_145849_e, 1, t);
    }

    @Override
    public void onDataPacket(NetworkManager net,
        S35PacketUpdateTileEntity pkt)
    {
        NBTTagCompound t = pkt.func_148857_g();
        int was = phase;
        phase = t.func_74762_e("p"); ticksLeft = t.func_74762_e("t");
        // On a phase change, age resyncs to the time already spent in the phase. Example: phase 2
        // with 350 left gives age 50. It is clamped at 0 if ticksLeft exceeds the length.
        if (phase != was) age = Math.max(0, length(phase) - ticksLeft);
        // Without "a", the previous axis and offsets stay, starting from ringDy 3.
        if (t.func_74764_b("a"))
        {
            axis = t.func_74771_c("a") == 1 ? AXIS_Z : AXIS_X;
            ringDx = t.func_74762_e("dx");
            ringDy = t.func_74762_e("dy");
            ringDz = t.func_74762_e("dz");
        }
    }

    /** Adds the ring axis and offset if the embassy's ring point lies within 13 blocks. */
    private void geometry(NBTTagCompound t)
    {
        // The registry is consulted only on the server for a bound ring. Packets built elsewhere
        // carry no geometry.
        SettlementRegistrySC reg
            = field_145850_b != null && !field_145850_b.field_72995_K && embassyId >= 0
            ? SettlementRegistrySC.get(field_145850_b) : null;
        SettlementRegistrySC.Settlement s
            = reg == null ? null : reg.byId(embassyId);
        int[] r = s == null ? null : s.point("ring");
        int tol = 13;
        // Each coordinate of the ring point must be within 13 blocks of this block, or no geometry
        // is sent.
        if (r == null || Math.abs(r[0] - field_145851_c) > tol
            || Math.abs(r[1] - field_145848_d) > tol || Math.abs(r[2] - field_145849_e) > tol) return;
        // Axis 1 (Z) when the ring is at least as far from the dock in x as in z, so ties go to Z.
        // Example: x gap 10, z gap 2 gives 1.
        t.func_74774_a("a", (byte) (Math.abs(r[0] - s.dockX) >= Math.abs(r[2] - s.dockZ) ? 1 : 0));
        t.func_74768_a("dx", r[0] - field_145851_c);
        t.func_74768_a("dy", r[1] - field_145848_d);
        t.func_74768_a("dz", r[2] - field_145849_e);
    }

}
