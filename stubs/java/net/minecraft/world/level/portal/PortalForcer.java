/* Stand-in for Minecraft's PortalForcer (Minecraft cannot be had here): builds a nether portal where a travelling entity found none. */
package net.minecraft.world.level.portal;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.BlockUtil;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class PortalForcer {
	private final ServerLevel level;

	public PortalForcer(ServerLevel level) {
		this.level = level;
	}

	/** The nearest nether portal block at most 16 blocks away along x and z (the stand-in keeps no portal records, so it looks at the blocks). */
	public Optional<BlockPos> findClosestPortalPosition(BlockPos pos) {
		BlockPos closest = null;
		for (BlockPos at : BlockPos.betweenClosed(pos.getX() - 16, level.getMinY(), pos.getZ() - 16, pos.getX() + 16, level.getMaxY(), pos.getZ() + 16)) {
			if (level.getBlockState(at).is(Blocks.NETHER_PORTAL) && (closest == null || at.distSqr(pos) < closest.distSqr(pos))) {
				closest = at.immutable();
			}
		}
		return Optional.ofNullable(closest);
	}

	/** An obsidian frame around a 2x3 portal whose bottom-left inside block is pos (kept inside the build height). */
	public Optional<BlockUtil.FoundRectangle> createPortal(BlockPos pos, Direction.Axis axis) {
		Direction right = axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
		BlockPos corner = pos.atY(Math.clamp(pos.getY(), level.getMinY() + 1, level.getMaxY() - 4));
		for (int w = -1; w <= 2; w++) {
			for (int h = -1; h <= 3; h++) {
				boolean frame = w == -1 || w == 2 || h == -1 || h == 3;
				level.setBlock(corner.relative(right, w).above(h), (frame ? Blocks.OBSIDIAN : Blocks.NETHER_PORTAL).defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
			}
		}
		return Optional.of(new BlockUtil.FoundRectangle(corner));
	}
}
