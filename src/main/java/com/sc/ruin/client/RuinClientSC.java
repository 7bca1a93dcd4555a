/*
 * Binds each of the three ruin foe entity classes to its own renderer instance through the FML
 * rendering registry, and is marked client-only so it is stripped from dedicated servers.
 */
package com.sc.ruin.client;

import com.sc.mob.EntityMimicSC;
import com.sc.mob.EntityNaniteSC;
import com.sc.mob.EntitySentryDroneSC;
import com.sc.mob.client.RenderMimicSC;
import com.sc.mob.client.RenderNaniteSC;
import com.sc.mob.client.RenderSentryDroneSC;

import cpw.mods.fml.client.registry.RenderingRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

/** Client-only renderer registration for the ruin foes. */
@SideOnly(Side.CLIENT)
public final class RuinClientSC {

    /**
     * No instances; the class only carries the static register().
     */
    private RuinClientSC() {}

    /** Registers the renderers for the ruin entities. */
    public static void register() {
        // Each call pairs one entity class with a fresh renderer object.
        RenderingRegistry.registerEntityRenderingHandler(EntityNaniteSC.class,
                new RenderNaniteSC());
        RenderingRegistry.registerEntityRenderingHandler(EntitySentryDroneSC.class,
                new RenderSentryDroneSC());
        RenderingRegistry.registerEntityRenderingHandler(EntityMimicSC.class,
                new RenderMimicSC());
    }
}
