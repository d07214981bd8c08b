/* Stand-in for Minecraft's FireBlock (Minecraft cannot be had here): fire lit inside an empty obsidian frame in the overworld or nether opens a portal. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.PortalShape;

public class FireBlock extends Block {
	public FireBlock(Properties properties) {
		super(properties);
	}

	@Override
	public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState) {
		if (!oldState.is(this) && (level.dimension().equals(Level.OVERWORLD) || level.dimension().equals(Level.NETHER))) {
			PortalShape.findEmptyPortalShape(level, pos, Direction.Axis.X)
					.or(() -> PortalShape.findEmptyPortalShape(level, pos, Direction.Axis.Z))
					.ifPresent(shape -> shape.createPortalBlocks(level));
		}
	}
}
