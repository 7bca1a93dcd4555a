package com.sc.mob;

import com.sc.dim.SubstrateConfigSC;
import com.sc.emp.ItemEmpGunSC;
import com.sc.finale.FinaleItemsSC;
import com.sc.hazard.EmpStormSC;
import com.sc.settle.ISettlementMemberSC;
import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.WeaponType;

import net.minecraft.enchantment.EnchantmentHelper;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

/**
 * Loot for substrate-native mobs.
 *
 * <p>Every drops event on a native mob lands here:
 * <ul>
 *   <li><b>The mob's bag is loaded into the event.</b> Mobs with their own drops
 *       ({@link IOwnDropsSC}) handle everything themselves; an {@link IFactionLootSC}
 *       mob adds its faction loot. Nulls and empty stacks are filtered.</li>
 *   <li><b>Trophies roll for the killer alone.</b> A trophy drops named to the
 *       killer and locked for {@link #OWNER_TICKS} ticks. A warden wave's shell
 *       rolls no trophy.</li>
 *   <li><b>The arena coordinator</b> is a rare extra drop from execute-immune
 *       armored mobs.</li>
 * </ul>
 */
public final class MobDropsSC {

    /** The killer's share of the loot. */
    public static final float KILLER_SHARE = 0.25f;

    /** How long a trophy stays locked to its killer, in ticks. */
    public static final int OWNER_TICKS = 300;

    public static final int FIRMWARE = 1;
    public static final int TRANSISTOR_MAX = 2;
    public static final float SCRAP_CHANCE = 0.4f;
    public static final float CARGO_CHANCE = 0.05f;

    /** Trophy category indices; a species' own categories start at OWN. */
    public static final int C_PIECE = 0, C_BLADE = 1, C_GUN = 2, C_PE1 = 3, OWN = 4;

    /** Chance of the Finale arena coordinator dropping from an execute-immune armored mob. */
    public static final float ARENA_COORDINATOR_CHANCE = 0.02f;

    /**
     * The reflected {@code takeBag()} accessor per mob class. Cached per class; a miss
     * is remembered too.
     */
    private static final java.util.Map<Class<?>, java.lang.reflect.Method> BAGS = new java.util.HashMap<Class<?>, java.lang.reflect.Method>();

    private MobDropsSC() {}

    /**
     * Who gets this drop table: hostile natives, or substrate natives with faction loot
     * that aren't settlement members.
     */
    public static boolean lootNative(net.minecraft.entity.Entity e) {
        // Hostile natives qualify even when they are settlement members; the membership check
        // applies only to the faction-loot branch.
        return MobCombatSC.hostileNative(e)
            || (e instanceof ISubstrateNativeSC && e instanceof IFactionLootSC
                && !(e instanceof ISettlementMemberSC));
    }

    /**
     * Crumb scrap's chance, doubled (clamped to certainty) while an EMP storm emission
     * is on in the mob's world.
     */
    public static float crumbChance(net.minecraft.entity.Entity mob, float chance) {
        // For example, 0.4 becomes 0.8, and 0.6 becomes 1.0 rather than 1.2.
        return mob != null && EmpStormSC.emission(mob.field_70170_p) ? Math.min(1f, chance * 2f) : chance;
    }

