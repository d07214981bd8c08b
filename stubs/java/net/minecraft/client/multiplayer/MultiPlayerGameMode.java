/* Stand-in for Minecraft's MultiPlayerGameMode (Minecraft cannot be had here): the stand-in client never breaks a block or uses an item over several ticks, so there is nothing to stop. */
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;

public class MultiPlayerGameMode {
	public void stopDestroyBlock() {
	}

	public void releaseUsingItem(Player player) {
	}
}
