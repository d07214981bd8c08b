/* Stand-in for Minecraft's ChestBlock (Minecraft cannot be had here): a chest facing one way, single or half of a double chest. */
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.Property;

public class ChestBlock extends Block {
	public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	public static final Property<ChestType> TYPE = new Property<>("type", List.of(ChestType.values()));
	private static final List<Direction> CLOCKWISE = List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);

	public ChestBlock(Properties properties) {
		super(properties, FACING, TYPE);
	}

	/** Towards the other half: a left half's partner is clockwise of its facing, a right half's counter-clockwise. */
	public static Direction getConnectedDirection(BlockState state) {
		int turn = state.getValue(TYPE) == ChestType.LEFT ? 1 : 3;
		return CLOCKWISE.get((CLOCKWISE.indexOf(state.getValue(FACING)) + turn) % 4);
	}
}
