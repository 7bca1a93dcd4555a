// Stand-in for net.minecraft.entity.item.EntityItem (Minecraft 1.7.10 / Forge): a dropped stack that falls, ages out and is picked up by players.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;

public class EntityItem extends Entity {
    public int field_70292_b;
    public int field_145804_b;
    private int health = 5;
    private String owner, thrower;
    public int lifespan = 6000;

    public EntityItem(World world) { super(world); func_70105_a(0.25F, 0.25F); field_70129_M = field_70131_O / 2.0F; }

    public EntityItem(World world, double x, double y, double z) {
        this(world);
        func_70107_b(x, y, z);
        field_70177_z = (float) (Math.random() * 360.0D);
        field_70159_w = (float) (Math.random() * 0.2D - 0.1D);
        field_70181_x = 0.2F;
        field_70179_y = (float) (Math.random() * 0.2D - 0.1D);
    }

    public EntityItem(World world, double x, double y, double z, ItemStack stack) {
        this(world, x, y, z);
        func_92058_a(stack);
        lifespan = stack == null || stack.func_77973_b() == null ? 6000 : stack.func_77973_b().getEntityLifespan(stack, world);
    }

    @Override
    protected void func_70088_a() { field_70180_af.func_75682_a(10, new ItemStack(net.minecraft.init.Items.field_151055_y, 0)); }

    public ItemStack func_92059_d() { return field_70180_af.func_82710_f(10); }
    public void func_92058_a(ItemStack s) { field_70180_af.func_75692_b(10, s); }
    public String func_145798_i() { return owner; }
    public void func_145797_a(String o) { owner = o; }
    public String func_145800_j() { return thrower; }
    public void func_145799_b(String t) { thrower = t; }
    @Override public boolean func_70075_an() { return false; }

    @Override
    public void func_70071_h_() {
        ItemStack s = func_92059_d();
        if (s == null || s.func_77973_b() == null || s.field_77994_a <= 0) { func_70106_y(); return; }
        if (s.func_77973_b().onEntityItemUpdate(this)) return;
        super.func_70071_h_();
        if (field_145804_b > 0) field_145804_b--;
        field_70181_x -= 0.04D;
        // Minecraft also merges nearby matching items and burns the item in lava around this move;
        // this stub does neither.
        func_70091_d(field_70159_w, field_70181_x, field_70179_y);
        float f = field_70122_E ? 0.588F : 0.98F;
        field_70159_w *= f; field_70181_x *= 0.98D; field_70179_y *= f;
        if (field_70122_E) field_70181_x *= -0.5D;
        field_70292_b++;
        // Forge posts ItemExpireEvent here, and a cancelled event extends the lifespan; this stub
        // just removes the item.
        if (!field_70170_p.field_72995_K && field_70292_b >= lifespan) func_70106_y();
    }

    @Override
    public boolean func_70097_a(DamageSource src, float amount) {
        if (func_85032_ar() || field_70170_p.field_72995_K) return false;
        health -= (int) amount;
        if (health <= 0) func_70106_y();
        return false;
    }

    /** A player touches the item: into its inventory when the delay is over and it may have it. */
    public void func_70100_b_(EntityPlayer p) {
        if (field_70170_p.field_72995_K || field_145804_b > 0) return;
        ItemStack s = func_92059_d();
        if (owner != null && lifespan - field_70292_b > 200 && !owner.equals(p.func_70005_c_())) return;
        int before = s.field_77994_a;
        // Minecraft first posts Forge's EntityItemPickupEvent, which can cancel or allow the
        // pickup, and plays a pickup sound; this stub skips both.
        if (p.field_71071_by.func_70441_a(s) || s.field_77994_a < before) {
            if (s.field_77994_a <= 0) func_70106_y();
            cpw.mods.fml.common.FMLCommonHandler.instance().bus().post(new cpw.mods.fml.common.gameevent.PlayerEvent.ItemPickupEvent(p, this));
        }
    }

    @Override
    protected void func_70014_b(NBTTagCompound tag) {
        tag.func_74777_a("Health", (short) health);
        tag.func_74777_a("Age", (short) field_70292_b);
        tag.func_74768_a("Lifespan", lifespan);
        if (owner != null) tag.func_74778_a("Owner", owner);
        if (thrower != null) tag.func_74778_a("Thrower", thrower);
        if (func_92059_d() != null) tag.func_74782_a("Item", func_92059_d().func_77955_b(new NBTTagCompound()));
    }

    @Override
    protected void func_70037_a(NBTTagCompound tag) {
        health = tag.func_74765_d("Health") & 255;
        field_70292_b = tag.func_74765_d("Age");
        if (tag.func_74764_b("Lifespan")) lifespan = tag.func_74762_e("Lifespan");
        owner = tag.func_74764_b("Owner") ? tag.func_74779_i("Owner") : null;
        thrower = tag.func_74764_b("Thrower") ? tag.func_74779_i("Thrower") : null;
        func_92058_a(ItemStack.func_77949_a(tag.func_74775_l("Item")));
        if (func_92059_d() == null) func_70106_y();
    }
}
