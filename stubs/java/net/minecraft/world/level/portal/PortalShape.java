/* Stand-in for Minecraft's PortalShape (Minecraft cannot be had here): the empty inside of an obsidian nether portal frame. */
package net.minecraft.world.level.portal;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class PortalShape {
	private static final int MAX_SIZE = 21;
	private final BlockPos bottomLeft;
	private final Direction right;
	private final int width;
	private final int height;

	private PortalShape(BlockPos bottomLeft, Direction right, int width, int height) {
		this.bottomLeft = bottomLeft;
		this.right = right;
		this.width = width;
		this.height = height;
	}

	/** The frame around pos along the axis: inside at least 2 wide and 3 high, all empty, closed by obsidian on every side. */
	public static Optional<PortalShape> findEmptyPortalShape(LevelAccessor level, BlockPos pos, Direction.Axis axis) {
		Direction right = axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
		Direction left = axis == Direction.Axis.X ? Direction.WEST : Direction.NORTH;
		BlockPos bottom = pos;
		for (int i = 0; i < MAX_SIZE && isEmpty(level, bottom.below()); i++) {
			bottom = bottom.below();
		}
		for (int i = 0; i < MAX_SIZE && isEmpty(level, bottom.relative(left)); i++) {
			bottom = bottom.relative(left);
		}
		int width = 0;
		while (width <= MAX_SIZE && isEmpty(level, bottom.relative(right, width)) && isFrame(level, bottom.relative(right, width).below())) {
			width++;
		}
		int height = 0;
		while (height <= MAX_SIZE && isEmpty(level, bottom.above(height)) && isFrame(level, bottom.above(height).relative(left))) {
			height++;
		}
		if (width < 2 || height < 3 || width > MAX_SIZE || height > MAX_SIZE || !isFrame(level, bottom.relative(right, width))) {
			return Optional.empty();
		}
		for (int w = 0; w < width; w++) {
			if (!isFrame(level, bottom.relative(right, w).above(height))) {
				return Optional.empty();
			}
			for (int h = 0; h < height; h++) {
				BlockPos inside = bottom.relative(right, w).above(h);
				if (!isEmpty(level, inside) || !isFrame(level, bottom.relative(left).above(h)) || !isFrame(level, bottom.relative(right, width).above(h))) {
					return Optional.empty();
				}
			}
		}
		return Optional.of(new PortalShape(bottom, right, width, height));
	}

	private static boolean isEmpty(LevelAccessor level, BlockPos pos) {
		// Only air and plain fire count as empty in this stub; Minecraft also accepts any block in
		// the fire tag, such as soul fire, and existing nether portal blocks.
		return level.getBlockState(pos).isAir() || level.getBlockState(pos).is(Blocks.FIRE);
	}

	private static boolean isFrame(LevelAccessor level, BlockPos pos) {
		return level.getBlockState(pos).is(Blocks.OBSIDIAN);
	}

	public void createPortalBlocks(LevelAccessor level) {
		for (int w = 0; w < width; w++) {
			for (int h = 0; h < height; h++) {
				// The portal block keeps its default state here, so its axis is not set; Minecraft
				// sets each portal block's axis property to the axis of the frame.
				level.setBlock(bottomLeft.relative(right, w).above(h), Blocks.NETHER_PORTAL.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
			}
		}
	}
}
