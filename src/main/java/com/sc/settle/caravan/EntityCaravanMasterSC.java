package com.sc.settle.caravan;

import com.sc.settle.NpcKindSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.caravan.ai.EntityAICaravanWalkSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.util.SoundsSC;

import net.minecraft.entity.Entity;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;

/**
 * The caravan master — a Tuner that walks the caravan route.
 *
 * Its run id is its despawn tether: {@link #func_70636_d} removes it as soon as
 * {@link CaravanSC#claim} no longer accepts the id. Death is handled by CaravanSC.onDeath.
 */
public class EntityCaravanMasterSC extends EntityTunerSC {

    /** Entity registry name. */
    public static final String NAME = "caravanMaster";

    /** DataWatcher slot for the caravan state byte. */
    public static final int DW_CARAVAN = 27;
    /** NBT key for the caravan run id. */
    public static final String NBT = "scCaravan";

    /** The master's max health. */
    public static final double MASTER_HP = 40.0d;
    /** Walk speed along the route. */
    public static final double CARAVAN_WALK = 0.50d;
    /** STEP-UP: walk up 2-high ledges. */
    public static final float STEP_HEIGHT = 2.0f;
    /** Claim check cadence in ticks. */
    public static final int CLAIM_TICKS = 20;

    /** The NPC kind the master looks like. */
    public static final NpcKindSC LOOK = NpcKindSC.CARTOGRAPHER;

    /** The caravan run id. */
    private long caravanId;

    public EntityCaravanMasterSC(World world) {
        super(world);
        field_70138_W = STEP_HEIGHT;
        // Clear the inherited goal lists before installing the master's own
        field_70714_bg.field_75782_a.clear();
        field_70715_bh.field_75782_a.clear();
        // No targeting: swim, walk the route, watch players, idle
        field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        field_70714_bg.func_75776_a(1, new EntityAICaravanWalkSC(this));
        field_70714_bg.func_75776_a(2, new EntityAIWatchClosest(this, EntityPlayer.class, 6.0f));
        field_70714_bg.func_75776_a(3, new EntityAILookIdle(this));
    }

    /* --------------------------------------- datawatcher */

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_75682_a(DW_CARAVAN, (byte) 0);
    }

    /* --------------------------------------- max health */

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        // Base max health becomes MASTER_HP, and join fills the master to it.
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(MASTER_HP);
    }

    /* --------------------------------------- join + vitals */

    /** Joins the master to a caravan run at settlement {@code s}. */
    void join(SettlementRegistrySC.Settlement s, long id) {
        this.settlementId = s.id;
        this.slot = -1;
        this.boundCore = new int[] { s.x, s.z };
        link().forget();
        setKind(LOOK);
        setNameCode(NpcNamesSC.random(field_70146_Z));
        // Brings health up to the 40 max set in the attributes.
        func_70606_j(func_110138_aP());
        this.caravanId = id;
    }

    /** The tethered run id — 0 off the caravan. */
    public long caravanId() {
        return caravanId;
    }

    /** Caravan state byte. */
    public int caravanState() {
        return this.field_70180_af.func_75683_a(DW_CARAVAN);
    }

    /** Server-side writer for the state byte; re-set only on change. */
    void setCaravanState(int st) {
        // Unchanged values are not written again, so nothing is resent to clients.
        if (caravanState() != st) this.field_70180_af.func_75692_b(DW_CARAVAN, (byte) st);
    }

    /** No home restriction: the caravan decides where the master goes. */
    @Override
    public boolean func_110175_bO() {
        return false;
    }

    /** Self-despawn once the live run no longer claims this master. */
    @Override
    public void func_70636_d() {
        super.func_70636_d();
        // The run lives only in a static field and is null after a restart. The first-tick check
        // removes a master reloaded from an earlier session, then rechecks every CLAIM_TICKS.
        if (!field_70170_p.field_72995_K && !field_70128_L && func_110143_aJ() > 0f
                && (field_70173_aa <= 1 || field_70173_aa % CLAIM_TICKS == 0)
                && !CaravanSC.claim(this, caravanId)) {
            // A removal rather than a death, so onDeath never steps the run for a tether loss.
            leave();
        }
    }

    /** Clean remove with the departure sparks — no loot, no death. */
    public void leave() {
        if (field_70170_p.field_72995_K || field_70128_L) return;
        sparks(this);
        func_70106_y();
    }

    /** The departure effect: a spark burst, a column of dust and a sound. Shared with the guard exit. */
    static void sparks(Entity e) {
        if (e.field_70170_p instanceof WorldServer) {
            WorldServer ws = (WorldServer) e.field_70170_p;
            // A burst of 16 sparks at mid-height.
            ws.func_147487_a("fireworksSpark", e.field_70165_t,
                    e.field_70163_u + e.field_70131_O * 0.5, e.field_70161_v,
                    16, 0.3d, 0.5d, 0.3d, 0.05d);
            for (int i = 0; i < 10; i++) {
                // Ten puffs spaced 0.25 apart form a column from the feet to 2.25 blocks up, each
                // jittered up to ±0.3 on x and z.
                ws.func_147487_a("reddust",
                        e.field_70165_t + (e.field_70170_p.field_73012_v.nextDouble() - 0.5d) * 0.6d,
                        e.field_70163_u + i * 0.25d,
                        e.field_70161_v + (e.field_70170_p.field_73012_v.nextDouble() - 0.5d) * 0.6d,
                        0, 0.24d, 0.82d, 0.78d, 1.0d);
            }
        }
        // The sound is played even when the world is not a WorldServer and no particles were
        // spawned.
        SoundsSC.play(e.field_70170_p, e.field_70165_t, e.field_70163_u + 1.0, e.field_70161_v,
                "power.off", 0.6f, 1.2f);
    }

    /* --------------------------------------- interact */

    /** Right-click: tells the player the master's name and settlement. */
    @Override
    protected boolean func_70085_c(EntityPlayer p) {
        // Dead masters ignore the click. The client returns true so the click is consumed, and
        // only real server players get the message.
        if (!func_70089_S()) return false;
        if (field_70170_p.field_72995_K) return true;
        if (!(p instanceof EntityPlayerMP) || p instanceof FakePlayer) return false;
        SettlementRegistrySC.Settlement s = link().get();
        // "?" stands in when the settlement link no longer resolves.
        IChatComponent where = s == null
                ? new ChatComponentText("?")
                : SettlementSC.displayName(s);
        IChatComponent msg = new ChatComponentTranslation(
                "sc.caravan.master.info", NpcNamesSC.name(nameCode()), where);
        msg.func_150256_b().func_150238_a(EnumChatFormatting.AQUA);
        p.func_146105_b(msg);
        return true;
    }

    /* --------------------------------------- persistence */

    /** Persist the run id. */
    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        tag.func_74772_a(NBT, caravanId);
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        caravanId = tag.func_74763_f(NBT);
    }
}
