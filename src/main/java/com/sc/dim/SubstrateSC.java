package com.sc.dim;

import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.common.Loader;

import java.util.Arrays;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.biome.BiomeGenBase;
import net.minecraftforge.common.BiomeDictionary;
import net.minecraftforge.common.DimensionManager;

/**
 * The Si-14 Substrate dimension: claims its provider type, five biome ids and its
 * dimension id from the config, or switches itself off with a logged reason when one of
 * them can't be had.
 *
 * <ul>
 * <li>Vanilla ids (0, 1, -1) and positive ids are refused as the dimension id; an id
 *     another mod has registered is refused too.</li>
 * <li>A taken provider type is refused (<code>registerProviderType</code> returns false).</li>
 * <li>Each biome takes its configured id if that slot is free, else a free slot found by
 *     {@link #pickBiomeId}; a moved id is logged and written back to the config. With no
 *     free slot the whole dimension is declined.</li>
 * <li>With {@code dimension.enabled = false} init stops before any id is taken.</li>
 * </ul>
 */
public final class SubstrateSC {
	/** Start of the scan for a free biome id when the configured one is taken. */
	public static final int BIOME_SEARCH_FROM = 240;
	/** Top of the scan. */
	public static final int BIOME_SEARCH_TO = 254;
	/** Bottom of the scan: ids below {@link #BIOME_SEARCH_FROM} are tried downwards to here. */
	public static final int BIOME_SEARCH_DOWN_TO = 40;

	private static boolean active;
	private static int dim;
	private static int provider;
	/**
	 * Null exactly while the dimension is active; otherwise holds the reason offReason reports,
	 * starting as "not initialised" until init runs.
	 */
	private static String off = "not initialised";

	private static BiomeSubstrateSC plateaus;
	private static BiomeSubstrateSC canyons;
	private static BiomeSubstrateSC ridges;
	private static BiomeSubstrateSC oxide;
	private static BiomeSubstrateSC rift;
	/** All the biomes, indexed as {@link BiomeSubstrateSC#NAMES}. */
	private static final BiomeSubstrateSC[] BY_KIND = new BiomeSubstrateSC[5];

	private SubstrateSC() {}

	/**
	 * Claims the provider type, the biome ids and the dimension; on any clash backs out
	 * of what was already registered and logs why.
	 */
	public static void init() {
		// Checked first, so a disabled dimension registers no provider type, biome or dimension.
		if (!SubstrateConfigSC.enabled()) {
			off = "dimension.enabled = false";
			FMLLog.info("[Silicon Age] Si-14 Substrate: off in the config (dimension.enabled = false)");
			return;
		}
		final int d = SubstrateConfigSC.dimensionId();
		final int p = SubstrateConfigSC.providerId();
		// The dimension id is vetted before the provider type is claimed, so a refused id leaves
		// nothing to undo.
		final String why = dimensionRefusal(d);
		if (why != null) {
			refuse(why);
			return;
		}
		if (!DimensionManager.registerProviderType(p, WorldProviderSubstrateSC.class,
				SubstrateConfigSC.keepLoaded())) {
			refuse("provider type " + p + " is taken by another mod - set dimension.providerId to a free negative number");
			return;
		}

		// Each pick also skips the ids already picked, so two biomes configured to one id
		// still end up in separate slots
		final BiomeGenBase[] biomes = BiomeGenBase.func_150565_n();
		final int[] want = {
			SubstrateConfigSC.biomeIdPlateaus(), SubstrateConfigSC.biomeIdCanyons(),
			SubstrateConfigSC.biomeIdRidges(), SubstrateConfigSC.biomeIdOxide(),
			SubstrateConfigSC.biomeIdRift() };
		final int[] ids = new int[want.length];
		for (int k = 0; k < want.length; k++) {
			// Only the k ids picked so far are excluded; the unfilled tail of ids is still 0 and
			// must not count as taken.
			ids[k] = pickBiomeId(biomes, want[k], Arrays.copyOf(ids, k));
			if (ids[k] < 0) {
				// A dimension without its biome is a broken dimension - back out entirely.
				DimensionManager.unregisterProviderType(p);
				refuse("no free biome id for the " + BiomeSubstrateSC.NAMES[k] + " ("
					+ BIOME_SEARCH_DOWN_TO + ".." + BIOME_SEARCH_TO + " are all taken)");
				return;
			}
		}
		// The config is rewritten only once every biome has a slot, so a failed biome search never
		// changes it.
		for (int k = 0; k < want.length; k++) {
			moved(BIOME_KEYS[k], want[k], ids[k]);
		}
		final int bp = ids[0];
		final int bc = ids[1];

		try {
			DimensionManager.registerDimension(d, p);
		} catch (IllegalArgumentException e) {
			// Never leave the provider type registered when the dimension can't be.
			DimensionManager.unregisterProviderType(p);
			refuse("dimension " + d + " couldn't be registered: " + e.getMessage());
			return;
		}

		// Biomes are built only after the dimension registered, so no refusal path leaves a biome
		// of ours in the slot array.
		for (int k = 0; k < ids.length; k++) {
			BY_KIND[k] = new BiomeSubstrateSC(ids[k], k);
			BiomeDictionary.registerBiomeType(BY_KIND[k], BiomeSubstrateSC.dictionaryTypes(k));
		}
		plateaus = BY_KIND[0];
		canyons = BY_KIND[1];
		ridges = BY_KIND[2];
		oxide = BY_KIND[3];
		rift = BY_KIND[4];
		dim = d;
		provider = p;
		// active is set last, after every field it guards, and off is cleared with it.
		active = true;
		off = null;
		FMLLog.info("[Silicon Age] Si-14 Substrate: dimension %d, provider %d, biomes %d (plateaus), %d (canyons), %d (ridges), %d (oxide fields) and %d (the Rift)",
			d, p, bp, bc, ids[2], ids[3], ids[4]);
		// Sent only on a successful init; every refusal returns earlier.
		SubstrateCompatSC.sendImc(d);
	}

