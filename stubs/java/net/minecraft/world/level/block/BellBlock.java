/* Stand-in for Minecraft's BellBlock (Minecraft cannot be had here): a bell that rings when a player uses it. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class BellBlock extends Block {
	public BellBlock(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		return attemptToRing(player, level, pos, hit.getDirection()) ? InteractionResult.SUCCESS : InteractionResult.PASS;
	}

	/** Rings on the server; true when it rang. */
	public boolean attemptToRing(Entity entity, Level level, BlockPos pos, Direction direction) {
		return !level.isClientSide();
	}
}
