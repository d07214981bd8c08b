/* Stand-in for Minecraft's ItemStack (Minecraft cannot be had here). */
package net.minecraft.world.item;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack();
}
