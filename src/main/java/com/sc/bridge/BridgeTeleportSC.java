package com.sc.bridge;

import com.sc.dim.SubstrateEntrySC;
import com.sc.dim.SubstrateSC;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.IInventory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Teleporter;
import net.minecraft.world.WorldServer;

/**
 * Moves entities to exact coordinates, either within their current dimension
 * or across dimensions.
 */
public final class BridgeTeleportSC
{

    /**
     * Only static members are used; the class is never instantiated.
     */
    private BridgeTeleportSC() {}

    /**
     * Teleporter that places the travelling entity exactly on the given
     * coordinates, without searching for or building a portal.
     */
    public static class Exact extends Teleporter
    {

        private final double x;
        private final double y;
        private final double z;
        private final float yaw;

        public Exact(final WorldServer world, final double x, final double y, final double z, final float yaw)
        {
            super(world);
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
        }

        @Override
        public void func_77185_a(final Entity entity, final double posX, final double posY, final double posZ, final float pitch)
        {
            // The coordinates passed in are ignored. The entity always lands on the ones fixed at
            // construction and keeps its own pitch.
            entity.func_70012_b(this.x, this.y, this.z, this.yaw, entity.field_70125_A);
            entity.field_70179_y = 0.0D;
            entity.field_70181_x = 0.0D;
            entity.field_70159_w = 0.0D;
        }

        @Override
        public boolean func_77184_b(final Entity entity, final double posX, final double posY, final double posZ, final float pitch)
        {
            // Places the entity, then always reports success, so no portal is searched for or
            // built.
            this.func_77185_a(entity, posX, posY, posZ, pitch);
            return true;
        }

        @Override
        public boolean func_85188_a(final Entity entity)
        {
            return true;
        }

        @Override
        public void func_85189_a(final long time)
        {
            // No portal locations are cached, so there is nothing to prune.
        }
    }

    /**
     * Teleports {@code e} to {@code (x, y, z)} in dimension {@code dim}.
     *
     * <p>Returns the teleported entity (a new instance in the destination world
     * for non-players changing dimension), or {@code null} when the move was
     * refused or could not be performed.
     */
    public static Entity teleport(final Entity e, final int dim, final double x, final double y, final double z, final float yaw)
    {
        // Null, world-less or flagged entities, or those in a flagged world, give null with
        // nothing changed.
        if (e == null || e.field_70170_p == null || e.field_70170_p.field_72995_K || e.field_70128_L)
        {
            return null;
        }
        // A refused crossing leaves the entity untouched.
        if (!SubstrateEntrySC.mayCross(e, dim))
        {
            return null;
        }
        // Reset fall distance so the arrival deals no fall damage.
        e.field_70143_R = 0.0F;

        // Same dimension: a plain position update.
        if (e.field_70170_p.field_73011_w.field_76574_g == dim)
        {
            // Players move through their own call. Other entities are placed directly and have the
            // same three fields cleared as the teleporter clears.
            if (e instanceof EntityPlayerMP)
            {
                ((EntityPlayerMP) e).field_71135_a.func_147364_a(x, y, z, yaw, e.field_70125_A);
            }
            else
            {
                e.func_70012_b(x, y, z, yaw, e.field_70125_A);
                e.field_70179_y = 0.0D;
                e.field_70181_x = 0.0D;
                e.field_70159_w = 0.0D;
                if (e instanceof EntityLivingBase)
                {
                    ((EntityLivingBase) e).func_70634_a(x, y, z);
                }
            }
            return e;
        }
        final MinecraftServer server = MinecraftServer.func_71276_C();
        // A missing server or destination world gives null. By then only the fall distance has
        // been changed.
        final WorldServer to = server == null ? null : server.func_71218_a(dim);
        if (to == null)
        {
            return null;
        }
        if (e instanceof EntityPlayerMP)
        {
            final EntityPlayerMP p = (EntityPlayerMP) e;
            // This is read before the transfer so the check below sees the dimension being left.
            final int from = p.field_71093_bK;
            // Grant the arrival when entering the substrate from outside it.
            if (SubstrateSC.isDim(dim) && !SubstrateSC.is(p.field_70170_p))
            {
                SubstrateEntrySC.grantArrival(p, "bridge");
            }
            server.func_71203_ab().transferPlayerToDimension(p, dim, new Exact(to, x, y, z, yaw));
            if (from == 1)
            {
                // Leaving the End, the transfer does not place the player in
                // the new world; position and spawn the player here.
                p.func_70012_b(x, y, z, yaw, p.field_70125_A);
                to.func_72838_d(p);
                to.func_72866_a(p, false);
            }
            // The position is sent again and the fall distance cleared again after the transfer,
            // on every path.
            p.field_71135_a.func_147364_a(x, y, z, yaw, p.field_70125_A);
            p.field_70143_R = 0.0F;
            return p;
        }
        // Non-player: recreate the entity in the destination world with its
        // data copied, and empty the source inventory so nothing is duplicated.
        final WorldServer fromW = (WorldServer) e.field_70170_p;
        // When no copy can be made, null is returned and the source stays in its world.
        final Entity copy = EntityList.func_75620_a(EntityList.func_75621_b(e), to);
        if (copy == null)
        {
            return null;
        }
        copy.func_82141_a(e, true);
        // The inventory is emptied after its data went to the copy and before the source is
        // removed, so the items exist only on the copy.
        if (e instanceof IInventory)
        {
            final IInventory inv = (IInventory) e;
            for (int i = 0; i < inv.func_70302_i_(); i++)
            {
                inv.func_70299_a(i, null);
            }
        }
        fromW.func_72900_e(e);
        e.field_70128_L = false;
        copy.field_71093_bK = dim;
        copy.func_70012_b(x, y, z, yaw, e.field_70125_A);
        copy.field_70179_y = 0.0D;
        copy.field_70181_x = 0.0D;
        copy.field_70159_w = 0.0D;
        copy.field_70143_R = 0.0F;
        // The copy is added only once its dimension, position and motion are set.
        to.func_72838_d(copy);
        e.field_70128_L = true;
        fromW.func_82742_i();
        to.func_82742_i();
        return copy;
    }
}
