package com.sc.settle.travel;

import com.sc.dim.SubstrateSC;
import com.sc.dim.TeleportQueueSC;
import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;
import com.sc.settle.SettlementProtectSC;
import com.sc.util.TooltipSC;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChunkCoordinates;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Return capsule: used in the Substrate it counts ten seconds down, then carries its holder to the
 * spawn of the respawn dimension and is spent. Leaving the Substrate or dropping it cancels the count.
 */
public class ItemReturnCapsuleSC extends Item {

    /** World tick the countdown began, on the stack. */
    private static final String NBT_START = "scCapsuleStart";

    public ItemReturnCapsuleSC() {
        func_77625_d(16);
        func_77637_a(ModCreativeTab.TAB);
        func_77655_b("siliconage.returnCapsule");
        func_111206_d("siliconage:returnCapsule");
    }

    /** Starts the countdown (or stops a running one). */
    @Override
    public ItemStack func_77659_a(ItemStack stack, World w, EntityPlayer p) {
        if (w.field_72995_K || p instanceof FakePlayer) return stack;
        if (counting(stack)) {
            stack.func_77978_p().func_82580_o(NBT_START);
            p.func_145747_a(SettlementProtectSC.colour(
                    new ChatComponentTranslation("sc.capsule.cancel"), EnumChatFormatting.GRAY));
        } else if (!SubstrateSC.is(w)) {
            p.func_145747_a(SettlementProtectSC.colour(
                    new ChatComponentTranslation("sc.capsule.notHere"), EnumChatFormatting.GRAY));
        } else {
            if (!stack.func_77942_o()) stack.func_77982_d(new NBTTagCompound());
            stack.func_77978_p().func_74772_a(NBT_START, w.func_82737_E());
            p.func_145747_a(SettlementProtectSC.colour(new ChatComponentTranslation("sc.capsule.start",
                    TravelRulesSC.capsuleSecondsLeft(0)), EnumChatFormatting.AQUA));
        }
        return stack;
    }

    /** The countdown: a line each second, then the trip home. */
    @Override
    public void func_77663_a(ItemStack stack, World w, Entity e, int slot, boolean selected) {
        if (w.field_72995_K || !counting(stack) || !(e instanceof EntityPlayerMP)) return;
        EntityPlayerMP p = (EntityPlayerMP) e;
        int t = (int) Math.min(Integer.MAX_VALUE, Math.max(0L, w.func_82737_E() - stack.func_77978_p().func_74763_f(NBT_START)));
        // a count already past its end was not held each tick of it: cleared, no trip
        if (!SubstrateSC.is(w) || !p.func_70089_S() || TravelRulesSC.capsuleSecondsLeft(t - 1) <= 0) {
            stack.func_77978_p().func_82580_o(NBT_START);
            return;
        }
        int left = TravelRulesSC.capsuleSecondsLeft(t);
        if (left > 0) {
            if (t > 0 && t % 20 == 0) p.func_145747_a(SettlementProtectSC.colour(
                    new ChatComponentTranslation("sc.capsule.count", left), EnumChatFormatting.AQUA));
            return;
        }
        stack.func_77978_p().func_82580_o(NBT_START);
        int dim = SubstrateSC.respawnDimension();
        World to = DimensionManager.getWorld(dim);
        if (to == null) to = DimensionManager.getWorld(dim = 0);
        ChunkCoordinates at = to == null ? new ChunkCoordinates(0, 64, 0) : to.func_72861_E();
        TeleportQueueSC.queue(p, dim, at.field_71574_a + 0.5, at.field_71572_b, at.field_71573_c + 0.5,
                p.field_70177_z, "sc.capsule.arrived");
        if (--stack.field_77994_a <= 0) p.field_71071_by.func_70299_a(slot, null);
        w.func_72956_a(p, "mob.endermen.portal", 1.0F, 1.0F);
    }

    /** Dropped (by hand or by its holder's death), the capsule stops counting. */
    @Override
    public boolean onEntityItemUpdate(EntityItem e) {
        if (counting(e.func_92059_d())) e.func_92059_d().func_77978_p().func_82580_o(NBT_START);
        return false;
    }

    private static boolean counting(ItemStack stack) {
        return stack.func_77942_o() && stack.func_77978_p().func_74764_b(NBT_START);
    }

    @cpw.mods.fml.relauncher.SideOnly(cpw.mods.fml.relauncher.Side.CLIENT)
    @Override
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        TooltipSC.wrap(list, Lang.tr("sc.tooltip.returnCapsule", TravelRulesSC.capsuleSecondsLeft(0)), "\u00a77");
    }
}
