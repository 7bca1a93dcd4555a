// Stand-in for net.minecraftforge.client.event.sound.PlaySoundEvent17 (Forge 1.7.10): fired by the stand-in SoundHandler before a sound plays; handlers may replace result.
package net.minecraftforge.client.event.sound;

import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.SoundCategory;
import net.minecraft.client.audio.SoundHandler;

public class PlaySoundEvent17 extends Event {
    public final SoundHandler manager;
    public final String name;
    public final ISound sound;
    public final SoundCategory category;
    public ISound result;

    public PlaySoundEvent17(SoundHandler manager, ISound sound, SoundCategory category) {
        this.manager = manager;
        this.sound = sound;
        this.name = sound.func_147650_b().func_110623_a();
        this.category = category;
        this.result = sound;
    }
}
