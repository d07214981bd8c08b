/* Stand-in for Minecraft's ServerPlayerGameMode (Minecraft cannot be had here): a player's item and block uses, where Fabric's UseItemCallback fires. */
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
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

	/** The block's own use goes first; when it passes, the item's use on the block runs. */
	public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
		BlockState state = level.getBlockState(hit.getBlockPos());
		InteractionResult used = state.getBlock().useWithoutItem(state, level, hit.getBlockPos(), player, hit);
		if (used != InteractionResult.PASS) {
			return used;
		}
		return stack.useOn(new UseOnContext(player, hand, hit));
	}
}
