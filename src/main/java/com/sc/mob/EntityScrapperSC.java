/*
 * scrapper droid entity that hauls item entities into a 27-slot bag, runs errands to a set point
 * and can be stunned by a point emp. Its collect and errand ai tasks call swallow(), errand() and
 * endErrand(). Bag changes go through putInBag()/takeBag(), which keep the synced slot count in
 * step via syncBag(). Swallowed death drops queue owner notices that the server tick delivers when
 * the owner comes near. The server tick also counts down the stun, which also blocks ai and melee.
 * Bag, home, errand flag and pending notices are all written to and read back from nbt.
 */
package com.sc.mob;

import com.sc.emp.EmpMode;
import com.sc.emp.IEmpReactiveSC;
import com.sc.init.ModItems;
import com.sc.mob.ai.EntityAIScrapperCollectSC;
import com.sc.mob.ai.EntityAIScrapperErrandSC;
import com.sc.util.Material;
import com.sc.util.SoundsSC;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackOnCollide;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAIMoveTowardsRestriction;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.entity.ai.EntityAIWander;
import net.minecraft.entity.ai.EntityAIWatchClosest;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.DamageSource;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

/**
 * scrapper droid -- slow, armoured, built to haul. it SWALLOWS item
 * entities it reaches into its bag, and can be sent on errands to a point.
 *
 * it only despawns when it is off errand and its bag is empty.
 */
public class EntityScrapperSC extends EntitySubstrateMobSC implements IEmpReactiveSC, IFactionLootSC {

    public static final String NAME = "scrapper";

    public static final double HP = 60.0D;
    /** added on top of its armour value */
    public static final int NATURAL_ARMOUR = 10;
    /** damage multiplier for hits from behind */
    public static final float BACK_MUL = 2.0F;
    /** point-EMP stun, ticks */
    public static final int STUN_TICKS = 80;

    public static final int PINCH = 4;
    public static final int BAG_SLOTS = 27;
    /** collect radius for item entities */
    public static final double COLLECT_RADIUS = 6.0D;
    public static final double SPEED = 0.25D;
    /**
     * FOLLOW is set as the field_111265_b attribute value below.
     */
    public static final double FOLLOW = 16.0D;

    /** faction loot: ORES_MIN..ORES_MAX pieces of crushed ore */
    public static final int ORES_MIN = 2;
    public static final int ORES_MAX = 6;
    /**
     * six ore materials that faction loot draws from, each with the same chance.
     */
    public static final Material[] ORES = {
            Material.COPPER, Material.TIN, Material.LEAD,
            Material.ZINC, Material.IRON, Material.TITANIUM};

    public static final int XP = 10;

    public static final int DW_BAG = 20;        // byte: occupied bag slots
    public static final String BAG_NBT = "scBag";
    public static final String NBT_HOME = "scHome";
    public static final String NBT_ERRAND = "scErrand";
    public static final String NBT_OWNERS = "scOwners";

    /** bag stacks */
    private final ItemStack[] bag = new ItemStack[BAG_SLOTS];
    /** pending notices: owner + when the drop was lost, delivered when the owner is near */
    private final List<String> owners = new ArrayList<String>();
    /**
     * runs parallel to owners: index i of both lists holds one notice, so entries are always added
     * and removed in pairs.
     */
    private final List<Long> ownersAt = new ArrayList<Long>();

    private int homeX, homeY, homeZ;
    /** -1 => no home */
    private int homeR = -1;
    /** currently on an errand */
    private boolean errand;
    /** ticks of stun left */
    private int stun;

