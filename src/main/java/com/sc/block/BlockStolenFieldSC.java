/*
 * Defines a breakable camp block that holds a TileEntityStolenFieldSC. Removal by a player is
 * checked against TileEntityFieldGeneratorSC.privateRefusing when field_72995_K is false, and
 * cancelled when that call returns non-null; otherwise removal goes ahead, and func_149749_a
 * unlinks the field before the superclass runs. Drops come from the static drops method, which
 * needs only a Random. Activating the block sends the player a chat line with the charge
 * percentage, state, stored energy and radius.
 */
package com.sc.block;

import com.sc.init.ModItems;
import com.sc.mob.ItemCombatLootSC;
import com.sc.mob.MobItemsSC;
import com.sc.tileentity.TileEntityFieldGeneratorSC;
import com.sc.tileentity.TileEntityStolenFieldSC;
import com.sc.util.SiliconMaterial;

import java.util.ArrayList;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockContainer;
import net.minecraft.block.material.Material;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.world.World;
import net.minecraftforge.common.util.FakePlayer;

/**
 * A stolen field generator found in camps. Breaking it is refused while a
 * private field refuses the player, and it drops scrap and a few components.
 *
 * @see TileEntityStolenFieldSC
 */
public class BlockStolenFieldSC extends BlockContainer {

    public static final float HARDNESS = 5.0F;

    /** Amount of nano scrap dropped. */
    public static final int SCRAP = 2;
    /**
     * Inclusive bounds on how many component stacks drops adds.
     */
    public static final int COMPONENTS_MIN = 1;
    public static final int COMPONENTS_MAX = 2;

    public BlockStolenFieldSC() {
        super(Material.field_151573_f);
        func_149711_c(HARDNESS);
        func_149752_b(30.0F);
        func_149672_a(field_149777_j);
        func_149663_c("siliconage.stolenField");
        func_149658_d("siliconage:camp_stolenField");
        setHarvestLevel("pickaxe", 1);
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new TileEntityStolenFieldSC();
    }

    @Override
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z, int meta, int fortune) {
        // Uses the world's Random, so the count and kinds vary from break to break.
        return drops(world.field_73012_v);
    }

    /** The loot of a broken generator: nano scrap plus one or two controllers or transistors. */
    public static ArrayList<ItemStack> drops(Random rand) {
        ArrayList<ItemStack> out = new ArrayList<ItemStack>();
        ItemStack scrap = MobItemsSC.loot(ItemCombatLootSC.LootKind.NANO_SCRAP, SCRAP);
        if (scrap != null) out.add(scrap);
        // With the material item absent, components are skipped and only the scrap remains.
        if (ModItems.siliconMaterial != null) {
            // nextInt(2) gives 0 or 1, so n is 1 or 2; each stack is a controller or a transistor
            // with even odds.
            int n = COMPONENTS_MIN + rand.nextInt(COMPONENTS_MAX - COMPONENTS_MIN + 1);
            for (int i = 0; i < n; i++)
                out.add(ModItems.siliconMaterial.stackOf(
                    rand.nextBoolean() ? SiliconMaterial.CONTROLLER : SiliconMaterial.TRANSISTOR));
        }
        return out;
    }

    /**
     * Refused while a private field refuses the player here; the block is then
     * re-sent to the client so it reappears.
     */
    @Override
    public boolean removedByPlayer(World world, EntityPlayer player, int x, int y, int z, boolean willHarvest) {
        // The check is made at the block's centre and only when field_72995_K is false.
        if (!world.field_72995_K
            && TileEntityFieldGeneratorSC.privateRefusing(world, player, x + 0.5, y + 0.5, z + 0.5) != null) {
            world.func_147471_g(x, y, z);
            // Returning false leaves the block in the world.
            return false;
        }
        return super.removedByPlayer(world, player, x, y, z, willHarvest);
    }

    /** Unlinks this generator's field before the block goes. */
    @Override
    public void func_149749_a(World world, int x, int y, int z, Block block, int meta) {
        // Unlinking comes before the superclass call, which removes the tile entity.
        TileEntityFieldGeneratorSC.unlink(world, x, y, z);
        super.func_149749_a(world, x, y, z, block, meta);
    }

    @Override
    public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side,
                                 float hitX, float hitY, float hitZ) {
        // When field_72995_K is set nothing is done, but returning true still consumes the click.
        if (world.field_72995_K) return true;
        TileEntity te = world.func_147438_o(x, y, z);
        // Fake players and positions without this tile get no message.
        if (!(te instanceof TileEntityStolenFieldSC) || player instanceof FakePlayer) return true;
        TileEntityStolenFieldSC f = (TileEntityStolenFieldSC) te;
        // The floor of 1 avoids dividing by zero when capacity is 0, and the long multiply keeps
        // energy * 100 from overflowing an int; e.g. 2500 of 10000 gives 25.
        int max = Math.max(1, f.getMaxEnergyStored());
        ChatComponentTranslation m = new ChatComponentTranslation("sc.camp.field.info",
            String.valueOf(f.getEnergyStored() * 100L / max),
            new ChatComponentTranslation(f.isActive() ? "sc.camp.field.up" : "sc.camp.field.down"),
            String.valueOf(f.getEnergyStored()),
            String.valueOf(f.radius()));
        // Active fields are shown in red, inactive ones in grey.
        m.func_150255_a(new ChatStyle().func_150238_a(
            f.isActive() ? EnumChatFormatting.RED : EnumChatFormatting.GRAY));
        player.func_146105_b(m);
        return true;
    }
}
