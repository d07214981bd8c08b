/* Stand-in for Minecraft's SulfurCubeArchetype (Minecraft cannot be had here): the kinds of stack a sulfur cube can take in. */
package net.minecraft.world.entity;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

public enum SulfurCubeArchetype {
	BLOCK,
	ITEM;

	public boolean matches(ItemStack stack) {
		return (stack.getItem() instanceof BlockItem) == (this == BLOCK);
	}
}
