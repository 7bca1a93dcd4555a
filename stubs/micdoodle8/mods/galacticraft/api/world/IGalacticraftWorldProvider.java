// Stand-in for micdoodle8.mods.galacticraft.api.world.IGalacticraftWorldProvider (Galacticraft API, optional mod): a world provider's atmosphere.
package micdoodle8.mods.galacticraft.api.world;

public interface IGalacticraftWorldProvider {
    boolean hasBreathableAtmosphere();
    boolean isGasPresent(IAtmosphericGas gas);
}
