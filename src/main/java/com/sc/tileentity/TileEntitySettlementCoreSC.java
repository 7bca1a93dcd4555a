package com.sc.tileentity;

import com.sc.embassy.EmbassyRepairSC;
import com.sc.energy.FieldMode;
import com.sc.settle.RosterSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.common.util.ForgeDirection;

/** Settlement core: a field generator locked to a free, unpowered dome sized
 *  by the settlement radius. Every NBT read is passed through {@link #fixed}
 *  so the dome settings cannot be changed. On the server it also runs the
 *  settlement's slow tick (roster, and embassy repair) every 20 ticks. */
public class TileEntitySettlementCoreSC extends TileEntityFieldGeneratorSC
{
    /** Fixed generator flags for the dome. */
    public static final int FLAGS = 459031,
        /** Dome shell colour. */
        SHELL_RGB = 3986120;

    /** Server ticks between settlement passes. */
    public static final int SLOW_TICKS = 20;
    private static final String NBT_ID = "scSettlement",
        NBT_RADIUS = "scRadius", NBT_FLOOR = "scFloorY";

    private int settlementId = -1, radius = 24, floorY = -1;
    /** Set once setup() or an NBT load has run; an unconfigured core sets
     *  itself up on its first server tick. */
    private boolean configured;
    private final RosterSC.State roster = new RosterSC.State();

    /** Bind this core to its registry entry, reapply the fixed dome settings
     *  and resend the description packet on the server. */
    public void setup(int id, int domeRadius, int floor)
    {
        configured = true;
        // The radius is kept at least 1.
        settlementId = id; radius = Math.max(1, domeRadius);
        floorY = floor;
        // Round-trip the generator state through fixed() so the dome settings apply now.
        NBTTagCompound n = new NBTTagCompound();
        // Write, fix, read back, so the generator state matches the fixed dome at once.
        super.func_145841_b(n); fixed(n); super.func_145839_a(n);
        func_70296_d();
        // The description packet is resent only on the server.
        if (field_145850_b != null && !field_145850_b.field_72995_K) field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
    }

    public int settlementId() { return settlementId; }
    public int radius() { return radius; }
    public int floorY() { return floorY; }

    /** Overwrite the generator settings in n with the fixed dome configuration:
     *  a single self node, the stored radius, floor offset and owner, no energy,
     *  upgrades or battery. */
    private void fixed(NBTTagCompound n)
    {
        // The node and offset use the generator's own saved position keys.
        int x = n.func_74762_e("x"), y = n.func_74762_e("y"), z = n.func_74762_e("z");
        n.func_74768_a("Mode", FieldMode.DOME.ordinal());
        n.func_74768_a("Range", radius); n.func_74768_a("Height", 0);
        n.func_74757_a("Master", true);
        NBTTagList nodes = new NBTTagList();
        NBTTagCompound self = new NBTTagCompound();
        self.func_74768_a("X", x); self.func_74768_a("Y", y); self.func_74768_a("Z", z);
        nodes.func_74742_a(self); n.func_74782_a("Nodes", nodes);
        // Master coordinates are removed, leaving this core as its own single master node.
        n.func_82580_o("MasterX"); n.func_82580_o("MasterY"); n.func_82580_o("MasterZ");
        n.func_74768_a("Flags", FLAGS); n.func_74768_a("ChargeMode", 0);
        n.func_74768_a("Redstone", 0); n.func_74768_a("Filter", 0);
        n.func_74768_a("Anchor", 0); n.func_82580_o("AnchorPoint");
        n.func_74768_a("OffX", 0);
        // floorY below 0 means no floor and gives offset 0. Otherwise the offset is clamped to
        // -32..32. Example: floorY 40 at y 80 gives -40, clamped to -32.
        n.func_74768_a("OffY", floorY < 0 ? 0 : Math.max(-32, Math.min(32, floorY - y)));
        n.func_74768_a("OffZ", 0); n.func_74768_a("Outline", 3); n.func_74768_a("Anim", 0);
        n.func_74783_a("RGB", new int[] { SHELL_RGB, SHELL_RGB, SHELL_RGB });
        // An unbound core (-1) takes the owner name for id 0.
        n.func_74778_a("Owner", settlementId < 0 ? SettlementSC.ownerName(0)
            : SettlementSC.ownerName(settlementId));
        n.func_74782_a("Access", new NBTTagList());
        n.func_74757_a("PowerOff", false);
        n.func_74768_a("EnergySC", 0);
        n.func_82580_o("Upgrades"); n.func_82580_o("Battery");
    }

