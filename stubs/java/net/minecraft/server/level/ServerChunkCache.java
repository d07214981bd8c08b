/* Stand-in for Minecraft's ServerChunkCache (Minecraft cannot be had here): the chunks of a server level, generated on first request. */
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.chunk.status.ChunkStatusTasks;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
	private final ServerLevel level;
	private final ChunkGenerator generator;
	private final RandomState randomState;
	private ChunkGeneratorStructureState generatorState;
	private final Map<Long, LevelChunk> chunks = new HashMap<>();

	public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
		this.level = level;
		this.generator = generator;
		randomState = RandomState.create(level.getSeed());
	}

	public ChunkGenerator getGenerator() {
		return generator;
	}

	public RandomState randomState() {
		return randomState;
	}

	public ChunkGeneratorStructureState getGeneratorState() {
		if (generatorState == null) {
			generatorState = generator.createState(level.registryAccess().lookupOrThrow(Registries.STRUCTURE_SET), randomState, level.getSeed());
		}
		return generatorState;
	}

	/** The chunk, generated up to the status first; a chunk being generated is returned as it is. */
	public ChunkAccess getChunk(int x, int z, ChunkStatus status) {
		LevelChunk chunk = chunks.computeIfAbsent(ChunkPos.pack(x, z), key -> new LevelChunk(level, new ChunkPos(x, z)));
		if (!chunk.getPersistedStatus().isOrAfter(status)) {
			ChunkStatusTasks.generate(level, chunk, status);
		}
		return chunk;
	}

	/** Only a fully generated chunk; never generates. */
	public LevelChunk getChunkNow(int x, int z) {
		LevelChunk chunk = chunks.get(ChunkPos.pack(x, z));
		return chunk != null && chunk.getPersistedStatus().isOrAfter(ChunkStatus.FULL) ? chunk : null;
	}
}
