// Stand-in for cpw.mods.fml.client.registry.ClientRegistry (FML 1.7.10): key bindings into the game settings, tile entity renderers into the dispatcher.
package cpw.mods.fml.client.registry;

import java.util.Arrays;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.tileentity.TileEntity;

public class ClientRegistry {
    public static void bindTileEntitySpecialRenderer(Class<? extends TileEntity> c, TileEntitySpecialRenderer r) {
        TileEntityRendererDispatcher.field_147556_a.field_147559_m.put(c, r);
        r.func_147497_a(TileEntityRendererDispatcher.field_147556_a);
    }

    public static void registerKeyBinding(KeyBinding key) {
        GameSettings s = Minecraft.func_71410_x().field_71474_y;
        s.field_74324_K = Arrays.copyOf(s.field_74324_K, s.field_74324_K.length + 1);
        s.field_74324_K[s.field_74324_K.length - 1] = key;
    }
}
