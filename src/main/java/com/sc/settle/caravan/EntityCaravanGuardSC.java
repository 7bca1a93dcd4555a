package com.sc.settle.caravan;

import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.caravan.ai.EntityAICaravanEscortSC;
import com.sc.settle.caravan.ai.EntityAICaravanGuardTargetSC;
import com.sc.settle.npc.EntityWardenSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.settle.npc.ai.EntityAIWardenBeamSC;

import net.minecraft.entity.ai.EntityAIAttackOnCollide;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * A caravan guard — a Warden that escorts the caravan master.
 *
 * {@link #caravanId()} is the run id it defends and its despawn tether: {@link #func_70636_d}
 * removes the guard as soon as {@link CaravanSC#claim} no longer accepts the id.
 */
public class EntityCaravanGuardSC extends EntityWardenSC {

    /** Entity registry name. */
    public static final String NAME = "caravanGuard";

    /** DataWatcher slot for the escorted master's entity id, stored +1 so 0 means none. */
    public static final int DW_CARAVAN = 28;
    /** NBT key for the caravan run id. */
    public static final String NBT = "scCaravan";

    /** The caravan run id — the despawn tether. */
    private long caravanId;

    /** Which flank this guard holds: +1 or -1. */
    private int side = 1;

    /**
     * Lower numbers have higher priority: swimming, then the beam, then melee, then escorting the
     * master.
     */
    public EntityCaravanGuardSC(World world) {
        super(world);
        // STEP-UP: walk up 2-high ledges
        field_70138_W = 2.0f;
        // Clear the inherited goal lists before installing the guard's own
        field_70714_bg.field_75782_a.clear();
        field_70715_bh.field_75782_a.clear();
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(1, new EntityAIWardenBeamSC(this, 1.0d));
        field_70714_bg.func_75776_a(2, new EntityAIAttackOnCollide(this, 1.0d, true));
        field_70714_bg.func_75776_a(3, new EntityAICaravanEscortSC(this));
        field_70714_bg.func_75776_a(4, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0f));
        field_70714_bg.func_75776_a(5, new EntityAILookIdle(this));
        field_70715_bh.func_75776_a(1, new EntityAICaravanGuardTargetSC(this));
    }

    /* --------------------------------------- datawatcher */

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // Stored as entity id + 1: master 57 is kept as 58 and read back as 57. The default 0
        // reads back as -1, none.
        this.field_70180_af.func_75682_a(DW_CARAVAN, 0); // 0 = no master
    }

    /** Joins the guard to a caravan run at settlement {@code s}. */
    void join(SettlementRegistrySC.Settlement s, long id, int side) {
        // A slot of -1 and a core at the settlement centre tie the guard to the settlement without
        // a regular post.
        this.settlementId = s.id;
        this.slot = -1;
        this.boundCore = new int[] { s.x, s.z };
        link().forget();
        setKind(NpcKindSC.SENTRY);
        equip(NpcKindSC.SENTRY);
        setNameCode(NpcNamesSC.random(field_70146_Z));
        this.caravanId = id;
        this.side = side;
    }

    /** The tethered run id — 0 off the caravan. */
    public long caravanId() {
        return caravanId;
    }

    /** Which flank this guard holds. */
    public int side() {
        return side;
    }

    void setSide(int side) {
        // Any value is forced to a flank: negatives become -1, everything else, including 0,
        // becomes +1.
        this.side = side < 0 ? -1 : 1;
    }

    /** The escorted master's entity id, or -1 if none. */
    public int masterEntityId() {
        return this.field_70180_af.func_75679_c(DW_CARAVAN) - 1;
    }

    /** Server-side writer: the master's entity id, or a negative id to clear it. Re-set only on change. */
    void setMasterEntityId(int id) {
        int v = id < 0 ? 0 : id + 1;
        if (this.field_70180_af.func_75679_c(DW_CARAVAN) != v) {
            this.field_70180_af.func_75692_b(DW_CARAVAN, v);
        }
    }

    /** No home restriction: the guard goes where its caravan goes. */
    @Override
    public boolean func_110175_bO() {
        return false;
    }

    /** Self-despawn once the live run no longer claims this guard. */
    @Override
    public void func_70636_d() {
        super.func_70636_d();
        // Checked on the first tick, which catches a guard reloaded after its run is gone, then
        // every RUN_TICKS. Dying guards are skipped so a death is never turned into a removal.
        if (!field_70170_p.field_72995_K && !field_70128_L && func_110143_aJ() > 0f
                && (field_70173_aa <= 1 || field_70173_aa % CaravanSC.RUN_TICKS == 0)
                && !CaravanSC.claim(this, caravanId)) leave();
    }

    /** Clean remove with the departure sparks — no death. */
    public void leave() {
        if (field_70170_p.field_72995_K || field_70128_L) return;
        EntityCaravanMasterSC.sparks(this);
        func_70106_y();
    }

    /* --------------------------------------- persistence */

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        tag.func_74772_a(NBT, caravanId);
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        // A missing key reads 0, which claim never accepts, so such a guard leaves on its first
        // tick.
        caravanId = tag.func_74763_f(NBT);
    }
}
