package com.sc.emp;

import com.sc.init.ModItems;
import com.sc.item.ItemArmorSC;
import com.sc.util.ArmorSuit;
import com.sc.util.ConfigSC;
import com.sc.util.SoundsSC;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Logic of the EMP gun: starting a use, charging, firing, and the aim read-out
 * sent to the holder.
 */
public final class EmpGunLogicSC
{
    /** Right-click gap, in ticks, that still counts as the button being held. */
    private static final int HELD_GAP_CLIENT = 6;
    private static final int HELD_GAP_SERVER = 8;
    /** Ticks before the same chat line may be said again. */
    private static final int SAY_COOLDOWN = 20;

    /** Every armour slot. */
    private static final int[] ALL_PIECES = {0, 1, 2, 3};

    static final class Use
    {
        final ItemStack gun;
        final EmpMode mode;
        final long start;
        int lockedId;
        int lost;
        int hums;
        int targetId;
        boolean reversed;
        boolean throttled;
        int pendingCharge;
        int pendingHeat;
        /** Totals of this use, sent with the aim read-out. */
        long received;
        long vented;

        Use(ItemStack gun, EmpMode mode, long start)
        {
            this.gun = gun;
            this.mode = mode;
            this.start = start;
        }

        long secondAt = -1L;
        long stepAt = -1L;
        long ventFxAt = -1L;
    }

    /**
     * Keys are held weakly, so an entry goes when its player object is collected.
     */
    static final Map<EntityPlayer, Use> USES = new WeakHashMap<EntityPlayer, Use>();

    private static final Map<EntityPlayer, Long> ACTIVITY_SERVER = new WeakHashMap<EntityPlayer, Long>();
    private static final Map<EntityPlayer, Long> ACTIVITY_CLIENT = new WeakHashMap<EntityPlayer, Long>();
    private static final Map<EntityPlayer, Map<String, Long>> SAID = new WeakHashMap<EntityPlayer, Map<String, Long>>();
    private static final Map<EntityPlayer, Long> SCANNED = new WeakHashMap<EntityPlayer, Long>();
    /** The last tick each stack was cooled. */
    private static final Map<ItemStack, Long> COOLED = new WeakHashMap<ItemStack, Long>();

    private EmpGunLogicSC()
    {
    }

    // ---------------------------------------------------------------
    // Entry points
    // ---------------------------------------------------------------

    public static ItemStack rightClick(ItemStack stack, World world, EntityPlayer player)
    {
        final long now = world.func_82737_E();

        // a right-click while the Siphon is streaming stops it
        if (!world.field_72995_K && player instanceof EntityPlayerMP)
        {
            Use cur = USES.get(player);
            // This is checked before the held-press filter and returns before the activity time is
            // updated.
            if (cur != null && cur.mode == EmpMode.SIPHON && inUse(player, cur.gun))
            {
                EmpSiphonSC.stop((EntityPlayerMP) player, cur, "sc.emp.siphon.stop.released");
                return stack;
            }
        }

        // vanilla re-fires onItemRightClick while the button is held: a click
        // that follows too soon is the same press.
        final Map<EntityPlayer, Long> act = activity(world);
        Long last = act.get(player);
        // The time is stored before the check, so every re-fire refreshes it. A button held down
        // keeps being filtered, and only a gap longer than the limit starts a new use.
        act.put(player, now);
        if (last != null && EmpShotSC.heldOn(last, now, world.field_72995_K ? HELD_GAP_CLIENT : HELD_GAP_SERVER)) return stack;

        // sneaking keeps every mode but the Siphon from starting
        EmpMode mode = ItemEmpGunSC.modeOf(stack);
        // In Siphon mode, sneaking does not stop the use from starting.
        if (mode != EmpMode.SIPHON && player.func_70093_af()) return stack;

        // why it will not start at all; only the server says so
        final int why = startRefusal(stack, mode, now);
        if (why != 0)
        {
            if (!world.field_72995_K) sayStart(player, stack, why, now);
            return stack;
        }

        if (world.field_72995_K)
        {
            // a Siphon needs a target and a receiver before the use starts
            if (mode == EmpMode.SIPHON)
            {
                // The client starts a Siphon only when it sees a target and a receiver; otherwise
                // no use starts on this side.
                if (EmpSiphonSC.targetOf(world, player, stack) == null) return stack;
                if (EmpSiphonSC.pickReceiver(player, stack, null) < 0) return stack;
            }

            // the server owns the charge; the client only starts the use
            player.func_71008_a(stack, stack.func_77988_m());
            return stack;
        }

        if (!(player instanceof EntityPlayerMP)) return stack;
        EntityPlayerMP p = (EntityPlayerMP) player;
        // The previous use is dropped first, so a running Siphon is stopped properly rather than
        // being overwritten in USES.
        drop(p);  // ends whatever use was running before

        if (mode == EmpMode.SIPHON)
        {
            if (!EmpSiphonSC.start(p, stack, now)) return stack;
        }
        else
        {
            Use u = new Use(stack, mode, now);
            if (mode == EmpMode.PULSE)
            {
                // the Pulse locks its target when the charge starts
                EmpShotSC.Hit h = EmpShotSC.aim(world, p, range(stack, mode));
                // 0 stands for "no lock", so an entity whose id is 0 can never be locked.
                u.lockedId = h.entity == null ? 0 : h.entity.func_145782_y();
                SoundsSC.play(world, p.field_70165_t, p.field_70163_u, p.field_70161_v, "emp.hum", 1f, 0.8f);
            }
            else
            {
                SoundsSC.play(world, p.field_70165_t, p.field_70163_u, p.field_70161_v, "emp.charge", 0.6f, 1f);
            }
            USES.put(p, u);
        }
        player.func_71008_a(stack, stack.func_77988_m());
        return stack;
    }

