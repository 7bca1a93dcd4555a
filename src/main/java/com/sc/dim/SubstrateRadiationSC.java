package com.sc.dim;

import com.sc.hazard.EmpStormSC;
import com.sc.radiation.RadiationSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.MathHelper;
import net.minecraft.world.biome.BiomeGenBase;

/**
 * Si-14 Substrate background radiation, scaled by SubstrateConfigSC.backgroundRadiationMultiplier:
 *
 *  - the oxide flats (kind 3) and the rift (kind 4) have a background level
 *  - in the rift the nearest pillar adds its share, falling off with distance (RadiationSC.atDistance)
 *  - an EMP storm emission triples the rift's level
 */
public final class SubstrateRadiationSC {

    // base levels
    public static final float OXIDE = 1.0F;
    public static final float RIFT = 2.0F;
    /**
     * Tied to OXIDE, so changing the oxide level also changes the RTG level.
     */
    public static final float RTG_LEVEL = OXIDE;
    public static final float PILLAR_LEVEL = 1.0F;
    public static final int RTG_RADIUS = 12;
    public static final int PILLAR_RADIUS = 32;

    private SubstrateRadiationSC() {}

    /** the configured multiplier, clamped to never go negative ("off" is 0). */
    static float mul() {
        // A negative setting counts as 0 and turns every level here off.
        return Math.max(0F, SubstrateConfigSC.backgroundRadiationMultiplier);
    }

    public static float rtgLevel() {
        return RTG_LEVEL * mul();
    }

    public static float pillarLevel() {
        return PILLAR_LEVEL * mul();
    }

    /** the background level for a biome kind: OXIDE on the oxide flats, RIFT in the rift, else none. */
    public static float backgroundLevel(int kind) {
        // With a multiplier of 2, the rift is 4.0 and the oxide flats 2.0.
        return (kind == 3 ? OXIDE : kind == 4 ? RIFT : 0F) * mul();
    }

    /** the pillar's share at a position: one pillar at the centre of every 256x256 region, the distance
     *  counting height only above y 160 */
    public static float pillarShare(double px, double py, double pz) {
        // floor >> 8 rounds down for negatives too: x = -1 is region -1, whose pillar is at -128.
        int cx = (MathHelper.func_76128_c(px) >> 8) * 256 + 128;   // the pillar of this region
        int cz = (MathHelper.func_76128_c(pz) >> 8) * 256 + 128;
        double dx = px - (cx + 0.5), dz = pz - (cz + 0.5);
        // Below y 160 only the horizontal distance counts.
        double dy = Math.max(0D, py - 160D);
        return RadiationSC.atDistance(pillarLevel(), PILLAR_RADIUS, Math.sqrt(dx * dx + dy * dy + dz * dz));
    }

    /** a player's level on the server: the biome background, plus in the rift the pillar's share
     *  (tripled during an EMP storm emission). */
    public static float background(EntityPlayer p) {
        // Client worlds (field_72995_K) and other dimensions get 0.
        if (p == null || p.field_70170_p == null || p.field_70170_p.field_72995_K || !SubstrateSC.is(p.field_70170_p)) return 0F;
        BiomeGenBase biome = p.field_70170_p.func_72807_a(
                MathHelper.func_76128_c(p.field_70165_t), MathHelper.func_76128_c(p.field_70161_v));
        int kind = biome instanceof BiomeSubstrateSC ? ((BiomeSubstrateSC) biome).kind : 0;
        float level = backgroundLevel(kind);
        if (kind == 4) {
            // Measured one block above the feet.
            level += pillarShare(p.field_70165_t, p.field_70163_u + 1D, p.field_70161_v);
            // The pillar share is tripled too, so 2.0 + 0.5 becomes 7.5.
            if (EmpStormSC.emission(p.field_70170_p)) level *= 3F;
        }
        return level;
    }

}
