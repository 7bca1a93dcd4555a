package com.sc.settle;

import com.sc.ShieldEventHandler;
import com.sc.dim.SubstrateConfigSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.tileentity.TileEntitySettlementCoreSC;

import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.entity.projectile.EntityThrowable;
import net.minecraft.item.ItemBucket;
import net.minecraft.item.ItemFireball;
import net.minecraft.item.ItemFlintAndSteel;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.ChunkPosition;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.ForgeDirection;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.ExplosionEvent;

/**
 * The protection listener: denies breaking, placing, interacting, fire and
 * fluids, explosions and hostile spawns on settlement ground and its dock
 * zone, and charges players who try it against a settlement.
 *
 * <p>Violations are tracked per player and per settlement in memory only;
 * repeated block violations escalate through stages, and warnings are
 * rate-limited per player.</p>
 */
public final class SettlementProtectSC {

    public static final SettlementProtectSC INSTANCE = new SettlementProtectSC();

    /** Per-player violation state, kept in memory only. */
    private static final Map<UUID, Offender> OFFENDERS = new HashMap<UUID, Offender>();

    /** One player's standing with the settlements they have annoyed. */
    private static final class Offender {
        /** When this player was last warned (anti-spam), 0 if never. */
        long said;
        /** settlement id -> {last block violation, the one before it, last assault}. */
        final Map<Integer, long[]> windows = new HashMap<Integer, long[]>();

        /**
         * A new window starts all zero, meaning no violation and no assault yet.
         */
        long[] window(int settlement) {
            long[] w = this.windows.get(settlement);
            if (w == null) {
                w = new long[3];
                this.windows.put(settlement, w);
            }
            return w;
        }
    }

    private SettlementProtectSC() {
    }

