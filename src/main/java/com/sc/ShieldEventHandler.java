/*
 * Cancels or denies world events inside field generator zones, on the server only: each of the
 * five handlers skips client worlds. Each asks TileEntityFieldGeneratorSC for a generator that
 * covers the block or target point and refuses the event when one is found. Block coordinates are
 * turned into block centres by adding 0.5 before the lookup.
 */
package com.sc;

import com.sc.tileentity.TileEntityFieldGeneratorSC;

import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import net.minecraft.block.Block;
import net.minecraft.entity.monster.IMob;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.event.entity.living.EnderTeleportEvent;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;

/**
 * What field generators refuse inside their zone (Forge bus): breaking and placing blocks and using
 * mechanisms in a private field by players without access, hostile spawns under NO_SPAWN, ender
 * teleports under NO_ENDER.
 */
public final class ShieldEventHandler {

    /**
     * Single instance, registered on the Forge bus by SCMod.
     */
    public static final ShieldEventHandler INSTANCE = new ShieldEventHandler();

    /** Unlocalized-name stems of vanilla mechanisms. */
    private static final String[] MECHANISMS = { "door", "trapdoor", "fenceGate", "lever", "button",
        "pressurePlate", "weightedPlate", "diode", "comparator", "noteblock", "jukebox", "beacon", "anvil" };

    private ShieldEventHandler() {}

    /** Doors, gates, levers, buttons, plates and other blocks a click operates. */
    public static boolean isMechanism(Block b) {
        if (b == null) return false;
        // Vanilla unlocalized names start with "tile.", so a wooden door's "tile.doorWood" matches
        // the stem "door"; a block with a null name is never a mechanism.
        String n = b.func_149739_a();
        if (n == null) return false;
        // A prefix match, so one stem covers every variant of that block.
        for (String m : MECHANISMS) if (n.startsWith("tile." + m)) return true;
        return false;
    }

    @SubscribeEvent
    public void onBreak(BlockEvent.BreakEvent e) {
        // privateRefusing returns the refusing generator or null; a non-null result cancels the
        // break and the block stays.
        if (!e.world.field_72995_K && TileEntityFieldGeneratorSC.privateRefusing(e.world, e.getPlayer(),
                e.x + 0.5, e.y + 0.5, e.z + 0.5) != null) e.setCanceled(true);
    }

    @SubscribeEvent
    public void onPlace(BlockEvent.PlaceEvent e) {
        if (!e.world.field_72995_K && TileEntityFieldGeneratorSC.privateRefusing(e.world, e.player,
                e.x + 0.5, e.y + 0.5, e.z + 0.5) != null) e.setCanceled(true);
    }

    /** Refuses clicks on tiles and mechanisms in the field, but not on its own generator (a settlement core answers). */
    @SubscribeEvent
    public void onInteract(PlayerInteractEvent e) {
        // Only right-clicks on blocks, and only on the server; left clicks and clicks in the air
        // pass.
        if (e.action != PlayerInteractEvent.Action.RIGHT_CLICK_BLOCK || e.world.field_72995_K) return;
        TileEntity te = e.world.func_147438_o(e.x, e.y, e.z);
        // Blocks without a tile entity that are not mechanisms are never guarded.
        if (te == null && !isMechanism(e.world.func_147439_a(e.x, e.y, e.z))) return;
        TileEntityFieldGeneratorSC f = TileEntityFieldGeneratorSC.fieldRefusing(e.world, e.entityPlayer,
                e.x + 0.5, e.y + 0.5, e.z + 0.5,
                TileEntityFieldGeneratorSC.F_PRIVATE | TileEntityFieldGeneratorSC.F_NO_MECHANISMS);
        // A click on the generator itself passes even inside its own field, because f is then the
        // clicked tile; a click on a different generator in the field is refused.
        if (f != null && f != te) e.setCanceled(true);
    }

    @SubscribeEvent
    public void onCheckSpawn(LivingSpawnEvent.CheckSpawn e) {
        // Only IMob entities are denied; DENY stops their spawn, and other entities spawn as
        // usual.
        if (!e.world.field_72995_K && e.entityLiving instanceof IMob
                && TileEntityFieldGeneratorSC.fieldWith(e.world, TileEntityFieldGeneratorSC.F_NO_SPAWN, e.x, e.y, e.z) != null)
            e.setResult(Event.Result.DENY);
    }

    @SubscribeEvent
    public void onEnderTeleport(EnderTeleportEvent e) {
        if (e.entityLiving == null || e.entityLiving.field_70170_p.field_72995_K) return;
        TileEntityFieldGeneratorSC f = TileEntityFieldGeneratorSC.fieldWith(e.entityLiving.field_70170_p,
            TileEntityFieldGeneratorSC.F_NO_ENDER, e.targetX, e.targetY, e.targetZ);
        // The field is looked up at the teleport's destination; a player the field allows by name
        // may teleport, and every other living entity is cancelled.
        if (f != null && !(e.entityLiving instanceof EntityPlayer
                && f.allows(((EntityPlayer) e.entityLiving).func_70005_c_()))) e.setCanceled(true);
    }
}
