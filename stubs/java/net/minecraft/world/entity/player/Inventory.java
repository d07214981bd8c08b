/* Stand-in for Minecraft's Inventory (Minecraft cannot be had here): a player's 36 slots; slot 0..8 is the hotbar. */
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	private final ItemStack[] items = new ItemStack[36];
	private int selected;

	public Inventory() {
		Arrays.fill(items, ItemStack.EMPTY);
	}

	@Override
	public int getContainerSize() {
		return items.length;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		items[slot] = stack;
	}

	public int getSelectedSlot() {
		return selected;
	}

	public void setSelectedSlot(int selected) {
		this.selected = selected;
	}

	public ItemStack getSelectedItem() {
		return items[selected];
	}

	public boolean contains(Predicate<ItemStack> test) {
		for (ItemStack stack : items) {
			if (!stack.isEmpty() && test.test(stack)) {
				return true;
			}
		}
		return false;
	}

	/** Moves as much of the stack as fits, first onto matching stacks, then into empty slots; the stack shrinks by what moved. */
	public boolean add(ItemStack stack) {
		int before = stack.getCount();
		for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
			ItemStack slot = items[i];
			if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
				int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
				slot.grow(moved);
				stack.shrink(moved);
			}
		}
		for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
			if (items[i].isEmpty()) {
				int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
				items[i] = stack.copyWithCount(moved);
				stack.shrink(moved);
			}
		}
		return stack.getCount() < before;
	}
}
