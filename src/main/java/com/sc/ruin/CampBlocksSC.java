package com.sc.ruin;

import com.sc.block.BlockStolenFieldSC;
import com.sc.block.ItemBlockCampSC;
import com.sc.tileentity.TileEntityStolenFieldSC;
import com.sc.tileentity.TileEntityStolenSolarSC;

import cpw.mods.fml.common.registry.GameRegistry;

import java.util.Arrays;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

/**
 * The Renegades' camp blocks: the stolen field generator, and one block for the rest by meta —
 * 0 stolen solar panel (feeds the field), 1 the Executioner's pad, 2 the locked safe, 3 the opened safe.
 */
public final class CampBlocksSC {
    public static final String[] CAMP_NAMES = { "stolenSolar", "executionerPad", "campSafe", "campSafeOpen" };
    public static final String[] FIELD_NAMES = { "stolenField" };
    public static final int SOLAR = 0, PAD = 1, SAFE = 2, SAFE_OPEN = 3;

    public static Block camp;
    public static Block stolenField;

    private CampBlocksSC() {}

    /** Registers both blocks and the two tile entities. */
    public static void init() {
        camp = new Camp();
        GameRegistry.registerBlock(camp, ItemBlockCampSC.class, "campSC");
        stolenField = new BlockStolenFieldSC();
        GameRegistry.registerBlock(stolenField, ItemBlockCampSC.class, "stolenField");
        GameRegistry.registerTileEntity(TileEntityStolenFieldSC.class, "SiliconAge.stolenField");
        GameRegistry.registerTileEntity(TileEntityStolenSolarSC.class, "SiliconAge.stolenSolar");
    }

    public static boolean isStolenPad(Block b, int meta) {
        return b != null && b == camp && meta == PAD;
    }

    /** The meta names of a camp block; empty for any other block. */
    public static String[] namesOf(Block b) {
        return b == null ? new String[0] : b == camp ? CAMP_NAMES : b == stolenField ? FIELD_NAMES : new String[0];
    }

    /** The camp block: a panel with its tile entity, the pad, and the safe opened by its stamped key. */
    public static class Camp extends Block {
        private IIcon[] icons;

        public Camp() {
            super(Material.field_151573_f);
            func_149663_c("siliconage.camp");
            func_149711_c(3.0F);
            func_149752_b(10.0F);
            func_149672_a(field_149777_j);
        }

        /** The safes cannot be broken, only opened. */
        @Override
        public float func_149712_f(World w, int x, int y, int z) {
            int m = w.func_72805_g(x, y, z);
            return m == SAFE || m == SAFE_OPEN ? -1.0F : super.func_149712_f(w, x, y, z);
        }

        @Override
        public boolean hasTileEntity(int meta) {
            return meta == SOLAR;
        }

        @Override
        public TileEntity createTileEntity(World world, int meta) {
            return meta == SOLAR ? new TileEntityStolenSolarSC() : null;
        }

        @Override
        public int func_149692_a(int meta) {
            return meta >= 0 && meta < CAMP_NAMES.length ? meta : 0;
        }

        @Override
        public void func_149651_a(IIconRegister r) {
            icons = new IIcon[CAMP_NAMES.length];
            for (int m = 0; m < icons.length; m++) icons[m] = r.func_94245_a("siliconage:camp_" + CAMP_NAMES[m]);
        }

        @Override
        public IIcon func_149691_a(int side, int meta) {
            return icons == null ? null : icons[meta >= 0 && meta < icons.length ? meta : 0];
        }

        /**
         * A safe: the opened one is empty; the locked one opens only to the key stamped with its block, and
         * not while a stolen field is up over it. Opening spills the safe's loot and uses up the key.
         */
        @Override
        public boolean func_149727_a(World w, int x, int y, int z, EntityPlayer p, int side, float hx, float hy, float hz) {
            int meta = w.func_72805_g(x, y, z);
            if (meta != SAFE && meta != SAFE_OPEN) return false;
            if (w.field_72995_K) return true;
            if (meta == SAFE_OPEN) {
                p.func_146105_b(new ChatComponentTranslation("sc.camp.safe.empty"));
                return true;
            }
            ItemStack held = p.func_71045_bC();
            if (!Arrays.equals(ItemRelicSC.safeOf(held), new int[] { x, y, z })) {
                p.func_146105_b(new ChatComponentTranslation("sc.camp.safe.locked"));
                return true;
            }
            if (fieldUp(w, x, y, z)) {
                p.func_146105_b(new ChatComponentTranslation("sc.camp.safe.powered"));
                return true;
            }
            w.func_147465_d(x, y, z, this, SAFE_OPEN, 3);
            List<ItemStack> loot = RuinLootSC.campSafe(w.field_73012_v);
            for (ItemStack s : loot) {
                EntityItem e = new EntityItem(w, x + 0.5, y + 1.1, z + 0.5, s);
                e.field_145804_b = 10;
                w.func_72838_d(e);
            }
            if (!p.field_71075_bZ.field_75098_d) {
                held.field_77994_a--;
                if (held.field_77994_a <= 0) p.field_71071_by.func_70299_a(p.field_71071_by.field_70461_c, null);
            }
            RuinWorldSC.safeOpened(w, x, y, z);
            w.func_72908_a(x + 0.5, y + 0.5, z + 0.5, "random.door_open", 1.0F, 0.8F);
            p.func_146105_b(new ChatComponentTranslation("sc.camp.safe.opened"));
            return true;
        }

        /** Whether an active stolen field's dome covers the block. */
        private static boolean fieldUp(World w, int x, int y, int z) {
            for (Object o : w.field_147482_g) {
                if (!(o instanceof TileEntityStolenFieldSC)) continue;
                TileEntityStolenFieldSC f = (TileEntityStolenFieldSC) o;
                int r = f.radius() + 1;
                if (f.isActive() && !f.func_145837_r() && f.func_145835_a(x + 0.5, y + 0.5, z + 0.5) <= r * r) return true;
            }
            return false;
        }
    }
}
