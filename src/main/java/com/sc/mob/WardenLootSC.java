package com.sc.mob;

import com.sc.dim.SubstrateConfigSC;
import com.sc.dim.SubstrateSC;
import com.sc.finale.FinaleItemsSC;
import com.sc.init.ModItems;
import com.sc.item.SingularProgressSC;
import com.sc.ruin.RelicItemsSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.world.World;
import net.minecraftforge.common.util.FakePlayer;

/** Per-player warden loot. Each eligible contributor earns one drop set per loot cooldown,
 *  stored server-side in the settlement registry. Loot for a player who cannot receive it
 *  right away is parked in a pending queue and handed over later. */
public final class WardenLootSC {

    public static final WardenLootSC INSTANCE = new WardenLootSC();
    /** Pending-queue cap so an absent player cannot grow unbounded NBT. */
    public static final int PENDING_MAX = 128;

    private WardenLootSC() {}

    /** World-unload hook; there is no per-world state to drop. */
    public static void clearAll() {}

    /** After the warden dies: grant every eligible contributor a drop set, parking it when it
     *  cannot be handed over. Server-side only, and only for the arena warden. Returns how many
     *  players were granted/parked this call. */
    public static int award(EntityBreakdownWardenSC boss, Map<UUID, Float> shares,
            boolean doMobLoot) {
        // A null boss has no world, so this check also covers a null boss before any other field
        // is read.
        World w = boss == null ? null : boss.field_70170_p;
        // Client worlds, a missing share map and disabled mob loot all return before any cooldown
        // is stamped, so no player loses a grant.
        if (w == null || w.field_72995_K || shares == null || !doMobLoot) return 0;
        if (!boss.arenaWarden()) return 0;
        SettlementRegistrySC r = SettlementSC.registry(w);
        if (r == null) return 0;
        long day = SettlementSC.day(w);
        boolean pe1m = boss.holdsPe1m();
        int n = 0;
        for (Map.Entry<UUID, Float> en : shares.entrySet()) {
            // Null ids or shares are skipped, not counted as zero damage.
            if (en.getKey() == null || en.getValue() == null) continue;
            if (!WardenRulesSC.lootEligible(en.getValue().floatValue())) continue;
            // An offline contributor gets null here and still earns loot, which lootFor then
            // parks.
            EntityPlayerMP p = online(en.getKey());
            if (lootFor(r, en.getKey(), p, day, pe1m, boss.func_70681_au())) n++;
            // Arena progress for the kill, for online contributors.
            if (p != null) SingularProgressSC.wardenDefeated(p);
        }
        return n;
    }

    /** Cooldown + deliver-or-park. Returns true when a drop set was granted/parked. */
    private static boolean lootFor(SettlementRegistrySC r, UUID id, EntityPlayerMP p,
            long day, boolean pe1m, Random rand) {
        SettlementRegistrySC.PlayerRec rec = r.player(id);
        NBTTagCompound wr = rec.extra.func_74775_l(WardenRulesSC.EXTRA);
        boolean had = wr.func_74764_b(WardenRulesSC.LAST_DAY);
        long last = wr.func_74763_f(WardenRulesSC.LAST_DAY);
        if (!WardenRulesSC.lootDue(had, last, day)) {
            if (p != null) {
                // Days left until loot is due, never shown as less than 1. For example, with a
                // cooldown of 3, last grant on day 10 and today day 11, that is 3 - 1 = 2.
                long left = Math.max(1L, WardenRulesSC.lootCooldownDays() - (day - last));
                p.func_146105_b(new ChatComponentTranslation("sc.warden.loot.cooldown", left));
            }
            return false;
        }
        // FIRST is read before it is set below, so the journal goes out on exactly one kill per
        // player.
        boolean first = !wr.func_74767_n(WardenRulesSC.FIRST);
        List<ItemStack> loot = lootStacks(rand, first, pe1m, trophyMul(p));
        // The cooldown and kill count are stamped whether the loot is handed over or parked, so
        // parked loot still uses up the grant.
        wr.func_74772_a(WardenRulesSC.LAST_DAY, day);
        wr.func_74768_a(WardenRulesSC.KILLS, wr.func_74762_e(WardenRulesSC.KILLS) + 1);
        wr.func_74757_a(WardenRulesSC.FIRST, true);
        // Hand the loot over only to a living player in the substrate; otherwise keep it in the
        // pending list of the player's record.
        if (p != null && p.func_70089_S() && SubstrateSC.is(p.field_70170_p)) {
            hand(p, loot);
            p.func_146105_b(new ChatComponentTranslation("sc.warden.loot"));
        } else {
            keep(wr, loot);
            if (p != null) p.func_146105_b(new ChatComponentTranslation("sc.warden.loot.kept"));
        }
        if (first && p != null) {
            p.func_146105_b(new ChatComponentTranslation("sc.warden.journal"));
        }
        // The compound is written back because func_74775_l returns a new, detached compound when
        // the key is absent.
        rec.extra.func_74782_a(WardenRulesSC.EXTRA, wr);
        // Marks the registry dirty so the stamp and any parked loot are saved.
        r.func_76185_a();
        return true;
    }

