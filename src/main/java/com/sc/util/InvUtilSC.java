/*
 * Static helpers that move item stacks into and between inventories, following per-face slot rules
 * whenever an inventory is an ISidedInventory. slots, canTake and canGive decide which slots a
 * face may use. insert fills those slots in two passes and reports what was left over. move chains
 * a simulated insert, an extraction, a real insert and a return-or-drop step, so items leaving a
 * source slot end up in the target, back in the source, or in the world.
 */
package com.sc.util;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.ISidedInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

public final class InvUtilSC {
    private InvUtilSC() {
    }

    /**
     * Sided-inventory calls receive the ordinal of the opposite direction, so passing UP hands
     * them DOWN's ordinal, 0.
     */
    public static int face(ForgeDirection direction) {
        return direction.getOpposite().ordinal();
    }

    /**
     * A sided inventory that answers null yields an empty array, meaning no slot is reachable from
     * that face. Any other inventory exposes every slot, so size 3 gives {0, 1, 2}.
     */
    public static int[] slots(IInventory inventory, ForgeDirection face) {
        if (inventory instanceof ISidedInventory) {
            int[] raw = ((ISidedInventory) inventory).func_94128_d(face(face));
            return raw == null ? new int[0] : raw;
        }

        int[] allSlots = new int[inventory.func_70302_i_()];
        for (int i = 0; i < allSlots.length; i++) {
            allSlots[i] = i;
        }

        return allSlots;
    }

    /**
     * Plain inventories impose no per-slot rule here, so only sided ones can refuse.
     */
    public static boolean canTake(IInventory inventory, int slot, ItemStack stack, ForgeDirection face) {
        return !(inventory instanceof ISidedInventory)
            || ((ISidedInventory) inventory).func_102008_b(slot, stack, face(face));
    }

    /**
     * Both the slot check that every inventory has and, for sided inventories, the face check must
     * pass.
     */
    public static boolean canGive(IInventory inventory, int slot, ItemStack stack, ForgeDirection face) {
        return inventory.func_94041_b(slot, stack)
            && (!(inventory instanceof ISidedInventory)
            || ((ISidedInventory) inventory).func_102007_a(slot, stack, face(face)));
    }

    public static int insert(IInventory inventory, ForgeDirection face, ItemStack stack) {
        return insert(inventory, face, stack, false);
    }

    /**
     * Returns how many items were not placed. The stack passed in is never changed, since placed
     * and grown stacks are copies. With simulate set nothing is written, so callers can learn the
     * fit first. A null inventory reports the whole count as left over, and a null stack or a
     * count of zero or less reports 0.
     */
    public static int insert(
        IInventory inventory,
        ForgeDirection face,
        ItemStack stack,
        boolean simulate) {
        if (inventory == null || stack == null || stack.field_77994_a <= 0) {
            return stack == null ? 0 : Math.max(0, stack.field_77994_a);
        }

        int remaining = stack.field_77994_a;
        int[] allowed = slots(inventory, face);
        int inventorySize = inventory.func_70302_i_();
        // The per-slot cap is the smaller of the inventory's limit and the stack's own limit; zero
        // or less means nothing fits.
        int stackLimit = Math.min(inventory.func_70297_j_(), stack.func_77976_d());
        if (stackLimit <= 0) {
            return remaining;
        }

        // First pass tops up existing stacks, second pass fills empty slots.
        for (int pass = 0; pass < 2 && remaining > 0; pass++) {
            for (int i = 0; i < allowed.length && remaining > 0; i++) {
                int slot = allowed[i];
                // A sided inventory may list indices outside the inventory; those are skipped
                // rather than used as slots.
                if (slot < 0 || slot >= inventorySize) {
                    continue;
                }

                ItemStack existing = inventory.func_70301_a(slot);
                // Pass 0 skips empty slots and pass 1 skips occupied ones. For example, with 20
                // items, a cap of 16 and one slot holding 10 matching items, pass 0 adds 6 there,
                // leaving 14, and pass 1 puts all 14 into the first allowed empty slot.
                if ((pass == 0) == (existing == null) || !canGive(inventory, slot, stack, face)) {
                    continue;
                }

                if (existing == null) {
                    int amount = Math.min(remaining, stackLimit);
                    if (!simulate) {
                        ItemStack placed = stack.func_77946_l();
                        placed.field_77994_a = amount;
                        inventory.func_70299_a(slot, placed);
                    }

                    remaining -= amount;
                } else if (existing.func_77969_a(stack) && ItemStack.func_77970_a(existing, stack)) {
                    int space = Math.max(0, stackLimit - existing.field_77994_a);
                    int amount = Math.min(remaining, space);
                    if (amount > 0 && !simulate) {
                        ItemStack grown = existing.func_77946_l();
                        grown.field_77994_a += amount;
                        inventory.func_70299_a(slot, grown);
                    }

                    remaining -= amount;
                }
            }
        }

        // The inventory is marked changed only after a real insert that moved at least one item.
        if (!simulate && remaining != stack.field_77994_a) {
            inventory.func_70296_d();
        }

        return remaining;
    }

    /**
     * Moves up to maximum items from one source slot and returns how many reached the target. The
     * simulated insert sizes the extraction so that only what fits leaves the source. If the real
     * insert still refuses some, or the extracted stack no longer matches the slot's stack, the
     * rest is inserted back into the source through sourceFace and, failing that, spawned as an
     * item entity at the drop coordinates.
     */
    public static int move(
        IInventory source,
        int slot,
        ForgeDirection sourceFace,
        IInventory target,
        ForgeDirection targetFace,
        int maximum,
        World world,
        double dropX,
        double dropY,
        double dropZ) {
        ItemStack selected = source.func_70301_a(slot);
        if (selected == null || selected.field_77994_a <= 0 || maximum <= 0) {
            return 0;
        }

        ItemStack probe = selected.func_77946_l();
        probe.field_77994_a = Math.min(maximum, selected.field_77994_a);
        // For example, with 40 in the slot, maximum 32 and room for 20 in the target, the probe
        // holds 32, the simulation reports 12 left, so 20 are extracted.
        int possible = probe.field_77994_a - insert(target, targetFace, probe, true);
        if (possible <= 0) {
            return 0;
        }

        ItemStack extracted = source.func_70298_a(slot, possible);
        if (extracted == null || extracted.field_77994_a <= 0) {
            return 0;
        }

        source.func_70296_d();
        // If the extracted stack differs from what was probed, none of it is offered to the target
        // and all of it goes to the return step.
        boolean compatible = extracted.func_77969_a(selected)
            && ItemStack.func_77970_a(extracted, selected);
        int accepted = 0;
        ItemStack remainder = extracted;
        if (compatible) {
            int rejected = insert(target, targetFace, extracted, false);
            accepted = extracted.field_77994_a - rejected;
            remainder = extracted.func_77946_l();
            remainder.field_77994_a = rejected;
        }

        // Whatever did not arrive goes back to the source, or is dropped if that fails.
        if (remainder.field_77994_a > 0) {
            int restored = insert(source, sourceFace, remainder, false);
            // Items are dropped only when a world is given and its field_72995_K flag is false.
            if (restored > 0 && world != null && !world.field_72995_K) {
                ItemStack dropped = remainder.func_77946_l();
                dropped.field_77994_a = restored;
                world.func_72838_d(
                    new EntityItem(world, dropX, dropY, dropZ, dropped));
            }
        }

        return accepted;
    }
}
