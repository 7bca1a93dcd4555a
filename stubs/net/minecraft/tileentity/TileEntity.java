// Stand-in for net.minecraft.tileentity.TileEntity (Minecraft 1.7.10 / Forge): per-block data with NBT (id by the registry GameRegistry fills), ticking, markDirty.
package net.minecraft.tileentity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.block.Block;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.Packet;
import net.minecraft.network.play.server.S35PacketUpdateTileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

public class TileEntity {
    private static Map<String, Class<?>> field_145855_i = new HashMap<>();
    private static Map<Class<?>, String> field_145853_j = new HashMap<>();
    public World field_145850_b;
    public int field_145851_c, field_145848_d, field_145849_e;
    protected boolean field_145846_f;
    public int field_145847_g = -1;
    public Block field_145854_h;
    private final boolean isVanilla = getClass().getName().startsWith("net.minecraft.tileentity");

    static {
        // Only these two ids are registered in this stub. Minecraft registers every vanilla tile
        // entity here, furnaces, signs and hoppers among them.
        func_145826_a(TileEntityChest.class, "Chest");
        func_145826_a(TileEntityMobSpawner.class, "MobSpawner");
    }

    public static void func_145826_a(Class<?> c, String id) {
        if (field_145855_i.containsKey(id)) throw new IllegalArgumentException("Duplicate id: " + id);
        field_145855_i.put(id, c);
        field_145853_j.put(c, id);
    }

    public World func_145831_w() { return field_145850_b; }
    public void func_145834_a(World w) { field_145850_b = w; }
    public boolean func_145830_o() { return field_145850_b != null; }

    public void func_145839_a(NBTTagCompound t) {
        field_145851_c = t.func_74762_e("x");
        field_145848_d = t.func_74762_e("y");
        field_145849_e = t.func_74762_e("z");
    }

    public void func_145841_b(NBTTagCompound t) {
        String id = field_145853_j.get(getClass());
        if (id == null) throw new RuntimeException(getClass() + " is missing a mapping! This is a bug!");
        t.func_74778_a("id", id);
        t.func_74768_a("x", field_145851_c);
        t.func_74768_a("y", field_145848_d);
        t.func_74768_a("z", field_145849_e);
    }

    public void func_145845_h() {}

    public static TileEntity func_145827_c(NBTTagCompound t) {
        Class<?> c = field_145855_i.get(t.func_74779_i("id"));
        if (c == null) {
            System.out.println("[stand-in] Skipping BlockEntity with id " + t.func_74779_i("id"));
            return null;
        }
        try {
            TileEntity te = (TileEntity) c.getDeclaredConstructor().newInstance();
            te.func_145839_a(t);
            return te;
        } catch (ReflectiveOperationException e) {
            // This throws, where Minecraft logs the failure and returns null.
            throw new RuntimeException("Could not make tile entity " + c, e);
        }
    }

    public int func_145832_p() {
        if (field_145847_g == -1 && field_145850_b != null) field_145847_g = field_145850_b.func_72805_g(field_145851_c, field_145848_d, field_145849_e);
        return field_145847_g;
    }

    public void func_70296_d() {
        if (field_145850_b == null) return;
        field_145847_g = field_145850_b.func_72805_g(field_145851_c, field_145848_d, field_145849_e);
        field_145850_b.func_147476_b(field_145851_c, field_145848_d, field_145849_e, this);
        if (func_145838_q() != net.minecraft.init.Blocks.field_150350_a)
            field_145850_b.func_147453_f(field_145851_c, field_145848_d, field_145849_e, func_145838_q());
    }

    public double func_145835_a(double x, double y, double z) {
        double dx = field_145851_c + 0.5 - x, dy = field_145848_d + 0.5 - y, dz = field_145849_e + 0.5 - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double func_145833_n() { return 4096D; }

    public Block func_145838_q() {
        if (field_145854_h == null && field_145850_b != null) field_145854_h = field_145850_b.func_147439_a(field_145851_c, field_145848_d, field_145849_e);
        return field_145854_h;
    }

    public Packet func_145844_m() { return null; }
    public boolean func_145837_r() { return field_145846_f; }
    public void func_145843_s() { field_145846_f = true; }
    public void func_145829_t() { field_145846_f = false; }
    public boolean func_145842_c(int id, int param) { return false; }
    public void func_145836_u() { field_145854_h = null; field_145847_g = -1; }

    // ---- Forge
    public boolean canUpdate() { return true; }
    public void onDataPacket(NetworkManager net, S35PacketUpdateTileEntity pkt) {}
    public void onChunkUnload() {}
    public boolean shouldRefresh(Block oldBlock, Block newBlock, int oldMeta, int newMeta, World w, int x, int y, int z) {
        return !isVanilla || oldBlock != newBlock;
    }
    public AxisAlignedBB getRenderBoundingBox() {
        // This is always the one block cell here. Forge's version starts from an infinite box,
        // then picks a wider box or the block's collision box by block type.
        return AxisAlignedBB.func_72330_a(field_145851_c, field_145848_d, field_145849_e, field_145851_c + 1, field_145848_d + 1, field_145849_e + 1);
    }
    public boolean shouldRenderInPass(int pass) { return pass == 0; }
    /**
     * This is always false here. Forge answers true for chests, ender chests, signs and skulls.
     */
    public boolean canRenderBreaking() { return false; }
}
