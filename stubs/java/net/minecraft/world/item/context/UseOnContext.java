/* Stand-in for Minecraft's UseOnContext (Minecraft cannot be had here): a player using a held item on a clicked block face. */
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
	private final Level level;
	private final Player player;
	private final ItemStack stack;
	private final BlockHitResult hitResult;

	/**
	 * The hand only picks the held stack and is not stored, unlike Minecraft's UseOnContext, which
	 * keeps it and offers getHand().
	 */
	public UseOnContext(Player player, InteractionHand hand, BlockHitResult hitResult) {
		this(player.level(), player, player.getItemInHand(hand), hitResult);
	}

	protected UseOnContext(Level level, Player player, ItemStack stack, BlockHitResult hitResult) {
		this.level = level;
		this.player = player;
		this.stack = stack;
		this.hitResult = hitResult;
	}

	protected UseOnContext(UseOnContext other) {
		this(other.level, other.player, other.stack, other.hitResult);
	}

	public Level getLevel() {
		return level;
	}

	public Player getPlayer() {
		return player;
	}

	public ItemStack getItemInHand() {
		return stack;
	}

	public BlockPos getClickedPos() {
		return hitResult.getBlockPos();
	}

	public Direction getClickedFace() {
		return hitResult.getDirection();
	}
}