	/**
	 * Why {@code d} must not be our dimension id, or null if it may.
	 * <p>Vanilla 0/1/-1 never. Positive ids are handed out by Forge's
	 * {@code getNextFreeDimId}, so ours has to be negative, and one already registered by
	 * another mod is refused as well.
	 */
	public static String dimensionRefusal(int d) {
		// This check comes first so that id 1 gets the vanilla reason rather than the positive-id
		// one.
		if (d == 0 || d == 1 || d == -1) {
			return "dimension.dimensionId = " + d + " is vanilla's (0 / 1 / -1)";
		}
		if (d > 0) {
			return "dimension.dimensionId = " + d + " is positive: Galacticraft stations and AE2 "
				+ "spatial cells take those (getNextFreeDimId) - use a negative id";
		}
		if (DimensionManager.isDimensionRegistered(d)) {
			final int pt = DimensionManager.getProviderType(d);
			return "dimension " + d + " is already registered (provider type " + pt
				+ ") by another mod - set dimension.dimensionId to a free negative number";
		}
		return null;
	}

	/**
	 * The biome id to use: {@code want} if its slot is free and not excluded, else the
	 * first free slot from {@link #BIOME_SEARCH_FROM} up to {@link #BIOME_SEARCH_TO},
	 * else the first free one going down from below {@link #BIOME_SEARCH_FROM} to
	 * {@link #BIOME_SEARCH_DOWN_TO}. -1 when none is free.
	 */
	public static int pickBiomeId(BiomeGenBase[] slots, int want, int notThis) {
		return pickBiomeId(slots, want, new int[] {notThis});
	}