    public static void onDrops(LivingDropsEvent event) {
        // Client worlds return before anything runs, so drops are built only on the server.
        if (!lootNative(event.entityLiving) || event.entityLiving.field_70170_p.field_72995_K) return;
        EntityLivingBase mob = event.entityLiving;

        // Mobs with their own drops get the damage shares and handle the drops themselves.
        if (mob instanceof IOwnDropsSC) {
            // The damage shares are read before forget is called on the mob; keep this order.
            java.util.Map<java.util.UUID, Float> shares = MobEventsSC.damageShares(mob);
            MobEventsSC.forget(mob);
            ((IOwnDropsSC) mob).ownDrops(event, shares, mob.field_70170_p.func_82736_K().func_82766_b("doMobLoot"));
            return;
        }

        // The bag first — collected before the qualification gate below.
        java.util.List<ItemStack> out = new java.util.ArrayList<ItemStack>();
        // The bag is taken even when the kill doesn't qualify or doMobLoot is off, so bag items
        // always drop. Marauders go through their typed method; every other mob goes through
        // reflection.
        if (mob instanceof EntityMarauderSC) out.addAll(((EntityMarauderSC) mob).takeBag());
        else out.addAll(bagOf(mob));

        // The killer is read before forget, for the same reason as the shares above.
        EntityPlayerMP killer = MobEventsSC.killerOf(mob);
        MobEventsSC.forget(mob);
        ItemStack trophy = null;
        if (qualifies(mob, killer) && mob.field_70170_p.func_82736_K().func_82766_b("doMobLoot")) {

            if (mob instanceof IFactionLootSC) ((IFactionLootSC) mob).factionLoot(out, mob.func_70681_au());

            if (mob instanceof EntityArmoredMobSC && !waveShell(mob)) {
                trophy = rollTrophy((EntityArmoredMobSC) mob, killer, mob.func_70681_au());
                // Rolled on the mob's own odds, independent of the killer's dry streak.
                if (((EntityArmoredMobSC) mob).executeImmune() && mob.func_70681_au().nextFloat() < ARENA_COORDINATOR_CHANCE) {
                    out.add(FinaleItemsSC.arenaCoordinator(1));
                }
            }
        }

        // Null stacks and stacks of size zero or less are dropped from the list here, whatever
        // their source.
        for (ItemStack s : out) if (s != null && s.field_77994_a > 0) event.drops.add(drop(mob, s));

        if (trophy != null) {
            // Named to the killer and locked to them for OWNER_TICKS.
            EntityItem e = drop(mob, trophy);
            // The killer is non-null here: a trophy is rolled only when qualifies passed, and that
            // needs an EntityPlayerMP killer.
            e.func_145797_a(killer.func_70005_c_());
            // The lock ends at world total time plus OWNER_TICKS; for example, a kill at tick 1000
            // stays locked until tick 1300.
            MobEventsSC.lockTrophy(e, mob.field_70170_p.func_82737_E() + OWNER_TICKS);
            event.drops.add(e);
        }
    }

    /** Is this mob a warden wave's shell? Such mobs roll no trophy. */
    public static boolean waveShell(net.minecraft.entity.Entity mob) {
        return mob != null && mob.getEntityData().func_74767_n("scWardenWave");
    }

    /** A real player killed a substrate-born mob inside the substrate. */
    public static boolean qualifies(net.minecraft.entity.Entity mob, EntityPlayer killer) {
        // Fake players fail this check, so automated kills get no faction loot, trophy or
        // coordinator.
        return mob != null && BornInSubstrateSC.isBorn(mob) && com.sc.dim.SubstrateSC.is(mob.field_70170_p)
            && killer instanceof EntityPlayerMP && !(killer instanceof net.minecraftforge.common.util.FakePlayer);
    }

    // --- the trophy roll — one roll, categories (TrophyTableSC owns the numbers) ------------------

    /**
     * The chance this kill throws a trophy — the same number the roll uses. Zero when
     * the mob's categories are empty.
     */
    public static float trophyChance(EntityArmoredMobSC mob, EntityPlayer killer) {
        float sum = sum(categories(mob));
        if (sum <= 0f) return 0f;
        ArmorSuit lvl = level(mob);
        // With no killer, the bad-luck factor is 1 and the enchantment term passed to the chance
        // is 0.
        int luck = killer == null ? 1 : TrophyTableSC.badLuckFactor(dry(killer)[lvl.ordinal()], lvl);
        return TrophyTableSC.chance(sum, killer == null ? 0 : EnchantmentHelper.func_77519_f(killer),
            mob.mobArmor().elite, EmpStormSC.active(mob.field_70170_p), SubstrateConfigSC.gearDropMultiplier, luck);
    }

