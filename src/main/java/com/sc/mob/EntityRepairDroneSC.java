/*
 * repair drone entity that tends one hollow shell, run each tick by the repair ai task added in
 * its constructor. shell() is the single way to get the shell: it drops stale references, searches
 * nearby every twentieth tick, keeps the watcher id in step and counts calls without a shell until
 * the drone destroys itself. bind() sets the cached entity, its persistent uuid and the synced id
 * together. Only the uuid is saved, so after loading, find() relinks by uuid. Any emp mode other
 * than siphon kills it, and its movement override gives it drag-only flight with no fall handling.
 */
package com.sc.mob;

import com.sc.emp.EmpMode;
import com.sc.emp.IEmpReactiveSC;
import com.sc.mob.ai.EntityAIDroneRepairSC;
import com.sc.util.SoundsSC;

import java.util.List;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * repair drone -- hangs near a hollow shell and repairs it.
 *
 * it binds to a shell by uuid, which survives a world reload. if no shell is
 * found for too long it falls apart.
 */
public class EntityRepairDroneSC extends EntitySubstrateMobSC implements IEmpReactiveSC {

    public static final String NAME = "repairDrone";
    public static final double HP = 8.0D;
    public static final int DW_SHELL = 20;       // watched shell's entity id
    public static final String NBT_SHELL = "scShell";
    public static final float REPAIR_UNITS = 3.0F;
    public static final int REPAIR_EVERY = 20;
    public static final int REPAIR_REACH = 6;
    /** shell() checks without a shell before the drone falls apart */
    public static final int ORPHAN_TICKS = 600;
    public static final int ADOPT_RADIUS = 16;
    public static final double FLY_SPEED = 0.35D;
    public static final double HOVER_Y = 2.4D;
    public static final double ORBIT = 1.4D;
    public static final int XP = 3;

    private UUID shellId;
    private EntityHollowShellSC shell;
    private int orphan;

    public EntityRepairDroneSC(World world) {
        super(world);
        // the drone is 0.6 wide and tall, and the repair task is registered at priority 0.
        this.func_70105_a(0.60F, 0.60F);
        this.field_70728_aV = XP;
        this.field_70714_bg.func_75776_a(0, new EntityAIDroneRepairSC(this));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(16.0D);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // the shell id is registered as -1, the value that stands for no shell everywhere in this
        // class.
        this.field_70180_af.func_75682_a(DW_SHELL, - 1);
    }

    /** drones are left out of the mob census */
    @Override
    public boolean censusCounts() {
        return false;
    }

    // ---- the shell it works for ----

    public void bind(EntityHollowShellSC s) {
        this.shell = s;
        // bind(null) clears the uuid and sets the watcher to -1, so the drone stays unbound until
        // find() adopts a new shell.
        this.shellId = s == null ? null : s.func_110124_au();
        this.orphan = 0;
        this.field_70180_af.func_75692_b(DW_SHELL, s == null ? - 1 : s.func_145782_y());
    }

    /** the shell this drone tends, reacquired as needed; may be null */
    public EntityHollowShellSC shell() {
        // a cached shell is dropped if the first check fails, if its world field differs from this
        // drone's, or if looking its id up in this world gives back a different object; a stale
        // reference is never returned.
        if (this.shell != null && (!this.shell.func_70089_S() || this.shell.field_70170_p != this.field_70170_p || this.field_70170_p.func_73045_a(this.shell.func_145782_y()) != this.shell)) {
            this.shell = null;
        }
        // the area scan runs only when field_70173_aa is a multiple of 20, so a shell-less drone
        // searches at most once in twenty calls.
        if (this.shell == null && this.field_70173_aa % 20 == 0) {
            this.shell = find();
            if (this.shell != null) bind(this.shell);
        }
        if (this.shell == null) {
            if (this.field_70180_af.func_75679_c(DW_SHELL) != - 1) this.field_70180_af.func_75692_b(DW_SHELL, -1);
            // the orphan counter rises once per shell() call without a shell and is reset by
            // bind() or by any call that has one; with one call per tick it takes 600 calls before
            // fallApart().
            if (++this.orphan >= ORPHAN_TICKS) fallApart();
        } else {
            this.orphan = 0;
            // the watcher is written only when the id changes, so the synced value is not touched
            // on every call.
            if (this.field_70180_af.func_75679_c(DW_SHELL) != this.shell.func_145782_y()) this.field_70180_af.func_75692_b(DW_SHELL, this.shell.func_145782_y());
        }
        return this.shell;
    }

    /** the shell whose entity id is in the data watcher, looked up in this world */
    public Entity watchedShell() {
        int id = this.field_70180_af.func_75679_c(DW_SHELL);
        // a negative id means no shell; this reads the synced id instead of the cached field.
        return id < 0 ? null : this.field_70170_p.func_73045_a(id);
    }

