// Stand-in for net.minecraft.scoreboard.Team (Minecraft 1.7.10 / Forge): a scoreboard team; the stand-in has none by default.
package net.minecraft.scoreboard;

public abstract class Team {
    public boolean func_142054_a(Team other) { return other == this; }
    public abstract String func_96661_b();
    public abstract boolean func_96665_g();
}
