/* Stand-in for Minecraft's TrunkPlacer (Minecraft cannot be had here): a straight trunk of a random height. */
package net.minecraft.world.level.levelgen.feature.trunkplacers;

import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;

public class TrunkPlacer {
	private final int baseHeight;
	private final int heightRand;

	public TrunkPlacer(int baseHeight, int heightRand) {
		this.baseHeight = baseHeight;
		this.heightRand = heightRand;
	}

	public int getTreeHeight(RandomSource random) {
		return baseHeight + random.nextInt(heightRand + 1);
	}

	/** Places the block below the trunk and the logs; returns the top log. */
	public BlockPos placeTrunk(WorldGenLevel level, BiConsumer<BlockPos, BlockState> setter, RandomSource random, int height,
			BlockPos origin, TreeConfiguration config) {
		placeBelowTrunkBlock(level, setter, random, origin.below(), config);
		for (int y = 0; y < height; y++) setter.accept(origin.above(y), config.trunk());
		return origin.above(height - 1);
	}

	/** Turns the ground under the trunk into the tree's dirt, unless it is dirt already (always, with forceDirt). */
	protected static void placeBelowTrunkBlock(WorldGenLevel level, BiConsumer<BlockPos, BlockState> setter, RandomSource random,
			BlockPos pos, TreeConfiguration config) {
		if (config.forceDirt() || !level.getBlockState(pos).is(Blocks.DIRT)) setter.accept(pos, config.dirt());
	}
}
