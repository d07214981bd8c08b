/* Stand-in for Minecraft's ChunkStatusTasks (Minecraft cannot be had here): runs a chunk's generation steps up to a status. */
package net.minecraft.world.level.chunk.status;

import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

public final class ChunkStatusTasks {
	/** Each step's status is set before it runs, so neighbour lookups made by the step never re-enter it. */
	public static void generate(ServerLevel level, ChunkAccess chunk, ChunkStatus target) {
		ServerChunkCache source = level.getChunkSource();
		ChunkGenerator generator = source.getGenerator();
		StructureManager structures = level.structureManager();
		while (!chunk.getPersistedStatus().isOrAfter(target)) {
			ChunkStatus step = chunk.getPersistedStatus().getNextStatus();
			chunk.setPersistedStatus(step);
			if (step == ChunkStatus.STRUCTURE_STARTS) {
				generator.createStructures(level.registryAccess(), source.getGeneratorState(), structures, chunk,
						level.getStructureManager(), level.dimension());
			} else if (step == ChunkStatus.STRUCTURE_REFERENCES) {
				generator.createReferences(level, structures, chunk);
			} else if (step == ChunkStatus.NOISE) {
				generator.fillFromNoise(Blender.empty(), source.randomState(), structures, chunk).join();
			} else if (step == ChunkStatus.SURFACE) {
				generator.buildSurface(new WorldGenRegion(level, chunk), structures, source.randomState(), chunk);
			} else if (step == ChunkStatus.CARVERS) {
				generator.applyCarvers(new WorldGenRegion(level, chunk), level.getSeed(), source.randomState(), new BiomeManager(),
						structures, chunk);
			} else if (step == ChunkStatus.FEATURES) {
				// features may reach into the neighbours, so those get their terrain first
				for (int dx = -1; dx <= 1; dx++) {
					for (int dz = -1; dz <= 1; dz++) {
						level.getChunk(chunk.getPos().x() + dx, chunk.getPos().z() + dz, ChunkStatus.CARVERS);
					}
				}
				generator.applyBiomeDecoration(new WorldGenRegion(level, chunk), chunk, structures);
			} else if (step == ChunkStatus.SPAWN) {
				generator.spawnOriginalMobs(new WorldGenRegion(level, chunk));
			}
		}
	}
}
