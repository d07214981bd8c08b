/* Stand-in for Minecraft's SpawnPlacements (Minecraft cannot be had here): the placement type of each entity type. */
package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

public class SpawnPlacements {
	/**
	 * Covers nine types only; others, such as zombies, which Minecraft places on the ground, get
	 * no restrictions here.
	 */
	private static final Map<EntityType<?>, SpawnPlacementType> PLACEMENTS = Map.of(
		EntityTypes.PIGLIN, SpawnPlacementTypes.ON_GROUND,
		EntityTypes.HOGLIN, SpawnPlacementTypes.ON_GROUND,
		EntityTypes.SLIME, SpawnPlacementTypes.ON_GROUND,
		EntityTypes.SULFUR_CUBE, SpawnPlacementTypes.ON_GROUND,
		EntityTypes.CAVE_SPIDER, SpawnPlacementTypes.ON_GROUND,
		EntityTypes.WITCH, SpawnPlacementTypes.ON_GROUND,
		EntityTypes.BLAZE, SpawnPlacementTypes.ON_GROUND,
		EntityTypes.GUARDIAN, SpawnPlacementTypes.IN_WATER,
		EntityTypes.ELDER_GUARDIAN, SpawnPlacementTypes.IN_WATER);

	public static SpawnPlacementType getPlacementType(EntityType<?> entityType) {
		return PLACEMENTS.getOrDefault(entityType, SpawnPlacementTypes.NO_RESTRICTIONS);
	}

	public static boolean isSpawnPositionOk(EntityType<?> entityType, LevelReader level, BlockPos pos) {
		return getPlacementType(entityType).isSpawnPositionOk(level, pos, entityType);
	}
}
