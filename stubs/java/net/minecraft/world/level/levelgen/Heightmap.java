/* Stand-in for Minecraft's Heightmap (Minecraft cannot be had here): the heightmap kinds and what blocks count for them. */
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
	public enum Types {
		WORLD_SURFACE_WG(s -> !s.isAir()),
		WORLD_SURFACE(s -> !s.isAir()),
		OCEAN_FLOOR_WG(BlockState::blocksMotion),
		OCEAN_FLOOR(BlockState::blocksMotion),
		MOTION_BLOCKING(s -> s.blocksMotion() || !s.getFluidState().isEmpty()),
		MOTION_BLOCKING_NO_LEAVES(s -> (s.blocksMotion() || !s.getFluidState().isEmpty()) && !s.is(BlockTags.LEAVES));

		private final Predicate<BlockState> opaque;

		Types(Predicate<BlockState> opaque) {
			this.opaque = opaque;
		}

		/** Whether the state counts as the top of a column for this heightmap. */
		public Predicate<BlockState> isOpaque() {
			return opaque;
		}
	}
}
