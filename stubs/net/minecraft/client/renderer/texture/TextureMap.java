// Stand-in for net.minecraft.client.renderer.texture.TextureMap (Minecraft 1.7.10): the block/item atlases; registering an icon gives a named sprite; nothing is stitched.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.util.IIcon;
import net.minecraft.util.ResourceLocation;

public class TextureMap implements IIconRegister {
    public static final ResourceLocation field_110575_b = new ResourceLocation("textures/atlas/blocks.png");
    public static final ResourceLocation field_110576_c = new ResourceLocation("textures/atlas/items.png");
    private final int type;
    private final Map<String, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureMap(int type) { this.type = type; }

    /** registerIcon */
    public IIcon func_94245_a(String name) {
        return sprites.computeIfAbsent(name, TextureAtlasSprite::new);
    }

    /** The client's first texture load: every registered block (type 0) or item (type 1) registers its icons here. */
    public void registerAllStandIn() {
        for (Object o : type == 0 ? Block.field_149771_c : Item.field_150901_e) {
            if (type == 0) ((Block) o).func_149651_a(this);
            else ((Item) o).func_94581_a(this);
        }
    }
}
