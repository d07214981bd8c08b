/* Stand-in for Minecraft's CocoaDecorator (Minecraft cannot be had here): a cocoa pod on the east side of the lowest log. */
package net.minecraft.world.level.levelgen.feature.treedecorators;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class CocoaDecorator extends TreeDecorator {
	@Override
	public void place(Context context) {
		BlockPos pod = context.logs().get(0).east();
		if (context.level().isStateAtPosition(pod, BlockState::isAir)) {
			context.setBlock(pod, Blocks.COCOA.defaultBlockState());
		}
	}
}
