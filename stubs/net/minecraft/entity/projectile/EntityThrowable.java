// Stand-in for net.minecraft.entity.projectile.EntityThrowable (Minecraft 1.7.10 / Forge): a thrown item falling until it hits.
package net.minecraft.entity.projectile;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.World;

public abstract class EntityThrowable extends Entity {
    private EntityLivingBase thrower;

    public EntityThrowable(World world) { super(world); func_70105_a(0.25F, 0.25F); }

    public EntityThrowable(World world, EntityLivingBase thrower) {
        this(world);
        this.thrower = thrower;
        func_70012_b(thrower.field_70165_t, thrower.field_70163_u + thrower.func_70047_e(), thrower.field_70161_v, thrower.field_70177_z, thrower.field_70125_A);
        net.minecraft.util.Vec3 look = thrower.func_70040_Z();
        // Vanilla adds random spread to a throw; this stub throws exactly along the look vector.
        field_70159_w = look.field_72450_a * 1.5D; field_70181_x = look.field_72448_b * 1.5D; field_70179_y = look.field_72449_c * 1.5D;
    }

    @Override
    protected void func_70088_a() { }

    public EntityLivingBase func_85052_h() { return thrower; }

    protected abstract void func_70184_a(MovingObjectPosition hit);

    protected float func_70185_h() { return 0.03F; }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (!field_70170_p.field_72995_K) {
            List<?> near = field_70170_p.func_72839_b(this, field_70121_D.func_72321_a(field_70159_w, field_70181_x, field_70179_y).func_72314_b(1.0D, 1.0D, 1.0D));
            for (Object o : near) {
                Entity e = (Entity) o;
                if (e.func_70067_L() && (e != thrower || field_70173_aa >= 5) && e.field_70121_D.func_72314_b(0.3D, 0.3D, 0.3D).func_72326_a(field_70121_D)) {
                    func_70184_a(new MovingObjectPosition(e));
                    return;
                }
            }
        }
        func_70091_d(field_70159_w, field_70181_x, field_70179_y);
        if (field_70132_H && !field_70170_p.field_72995_K) {
            func_70184_a(new MovingObjectPosition((int) Math.floor(field_70165_t), (int) Math.floor(field_70163_u), (int) Math.floor(field_70161_v), 0,
                    net.minecraft.util.Vec3.func_72443_a(field_70165_t, field_70163_u, field_70161_v)));
            return;
        }
        // Vanilla slows a throwable with 0.8 drag in water; this stub always uses 0.99.
        field_70159_w *= 0.99D; field_70181_x = field_70181_x * 0.99D - func_70185_h(); field_70179_y *= 0.99D;
    }

    /**
     * Vanilla saves the stuck block, shake, in-ground flag and thrower name; this stub saves
     * nothing.
     */
    @Override
    protected void func_70014_b(NBTTagCompound tag) { }

    @Override
    protected void func_70037_a(NBTTagCompound tag) { }
}