    /** One roll, THEN a categorical draw — gear reads rare as a thing, not per piece. */
    public static ItemStack rollTrophy(EntityArmoredMobSC mob, EntityPlayer killer, java.util.Random rand) {
        float[] c = categories(mob);
        // A multiplier of zero or less turns trophies off without touching the dry streak.
        if (sum(c) <= 0f || SubstrateConfigSC.gearDropMultiplier <= 0f) return null;
        float chance = trophyChance(mob, killer);
        ArmorSuit lvl = level(mob);
        int[] dry = dry(killer);
        if (rand.nextFloat() >= chance) { // a miss grows the killer's streak at this level
            // The clamp keeps the increment from overflowing: a streak already at
            // Integer.MAX_VALUE stays there.
            dry[lvl.ordinal()] = Math.min(Integer.MAX_VALUE - 1, dry[lvl.ordinal()]) + 1;
            saveDry(killer, dry);
            return null;
        }
        // The streak resets on any hit, even if the category below yields meta -1 and so no
        // trophy.
        dry[lvl.ordinal()] = 0; // a hit resets it
        saveDry(killer, dry);
        // The category draw uses a fresh float, separate from the hit roll above.
        int cat = TrophyTableSC.pickCategory(c, rand.nextFloat());
        int meta;
        switch (cat) {
            case 0: meta = randomPiece(mob, rand); break;
            // A category whose item is absent gives meta -1, which returns null.
            case 1: meta = MobCombatSC.blade(mob) == null ? -1 : TrophyTableSC.bladeMeta(MobCombatSC.blade(mob)); break;
            case 2: meta = MobCombatSC.gun(mob) == null ? -1 : TrophyTableSC.weaponMeta(MobCombatSC.gun(mob)); break;
            case 3: meta = ItemEmpGunSC.upgraded(mob.func_70694_bm()) ? 24 : 23; break;
            // the species' own categories (ITrophyCategoriesSC) roll 4+
            default: meta = cat >= 4 && mob instanceof ITrophyCategoriesSC
                ? ((ITrophyCategoriesSC) mob).trophyMeta(cat, rand) : -1; break;
        }
        return meta < 0 ? null : MobItemsSC.trophyStack(meta);
    }

    /**
     * This mob's trophy weights as {piece, blade, gun, PE1} — derived from what it
     * actually wears and holds — replaced by the species' own when it is an
     * {@link ITrophyCategoriesSC}; a null answer counts as empty.
     */
    public static float[] categories(EntityArmoredMobSC mob) {
        ArmorSuit suit = mob.mobArmor().suit();
        BladeType blade = MobCombatSC.blade(mob);
        WeaponType gun = MobCombatSC.gun(mob);
        float[] c = new float[] {
            suit == null ? 0f : TrophyTableSC.PIECE[suit.ordinal()],
            blade == null ? 0f : TrophyTableSC.BLADE[blade.ordinal()],
            gun == null ? 0f : TrophyTableSC.WEAPON[gun.ordinal()],
            MobCombatSC.holdsPe1(mob) ? 0.02f : 0f
        };
        if (mob instanceof ITrophyCategoriesSC) {
            float[] own = ((ITrophyCategoriesSC) mob).trophyCategories(c);
            // A null answer becomes an empty vector, so its sum is 0 and the chance is 0.
            return own == null ? new float[0] : own;
        }
        return c;
    }

