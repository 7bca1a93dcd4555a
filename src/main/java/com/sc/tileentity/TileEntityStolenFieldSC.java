package com.sc.tileentity;

import com.sc.energy.FieldMode;
import com.sc.mob.FactionSC;
import com.sc.ruin.RuinWorldSC;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;

/** Renegade-owned dome field generator. Its settings are fixed on every setup and load, it never targets
 *  anything, lets renegade projectiles through and periodically maintains the campsite it belongs to. */
public class TileEntityStolenFieldSC extends TileEntityFieldGeneratorSC {

    /**
     * Tag written as the owner of every post's field on each setup and load.
     */
    public static final String OWNER = "[Отступники]";
    /** Faction flags written into the field on every setup and load. */
    public static final int FLAGS = 262404;
    /** Dome-shell tint, used for all three colour slots. */
    public static final int SHELL_RGB = 12593208;
    public static final int DEFAULT_RADIUS = 10;
    /** How often the post patches up the campsite, in ticks. */
    public static final int CAMP_TICKS = 100;

    private static final String NBT_RADIUS = "scRadius";
    private static final String NBT_CAMP = "scCamp";

    private int radius = DEFAULT_RADIUS;
    /** Key of the campsite this post maintains; empty if none. */
    private String campKey = "";
    private boolean configured;

    /** Configures the post and re-applies the fixed field settings over the current state. The field always
     *  starts powered. */
    public void setup(int domeRadius, String camp) {
        configured = true;
        // Radius is kept at 2 or more: a request of 0 or 1 gives 2.
        radius = Math.max(2, domeRadius);
        campKey = camp == null ? "" : camp;
        NBTTagCompound tag = new NBTTagCompound();
        // Round-trips the current state through NBT so the base reader takes in the fixed settings
        // while keeping every key fixed() leaves alone.
        super.func_145841_b(tag);
        fixed(tag);
        // Reads through super, not this class's loader, which would reset campKey to empty because
        // the base writer stores no scCamp key.
        super.func_145839_a(tag);
        func_70296_d();
        // Server side only: flags the block for resend so clients get the new settings.
        if (field_145850_b != null && !field_145850_b.field_72995_K) {
            field_145850_b.func_147471_g(field_145851_c, field_145848_d, field_145849_e);
        }
    }

    public int radius() { return radius; }

    public String campKey() { return campKey; }

    /** Overwrites the saved generator state with the post's fixed settings: a single-node master dome at the
     *  configured radius, the renegade flags, shell colour and owner, no access list, no offsets or anchor,
     *  and no upgrades or battery. */
    private void fixed(NBTTagCompound tag) {
        // Position comes from the saved tag, so the one node listed is the post itself.
        int x = tag.func_74762_e("x"), y = tag.func_74762_e("y"), z = tag.func_74762_e("z");
        tag.func_74768_a("Mode", FieldMode.DOME.ordinal());
        tag.func_74768_a("Range", radius);
        tag.func_74768_a("Height", 0);
        tag.func_74757_a("Master", true);
        NBTTagList nodes = new NBTTagList();
        NBTTagCompound self = new NBTTagCompound();
        self.func_74768_a("X", x);
        self.func_74768_a("Y", y);
        self.func_74768_a("Z", z);
        nodes.func_74742_a(self);
        tag.func_74782_a("Nodes", nodes);
        // Removing the master coordinates keeps the post from following another generator.
        tag.func_82580_o("MasterX");
        tag.func_82580_o("MasterY");
        tag.func_82580_o("MasterZ");
        tag.func_74768_a("Flags", FLAGS);
        tag.func_74768_a("ChargeMode", 0);
        tag.func_74768_a("Redstone", 0);
        tag.func_74768_a("Filter", 0);
        tag.func_74768_a("Anchor", 0);
        tag.func_82580_o("AnchorPoint");
        tag.func_74768_a("OffX", 0);
        tag.func_74768_a("OffY", 0);
        tag.func_74768_a("OffZ", 0);
        tag.func_74768_a("Outline", 3);
        tag.func_74768_a("Anim", 0);
        tag.func_74783_a("RGB", new int[] { SHELL_RGB, SHELL_RGB, SHELL_RGB });
        tag.func_74778_a("Owner", OWNER);
        tag.func_74782_a("Access", new NBTTagList());
        // Always powered.
        tag.func_74757_a("PowerOff", false);
        tag.func_82580_o("Upgrades");
        tag.func_82580_o("Battery");
    }

    /** The post never targets anything. */
    @Override
    public boolean targets(Entity e) { return false; }

    /** Always shields from storms. */
    @Override
    public boolean shieldsFromStorm(Entity e) { return true; }

    /** Projectiles shot by renegades pass through; everything else follows the base rules. */
    @Override
    protected boolean deflects(Entity e) {
        // Renegade shooters are checked first; the base rules are only consulted for everyone
        // else.
        return !FactionSC.is(projectileShooter(e), "renegades") && super.deflects(e);
    }

    /** Adds up to {@code eu} energy, limited by the free room in the store. Returns the amount taken. */
    public int feed(int eu) {
        int room = getMaxEnergyStored() - getEnergyStored();
        // Negative input or a full store moves nothing: with 990 of 1000 stored, feed(50) takes
        // 10.
        int move = Math.max(0, Math.min(eu, room));
        if (move > 0) addEnergy(move);
        return move;
    }

    /** No item charging from this post. */
    @Override
    public boolean canItemCharge(EntityPlayer player) { return false; }

    @Override
    public int extractForItemCharging(int max) { return 0; }

    @Override
    public boolean func_70300_a(EntityPlayer player) { return false; }

    /** No item is accepted into any slot. */
    @Override
    public boolean func_94041_b(int slot, ItemStack stack) { return false; }

    /** Slot contents are never changed from outside. */
    @Override
    public void func_70299_a(int slot, ItemStack stack) {}

    @Override
    public void func_145845_h() {
        // A post that was never set up or loaded configures itself on its first server tick, with
        // radius 10 and no campsite.
        if (!configured && field_145850_b != null && !field_145850_b.field_72995_K) {
            setup(radius, campKey);
        }
        super.func_145845_h();
        if (field_145850_b == null || field_145850_b.field_72995_K || campKey.isEmpty()) return;
        // Position-based phase offset spreads the posts over different ticks.
        if ((field_145850_b.func_82737_E() + (field_145851_c * 31 + field_145849_e * 17 & 0x3f)) % CAMP_TICKS != 0L) {
            return;
        }
        campTick();
    }

    /** Periodic campsite maintenance. */
    protected void campTick() {
        RuinWorldSC.campTick(this);
    }

    @Override
    public void func_145839_a(NBTTagCompound nbt) {
        // Marked configured so the first tick doesn't run setup over the loaded state.
        configured = true;
        // A missing radius keeps the current one.
        radius = nbt.func_74764_b(NBT_RADIUS) ? Math.max(2, nbt.func_74762_e(NBT_RADIUS)) : radius;
        campKey = nbt.func_74779_i(NBT_CAMP);
        // The fixed settings are written into a copy, leaving the caller's tag unchanged.
        NBTTagCompound copy = (NBTTagCompound) nbt.func_74737_b();
        fixed(copy);
        super.func_145839_a(copy);
    }

    @Override
    public void func_145841_b(NBTTagCompound nbt) {
        super.func_145841_b(nbt);
        nbt.func_74768_a(NBT_RADIUS, radius);
        nbt.func_74778_a(NBT_CAMP, campKey);
    }
}
