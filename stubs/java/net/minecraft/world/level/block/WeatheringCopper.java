/* Stand-in for Minecraft's WeatheringCopper (Minecraft cannot be had here): a copper block at one stage of oxidation. */
package net.minecraft.world.level.block;

import java.util.Optional;
import net.minecraft.world.level.block.state.BlockState;

public interface WeatheringCopper {
	WeatherState getAge();

	/** The same block one oxidation stage less weathered, if there is one. */
	static Optional<BlockState> getPrevious(BlockState state) {
		return state.getBlock() instanceof WeatheringCopperFullBlock copper && copper.previous != null
				? Optional.of(copper.previous.defaultBlockState()) : Optional.empty();
	}

	enum WeatherState {
		UNAFFECTED, EXPOSED, WEATHERED, OXIDIZED
	}
}
