// Stand-in for ic2.api.item.ISpecialElectricItem (IndustrialCraft 2 API, optional mod): an electric item with its own charge manager.
package ic2.api.item;

import net.minecraft.item.ItemStack;

public interface ISpecialElectricItem extends IElectricItem {
    IElectricItemManager getManager(ItemStack stack);
}
