/*
 * Spawns the mod's mobs, with an egg's metadata used as an index into MobEntitiesSC. From that
 * index, nameOf gives the mob key, EGG_COLORS the two tint colours and hasEgg whether the egg
 * appears in the creative list. On the server, using the egg on a block resolves the key and
 * creates the entity through EntityList under the "SiliconAge." prefix. It places the mob on the
 * neighbouring block at the clicked face with a random yaw and takes one egg unless a player
 * capability flag is set. Icons are the unprefixed spawn_egg textures, tinted per render pass from
 * the colour table.
 */
package com.sc.mob;

import com.sc.init.ModCreativeTab;
import com.sc.manual.Lang;
import com.sc.util.TooltipSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.IEntityLivingData;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Facing;
import net.minecraft.util.IIcon;
import net.minecraft.util.StatCollector;
import net.minecraft.world.World;

/**
 * A spawn egg for the mod's own mobs. Metadata picks the entity.
 */
public class ItemSpawnEggSC extends Item {

    /**
     * Second-pass icon drawn over the base egg and tinted with the spots colour.
     */
    private IIcon spots;

    public ItemSpawnEggSC() {
        func_77627_a(true);
        func_77656_e(0);
        func_77637_a(ModCreativeTab.TAB);
        func_77655_b("siliconage.spawnEgg");
    }

    @Override
    public String func_77653_i(ItemStack stack) {
        // Metadata with no mob name gives "?" instead of failing.
        String key = MobEntitiesSC.nameOf(stack.func_77960_j());
        String mob = key == null
                ? "?"
                : StatCollector.func_74838_a("entity.SiliconAge." + key + ".name");
        // The translated mob name fills the egg's own .name entry; trim removes spaces left at the
        // edges.
        return StatCollector.func_74837_a(
                func_77658_a() + ".name", mob).trim();
    }

    public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world,
                             int x, int y, int z, int side,
                             float hitX, float hitY, float hitZ) {
        // On the client the use reports success without spawning anything; only the server creates
        // the mob.
        if (world.field_72995_K) {
            return true;
        }
        String key = MobEntitiesSC.nameOf(stack.func_77960_j());
        // Fails when the metadata has no mob or when the player check on the clicked block rejects
        // the edit.
        if (key == null || !player.func_82247_a(x, y, z, side, stack)) {
            return false;
        }

        Block under = world.func_147439_a(x, y, z);
        // Steps from the clicked block to its neighbour on the clicked face, so the mob appears
        // beside or on top of the block rather than inside it.
        x += Facing.field_71586_b[side];
        y += Facing.field_71587_c[side];
        z += Facing.field_71585_d[side];
        // The spawn is raised by half a block in one case only: side 1 with a block under that
        // reports 11. Otherwise the offset is 0.
        double yOffset = side == 1 && under != null && under.func_149645_b() == 11 ? 0.5D : 0.0D;

        //EntityList keys our names (registered with "SiliconAge.")
        Entity entity = EntityList.func_75620_a("SiliconAge." + key, world);
        // Also stops when the key resolves to no entity or to one that is not an EntityLiving.
        if (!(entity instanceof EntityLiving)) {
            return false;
        }
        EntityLiving living = (EntityLiving) entity;
        // Centred on the block, with a random yaw in 0..360 and a pitch of 0.
        living.func_70012_b(x + 0.5D, y + yOffset, z + 0.5D,
                world.field_73012_v.nextFloat() * 360.0F, 0.0F);
        // Head and body yaw copy the yaw set just above so all three agree.
        living.field_70759_as = living.field_70177_z;
        living.field_70761_aq = living.field_70177_z;
        living.func_110161_a((IEntityLivingData) null);
        world.func_72838_d(living);
        living.func_70642_aH();
        // A renamed egg passes its name on to the mob.
        if (stack.func_82837_s()) {
            living.func_94058_c(stack.func_82833_r());
        }
        // The stack shrinks by one only while this capability flag is clear.
        if (!player.field_71075_bZ.field_75098_d) {
            stack.field_77994_a--;
        }
        return true;
    }

    // -- Иконки ---------------------------------------------------------------------

    @SideOnly(Side.CLIENT)
    public void func_94581_a(IIconRegister reg) {
        this.field_77791_bV = reg.func_94245_a("spawn_egg");
        this.spots = reg.func_94245_a("spawn_egg_overlay");
    }

    @Override
    @SideOnly(Side.CLIENT)
    public boolean func_77623_v() {
        // Turns on the pass-indexed icon and colour methods below.
        return true;
    }

    @SideOnly(Side.CLIENT)
    public IIcon func_77618_c(int meta, int pass) {
        // Pass 0 is the egg base, and every later pass the spots.
        return pass > 0 ? spots : field_77791_bV;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public int func_82790_a(ItemStack stack, int pass) {
        int meta = stack.func_77960_j();
        // Example: meta 2 at pass 1 gives EGG_COLORS[2][1]; metadata outside the table tints
        // white, 0xFFFFFF.
        return meta >= 0 && meta < MobEntitiesSC.EGG_COLORS.length
                ? MobEntitiesSC.EGG_COLORS[meta][pass > 0 ? 1 : 0] : 0xFFFFFF;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public void func_150895_a(Item item, CreativeTabs tab, List list) {
        // Skips indices that hasEgg rejects, so not every mob name gets a creative entry.
        for (int meta = 0; meta < MobEntitiesSC.NAMES.length; meta++) {
            if (MobEntitiesSC.hasEgg(meta)) {
                list.add(new ItemStack(item, 1, meta));
            }
        }
    }

    @SideOnly(Side.CLIENT)
    @SuppressWarnings("unchecked")
    public void func_77624_a(ItemStack stack, EntityPlayer player, List list, boolean advanced) {
        TooltipSC.wrap(list, Lang.tr("sc.tooltip.spawnEgg"), "\u00A77");
        TooltipSC.more(list, Lang.tr("sc.tooltip.spawnEgg.details"),
                Lang.tr("sc.tooltip.spawnEgg.howto"));
    }
}
