/*
 * Provides the settlement core block, whose tile entity carries a settlement id. The block drops
 * nothing, gives no pick stack and refuses entity destruction. A player removes it only when
 * SettlementProtectSC.takenAway approves before the normal removal runs. On the server, a
 * right-click looks up the id in the world's settlement registry and sends a chat report of the
 * settlement's name, size, the player's reputation and local level, followed by a minutes-left
 * warning when the player is an enemy there. On the client the block picks a top or side icon and
 * spawns particles.
 */
package com.sc.block;

import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementProtectSC;
import com.sc.settle.SettlementRegistrySC;
import com.sc.settle.SettlementSC;
import com.sc.tileentity.TileEntitySettlementCoreSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.EnumChatFormatting;
import net.minecraft.util.IIcon;
import net.minecraft.util.MovingObjectPosition;
import net.minecraft.world.Explosion;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * The settlement core — the unbreakable anchor block of a settlement. Its
 * tile entity (TileEntitySettlementCoreSC) holds the settlement id, and a
 * right-click reports the settlement together with the player's
 * reputation and enemy state there.
 */
public class BlockSettlementCoreSC extends Block {

    /**
     * Both are set during icon registration; face lookups before then return null.
     */
    private IIcon top;
    private IIcon side;

    // colour of the dust motes around the core
    private static final double MOTE_R = 0.24, MOTE_G = 0.82, MOTE_B = 0.78;

    public BlockSettlementCoreSC() {
        super(Material.field_151573_f);
        func_149663_c("siliconage.settlementCore");
        func_149658_d("siliconage:settlementCore");
        func_149722_s();
        func_149752_b(6000000.0f);
        func_149715_a(0.6666667f);
        func_149672_a(field_149777_j);
    }

    @Override
    public boolean hasTileEntity(int metadata) {
        return true;
    }

    /**
     * Each placed core gets a fresh tile entity, and its settlement id is what the right-click
     * report looks up.
     */
    public TileEntity createTileEntity(World world, int metadata) {
        return new TileEntitySettlementCoreSC();
    }

    // No drops, and explosions leave it alone.
    @Override
    public ArrayList<ItemStack> getDrops(World world, int x, int y, int z,
                                         int metadata, int fortune) {
        return new ArrayList<ItemStack>();
    }

    @Override
    public boolean canEntityDestroy(IBlockAccess world, int x, int y, int z,
                                    Entity entity) {
        // False for every entity, so no entity may break the core.
        return false;
    }

    public boolean func_149659_a(Explosion explosion) {
        return false;
    }

    /**
     * Empty body, so this hook does nothing to the core when an explosion reaches it.
     */
    public void onBlockExploded(World world, int x, int y, int z,
                                Explosion explosion) {
    }

    /**
     * Only removed when SettlementProtectSC lets this player take it away.
     */
    @Override
    public boolean removedByPlayer(World world, EntityPlayer player,
                                   int x, int y, int z, boolean willHarvest) {
        // takenAway runs first; when it returns false, the short-circuit skips
        // super.removedByPlayer and the block stays.
        return SettlementProtectSC.takenAway(player, world, x, y, z,
                BlockSettlementCoreSC.this)
               && super.removedByPlayer(world, player, x, y, z, willHarvest);
    }

    /** Can't be picked with middle-click. */
    @Override
    public ItemStack getPickBlock(MovingObjectPosition target, World world,
                                  int x, int y, int z) {
        return null;
    }

