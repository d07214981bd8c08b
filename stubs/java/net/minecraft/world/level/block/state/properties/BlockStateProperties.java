/* Stand-in for Minecraft's BlockStateProperties (Minecraft cannot be had here): shared block state properties. */
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

public final class BlockStateProperties {
	public static final Property<Direction> HORIZONTAL_FACING = new Property<>("facing", List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
}