    public static void usingTick(ItemStack stack, EntityPlayer player, int ticksUsed)
    {
        World w = player.field_70170_p;
        activity(w).put(player, w.func_82737_E());
        // The server only records activity here. Ending the use on sneak or full charge is left to
        // the client tick.
        if (!w.field_72995_K) return;

        // on the client, sneaking or a full charge ends the use; the Siphon
        // runs until it is released.
        EmpMode mode = ItemEmpGunSC.modeOf(stack);
        if (mode != EmpMode.SIPHON
                && (player.func_70093_af() || ticksUsed >= EmpMathSC.chargeTicks(mode, ItemEmpGunSC.upgraded(stack)))) player.func_71041_bz();
    }

    public static void stoppedUsing(ItemStack stack, World world, EntityPlayer player, int ticksUsed)
    {
        if (!world.field_72995_K && player instanceof EntityPlayerMP)
        {
            EntityPlayerMP p = (EntityPlayerMP) player;
            Use u = USES.get(p);
            if (u != null && u.mode == EmpMode.SIPHON) EmpSiphonSC.stop(p, u, null);
            else if (u != null)
            {
                USES.remove(p);
                say(p, "sc.emp.cancelled");
            }
        }
        // Removing the stamp means the next click is never taken as a repeat of this press.
        activity(world).remove(player);
    }

    public static void inventoryTick(ItemStack stack, World world, Entity holder, boolean held)
    {
        if (world.field_72995_K) return;
        final long now = world.func_82737_E();

        // each stack is looked at once every 20 ticks at most
        Long cooled = COOLED.get(stack);
        // The cooldown applies only when now is not earlier than the stored tick. If the world
        // clock went backwards, the stack is looked at again at once instead of waiting out a gap
        // that could never close.
        if (cooled != null && now >= cooled && now - cooled < SAY_COOLDOWN) return;

        // no cooling while the gun is in use
        if (holder instanceof EntityPlayer && inUse((EntityPlayer) holder, stack)) return;

        // The stamp is set only once the gun is not in use. A gun in use is rechecked every tick
        // and cools as soon as the use ends.
        COOLED.put(stack, now);
        int heat = ItemEmpGunSC.heatOf(stack);
        long at = ItemEmpGunSC.lastHeatAt(stack);
        // Cooling waits until the last heat change is at least 20 ticks old, or the clock went
        // backwards. setHeat stamps now, so further steps come 20 ticks apart. A shot also stamps
        // heat through heatUp, so firing delays cooling by a full step.
        if (heat > 0 && (now - at >= SAY_COOLDOWN || now < at))
            ItemEmpGunSC.setHeat(stack, heat - SAY_COOLDOWN, now);
    }

