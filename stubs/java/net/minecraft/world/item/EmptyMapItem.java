/* Stand-in for Minecraft's EmptyMapItem (Minecraft cannot be had here): using it makes a map of where the player stands. */
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EmptyMapItem extends Item {
	public EmptyMapItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		if (!(level instanceof ServerLevel server)) {
			return InteractionResult.SUCCESS;
		}
		ItemStack held = player.getItemInHand(hand);
		held.consume(1, player);
		ItemStack map = MapItem.create(server, player.blockPosition().getX(), player.blockPosition().getZ(), (byte) 0, true, false);
		if (held.isEmpty()) {
			return InteractionResult.SUCCESS.heldItemTransformedTo(map);
		}
		if (!player.getInventory().add(map.copy())) {
			player.drop(map, false);
		}
		// Unlike Minecraft, no use statistic is awarded and no sound is played.
		return InteractionResult.SUCCESS;
	}
}
