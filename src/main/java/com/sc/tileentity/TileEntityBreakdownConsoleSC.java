package com.sc.tileentity;

import com.sc.arena.ArenaDataSC;
import com.sc.arena.ArenaWorldSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S35PacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.util.FakePlayer;

/**
 * The Breakdown Console: bound to a region's arena, it starts a run when clicked and shows a key
 * light on clients while the arena's key is in.
 */
public class TileEntityBreakdownConsoleSC extends TileEntity {

    public static final String NBT = "scArena";

    /** Key-light state poll interval, in ticks. */
    public static final int TICK_EVERY = 20;

    /** Region whose arena this console opens. */
    private int ri, rj;
    /**
     * While false, arena() returns null and no region is saved.
     */
    private boolean set;

    /** Client-rendered key light. */
    public boolean clientKey;

    private boolean loaded, sentKey;

    /** Bind the console to a region's arena. */
    public void setup(int regionI, int regionJ) {
        this.ri = regionI;
        this.rj = regionJ;
        this.set = true;
        func_70296_d();
    }

    public boolean isSet() {
        return set;
    }

    public int ri() {
        return ri;
    }

    public int rj() {
        return rj;
    }

    /** The region's arena, or null if the console is unbound or the arena is unknown. */
    public ArenaDataSC.Arena arena() {
        ArenaDataSC d = set ? ArenaDataSC.get(field_145850_b) : null;
        return d == null ? null : d.arena(ri, rj);
    }

    /** Starts the arena run for a real player on the server. */
    public void click(EntityPlayer player) {
        // Runs only on the server and only for a real player; fake players are ignored.
        if (player == null || player instanceof FakePlayer || !(field_145850_b instanceof WorldServer)) {
            return;
        }
        ArenaDataSC.Arena arena = arena();
        if (arena == null) {
            ChatComponentTranslation tip = new ChatComponentTranslation("sc.arena.noarena");
            tip.func_150255_a(new ChatStyle().func_150238_a(EnumChatFormatting.GRAY));
            player.func_146105_b(tip);
            return;
        }
        ArenaWorldSC.start((WorldServer) field_145850_b, arena, player,
                field_145851_c, field_145848_d, field_145849_e);
    }

    @Override
    public void func_145845_h() {
        if (field_145850_b == null || field_145850_b.field_72995_K
                || !(field_145850_b instanceof WorldServer)) {
            return;
        }
        // The first tick records the current key state as already sent, so loading never triggers
        // a resend. It then skips polling for that tick.
        if (!loaded) {
            loaded = true;
            // Seed the light state without sending an update.
            ArenaDataSC.Arena arena = arena();
            sentKey = arena != null && arena.keyIn;
            // Reset the arena on first load if it is due.
            if (arena != null) {
                ArenaWorldSC.resetIfDue((WorldServer) field_145850_b, arena);
            }
            return;
        }
        // Offsetting by x & 15 staggers consoles so they don't all poll in the same tick.
        if ((field_145850_b.func_82737_E() + (field_145851_c & 15)) % TICK_EVERY != 0) {
            return;
        }
        ArenaDataSC.Arena arena = arena();
        boolean key = arena != null && arena.keyIn;
        // Clients are resent the tile only when the key state flips.
        if (key != sentKey) {
            sentKey = key;
            // Resend the tile to clients so the key light updates.
            field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
        }
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        // An unbound console writes no tag, which reloads as set = false.
        if (set) {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74768_a("ri", ri);
            t.func_74768_a("rj", rj);
            nbt.func_74782_a(NBT, t);
        }
    }

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        super.func_145839_a(nbt);
        set = nbt.func_74764_b(NBT);
        // ri and rj are read even when unbound, but they only matter while set is true.
        NBTTagCompound t = nbt.func_74775_l(NBT);
        ri = t.func_74762_e("ri");
        rj = t.func_74762_e("rj");
    }

    @Override
    public Packet func_145844_m() {
        NBTTagCompound t = new NBTTagCompound();
        ArenaDataSC.Arena arena = arena();
        // The packet carries only the key state. Clients never receive ri or rj.
        t.func_74757_a("key", arena != null && arena.keyIn);
        return new S35PacketUpdateTileEntity(field_145851_c, field_145848_d, field_145849_e, 1, t);
    }

    @Override
    public void onDataPacket(NetworkManager net, S35PacketUpdateTileEntity pkt) {
        boolean key = pkt.func_148857_g().func_74767_n("key");
        // Redraws the block only when the key light actually changes.
        if (key != clientKey) {
            clientKey = key;
            if (field_145850_b != null) {
                field_145850_b.func_147458_c(field_145851_c, field_145848_d, field_145849_e,
                        field_145851_c, field_145848_d, field_145849_e);
            }
        }
    }
}
