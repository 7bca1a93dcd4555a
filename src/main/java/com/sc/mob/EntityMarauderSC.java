/*
 * Defines a hostile armoured soldier mob that fights with a blade, an ion cutter or a club,
 * carries a nine-slot bag of scavenged items and shouts chat lines at nearby players. The
 * constructor installs the movement and targeting tasks, and spawn setup dresses it, arms it and
 * sets its armour reserve on the server. The bag methods fill, test and empty one shared array,
 * which is saved to NBT, read back on load, blocks despawning while it holds anything and is
 * dropped on peaceful. Each server tick watches for a new player target or armour going down and
 * passes the matching line to say(), which is throttled by this marauder's own timestamp and a
 * static timestamp shared by every marauder.
 */
package com.sc.mob;

import com.sc.util.ArmorSuit;
import com.sc.util.BladeType;
import com.sc.util.WeaponType;

import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackOnCollide;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.World;

/**
 * Marauder — a faction soldier in nano armour. Armed with a nano blade, an
 * ion cutter or a club, it scavenges dropped items into its bag and shouts
 * lines in public chat.
 */
public class EntityMarauderSC extends EntityArmoredMobSC implements IFactionLootSC {

    public static final String NAME = "marauder";

    public static final double HP = 24.0D;
    public static final double SPEED = 0.28D;
    public static final double FOLLOW = 32.0D;
    public static final int ATTACK = 4;

    /**
     * Armour piece count is drawn inclusively from PIECES_MIN to PIECES_MAX, so 2, 3 or 4 pieces.
     */
    public static final int PIECES_MIN = 2;
    public static final int PIECES_MAX = 4;
    public static final int GLOW = 2;

    public static final float RESERVE_MIN = 20.0F;
    public static final float RESERVE_MAX = 40.0F;

    /** Arm odds: blade, else ion cutter, else club. */
    public static final float BLADE_CHANCE = 0.50F;
    /**
     * Odds are cumulative with BLADE_CHANCE: a roll in [0.5, 0.8) gives the ion cutter and [0.8,
     * 1.0) the club, so the club takes the remaining 20%.
     */
    public static final float ION_CUTTER_CHANCE = 0.30F;

    public static final int BLADE_DAMAGE = MobCombatSC.BLADE[BladeType.NANO.ordinal()];
    public static final int BEAM_DAMAGE = MobCombatSC.beamDamage(WeaponType.ION_CUTTER);
    public static final int CLUB_DAMAGE = 4; // the last resort — a stick

    public static final int GROUP_MIN = SpawnRulesSC.GROUP_MIN[1];
    public static final int GROUP_MAX = SpawnRulesSC.GROUP_MAX[1];

    /** Slots in the scavenging bag. */
    public static final int BAG_SLOTS = 9;

    /** The bag's NBT key. */
    public static final String BAG_NBT = "scBag";

    /** Flavour lines the marauder says in public chat. */
    public static final int SAY_TARGET = 0;
    public static final int SAY_ARMOUR = 1;
    public static final int SAY_DOWN = 2;
    public static final int SAY_BAG = 3;
    /** Hearing: players this close hear a marauder shout. */
    public static final int SAY_RADIUS = 16;
    /** Per-marauder cooldown between shouts, in ticks. */
    public static final int SAY_COOLDOWN = 600;
    /** Gap between any two shouts, shared by all marauders. */
    public static final int SAY_GAP = 100;
    /**
     * A shout goes ahead only when nextFloat() falls below this, so about half of the eligible
     * shouts are heard.
     */
    public static final float SAY_CHANCE = 0.5F;
    /** Time of the last shout by any marauder. */
    private static long lastShout = Long.MIN_VALUE / 2L;

    /** The scavenging bag. null = empty slot. */
    private final net.minecraft.item.ItemStack[] bag = new net.minecraft.item.ItemStack[BAG_SLOTS];
    /**
     * Starting at half of Long.MIN_VALUE lets the first cooldown check pass: at time 0, 0 minus
     * this value is a huge positive number, while Long.MIN_VALUE itself would overflow to a
     * negative result and block every shout.
     */
    private long saidAt = Long.MIN_VALUE / 2L;
    /**
     * Compared by reference each tick, so a line is chosen once when the target changes, not on
     * every tick it stays the same.
     */
    private net.minecraft.entity.EntityLivingBase lastTarget;
    /**
     * Last tick's armour-down state, so SAY_DOWN fires only on the transition from up to down.
     */
    private boolean wasDown;

