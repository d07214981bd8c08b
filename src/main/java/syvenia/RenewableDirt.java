/*
 * Four hooks each compare the block state from before a change with the state now at the position
 * and, only on a server level, log the transition and grant the renewable_dirt advancement through
 * one shared helper. Each re-reads the current block, so it must run after the replacement has
 * happened.
 */
package syvenia;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Grants the renewable dirt advancement when coarse dirt is tilled into dirt or
 * flattened into a dirt path, or when a growing tree turns moss into rooted dirt or
 * podzol.
 */
public final class RenewableDirt {
	private RenewableDirt() {
	}

	public static void afterTill(Level level, BlockPos pos, BlockState previous) {
		// Client levels fail the pattern match, so nothing is granted or logged there.
		if (level instanceof ServerLevel serverLevel
				&& previous.is(Blocks.COARSE_DIRT)
				&& serverLevel.getBlockState(pos).is(Blocks.DIRT)) {
			grant(serverLevel, pos, "coarse dirt tilled into dirt");
		}
	}

	public static void afterFlatten(Level level, BlockPos pos, BlockState previous) {
		if (level instanceof ServerLevel serverLevel
				&& previous.is(Blocks.COARSE_DIRT)
				&& serverLevel.getBlockState(pos).is(Blocks.DIRT_PATH)) {
			grant(serverLevel, pos, "coarse dirt flattened into dirt path");
		}
	}

	public static void afterBelowTrunk(WorldGenLevel level, BlockPos pos, BlockState previous) {
		// During world generation the level may not be a ServerLevel, in which case the transition
		// is ignored.
		if (level instanceof ServerLevel serverLevel
				&& previous.is(BlockTags.MOSS_BLOCKS)
				&& serverLevel.getBlockState(pos).is(Blocks.ROOTED_DIRT)) {
			grant(serverLevel, pos, "azalea turned moss into rooted dirt");
		}
	}

	public static void afterAlterGround(WorldGenLevel level, BlockPos pos, BlockState previous) {
		if (level instanceof ServerLevel serverLevel
				&& previous.is(BlockTags.MOSS_BLOCKS)
				&& serverLevel.getBlockState(pos).is(Blocks.PODZOL)) {
			grant(serverLevel, pos, "mega spruce turned moss into podzol");
		}
	}

	/**
	 * Every hook funnels here, so all four transitions grant the same advancement id; the message
	 * only feeds the log line.
	 */
	private static void grant(ServerLevel level, BlockPos pos, String message) {
		SyveNia.LOGGER.info("[SyveNia] renewable dirt: {} at {}", message, pos);
		GhostAdvancements.grantAll(level, "renewable_dirt");
	}
}
