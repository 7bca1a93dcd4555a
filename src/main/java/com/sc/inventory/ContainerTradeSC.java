package com.sc.inventory;

import com.sc.settle.npc.EntityTunerSC;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;

/**
 * 交易界面的GUI容器基类，包含玩家物品栏和快捷栏
 * (Item container for regular entity)
 */
public class ContainerTradeSC extends Container
{
	/** 
	 * 玩家与实体之间可交互的最大距离
	 */
	public static final double REACH = 8.0;

	/** 
	 * 玩家物品栏在窗口上的左上角坐标
	 */
	public static final int INV_X = 44;
	public static final int INV_Y = 155;
	
	/** @see #INV_X 快捷栏的纵坐标 */
	public static final int HOTBAR_Y = 213;

	/** (Entity) Tuner controlling this container */
	protected final EntityTunerSC tuner;
	
	/** (Player) Player who opened this gui */
	protected final EntityPlayer player;
	
	
	/** Creates new container and maps player's inventory to Container slots */
	public ContainerTradeSC(EntityPlayer player, EntityTunerSC tunerSC)
	{
		super();
		this.player = player;
		this.tuner = tunerSC;
		
		// Player inventory, slots 9-35
		for (int row = 0; row < 3; ++row)
		{
			for (int column = 0; column < 9; ++column)
			{
				// Container slots 0-26 hold inventory indices 9-35, so container and inventory
				// indices differ. Row 1, column 2 maps index 20 at (80, 173).
				this.func_75146_a(new Slot(player.field_71071_by, 9 + column + row * 9, INV_X + column * 18, INV_Y + row * 18));
			}
		}
		// Hotbar slots 0-8
		for (int slot = 0; slot < 9; ++slot)
		{
			this.func_75146_a(new Slot(player.field_71071_by, slot, INV_X + slot * 18, HOTBAR_Y));
		}
		
	}
	
	////////////// Getters //////////////
	
	public EntityTunerSC getTuner()
	{
		return this.tuner;
	}
	
	public EntityPlayer getPlayer()
	{
		return this.player;
	}
	
	////////////// Container /////////////
	/**
	 * 用来检测玩家是否在打开的容器范围内
	 * @see ContainerTradeSC#REACH
	 */
    @Override
    public boolean func_75145_c(EntityPlayer playerIn)
	{
		// Compares squared distance so no square root is needed: a REACH of 8 allows up to 64. A
		// null, dead or other-world tuner closes the container.
		return (this.tuner != null && this.tuner.func_70089_S() && this.tuner.field_70170_p == playerIn.field_70170_p && playerIn.func_70068_e(this.tuner) <= REACH*REACH);
	}
    
    /**
     * 玩家在物品栏(GUI)内shift-点击物品时的动作
     * <br>
     * 把物品在主物品栏与快捷栏之间移动
     */
    @Override
    public ItemStack func_82846_b(EntityPlayer playerIn, int index)
    {
    	// An index outside the slot list yields null rather than an exception.
    	Slot slot = (index < 0 || index >= this.field_75151_b.size() ? null : (Slot)this.field_75151_b.get(index));
        if (slot == null || !slot.func_75216_d()) {
        	return null;
        }
        ItemStack itemstack = slot.func_75211_c();
        // The merge shrinks itemstack in place, so this copy keeps the original count to compare
        // against and to return.
        ItemStack itemstack1 = itemstack.func_77946_l();

        			
        boolean couldBeMovedAt;
        // Container indices below 27 are the main inventory, since those slots were added before
        // the hotbar.
        if (index < 3*9) {		// inventory -> hotbar
        	couldBeMovedAt = this.func_75135_a(itemstack, 3*9, 4*9, false);
        }
        else {					// hotbar -> inventory
        	couldBeMovedAt = this.func_75135_a(itemstack, 0, 3*9, false);
        }
        
        // return if no items could be moved to the target slots
        if (!couldBeMovedAt) return null;
        
        // mark slot as empty if all itemstack moved or update slot info
        if (itemstack.field_77994_a == 0) {
        	slot.func_75215_d(null);
        }
        else {
        	slot.func_75218_e();
        }
        // return if a failed attempt: no item is moved by the merge
        if (itemstack.field_77994_a == itemstack1.field_77994_a) {
        	return null;
        }
        
        // others moved by the merge
        slot.func_82870_a(playerIn, itemstack);
        return itemstack1;
    }

}