    /**
     * Once per player per tick: runs the current use, then sends the aim
     * read-out every 10 ticks while a gun is held.
     */
    public static void playerTick(EntityPlayerMP p)
    {
        long now = EmpSC.now(p);

        Use u = USES.get(p);
        if (u != null)
        {
            // A dead player, or one who switched or released the gun, loses the use without
            // firing.
            if (p.field_70128_L || p.func_110143_aJ() <= 0.0f || !inUse(p, u.gun))
            {
                // dead, or no longer using this gun
                drop(p);
            }
            else if (u.mode == EmpMode.SIPHON)
            {
                EmpSiphonSC.tick(p, u, now);
            }
            else
            {
                chargeTick(p, u, now);
            }
        }

        ItemStack gun = ItemEmpGunSC.held(p);
        Long scanned = SCANNED.get(p);
        // The read-out goes out every 10 ticks. A clock that went backwards sends it at once.
        if (gun != null && (scanned == null || now < scanned || now - scanned >= 10L))
        {
            SCANNED.put(p, now);
            // The use is read again because the block above may have just dropped it.
            aimScan(p, gun, USES.get(p));
        }
    }

    /** Ends the current use without firing, and tells the player if asked to. */
    public static void cancelCharge(EntityPlayerMP p, ItemStack gun, boolean told)
    {
        Use u = USES.get(p);
        if (u == null)
        {
            // no use recorded: just release the gun if it is still in use
            if (inUse(p, gun)) endUse(p, gun);
            return;
        }
        if (u.mode == EmpMode.SIPHON) EmpSiphonSC.stop(p, u, null);
        else
        {
            USES.remove(p);
            endUse(p, u.gun);
        }
        if (told) say(p, "sc.emp.cancelled");
    }

    /** Installs a module whose item is taken from the given inventory slot. */
    public static void installModule(EntityPlayerMP p, ItemStack gun, EmpModule m, int slot)
    {
        if (m == null || !ItemEmpGunSC.isGun(gun)) return;
        if (ItemEmpGunSC.hasModule(gun, m))
        {
            say(p, "sc.emp.module.already", moduleName(m));
            return;
        }

        // the module item has to still be in that slot
        ItemStack s = slot >= 0 && slot < p.field_71071_by.field_70462_a.length
                ? p.field_71071_by.field_70462_a[slot] : null;
        if (ItemEmpModuleSC.moduleOf(s) != m)
        {
            say(p, "sc.emp.module.missing", moduleName(m));
            return;
        }

        // a running use ends before the gun changes
        cancelCharge(p, gun, false);

        // The item is taken only after the slot check and the cancel, and just before the module
        // is set.
        p.field_71071_by.func_70298_a(slot, 1);
        ItemEmpGunSC.setModule(gun, m, true);
        say(p, "sc.emp.module.installed", moduleName(m));
    }

    /** Removes a module and gives its item back, dropping it if the inventory is full. */
    public static void removeModule(EntityPlayerMP p, ItemStack gun, EmpModule m)
    {
        if (m == null || !ItemEmpGunSC.isGun(gun)) return;
        if (!ItemEmpGunSC.hasModule(gun, m))
        {
            say(p, "sc.emp.module.missing", moduleName(m));
            return;
        }

        cancelCharge(p, gun, false);
        ItemEmpGunSC.setModule(gun, m, false);

        // The item's damage value is the module's ordinal, so reordering EmpModule changes which
        // item is given back.
        ItemStack out = new ItemStack(ModItems.empModule, 1, m.ordinal());
        // The item is dropped only when the inventory took none or only part of it.
        if (!p.field_71071_by.func_70441_a(out) && out.field_77994_a > 0)
            p.func_71019_a(out, false);

        say(p, "sc.emp.module.removed", moduleName(m));
    }

    /** Forgets one player's state, or everyone's when the player is null. */
    public static void forget(EntityPlayer p)
    {
        if (p == null)
        {
            USES.clear();
            ACTIVITY_SERVER.clear();
            SAID.clear();
            SCANNED.clear();
            COOLED.clear();
            return;
        }
        Use u = USES.remove(p);
        if (u != null && u.mode == EmpMode.SIPHON)
        {
            // settle what is still pending, then turn the effects off
            EmpSiphonSC.flush(p, u, EmpSC.now(p));
            EmpSiphonSC.fxOff(p, u);
        }
        // release a gun that is still in use
        ItemStack g = ItemEmpGunSC.held(p);
        if (p instanceof EntityPlayerMP && inUse(p, g)) endUse((EntityPlayerMP) p, g);
        ACTIVITY_SERVER.remove(p);
        SAID.remove(p);
        SCANNED.remove(p);
    }

