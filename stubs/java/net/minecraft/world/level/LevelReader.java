/* Stand-in for Minecraft's LevelReader (Minecraft cannot be had here): read access to a level's blocks, biomes, chunks, heights and collisions. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface LevelReader extends BlockGetter {
	Holder<Biome> getBiome(BlockPos pos);

	RegistryAccess registryAccess();

	int getSeaLevel();

	ChunkAccess getChunk(int x, int z, ChunkStatus status);

	/** Without create, only a chunk that has already reached the status (else null). */
	default ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean create) {
		return getChunk(x, z, status);
	}

	/** The biome of a 4 x 4 x 4 cell, by quart coordinates. */
	default Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ) {
		return getBiome(new BlockPos(quartX << 2, quartY << 2, quartZ << 2));
	}

	default ChunkAccess getChunk(int x, int z) {
		return getChunk(x, z, ChunkStatus.FULL);
	}

	/** One above the highest block of the column that counts for the heightmap. */
	default int getHeight(Heightmap.Types type, int x, int z) {
		return getChunk(x >> 4, z >> 4).getHeight(type, x & 15, z & 15);
	}

	default boolean isEmptyBlock(BlockPos pos) {
		return getBlockState(pos).isAir();
	}

	default boolean noCollision(AABB box) {
		return noCollision(null, box);
	}

	/** Whether the box is free of block collisions (entities do not block). */
	default boolean noCollision(Entity entity, AABB box) {
		for (BlockPos pos : BlockPos.betweenClosed(Mth.floor(box.minX), Mth.floor(box.minY), Mth.floor(box.minZ),
				Mth.floor(box.maxX), Mth.floor(box.maxY), Mth.floor(box.maxZ))) {
			VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos);
			if (!shape.isEmpty() && shape.bounds().move(pos).intersects(box)) {
				return false;
			}
		}
		return true;
	}
}
