/* Stand-in for Minecraft's NaturalSpawner (Minecraft cannot be had here): one try per tick and chunk to spawn a monster of the spawn list at a random spot, up to 70 monsters a level. */
package net.minecraft.world.level;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

public final class NaturalSpawner {
	private static final int MONSTER_CAP = 70;

	private NaturalSpawner() {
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
}
