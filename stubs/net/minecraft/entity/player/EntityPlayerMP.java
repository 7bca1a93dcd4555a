// Stand-in for net.minecraft.entity.player.EntityPlayerMP (Minecraft 1.7.10 / Forge): the server's player: chat log, GUIs, respawn shield, and the host's click actions.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.network.NetworkRegistry;
import net.minecraft.entity.Entity;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.management.ItemInWorldManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class EntityPlayerMP extends EntityPlayer {
    public NetHandlerPlayServer field_71135_a;
    public final MinecraftServer field_71133_b;
    public final ItemInWorldManager field_71134_c;
    public double field_71131_d, field_71132_e;
    private int field_147101_bU = 60;
    private int currentWindowId;
    public boolean field_71136_j;
    /** Every chat line sent to this player, for the host and the tests. */
    public final List<String> chatLog = new ArrayList<String>();
    private final Set<Integer> tracked = new HashSet<Integer>();

    public EntityPlayerMP(MinecraftServer server, WorldServer world, GameProfile profile, ItemInWorldManager manager) {
        super(world, profile);
        manager.field_73090_b = this;
        field_71134_c = manager;
        field_71133_b = server;
        field_70138_W = 0.0F;
        field_70129_M = 0.0F;
    }

    public WorldServer func_71121_q() { return (WorldServer) field_70170_p; }

    @Override
    public void func_145747_a(IChatComponent c) {
        String text = c.func_150254_d();
        chatLog.add(c.func_150260_c());
        if (!(this instanceof net.minecraftforge.common.util.FakePlayer)) System.out.println("[chat to " + func_70005_c_() + "] " + text);
    }

    @Override
    public void func_146105_b(IChatComponent c) { func_145747_a(c); }

    @Override
    public boolean func_70003_b(int level, String cmd) {
        return level <= 0 || field_71133_b != null && field_71133_b.func_71203_ab().func_152596_g(func_146103_bH());
    }

    private boolean clientStandIn() { return cpw.mods.fml.common.FMLCommonHandler.instance().clientPlayerStandIn == this; }

    @Override
    public void func_70071_h_() {
        if (field_147101_bU > 0) field_147101_bU--;
        field_71134_c.func_73075_a();
        if (field_71070_bA != null) field_71070_bA.func_75142_b();
        super.func_70071_h_();
        if (field_71133_b != null) func_71121_q().func_73040_p().func_72685_d(this);
        if (field_70173_aa % 5 == 0) track();
    }

    /** Forge's StartTracking for entities coming within 64 blocks. */
    private void track() {
        Set<Integer> now = new HashSet<Integer>();
        for (Object o : new ArrayList<Object>(field_70170_p.field_72996_f)) {
            Entity e = (Entity) o;
            if (e == this || e.field_70128_L || e.func_70068_e(this) > 64 * 64) continue;
            now.add(e.func_145782_y());
            if (!tracked.contains(e.func_145782_y())) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(this, e));
        }
        tracked.clear();
        tracked.addAll(now);
    }

    /** Moves the player through its connection, as Minecraft's setPositionAndUpdate does (the view square follows). */
    @Override
    public void func_70634_a(double x, double y, double z) {
        if (field_71135_a != null) field_71135_a.func_147364_a(x, y, z, field_70177_z, field_70125_A);
        else super.func_70634_a(x, y, z);
    }

    @Override
    public boolean func_70097_a(DamageSource src, float amount) {
        if (func_85032_ar()) return false;
        boolean pvpFall = field_71133_b != null && field_71133_b.func_71219_W() && "fall".equals(src.field_76373_n);
        if (!pvpFall && field_147101_bU > 0 && src != DamageSource.field_76380_i) return false;
        if (src instanceof EntityDamageSource) {
            Entity by = src.func_76346_g();
            if (by instanceof EntityPlayer && !func_96122_a((EntityPlayer) by)) return false;
            if (by instanceof EntityArrow && ((EntityArrow) by).field_70250_c instanceof EntityPlayer && !func_96122_a((EntityPlayer) ((EntityArrow) by).field_70250_c)) return false;
        }
        return super.func_70097_a(src, amount);
    }

    @Override
    public boolean func_96122_a(EntityPlayer other) {
        if (field_71133_b != null && !field_71133_b.func_71219_W()) return false;
        return super.func_96122_a(other);
    }

    @Override
    public void func_70645_a(DamageSource src) {
        if (field_71133_b != null && field_70170_p.func_82736_K().func_82766_b("showDeathMessages"))
            field_71133_b.func_71203_ab().func_148539_a(src.func_151519_b(this));
        super.func_70645_a(src);
    }

    @Override
    public void func_71027_c(int dim) {
        if (field_71133_b != null) field_71133_b.func_71203_ab().func_72356_a(this, dim);
    }

    public void func_71120_a(Container c) { c.func_75142_b(); }

    @Override
    public void func_71053_j() {
        field_71070_bA.func_75134_a(this);
        field_71070_bA = field_71069_bz;
        if (clientStandIn() && net.minecraft.client.Minecraft.func_71410_x().field_71462_r != null)
            net.minecraft.client.Minecraft.func_71410_x().func_147108_a(null);
    }

    /** FML's openGui: the handler's server element becomes the open container; on the integrated client its screen shows too. */
    @Override
    public void openGui(Object mod, int id, World world, int x, int y, int z) {
        Object server = NetworkRegistry.INSTANCE.getRemoteGuiContainer(mod, this, id, world, x, y, z);
        if (server instanceof Container) {
            if (field_71070_bA != field_71069_bz) field_71070_bA.func_75134_a(this);
            currentWindowId = currentWindowId % 100 + 1;
            field_71070_bA = (Container) server;
            field_71070_bA.field_75152_c = currentWindowId;
        }
        if (clientStandIn()) {
            Object screen = NetworkRegistry.INSTANCE.getLocalGuiContainer(mod, this, id, world, x, y, z);
            if (screen != null) cpw.mods.fml.common.FMLCommonHandler.instance().showGuiScreen(screen);
        }
    }

    /** Copies what survives a respawn (or all, for an End exit) from the old player. */
    public void func_71049_a(EntityPlayer old, boolean all) {
        if (all) {
            field_71071_by.func_70455_b(old.field_71071_by);
            func_70606_j(old.func_110143_aJ());
            field_71068_ca = old.field_71068_ca; field_71067_cb = old.field_71067_cb; field_71106_cc = old.field_71106_cc;
        }
        func_71063_a(old.func_70997_bJ(), old.func_82245_bX());
        if (old.getEntityData().func_74764_b("PlayerPersisted"))
            getEntityData().func_74782_a("PlayerPersisted", old.getEntityData().func_74775_l("PlayerPersisted"));
        field_71075_bZ = old.field_71075_bZ;
    }

    public void func_71118_n() { }

    // ---- host actions (what a client's clicks cause)

    /**
     * Right click in the air with the held item (PlayerInteractEvent RIGHT_CLICK_AIR, then Item.onItemRightClick). The
     * integrated client uses a copy first; the server's inventory then stands as it was (the server's state wins, as its
     * slot updates would make it), so the use acts once, on the server's stack.
     */
    public boolean useHeldItemStandIn() {
        ItemStack s = func_71045_bC();
        if (s == null) return false;
        PlayerInteractEvent ev = new PlayerInteractEvent(this, PlayerInteractEvent.Action.RIGHT_CLICK_AIR, 0, 0, 0, -1, field_70170_p);
        MinecraftForge.EVENT_BUS.post(ev);
        if (ev.useItem == Event.Result.DENY) return false;
        if (clientStandIn()) {
            ItemStack[] main = field_71071_by.field_70462_a.clone(), armour = field_71071_by.field_70460_b.clone();
            s.func_77946_l().func_77957_a(net.minecraft.client.Minecraft.func_71410_x().field_71441_e, this);
            System.arraycopy(main, 0, field_71071_by.field_70462_a, 0, main.length);
            System.arraycopy(armour, 0, field_71071_by.field_70460_b, 0, armour.length);
        }
        return field_71134_c.func_73085_a(this, field_70170_p, s);
    }

    /** Right click on a block face: the block's and item's use as ItemInWorldManager does it; if nothing used it, the held item is used in the air too. */
    public boolean useOnBlockStandIn(int x, int y, int z, int side) {
        ItemStack s = func_71045_bC();
        boolean used = field_71134_c.func_73078_a(this, field_70170_p, s, x, y, z, side, 0.5F, 0.5F, 0.5F);
        if (!used && func_71045_bC() != null) used = useHeldItemStandIn();
        return used;
    }

    /** Releases the right button: stops using the item (Item.onPlayerStoppedUsing). */
    public void releaseUseStandIn() { func_71034_by(); }

    /** Left click on an entity. */
    public void attackStandIn(Entity target) { func_71038_i(); func_71059_n(target); }

    /** Right click on an entity. */
    public boolean interactStandIn(Entity target) { return func_70998_m(target); }

    /** Breaks a block as a survival player does (BreakEvent, harvest, drops). */
    public boolean breakBlockStandIn(int x, int y, int z) { return field_71134_c.func_73084_b(x, y, z); }

    /** Puts a stack into the inventory (what does not fit is dropped). */
    public void giveStandIn(ItemStack s) {
        if (!field_71071_by.func_70441_a(s) && s.field_77994_a > 0) func_71019_a(s, false);
    }

    /**
     * The crafting grid (width 2 or 3, cells row by row, null for empty) laid from the inventory: the cells take one item
     * each of the same kind and meta; the matching recipe's result replaces them. Says what was made, "no recipe" or
     * "missing items".
     */
    public String craftStandIn(ItemStack[] cells, int width) {
        ItemStack[] main = field_71071_by.field_70462_a;
        int[] left = new int[main.length], from = new int[cells.length];
        for (int i = 0; i < main.length; i++) left[i] = main[i] == null ? 0 : main[i].field_77994_a;
        InventoryCrafting grid = new InventoryCrafting(null, width, width);
        for (int c = 0; c < cells.length; c++) {
            from[c] = -1;
            if (cells[c] == null) continue;
            for (int i = 0; i < main.length && from[c] < 0; i++)
                if (left[i] > 0 && main[i].func_77973_b() == cells[c].func_77973_b() && main[i].func_77960_j() == cells[c].func_77960_j()) from[c] = i;
            if (from[c] < 0) return "missing items";
            left[from[c]]--;
            ItemStack one = main[from[c]].func_77946_l();
            one.field_77994_a = 1;
            grid.func_70299_a(c, one);
        }
        ItemStack out = CraftingManager.func_77594_a().func_82787_a(grid, field_70170_p);
        if (out == null) return "no recipe";
        for (int c = 0; c < cells.length; c++) if (from[c] >= 0) field_71071_by.func_70298_a(from[c], 1);
        String made = out.field_77994_a + " x " + out.func_82833_r();
        giveStandIn(out);
        return made;
    }

    public void selectSlotStandIn(int slot) { if (slot >= 0 && slot < 9) field_71071_by.field_70461_c = slot; }

    /** Respawns this (dead) player through the configuration manager; returns the new player. */
    public EntityPlayerMP respawnStandIn() { return field_71133_b.func_71203_ab().func_72368_a(this, 0, false); }
}