    // ---------------------------------------------------------------
    // Charge + fire
    // ---------------------------------------------------------------

    private static void chargeTick(EntityPlayerMP p, Use u, long now)
    {
        // Ticks since the use started.
        int t = (int) (now - u.start);

        if (p.func_70093_af())
        {
            cancelCharge(p, u.gun, true);
            return;
        }

        if (u.mode == EmpMode.PULSE)
        {
            // a locked target out of sight for more than 10 ticks ends the charge
            if (u.lockedId != 0)
            {
                Entity e = p.field_70170_p.func_73045_a(u.lockedId);
                if (e == null || e.field_70128_L
                        || !EmpShotSC.inSight(p.field_70170_p, p, e, range(u.gun, u.mode))) u.lost++;
                else u.lost = 0;

                // The counter is reset whenever the target is seen. The charge ends only after 11
                // ticks in a row out of sight.
                if (u.lost > 10)
                {
                    USES.remove(p);
                    endUse(p, u.gun);
                    say(p, "sc.emp.lost");
                    return;
                }
            }

            // hum once a second, rising in pitch
            if (t / 20 > u.hums)
            {
                u.hums = t / 20;
                SoundsSC.play(p.field_70170_p, p.field_70165_t, p.field_70163_u, p.field_70161_v, "emp.hum", 1f, 0.8f + t / 100f);
            }
        }

        // The shot fires on the first tick that t reaches the charge time.
        if (t < EmpMathSC.chargeTicks(u.mode, ItemEmpGunSC.upgraded(u.gun))) return;

        fire(p, u, now);
    }

