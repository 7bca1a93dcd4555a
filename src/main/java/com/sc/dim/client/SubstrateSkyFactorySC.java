/*
 * Builds a new SubstrateSkyRenderSC on each call and, when the client's resource manager is
 * reloadable, registers it to be told of resource reloads.
 */
package com.sc.dim.client;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraftforge.client.IRenderHandler;

/** Makes the Substrate's sky renderer and registers it for resource reloads. */
@SideOnly(Side.CLIENT)
public final class SubstrateSkyFactorySC {
    private SubstrateSkyFactorySC() {}

    public static IRenderHandler create() {
        SubstrateSkyRenderSC sky = new SubstrateSkyRenderSC();
        Object rm = Minecraft.func_71410_x().func_110442_L();
        // Any other manager type skips the registration; the renderer is still returned.
        if (rm instanceof IReloadableResourceManager) ((IReloadableResourceManager) rm).func_110542_a(sky);
        return sky;
    }
}