    private EntityHollowShellSC find() {
        double r = 32.0D;
        // the search box reaches 32 blocks each way, which is wider than the adopt distance below.
        List<?> near = this.field_70170_p.func_72872_a(EntityHollowShellSC.class, this.field_70121_D.func_72314_b(r, r, r));
        EntityHollowShellSC best = null;
        double bestD = Double.MAX_VALUE;
        for (Object o : near) {
            EntityHollowShellSC s = (EntityHollowShellSC) o;
            if (!s.func_70089_S()) continue;
            if (shellId != null) {
                // a bound drone only ever rematches its own uuid, wherever it is in the box, and
                // never adopts another shell; if that shell is gone it stays orphaned until it
                // falls apart.
                if (shellId.equals(s.func_110124_au())) return s;
                continue;
            }
            double d = this.func_70068_e(s);
            // an unbound drone takes the nearest live shell with squared distance at most 256,
            // i.e. within 16 blocks; a shell 20 blocks away (d = 400) is skipped.
            if (d <= 256.0D && d < bestD) {
                bestD = d;
                best = s;
            }
        }
        return best;
    }

    private void fallApart() {
        if (this.field_70170_p instanceof WorldServer) {
            ((WorldServer) this.field_70170_p).func_147487_a("largesmoke", this.field_70165_t, this.field_70163_u + 0.3D, this.field_70161_v, 8, 0.2D, 0.2D, 0.2D, 0.02D);
        }
        this.func_85030_a("random.fizz", 0.6F, 1.4F);
        this.func_70106_y();
    }

    // ---- emp ----

    @Override
    public boolean empStruck(Entity shooter, EmpMode mode, double x, double y, double z) {
        // returns false on the client, when already dead or at zero health; true means the pulse
        // was handled.
        if (this.field_70170_p.field_72995_K || this.field_70128_L || this.func_110143_aJ() <= 0.0F) return false;
        // every mode except siphon kills the drone; a null mode is ignored.
        if (mode == null || mode == EmpMode.SIPHON) return false;
        DamageSource src = shooter instanceof EntityPlayer ? DamageSource.func_76365_a((EntityPlayer) shooter) : shooter instanceof EntityLivingBase ? DamageSource.func_76358_a((EntityLivingBase) shooter) : DamageSource.field_76377_j;
        if (this.field_70170_p instanceof WorldServer) {
            ((WorldServer) this.field_70170_p).func_147487_a("fireworksSpark", this.field_70165_t, this.field_70163_u + 0.3D, this.field_70161_v, 12, 0.2D, 0.2D, 0.2D, 0.08D);
        }
        SoundsSC.play(this.field_70170_p, this.field_70165_t, this.field_70163_u, this.field_70161_v, "power.off", 0.8F, 1.5F);
        // field_70172_ad is zeroed before the hit, then the damage is health plus 100.
        this.field_70172_ad = 0;
        this.func_70097_a(src, this.func_110143_aJ() + 100.0F);
        // if the drone is still alive after the damage call, health is forced to zero and the
        // death handler runs with the same source.
        if (this.func_70089_S()) { this.func_70606_j(0.0F); this.func_70645_a(src); }
        return true;
    }

    // ---- flight ----

    @Override
    protected void func_70069_a(float distance) { }

    @Override
    protected void func_70064_a(double dy, boolean onGround) { }

    @Override
    public boolean func_70617_f_() {
        return false;
    }

    @Override
    protected boolean func_70041_e_() {
        return false;
    }

    public boolean func_145773_az() {
        return true;
    }

    @Override
    public void func_70612_e(float strafe, float forward) {
        // motion is applied, then damped by 0.8 per tick in liquid or 0.91 elsewhere; no gravity
        // is added, so a 0.35 push becomes 0.3185 after one tick in air.
        if (this.func_70090_H() || this.func_70058_J()) {
            this.func_70091_d(this.field_70159_w, this.field_70181_x, this.field_70179_y);
            this.field_70159_w *= 0.8D;
            this.field_70181_x *= 0.8D;
            this.field_70179_y *= 0.8D;
        } else {
            this.func_70091_d(this.field_70159_w, this.field_70181_x, this.field_70179_y);
            this.field_70159_w *= 0.91D;
            this.field_70181_x *= 0.91D;
            this.field_70179_y *= 0.91D;
        }
        // limb swing is held at zero, so the drone shows no walking animation.
        this.field_70722_aY = this.field_70721_aZ;
        this.field_70721_aZ = 0.0F;
    }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        if (this.shellId != null) {
            NBTTagCompound t = new NBTTagCompound();
            // only the shell's uuid is stored, as two longs; entity ids do not survive a reload,
            // so find() relinks by this uuid.
            t.func_74772_a("most", this.shellId.getMostSignificantBits());
            t.func_74772_a("least", this.shellId.getLeastSignificantBits());
            tag.func_74782_a(NBT_SHELL, t);
        }
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        // with no saved shell tag, shellId keeps its current value.
        if (tag.func_74764_b(NBT_SHELL)) {
            NBTTagCompound t = tag.func_74775_l(NBT_SHELL);
            this.shellId = new UUID(t.func_74763_f("most"), t.func_74763_f("least"));
        }
    }

    @Override
    protected void func_145780_a(int x, int y, int z, Block block) { }

    @Override
    protected String func_70639_aQ() {
        return "random.click";
    }

    @Override
    protected String func_70621_aR() {
        return "mob.irongolem.hit";
    }

    @Override
    protected String func_70673_aS() {
        return "random.break";
    }

    @Override
    protected float func_70599_aP() {
        return 0.4F;
    }

    @Override
    protected float func_70647_i() {
        // pitch lies within 1.8 plus or minus 0.1, since the difference of two nextFloat() values
        // falls between -1 and 1.
        return 1.8F + (this.field_70146_Z.nextFloat() - this.field_70146_Z.nextFloat()) * 0.1F;
    }
}
