package com.sc.block;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;

/** Rules of the quarry block shared with other packages: who counts as a server operator. */
public final class BlockQuarrySC {

    private BlockQuarrySC() {}

    /** True for a player on the running server's op list; false for null or without a server. */
    public static boolean isOp(EntityPlayer p) {
        MinecraftServer s = MinecraftServer.func_71276_C();
        return p != null && s != null && s.func_71203_ab().func_152596_g(p.func_146103_bH());
    }
}
