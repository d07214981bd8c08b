/* Stand-in for Minecraft's ServerPlayerGameMode (Minecraft cannot be had here): a player's item uses, where Fabric's UseItemCallback fires. */
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
	/** The callback goes first; when it passes, the item's own use runs. A success may hand back a new stack for the hand. */
	public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
		if (player.getCooldowns().isOnCooldown(stack)) {
			return InteractionResult.PASS;
		}
		InteractionResult result = UseItemCallback.EVENT.invoker().interact(player, level, hand);
		if (result == InteractionResult.PASS) {
			result = stack.use(level, player, hand);
		}
		if (result instanceof InteractionResult.Success success && success.newHandItem() != null) {
			player.setItemInHand(hand, success.newHandItem());
		}
		return result;
	}

	/** The clicked block's own use goes first; when it passes, the item is used on the block. */
	public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
		InteractionResult result = level.getBlockState(hit.getBlockPos()).useWithoutItem(level, player, hit);
		if (result.consumesAction()) {
			return result;
		}
		return stack.useOn(new UseOnContext(player, hand, hit));
	}
}
