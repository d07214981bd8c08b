/* Stand-in for Minecraft's ServerChunkCache (Minecraft cannot be had here): the chunks of a server level, generated on first request. */
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.chunk.status.ChunkStatusTasks;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.LevelResource;

public class ServerChunkCache {
	private final ServerLevel level;
	private final ChunkGenerator generator;
	private final RandomState randomState;
	private ChunkGeneratorStructureState generatorState;
	private final Map<Long, LevelChunk> chunks = new ConcurrentHashMap<>();
	public final ChunkMap chunkMap;
	private NaturalSpawner.SpawnState lastSpawnState;

	public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
		this.level = level;
		this.generator = generator;
		randomState = RandomState.create(level.getSeed());
		chunkMap = new ChunkMap(chunks, DimensionType.getStorageFolder(level.dimension(), level.getServer().getWorldPath(LevelResource.ROOT)).resolve("region"));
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

	/** The chunk (its InhabitedTime loaded if it is stored), generated up to the status first; a chunk being generated is returned as it is. */
	public ChunkAccess getChunk(int x, int z, ChunkStatus status) {
		LevelChunk chunk = chunks.computeIfAbsent(ChunkPos.pack(x, z), key -> {
			LevelChunk made = new LevelChunk(level, new ChunkPos(x, z));
			made.incrementInhabitedTime(Math.max(0, chunkMap.storedInhabitedTime(made.getPos())));
			return made;
		});
		if (!chunk.getPersistedStatus().isOrAfter(status)) {
			ChunkStatusTasks.generate(level, chunk, status);
		}
		return chunk;
	}

	/** Without create, only a chunk that has reached the status (else null). */
	public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean create) {
		if (create) {
			return getChunk(x, z, status);
		}
		LevelChunk chunk = chunks.get(ChunkPos.pack(x, z));
		return chunk != null && chunk.getPersistedStatus().isOrAfter(status) ? chunk : null;
	}

	/** The chunks within 8 of a player count for the mob caps and are inhabited for one more tick; the mobs are counted. */
	public void tickChunks() {
		Set<Long> near = new HashSet<>();
		for (ServerPlayer player : level.players()) {
			ChunkPos at = player.chunkPosition();
			for (int x = at.x() - 8; x <= at.x() + 8; x++) {
				for (int z = at.z() - 8; z <= at.z() + 8; z++) {
					near.add(ChunkPos.pack(x, z));
				}
			}
		}
		for (long key : near) {
			LevelChunk chunk = chunks.get(key);
			if (chunk != null) {
				chunk.incrementInhabitedTime(1);
			}
		}
		lastSpawnState = NaturalSpawner.createState(near.size(), level.getAllEntities());
	}

	/** The mob counts of the last tick; null before the first. */
	public NaturalSpawner.SpawnState getLastSpawnState() {
		return lastSpawnState;
	}

	/** Only a fully generated chunk; never generates. */
	public LevelChunk getChunkNow(int x, int z) {
		LevelChunk chunk = chunks.get(ChunkPos.pack(x, z));
		return chunk != null && chunk.getPersistedStatus().isOrAfter(ChunkStatus.FULL) ? chunk : null;
	}
}
