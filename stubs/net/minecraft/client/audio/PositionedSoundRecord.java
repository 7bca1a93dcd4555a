// Stand-in for net.minecraft.client.audio.PositionedSoundRecord (Minecraft 1.7.10): a one-shot sound at a place (or a GUI sound without attenuation).
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public class PositionedSoundRecord extends PositionedSound {
    public PositionedSoundRecord(ResourceLocation location, float volume, float pitch, float x, float y, float z) {
        this(location, volume, pitch, false, ISound.AttenuationType.LINEAR, x, y, z);
    }

    private PositionedSoundRecord(ResourceLocation location, float volume, float pitch, boolean repeat,
                                  ISound.AttenuationType attenuation, float x, float y, float z) {
        super(location);
        field_147662_b = volume;
        field_147663_c = pitch;
        field_147659_g = repeat;
        field_147666_i = attenuation;
        field_147660_d = x;
        field_147661_e = y;
        field_147658_f = z;
    }

    /** createPositionedSoundRecord: a GUI sound at the given pitch. */
    public static PositionedSoundRecord func_147674_a(ResourceLocation location, float pitch) {
        return new PositionedSoundRecord(location, 0.25F, pitch, false, ISound.AttenuationType.NONE, 0, 0, 0);
    }
}
