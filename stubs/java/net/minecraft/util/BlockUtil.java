/* Stand-in for Minecraft's BlockUtil (Minecraft cannot be had here): the found-rectangle result of portal search. */
package net.minecraft.util;

import net.minecraft.core.BlockPos;

public final class BlockUtil {
	public static class FoundRectangle {
		public final BlockPos minCorner;

		public FoundRectangle(BlockPos minCorner) {
			this.minCorner = minCorner;
		}
	}
}