    /** The mob's bag through its {@code takeBag()} method, if it has one returning a List. */
    private static java.util.List<ItemStack> bagOf(EntityLivingBase mob) {
        Class<?> k = mob.getClass();
        java.lang.reflect.Method m;
        synchronized (BAGS) {
            // containsKey is used because a cached null marks a class without a usable takeBag.
            if (BAGS.containsKey(k)) m = BAGS.get(k);
            else {
                m = null;
                // getMethod sees only public methods, inherited ones included. A return type that
                // isn't a List counts as a miss.
                try { m = k.getMethod("takeBag"); if (!java.util.List.class.isAssignableFrom(m.getReturnType())) m = null; }
                catch (NoSuchMethodException e) { m = null; }
                BAGS.put(k, m);
            }
        }
        java.util.List<ItemStack> out = new java.util.ArrayList<ItemStack>();
        if (m == null) return out;
        // A result that isn't a List is ignored, and elements that aren't ItemStacks are skipped.
        try { Object got = m.invoke(mob); if (got instanceof java.util.List) for (Object o : (java.util.List) got) if (o instanceof ItemStack) out.add((ItemStack) o); }
        // A failing takeBag is logged; the rest of the drops still run.
        catch (Exception e) { cpw.mods.fml.common.FMLLog.warning("[Silicon Age] Si-14: the bag of %s couldn't be taken (%s)", k.getName(), e); }
        return out;
    }

    /** Sum of a category vector's positive weights. */
    private static float sum(float[] c) {
        float s = 0f;
        // Negative weights count as zero: {0.1, -0.5, 0.2} sums to 0.3.
        for (float v : c) s += Math.max(0f, v);
        return s;
    }

    /** The level a kill is scored at: the mob's suit, else the blade's suit, else NANO. */
    private static ArmorSuit level(EntityArmoredMobSC mob) {
        ArmorSuit suit = mob.mobArmor().suit();
        if (suit != null) return suit;
        BladeType blade = MobCombatSC.blade(mob);
        return blade != null ? blade.suit : ArmorSuit.NANO;
    }

    /** A uniform pick among the pieces this mob actually wears, mapped to its trophy meta. */
    private static int randomPiece(EntityArmoredMobSC mob, java.util.Random rand) {
        int[] types = new int[4];
        int n = 0;
        // The worn slots are packed into types[0..n), so the pick is uniform over worn pieces
        // only.
        for (int t = 0; t < 4; t++) if (MobArmorSC.modPiece(mob, t) != null) types[n++] = t;
        if (n == 0) return -1;
        int t = types[rand.nextInt(n)];
        ItemStack s = MobArmorSC.modPiece(mob, t);
        // The cast assumes every piece modPiece returns is an ItemArmorSC.
        return TrophyTableSC.armorMeta(((com.sc.item.ItemArmorSC) s.func_77973_b()).getSuit(), t);
    }

    // --- the per-player dry streak ---------------------------------------------------------------
    /** The killer's dry streak per level, persisted in the player's PlayerPersisted data. */
    public static int[] dry(EntityPlayer p) {
        int[] out = new int[4];
        if (p == null) return out;
        NBTTagCompound data = p.getEntityData().func_74775_l("PlayerPersisted");
        // A missing tag reads as an empty array, giving all zeros. A longer stored array is cut to
        // four levels, and a shorter one is padded with zeros.
        int[] have = data.func_74759_k("scTrophyDry");
        System.arraycopy(have, 0, out, 0, Math.min(have.length, out.length));
        return out;
    }

    private static void saveDry(EntityPlayer p, int[] dry) {
        if (p == null) return;
        NBTTagCompound root = p.getEntityData();
        // getCompoundTag hands back a new, unattached compound when the tag is missing, so it is
        // put back on the root below.
        NBTTagCompound data = root.func_74775_l("PlayerPersisted");
        data.func_74783_a("scTrophyDry", dry);
        root.func_74782_a("PlayerPersisted", data);
    }

    // --- spawning ---------------------------------------------------------------------------------
    private static EntityItem drop(net.minecraft.entity.Entity mob, ItemStack s) {
        EntityItem e = new EntityItem(mob.field_70170_p, mob.field_70165_t, mob.field_70163_u + 0.5, mob.field_70161_v, s);
        // A pickup delay of 10 ticks.
        e.field_145804_b = 10;
        return e;
    }
}