    private static void fire(EntityPlayerMP p, Use u, long now)
    {
        // The use is removed before anything else, so later calls in the shot (cancelCharge,
        // aimScan) no longer see it. The activity stamp makes a click just after the shot count as
        // the same press.
        USES.remove(p);
        p.func_71041_bz();
        activity(p.field_70170_p).put(p, now);

        ItemStack gun = u.gun;
        EmpMode mode = u.mode;
        World w = p.field_70170_p;

        // checked again at the moment of the shot, not only when the charge began
        int why = startRefusal(gun, mode, now);
        if (why != 0)
        {
            sayStart(p, gun, why, now);
            endUse(p, gun);
            return;
        }
        int range = range(gun, mode);

        EmpShotSC.Hit h = null;
        if (mode == EmpMode.PULSE && u.lockedId != 0)
        {
            Entity e = w.func_73045_a(u.lockedId);
            if (e != null && !e.field_70128_L && EmpShotSC.inSight(w, p, e, range))
                h = new EmpShotSC.Hit(e, EmpShotSC.centre(e));
        }
        // A locked target that has died or left sight falls back to whatever the crosshair hits
        // now.
        if (h == null) h = EmpShotSC.aim(w, p, range);

        Entity target = h.entity;
        if (target != null)
        {
            // a refused target costs nothing
            int r = refusal(p, target, true);
            if (r == 0) r = EmpMobSC.refusal(target, mode);
            if (r != 0)
            {
                say(p, "sc.emp.refuse." + r);
                endUse(p, gun);
                return;
            }
        }

        // the shot is on: the cell pays and the barrel warms, then the shot lands.
        pay(p, gun, mode, now);

        SoundsSC.play(w, p.field_70165_t, p.field_70163_u, p.field_70161_v, mode == EmpMode.PULSE ? "emp.pulse" : "emp.shot", 1f, 1f);
        int beam = mode == EmpMode.PULSE ? 1 : 0;

        if (target == null)
        {
            fx(p, beam, 0, h.at.field_72450_a, h.at.field_72448_b, h.at.field_72449_c);
            return;
        }

        double[] border = EmpRulesSC.screenAbsorbs(p, target, EmpMathSC.screenCost(mode));
        if (border != null)
        {
            fx(p, beam, target.func_145782_y(), border[0], border[1], border[2]);
            fx(p, 4, target.func_145782_y(), border[0], border[1], border[2]);
            say(p, "sc.emp.absorbed");
            return;
        }

        fx(p, beam, target.func_145782_y(), h.at.field_72450_a, h.at.field_72448_b, h.at.field_72449_c);

        boolean upgraded = ItemEmpGunSC.upgraded(gun);

        // a guarded player reflects the Pulse back at the shooter, who is hit
        // like any other target if he wears the mod's armour.
        if (mode == EmpMode.PULSE && target instanceof EntityPlayer
                && EmpArmorSC.guardReflects((EntityPlayer) target, p.func_70681_au()))
        {
            fx(p, 6, target.func_145782_y(), p.field_70165_t, p.field_70121_D.field_72338_b + p.field_70131_O / 2.0f, p.field_70161_v);
            say(p, "sc.emp.reflected");
            if (EmpSC.wearsModArmour(p))
            {
                // The reflected Pulse uses the shooter's own gun upgrade flag and hits all four
                // pieces.
                EmpSC.HitResult back = EmpSC.applyHit(p, EmpMode.PULSE, upgraded, ALL_PIECES);
                if (back.anySuppressed()) suppressedFx(p, p);
            }
            return;
        }

        if (target instanceof EntityPlayer)
        {
            EntityPlayer tp = (EntityPlayer) target;

            // only the Point cares where it lands; every other mode hits all pieces
            int[] pieces = mode == EmpMode.POINT
                    ? EmpMathSC.pointPieces(ItemEmpGunSC.zoneOf(gun),
                            EmpShotSC.heightShare(h.at.field_72448_b, target.field_70121_D.field_72338_b, target.field_70121_D.field_72337_e))
                    : ALL_PIECES;

            EmpSC.HitResult r = EmpSC.applyHit(tp, mode, upgraded, pieces);
            report(p, tp, r, pieces);
        }
        else if (EmpMobSC.pointable(target))
        {
            // a mob's screen takes the shot first
            if (EmpMobSC.screenTakes(target))
            {
                fx(p, 4, target.func_145782_y(), h.at.field_72450_a, h.at.field_72448_b, h.at.field_72449_c);
                say(p, "sc.emp.hit.mob.screen", EmpMobSC.name(target), EmpMobSC.screenSeconds(target));
                return;
            }

            int[] pieces = mode == EmpMode.POINT
                    ? EmpMathSC.pointPieces(ItemEmpGunSC.zoneOf(gun),
                            EmpShotSC.heightShare(h.at.field_72448_b, target.field_70121_D.field_72338_b, target.field_70121_D.field_72337_e))
                    : ALL_PIECES;

            boolean shield = EmpMobSC.shieldUp(target);
            EmpSC.HitResult r = ((IEmpTargetSC) target).empHit(p, mode, upgraded, pieces);
            reportMob(p, target, r, pieces, shield);
        }
        else if (EmpMobSC.reactive(target) && ((IEmpReactiveSC) target)
                .empStruck(p, mode, h.at.field_72450_a, h.at.field_72448_b, h.at.field_72449_c))
        {
            suppressedFx(p, target);
            say(p, "sc.emp.hit.reactive", EmpMobSC.name(target));
        }
        else if (target instanceof IEmpUselessSC && target instanceof EntityLivingBase)
        {
            say(p, "sc.emp.hit.useless", EmpMobSC.name(target));
        }
        else if (target instanceof EntityLivingBase)
        {
            EmpSC.applyNoArmour((EntityLivingBase) target);
            say(p, "sc.emp.noarmour");
        }
    }

    /** The cell pays for one fired shot, and the barrel takes its heat. */
    private static void pay(EntityPlayerMP p, ItemStack gun, EmpMode mode, long now)
    {
        ItemEmpGunSC.discharge(gun, EmpMathSC.euCost(mode));
        if (mode == EmpMode.PULSE) ItemEmpGunSC.setLastPulseAt(gun, now);
        heatUp(p, gun, ItemEmpGunSC.heatOf(gun), EmpMathSC.gunHeat(mode, ItemEmpGunSC.hasModule(gun, EmpModule.COOLING)), now);
    }

    /** Adds heat to the gun and reports any line crossed. */
    static void heatUp(EntityPlayer p, ItemStack gun, int from, int add, long now)
    {
        ItemEmpGunSC.setHeat(gun, from + add, now);
        heatNews(p, gun, from, from + add);
    }

