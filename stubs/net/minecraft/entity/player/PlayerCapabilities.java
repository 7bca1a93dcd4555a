// Stand-in for net.minecraft.entity.player.PlayerCapabilities (Minecraft 1.7.10 / Forge): creative, flying and invulnerability flags.
package net.minecraft.entity.player;

import net.minecraft.nbt.NBTTagCompound;

public class PlayerCapabilities {
    public boolean field_75102_a, field_75100_b, field_75101_c, field_75098_d;
    public boolean field_75099_e = true;
    private float flySpeed = 0.05F, walkSpeed = 0.1F;

    public float func_75093_a() { return flySpeed; }
    public float func_75094_b() { return walkSpeed; }

    /**
     * Minecraft also saves the mayBuild flag and the fly and walk speeds; this stub writes and
     * reads only these four flags.
     */
    public void func_75091_a(NBTTagCompound tag) {
        NBTTagCompound a = new NBTTagCompound();
        a.func_74757_a("invulnerable", field_75102_a); a.func_74757_a("flying", field_75100_b);
        a.func_74757_a("mayfly", field_75101_c); a.func_74757_a("instabuild", field_75098_d);
        tag.func_74782_a("abilities", a);
    }

    public void func_75095_b(NBTTagCompound tag) {
        if (!tag.func_74764_b("abilities")) return;
        NBTTagCompound a = tag.func_74775_l("abilities");
        field_75102_a = a.func_74767_n("invulnerable"); field_75100_b = a.func_74767_n("flying");
        field_75101_c = a.func_74767_n("mayfly"); field_75098_d = a.func_74767_n("instabuild");
    }
}