    public EntityScrapperSC(World world) {
        super(world);
        this.func_70105_a(1.30F, 1.10F);
        this.field_70728_aV = XP;
        // the navigator flag is set true before the ai tasks are added; lower numbers have higher
        // priority, so swimming is 0 and idle looking is 8.
        this.func_70661_as().func_75495_e(true);

        this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
        this.field_70714_bg.func_75776_a(2, new EntityAIAttackOnCollide(this, 1.10D, false));
        this.field_70714_bg.func_75776_a(3, new EntityAIScrapperCollectSC(this, 1.0D));
        this.field_70714_bg.func_75776_a(4, new EntityAIScrapperErrandSC(this, 1.0D));
        this.field_70714_bg.func_75776_a(5, new EntityAIMoveTowardsRestriction(this, 1.0D));
        this.field_70714_bg.func_75776_a(6, new EntityAIWander(this, 0.6D));
        this.field_70714_bg.func_75776_a(7, new EntityAIWatchClosest(this, EntityPlayer.class, 8.0F));
        this.field_70714_bg.func_75776_a(8, new EntityAILookIdle(this));

        this.field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this, false));
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(HP);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(SPEED);
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(FOLLOW);
        this.func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(0.5D);
        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(PINCH);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        // the synced byte starts at 0 and counts non-null bag slots, not items.
        this.field_70180_af.func_75682_a(DW_BAG, (byte) 0);
    }

    /** natural armour on top of the usual value, capped at 20 */
    @Override
    public int func_70658_aO() {
        // e.g. a base value of 5 gives 15, while 12 gives 22 and is capped to 20.
        return Math.min(20, super.func_70658_aO() + NATURAL_ARMOUR);
    }

    // ---- bag ----

    public boolean bagEmpty() {
        for (ItemStack s : bag) if (s != null) return false;
        return true;
    }

    public boolean bagFull() {
        // the bag is full only when every slot holds a stack at its limit; a single null slot or
        // one short stack makes it not full.
        for (ItemStack s : bag) if (s == null || s.field_77994_a < limit(s)) return false;
        return true;
    }

    /** does some part of the stack fit in this bag */
    public boolean fitsInBag(ItemStack stack) {
        if (stack == null) return false;
        for (ItemStack s : bag) {
            if (s == null) return true;
            // stops at the first empty slot or the first matching stack with room, so true means
            // at least one item fits, not the whole stack.
            if (same(s, stack) && s.field_77994_a < limit(s)) return true;
        }
        return false;
    }

    /** stash a stack into the bag, merging where it can. returns remainder */
    public ItemStack putInBag(ItemStack stack) {
        if (stack == null) return null;
        // first pass tops up matching stacks, second pass moves what is left into empty slots;
        // e.g. 20 items against a matching slot holding 60 move 4 there, and the other 16 go to
        // the first empty slot.
        for (int i = 0; i < bag.length && stack.field_77994_a > 0; i++) {
            ItemStack s = bag[i];
            if (s != null && same(s, stack)) {
                int move = Math.min(stack.field_77994_a, limit(s) - s.field_77994_a);
                if (move > 0) { s.field_77994_a += move; stack.field_77994_a -= move; }
            }
        }
        for (int i = 0; i < bag.length && stack.field_77994_a > 0; i++) {
            if (bag[i] == null) {
                // the copy takes the whole remainder and the caller's stack is zeroed, so the
                // second pass fills at most one slot; the passed stack is always changed in place.
                bag[i] = stack.func_77946_l();
                stack.field_77994_a = 0;
            }
        }
        syncBag();
        return stack.field_77994_a > 0 ? stack : null;
    }

    /** empty the bag -- returns its stacks and clears it */
    public List<ItemStack> takeBag() {
        List<ItemStack> out = new ArrayList<ItemStack>();
        for (int i = 0; i < bag.length; i++) {
            // every slot is cleared, but stacks with size 0 or less are left out of the result.
            if (bag[i] != null && bag[i].field_77994_a > 0) out.add(bag[i]);
            bag[i] = null;
        }
        syncBag();
        return out;
    }

    /** occupied bag slots */
    public int bagStacks() {
        // reads the synced byte, so on the client this is the server's count rather than the local
        // array.
        return this.field_70180_af.func_75683_a(DW_BAG);
    }

    private void syncBag() {
        // only the server writes the watcher, and only when the count changed.
        if (this.field_70170_p == null || this.field_70170_p.field_72995_K) return;
        int n = 0;
        for (ItemStack s : bag) if (s != null) n++;
        if (bagStacks() != n) this.field_70180_af.func_75692_b(DW_BAG, (byte) n);
    }

    private static boolean same(ItemStack a, ItemStack b) {
        // merging needs a stackable stack whose item and tags both match, so unstackable items
        // always take their own slot.
        return a.func_77985_e() && a.func_77969_a(b) && ItemStack.func_77970_a(a, b);
    }

    private static int limit(ItemStack s) {
        // limits are capped at 64 even if the item allows more.
        return Math.min(64, s.func_77976_d());
    }

    /**
     * swallow an item entity. the bag takes what it can; what it cannot hold
     * stays lying on the ground. returns true when the entity is used up.
     */
    public boolean swallow(EntityItem item) {
        if (this.field_70170_p.field_72995_K || item == null || item.field_70128_L) return false;
        // a copy goes in, so the item entity's own stack changes only through the remainder set
        // below.
        ItemStack left = putInBag(item.func_92059_d().func_77946_l());
        // a death drop: remember whose it was and when
        NBTTagCompound data = item.getEntityData();
        if (data.func_74764_b("scDeathDrop")) {
            remember(data.func_74779_i("scDeathDrop"), data.func_74763_f("scDeathAt"));
        }
        this.func_71038_i();
        this.func_85030_a("random.eat", 0.5F, 0.6F);
        SoundsSC.play(this.field_70170_p, this.field_70165_t, this.field_70163_u + 0.5D, this.field_70161_v, "machine.grind", 0.4F, 1.4F);
        if (left != null && left.field_77994_a > 0) {
            // bag full -- the rest stays on the ground
            item.func_92058_a(left);
            return false;
        }
        item.func_70106_y();
        return true;
    }

    /** queue a notice for this owner about the drop lost at this time;
     *  duplicates are skipped */
    private void remember(String owner, long at) {
        if (owner == null || owner.isEmpty()) return;
        for (int i = 0; i < owners.size(); i++) {
            // duplicates are matched on the owner and time pair, so the same owner with a
            // different loss time gets a second notice.
            if (owners.get(i).equals(owner) && ownersAt.get(i) == at) return;
        }
        owners.add(owner);
        ownersAt.add(at);
    }

    /** deliver pending notices to owners within 32 blocks; owners that give
     *  no uuid are dropped */
    private void tellOwners() {
        // walks backwards so removing index i does not shift entries that are still to be visited.
        for (int i = owners.size() - 1; i >= 0; i--) {
            UUID id = ScrapperSC.uuid(owners.get(i));
            if (id == null) { owners.remove(i); ownersAt.remove(i); continue; }
            EntityPlayer p = this.field_70170_p.func_152378_a(id);
            double r = 32.0D;
            // distance is compared squared, so 32 blocks means 1024; absent or dead owners keep
            // their notice for a later pass.
            if (p != null && p.func_70089_S() && this.func_70068_e(p) <= r * r) {
                ScrapperSC.tell(p, ownersAt.get(i));
                owners.remove(i); ownersAt.remove(i);
            }
        }
    }

    // ---- errands ----

    /** send the droid on an errand: home it on this point with a 32-block range */
    public void errand(int x, int y, int z) {
        // the errand flag stays set until endErrand() is called or a saved false is loaded, which
        // also keeps the droid from despawning.
        setHome(x, y, z, 32);
        errand = true;
    }

    public boolean onErrand() {
        return errand;
    }

    public void endErrand() {
        errand = false;
    }

    /** false until a home has been set */
    public boolean hasOwnHome() {
        // homeR starts at -1 and setHome() clamps it to at least 1, so once any home is set this
        // stays true.
        return homeR > 0;
    }

    public int homeX() { return homeX; }

    public int homeY() { return homeY; }

    public int homeZ() { return homeZ; }

    private void setHome(int x, int y, int z, int r) {
        homeX = x;
        homeY = y;
        homeZ = z;
        homeR = Math.max(1, r);
        // the point and radius are also passed to func_110171_b, besides the copy kept here for
        // saving.
        this.func_110171_b(x, y, z, homeR);
    }

    @Override
    public void func_70636_d() {
        super.func_70636_d();
        if (this.field_70170_p.field_72995_K) return;
        if (stun > 0) {
            stun--;
            // while stunned, horizontal motion is zeroed every server tick.
            this.field_70159_w = 0.0D;
            this.field_70179_y = 0.0D;
            // sparks show at stun values 70, 60 down to 0, eight bursts for an 80-tick stun.
            if (stun % 10 == 0 && this.field_70170_p instanceof WorldServer) {
                ((WorldServer) this.field_70170_p).func_147487_a("fireworksSpark", this.field_70165_t, this.field_70163_u + 0.9D, this.field_70161_v, 3, 0.4D, 0.2D, 0.4D, 0.05D);
            }
            // mob action 20 marks the stun; it is reset to 0 only if nothing else has replaced it
            // by then.
            if (stun == 0 && mobAction() == 20) this.setMobAction(0);
        }
        // adding the entity id spreads droids over different ticks; each one checks owners once in
        // 20 ticks.
        if (!owners.isEmpty() && (this.field_70173_aa + this.func_145782_y()) % 20 == 0) {
            tellOwners();
        }
    }

    public boolean stunned() {
        // on the server the counter decides; on the client, where this code never sets stun, mob
        // action 20 stands in for it.
        return stun > 0 || this.field_70170_p.field_72995_K && mobAction() == 20;
    }

    @Override
    protected void func_70619_bc() {
        // skipping the ai update here is what freezes the droid for the stun.
        if (stun > 0) return;   // stunned droids run no AI
        super.func_70619_bc();
    }

    /** stays while on an errand or carrying anything */
    @Override
    protected boolean func_70692_ba() {
        // despawn needs no errand and an empty bag, as well as the parent's consent.
        return !errand && bagEmpty() && super.func_70692_ba();
    }

    @Override
    public void func_70071_h_() {
        // on the server in peaceful difficulty the bag is dropped before the normal update runs.
        if (!this.field_70170_p.field_72995_K && this.field_70170_p.field_73013_u == EnumDifficulty.PEACEFUL && !bagEmpty()) {
            dropBag();
        }
        super.func_70071_h_();
    }

    @Override
    public void func_70645_a(DamageSource src) {
        super.func_70645_a(src);
        // the bag is spilled on the server after the normal death handling when field_70729_aU is
        // set.
        if (!this.field_70170_p.field_72995_K && this.field_70729_aU && !bagEmpty()) dropBag();
    }

    private void dropBag() {
        for (ItemStack s : takeBag()) this.func_70099_a(s, 0.5F);
    }

    /** hits from behind, other than explosions, deal extra damage */
    @Override
    public boolean func_70097_a(DamageSource src, float amount) {
        Entity from = src == null ? null : src.func_76364_f();
        // explosions and self-inflicted hits are left out; e.g. a 6-point hit from behind becomes
        // 12 before the parent applies armour.
        if (from != null && from != this && !src.func_94541_c() && MobCombatSC.behind(this, from, this.field_70761_aq)) {
            amount *= BACK_MUL;
        }
        return super.func_70097_a(src, amount);
    }

    @Override
    public boolean func_70652_k(Entity target) {
        // a stunned droid makes no melee attacks; otherwise it deals PINCH through MobCombatSC.
        if (stun > 0) return false;
        this.func_85030_a("mob.irongolem.throw", 0.6F, 1.6F);
        return MobCombatSC.melee(this, target, PINCH);
    }

    // ---- emp ----

    /** a POINT EMP stuns it and turns it on the shooter */
    @Override
    public boolean empStruck(Entity shooter, EmpMode mode, double x, double y, double z) {
        if (this.field_70170_p.field_72995_K || this.field_70128_L || this.func_110143_aJ() <= 0.0F) return false;
        // only point mode has an effect; any other mode returns false and leaves the droid
        // untouched.
        if (mode != EmpMode.POINT) return false;
        stun = STUN_TICKS;
        this.setMobAction(20);
        // the current path is cleared, and the shooter becomes the revenge target unless it is the
        // droid itself.
        this.func_70661_as().func_75499_g();
        SoundsSC.play(this.field_70170_p, this.field_70165_t, this.field_70163_u, this.field_70161_v, "power.off", 0.8F, 0.7F);
        if (shooter instanceof EntityLivingBase && shooter != this) this.func_70604_c((EntityLivingBase) shooter);
        return true;
    }

    // ---- loot ----

    @Override
    public void factionLoot(List<ItemStack> out, Random rand) {
        if (ModItems.crushedOre == null) return;
        // a total of 2 to 6 pieces is split into stacks of 1 to 3; e.g. a total of 5 may give 3,
        // then 2, each with its own random ore.
        for (int n = ORES_MIN + rand.nextInt(ORES_MAX - ORES_MIN + 1); n > 0; ) {
            int k = 1 + rand.nextInt(Math.min(3, n));
            ItemStack s = ModItems.crushedOre.stackOf(ORES[rand.nextInt(ORES.length)]);
            // a null stack from stackOf ends the loot early, keeping any stacks already added.
            if (s == null) return;
            s.field_77994_a = k;
            out.add(s);
            n -= k;
        }
    }

    // ---- persistence ----

    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        NBTTagList list = new NBTTagList();
        // only occupied slots are written, each tagged with its index.
        for (int i = 0; i < bag.length; i++) {
            if (bag[i] == null) continue;
            NBTTagCompound t = new NBTTagCompound();
            t.func_74774_a("Slot", (byte) i);
            bag[i].func_77955_b(t);
            list.func_74742_a(t);
        }
        tag.func_74782_a(BAG_NBT, list);
        if (hasOwnHome()) {
            NBTTagCompound h = new NBTTagCompound();
            h.func_74768_a("x", homeX);
            h.func_74768_a("y", homeY);
            h.func_74768_a("z", homeZ);
            h.func_74768_a("r", homeR);
            tag.func_74782_a(NBT_HOME, h);
        }
        tag.func_74757_a(NBT_ERRAND, errand);
        NBTTagList ow = new NBTTagList();
        for (int i = 0; i < owners.size(); i++) {
            NBTTagCompound t = new NBTTagCompound();
            t.func_74778_a("u", owners.get(i));
            t.func_74772_a("t", ownersAt.get(i));
            ow.func_74742_a(t);
        }
        tag.func_74782_a(NBT_OWNERS, ow);
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        // the bag is cleared first so slots missing from the tag do not keep old stacks.
        for (int i = 0; i < bag.length; i++) bag[i] = null;
        // type 10 asks for a list of compounds; the slot byte is read unsigned, and slots at 27 or
        // above are ignored.
        NBTTagList list = tag.func_150295_c(BAG_NBT, 10);
        for (int i = 0; i < list.func_74745_c(); i++) {
            NBTTagCompound t = list.func_150305_b(i);
            int slot = t.func_74771_c("Slot") & 0xFF;
            if (slot < bag.length) bag[slot] = ItemStack.func_77949_a(t);
        }
        syncBag();
        if (tag.func_74764_b(NBT_HOME)) {
            NBTTagCompound h = tag.func_74775_l(NBT_HOME);
            // a home is restored only if one was saved; a saved radius of 0 or less comes back as
            // 1.
            setHome(h.func_74762_e("x"), h.func_74762_e("y"), h.func_74762_e("z"), h.func_74762_e("r"));
        }
        errand = tag.func_74767_n(NBT_ERRAND);
        owners.clear();
        ownersAt.clear();
        NBTTagList ow = tag.func_150295_c(NBT_OWNERS, 10);
        for (int i = 0; i < ow.func_74745_c(); i++) {
            NBTTagCompound t = ow.func_150305_b(i);
            // loading goes through remember(), so empty owners and duplicate entries are dropped
            // again.
            remember(t.func_74779_i("u"), t.func_74763_f("t"));
        }
    }

    // ---- hooks ----

    @Override
    protected String func_70639_aQ() {
        return "mob.spider.say";
    }

    @Override
    protected String func_70621_aR() {
        return "mob.irongolem.hit";
    }

    @Override
    protected String func_70673_aS() {
        return "mob.irongolem.death";
    }

    @Override
    protected float func_70647_i() {
        // pitch lies within 1.3 plus or minus 0.1.
        return 1.3F + (this.field_70146_Z.nextFloat() - this.field_70146_Z.nextFloat()) * 0.1F;
    }

    @Override
    protected void func_145780_a(int x, int y, int z, Block block) {
        this.func_85030_a("mob.spider.step", 0.4F, 0.8F);
    }
}
