/* Stand-in for Minecraft's coral features (Minecraft cannot be had here): living coral blocks grown into water as a tree, claw or mushroom. */
package net.minecraft.world.level.levelgen.feature;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class CoralFeature extends Feature<NoneFeatureConfiguration> {
	static final int TREE = 0, CLAW = 1, MUSHROOM = 2;
	private static final List<Block> CORALS = List.of(Blocks.TUBE_CORAL_BLOCK, Blocks.BRAIN_CORAL_BLOCK, Blocks.BUBBLE_CORAL_BLOCK,
			Blocks.FIRE_CORAL_BLOCK, Blocks.HORN_CORAL_BLOCK);
	private final int shape;

	CoralFeature(int shape) {
		this.shape = shape;
	}

	@Override
	public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
		RandomSource random = context.random();
		BlockState coral = CORALS.get(random.nextInt(CORALS.size())).defaultBlockState();
		BlockPos o = context.origin();
		int stem = 1 + random.nextInt(shape == TREE ? 3 : 2);
		boolean placed = false;
		for (int y = 0; y < stem; y++) placed |= grow(context.level(), o.above(y), coral);
		BlockPos top = o.above(stem - 1);
		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				if (shape == MUSHROOM) {
					placed |= grow(context.level(), top.offset(dx, 1, dz), coral);
				} else if ((dx == 0) != (dz == 0)) {
					// tree arms rise from the top; claw arms reach out and up from the base
					BlockPos arm = shape == TREE ? top.offset(dx, 1, dz) : o.offset(dx * 2, 0, dz * 2);
					int length = 1 + random.nextInt(2);
					for (int y = 0; y < length; y++) placed |= grow(context.level(), arm.above(y), coral);
				}
			}
		}
		return placed;
	}

	/** Only water is grown into. */
	private static boolean grow(WorldGenLevel level, BlockPos pos, BlockState coral) {
		return level.getBlockState(pos).is(Blocks.WATER) && level.setBlock(pos, coral, Block.UPDATE_CLIENTS);
	}
}