    public EntityMarauderSC(World world) {
        super(world);
        func_70105_a(0.6F, 1.8F);
        func_98053_h(false); // items are gathered into the bag by its own AI
        func_70661_as().func_75495_e(true);

        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        // Recharging outranks fighting.
        this.field_70714_bg.func_75776_a(1, new com.sc.mob.ai.EntityAIRechargeAtTraceSC(this, 1.3D));
        // The beam outranks melee.
        this.field_70714_bg.func_75776_a(2, new com.sc.mob.ai.EntityAIBeamAttackSC(this, 1.0D));
        this.field_70714_bg.func_75776_a(3, new EntityAIAttackOnCollide(this, 1.0D, false));
        // Scavenge dropped items into the bag.
        this.field_70714_bg.func_75776_a(4,
                new com.sc.mob.ai.EntityAICollectLootSC(this, 0.9D));
        this.field_70714_bg.func_75776_a(5, new EntityAIWander(this, 0.8D));
        this.field_70714_bg.func_75776_a(6, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0F));
        this.field_70714_bg.func_75776_a(7, new EntityAILookIdle(this));

        // The true flag makes the marauder alert nearby creatures of its own class when it is
        // hurt; retaliation is ranked above hunting players.
        this.field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, true));
        // A target chance of 0 lets the search run on every tick, and true requires the player to
        // be in sight.
        this.field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget(
                this, EntityPlayer.class, 0, true));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        // Sets max health, movement speed, follow range and attack damage, in that order, from the
        // constants above.
        func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(FOLLOW);
        func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(ATTACK);
    }

    @Override
    protected boolean func_70650_aV() {
        // Returning true makes the entity run the task lists built in the constructor.
        return true;
    }

    @Override
    public boolean func_70652_k(net.minecraft.entity.Entity target) {
        // Damage comes from MobCombatSC.meleeDamage for the held stack and is then scaled by
        // damageMul() before the hit is applied.
        return MobCombatSC.melee(this, target,
                MobCombatSC.meleeDamage(func_70694_bm(), 3, field_70146_Z) * damageMul());
    }

    @Override
    public IEntityLivingData func_110161_a(IEntityLivingData data) {
        data = super.func_110161_a(data);
        // Equipment and armour are rolled only on the server; the client receives them through
        // normal entity sync.
        if (!field_70170_p.field_72995_K) {
            MobCombatSC.dress(this, ArmorSuit.NANO, PIECES_MIN
                    + field_70146_Z.nextInt(PIECES_MAX - PIECES_MIN + 1), GLOW, field_70146_Z);

            // Arms: blade / ion cutter / club.
            float r = field_70146_Z.nextFloat();
            // Example: r = 0.65 is not below 0.5 but is below 0.8, so the ion cutter is held; r =
            // 0.9 falls through to a plain stick.
            func_70062_b(0, r < BLADE_CHANCE
                    ? MobCombatSC.litBlade(BladeType.NANO)
                    : r < BLADE_CHANCE + ION_CUTTER_CHANCE
                        ? MobCombatSC.gunStack(WeaponType.ION_CUTTER)
                        : new net.minecraft.item.ItemStack(Items.field_151055_y));

            MobArmorSC armor = mobArmor();
            armor.helium = false;
            armor.emergency = false;
            // The reserve is drawn between RESERVE_MIN and RESERVE_MAX, 20 to 40.
            armor.spawnReserveForDamage(RESERVE_MIN, RESERVE_MAX);
        }
        return data;
    }

    /** Equipment is never dropped. */
    @Override
    protected void func_82160_b(boolean recentlyHit, int looting) {
    }

    /** Salvage: a chance of nano scrap and a small chance of stolen cargo. */
    @Override
    public void factionLoot(java.util.List<net.minecraft.item.ItemStack> out,
            java.util.Random rand) {
        // 40% roll for one nano scrap; a null from the lookup simply adds nothing.
        if (rand.nextFloat() < 0.4F) {
            net.minecraft.item.ItemStack scrap = MobItemsSC.loot(
                    ItemCombatLootSC.LootKind.NANO_SCRAP, 1);
            if (scrap != null) {
                out.add(scrap);
            }
        }
        // Independent 5% roll, so one kill can give both scrap and cargo.
        if (rand.nextFloat() < 0.05F) {
            net.minecraft.item.ItemStack cargo = MobItemsSC.loot(
                    ItemCombatLootSC.LootKind.STOLEN_CARGO, 1);
            if (cargo != null) {
                out.add(cargo);
            }
        }
    }

    // ---------- the bag ----------

    public boolean bagEmpty() {
        for (net.minecraft.item.ItemStack s : bag) {
            if (s != null) {
                return false;
            }
        }
        return true;
    }

    public boolean bagFull() {
        for (net.minecraft.item.ItemStack s : bag) {
            // A slot that is empty or under its limit counts as room for any item, so false here
            // does not mean a given stack fits; fitsInBag checks that.
            if (s == null || s.field_77994_a < limit(s)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the bag has room for this stack. */
    public boolean fitsInBag(net.minecraft.item.ItemStack stack) {
        if (stack == null) {
            return false;
        }
        for (net.minecraft.item.ItemStack s : bag) {
            // && binds before ||, so any empty slot fits, and an occupied slot fits only when it
            // matches and is under its limit.
            if (s == null || same(s, stack) && s.field_77994_a < limit(s)) {
                return true;
            }
        }
        return false;
    }

    /** Swallow a ground stack into the bag; returns the leftover (null =
     *  fully taken) — max stack size honored. */
    public net.minecraft.item.ItemStack putInBag(net.minecraft.item.ItemStack stack) {
        if (stack == null) {
            return null;
        }
        // First pass tops up matching stacks. Example: adding 40 cobblestone next to a slot of 50
        // moves 14 there, leaving 26 for the second pass.
        for (int i = 0; i < bag.length && stack.field_77994_a > 0; i++) {
            net.minecraft.item.ItemStack s = bag[i];
            if (s != null && same(s, stack)) {
                int space = limit(s) - s.field_77994_a;
                int move = Math.min(stack.field_77994_a, space);
                if (move > 0) {
                    s.field_77994_a += move;
                    stack.field_77994_a -= move;
                }
            }
        }
        // The remainder is copied whole into the first empty slot so the bag holds its own
        // instance; zeroing the caller's count ends the loop.
        for (int i = 0; i < bag.length && stack.field_77994_a > 0; i++) {
            if (bag[i] == null) {
                bag[i] = stack.func_77946_l();
                stack.field_77994_a = 0;
            }
        }
        // The caller's stack is changed in place; null means nothing is left, otherwise it holds
        // what did not fit.
        return stack.field_77994_a > 0 ? stack : null;
    }

    /** Empties the bag and returns its contents. */
    public java.util.List<net.minecraft.item.ItemStack> takeBag() {
        java.util.List<net.minecraft.item.ItemStack> out
                = new java.util.ArrayList<net.minecraft.item.ItemStack>();
        for (int i = 0; i < bag.length; i++) {
            // Zero-size stacks are discarded; the returned stacks are the bag's own instances, now
            // removed from it.
            if (bag[i] != null && bag[i].field_77994_a > 0) {
                out.add(bag[i]);
            }
            bag[i] = null;
        }
        return out;
    }

    private static boolean same(net.minecraft.item.ItemStack a,
            net.minecraft.item.ItemStack b) {
        // Only stackable items with equal item, damage and NBT tags merge, so non-stackable items
        // always take their own slot.
        return a.func_77985_e() && a.func_77969_a(b)
                && ItemStack.func_77970_a(a, b);
    }

    private static int limit(net.minecraft.item.ItemStack stack) {
        // Caps a slot at 64 or the item's own max stack size, whichever is smaller.
        return Math.min(64, stack.func_77976_d());
    }

    // ---------- the voice ----------

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (field_70170_p.field_72995_K) {
            return;
        }
        // Everything below runs only on the server, after the inherited update.
        net.minecraft.entity.EntityLivingBase target = func_70638_az();
        if (target != lastTarget) {
            lastTarget = target;
            if (target instanceof EntityPlayer) {
                // Only players get a line; one wearing any mod armour piece gets SAY_ARMOUR
                // instead of SAY_TARGET.
                say(wearsModArmour(target) ? SAY_ARMOUR : SAY_TARGET);
            }
        }
        // Down counts only when the armour has a positive reserve maximum.
        boolean down = mobArmor().down() && mobArmor().reserveMax > 0F;
        if (down && !wasDown) {
            say(SAY_DOWN);
        }
        wasDown = down;
    }

    /** Shouts a line to nearby players, subject to this marauder's cooldown,
     *  the shared gap between shouts and a coin flip. */
    public void say(int kind) {
        long now = field_70170_p.func_82737_E();
        // Math.abs makes a shared stamp later than this world's current time block as well.
        if (field_70170_p.field_72995_K || now - saidAt < SAY_COOLDOWN
                || Math.abs(now - lastShout) < SAY_GAP
                || field_70146_Z.nextFloat() >= SAY_CHANCE) {
            return;
        }
        // Both stamps are set only after the coin flip succeeds, so a failed flip starts no
        // cooldown.
        saidAt = now;
        lastShout = now;
        // Built as a normal chat line from the marauder's name and the key
        // sc.mob.marauder.say.<kind>, e.g. sc.mob.marauder.say.2 for SAY_DOWN.
        net.minecraft.util.IChatComponent line = new net.minecraft.util.ChatComponentTranslation(
                "chat.type.text", com.sc.emp.EmpMobSC.name(this),
                new net.minecraft.util.ChatComponentTranslation("sc.mob.marauder.say." + kind));
        line.func_150256_b().func_150238_a(net.minecraft.util.EnumChatFormatting.GOLD);
        for (Object o : field_70170_p.field_73010_i) {
            EntityPlayer p = (EntityPlayer) o;
            // Squared distance against 16 * 16 = 256 avoids a square root.
            if (func_70068_e(p) <= SAY_RADIUS * SAY_RADIUS) {
                p.func_146105_b(line);
            }
        }
    }

    /** Whether the entity wears any mod armour piece. */
    private static boolean wearsModArmour(net.minecraft.entity.EntityLivingBase e) {
        // Checks the four armour slots, indices 0 to 3.
        for (int i = 0; i < 4; i++) {
            if (MobArmorSC.modPiece(e, i) != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean func_70692_ba() {
        // A marauder holding items never despawns, so its bag is not lost.
        return bagEmpty() && super.func_70692_ba();
    }

    @Override
    public void func_70071_h_() {
        if (!field_70170_p.field_72995_K && field_70170_p.field_73013_u == EnumDifficulty.PEACEFUL
                && !bagEmpty()) {
            // On peaceful the bag's contents are dropped rather than lost
            // with the entity.
            for (net.minecraft.item.ItemStack s : takeBag()) {
                // Each bag stack is dropped half a block above the feet before the inherited
                // update runs.
                func_70099_a(s, 0.5F);
            }
        }
        super.func_70071_h_();
    }

    @Override
    public void func_70014_b(net.minecraft.nbt.NBTTagCompound tag) {
        super.func_70014_b(tag);
        net.minecraft.nbt.NBTTagList list = new net.minecraft.nbt.NBTTagList();
        // Only occupied slots are written, each tagged with its slot index as a byte.
        for (int i = 0; i < bag.length; i++) {
            if (bag[i] != null) {
                net.minecraft.nbt.NBTTagCompound t = new net.minecraft.nbt.NBTTagCompound();
                t.func_74774_a("Slot", (byte) i);
                bag[i].func_77955_b(t);
                list.func_74742_a(t);
            }
        }
        tag.func_74782_a(BAG_NBT, list);
    }

    @Override
    public void func_70037_a(net.minecraft.nbt.NBTTagCompound tag) {
        super.func_70037_a(tag);
        // Clearing first keeps stacks from before the load in slots the tag leaves out.
        for (int i = 0; i < bag.length; i++) {
            bag[i] = null;
        }
        net.minecraft.nbt.NBTTagList list
                = tag.func_150295_c(BAG_NBT, 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            net.minecraft.nbt.NBTTagCompound t = list.func_150305_b(i);
            // Masking reads the byte as 0 to 255, and indices past the bag's last slot are
            // skipped.
            int slot = t.func_74771_c("Slot") & 255;
            if (slot < bag.length) {
                bag[slot] = net.minecraft.item.ItemStack.func_77949_a(t);
            }
        }
    }

    // ---------- sounds (the villager set) ----------

    @Override
    protected String func_70639_aQ() {
        return "mob.villager.idle";
    }

    @Override
    protected String func_70621_aR() {
        return "mob.villager.hit";
    }

    @Override
    protected String func_70673_aS() {
        return "mob.villager.death";
    }

    @Override
    protected float func_70647_i() {
        // Pitch is 0.8 plus or minus up to 0.1, somewhat deeper than usual.
        return 0.8F + (field_70146_Z.nextFloat() - field_70146_Z.nextFloat()) * 0.1F;
    }
}
