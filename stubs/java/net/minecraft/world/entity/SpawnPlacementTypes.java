/* Stand-in for Minecraft's SpawnPlacementTypes (Minecraft cannot be had here). */
package net.minecraft.world.entity;

import net.minecraft.tags.FluidTags;

public interface SpawnPlacementTypes {
	SpawnPlacementType NO_RESTRICTIONS = (level, pos, type) -> true;
	/** Standing on a block with a collision shape, with room for the feet and head. */
	SpawnPlacementType ON_GROUND = (level, pos, type) -> !level.getBlockState(pos.below()).getCollisionShape(level, pos.below()).isEmpty()
		&& level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()
		&& level.getBlockState(pos.above()).getCollisionShape(level, pos.above()).isEmpty();
	SpawnPlacementType IN_WATER = (level, pos, type) -> level.getFluidState(pos).is(FluidTags.WATER);
}
