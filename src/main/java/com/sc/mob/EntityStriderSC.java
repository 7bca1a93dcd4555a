package com.sc.mob;

import com.sc.emp.EmpMode;
import com.sc.emp.EmpSC;
import com.sc.emp.IEmpReactiveSC;
import com.sc.hazard.EmpStormSC;
import com.sc.mob.ai.EntityAIStriderArcSC;
import com.sc.util.SoundsSC;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.command.IEntitySelector;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Strider — a tall mob that only hunts wired targets (players in mod armour,
 * armoured mobs carrying mod pieces) and strikes them with a chained arc
 * ({@link #arc}).
 *
 * Water shorts it: standing in water or being doused with a water bucket
 * deals damage, at most once every {@link #WATER_EVERY} ticks. Arrows bounce
 * off unless it is collapsed. An EMP pulse collapses it for
 * {@link #COLLAPSE_TICKS}, during which it cannot move and takes double
 * damage. Without an active {@link EmpStormSC} it disperses after
 * {@link #DISPERSE_TICKS}.
 */
public class EntityStriderSC extends EntitySubstrateMobSC implements IEmpReactiveSC, IFactionLootSC {
    public static final String NAME = "strider";

    public static final double HP = 60;
    public static final int    ARC_CHARGE   = 20;  // ticks
    public static final int    ARC_DAMAGE   = 5;   // per strike
    public static final int    CHAIN_JUMPS  = 3;   // jumps after the first strike
    public static final int    ARC_COOLDOWN = 60;
    public static final double ARC_RANGE    = 16;
    public static final double CHAIN_STEP   = 6;   // branch radius per jump

    public static final int   COLLAPSE_TICKS = 100;   // 5 s
    public static final float COLLAPSED_MUL  = 2.0F;  // damage taken while collapsed
    public static final int   WATER_DAMAGE   = 8;     // 4 hearts
    public static final int   WATER_EVERY    = 40;    // 2 s between shorts while wet
    public static final int   DISPERSE_TICKS = 600;   // 30 s without a storm -> it disperses
    private static final double ARROW_THROUGH = -10;
    public static final double SPEED          = 0.24;
    public static final float CONDENSATE_CHANCE = 0.5F;
    public static final int   XP = 40;

    private static final String NBT_CALM = "scCalm";

    /** Selects wired entities, see {@link #wired}. */
    public static final IEntitySelector WIRED = new IEntitySelector() {
        @Override public boolean func_82704_a(Entity e) { return wired(e); }
    };

    private int collapseLeft;
    private int calm;
    private int wetCooldown;

    public EntityStriderSC(World world) {
        super(world);
        // 1.2 wide and 4.0 tall; the arc origin is derived from this height.
        this.func_70105_a(1.2F, 4.0F);
        this.field_70728_aV = XP;
        this.func_70661_as().func_75495_e(true);

        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        this.field_70714_bg.func_75776_a(1, new EntityAIStriderArcSC(this));
        this.field_70714_bg.func_75776_a(5, new EntityAIWander(this, 0.7));
        this.field_70714_bg.func_75776_a(6, new EntityAIWatchClosest(this, EntityPlayer.class, 12.0F));
        this.field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));
        // Retaliate only against wired attackers.
        this.field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, false) {
            @Override
            public boolean func_75250_a() {
                // The wired test runs first. A null revenge target fails it, since wired(null)
                // returns false.
                return wired(this.field_75299_d.func_70643_av()) && super.func_75250_a();
            }
        });
        // Only players passing WIRED are candidates. Chance 10 makes the search run about one tick
        // in ten, and line of sight is required.
        this.field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(
                this, EntityPlayer.class, 10, true, false, WIRED));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(24.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(0.6D);
        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(5.0D);
    }

    // ---- identity ----------------------------------------------------------

    /** Census tier 1. */
    @Override public int censusTier() { return 1; }

    /** Wired: a living player wearing mod armour who can take damage, or a
     *  living armoured mob carrying at least one mod piece. */
    public static boolean wired(Entity e) {
        if (e instanceof EntityPlayer) {
            EntityPlayer p = (EntityPlayer) e;
            // Players who cannot take damage, such as creative players, are never wired.
            return p.func_70089_S() && !p.field_71075_bZ.field_75102_a && EmpSC.wearsModArmour(p);
        }
        return e instanceof IArmoredMobSC
                && e instanceof EntityLivingBase
                && ((EntityLivingBase) e).func_70089_S()
                && MobAnalysisSC.modPieces((EntityLivingBase) e) > 0;
    }

    /**
     * Collapse is read from the synced action byte (18), so client and server agree. collapseLeft
     * only counts down on the server.
     */
    public boolean collapsed() { return this.mobAction() == 18; }

    // ---- arc ---------------------------------------------------------------

    /**
     * THE ARC: an instant chain starting at the given wired target. Each further
     * jump hops to the nearest wired entity not yet struck within
     * {@link #CHAIN_STEP}. Every segment is drawn as a red-dust line, and the hurt
     * timer is zeroed before each strike so every strike lands. Returns the
     * number of entities struck.
     */
    public int arc(EntityLivingBase first) {
        // Client calls, and a null or unwired first target, strike nothing and return 0.
        if (this.field_70170_p.field_72995_K || first == null || !wired(first)) return 0;
        List<EntityLivingBase> struck = new ArrayList<EntityLivingBase>();
        // The chain starts at 95% of the Strider's 4-block height, 3.8 above its feet. Later
        // segments start at 60% of the previous target's height.
        double fx = this.field_70165_t, fy = this.field_70163_u + this.field_70131_O * 0.95, fz = this.field_70161_v;
        EntityLivingBase target = first;
        while (target != null) {
            line(fx, fy, fz,
                    target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.6, target.field_70161_v);
            // The hurt timer is zeroed first so a target hit moments ago still takes this strike
            // instead of having it absorbed.
            target.field_70172_ad = 0;
            target.func_70097_a(DamageSource.func_76358_a(this), ARC_DAMAGE);
            SoundsSC.play(this.field_70170_p, target.field_70165_t, target.field_70163_u + 1,
                    target.field_70161_v, "field.zap", 1.0F, 0.9F + this.field_70146_Z.nextFloat() * 0.3F);
            struck.add(target);
            // Checked after adding, so one chain strikes at most CHAIN_JUMPS + 1 entities. With 3
            // that is the first target plus three jumps, and no search runs for a fifth.
            if (struck.size() > CHAIN_JUMPS) break;
            fx = target.field_70165_t;
            fy = target.field_70163_u + target.field_70131_O * 0.6;
            fz = target.field_70161_v;
            target = nextJump(target, struck);
        }
        this.func_85030_a("ambient.weather.thunder", 0.6F, 1.6F);
        return struck.size();
    }

    private EntityLivingBase nextJump(EntityLivingBase from, List<EntityLivingBase> struck) {
        double r = CHAIN_STEP;
        List<?> near = this.field_70170_p.func_72872_a(EntityLivingBase.class,
                from.field_70121_D.func_72314_b(r, r, r));
        // The best distance starts at r*r (36), so only entities within 6 blocks of the previous
        // target count, even though the search box reaches farther at its corners. On equal
        // distances the later entity in the list wins.
        EntityLivingBase best = null; double bd = r * r;
        for (Object o : near) {
            EntityLivingBase e = (EntityLivingBase) o;
            // Skipping struck entities keeps the chain from bouncing back to a target already hit.
            // The list holds at most four entries, so contains stays cheap.
            if (e == this || struck.contains(e) || !wired(e)) continue;
            double d = e.func_70068_e(from);
            if (d <= bd) { bd = d; best = e; }
        }
        return best;
    }

    private void line(double x0, double y0, double z0, double x1, double y1, double z1) {
        // Particles are broadcast from the server world only; elsewhere no line is drawn.
        if (!(this.field_70170_p instanceof WorldServer)) return;
        WorldServer w = (WorldServer) this.field_70170_p;
        int n = 10;
        for (int i = 1; i <= n; i++) {
            // t runs 1/11 ... 10/11, so the ten points sit strictly between the ends. Jitter is up
            // to 0.125 per axis, and the last point gets none so the line meets the target.
            double t = i / (double) (n + 1);
            double jitter = i == n ? 0 : 0.25;
            w.func_147487_a("reddust",
                    x0 + (x1 - x0) * t + (this.field_70146_Z.nextDouble() - 0.5) * jitter,
                    y0 + (y1 - y0) * t + (this.field_70146_Z.nextDouble() - 0.5) * jitter,
                    z0 + (z1 - z0) * t + (this.field_70146_Z.nextDouble() - 0.5) * jitter,
                    0, 0.55, 0.85, 1.0, 1.0);
        }
        w.func_147487_a("fireworksSpark", x1, y1, z1, 6, 0.15, 0.15, 0.15, 0.08);
    }

    // ---- collapse, wetness, dispersal --------------------------------------

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        // Everything below runs on the server only; the collapse and wetness timers never run on
        // the client.
        if (this.field_70170_p.field_72995_K) return;

        // --- collapsed recovery ---
        if (this.collapseLeft > 0) {
            // Horizontal motion is cleared every tick so momentum or knockback cannot slide it.
            // Vertical motion is kept, so it still falls.
            this.field_70159_w = 0;
            this.field_70179_y = 0;
            // Pre-decrement: after 100 ticks the action is reset on the tick the count reaches 0.
            // Smoke appears when 90, 80 ... 10 ticks remain, nine puffs in all.
            if (--this.collapseLeft <= 0) {
                this.setMobAction(0);
                SoundsSC.play(this.field_70170_p, this.field_70165_t, this.field_70163_u + 2,
                        this.field_70161_v, "power.on", 0.9F, 0.8F);
            } else if (this.collapseLeft % 10 == 0 && this.field_70170_p instanceof WorldServer) {
                ((WorldServer) this.field_70170_p).func_147487_a("smoke", this.field_70165_t,
                        this.field_70163_u + 0.5, this.field_70161_v, 3, 0.6, 0.2, 0.6, 0.01);
            }
        }

        // --- the water short ---
        if (this.wetCooldown > 0) {
            this.wetCooldown--;
        } else if (this.func_70090_H()) {
            douse(DamageSource.field_76369_e);
        }

        // --- dispersal bank (once a second) ---
        if (this.field_70173_aa % 20 == 0) {
            // Counted in steps of 20 once per second, and any check with an active storm resets
            // it. Thirty storm-free checks in a row reach DISPERSE_TICKS.
            calm = EmpStormSC.active(this.field_70170_p) ? 0 : calm + 20;
            if (calm >= DISPERSE_TICKS) disperse();
        }
    }

    /** Too long without a storm: it disperses and is removed. */
    private void disperse() {
        if (this.field_70170_p instanceof WorldServer) {
            WorldServer w = (WorldServer) this.field_70170_p;
            w.func_147487_a("fireworksSpark", this.field_70165_t, this.field_70163_u + this.field_70131_O * 0.5,
                    this.field_70161_v, 40, 0.5, this.field_70131_O * 0.4, 0.5, 0.1);
            w.func_147487_a("smoke", this.field_70165_t, this.field_70163_u + this.field_70131_O * 0.5,
                    this.field_70161_v, 12, 0.5, this.field_70131_O * 0.4, 0.5, 0.02);
        }
        SoundsSC.play(this.field_70170_p, this.field_70165_t, this.field_70163_u + 2,
                this.field_70161_v, "power.off", 1.0F, 0.6F);
        // Removed outright rather than killed, so no death drops or experience follow.
        this.func_70106_y();
    }

    /** Collapsed: no AI. */
    @Override
    protected void func_70619_bc() {
        // Skipping the AI update stops goals, targeting and navigation together for the whole
        // collapse.
        if (collapsed()) return;
        super.func_70619_bc();
    }

    @Override
    public void func_70612_e(float strafe, float forward) {
        // Travel still runs with zero input, so gravity and friction apply while collapsed.
        if (collapsed()) { super.func_70612_e(0, 0); return; }
        super.func_70612_e(strafe, forward);
    }

    /** The arc is its attack; it has no melee. */
    @Override
    public boolean func_70652_k(Entity target) { return false; }

    /** Arrows bounce back unless collapsed. Collapsed, all other damage lands x2. */
    @Override
    public boolean func_70097_a(DamageSource src, float amount) {
        // Only the direct projectile is tested, so an arrow always bounces while the Strider
        // stands. Once it is collapsed, the arrow falls through to the doubled damage below.
        if (src != null && src.func_76364_f() instanceof EntityArrow && !collapsed()) {
            EntityArrow a = (EntityArrow) src.func_76364_f();
            if (!this.field_70170_p.field_72995_K) {
                // Multiplying by -10 reverses the arrow and makes it ten times faster. Only the
                // server copy is changed.
                a.field_70159_w *= ARROW_THROUGH;
                a.field_70181_x *= ARROW_THROUGH;
                a.field_70179_y *= ARROW_THROUGH;
            }
            return false;
        }
        // This applies to every source that gets this far, douse included: 8 water damage becomes
        // 16 while collapsed.
        if (collapsed()) amount *= COLLAPSED_MUL;
        return super.func_70097_a(src, amount);
    }

    /** The short: sparks, a fizz and {@link #WATER_DAMAGE}, at most once per
     *  {@link #WATER_EVERY} ticks. Called by the water check above and by a
     *  water bucket use. */
    public boolean douse(DamageSource src) {
        // The cooldown gates bucket use too. Within 40 ticks of a short a bucket does nothing and
        // returns false, so the bucket stays full.
        if (this.field_70170_p.field_72995_K || wetCooldown > 0 || !this.func_70089_S()) return false;
        wetCooldown = WATER_EVERY;
        if (this.field_70170_p instanceof WorldServer) {
            ((WorldServer) this.field_70170_p).func_147487_a("fireworksSpark", this.field_70165_t,
                    this.field_70163_u + this.field_70131_O * 0.9, this.field_70161_v, 20, 0.3, 0.3, 0.3, 0.1);
            ((WorldServer) this.field_70170_p).func_147487_a("cloud", this.field_70165_t,
                    this.field_70163_u + this.field_70131_O * 0.9, this.field_70161_v, 6, 0.3, 0.2, 0.3, 0.02);
        }
        this.func_85030_a("random.fizz", 1.0F, 0.8F);
        // Zeroed so the short lands even right after another hit.
        this.field_70172_ad = 0;
        // The short goes through this class's own damage handler, so the collapse doubling applies
        // to it.
        return func_70097_a(src, WATER_DAMAGE);
    }

    /** A water bucket douses it; outside creative the bucket is emptied on a hit. */
    @Override
    protected boolean func_70085_c(EntityPlayer player) {
        ItemStack held = player.func_71045_bC();
        if (held != null && held.func_77973_b() == Items.field_151131_as) {
            // The bucket is emptied only when the douse actually landed and the player is not in
            // creative.
            if (!this.field_70170_p.field_72995_K && douse(DamageSource.func_76365_a(player))
                    && !player.field_71075_bZ.field_75098_d) {
                // Replaces the whole stack in the selected hotbar slot with a single empty bucket.
                player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, new ItemStack(Items.field_151133_ar));
            }
            // Reported as handled even on the client or when the douse was refused.
            return true;
        }
        return super.func_70085_c(player);
    }

    // ---- EMP ---------------------------------------------------------------

    /**
     * A pulse-mode EMP hit collapses it for {@link #COLLAPSE_TICKS} and makes the
     * shooter its revenge target. Other modes have no effect. Returns true when
     * it collapsed.
     */
    @Override
    public boolean empStruck(Entity shooter, EmpMode mode, double origX, double origY, double origZ) {
        // Dead or dying Striders ignore pulses.
        if (this.field_70170_p.field_72995_K || this.field_70128_L || this.func_110143_aJ() <= 0) return false;
        if (mode != EmpMode.PULSE) return false;
        // A second pulse restarts the full 100 ticks rather than adding to what remains.
        this.collapseLeft = COLLAPSE_TICKS;
        this.setMobAction(18);
        // Clears the current path so it does not walk on when the collapse ends.
        this.func_70661_as().func_75499_g();
        if (this.field_70170_p instanceof WorldServer) {
            ((WorldServer) this.field_70170_p).func_147487_a("fireworksSpark", this.field_70165_t,
                    this.field_70163_u + this.field_70131_O * 0.9, this.field_70161_v, 30, 0.4, 0.4, 0.4, 0.15);
        }
        SoundsSC.play(this.field_70170_p, this.field_70165_t, this.field_70163_u + 2,
                this.field_70161_v, "power.off", 1.0F, 0.7F);
        this.func_85030_a("random.anvil_land", 0.6F, 0.5F);
        if (shooter instanceof EntityLivingBase && shooter != this) {
            this.func_70604_c((EntityLivingBase) shooter);
        }
        return true;
    }

    // ---- faction loot ------------------------------------------------------

    /** 50%: one plasma condensate. */
    @Override
    public void factionLoot(List<ItemStack> out, Random rand) {
        if (rand.nextFloat() < CONDENSATE_CHANCE) {
            ItemStack c = MobItemsSC.loot(ItemCombatLootSC.LootKind.PLASMA_CONDENSATE, 1);
            // The loot lookup may yield null; nothing is added then.
            if (c != null) out.add(c);
        }
    }

    // ---- persistent mob memory --------------------------------------------

    /** Ticks counted without an active EMP storm. */
    public int calmTicks() { return calm; }

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        // Saved so a reload does not restart the dispersal count.
        tag.func_74768_a(NBT_CALM, calm);
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        // A tag without the key reads 0, which starts a fresh storm-free window.
        calm = tag.func_74762_e(NBT_CALM);
    }

    // ---- sounds ------------------------------------------------------------

    @Override
    protected String func_70639_aQ() { return "mob.blaze.breathe"; }
    @Override
    protected String func_70621_aR() { return "mob.irongolem.hit"; }
    @Override
    protected String func_70673_aS() { return "random.break"; }
    @Override
    protected float func_70647_i() {
        // Pitch ranges from 0.4 to 0.6.
        return 0.5F + (this.field_70146_Z.nextFloat() - this.field_70146_Z.nextFloat()) * 0.1F;
    }
    @Override
    protected void func_145780_a(int x, int y, int z, Block block) {
        this.func_85030_a("mob.irongolem.walk", 0.5F, 1.3F);
    }
}
