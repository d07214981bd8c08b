/* Stand-in for Minecraft's WorldGenLevel (Minecraft cannot be had here): the level access that world generation writes through. */
package net.minecraft.world.level;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface WorldGenLevel extends ServerLevelAccessor, LevelSimulatedReader {
	long getSeed();

	@Override
	default boolean isStateAtPosition(BlockPos pos, Predicate<BlockState> state) {
		return state.test(getBlockState(pos));
	}
}
