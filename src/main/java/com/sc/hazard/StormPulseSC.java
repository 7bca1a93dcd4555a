/*
 * Runs one storm pulse over a dimension. The constructor snapshots the active field generators
 * that carry the screen bit. pulse() then hits every living player, and every non-player living
 * entity within 128 blocks of one. Each target loses a random worn EMP piece, or a hollow shell
 * reboots, unless solid blocks overhead or a paying screen covers it. The paid map is shared by
 * every target of one instance, so a pulse must use a single instance for each screen to be
 * charged at most once.
 */
package com.sc.hazard;

import com.sc.dim.SubstrateSC;
import com.sc.emp.EmpSC;
import com.sc.emp.IEmpTargetSC;
import com.sc.mob.EntityHollowShellSC;
import com.sc.mob.IArmoredMobSC;
import com.sc.mob.MobArmorSC;
import com.sc.settle.ISettlementMemberSC;
import com.sc.tileentity.TileEntityFieldGeneratorSC;
import com.sc.util.ConfigSC;
import com.sc.util.SoundsSC;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IEntityOwnable;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * Carries out one storm pulse on a dimension: living players, and
 * mobs near them, lose a worn EMP piece or a hollow shell reboots,
 * unless cover overhead or a paid power screen shields them.
 */
final class StormPulseSC {

    /**
     * One shared generator picks the hit slot, the suppression ticks and the sound pitch.
     */
    private static final Random RAND = new Random();

    private final World w;
    private final List<TileEntityFieldGeneratorSC> screens =
        new ArrayList<TileEntityFieldGeneratorSC>();
    /**
     * Keyed by identity and caches each screen's pay() result for this pulse, failures included,
     * so a screen that could not pay is not tried again for later targets.
     */
    private final Map<TileEntityFieldGeneratorSC, Boolean> paid =
        new IdentityHashMap<TileEntityFieldGeneratorSC, Boolean>();

    StormPulseSC(World w) {
        this.w = w;
        // 262144: the power-screen modifier bit
        for (TileEntityFieldGeneratorSC f : TileEntityFieldGeneratorSC.activeFieldsIn(w))
            if (f.has(262144)) screens.add(f);
    }

    /** Sweep a dimension for one pulse. Returns how many hit. */
    static int pulse(WorldServer w) {
        if (w == null || !SubstrateSC.is(w)) return 0;
        StormPulseSC sp = new StormPulseSC(w);
        // Players are gathered first so the mob sweep can test nearness against living players
        // only.
        List<EntityPlayer> watchers = new ArrayList<EntityPlayer>();
        for (Object o : w.field_73010_i) {
            if (o instanceof EntityPlayer && ((EntityPlayer) o).func_70089_S())
                watchers.add((EntityPlayer) o);
        }
        int hit = 0;
        for (EntityPlayer p : watchers) if (sp.player(p)) hit++;
        // With no living player in the dimension, no mob is touched at all.
        if (!watchers.isEmpty()) {
            // Only mobs near a living player are swept.
            List<?> all = w.field_72996_f;
            for (int i = 0; i < all.size(); i++) {
                Object o = all.get(i);
                if (o instanceof EntityLivingBase
                    && !(o instanceof EntityPlayer) && near((Entity) o, watchers)
                    && sp.mob((EntityLivingBase) o)) hit++;
            }
        }
        // Notify the world's clients of the pulse.
        HazardNetSC.sendToWorld(w, 2, new NBTTagCompound());
        return hit;
    }

    /**
     * Apply the pulse to one entity only. True if it took the pulse.
     */
    static boolean pulseOn(WorldServer w, Entity e) {
        // Works on a fresh instance, so screens may be charged again even within the same tick.
        // Entities that are not living are never hit.
        if (w == null || e == null || e.field_70170_p != w || !SubstrateSC.is(w)) return false;
        StormPulseSC sp = new StormPulseSC(w);
        if (e instanceof EntityPlayer) return sp.player((EntityPlayer) e);
        return e instanceof EntityLivingBase && sp.mob((EntityLivingBase) e);
    }

    boolean player(EntityPlayer p) {
        // Players in creative mode are exempt.
        if (!p.func_70089_S() || p.field_71075_bZ.field_75098_d
            || !ConfigSC.empEnabled) return false;
        List<Integer> worn = new ArrayList<Integer>(4);
        for (int i = 0; i < 4; i++) if (EmpSC.modPiece(p, i) != null) worn.add(i);
        // Cover is tested only after a worn piece is found, so a screen is never charged for a
        // player with nothing to lose.
        if (worn.isEmpty() || covered(p)) return false;
        int slot = worn.get(RAND.nextInt(worn.size())).intValue();
        // A result of zero or less means the hit did not land, so no effects are played and the
        // player is not counted.
        if (EmpSC.stormHit(p, slot, StormRulesSC.suppressTicks(RAND),
                2, 200) <= 0) return false;
        hitFx(p, 1.0f);
        return true;
    }

