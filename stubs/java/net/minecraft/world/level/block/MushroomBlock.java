/* Stand-in for Minecraft's MushroomBlock (Minecraft cannot be had here): a small mushroom that bone meal may grow into a huge one. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class MushroomBlock extends Block implements BonemealableBlock {
	private final boolean red;

	public MushroomBlock(boolean red, Properties properties) {
		super(properties);
		this.red = red;
	}

	@Override
	public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
		if (random.nextFloat() < 0.4F) {
			growMushroom(level, pos, state, random);
		}
	}

	/** A stem of 4 to 6 blocks under a 5x5 cap (red: also a ring hanging one block lower); fails unless all of it is air. */
	public boolean growMushroom(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
		int height = 4 + random.nextInt(3);
		level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
		for (BlockPos p : BlockPos.betweenClosed(pos.offset(-2, 0, -2), pos.offset(2, height, 2))) {
			if (!level.getBlockState(p).isAir() || level.isOutsideBuildHeight(p)) {
				level.setBlock(pos, state, Block.UPDATE_ALL);
				return false;
			}
		}
		BlockState cap = (red ? Blocks.RED_MUSHROOM_BLOCK : Blocks.BROWN_MUSHROOM_BLOCK).defaultBlockState();
		for (int y = 0; y < height; y++) {
			level.setBlock(pos.above(y), Blocks.MUSHROOM_STEM.defaultBlockState(), Block.UPDATE_ALL);
		}
		for (int dx = -2; dx <= 2; dx++) {
			for (int dz = -2; dz <= 2; dz++) {
				boolean rim = Math.abs(dx) == 2 || Math.abs(dz) == 2;
				if (!(rim && Math.abs(dx) == Math.abs(dz))) {
					level.setBlock(pos.offset(dx, red && rim ? height - 1 : height, dz), cap, Block.UPDATE_ALL);
				}
			}
		}
		return true;
	}
}
