package com.sc.settle;

import com.sc.block.BlockDockSC;
import com.sc.block.BlockSettlementDecorSC;
import com.sc.block.BlockShowcase2SC;
import com.sc.block.BlockShowcaseSC;

import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.event.FMLInterModComms;

/**
 * Compatibility with other mods over IMC: puts the settlement, camp, arena and embassy blocks on
 * Applied Energistics 2's spatial IO blacklist.
 */
public final class SettlementCompatSC {

    private SettlementCompatSC() {}

    /** AE2's mod id. */
    public static final String AE2 = "appliedenergistics2";

    /** AE2's spatial IO blacklist message key. */
    public static final String AE2_SPATIAL_BLACKLIST = "blacklist-block-spatial";

    /**
     * Sends every block stack to AE2's spatial IO blacklist; the counts are logged only when AE2 is
     * loaded.
     */
    public static void sendImc() {
        // Run this after the settlement, camp, arena and embassy blocks are created. Any block
        // still null is skipped and counts as zero.
        int sent = 0;

        sent += blacklist(SettlementBlocksSC.core, 1);
        // One message per name, for metas 0 to length-1, so a new showcase name is blacklisted
        // without changing this call.
        sent += blacklist(SettlementBlocksSC.showcase, BlockShowcaseSC.NAMES.length);
        sent += blacklist(SettlementBlocksSC.dock, BlockDockSC.NAMES.length);
        // Every trim variant.
        sent += blacklist(SettlementBlocksSC.decor, BlockSettlementDecorSC.NAMES.length);
        // The glass has a single variant.
        sent += blacklist(SettlementBlocksSC.glass, 1);

        // Every variant of the second showcase block.
        sent += blacklist(SettlementBlocksSC.showcase2, BlockShowcase2SC.NAMES.length);

        // The Renegades' camp blocks and the Stolen Field Generator.
        int stolen = 0;
        stolen += blacklist(com.sc.ruin.CampBlocksSC.camp, com.sc.ruin.CampBlocksSC.CAMP_NAMES.length);
        stolen += blacklist(com.sc.ruin.CampBlocksSC.stolenField, 1);

        // The Breakdown Epicentre's blocks.
        int epicentre = blacklist(com.sc.arena.ArenaBlocksSC.arena,
                com.sc.arena.ArenaBlocksSC.NAMES.length);

        // The Great Ring's core of the Tuners' Embassy.
        final int tunerEmbassy = blacklist(com.sc.embassy.EmbassyBlocksSC.ring, 1);

        // The messages are sent whether or not AE2 is loaded; only the logging depends on it.
        if (Loader.isModLoaded(AE2)) {
            FMLLog.info("[Silicon Age] Si-14 settlements: %d stacks of the core, showcases, dock and trim sent to AE2's spatial IO blacklist (%s)", sent, AE2_SPATIAL_BLACKLIST);
            FMLLog.info("[Silicon Age] Si-14 camps: %d stacks of the Renegades' safe, panels, pad and Stolen Field Generator sent to it too", stolen);
            FMLLog.info("[Silicon Age] Si-14 arenas: %d stacks of the Breakdown Epicentre's blocks (the Console, pedestals, plating) sent to it too", epicentre);
            FMLLog.info("[Silicon Age] Tuners' Embassies: %d stack of the Great Ring's core sent to it too", tunerEmbassy);
        }
    }

    /** Blacklist the first {@code metas} stacks of {@code b} (at least one); returns how many IMC
     *  messages were accepted. A null block counts zero. */
    private static int blacklist(final net.minecraft.block.Block b, final int metas) {
        if (b == null) {
            return 0;
        }
        int n = 0;
        // At least meta 0 is always sent: metas 0 gives one message, and metas 4 gives metas 0 to
        // 3.
        for (int m = 0; m < Math.max(1, metas); m++) {
            // Only messages that sendMessage reports as accepted are counted.
            if (FMLInterModComms.sendMessage(AE2, AE2_SPATIAL_BLACKLIST,
                    new net.minecraft.item.ItemStack(b, 1, m))) {
                n++;
            }
        }
        return n;
    }
}
