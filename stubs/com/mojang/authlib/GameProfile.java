// Stand-in for com.mojang.authlib.GameProfile (Minecraft 1.7.10 / Forge): a player's id and name.
package com.mojang.authlib;

import java.util.Objects;
import java.util.UUID;

public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * A name of only spaces counts as complete here, unlike authlib, which requires a non-blank
     * name.
     */
    public boolean isComplete() {
        return id != null && name != null && !name.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GameProfile g && Objects.equals(g.id, id) && Objects.equals(g.name, name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }

    @Override
    public String toString() {
        return "GameProfile[id=" + id + ",name=" + name + "]";
    }
}