    // The per-player singular set: relic, crumbs, clots, scrap, a chance at the paint scheme,
    // one trophy roll and, on the first kill, the journal.
    public static List<ItemStack> lootStacks(Random rand, boolean first, boolean pe1m,
            float trophyMul) {
        List<ItemStack> out = new ArrayList<ItemStack>();
        add(out, RelicItemsSC.relic(4, 1));
        if (ModItems.singularCrumb != null) {
            add(out, new ItemStack(ModItems.singularCrumb,
                    between(rand, WardenRulesSC.CRUMBS_MIN, WardenRulesSC.CRUMBS_MAX)));
        }
        if (ModItems.singularClot != null) {
            add(out, new ItemStack(ModItems.singularClot,
                    between(rand, WardenRulesSC.CLOTS_MIN, WardenRulesSC.CLOTS_MAX)));
        }
        add(out, MobItemsSC.loot(ItemCombatLootSC.LootKind.SINGULAR_SCRAP,
                between(rand, WardenRulesSC.SCRAP_MIN, WardenRulesSC.SCRAP_MAX)));
        if (rand.nextFloat() < WardenRulesSC.PAINT_CHANCE) {
            add(out, FinaleItemsSC.paintScheme(0, 1));
        }
        // One trophy roll (never stacked). The trophy with meta 24 is only granted when the
        // warden holds PE 1M.
        int meta = WardenRulesSC.trophyMeta(rand.nextFloat(), trophyMul);
        if (meta == 24 && !pe1m) {
            meta = -1;
        }
        if (meta >= 0) add(out, MobItemsSC.trophyStack(meta));
        if (first) add(out, FinaleItemsSC.journal(WardenRulesSC.FIRST_KILL_JOURNAL));
        return out;
    }

    /** Trophy-roll multiplier: config gear-drop rate scaled by the player's Looting level,
     *  +5% per level, capped at 1.3x. */
    public static float trophyMul(EntityPlayer p) {
        int looting = p == null ? 0 : EnchantmentHelper.func_77519_f(p);
        // Looting 3 gives 1.15. Looting 6 and above hits the 1.3 cap. Negative levels count as 0.
        float loot = Math.min(1.3F, 1.0F + 0.05F * Math.max(0, looting));
        // A negative config rate clamps to 0, which rules out every trophy band.
        return Math.max(0.0F, SubstrateConfigSC.gearDropMultiplier) * loot;
    }

    private static int between(Random rand, int min, int max) {
        // Inclusive range: 4..8 is 4 + nextInt(5). If max < min, the result is always min.
        return min + rand.nextInt(Math.max(1, max - min + 1));
    }

    private static void add(List<ItemStack> out, ItemStack s) {
        // Null and empty stacks are left out, so optional items whose item is missing drop away
        // quietly.
        if (s != null && s.field_77994_a > 0) out.add(s);
    }

    /** Put the loot into the player's inventory; whatever does not fit is dropped at the
     *  player, owned by them, with a short pickup delay and a trophy lock. */
    private static void hand(EntityPlayerMP p, List<ItemStack> loot) {
        for (ItemStack s : loot) {
            // The inventory insert shrinks the copy, not the caller's stack. The copy's remaining
            // size is what gets dropped below.
            ItemStack c = s.func_77946_l();
            p.field_71071_by.func_70441_a(c);
            if (c.field_77994_a > 0) {
                EntityItem e = new EntityItem(p.field_70170_p,
                        p.field_70165_t, p.field_70163_u + 0.5, p.field_70161_v, c);
                e.field_145804_b = 10; // pickup delay in ticks
                // Sets the dropped item's owner to this player's name.
                e.func_145797_a(p.func_70005_c_());
                // Locked for 300 ticks from now.
                MobEventsSC.lockTrophy(e, p.field_70170_p.func_82737_E() + 300L);
                p.field_70170_p.func_72838_d(e);
            }
        }
        // Pushes the inventory changes to the client.
        p.field_71069_bz.func_75142_b();
    }

