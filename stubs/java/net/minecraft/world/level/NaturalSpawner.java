/* Stand-in for Minecraft's NaturalSpawner (Minecraft cannot be had here): the mob counts behind the mob caps, and where a mob fits. */
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public final class NaturalSpawner {
	/** Counts the live mobs of each category among the entities. */
	public static SpawnState createState(int spawnableChunkCount, Iterable<Entity> entities) {
		Object2IntOpenHashMap<MobCategory> counts = new Object2IntOpenHashMap<>();
		for (Entity entity : entities) {
			if (entity instanceof Mob && !entity.isRemoved() && entity.getType().getCategory() != MobCategory.MISC) {
				counts.addTo(entity.getType().getCategory(), 1);
			}
		}
		return new SpawnState(spawnableChunkCount, counts);
	}

	/** A block a mob's body may be in: not a full block, no fluid, no rail. */
	public static boolean isValidEmptySpawnBlock(BlockGetter level, BlockPos pos, BlockState state, FluidState fluid, EntityType<?> type) {
		return !state.isCollisionShapeFullBlock(level, pos) && fluid.isEmpty() && !(state.getBlock() instanceof BaseRailBlock);
	}

	public static class SpawnState {
		private final int spawnableChunkCount;
		private final Object2IntMap<MobCategory> mobCategoryCounts;

		SpawnState(int spawnableChunkCount, Object2IntMap<MobCategory> mobCategoryCounts) {
			this.spawnableChunkCount = spawnableChunkCount;
			this.mobCategoryCounts = mobCategoryCounts;
		}

		public int getSpawnableChunkCount() {
			return spawnableChunkCount;
		}

		public Object2IntMap<MobCategory> getMobCategoryCounts() {
			return mobCategoryCounts;
		}
	}
}
