/* Stand-in for Minecraft's ResultSlot (Minecraft cannot be had here): a player taking what a recipe crafted. */
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public class ResultSlot {
	private final RecipeHolder<?> recipe;

	public ResultSlot(RecipeHolder<?> recipe) {
		this.recipe = recipe;
	}

	/** The crafted stack goes to the player's inventory (dropped if full) and the recipe counts as crafted. */
	public void onTake(Player player, ItemStack stack) {
		if (!player.getInventory().add(stack)) {
			player.drop(stack, false);
		}
		if (player instanceof ServerPlayer serverPlayer) {
			serverPlayer.triggerRecipeCrafted(recipe, List.of(stack));
		}
	}
}
