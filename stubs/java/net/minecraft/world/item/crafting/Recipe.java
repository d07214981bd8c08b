/* Stand-in for Minecraft's Recipe (Minecraft cannot be had here): a recipe over some input. */
package net.minecraft.world.item.crafting;

public interface Recipe<I> {
}
