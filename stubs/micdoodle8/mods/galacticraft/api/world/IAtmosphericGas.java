// Stand-in for micdoodle8.mods.galacticraft.api.world.IAtmosphericGas (Galacticraft API, optional mod): the gases a world's atmosphere may hold.
package micdoodle8.mods.galacticraft.api.world;

public enum IAtmosphericGas { NITROGEN, OXYGEN, CARBON_DIOXIDE, WATER, METHANE, HYDROGEN, HELIUM, ARGON }