    /**
     * Records a violation by a player against a settlement and applies its
     * reputation penalty, guard reaction and warning. {@code kind} indexes
     * {@link ViolationRulesSC#KEYS}. Creative players are only warned.
     */
    public static void violation(EntityPlayer p, SettlementRegistrySC.Settlement s, int kind) {
        // The player must be in the settlement's own dimension, and kind must index KEYS. Anything
        // else is silently ignored.
        if (s == null || !real(p) || p.field_70170_p.field_73011_w.field_76574_g != s.dim || kind < 0
                || kind >= ViolationRulesSC.KEYS.length) {
            return;
        }
        World w = p.field_70170_p;
        SettlementRegistrySC r = SettlementRegistrySC.get(w);
        if (r == null) {
            return;
        }
        long now = w.func_82737_E();
        UUID id = p.func_110124_au();
        Offender o = offender(id);
        long[] win = o.window(s.id);
        // Creative players return before any stamp is written. Their window exists but stays zero,
        // so they never build up stages.
        if (p.field_71075_bZ.field_75098_d) {
            if (maySay(o, now)) {
                say(p, o, now,
                        colour(new ChatComponentTranslation("sc.settle.warn.creative",
                                speaker(w, s, p.field_70165_t, p.field_70163_u, p.field_70161_v)),
                                EnumChatFormatting.GRAY), false);
            }
            return;
        }
        int stage = 0;
        if (ViolationRulesSC.blockKind(kind)) {
            // A repeat inside ViolationRulesSC's window is dropped with no charge and no warning.
            // It returns before the stamps move, so spamming does not push the window forward.
            if (ViolationRulesSC.repeats(now, win[0])) {
                return;
            }
            stage = ViolationRulesSC.stageAt(now, win[0], win[1]);
            // stageAt has already read both old stamps. Only then is the previous violation
            // shifted into slot 1 and the new one written to slot 0, so the next call sees the
            // last two violations.
            win[1] = win[0];
            // Stamps are kept at 1 or more because 0 in a window means "never". A violation at
            // tick 0 must still count as the last one.
            win[0] = Math.max(1L, now);
        } else if (kind == 4) {
            if (ViolationRulesSC.repeats(now, win[2])) {
                return;
            }
            win[2] = Math.max(1L, now);
        }
        int pen = ViolationRulesSC.penalty(kind, stage);
        boolean charged = true;
        if (kind == 5 || kind == 6) {
            // Hitting or threatening a guard is charged once per recharge window.
            charged = ViolationRulesSC.chargesAgain(GuardAlertSC.chargedAt(s.id, p), now);
            if (charged) {
                GuardAlertSC.noteCharged(s.id, p, now);
            } else {
                pen = 0;
            }
        }
        SettlementRegistrySC.PlayerRec pr = r.player(id);
        int applied = 0;
        // A warden kill replaces reputation through afterWardenKill instead of adding a penalty.
        // applied is the difference, e.g. 20 before and -60 after gives -80.
        if (kind == 7) {
            int before = pr.reputation;
            pr.reputation = ReputationSC.afterWardenKill(before);
            applied = pr.reputation - before;
        } else if (pen < 0) {
            applied = ReputationSC.give(pr, pen, 8, SettlementSC.day(w));
        }
        // Marks the saved data dirty on every charged violation, even when nothing was applied.
        r.func_76185_a();
        boolean aggroRule = SubstrateConfigSC.guardsAggroOnViolations;
        if (ViolationRulesSC.provokes(kind, stage, aggroRule)) {
            GuardAlertSC.provoke(s.id, p, ViolationRulesSC.aggroTicks(kind), now);
        }
        if (stage >= 2) {
            GuardAlertSC.watch(s.id, p, now);
        }
        SettlementRegistrySC.LocalRec was = s.localIfAny(id);
        // Enemy status is read before it is extended below, so the trust message fires only on the
        // change from not-enemy to enemy.
        boolean wasEnemy = was != null && was.enemy(now);
        // && binds tighter than ||. A player becomes an enemy on a warden kill, or when this very
        // violation lowered reputation and left it below -50. Already sitting below -50 with
        // nothing applied does not count.
        boolean enemy = kind == 7 || applied < 0 && pr.reputation < -50;
        if (enemy) {
            SettlementRegistrySC.LocalRec l = s.local(id);
            // Extends and never shortens enemy status. 72000 ticks is three in-game days of 24000.
            l.enemyUntil = Math.max(l.enemyUntil, now + 72000L);
            r.func_76185_a();
        }
        String delta = ReputationSC.signed(applied);
        String key = null;
        EnumChatFormatting colour = EnumChatFormatting.RED;
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 3:
                if (stage <= 1) {
                    key = "sc.settle.warn.first";
                    colour = EnumChatFormatting.GOLD;
                    break;
                }
                if (stage == 2) {
                    key = "sc.settle.warn.watch";
                    colour = EnumChatFormatting.GOLD;
                    break;
                }
                key = aggroRule ? "sc.settle.warn.lastAggro" : "sc.settle.warn.last";
                break;
            case 4:
                key = "sc.settle.warn.hitTuner";
                break;
            case 5:
                // An uncharged guard hit or threat stays silent. Only the first one in a recharge
                // window is announced.
                key = charged ? "sc.settle.warn.hitWarden" : null;
                break;
            case 6:
                key = charged ? "sc.settle.warn.pointWarden" : null;
                break;
            default:
                break;
        }
        if (key != null && maySay(o, now)) {
            IChatComponent who = speaker(w, s, p.field_70165_t, p.field_70163_u, p.field_70161_v);
            IChatComponent what = new ChatComponentTranslation("sc.settle.violation." + ViolationRulesSC.KEYS[kind]);
            // The argument count depends on the stage: stage 0 passes (speaker, delta), stage 1
            // only (speaker), and stage 2+ (speaker, delta, violation name). Non-block kinds
            // always reach here with stage 0. The translation keys must take matching arguments.
            say(p, o, now,
                    colour(stage >= 2 ? new ChatComponentTranslation(key, who, delta, what)
                            : stage == 1 ? new ChatComponentTranslation(key, who)
                            : new ChatComponentTranslation(key, who, delta), colour), false);
        }
        // Becoming an enemy is always announced, regardless of the warning cooldown.
        if (kind == 7) {
            // Forced past the warning cooldown, which the line just sent above may have restarted.
            say(p, o, now,
                    colour(new ChatComponentTranslation("sc.settle.enemy.kill",
                            SettlementSC.displayName(s), delta), EnumChatFormatting.DARK_RED), true);
        } else if (enemy && !wasEnemy) {
            say(p, o, now,
                    colour(new ChatComponentTranslation("sc.settle.enemy.trust",
                            SettlementSC.displayName(s)), EnumChatFormatting.DARK_RED), true);
        }
    }

    /**
     * Drops all in-memory offender state. None of it is saved.
     */
    public static void clearAll() {
        OFFENDERS.clear();
    }

    // --- breaking ---

    /**
     * Unbreakable settlement blocks only go when {@link #takenAway} allows it;
     * anything on settlement ground is denied and charged, and the dock zone is
     * denied without a charge.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onBreak(BlockEvent.BreakEvent e) {
        if (e.world.field_72995_K) {
            return;
        }
        Block broken = e.block;
        // Unbreakable blocks return either way. They are never charged, even when on settlement
        // ground.
        if (SettlementBlocksSC.unbreakable(broken)) {
            if (!takenAway(e.getPlayer(), e.world, e.x, e.y, e.z, broken)) {
                e.setCanceled(true);
            }
            return;
        }
        SettlementRegistrySC.Settlement s = SettlementSC.protecting(e.world, e.x + 0.5, e.y + 0.5, e.z + 0.5);
        if (s != null) {
            e.setCanceled(true);
            violation(e.getPlayer(), s, 0);
        } else if (SettlementSC.dockZoneAt(e.world, e.x + 0.5, e.y + 0.5, e.z + 0.5) != null) {
            e.setCanceled(true);
        }
    }

    /**
     * Whether an unbreakable settlement block may be removed: only by a real
     * creative player, server side, outside any settlement ground and dock zone.
     * A core still bound to a settlement stays.
     */
    public static boolean takenAway(EntityPlayer player, World w, int x, int y, int z, Block b) {
        if (player != null && !(player instanceof FakePlayer) && player.field_71075_bZ.field_75098_d && w != null
                && !w.field_72995_K
                && SettlementSC.protecting(w, x + 0.5, y + 0.5, z + 0.5) == null
                && SettlementSC.dockZoneAt(w, x + 0.5, y + 0.5, z + 0.5) == null) {
            if (b == SettlementBlocksSC.core) {
                TileEntity te = w.func_147438_o(x, y, z);
                // A core with no core tile entity, or one with a negative settlement id, counts as
                // unbound and may go.
                return !(te instanceof TileEntitySettlementCoreSC)
                        || ((TileEntitySettlementCoreSC) te).settlementId() < 0;
            }
            return true;
        }
        return false;
    }

    // --- placing ---

    /**
     * Nothing is placed on settlement ground (charged) or in a dock zone
     * (denied only).
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onPlace(BlockEvent.PlaceEvent e) {
        if (e.world.field_72995_K) {
            return;
        }
        SettlementRegistrySC.Settlement s = SettlementSC.protecting(e.world, e.x + 0.5, e.y + 0.5, e.z + 0.5);
        // The dock zone is only looked at when no settlement protects the position.
        boolean dock = s == null && SettlementSC.dockZoneAt(e.world, e.x + 0.5, e.y + 0.5, e.z + 0.5) != null;
        // A multi-block placement must clear every replaced position, not just the clicked one.
        if (s == null && e instanceof BlockEvent.MultiPlaceEvent) {
            for (BlockSnapshot b : ((BlockEvent.MultiPlaceEvent) e).getReplacedBlockSnapshots()) {
                // The loop stops at the first protected position, which then wins over any dock
                // zone found along the way.
                s = SettlementSC.protecting(e.world, b.x + 0.5, b.y + 0.5, b.z + 0.5);
                if (s != null) {
                    break;
                }
                dock |= SettlementSC.dockZoneAt(e.world, b.x + 0.5, b.y + 0.5, b.z + 0.5) != null;
            }
        }
        if (s != null) {
            e.setCanceled(true);
            violation(e.player, s, 1);
        } else if (dock) {
            e.setCanceled(true);
        }
    }

    // --- interacting ---

    /**
     * Right-clicking blocks on settlement ground: showcases and docks never
     * open, tile entities and mechanisms are denied and charged, and fire or
     * fluid aimed onto protected ground is denied.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onInteract(PlayerInteractEvent e) {
        // Only right-clicks on blocks, server side, with a player are handled.
        if (e.action != PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK || e.world.field_72995_K || e.entityPlayer == null) {
            return;
        }
        World w = e.world;
        SettlementRegistrySC.Settlement s =
                SettlementSC.protecting(w, e.x + 0.5, e.y + 0.5, e.z + 0.5);
        if (s != null) {
            Block b = w.func_147439_a(e.x, e.y, e.z);
            // Showcases and docks are denied without a charge.
            if (b == SettlementBlocksSC.showcase || b == SettlementBlocksSC.dock) {
                e.setCanceled(true);
                return;
            }
            // Unbreakable settlement blocks are exempt here. They fall through to the held-item
            // check below.
            if (!SettlementBlocksSC.unbreakable(b)
                    && (w.func_147438_o(e.x, e.y, e.z) != null || ShieldEventHandler.isMechanism(b))) {
                e.setCanceled(true);
                violation(e.entityPlayer, s, 2);
                return;
            }
        }
        // This check runs whether or not the clicked block is protected. Fire aimed from outside
        // onto settlement ground is still caught.
        ItemStack held = e.entityPlayer.func_71045_bC();
        if (held != null && (held.func_77973_b() instanceof ItemFlintAndSteel
                || held.func_77973_b() instanceof ItemFireball || held.func_77973_b() instanceof ItemBucket)) {
            // Fire and fluids land in the cell across the clicked face.
            ForgeDirection d = ForgeDirection.getOrientation(e.face);
            double ax = e.x + d.offsetX + 0.5, ay = e.y + d.offsetY + 0.5, az = e.z + d.offsetZ + 0.5;
            SettlementRegistrySC.Settlement t = SettlementSC.protecting(w, ax, ay, az);
            if (t != null) {
                e.setCanceled(true);
                violation(e.entityPlayer, t, 3);
            } else if (SettlementSC.dockZoneAt(w, ax, ay, az) != null) {
                e.setCanceled(true);
            }
        }
    }

    /**
     * Buckets are checked at both the targeted block and the cell across the
     * hit face.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onBucket(FillBucketEvent e) {
        if (e.world.field_72995_K || e.target == null
                || e.target.field_72313_a != MovingObjectPosition.MovingObjectType.BLOCK) {
            return;
        }
        ForgeDirection fd = ForgeDirection.getOrientation(e.target.field_72310_e);
        double x = e.target.field_72311_b + 0.5, y = e.target.field_72312_c + 0.5, z = e.target.field_72309_d + 0.5;
        double ax = x + fd.offsetX, ay = y + fd.offsetY, az = z + fd.offsetZ;
        SettlementRegistrySC.Settlement s = SettlementSC.protecting(e.world, x, y, z);
        // The targeted block is checked first. The cell across the face only matters if the target
        // is unprotected.
        if (s == null)
            s = SettlementSC.protecting(e.world, ax, ay, az);
        if (s != null) {
            e.setCanceled(true);
            violation(e.entityPlayer, s, 3);
        } else if (SettlementSC.dockZoneAt(e.world, x, y, z) != null
                || SettlementSC.dockZoneAt(e.world, ax, ay, az) != null) {
            e.setCanceled(true);
        }
    }

    // --- explosions ---

    /**
     * Explosions near a settlement spare settlement ground, dock zones and
     * unbreakable settlement blocks; a fizz plays if anything was spared.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onDetonate(ExplosionEvent.Detonate e) {
        World w = e.world;
        if (w.field_72995_K || !SettlementSC.governs(w)) {
            return;
        }
        SettlementRegistrySC r = SettlementRegistrySC.get(w);
        int dim = w.field_73011_w.field_76574_g;
        double ex = e.explosion.field_77284_b, ez = e.explosion.field_77282_d;
        // Search reach is twice the explosion size plus 16, with negative sizes clamped to 0. A
        // size of 4 gives 8 + 16 = 24.
        int reach = (int) Math.ceil(Math.max(0f, e.explosion.field_77280_f) * 2f) + 16;
        // This is a cheap x/z pre-filter. Without a settlement nearby, the per-block scan is
        // skipped.
        if (r == null || r.near(dim, (int) Math.floor(ex), (int) Math.floor(ez), reach).isEmpty()) {
            return;
        }
        boolean kept = false;
        Iterator<ChunkPosition> it = e.getAffectedBlocks().iterator();
        while (it.hasNext()) {
            ChunkPosition c = it.next();
            double x = c.field_151329_a + 0.5, y = c.field_151327_b + 0.5, z = c.field_151328_c + 0.5;
            if (r.protecting(dim, x, y, z) == null && r.dockZoneAt(dim, x, y, z) == null
                    && !SettlementBlocksSC.unbreakable(w.func_147439_a(c.field_151329_a, c.field_151327_b,
                            c.field_151328_c))) {
                continue;
            }
            // Every protected position is removed from the blast. Only a non-air one counts toward
            // the fizz, so empty protected cells stay quiet.
            kept |= !w.func_147437_c(c.field_151329_a, c.field_151327_b, c.field_151328_c);
            it.remove();
        }
        if (kept) {
            // The fizz plays at the explosion centre.
            w.func_72908_a(ex, e.explosion.field_77285_c, ez, "random.fizz", 1.0F, 0.8F);
        }
    }

    // --- living rules: citizens are not for killing ---

    /**
     * Hostile mobs do not spawn on settlement ground, in dock zones or on
     * embassy ground.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onCheckSpawn(LivingSpawnEvent.CheckSpawn e) {
        if (e.world.field_72995_K || !(e.entityLiving instanceof IMob)) {
            return;
        }
        if (SettlementSC.protecting(e.world, e.x, e.y, e.z) != null
                || SettlementSC.dockZoneAt(e.world, e.x, e.y, e.z) != null
                || SettlementSC.embassyGroundAt(e.world, e.x, e.z) != null) {
            // DENY stops the spawn outright, overriding the usual spawn checks.
            e.setResult(Event.Result.DENY);
        }
    }

    /**
     * Melee on settlement members inside a belt: fake players are always
     * denied, and hitting an NPC is denied and charged.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onAttackEntity(AttackEntityEvent e) {
        EntityPlayer p = e.entityPlayer;
        Entity t = e.target;
        if (p == null || t == null || t.field_70170_p == null || t.field_70170_p.field_72995_K
                || !(t instanceof ISettlementMemberSC)) {
            return;
        }
        SettlementRegistrySC.Settlement s = SettlementSC.beltAt(t.field_70170_p, t.field_70165_t, t.field_70161_v);
        if (s == null) {
            return;
        }
        // Fake players are denied without a charge, since violation ignores them anyway.
        if (p instanceof FakePlayer) {
            e.setCanceled(true);
            return;
        }
        if (t instanceof ISettlementNpcSC) {
            e.setCanceled(true);
            violation(p, s, 4);
        }
    }

    /**
     * The same rule for any damage a player causes, melee or not. Hurting a
     * guard inside its own settlement's belt is charged but not prevented.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onLivingAttack(LivingAttackEvent e) {
        EntityLivingBase t = e.entityLiving;
        if (t == null || t.field_70170_p == null || t.field_70170_p.field_72995_K
                || !(t instanceof ISettlementMemberSC)) {
            return;
        }
        EntityPlayer p = playerOf(e.source);
        if (p == null) {
            return;
        }
        if (p instanceof FakePlayer) {
            if (SettlementSC.beltAt(t.field_70170_p, t.field_70165_t, t.field_70161_v) != null) {
                e.setCanceled(true);
            }
            return;
        }
        if (t instanceof ISettlementNpcSC) {
            SettlementRegistrySC.Settlement s = SettlementSC.beltAt(t.field_70170_p, t.field_70165_t,
                    t.field_70161_v);
            if (s != null) {
                e.setCanceled(true);
                violation(p, s, 4);
            }
            return;
        }
        // The guard takes the hit, and the player is still charged. The check uses the guard's own
        // settlement, not whichever belt it stands in.
        if (t instanceof ISettlementGuardSC) {
            SettlementRegistrySC.Settlement own = ownSettlement(t);
            if (own != null && own.inBelt(t.field_70165_t, t.field_70161_v)) {
                violation(p, own, 5);
            }
        }
    }

    /**
     * A dead player is forgotten by the guards; a guard killed by a player
     * counts as a violation against its own settlement.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onDeath(LivingDeathEvent e) {
        EntityLivingBase t = e.entityLiving;
        if (t == null || t.field_70170_p == null || t.field_70170_p.field_72995_K) {
            return;
        }
        if (t instanceof EntityPlayer) {
            GuardAlertSC.forgetAll(t.func_110124_au());
            return;
        }
        // A guard killed by anything other than a player is not a crime.
        if (!(t instanceof ISettlementGuardSC)) {
            return;
        }
        EntityPlayer p = playerOf(e.source);
        // When the damage source names no player, this falls back to t.func_94060_bK() if that is
        // a player.
        if (p == null && t.func_94060_bK() instanceof EntityPlayer) {
            p = (EntityPlayer) t.func_94060_bK();
        }
        // Fake players never earn a warden kill.
        if (p == null || p instanceof FakePlayer) {
            return;
        }
        SettlementRegistrySC.Settlement own = ownSettlement(t);
        if (own != null) {
            violation(p, own, 7);
        }
    }

    // --- ticking, and farewells ---

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) {
            return;
        }
        // Overworld time drives guard ticks (every 10 ticks) and pruning (every PRUNE_TICKS) for
        // all dimensions. With no overworld loaded, both pause.
        World overworld = DimensionManager.getWorld(0);
        if (overworld == null) {
            return;
        }
        long now = overworld.func_82737_E();
        if (now % 10 == 0) {
            GuardAlertSC.tick(now);
        }
        if (now % PRUNE_TICKS == 0) {
            prune(now);
        }
    }

    /** A player who logs out is forgotten by the guards. */
    @SubscribeEvent
    public void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.player != null) {
            GuardAlertSC.forgetAll(e.player.func_110124_au());
        }
    }

    // --- the violation decay sweep ---

    /** How often, and after how long, stale offender rows are swept. */
    public static final int PRUNE_TICKS = 1200;

    /**
     * Drops offenders with no warning or violation in the last
     * {@link #PRUNE_TICKS} ticks. If the clock went backwards, the offender is
     * kept but reset.
     */
    private static void prune(long now) {
        Iterator<Offender> it = OFFENDERS.values().iterator();
        while (it.hasNext()) {
            Offender o = it.next();
            long last = o.said;
            for (long[] win : o.windows.values()) {
                // Slot 1 is left out because it only ever holds an older slot 0.
                last = Math.max(last, Math.max(win[0], win[2]));
            }
            // Kept while there was activity in the last 1200 ticks, matching PRUNE_TICKS. With
            // last activity at 1000, the sweep at 1200 keeps the entry (200 ago) and the sweep at
            // 2400 drops it (1400 ago).
            if (now >= last && now - last < 1200L) {
                continue;
            }
            if (now >= last) {
                it.remove();
                continue;
            }
            // Here last is in the future, so the clock went backwards. Stamps are cleared to
            // "never" rather than the row being dropped.
            o.windows.clear();
            o.said = 0L;
        }
    }

    // --- the shared voice ---

    /**
     * The voice a warning comes from: the nearest guard, else the nearest
     * named guard post, else an anonymous voice.
     */
    public static IChatComponent speaker(World w, SettlementRegistrySC.Settlement s,
            double x, double y, double z) {
        EntityLivingBase g = GuardAlertSC.nearestGuard(w, s.id, x, y, z);
        // A name code of 0 means unnamed, so the search falls through to guard posts.
        int code = g instanceof ISettlementMemberSC ? ((ISettlementMemberSC) g).nameCode() : 0;
        if (code == 0) {
            double best = Double.MAX_VALUE;
            for (SettlementRegistrySC.Slot sl : s.slots) {
                // Only slots in state 1 that are guard kinds and carry a name are candidates.
                if (sl.state == 1 && sl.kindOf().guard && sl.nameCode() != 0) {
                    // Posts are centred on x and z only. Squared distances are enough to pick the
                    // nearest.
                    double dx = sl.postX + 0.5 - x, dy = sl.postY - y, dz = sl.postZ + 0.5 - z;
                    double d = dx * dx + dy * dy + dz * dz;
                    if (d < best) {
                        best = d;
                        code = sl.nameCode();
                    }
                }
            }
        }
        return code == 0
        ? new ChatComponentTranslation("sc.settle.warn.voice")
        : new ChatComponentTranslation("sc.settle.warn.speaker", NpcNamesSC.name(code));
    }

    /**
     * Sends a line to a real player, subject to the per-player warning
     * cooldown unless {@code force} is set. Returns whether it was sent.
     */
    public static boolean say(EntityPlayer p, IChatComponent line, boolean force) {
        if (!real(p) || line == null) {
            return false;
        }
        // The cooldown is judged against the player's own world time.
        return say(p, offender(p.func_110124_au()), p.field_70170_p.func_82737_E(), line, force);
    }

    /** Whether the warning cooldown has passed (or the clock went backwards). */
    private static boolean maySay(Offender o, long now) {
        // The cooldown is 20 ticks. said <= 0 means never warned, and now < said means the clock
        // went backwards. Either way the warning may be sent.
        return o.said <= 0 || now < o.said || now - o.said >= 20L;
    }

    private static boolean say(EntityPlayer p, Offender o, long now, IChatComponent line, boolean force) {
        if (!force && !maySay(o, now)) {
            return false;
        }
        // Kept at 1 or more so that a warning at tick 0 still starts the cooldown.
        o.said = Math.max(1, now);
        p.func_146105_b(line);
        return true;
    }

    // --- helpers ---

    /** Colour a sentence and hand it back, for fluent call sites. */
    public static IChatComponent colour(IChatComponent c, EnumChatFormatting f) {
        c.func_150255_a(new ChatStyle().func_150238_a(f));
        return c;
    }

    /** A real server-side player, not a fake one. */
    static boolean real(EntityPlayer p) {
        // Requiring EntityPlayerMP restricts this to server-side players.
        return p instanceof EntityPlayerMP && !(p instanceof FakePlayer) && p.field_70170_p != null
                && !p.field_70170_p.field_72995_K;
    }

    /** The player behind a hurt, or null. Arrows and thrown entities carry their shooter. */
    static EntityPlayer playerOf(DamageSource src) {
        if (src == null) {
            return null;
        }
        Entity e = src.func_76346_g();
        Entity direct = src.func_76364_f();
        // When there is no source entity, an arrow's shooter or a throwable's thrower is used.
        if (e == null && direct instanceof EntityArrow) {
            e = ((EntityArrow) direct).field_70250_c;
        }
        if (e == null && direct instanceof EntityThrowable) {
            e = ((EntityThrowable) direct).func_85052_h();
        }
        return e instanceof EntityPlayer ? (EntityPlayer) e : null;
    }

    /** The settlement an entity belongs to, if it exists in the entity's dimension. */
    static SettlementRegistrySC.Settlement ownSettlement(Entity t) {
        int id = SettlementSC.settlementOf(t);
        SettlementRegistrySC r = id < 0 ? null : SettlementRegistrySC.get(t.field_70170_p);
        SettlementRegistrySC.Settlement s = r == null ? null : r.byId(id);
        // A settlement from another dimension is treated as none.
        return s != null && s.dim == t.field_70170_p.field_73011_w.field_76574_g ? s : null;
    }

    private static Offender offender(UUID id) {
        Offender o = OFFENDERS.get(id);
        if (o == null) {
            OFFENDERS.put(id, o = new Offender());
        }
        return o;
    }
}
