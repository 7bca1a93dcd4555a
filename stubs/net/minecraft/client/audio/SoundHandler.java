// Stand-in for net.minecraft.client.audio.SoundHandler (Minecraft 1.7.10): plays nothing; fires PlaySoundEvent17 and keeps what would have played.
package net.minecraft.client.audio;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.client.event.sound.PlaySoundEvent17;
import net.minecraftforge.common.MinecraftForge;

public class SoundHandler {
    /** The sounds played so far (after the handlers' replacements), for tests. */
    public final List<ISound> playedStandIn = new ArrayList<>();

    /** playSound */
    public void func_147682_a(ISound sound) {
        String path = sound.func_147650_b().func_110623_a();
        SoundCategory cat = path.startsWith("music") ? SoundCategory.MUSIC
                : path.startsWith("records") ? SoundCategory.RECORDS : SoundCategory.MASTER;
        PlaySoundEvent17 e = new PlaySoundEvent17(this, sound, cat);
        MinecraftForge.EVENT_BUS.post(e);
        if (e.result != null) playedStandIn.add(e.result);
    }
}
