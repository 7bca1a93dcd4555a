// Stand-in for net.minecraft.entity.EntityLiving (Minecraft 1.7.10 / Forge): a mob with AI task lists, navigator, helpers, equipment and despawning.
package net.minecraft.entity;

import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.ai.EntityJumpHelper;
import net.minecraft.entity.ai.EntityLookHelper;
import net.minecraft.entity.ai.EntityMoveHelper;
import net.minecraft.entity.ai.EntitySenses;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.util.MathHelper;
import net.minecraft.world.World;

public abstract class EntityLiving extends EntityLivingBase {
    public int field_70757_a;
    protected int field_70728_aV;
    private EntityLookHelper lookHelper;
    private EntityMoveHelper moveHelper;
    private EntityJumpHelper jumpHelper;
    private PathNavigate navigator;
    public final EntityAITasks field_70714_bg;
    public final EntityAITasks field_70715_bh;
    private EntityLivingBase attackTarget;
    private EntitySenses senses;
    private final ItemStack[] equipment = new ItemStack[5];
    protected float[] field_82174_bp = new float[5];
    private boolean canPickUpLoot;
    private boolean field_82179_bU;

    public EntityLiving(World world) {
        super(world);
        field_70714_bg = new EntityAITasks();
        field_70715_bh = new EntityAITasks();
        lookHelper = new EntityLookHelper(this);
        moveHelper = new EntityMoveHelper(this);
        jumpHelper = new EntityJumpHelper(this);
        navigator = new PathNavigate(this, world);
        senses = new EntitySenses(this);
        for (int i = 0; i < field_82174_bp.length; i++) field_82174_bp[i] = 0.085F;
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111265_b).func_111128_a(16.0D);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        field_70180_af.func_75682_a(11, Byte.valueOf((byte) 0));
        field_70180_af.func_75682_a(10, "");
    }

    public EntityLookHelper func_70671_ap() { return lookHelper; }
    public EntityMoveHelper func_70605_aq() { return moveHelper; }
    public EntityJumpHelper func_70683_ar() { return jumpHelper; }
    public PathNavigate func_70661_as() { return navigator; }
    public EntitySenses func_70635_at() { return senses; }
    public EntityLivingBase func_70638_az() { return attackTarget; }
    public void func_70624_b(EntityLivingBase t) { attackTarget = t; }
    /**
     * Always true in this stub, whereas Minecraft's EntityLiving refuses creepers and ghasts as
     * attack targets.
     */
    public boolean func_70686_a(Class<?> c) { return true; }
    public int func_70646_bf() { return 40; }
    public int func_70627_aG() { return 80; }
    protected String func_70639_aQ() { return null; }
    public void func_70642_aH() { String s = func_70639_aQ(); if (s != null) func_85030_a(s, func_70599_aP(), func_70647_i()); }
    protected Item func_146068_u() { return null; }
    /**
     * Always true here, whereas Minecraft's allowLeashing refuses mobs already on a lead and
     * monsters.
     */
    public boolean func_110164_bC() { return true; }

    /**
     * Returns only the stored experience value, whereas Minecraft, when that value is above zero,
     * adds 1 to 3 points for each equipped item whose drop chance is at most 1.
     */
    @Override
    protected int func_70693_a(EntityPlayer p) { return field_70728_aV; }

    /** The first spawn: a small random follow-range bonus; data passes to the next of the group. */
    public IEntityLivingData func_110161_a(IEntityLivingData data) {
        func_110148_a(SharedMonsterAttributes.field_111265_b).func_111121_a(new AttributeModifier("Random spawn bonus", field_70146_Z.nextGaussian() * 0.05D, 1));
        return data;
    }

    public boolean func_70601_bi() {
        // Minecraft also requires that no other entity overlaps the bounding box, while this stub
        // checks only block collisions and liquid.
        return field_70170_p.func_72945_a(this, field_70121_D).isEmpty() && !field_70170_p.func_72953_d(field_70121_D);
    }

    public int func_70641_bl() { return 4; }

    @Override
    public void func_70030_z() {
        super.func_70030_z();
        if (func_70089_S() && field_70146_Z.nextInt(1000) < field_70757_a++) { field_70757_a = -func_70627_aG(); func_70642_aH(); }
    }

    // ---- AI
    @Override
    protected void func_70619_bc() {
        field_70708_bq++;
        func_70623_bb();
        senses.func_75523_a();
        field_70715_bh.func_75774_a();
        field_70714_bg.func_75774_a();
        navigator.func_75501_e();
        func_70629_bd();
        moveHelper.func_75641_c();
        lookHelper.func_75649_a();
        jumpHelper.func_75661_b();
    }

    protected void func_70629_bd() { }

    @Override
    protected void func_70626_be() {
        super.func_70626_be();
        // Minecraft's version also turns the mob toward a nearby player or at random, while this
        // stub leaves rotation unchanged.
        field_70702_br = 0; field_70701_bs = 0;
        func_70623_bb();
    }

    protected boolean func_70692_ba() { return true; }
    public boolean func_104002_bU() { return field_82179_bU; }
    public void func_110163_bv() { field_82179_bU = true; }

    /** Despawns far from every player, as vanilla does; kept when persistent or canDespawn is false. */
    protected void func_70623_bb() {
        // This stub asks Forge's despawn event on every call, whereas Forge asks it only when the
        // low five bits of the age counter are all set.
        cpw.mods.fml.common.eventhandler.Event.Result r = field_82179_bU ? null : net.minecraftforge.event.ForgeEventFactory.canEntityDespawn(this);
        if (r == cpw.mods.fml.common.eventhandler.Event.Result.DENY) { field_70708_bq = 0; return; }
        if (r == cpw.mods.fml.common.eventhandler.Event.Result.ALLOW) { func_70106_y(); return; }
        if (field_82179_bU) { field_70708_bq = 0; return; }
        Entity p = field_70170_p.func_72890_a(this, -1.0D);
        if (p == null) return;
        double d = p.func_70068_e(this);
        if (func_70692_ba() && d > 16384.0D) func_70106_y();
        if (field_70708_bq > 600 && field_70146_Z.nextInt(800) == 0 && d > 1024.0D && func_70692_ba()) func_70106_y();
        else if (d < 1024.0D) field_70708_bq = 0;
    }

    public void func_70625_a(Entity e, float yawStep, float pitchStep) {
        double dx = e.field_70165_t - field_70165_t, dz = e.field_70161_v - field_70161_v;
        double dy = (e instanceof EntityLivingBase ? e.field_70163_u + e.func_70047_e() : (e.field_70121_D.field_72338_b + e.field_70121_D.field_72337_e) / 2.0D) - (field_70163_u + func_70047_e());
        double h = MathHelper.func_76133_a(dx * dx + dz * dz);
        float yaw = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F, pitch = (float) -(Math.atan2(dy, h) * 180.0D / Math.PI);
        field_70125_A = step(field_70125_A, pitch, pitchStep);
        field_70177_z = step(field_70177_z, yaw, yawStep);
    }

    private static float step(float from, float to, float max) {
        float d = MathHelper.func_76142_g(to - from);
        return from + Math.max(-max, Math.min(max, d));
    }

    // ---- interaction
    @Override
    public boolean func_130002_c(EntityPlayer p) { return func_70085_c(p); }
    protected boolean func_70085_c(EntityPlayer p) { return false; }

    // ---- equipment and drops
    @Override public ItemStack func_70694_bm() { return equipment[0]; }
    @Override public ItemStack func_71124_b(int slot) { return equipment[slot]; }
    @Override public void func_70062_b(int slot, ItemStack stack) { equipment[slot] = stack; }
    @Override public ItemStack[] func_70035_c() { return equipment; }
    public ItemStack func_130225_q(int armourSlot) { return equipment[armourSlot + 1]; }
    public void func_96120_a(int slot, float chance) { field_82174_bp[slot] = chance; }
    public boolean func_98052_bS() { return canPickUpLoot; }
    /**
     * Only the flag is kept here, whereas Minecraft's living update picks up nearby items when it
     * is set.
     */
    public void func_98053_h(boolean b) { canPickUpLoot = b; }

    @Override
    protected void func_70628_a(boolean recentlyHit, int looting) {
        Item item = func_146068_u();
        if (item == null) return;
        int n = field_70146_Z.nextInt(3);
        if (looting > 0) n += field_70146_Z.nextInt(looting + 1);
        for (int k = 0; k < n; k++) func_145779_a(item, 1);
    }

    @Override
    protected void func_82160_b(boolean recentlyHit, int looting) {
        for (int j = 0; j < equipment.length; j++) {
            ItemStack s = func_71124_b(j);
            boolean sure = field_82174_bp[j] > 1.0F;
            if (s != null && (recentlyHit || sure) && field_70146_Z.nextFloat() - looting * 0.01F < field_82174_bp[j]) {
                if (!sure && s.func_77984_f()) {
                    int max = Math.max(s.func_77958_k() - 25, 1);
                    int dmg = s.func_77958_k() - field_70146_Z.nextInt(field_70146_Z.nextInt(max) + 1);
                    s.func_77964_b(Math.max(1, Math.min(dmg, max)));
                }
                func_70099_a(s, 0.0F);
            }
        }
    }

    // ---- names
    public void func_94058_c(String name) { field_70180_af.func_75692_b(10, name); }
    public String func_94057_bL() { return field_70180_af.func_75681_e(10); }
    public boolean func_94056_bM() { return field_70180_af.func_75681_e(10).length() > 0; }
    public void func_94061_f(boolean b) { field_70180_af.func_75692_b(11, Byte.valueOf((byte) (b ? 1 : 0))); }
    public boolean func_94062_bN() { return field_70180_af.func_75683_a(11) == 1; }

    @Override
    public String func_70005_c_() { return func_94056_bM() ? func_94057_bL() : super.func_70005_c_(); }

    // ---- NBT
    @Override
    public void func_70014_b(NBTTagCompound tag) {
        super.func_70014_b(tag);
        tag.func_74757_a("CanPickUpLoot", canPickUpLoot);
        tag.func_74757_a("PersistenceRequired", field_82179_bU);
        NBTTagList eq = new NBTTagList();
        for (ItemStack s : equipment) { NBTTagCompound t = new NBTTagCompound(); if (s != null) s.func_77955_b(t); eq.func_74742_a(t); }
        tag.func_74782_a("Equipment", eq);
        NBTTagCompound ch = new NBTTagCompound();
        // Drop chances are saved as floats c0 to c4 under DropChancesSC, whereas Minecraft writes
        // a float list named DropChances plus a Leashed flag, so neither reads drop chances saved
        // by the other.
        for (int i = 0; i < field_82174_bp.length; i++) ch.func_74776_a("c" + i, field_82174_bp[i]);
        tag.func_74782_a("DropChancesSC", ch);
        tag.func_74778_a("CustomName", func_94057_bL());
        tag.func_74757_a("CustomNameVisible", func_94062_bN());
    }

    @Override
    public void func_70037_a(NBTTagCompound tag) {
        super.func_70037_a(tag);
        canPickUpLoot = tag.func_74767_n("CanPickUpLoot");
        field_82179_bU = tag.func_74767_n("PersistenceRequired");
        if (tag.func_74764_b("CustomName")) func_94058_c(tag.func_74779_i("CustomName"));
        func_94061_f(tag.func_74767_n("CustomNameVisible"));
        if (tag.func_74764_b("Equipment")) {
            NBTTagList eq = tag.func_150295_c("Equipment", 10);
            for (int i = 0; i < equipment.length && i < eq.func_74745_c(); i++) equipment[i] = ItemStack.func_77949_a(eq.func_150305_b(i));
        }
        if (tag.func_74764_b("DropChancesSC")) {
            NBTTagCompound ch = tag.func_74775_l("DropChancesSC");
            for (int i = 0; i < field_82174_bp.length; i++) field_82174_bp[i] = ch.func_74760_g("c" + i);
        }
    }
}
