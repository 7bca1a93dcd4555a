/*
 * Builds a map stack holding the ids of up to three docks near a settlement. Used on the server,
 * it adds each id that still names a settlement with a dock to the reader's known docks and names
 * each one in chat, then takes one from the stack.
 */
package com.sc.settle.travel;

import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.settle.SettlementProtectSC;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.World;

/**
 * Settlement map, sold by Cartographers: it marks the three docks nearest the settlement it was
 * bought at; reading it teaches them to the reader (as bridge targets) and uses it up.
 */
public class ItemSettlementMapSC extends Item {

    /** Dock settlement ids on the map. */
    private static final String NBT_DOCKS = "scDocks";
    /**
     * At most this many ids are stored; fewer are stored when the registry returns fewer.
     */
    private static final int DOCKS = 3;

    public ItemSettlementMapSC() {
        func_77625_d(1);
        func_77637_a(ModCreativeTab.TAB);
        func_77655_b("siliconage.settlementMap");
        func_111206_d("siliconage:settlementMap");
    }

    /** A map drawn at {@code s}: its three nearest other docks. */
    public static ItemStack make(SettlementRegistrySC reg, SettlementRegistrySC.Settlement s) {
        ItemStack map = new ItemStack(com.sc.settle.SettlementItemsSC.settlementMap);
        // A missing registry or settlement gives an empty id array, and such a map reads as empty.
        List<SettlementRegistrySC.Settlement> near = reg == null || s == null ? java.util.Collections.emptyList()
                : reg.nearestDocks(s.dim, s.x + 0.5, s.z + 0.5, DOCKS, s.id);
        int[] ids = new int[near.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = near.get(i).id;
        NBTTagCompound t = new NBTTagCompound();
        t.func_74783_a(NBT_DOCKS, ids);
        map.func_77982_d(t);
        return map;
    }

    /** Reading: the docks become known to the reader, each named in chat. */
    @Override
    public ItemStack func_77659_a(ItemStack stack, World w, EntityPlayer p) {
        if (w.field_72995_K || p instanceof net.minecraftforge.common.util.FakePlayer) return stack;
        SettlementRegistrySC reg = SettlementSC.registry(w);
        // A stack without a tag reads as zero ids.
        int[] ids = stack.func_77942_o() ? stack.func_77978_p().func_74759_k(NBT_DOCKS) : new int[0];
        // An empty map is not used up; the player only gets the empty message.
        if (reg == null || ids.length == 0) {
            SettlementProtectSC.say(p, SettlementProtectSC.colour(new ChatComponentTranslation("sc.map.empty"),
                    EnumChatFormatting.GRAY), true);
            return stack;
        }
        SettlementRegistrySC.PlayerRec pr = reg.player(p.func_110124_au());
        for (int id : ids) {
            SettlementRegistrySC.Settlement s = reg.byId(id);
            // An id whose settlement is gone or has no dock is skipped without a message. The map
            // is still spent, even when every id is skipped.
            if (s == null || !s.hasDock) continue;
            pr.knownDocks.add(id);
            SettlementProtectSC.say(p, SettlementProtectSC.colour(new ChatComponentTranslation("sc.map.dock",
                    SettlementSC.displayName(s), s.dockX, s.dockZ), EnumChatFormatting.DARK_AQUA), true);
        }
        // Marked dirty once after the loop so the learned docks are saved.
        reg.func_76185_a();
        // The stack holds only one, so this leaves it empty.
        stack.field_77994_a--;
        return stack;
    }

    @cpw.mods.fml.relauncher.SideOnly(cpw.mods.fml.relauncher.Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        // The count shows the stored ids, including any that may no longer name a dock.
        int n = stack.func_77942_o() ? stack.func_77978_p().func_74759_k(NBT_DOCKS).length : 0;
        TooltipSC.wrap(list, Lang.tr("sc.tooltip.settlementMap", n), "\u00a77");
    }
}
