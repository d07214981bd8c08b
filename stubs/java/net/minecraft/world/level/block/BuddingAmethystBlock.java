/* Stand-in for Minecraft's BuddingAmethystBlock (Minecraft cannot be had here): on random ticks grows a bud beside it, one stage at a time up to a cluster. */
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class BuddingAmethystBlock extends Block {
	public BuddingAmethystBlock(Properties properties) {
		super(properties);
	}

	@Override
	public boolean isRandomlyTicking(BlockState state) {
		return true;
	}

	/** One tick in five picks a side: air or water becomes a small bud, a bud grows to the next stage. */
	@Override
	public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		if (random.nextInt(5) != 0) {
			return;
		}
		BlockPos side = pos.relative(Direction.values()[random.nextInt(Direction.values().length)]);
		BlockState there = level.getBlockState(side);
		List<Block> stages = List.of(Blocks.SMALL_AMETHYST_BUD, Blocks.MEDIUM_AMETHYST_BUD, Blocks.LARGE_AMETHYST_BUD, Blocks.AMETHYST_CLUSTER);
		Block next = there.isAir() || there.is(Blocks.WATER) ? stages.get(0)
				: stages.indexOf(there.getBlock()) >= 0 && !there.is(Blocks.AMETHYST_CLUSTER) ? stages.get(stages.indexOf(there.getBlock()) + 1) : null;
		if (next != null) {
			level.setBlockAndUpdate(side, next.defaultBlockState());
		}
	}
}