    /** What crossing a heat line tells whoever is holding the gun - see {@link #heatUp}. */
    static void heatNews(EntityPlayer p, ItemStack gun, int before, int after)
    {
        boolean cooling = ItemEmpGunSC.hasModule(gun, EmpModule.COOLING);
        EmpMode mode = ItemEmpGunSC.modeOf(gun);

        // Reaching 100 reports the overheat. Because of the else, the earlier warning is not also
        // sent on that same step. The warning plays only on the step that first crosses its line,
        // and only when the gun's warning is on.
        if (after >= 100 && before < 100)
        {
            SoundsSC.play(p.field_70170_p, p.field_70165_t, p.field_70163_u, p.field_70161_v, "emp.overheat", 0.8f, 1f);
            say(p, "sc.emp.overheat", EmpMathSC.coolSeconds(100));
        }
        else if (ItemEmpGunSC.warnOn(gun) && EmpMathSC.overheatWarn(after, cooling, mode)
                && !EmpMathSC.overheatWarn(before, cooling, mode))
        {
            SoundsSC.play(p.field_70170_p, p.field_70165_t, p.field_70163_u, p.field_70161_v, "emp.overheat", 0.4f, 1.4f);
            say(p, mode == EmpMode.SIPHON ? "sc.emp.overheat.warn" : "sc.emp.overheat.next");
        }
    }

    private static void report(EntityPlayerMP p, EntityPlayer target, EmpSC.HitResult r, int[] pieces)
    {
        if (!r.anyArmour)
        {
            say(p, "sc.emp.noarmour");
            return;
        }

        int ticks = 0;
        int immune = 0;
        for (int i = 0; i < 4; i++)
        {
            ticks = Math.max(ticks, r.ticks[i]);
            if (r.immune[i]) immune = Math.max(immune, EmpSC.immuneTicks(target, i));
        }

        if (r.anySuppressed())
        {
            suppressedFx(p, target);
            say(p, "sc.emp.hit", target.func_70005_c_(),
                    new ChatComponentTranslation(pieceKey(pieces)), EmpShotSC.seconds(ticks));
        }
        else if (r.anyAlready()) say(p, "sc.emp.already", EmpShotSC.seconds(r.maxAlready()));
        else say(p, "sc.emp.immune", EmpShotSC.seconds(immune));
    }

    /** Tells the shooter what a hit on a mob did. */
    private static void reportMob(EntityPlayerMP p, Entity target, EmpSC.HitResult r, int[] pieces, boolean shieldWas)
    {
        if (!r.anyArmour)
        {
            say(p, "sc.emp.noarmour");
            return;
        }

        IEmpTargetSC t = (IEmpTargetSC) target;
        int ticks = 0;
        int immune = 0;
        for (int i = 0; i < 4; i++)
        {
            ticks = Math.max(ticks, r.ticks[i]);
            if (r.immune[i]) immune = Math.max(immune, t.empImmuneTicks(i));
        }

        if (r.anySuppressed())
        {
            suppressedFx(p, target);
            say(p, "sc.emp.hit", EmpMobSC.name(target),
                    new ChatComponentTranslation(pieceKey(pieces)), EmpShotSC.seconds(ticks));

            // the hit took the mob's shield down
            if (shieldWas && !EmpMobSC.shieldUp(target))
                say(p, "sc.emp.hit.mob.shield", EmpShotSC.seconds(r.ticks[1]));
        }
        else if (r.anyAlready()) say(p, "sc.emp.already", EmpShotSC.seconds(r.maxAlready()));
        else say(p, "sc.emp.immune", EmpShotSC.seconds(immune));
    }

    /** Sound and effect for a suppressed target. */
    private static void suppressedFx(EntityPlayer shooter, Entity target)
    {
        SoundsSC.play(target.field_70170_p, target.field_70165_t, target.field_70163_u, target.field_70161_v, "emp.suppress", 0.8f, 1f);
        Vec3 c = EmpShotSC.centre(target);
        fx(shooter, 5, target.func_145782_y(), c.field_72450_a, c.field_72448_b, c.field_72449_c);
    }

    /** Chat key naming the pieces that were hit. */
    private static String pieceKey(int[] pieces)
    {
        // At least one piece is needed: an empty array fails at pieces[0]. Two or three pieces
        // read as "legs".
        if (pieces.length >= 4) return "sc.emp.piece.all";
        if (pieces.length >= 2) return "sc.emp.piece.legs";
        return "sc.emp.piece." + pieces[0];
    }

    // ---------------------------------------------------------------
    // Aim read-out, held-gun housekeeping, small helpers
    // ---------------------------------------------------------------