    @Override
    public boolean func_149727_a(World w, int x, int y, int z,
                                 EntityPlayer p,
                                 int face, float hx, float hy, float hz) {
        // On the client this returns true at once; all lookups and messages run on the server.
        if (w.field_72995_K) return true;
        // tell the player about this core's settlement and their standing there
        TileEntity te = w.func_147438_o(x, y, z);
        // -1 marks a missing or foreign tile entity, which leads, like a null registry or an
        // unknown id, to the "none" message.
        int id = te instanceof TileEntitySettlementCoreSC
            ? ((TileEntitySettlementCoreSC) te).settlementId() : -1;
        SettlementRegistrySC r = SettlementSC.registry(w);
        SettlementRegistrySC.Settlement s = r == null || id < 0 ? null : r.byId(id);
        if (s == null) {
            // no settlement behind this core
            SettlementProtectSC.say(p, SettlementProtectSC.colour(
                new ChatComponentTranslation("sc.settle.core.none"),
                EnumChatFormatting.DARK_AQUA), false);
            return true;
        }
        // A player with no record counts as reputation 0; enemy status needs a local record whose
        // enemy check passes at the current world time.
        UUID u = p.func_110124_au();
        SettlementRegistrySC.PlayerRec pr = r.playerIfAny(u);
        int rep = pr == null ? 0 : pr.reputation;
        SettlementRegistrySC.LocalRec l = s.localIfAny(u);
        long now = w.func_82737_E();
        boolean enemy = l != null && l.enemy(now);
        int level = ReputationSC.localLevel(rep, enemy);
        boolean said = SettlementProtectSC.say(p,
            SettlementProtectSC.colour(
                new ChatComponentTranslation("sc.settle.core.info",
                    SettlementSC.displayName(s),
                    new ChatComponentTranslation(s.sizeKind().langKey()),
                    String.valueOf(rep),
                    new ChatComponentTranslation(
                        ReputationSC.levelKey(level))),
                EnumChatFormatting.DARK_AQUA), false);
        // The warning is sent only if the info message went out and the player is an enemy, so l
        // is non-null here. Ticks left are rounded up to whole minutes of 1200 ticks, at least 1:
        // 1 tick left gives (1+1199)/1200 = 1, and 1201 ticks gives 2.
        if (said && enemy) {
            // ticks left, rounded up to whole minutes
            long minutes = Math.max(1L, (l.enemyUntil - now + 1199L) / 1200L);
            SettlementProtectSC.say(p,
                SettlementProtectSC.colour(
                    new ChatComponentTranslation("sc.settle.enemy.left",
                        SettlementSC.displayName(s), String.valueOf(minutes)),
                    EnumChatFormatting.RED), true);
        }
        return true;
    }

    @SideOnly(Side.CLIENT)
    public void func_149651_a(IIconRegister register) {
        side = register.func_94245_a("siliconage:settlementCore_side");
        top = register.func_94245_a("siliconage:settlementCore_top");
        field_149761_L = side;
    }

    @Override
    @SideOnly(Side.CLIENT)
    public IIcon func_149691_a(int face, int meta) {
        // Faces 0 and 1 use the top icon and every other face the side icon, whatever the meta.
        return face <= 1 ? top : side;
    }

    /** Teal dust motes circle the core, with the odd enchantment glyph. */
    @SideOnly(Side.CLIENT)
    public void func_149734_b(World world, int x, int y, int z, Random rand) {
        // Two motes per call, each placed at a random angle on a ring 0.6 to 0.9 blocks from the
        // centre and 0.1 to 1.2 above the base, with the MOTE values passed as the last three
        // arguments.
        for (int i = 0; i < 2; i++) {
            double a = rand.nextDouble() * Math.PI * 2;
            double d = 0.6 + rand.nextDouble() * 0.3;
            world.func_72869_a("reddust",
                x + 0.5 + Math.cos(a) * d,
                y + 0.1 + rand.nextDouble() * 1.1,
                z + 0.5 + Math.sin(a) * d, MOTE_R, MOTE_G, MOTE_B);
        }
        // About one call in three also adds a glyph above the top, its last three arguments
        // ranging from -1.5 to 1.5 sideways and from 0.2 to 1.2 upward.
        if (rand.nextInt(3) == 0) {
            world.func_72869_a("enchantmenttable",
                x + 0.5, y + 1.05, z + 0.5,
                rand.nextDouble() * 3.0 - 1.5, 0.2 + rand.nextDouble(),
                rand.nextDouble() * 3.0 - 1.5);
        }
    }
}
