/* Stand-in for Minecraft's ItemLike (Minecraft cannot be had here): an item or something with an item form. */
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
	Item asItem();
}
