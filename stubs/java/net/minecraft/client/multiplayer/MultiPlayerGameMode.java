/* Stand-in for Minecraft's MultiPlayerGameMode (Minecraft cannot be had here): the client's item use; the stand-in client never breaks a block or uses an item over several ticks, so there is nothing to stop. */
package net.minecraft.client.multiplayer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

public class MultiPlayerGameMode {
	/** The held item's use in the client's level (the server is told by the caller). */
	public InteractionResult useItem(Player player, InteractionHand hand) {
		return player.getItemInHand(hand).use(player.level(), player, hand);
	}

	public void stopDestroyBlock() {
	}

	public void releaseUsingItem(Player player) {
	}
}
