// Stand-in for net.minecraft.entity.item.EntityXPOrb (Minecraft 1.7.10 / Forge): experience that players pick up.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityXPOrb extends Entity {
    public int field_70532_c;
    public int field_70531_b;
    private int xpValue;

    public EntityXPOrb(World world) { super(world); func_70105_a(0.5F, 0.5F); }

    public EntityXPOrb(World world, double x, double y, double z, int value) {
        this(world);
        func_70107_b(x, y, z);
        xpValue = value;
    }

    @Override
    protected void func_70088_a() { }

    public int func_70526_d() { return xpValue; }

    public static int func_70527_a(int xp) {
        int[] sizes = { 2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1 };
        for (int s : sizes) if (xp >= s) return s;
        return 1;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70532_c > 0) field_70532_c--;
        field_70181_x -= 0.03D;
        // Unlike Minecraft, the orb does not move toward nearby players.
        func_70091_d(field_70159_w, field_70181_x, field_70179_y);
        field_70159_w *= 0.98D; field_70181_x *= 0.98D; field_70179_y *= 0.98D;
        if (++field_70531_b >= 6000) func_70106_y();
    }

    /**
     * Minecraft also requires the player's xpCooldown to be zero and then sets it; this stub
     * ignores it.
     */
    public void func_70100_b_(EntityPlayer p) {
        if (field_70170_p.field_72995_K || field_70532_c > 0) return;
        p.func_71023_q(xpValue);
        func_70106_y();
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) { tag.func_74777_a("Value", (short) xpValue); tag.func_74777_a("Age", (short) field_70531_b); }

    @Override
    protected void func_70037_a(NBTTagCompound tag) { xpValue = tag.func_74765_d("Value"); field_70531_b = tag.func_74765_d("Age"); }
}