    /** Park the granted loot in the pending NBT list (capped). */
    private static void keep(NBTTagCompound wr, List<ItemStack> loot) {
        // Type 10 is the compound tag id, so entries of any other type are not read.
        NBTTagList l = wr.func_150295_c(WardenRulesSC.PENDING, 10);
        for (ItemStack s : loot) {
            // Once PENDING_MAX entries are stored, the remaining stacks of this grant are not kept
            // anywhere.
            if (l.func_74745_c() >= PENDING_MAX) break;
            NBTTagCompound t = new NBTTagCompound();
            s.func_77955_b(t);
            l.func_74742_a(t);
        }
        wr.func_74782_a(WardenRulesSC.PENDING, l);
    }

    /** Drain a player's pending warden loot from the registry and return the stacks to hand over.
     *  Returns an empty list when nothing is parked. */
    public static List<ItemStack> takePending(World w, UUID id) {
        List<ItemStack> out = new ArrayList<ItemStack>();
        SettlementRegistrySC r = (w == null || w.field_72995_K) ? null : SettlementSC.registry(w);
        SettlementRegistrySC.PlayerRec rec = r == null ? null : r.playerIfAny(id);
        // Returns without marking the registry dirty when nothing is stored.
        if (rec == null || !rec.extra.func_74764_b(WardenRulesSC.EXTRA)) return out;
        NBTTagCompound wr = rec.extra.func_74775_l(WardenRulesSC.EXTRA);
        if (!wr.func_74764_b(WardenRulesSC.PENDING)) return out;
        NBTTagList l = wr.func_150295_c(WardenRulesSC.PENDING, 10);
        for (int i = 0; i < l.func_74745_c(); i++) {
            // Entries that fail to load are skipped, yet still removed with the rest of the list
            // below.
            ItemStack s = ItemStack.func_77949_a(l.func_150305_b(i));
            if (s != null && s.field_77994_a > 0) out.add(s);
        }
        // The whole list is removed before the stacks are handed over, so a repeated call finds
        // nothing.
        wr.func_82580_o(WardenRulesSC.PENDING);
        rec.extra.func_74782_a(WardenRulesSC.EXTRA, wr);
        r.func_76185_a();
        return out;
    }

    /** Number of pending stacks parked for a player. */
    public static int pendingCount(World w, UUID id) {
        SettlementRegistrySC r = (w == null || w.field_72995_K) ? null : SettlementSC.registry(w);
        SettlementRegistrySC.PlayerRec rec = r == null ? null : r.playerIfAny(id);
        // A missing compound or list reads as empty, giving 0.
        return rec == null ? 0 : rec.extra.func_74775_l(WardenRulesSC.EXTRA)
                .func_150295_c(WardenRulesSC.PENDING, 10).func_74745_c();
    }

    /** Deliver a player's parked warden loot, owned by them like a fresh kill. */
    public static void deliverPending(EntityPlayerMP p) {
        // Fake, client-side and dead players are skipped, so their loot stays parked until a later
        // login or respawn.
        if (p == null || p instanceof FakePlayer || p.field_70170_p == null || p.field_70170_p.field_72995_K
                || !p.func_70089_S()) return;
        List<ItemStack> loot = takePending(p.field_70170_p, p.func_110124_au());
        if (loot.isEmpty()) return;
        hand(p, loot);
        p.func_146105_b(new ChatComponentTranslation("sc.warden.loot.pending"));
    }

    /** The online server-side player for an id, or null. */
    private static EntityPlayerMP online(UUID id) {
        MinecraftServer server = MinecraftServer.func_71276_C();
        if (server == null || server.func_71203_ab() == null) return null;
        for (Object o : server.func_71203_ab().field_72404_b) {
            if (o instanceof EntityPlayerMP && !(o instanceof FakePlayer)
                    && id.equals(((EntityPlayerMP) o).func_110124_au())) {
                return (EntityPlayerMP) o;
            }
        }
        return null;
    }

    @SubscribeEvent
    public void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        // Logging in hands over loot parked while the player was offline.
        if (e.player instanceof EntityPlayerMP) deliverPending((EntityPlayerMP) e.player);
    }

    @SubscribeEvent
    public void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        // Respawning hands over loot parked while the player was dead.
        if (e.player instanceof EntityPlayerMP) deliverPending((EntityPlayerMP) e.player);
    }
}
