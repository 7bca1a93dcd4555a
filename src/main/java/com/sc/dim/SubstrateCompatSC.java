package com.sc.dim;

import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.event.FMLInterModComms;

import net.minecraft.item.ItemStack;

/**
 * Compatibility of the Si-14 Substrate dimension with other mods: Thaumcraft's dimension blacklist,
 * AE2's spatial IO blacklist and AE2's worldgen.
 */
public final class SubstrateCompatSC {

    private SubstrateCompatSC() {
    }

    /**
     * Sends the IMC messages: the dimension to Thaumcraft's dimension blacklist, the vents and the
     * pillar's core to AE2's spatial IO blacklist.
     */
    static void sendImc(int dim) {
        if (Loader.isModLoaded("Thaumcraft")) {
            FMLInterModComms.sendMessage("Thaumcraft", "dimensionBlacklist", dim + ":0");
            FMLLog.info("[Silicon Age] Si-14 Substrate: Thaumcraft asked to leave dimension %d alone " +
                "(dimensionBlacklist %d:0)", dim, dim);
        }

        // Nothing is sent when the vent block was not created.
        if (Loader.isModLoaded("appliedenergistics2") && SubstrateWildBlocksSC.vent != null) {
            // Every vent metadata is blacklisted.
            int sent = 0;
            // One stack per vent metadata; sent counts only messages sendMessage accepted.
            for (int meta = 0; meta < SubstrateWildBlocksSC.VENT_NAMES.length; meta++) {
                if (FMLInterModComms.sendMessage("appliedenergistics2", "blacklist-block-spatial",
                        new ItemStack(SubstrateWildBlocksSC.vent, 1, meta))) {
                    sent++;
                }
            }
            // The pillar's core is metadata 1 of the glass block.
            if (SubstrateWildBlocksSC.glass != null && FMLInterModComms.sendMessage("appliedenergistics2",
                    "blacklist-block-spatial", new ItemStack(SubstrateWildBlocksSC.glass, 1, 1))) {
                sent++;
            }
            FMLLog.info("[Silicon Age] Si-14 Substrate: %d stacks of the vents and the pillar's core sent to AE2's spatial IO blacklist (%s)",
                sent, "blacklist-block-spatial");
        }
    }

    /**
     * At load completion: turns AE2's worldgen off for the dimension, through its API reached by
     * reflection, for every worldgen type, by provider class and by dimension id.
     */
    static void loadComplete(int dim) {
        if (Loader.isModLoaded("appliedenergistics2")) {
            ae2(dim);
        }
    }

    /**
     * Reflection keeps AE2 an optional dependency; catching Throwable also covers missing classes
     * and changed signatures.
     */
    private static void ae2(int dim) {
        try {
            Object api = Class.forName("appeng.api.AEApi").getMethod("instance").invoke(null);
            Object registries = Class.forName("appeng.api.IAppEngApi").getMethod("registries").invoke(api);
            Class iface = Class.forName("appeng.api.features.IWorldGen");
            Object worldgen = Class.forName("appeng.api.features.IRegistryContainer")
                .getMethod("worldgen").invoke(registries);
            Class types = Class.forName("appeng.api.features.IWorldGen$WorldGenType");

            int done = 0;
            // Every worldgen type is turned off both for the provider class and for the dimension
            // id, so either lookup excludes the dimension.
            for (Object type : types.getEnumConstants()) {
                iface.getMethod("disableWorldGenForProviderID", types, Class.class)
                    .invoke(worldgen, type, WorldProviderSubstrateSC.class);
                iface.getMethod("disableWorldGenForDimension", types, int.class)
                    .invoke(worldgen, type, dim);
                done++;
            }
            FMLLog.info("[Silicon Age] Si-14 Substrate: AE2's worldgen (%d kinds: certus quartz, meteorites) " +
                "is off in dimension %d", done, dim);
        } catch (Throwable error) {
            // The API was not reached; AE2's worldgen stays on in the dimension.
            FMLLog.warning("[Silicon Age] Si-14 Substrate: AE2's worldgen API not reached (%s) - its meteorites may fall here",
                error);
        }
    }

}
