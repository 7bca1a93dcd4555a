// Stand-in for net.minecraft.entity.projectile.EntityArrow (Minecraft 1.7.10 / Forge): a falling arrow that hurts the first entity it meets.
package net.minecraft.entity.projectile;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;

public class EntityArrow extends Entity {
    public Entity field_70250_c;
    private double damage = 2.0D;
    private boolean inGround;

    public EntityArrow(World world) { super(world); func_70105_a(0.5F, 0.5F); }

    public EntityArrow(World world, double x, double y, double z) { this(world); func_70107_b(x, y, z); }

    @Override
    protected void func_70088_a() { field_70180_af.func_75682_a(16, Byte.valueOf((byte) 0)); }

    public void func_70239_b(double d) { damage = d; }
    public double func_70242_d() { return damage; }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // Minecraft counts ticks since landing up to 1200; this stub uses the arrow's total age,
        // so it can vanish sooner.
        if (inGround) { if (field_70173_aa > 1200) func_70106_y(); return; }
        if (!field_70170_p.field_72995_K) {
            List<?> near = field_70170_p.func_72839_b(this, field_70121_D.func_72321_a(field_70159_w, field_70181_x, field_70179_y).func_72314_b(1.0D, 1.0D, 1.0D));
            for (Object o : near) {
                Entity e = (Entity) o;
                if (!e.func_70067_L() || e == field_70250_c && field_70173_aa < 5) continue;
                if (!e.field_70121_D.func_72314_b(0.3D, 0.3D, 0.3D).func_72326_a(field_70121_D.func_72321_a(field_70159_w, field_70181_x, field_70179_y))) continue;
                float speed = MathHelper.func_76133_a(field_70159_w * field_70159_w + field_70181_x * field_70181_x + field_70179_y * field_70179_y);
                // No critical bonus, knockback or burning here, unlike Minecraft.
                int dmg = MathHelper.func_76143_f(speed * damage);
                if (e.func_70097_a(DamageSource.func_76362_a(this, field_70250_c == null ? this : field_70250_c), dmg)) func_70106_y();
                else { field_70159_w *= -0.1D; field_70181_x *= -0.1D; field_70179_y *= -0.1D; }
                return;
            }
        }
        double mx = field_70159_w, my = field_70181_x, mz = field_70179_y;
        func_70091_d(field_70159_w, field_70181_x, field_70179_y);
        if (field_70132_H) { inGround = true; field_70159_w = field_70181_x = field_70179_y = 0; return; }
        field_70159_w = mx * 0.99D; field_70181_x = my * 0.99D - 0.05D; field_70179_y = mz * 0.99D;
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) { tag.func_74780_a("damage", damage); tag.func_74757_a("inGround", inGround); }

    @Override
    protected void func_70037_a(NBTTagCompound tag) { if (tag.func_74764_b("damage")) damage = tag.func_74769_h("damage"); inGround = tag.func_74767_n("inGround"); }
}
