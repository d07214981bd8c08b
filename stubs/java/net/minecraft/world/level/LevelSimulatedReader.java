/* Stand-in for Minecraft's LevelSimulatedReader (Minecraft cannot be had here): what tree decorators may ask of the level. */
package net.minecraft.world.level;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelSimulatedReader {
	boolean isStateAtPosition(BlockPos pos, Predicate<BlockState> state);
}
