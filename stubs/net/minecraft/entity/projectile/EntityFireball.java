// Stand-in for net.minecraft.entity.projectile.EntityFireball (Minecraft 1.7.10 / Forge): a straight-flying ball with acceleration; impact left to subclasses.
package net.minecraft.entity.projectile;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.World;

public abstract class EntityFireball extends Entity {
    public EntityLivingBase field_70235_a;
    public double field_70232_b, field_70233_c, field_70230_d;

    public EntityFireball(World world) { super(world); func_70105_a(1.0F, 1.0F); }

    /**
     * Unlike Minecraft, which adds random Gaussian spread to the acceleration before normalizing
     * it, this stub aims exactly.
     */
    public EntityFireball(World world, EntityLivingBase shooter, double ax, double ay, double az) {
        this(world);
        field_70235_a = shooter;
        func_70012_b(shooter.field_70165_t, shooter.field_70163_u, shooter.field_70161_v, shooter.field_70177_z, shooter.field_70125_A);
        double d = Math.sqrt(ax * ax + ay * ay + az * az);
        if (d > 0) { field_70232_b = ax / d * 0.1D; field_70233_c = ay / d * 0.1D; field_70230_d = az / d * 0.1D; }
    }

    @Override
    protected void func_70088_a() { }

    protected abstract void func_70227_a(MovingObjectPosition hit);

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (!field_70170_p.field_72995_K) {
            List<?> near = field_70170_p.func_72839_b(this, field_70121_D.func_72321_a(field_70159_w, field_70181_x, field_70179_y).func_72314_b(1.0D, 1.0D, 1.0D));
            for (Object o : near) {
                Entity e = (Entity) o;
                // The shooter is always skipped; Minecraft lets it be hit after 25 ticks in the
                // air.
                if (e.func_70067_L() && e != field_70235_a && e.field_70121_D.func_72314_b(0.3D, 0.3D, 0.3D).func_72326_a(field_70121_D)) {
                    func_70227_a(new MovingObjectPosition(e));
                    return;
                }
            }
        }
        func_70091_d(field_70159_w, field_70181_x, field_70179_y);
        if (field_70132_H && !field_70170_p.field_72995_K) {
            func_70227_a(new MovingObjectPosition((int) Math.floor(field_70165_t), (int) Math.floor(field_70163_u), (int) Math.floor(field_70161_v), 0,
                    net.minecraft.util.Vec3.func_72443_a(field_70165_t, field_70163_u, field_70161_v)));
            return;
        }
        // Drag stays 0.95 even in water, where Minecraft uses 0.8.
        field_70159_w = (field_70159_w + field_70232_b) * 0.95D;
        field_70181_x = (field_70181_x + field_70233_c) * 0.95D;
        field_70179_y = (field_70179_y + field_70230_d) * 0.95D;
        // Removed after 600 ticks of life, whereas Minecraft counts ticks stuck in the ground.
        if (field_70173_aa > 600) func_70106_y();
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) { }

    @Override
    protected void func_70037_a(NBTTagCompound tag) { }
}
