/* Stand-in for Minecraft's NaturalSpawner (Minecraft cannot be had here): the mob counts behind the mob caps, where a mob fits, and one try per tick and chunk to spawn a monster of the spawn list at a random spot, up to 70 monsters a level. */
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

public final class NaturalSpawner {
	private static final int MONSTER_CAP = 70;

	private NaturalSpawner() {
	}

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

	public static void spawnForChunk(ServerLevel level, LevelChunk chunk) {
		long monsters = level.getAllEntities().stream().filter(e -> !e.isRemoved() && e.getType().getCategory() == MobCategory.MONSTER).count();
		if (monsters < MONSTER_CAP) {
			spawnCategoryForPosition(MobCategory.MONSTER, level, getRandomPosWithin(level, chunk));
		}
	}

	/** A random column of the chunk, at a random height from the bottom of the level to one above the column's top block. */
	private static BlockPos getRandomPosWithin(Level level, LevelChunk chunk) {
		RandomSource random = level.getRandom();
		int x = random.nextInt(16);
		int z = random.nextInt(16);
		int top = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) + 1;
		return new BlockPos(chunk.getPos().getMinBlockX() + x, level.getMinY() + random.nextInt(top - level.getMinY() + 1), chunk.getPos().getMinBlockZ() + z);
	}

	/** Picks a mob from the spawn list at the spot and spawns one there if its placement allows. */
	public static void spawnCategoryForPosition(MobCategory category, ServerLevel level, BlockPos pos) {
		Optional<MobSpawnSettings.SpawnerData> data = level.getChunkSource().getGenerator()
			.getMobsAt(level.getBiome(pos), level.structureManager(), category, pos).getRandom(level.getRandom());
		if (data.isPresent() && SpawnPlacements.isSpawnPositionOk(data.get().type(), level, pos)) {
			data.get().type().spawn(level, pos, EntitySpawnReason.NATURAL);
		}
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
