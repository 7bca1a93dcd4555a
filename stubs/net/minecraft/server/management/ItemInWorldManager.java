// Stand-in for net.minecraft.server.management.ItemInWorldManager (Minecraft 1.7.10 / Forge): a server player's block breaking and item/block use.
package net.minecraft.server.management;

import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;

public class ItemInWorldManager {
    public World field_73092_a;
    public EntityPlayerMP field_73090_b;

    public ItemInWorldManager(World world) { field_73092_a = world; }

    public void func_73080_a(World w) { field_73092_a = w; }
    /**
     * This is empty here, whereas Minecraft advances the block-breaking progress on each tick.
     */
    public void func_73075_a() { }
    public boolean func_73083_d() { return field_73090_b.field_71075_bZ.field_75098_d; }

    /** Breaks the block: BreakEvent (cancel keeps it), removedByPlayer, then harvest (drops) unless creative. */
    public boolean func_73084_b(int x, int y, int z) {
        World w = field_73090_b.field_70170_p;
        Block block = w.func_147439_a(x, y, z);
        int meta = w.func_72805_g(x, y, z);
        BlockEvent.BreakEvent ev = new BlockEvent.BreakEvent(x, y, z, w, block, meta, field_73090_b);
        // The event is posted directly, so the adventure-mode and creative-sword cancelling that
        // Forge applies before posting is absent.
        if (MinecraftForge.EVENT_BUS.post(ev)) return false;
        ItemStack held = field_73090_b.func_71045_bC();
        if (held != null && held.func_77973_b().onBlockStartBreak(held, x, y, z, field_73090_b)) return false;
        boolean removed;
        if (func_73083_d()) {
            // Unlike Minecraft, which calls Block.onBlockHarvested before removedByPlayer in both
            // modes, it is not called here, and the break sound and particles are absent too.
            removed = block.removedByPlayer(w, field_73090_b, x, y, z, false);
            if (removed) block.func_149664_b(w, x, y, z, meta);
        } else {
            boolean canHarvest = block.canHarvestBlock(field_73090_b, meta);
            if (held != null) {
                held.func_150999_a(w, block, x, y, z, field_73090_b);
                if (held.field_77994_a == 0) field_73090_b.func_71028_bD();
            }
            removed = block.removedByPlayer(w, field_73090_b, x, y, z, canHarvest);
            if (removed) block.func_149664_b(w, x, y, z, meta);
            if (removed && canHarvest) block.func_149636_a(w, field_73090_b, x, y, z, meta);
            if (removed && ev.getExpToDrop() > 0) block.func_149657_c(w, x, y, z, ev.getExpToDrop());
        }
        return removed;
    }

    /** Right click in the air with the stack: Item.onItemRightClick, and the hand takes the result. */
    public boolean func_73085_a(EntityPlayer p, World w, ItemStack s) {
        int size = s.field_77994_a, dmg = s.func_77960_j();
        ItemStack r = s.func_77957_a(w, p);
        if (r == s && (r == null || r.field_77994_a == size && r.func_77988_m() <= 0 && r.func_77960_j() == dmg)) return false;
        p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = r;
        if (func_73083_d() && r != null) { r.field_77994_a = size; if (r.func_77984_f()) r.func_77964_b(dmg); }
        // Unlike Minecraft, no PlayerDestroyItemEvent is posted for the used-up stack and the
        // inventory is not sent again.
        if (r != null && r.field_77994_a == 0) p.field_71071_by.field_70462_a[p.field_71071_by.field_70461_c] = null;
        return true;
    }

    /** Right click on a block: PlayerInteractEvent, Item.onItemUseFirst, Block.onBlockActivated, then Item.onItemUse. */
    public boolean func_73078_a(EntityPlayer p, World w, ItemStack s, int x, int y, int z, int side, float hx, float hy, float hz) {
        PlayerInteractEvent ev = new PlayerInteractEvent(p, PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK, x, y, z, side, w);
        if (MinecraftForge.EVENT_BUS.post(ev)) return false;
        if (s != null && s.func_77973_b().onItemUseFirst(s, p, w, x, y, z, side, hx, hy, hz)) {
            if (s.field_77994_a <= 0) p.func_71028_bD();
            return true;
        }
        Block block = w.func_147439_a(x, y, z);
        boolean useBlock = !p.func_70093_af() || p.func_70694_bm() == null;
        if (!useBlock) useBlock = p.func_70694_bm().func_77973_b().doesSneakBypassUse(w, x, y, z, p);
        boolean result = false;
        if (useBlock) {
            if (ev.useBlock != Event.Result.DENY) result = block.func_149727_a(w, x, y, z, p, side, hx, hy, hz);
            else result = ev.useItem != Event.Result.ALLOW;
        }
        if (s != null && !result && ev.useItem != Event.Result.DENY) {
            int meta = s.func_77960_j(), size = s.field_77994_a;
            result = s.func_77943_a(p, w, x, y, z, side, hx, hy, hz);
            if (func_73083_d()) { s.func_77964_b(meta); s.field_77994_a = size; }
            if (s.field_77994_a <= 0 && p.func_71045_bC() == s) p.func_71028_bD();
        }
        return result;
    }
}