    /**
     * Sends the held gun's aim read-out to its holder: the target, why it
     * would be refused, its armour state and the Siphon's stream.
     */
    private static void aimScan(EntityPlayerMP p, ItemStack gun, Use u)
    {
        // Nothing is sent to a player without a network handler or to a fake player.
        if (p.field_71135_a == null || p instanceof FakePlayer) return;

        EmpNetSC.AimMessage m = new EmpNetSC.AimMessage();

        // while streaming, the target is the Siphon's own, not the crosshair's
        boolean streaming = u != null && u.mode == EmpMode.SIPHON;
        Entity target = streaming
                ? p.field_70170_p.func_73045_a(u.targetId)
                : EmpShotSC.aim(p.field_70170_p, p, range(gun, ItemEmpGunSC.modeOf(gun))).entity;
        if (target != null)
        {
            m.targetId = target.func_145782_y();
            // fire is false here: this is the read-out, not a shot.
            m.reason = refusal(p, target, false);

            if (target instanceof EntityPlayer)
            {
                readTarget(p, (EntityPlayer) target, m);

                if (EmpSC.hasSensorChip((EntityPlayer) target)) EmpSC.markAimed((EntityPlayer) target, p);
            }
            else if (EmpMobSC.readable(target))
            {
                // the mob's own refusal counts only where the rules had none
                if (m.reason == 0) m.reason = EmpMobSC.refusal(target, ItemEmpGunSC.modeOf(gun));
                EmpMobSC.read(p, (IEmpTargetSC) target, m);
            }
            else if (EmpMobSC.reactive(target) && m.reason == 0)
            {
                m.reason = EmpMobSC.refusal(target, ItemEmpGunSC.modeOf(gun));
            }
        }

        m.receiver = EmpSiphonSC.pickReceiver(p, gun, u);
        // A receiver below 0 means none, and its room is then 0.
        m.receiverRoom = m.receiver < 0 ? 0L : EmpSiphonSC.room(p, gun, u, m.receiver);

        m.streaming = streaming;
        m.received = streaming ? u.received : 0L;
        m.vented = streaming ? u.vented : 0L;
        // A heat of -1 marks "not streaming".
        m.heat = streaming ? EmpSiphonSC.liveHeat(u) : -1;
        m.throttled = streaming && u.throttled;

        if (!(p instanceof FakePlayer)) EmpNetSC.channel().sendTo(m, p);
    }

    private static void readTarget(EntityPlayer shooter, EntityPlayer t, EmpNetSC.AimMessage m)
    {
        ArmorSuit suit = null;
        // The suit is taken from the first mod piece found in this order, so piece 1 wins over the
        // others. Low bits 0-3 mark suppressed pieces and bits 4-7 mark immune ones. A piece
        // counts as immune only when it is not suppressed. For example, piece 2 suppressed and
        // piece 0 immune gives slots = 4 | 16 = 20.
        for (int i : new int[] {1, 0, 2, 3})
        {
            ItemStack s = EmpSC.modPiece(t, i);
            if (s != null && suit == null) suit = ((ItemArmorSC) s.func_77973_b()).getSuit();

            int sup = EmpSC.suppressedTicks(t, i);
            int imm = EmpSC.immuneTicks(t, i);
            if (sup > 0)
            {
                m.slots |= 1 << i;
                m.suppressedTicks = Math.max(m.suppressedTicks, sup);
            }
            else if (imm > 0)
            {
                m.slots |= 1 << (4 + i);
                m.immuneTicks = Math.max(m.immuneTicks, imm);
            }
        }
        m.suit = suit == null ? -1 : suit.ordinal();
        // The charge is shown only when the target wears a suit and the shooter has a sensor chip;
        // otherwise it is -1.
        m.chargePct = suit == null || !EmpSC.hasSensorChip(shooter) ? -1
                : EmpShotSC.pctOf(EmpSiphonSC.armourCharge(t), EmpSiphonSC.armourCapacity(t));
    }

    /** The mode's range, with the Focus module counted. */
    static int range(ItemStack gun, EmpMode mode)
    {
        return EmpMathSC.range(mode, ItemEmpGunSC.hasModule(gun, EmpModule.FOCUS));
    }

