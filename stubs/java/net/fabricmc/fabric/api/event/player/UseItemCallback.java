/* Stand-in for Fabric API's UseItemCallback (Fabric API cannot be had here). */
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface UseItemCallback {
	/** The first listener that does not pass decides; PASS lets the item's own use go ahead. */
	Event<UseItemCallback> EVENT = new Event<>(listeners -> (player, level, hand) -> {
		for (UseItemCallback listener : listeners) {
			InteractionResult result = listener.interact(player, level, hand);
			if (result != InteractionResult.PASS) {
				return result;
			}
		}
		return InteractionResult.PASS;
	});

	InteractionResult interact(Player player, Level level, InteractionHand hand);
}
