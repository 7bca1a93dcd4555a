/*
 * Tracks the owner of something as a name plus a UUID string, where an empty name means no owner.
 * The id is filled in when the owner is found as an online server player: when set, when matched,
 * or when a profile is built. A matching player with the stored UUID but a new name renames the
 * owner. Changes learned during matches or profile mark the given tile entity as changed, so write
 * can persist them later. profile builds a GameProfile, caching it per name and retrying guessed
 * ones on later calls.
 */
package com.sc.util;

import com.mojang.authlib.GameProfile;

import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.ServerConfigurationManager;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraftforge.common.UsernameCache;
import net.minecraftforge.common.util.FakePlayer;

public final class OwnerSC {
    /**
     * The empty string, never null, is the unowned state; isEmpty and every check rely on it.
     */
    private String name = "";
    private String id = "";
    private GameProfile profile;
    /**
     * Name the cached profile was built for; a cache whose name differs from name is rebuilt.
     */
    private String profileFor;
    /**
     * True when the cached profile's UUID came from the username cache or from the name, not from
     * a confirmed id.
     */
    private boolean profileGuessed;

    public String name() {
        return name;
    }

    public String id() {
        return id;
    }

    public boolean isEmpty() {
        return name.isEmpty();
    }

    /**
     * The id is cleared and only refilled if this runs where field_72995_K is false and the named
     * player is online now. Otherwise it stays empty until matches or profile learns it.
     */
    public void set(String newName, World world) {
        name = newName == null ? "" : newName;
        id = "";
        profile = null;
        if (world == null || world.field_72995_K || name.isEmpty()) {
            return;
        }

        EntityPlayerMP player = online(name);
        if (player != null && player.func_110124_au() != null) {
            id = player.func_110124_au().toString();
        }
    }

    public void set(EntityPlayer player) {
        profile = null;
        // Fake players cannot own; passing one clears the owner.
        if (player == null || player instanceof FakePlayer) {
            name = "";
            id = "";
            return;
        }

        name = player.func_70005_c_();
        id = player.func_110124_au() == null ? "" : player.func_110124_au().toString();
    }

    public void clear() {
        name = "";
        id = "";
        profile = null;
    }

    /**
     * Besides answering, this can update the stored name or id. Where field_72995_K is true for
     * the world (the tile's, else the player's), only names are compared, ignoring case.
     */
    public boolean matches(EntityPlayer player, TileEntity tile) {
        if (player == null || name.isEmpty()) {
            return false;
        }

        World world = tile == null ? player.field_70170_p : tile.func_145831_w();
        boolean server = world != null && !world.field_72995_K;
        if (!server) {
            return name.equalsIgnoreCase(player.func_70005_c_());
        }

        String playerId =
            player.func_110124_au() == null ? null : player.func_110124_au().toString();
        // When both UUIDs are known they decide alone, so a name match with a different UUID
        // fails.
        if (!id.isEmpty() && playerId != null) {
            if (!id.equalsIgnoreCase(playerId)) {
                return false;
            }

            // Same UUID under a new name: follow the rename.
            if (!name.equals(player.func_70005_c_()) && !(player instanceof FakePlayer)) {
                name = player.func_70005_c_();
                profile = null;
                dirty(tile);
            }

            return true;
        }

        if (!name.equalsIgnoreCase(player.func_70005_c_())) {
            return false;
        }

        // A name-only match fills in the missing id, but only from a real EntityPlayerMP.
        if (player instanceof EntityPlayerMP
            && !(player instanceof FakePlayer)
            && playerId != null) {
            id = playerId;
            profile = null;
            dirty(tile);
        }

        return true;
    }

    public boolean nameIs(String playerName) {
        return playerName != null && !name.isEmpty() && name.equalsIgnoreCase(playerName);
    }

    public GameProfile profile(TileEntity tile) {
        if (name.isEmpty()) {
            return null;
        }

        // Guessed profiles are not returned here, so each call first retries finding a confirmed
        // id.
        if (profile != null && name.equals(profileFor) && !profileGuessed) {
            return profile;
        }

        UUID ownerId = null;
        if (!id.isEmpty()) {
            try {
                ownerId = UUID.fromString(id);
            } catch (IllegalArgumentException malformed) {
                // A malformed stored id is dropped so that the online lookup below can replace it.
                id = "";
            }
        }

        if (ownerId == null) {
            EntityPlayerMP player = online(name);
            GameProfile current =
                player == null || player instanceof FakePlayer
                    ? null
                    : player.func_146103_bH();
            if (current != null && current.getId() != null) {
                ownerId = current.getId();
                id = ownerId.toString();
                dirty(tile);
            }
        }

        if (ownerId == null) {
            // With still no confirmed id, the earlier guess for the same name is reused instead of
            // being recomputed.
            if (profile != null && name.equals(profileFor)) {
                return profile;
            }

            // Fall back to a cached UUID, then to the offline-mode UUID derived from the name.
            ownerId = seenId(name);
            if (ownerId == null) {
                ownerId = EntityPlayer.func_146094_a(new GameProfile(null, name));
            }

            profile = new GameProfile(ownerId, name);
            profileFor = name;
            profileGuessed = true;
            return profile;
        }

        profile = new GameProfile(ownerId, name);
        profileFor = name;
        profileGuessed = false;
        return profile;
    }

    private static EntityPlayerMP online(String playerName) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        ServerConfigurationManager players =
            server == null ? null : server.func_71203_ab();
        return players == null ? null : players.func_152612_a(playerName);
    }

    /**
     * A linear, case-insensitive scan that returns the first entry whose name matches; any failure
     * reading the cache counts as not found.
     */
    private static UUID seenId(String playerName) {
        Map<UUID, String> seen;
        try {
            seen = UsernameCache.getMap();
        } catch (RuntimeException ignored) {
            return null;
        }

        for (Map.Entry<UUID, String> entry : seen.entrySet()) {
            if (playerName.equalsIgnoreCase(entry.getValue())) {
                return entry.getKey();
            }
        }

        return null;
    }

    public void read(NBTTagCompound tag, String nameKey, String idKey) {
        name = tag.func_74779_i(nameKey);
        // An id is only read alongside a non-empty name.
        id = name.isEmpty() ? "" : tag.func_74779_i(idKey);
        profile = null;
    }

    public void write(NBTTagCompound tag, String nameKey, String idKey) {
        tag.func_74778_a(nameKey, name);
        if (!id.isEmpty()) {
            tag.func_74778_a(idKey, id);
        } else {
            // Removing the key stops a stale id from an earlier write to the same tag from
            // surviving.
            tag.func_82580_o(idKey);
        }
    }

    private static void dirty(TileEntity tile) {
        // Tiles without a world are skipped.
        if (tile != null && tile.func_145831_w() != null) {
            tile.func_70296_d();
        }
    }
}