    /** Why a shot may not start, or 0 when it may. */
    private static int startRefusal(ItemStack gun, EmpMode mode, long now)
    {
        return EmpShotSC.startRefusal(ConfigSC.empEnabled, ItemEmpGunSC.modeEnabled(gun, mode),
                mode != EmpMode.SIPHON && ItemEmpGunSC.overheated(gun), ItemEmpGunSC.chargeOf(gun),
                EmpMathSC.euCost(mode), mode == EmpMode.PULSE ? ItemEmpGunSC.pulseCooldown(gun, now) : 0);
    }

    /** Says why the shot would not start - see {@link #startRefusal}. */
    private static void sayStart(EntityPlayer p, ItemStack gun, int why, long now)
    {
        String key = EmpShotSC.startKey(why);
        // Codes 3, 4 and 5 carry a number in the line. Any other code says its key alone, or
        // nothing when there is no key.
        if (why == 3) say(p, key, EmpMathSC.coolSeconds(ItemEmpGunSC.heatOf(gun)));
        else if (why == 4) say(p, key, EmpMathSC.euCost(ItemEmpGunSC.modeOf(gun)));
        else if (why == 5) say(p, key, EmpShotSC.seconds(ItemEmpGunSC.pulseCooldown(gun, now)));
        else if (key != null) say(p, key);
    }

    /**
     * Why the shooter may not hit the target, or 0 when he may. Players are
     * refused when the config keeps the EMP off them.
     */
    static int refusal(EntityPlayer shooter, Entity target, boolean fire)
    {
        int r = EmpRulesSC.refusal(shooter, target, fire);
        // A refusal from the rules takes precedence. Code 5 is used only when they had none.
        if (r == 0 && target instanceof EntityPlayer && !ConfigSC.empAffectsPlayers)
            r = 5;
        return r;
    }

    /** Is THIS gun the one he is using? */
    static boolean inUse(EntityPlayer p, ItemStack stack)
    {
        // The comparison is by identity: an equal copy of the stack does not count as in use.
        return stack != null && p.func_71039_bw() && p.func_71045_bC() == stack;
    }

    /** Takes him off the gun without firing, and resyncs his inventory. */
    static void endUse(EntityPlayerMP p, ItemStack gun)
    {
        if (inUse(p, gun)) p.func_71041_bz();
        // The stamp makes a re-fire just after the release count as the same press.
        activity(p.field_70170_p).put(p, EmpSC.now(p));

        if (p.field_71135_a != null && !(p instanceof FakePlayer)) p.func_71120_a(p.field_71069_bz);
    }

    /** Drops whatever use this player has running; a Siphon is stopped properly. */
    private static void drop(EntityPlayerMP p)
    {
        Use u = USES.get(p);
        if (u == null) return;

        if (u.mode == EmpMode.SIPHON) EmpSiphonSC.stop(p, u, null);
        else USES.remove(p);
    }

    /** Sends an effect message around the shooter. */
    static void fx(EntityPlayer shooter, int kind, int targetId, double x, double y, double z)
    {
        EmpNetSC.sendFx(shooter.field_70170_p, new EmpNetSC.FxMessage(kind, shooter.func_145782_y(), targetId, x, y, z),
                shooter.field_70165_t, shooter.field_70163_u, shooter.field_70161_v);
    }

    /** Chat line that is not repeated within SAY_COOLDOWN ticks. */
    static void say(EntityPlayer p, String key, Object... args)
    {
        // Chat lines come only from the server side.
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K) return;

        long now = EmpSC.now(p);
        Map<String, Long> said = SAID.get(p);
        if (said == null)
        {
            said = new HashMap<String, Long>();
            SAID.put(p, said);
        }
        Long at = said.get(key);
        // The same guard as the cooling check: a clock that went backwards lets the line through.
        // The cooldown is per key, so different lines are never held back by each other.
        if (at != null && now >= at && now - at < SAY_COOLDOWN) return;

        said.put(key, now);
        p.func_146105_b(new ChatComponentTranslation(key, args));
    }

    private static ChatComponentTranslation moduleName(EmpModule m)
    {
        return new ChatComponentTranslation("item.siliconage.empModule." + m.key() + ".name");
    }

    private static Map<EntityPlayer, Long> activity(World w)
    {
        // Client and server keep separate maps. In a single-player game both sides share this
        // class, and they must not overwrite each other's press times.
        return w.field_72995_K ? ACTIVITY_CLIENT : ACTIVITY_SERVER;
    }
}
