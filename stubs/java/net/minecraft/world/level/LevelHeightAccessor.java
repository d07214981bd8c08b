/* Stand-in for Minecraft's LevelHeightAccessor (Minecraft cannot be had here): the vertical build range. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
	int getMinY();

	int getHeight();

	default int getMaxY() {
		return getMinY() + getHeight() - 1;
	}

	default int getMinSectionY() {
		return getMinY() >> 4;
	}

	default boolean isOutsideBuildHeight(int y) {
		return y < getMinY() || y > getMaxY();
	}

	default boolean isOutsideBuildHeight(BlockPos pos) {
		return isOutsideBuildHeight(pos.getY());
	}
}
