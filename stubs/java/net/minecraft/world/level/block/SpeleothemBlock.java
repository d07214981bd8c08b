/* Stand-in for Minecraft's SpeleothemBlock (Minecraft cannot be had here): a pointed stone formation whose tip points up or down. */
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;

public class SpeleothemBlock extends Block {
	public static final Property<Direction> TIP_DIRECTION = new Property<>("vertical_direction", List.of(Direction.UP, Direction.DOWN));

	public SpeleothemBlock(Properties properties) {
		super(properties, TIP_DIRECTION);
	}
}
