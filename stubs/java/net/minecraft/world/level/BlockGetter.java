/* Stand-in for Minecraft's BlockGetter (Minecraft cannot be had here): read access to block states and block entities. */
package net.minecraft.world.level;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter extends LevelHeightAccessor {
	BlockState getBlockState(BlockPos pos);

	BlockEntity getBlockEntity(BlockPos pos);

	default FluidState getFluidState(BlockPos pos) {
		return getBlockState(pos).getFluidState();
	}

	/** The first block outline the ray meets, or a miss at its end. */
	default BlockHitResult clip(ClipContext context) {
		Vec3 from = context.from();
		Vec3 to = context.to();
		Vec3 ray = to.subtract(from);
		Direction facing = Math.abs(ray.x) >= Math.max(Math.abs(ray.y), Math.abs(ray.z)) ? (ray.x > 0 ? Direction.WEST : Direction.EAST)
				: Math.abs(ray.y) >= Math.abs(ray.z) ? (ray.y > 0 ? Direction.DOWN : Direction.UP) : (ray.z > 0 ? Direction.NORTH : Direction.SOUTH);
		BlockHitResult best = BlockHitResult.miss(to, facing, BlockPos.containing(to));
		double bestDistance = Double.MAX_VALUE;
		for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(Math.min(from.x, to.x), Math.min(from.y, to.y), Math.min(from.z, to.z)),
				BlockPos.containing(Math.max(from.x, to.x), Math.max(from.y, to.y), Math.max(from.z, to.z)))) {
			VoxelShape shape = getBlockState(pos).getShape(this, pos);
			if (shape.isEmpty()) {
				continue;
			}
			AABB box = shape.bounds().move(pos);
			Optional<Vec3> hit = box.clip(from, to);
			if (hit.isPresent() && hit.get().distanceToSqr(from) < bestDistance) {
				Vec3 at = hit.get();
				// the face the point lies on; a ray starting inside hits the face it looks away from
				Direction face = at.x == box.minX ? Direction.WEST : at.x == box.maxX ? Direction.EAST : at.y == box.minY ? Direction.DOWN
						: at.y == box.maxY ? Direction.UP : at.z == box.minZ ? Direction.NORTH : at.z == box.maxZ ? Direction.SOUTH : facing;
				bestDistance = at.distanceToSqr(from);
				best = new BlockHitResult(at, face, pos.immutable(), false);
			}
		}
		return best;
	}
}
