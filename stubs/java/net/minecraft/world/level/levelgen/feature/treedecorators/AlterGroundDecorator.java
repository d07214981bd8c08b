/* Stand-in for Minecraft's AlterGroundDecorator (Minecraft cannot be had here): turns the dirt-like ground around the trunk's foot into the given block. */
package net.minecraft.world.level.levelgen.feature.treedecorators;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public class AlterGroundDecorator extends TreeDecorator {
	private final BlockState provider;

	public AlterGroundDecorator(BlockState provider) {
		this.provider = provider;
	}

	/** The 5x5 of ground under and around the lowest log. */
	@Override
	public void place(Context context) {
		if (context.logs().isEmpty()) {
			return;
		}
		BlockPos ground = context.logs().get(0).below();
		for (int dx = -2; dx <= 2; dx++) {
			for (int dz = -2; dz <= 2; dz++) {
				placeBlockAt(context, ground.offset(dx, 0, dz));
			}
		}
	}

	private void placeBlockAt(Context context, BlockPos pos) {
		if (context.level().isStateAtPosition(pos, state -> state.is(BlockTags.DIRT))) {
			context.setBlock(pos, provider);
		}
	}
}
