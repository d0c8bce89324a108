// Stand-in for Minecraft's player Inventory: 36 slots, the first nine a hotbar with a selected slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final ItemStack[] items = new ItemStack[36];
    public int selected;

    public Inventory() { Arrays.fill(items, ItemStack.EMPTY); }

    public ItemStack getSelected() { return items[selected]; }

    /** Merges into a stack of the same item that has room, else takes the first empty slot. */
    public boolean add(ItemStack stack) {
        // Scans from slot 0; Minecraft tries the selected slot first.
        for (ItemStack s : items) {
            if (!s.isEmpty() && s.getItem() == stack.getItem() && s.getCount() < s.getItem().getMaxStackSize()) {
                int move = Math.min(stack.getCount(), s.getItem().getMaxStackSize() - s.getCount());
                s.grow(move);
                stack.shrink(move);
                if (stack.isEmpty()) return true;
            }
        }
        for (int i = 0; i < items.length; i++) {
            if (items[i].isEmpty()) { items[i] = stack.copy(); stack.setCount(0); return true; }
        }
        return false;
    }
}
