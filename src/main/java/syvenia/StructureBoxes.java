package syvenia;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;

/**
 * Collects the structure boxes around all players on the server. The result of
 * the last scan is available through {@link #visible()}.
 */
public final class StructureBoxes {

	/**
	 * One box as the renderer sees it: dimension, bounds and color, plus the
	 * structure id, its spawn relation and whether it is a single piece.
	 */
	public record Box(ResourceKey<Level> dimension, AABB aabb, int color, String structureId, SpawnRelation relation, boolean piece) {
	}

	/**
	 * A start as seen within one dimension's scan. seenStarts is cleared for each level, so no
	 * dimension is needed here.
	 */
	private record StartKey(Structure structure, long startChunk) {
	}

	/**
	 * The cache spans all levels and outlives a scan, so the dimension is part of the key.
	 */
	private record CacheKey(ResourceKey<Level> dimension, Structure structure, long startChunk) {
	}

	/**
	 * The boxes last emitted per structure start, least recently used first.
	 * Used for starts whose chunk is not loaded at the moment.
	 */
	private static final int CACHE_MAX = 512;
	/**
	 * With access order on, get and put both make an entry most recent. Past 512 entries the least
	 * recently used one is dropped.
	 */
	private static final Map<CacheKey, List<Box>> CACHE = new LinkedHashMap<>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<CacheKey, List<Box>> eldest) {
			return size() > CACHE_MAX;
		}
	};

	/**
	 * Volatile so a reader on another thread sees the newest list. The list is replaced whole with
	 * an immutable copy and never changed in place.
	 */
	private static volatile List<Box> visible = List.of();

	private StructureBoxes() {
	}

	private record PlayerAt(ResourceKey<Level> dimension, long chunk) {
	}

	private static final Map<UUID, PlayerAt> lastScanAt = new HashMap<>();

	/**
	 * Has any player crossed into a new chunk or dimension since the last scan?
	 *
	 * Players who arrive or leave are counted too.
	 */
	public static boolean playersMoved(MinecraftServer server) {
		// Counts players across all levels so the total can be compared with the positions
		// recorded by the last scan.
		int online = 0;
		for (ServerLevel level : server.getAllLevels()) {
			for (ServerPlayer player : level.players()) {
				online++;
				PlayerAt now = new PlayerAt(level.dimension(),
						ChunkPos.pack(player.chunkPosition().x(), player.chunkPosition().z()));
				if (!now.equals(lastScanAt.get(player.getUUID()))) {
					return true;
				}
			}
		}
		// A player who left changes the count
		return online != lastScanAt.size();
	}

	/** The boxes of the last scan. */
	public static List<Box> visible() {
		return visible;
	}

	/**
	 * Drops the visible boxes, the cache and the recorded player positions.
	 */
	public static void clear() {
		visible = List.of();
		CACHE.clear();
		lastScanAt.clear();
		GeodeBoxes.clear();
	}

	public static void scan(MinecraftServer server) {
		GhostConfig config = GhostConfig.get();
		// The reach covers at least one chunk past view distance. For example, farRadius 4 and
		// view distance 10 give 11, a 23 by 23 chunk square per player.
		int max = Math.max(config.farRadius(), server.getPlayerList().getViewDistance() + 1);

		List<Box> boxes = new ArrayList<>();
		Set<Long> seenChunks = new HashSet<>();
		Set<StartKey> seenStarts = new HashSet<>();

		// Rebuilt here so that playersMoved compares against the positions of this scan.
		lastScanAt.clear();

		for (ServerLevel level : server.getAllLevels()) {
			// Chunk packs and starts from one dimension must not hide those of another.
			seenChunks.clear();
			seenStarts.clear();
			for (ServerPlayer player : level.players()) {
				ChunkPos pos = player.chunkPosition();
				lastScanAt.put(player.getUUID(),
						new PlayerAt(level.dimension(), ChunkPos.pack(pos.x(), pos.z())));

				for (int cx = pos.x() - max; cx <= pos.x() + max; cx++) {
					for (int cz = pos.z() - max; cz <= pos.z() + max; cz++) {
						// Skips chunks already covered by another player in the same level.
						if (!seenChunks.add(ChunkPos.pack(cx, cz))) {
							continue;
						}
						// getChunkNow never loads a chunk, so chunks that are not loaded are
						// skipped.
						LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
						if (chunk == null) {
							continue;
						}
						// The nearest player in the level decides its distance
						int distance = Integer.MAX_VALUE;
						for (ServerPlayer other : level.players()) {
							ChunkPos at = other.chunkPosition();
							distance = Math.min(distance, Math.max(Math.abs(cx - at.x()), Math.abs(cz - at.z())));
						}
						collect(config, level, chunk, cx, cz, distance, boxes, seenStarts);
					}
				}
			}
		}

		visible = List.copyOf(boxes);
	}

	private static void collect(GhostConfig config, ServerLevel level, LevelChunk chunk,
			int cx, int cz, int distance, List<Box> boxes, Set<StartKey> seenStarts) {
		long pack = ChunkPos.pack(cx, cz);

		// Starts located in this chunk
		for (StructureStart start : chunk.getAllStarts().values()) {
			if (start != null) {
				emit(config, level, start.getStructure(), start, pack, distance, boxes, seenStarts);
			}
		}

		// Structures referenced from this chunk whose start lies elsewhere
		for (Map.Entry<Structure, LongSet> entry : chunk.getAllReferences().entrySet()) {
			Structure structure = entry.getKey();
			for (long startPack : entry.getValue()) {
				// Starts already emitted, or marked as disabled, in this level.
				if (seenStarts.contains(new StartKey(structure, startPack))) {
					continue;
				}
				LevelChunk startChunk = level.getChunkSource().getChunkNow(
						ChunkPos.getX(startPack), ChunkPos.getZ(startPack));
				if (startChunk != null) {
					// The start may be null here. emit returns early on null.
					emit(config, level, structure, startChunk.getStartForStructure(structure),
							startPack, distance, boxes, seenStarts);
					continue;
				}
				// Start chunk not loaded: only cached boxes can be shown
				String id = idOf(level, structure);
				if (!within(config, id, SpawnRelation.of(structure), distance)) {
					continue;
				}
				List<Box> cached = CACHE.get(new CacheKey(level.dimension(), structure, startPack));
				if (cached == null) {
					continue;
				}
				// Marked so other chunks referencing the same start don't add the cached boxes
				// again.
				seenStarts.add(new StartKey(structure, startPack));
				boxes.addAll(cached);
			}
		}
	}

	/**
	 * The reach rule, shared by emit and the cached path.
	 */
	private static boolean within(GhostConfig config, String id, SpawnRelation relation, int distance) {
		return config.showsFromFar(id, relation) || distance <= config.nearRadius(id);
	}

	private static String idOf(ServerLevel level, Structure structure) {
		Identifier id = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getKey(structure);
		return id == null ? "unknown" : id.toString();
	}

	private static void emit(GhostConfig config, ServerLevel level, Structure structure,
			StructureStart start, long startChunk, int distance, List<Box> boxes, Set<StartKey> seenStarts) {
		// Invalid starts are neither drawn nor cached.
		if (start == null || !start.isValid()) {
			return;
		}
		StartKey key = new StartKey(structure, startChunk);
		if (seenStarts.contains(key)) {
			return;
		}
		String id = idOf(level, structure);
		SpawnRelation relation = SpawnRelation.of(structure);
		// Disabled starts are remembered; starts out of reach are not, so a
		// nearer chunk can still show them
		if (!config.showsBox(id, relation)) {
			seenStarts.add(key);
			return;
		}
		if (!within(config, id, relation, distance)) {
			return;
		}
		seenStarts.add(key);

		int color = StructureGroup.colorFor(id);
		List<Box> found = new ArrayList<>();
		found.add(new Box(level.dimension(), AABB.of(start.getBoundingBox()), color, id, relation, false));
		// Piece boxes follow the box of the whole start and carry piece = true.
		if (config.piece_boxes && SpawnRelation.usesPieceBoxes(structure)) {
			for (StructurePiece piece : start.getPieces()) {
				found.add(new Box(level.dimension(), AABB.of(piece.getBoundingBox()), color, id, relation, true));
			}
		}
		boxes.addAll(found);
		// The put also makes this start the most recently used entry.
		CACHE.put(new CacheKey(level.dimension(), structure, startChunk), List.copyOf(found));
	}
}