	/** @see #pickBiomeId(BiomeGenBase[], int, int) */
	public static int pickBiomeId(BiomeGenBase[] slots, int want, int[] notThese) {
		if (free(slots, want, notThese)) {
			return want;
		}
		// Example: want 200 taken, 240 and 241 taken, 242 free gives 242; with 240..254 all taken
		// the scan goes on 239, 238, down to 40.
		for (int i = BIOME_SEARCH_FROM; i <= BIOME_SEARCH_TO; i++) {
			if (free(slots, i, notThese)) {
				return i;
			}
		}
		for (int i = BIOME_SEARCH_FROM - 1; i >= BIOME_SEARCH_DOWN_TO; i--) {
			if (free(slots, i, notThese)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean free(BiomeGenBase[] slots, int id, int[] notThese) {
		// Ids above BIOME_SEARCH_TO or past the array are never free, so a configured id of 255
		// always moves; a negative id is never free either.
		if (id < 0 || id > BIOME_SEARCH_TO || id >= slots.length || slots[id] != null) {
			return false;
		}
		for (final int n : notThese) {
			if (n == id) {
				return false;
			}
		}
		return true;
	}

    /** Config keys of the biome ids, parallel to {@link BiomeSubstrateSC#NAMES}. */
    private static final String[] BIOME_KEYS = { "biomeIdPlateaus", "biomeIdCanyons", "biomeIdRidges", "biomeIdOxide", "biomeIdRift" };

	/** Logs a biome id that had to move and writes the new one to the config. */
	private static void moved(String key, int was, int now) {
		if (was == now) {
			return;
		}
		final boolean saved = SubstrateConfigSC.writeBiomeId(key, now);
		FMLLog.warning("[Silicon Age] Si-14 Substrate: biome id %d (dimension.%s) is taken by another mod - using %d%s",
			was, key, now, saved ? " (written to the config)" : " (the config couldn't be saved: set it by hand)");
	}

	private static void refuse(String why) {
		off = why;
		active = false;
		FMLLog.severe("[Silicon Age] Si-14 Substrate is OFF: %s. Nothing of another mod was changed; the mod's blocks and items stay.", why);
	}

	/**
	 * Checks made once every mod is loaded: a Galacticraft celestial body on our
	 * dimension id, biome slots overwritten after us, and a changed provider type are
	 * logged.
	 */
	public static void loadComplete() {
		// Nothing to check when init refused or never ran.
		if (!active) {
			return;
		}
        if (Loader.isModLoaded("GalacticraftCore")) {
			// Looked up reflectively, so Galacticraft stays an optional dependency
			try {
				final Object body = Class.forName("micdoodle8.mods.galacticraft.api.galaxies.GalaxyRegistry")
					.getMethod("getCelestialBodyFromDimensionID", int.class).invoke(null, dim);
				if (body != null) {
					FMLLog.severe("[Silicon Age] Si-14 Substrate: Galacticraft has a celestial body on dimension %d (%s) - give one of them another id!",
						dim, body);
				}
			} catch (Throwable t) {
				FMLLog.fine("[Silicon Age] Si-14 Substrate: Galacticraft's registry not checked (%s)", t);
			}
		}
		final BiomeGenBase[] biomes = BiomeGenBase.func_150565_n();
		for (int k = 0; k < BY_KIND.length; k++) {
			final BiomeSubstrateSC b = BY_KIND[k];
			// A different object in our slot means another biome was registered over it after
			// init.
			if (b != null && biomes[b.field_76756_M] != b) {
				FMLLog.severe("[Silicon Age] Si-14 Substrate: another mod overwrote biome id %d (the %s) after us - set dimension.%s to a free id before anyone visits the world",
					b.field_76756_M, BiomeSubstrateSC.NAMES[k], BIOME_KEYS[k]);
			}
		}
		// Compares against the provider type we registered with this dimension in init.
		if (DimensionManager.getProviderType(dim) != provider) {
			FMLLog.severe("[Silicon Age] Si-14 Substrate: dimension %d now has provider type %d, not ours (%d)",
				dim, DimensionManager.getProviderType(dim), provider);
		}
		SubstrateCompatSC.loadComplete(dim);
	}

	public static boolean active() { return active; }

	/** Why the init() stopped, or null while active. */
	public static String offReason() { return off; }

	public static int dimId() { return dim; }
	public static int providerId() { return provider; }

	/** True if {@code w} is a world of our dimension. */
	public static boolean is(World w) {
		// Goes by the provider class, not by active or the id, so it holds for any world built on
		// our provider.
		return w != null && w.field_73011_w instanceof WorldProviderSubstrateSC;
	}

	public static boolean is(Entity e) {
		return e != null && is(e.field_70170_p);
	}

	/** True while {@code d} is our dimension - with the off switch honoured. */
	public static boolean isDim(int d) {
		// dim stays 0 while inactive, so without the active check isDim(0) would claim the
		// overworld.
		return active && d == dim;
	}

	public static BiomeSubstrateSC plateaus() { return plateaus; }
	public static BiomeSubstrateSC canyons() { return canyons; }
	public static BiomeSubstrateSC ridges() { return ridges; }
	public static BiomeSubstrateSC oxideFields() { return oxide; }
	public static BiomeSubstrateSC rift() { return rift; }

	/** The biome of a {@code SubstrateTerrainSC} kind (anything unknown reads as the plateaus). */
	public static BiomeSubstrateSC biome(int kind) {
		// While inactive every BY_KIND entry and plateaus are null, so this returns null for every
		// kind.
		return kind >= 0 && kind < BY_KIND.length && BY_KIND[kind] != null ? BY_KIND[kind] : plateaus;
	}

	/**
	 * Where a respawn in the substrate goes: the configured dimension if it isn't ours and
	 * is the overworld or registered, else the overworld.
	 */
	public static int respawnDimension() {
		final int r = SubstrateConfigSC.respawnDimension;
		// A configured respawn into our own dimension, or into an unregistered one, falls back to
		// 0; e.g. r = -7 unregistered gives 0.
		return r != dim && (r == 0 || DimensionManager.isDimensionRegistered(r)) ? r : 0;
	}

	/** The travel surcharge for a bridge that ends at {@code targetDim} (1 anywhere else). */
	public static float bridgeCostMultiplier(int targetDim) {
		// Goes through isDim, so no surcharge applies while the dimension is off.
		return isDim(targetDim) ? SubstrateConfigSC.bridgeCostMultiplier : 1F;
	}

	/** True if a provider instance is ours. */
	public static boolean isProvider(WorldProvider p) {
		return p instanceof WorldProviderSubstrateSC;
	}
}