    /* ---- the core runs for free and takes no energy ---- */
    @Override public boolean pay(int e) { return true; }
    @Override public boolean payRadiation(int e) { return true; }
    @Override public boolean shieldsFromRadiation(EntityPlayer player) { return true; }
    @Override public boolean shieldsFromStorm(Entity entity) { return true; }
    @Override public int upkeepPerTick() { return 0; }
    @Override public int extrasPerTick() { return 0; }
    @Override public int demandedEnergy() { return 0; }
    @Override public int receiveEnergy(ForgeDirection from,
        int voltage, int amount, boolean simulate) { return 0; }
    /**
     * These refusals keep every energy path closed in both directions.
     */
    @Override public boolean isEnergySink() { return false; }
    @Override public boolean canConnectEnergy(ForgeDirection from) { return false; }
    @Override public boolean acceptsEnergyFrom(TileEntity emitter, ForgeDirection dir)
    { return false; }
    @Override public boolean canItemCharge(EntityPlayer player) { return false; }
    @Override public int extractForItemCharging(int max) { return 0; }

    /* ---- the inherited inventory is closed ---- */
    @Override public boolean func_94041_b(int slot, ItemStack stack) { return false; }
    /**
     * Players can never use the inherited inventory.
     */
    @Override public boolean func_70300_a(EntityPlayer player) { return false; }
    /**
     * Slot writes are dropped.
     */
    @Override public void func_70299_a(int slot, ItemStack stack) {}

    @Override
    public void func_145845_h()
    {
        // A core with neither setup() nor NBT configures itself once with the defaults: id -1,
        // radius 24, floor -1.
        if (!configured && field_145850_b != null && !field_145850_b.field_72995_K)
            setup(settlementId, radius, floorY);
        // The slow-tick test below masks (x*31 + z*17) to 0..15, since & binds looser than +.
        // Example: x=1, z=0 gives 15, so that core runs when time % 20 == 5.
        super.func_145845_h();
        // Position-based offset spreads cores over different ticks.
        if (field_145850_b != null && !field_145850_b.field_72995_K && settlementId >= 0
            && (field_145850_b.func_82737_E()
                + (field_145851_c * 31 + field_145849_e * 17 & 15)) % SLOW_TICKS == 0L)
            settlementTick();
    }

    protected void settlementTick()
    {
        // Worlds the settlement code does not govern are left alone.
        if (!SettlementSC.governs(field_145850_b)) return;
        SettlementRegistrySC r = SettlementSC.registry(field_145850_b);
        if (r == null) return;
        long now = field_145850_b.func_82737_E();
        SettlementRegistrySC.Settlement settlement = r.byId(settlementId);
        // No registry entry: rebuild one from this core's stored geometry.
        if (settlement == null)
            settlement = RosterSC.restore(field_145850_b, r, settlementId, field_145851_c, field_145848_d,
                field_145849_e, radius, floorY, now);
        // The entry must be in this dimension and centred on this core's x and z, or nothing runs.
        // Y is not compared.
        if (settlement == null || settlement.dim != field_145850_b.field_73011_w.field_76574_g
            || settlement.x != field_145851_c || settlement.z != field_145849_e) return;
        RosterSC.tick(field_145850_b, r, settlement, roster, now);
        // Embassies also get their repair pass on the same slow tick.
        if (SettlementSC.isEmbassy(settlement)) EmbassyRepairSC.tick(field_145850_b, r, settlement, now);
    }

    /** Run one settlement pass immediately (server only). */
    public void settlementTickNow()
    {
        // Does nothing on the client or for an unbound core.
        if (field_145850_b != null && !field_145850_b.field_72995_K && settlementId >= 0) settlementTick();
    }

    @Override
    public void func_145839_a(NBTTagCompound nbt)
    {
        // Read our own keys, then hand the generator a copy with the fixed dome settings.
        configured = true;
        // A missing id unbinds the core. A missing radius keeps the current value, at least 1.
        settlementId = nbt.func_74764_b(NBT_ID) ? nbt.func_74762_e(NBT_ID) : -1;
        radius = nbt.func_74764_b(NBT_RADIUS)
            ? Math.max(1, nbt.func_74762_e(NBT_RADIUS)) : radius;
        floorY = nbt.func_74764_b(NBT_FLOOR) ? nbt.func_74762_e(NBT_FLOOR) : -1;
        // fixed() edits the copy, so the caller's tag stays as loaded.
        NBTTagCompound c = (NBTTagCompound) nbt.func_74737_b();
        fixed(c); super.func_145839_a(c);
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt)
    {
        // Own keys are written after the generator's, beside them in the same tag.
        super.func_145841_b(nbt);
        nbt.func_74768_a(NBT_ID, settlementId);
        nbt.func_74768_a(NBT_RADIUS, radius); nbt.func_74768_a(NBT_FLOOR, floorY);
    }
}
