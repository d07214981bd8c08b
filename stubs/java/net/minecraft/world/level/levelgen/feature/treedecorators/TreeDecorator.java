/* Stand-in for Minecraft's TreeDecorator (Minecraft cannot be had here): adds blocks to a tree once its trunk and leaves stand. */
package net.minecraft.world.level.levelgen.feature.treedecorators;

import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.block.state.BlockState;

public abstract class TreeDecorator {
	public abstract void place(Context context);

	/** logs: the trunk from the bottom up. */
	public record Context(LevelSimulatedReader level, BiConsumer<BlockPos, BlockState> decorationSetter, RandomSource random, List<BlockPos> logs) {
		public void setBlock(BlockPos pos, BlockState state) {
			decorationSetter.accept(pos, state);
		}
	}
}