    boolean mob(EntityLivingBase e) {
        // Settlement members and owned mobs are spared.
        if (!e.func_70089_S() || e instanceof ISettlementMemberSC
            || owned(e) || !ConfigSC.empEnabled) return false;
        boolean shell = e instanceof EntityHollowShellSC;
        // An entity counts as armoured only when it implements both interfaces and reports its
        // armour active.
        boolean armoured = e instanceof IEmpTargetSC
            && e instanceof IArmoredMobSC && ((IEmpTargetSC) e).empArmoured();
        List<Integer> worn = new ArrayList<Integer>(4);
        if (armoured) {
            for (int i = 0; i < 4; i++)
                if (MobArmorSC.pieceSuit(e, i) != null) worn.add(i);
        }
        if (!shell && worn.isEmpty()) return false;   // no plate, no shell
        if (covered(e)) return false;
        boolean took = false;
        if (armoured) {
            MobArmorSC armor = ((IArmoredMobSC) e).mobArmor();
            // The mob's own armour screen absorbs the pulse. Its effect plays, but the mob is not
            // counted as hit.
            if (armor.screenTakes()) { screenFx(e); return false; }
            if (!worn.isEmpty()) {
                int slot = worn.get(RAND.nextInt(worn.size())).intValue();
                took = armor.stormHit(slot, StormRulesSC.suppressTicks(RAND));
            }
        }
        // A hollow shell always takes the hit and reboots.
        if (shell) {
            ((EntityHollowShellSC) e).reboot(60);
            took = true;
        }
        // Mobs are played at 0.6 volume against 1.0 for players.
        if (took) hitFx(e, 0.6f);
        return took;
    }

    /** Cover overhead, or a power screen around the entity that can
     *  pay this pulse's cost, shields it. */
    boolean covered(Entity e) {
        // Overhead cover is checked first, so a covered entity never draws on a screen.
        if (StormRulesSC.covered(solidAbove(w, e))) return true;
        // Field containment is tested at mid-body height.
        double x = e.field_70165_t, y = e.field_70163_u + e.field_70131_O / 2.0, z = e.field_70161_v;
        for (TileEntityFieldGeneratorSC f : screens) {
            if (f.func_145837_r() || !f.fieldContains(x, y, z)
                || !f.shieldsFromStorm(e)) continue;
            Boolean ok = paid.get(f);
            if (ok == null) {
                ok = f.pay(15000);
                // Marks the generator as changed only after a successful payment.
                if (ok) f.func_70296_d();
                paid.put(f, ok);
            }
            if (ok.booleanValue()) {
                // Only players see the flash, drawn 0.4 above the head.
                if (e instanceof EntityPlayer)
                    f.flash(x, e.field_70163_u + e.field_70131_O + 0.4, z);
                return true;
            }
        }
        return false;
    }

    /** Solid blocks between the head and the heightmap top (capped at 3). */
    static int solidAbove(World w, Entity e) {
        int x = MathHelper.func_76128_c(e.field_70165_t);
        int z = MathHelper.func_76128_c(e.field_70161_v);
        // The 0.01 keeps a head top lying exactly on a block boundary from counting the block
        // above. Example: a top at 65.0 starts the scan at 64.
        int from = MathHelper.func_76128_c(e.field_70121_D.field_72337_e - 0.01);
        // The scan ends at the heightmap, at most 48 blocks up and below 256. For example, with
        // from = 70 and a heightmap of 200 it stops at 118.
        int top = Math.min(Math.min(w.func_72874_g(x, z),
            from + 48), 256);
        int n = 0;
        for (int y = Math.max(0, from); y < top && n < 3; y++) {
            // Counts blocks whose material blocks movement, stopping at three.
            if (w.func_147439_a(x, y, z).func_149688_o().func_76230_c()) n++;
        }
        return n;
    }

    static boolean near(Entity e, List<EntityPlayer> watchers) {
        // Squared distance for 128 blocks, so no square root is needed.
        double r2 = 16384.0;
        for (EntityPlayer p : watchers) {
            if (e.func_70068_e(p) <= r2) return true;
        }
        return false;
    }

    static boolean owned(Entity e) {
        if (!(e instanceof IEntityOwnable)) return false;
        IEntityOwnable o = (IEntityOwnable) e;
        String id = o.func_152113_b();
        // Owned means the owner id is non-empty, or an owner entity is present.
        return (id != null && id.length() > 0) || o.func_70902_q() != null;
    }

    private void hitFx(Entity e, float volume) {
        SoundsSC.play(w, e.field_70165_t, e.field_70163_u + e.field_70131_O / 2.0, e.field_70161_v,
            "emp.pulse", volume, 0.8f + RAND.nextFloat() * 0.3f);
        if (w instanceof WorldServer) ((WorldServer) w).func_147487_a("fireworksSpark",
            e.field_70165_t, e.field_70163_u + e.field_70131_O * 0.6, e.field_70161_v, 6, 0.25, 0.4, 0.25, 0.04);
    }

    private void screenFx(Entity e) {
        if (w instanceof WorldServer) ((WorldServer) w).func_147487_a("magicCrit",
            e.field_70165_t, e.field_70163_u + e.field_70131_O * 0.5, e.field_70161_v, 10, 0.5, 0.6, 0.5, 0.1);
    }
}
