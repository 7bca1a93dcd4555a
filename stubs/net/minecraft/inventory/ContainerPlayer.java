// Stand-in for net.minecraft.inventory.ContainerPlayer (Minecraft 1.7.10 / Forge): the player's own inventory screen (armour + main slots).
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;

public class ContainerPlayer extends Container {
    public final boolean field_75180_g;
    private final EntityPlayer thePlayer;

    public ContainerPlayer(InventoryPlayer inv, boolean local, EntityPlayer p) {
        field_75180_g = local;
        thePlayer = p;
        // Vanilla's slots 0-4 (crafting result and grid) are absent, so armour starts at 0.
        for (int i = 0; i < 4; i++) func_75146_a(new Slot(inv, inv.func_70302_i_() - 1 - i, 8, 8 + i * 18));
        for (int i = 0; i < 3; i++) for (int j = 0; j < 9; j++) func_75146_a(new Slot(inv, j + (i + 1) * 9, 8 + j * 18, 84 + i * 18));
        for (int i = 0; i < 9; i++) func_75146_a(new Slot(inv, i, 8 + i * 18, 142));
    }

    @Override
    public boolean func_75145_c(EntityPlayer p) { return true; }
}
