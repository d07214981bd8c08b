/* Stand-in for Minecraft's ChorusFlowerBlock (Minecraft cannot be had here): the flower at the tips of a chorus plant, and the whole plant's generation. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;

public class ChorusFlowerBlock extends Block {
	private static final int MAX_DEPTH = 4;

	public ChorusFlowerBlock(Properties properties) {
		super(properties);
	}

	/** Grows a branching chorus plant from pos, never farther than maxHorizontal from it; flowers end the branches. */
	public static void generatePlant(LevelAccessor level, BlockPos pos, RandomSource random, int maxHorizontal) {
		level.setBlock(pos, Blocks.CHORUS_PLANT.defaultBlockState(), Block.UPDATE_CLIENTS);
		growBranch(level, pos, pos, random, maxHorizontal, 0);
	}

	private static void growBranch(LevelAccessor level, BlockPos branch, BlockPos root, RandomSource random, int maxHorizontal, int depth) {
		int height = 1 + random.nextInt(depth == 0 ? 4 : 2);
		BlockPos top = branch;
		for (int i = 0; i < height && level.isEmptyBlock(top.above()); i++) {
			top = top.above();
			level.setBlock(top, Blocks.CHORUS_PLANT.defaultBlockState(), Block.UPDATE_CLIENTS);
		}
		boolean branched = false;
		if (depth < MAX_DEPTH) {
			for (Direction side : Direction.Plane.HORIZONTAL) {
				BlockPos next = top.relative(side);
				if (random.nextInt(depth == 0 ? 1 : 3) == 0 && level.isEmptyBlock(next) && level.isEmptyBlock(next.below())
						&& Math.abs(next.getX() - root.getX()) <= maxHorizontal && Math.abs(next.getZ() - root.getZ()) <= maxHorizontal) {
					level.setBlock(next, Blocks.CHORUS_PLANT.defaultBlockState(), Block.UPDATE_CLIENTS);
					growBranch(level, next, root, random, maxHorizontal, depth + 1);
					branched = true;
				}
			}
		}
		if (!branched && level.isEmptyBlock(top.above())) {
			level.setBlock(top.above(), Blocks.CHORUS_FLOWER.defaultBlockState(), Block.UPDATE_CLIENTS);
		}
	}
}
