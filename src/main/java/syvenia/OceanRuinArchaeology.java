package syvenia;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Nautilus shell ping that echoes back from the nearest warm ocean ruin, and sand that
 * lands in water inside such a ruin and may later turn into suspicious sand.
 */
public final class OceanRuinArchaeology {
	private static final int COOLDOWN_TICKS = 40; // 2 s
	private static final double DETECT_RANGE = 512.0;
	private static final int SEARCH_RADIUS_CHUNKS = 33; // ~512 blocks
	/**
	 * Sounds with volume above 1 carry 16 blocks per unit of volume, so 32 gives a 512-block
	 * hearing range, matching DETECT_RANGE.
	 */
	private static final float DROWNED_VOLUME = 32.0f;
	// echo delay: distance travelled per tick
	private static final double ECHO_BLOCKS_PER_TICK = 5.0;
	/**
	 * Lowest fluidCount a landing sand block must report to qualify.
	 */
	private static final int REQUIRED_WATER_RUN = 10;
	/**
	 * nextFloat is in [0, 1), so a qualifying landing is marked one time in four.
	 */
	private static final float SUSPICIOUS_CHANCE = 0.25f;
	private static final double REVEAL_RANGE = 32.0;
	/**
	 * The ruin boxes are rebuilt every 10 server ticks, so they can lag a player's movement by up
	 * to 9 ticks.
	 */
	private static final int REVEAL_SCAN_INTERVAL = 10;

	private static final SavedDataType<PendingSandData> TYPE = new SavedDataType<>(
			Identifier.fromNamespaceAndPath("ghost_sky", "ocean_ruin_archaeology"),
			PendingSandData::new,
			PendingSandData.CODEC,
			DataFixTypes.LEVEL);

	public record RuinBox(ResourceKey<Level> dimension, AABB box) {
	}

	/**
	 * Written from the server tick and read for rendering; each new list is immutable and replaces
	 * the old reference, so readers never see a half-built list.
	 */
	private static volatile List<RuinBox> visibleRuins = List.of();

	private static final class PendingEcho {
		final ResourceKey<Level> dimension;
		final UUID player;
		final BlockPos center;
		int ticksLeft;

		PendingEcho(ResourceKey<Level> dimension, UUID player, BlockPos center, int ticksLeft) {
			this.dimension = dimension;
			this.player = player;
			this.center = center;
			this.ticksLeft = ticksLeft;
		}
	}

	/**
	 * Not synchronized; used by ping on the server side and by tick.
	 */
	private static final List<PendingEcho> pendingEchoes = new ArrayList<>();

	private OceanRuinArchaeology() {
	}

	/**
	 * The AABBs of warm ocean ruins near players, for box rendering. The list is only
	 * ever swapped wholesale.
	 */
	public static List<RuinBox> visibleRuins() {
		return visibleRuins;
	}

	/** Drop cached state. */
	public static void clear() {
		visibleRuins = List.of();
		pendingEchoes.clear();
	}

	/**
	 * Does nothing unless replaced; ping runs it only on the client side.
	 */
	public static Runnable listenStartSound = () -> {
	};

	public static InteractionResult ping(Level level, Player player, InteractionHand hand) {
		if (level.isClientSide()) {
			listenStartSound.run();
			return InteractionResult.SUCCESS;
		}
		if (!(level instanceof ServerLevel serverLevel)) {
			return InteractionResult.SUCCESS;
		}
		// The cooldown is applied before the search, so it holds even when no ruin is found.
		player.getCooldowns().addCooldown(player.getItemInHand(hand), COOLDOWN_TICKS);
		// a new ping replaces this player's earlier echo
		pendingEchoes.removeIf(echo -> echo.player.equals(player.getUUID()));
		scheduleEcho(serverLevel, player);
		return InteractionResult.SUCCESS;
	}

	private static void scheduleEcho(ServerLevel level, Player player) {
		Holder<Structure> warm = level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
				.get(BuiltinStructures.OCEAN_RUIN_WARM).orElse(null);
		if (warm == null) {
			return;
		}
		// findNearestMapStructure hands back a chunk position, not a centre, so the
		// ruin's own start is looked up for its centre
		var nearest = level.getChunkSource().getGenerator().findNearestMapStructure(
				level, HolderSet.direct(warm), player.blockPosition(), SEARCH_RADIUS_CHUNKS, false);
		if (nearest == null) {
			return;
		}
		BlockPos pos = startCenter(level, nearest.getFirst(), warm.value());
		if (pos == null) {
			return;
		}
		double distance = player.position().distanceTo(Vec3.atCenterOf(pos));
		if (distance > DETECT_RANGE) {
			// the search works in chunks, so a hit can still lie a little out of range
			return;
		}
		// Example: a ruin centre 300 blocks away echoes after 60 ticks (3 s); one under 2.5 blocks
		// away gets 0 and still fires on the next tick.
		int delay = (int) Math.round(distance / ECHO_BLOCKS_PER_TICK);
		pendingEchoes.add(new PendingEcho(level.dimension(), player.getUUID(), pos, delay));
		SyveNia.LOGGER.info("[SyveNia] nautilus shell pinged warm ocean ruin center {} (echo in {} ticks)", pos, delay);
	}

	/** The centre of the ruin structure whose start chunk holds {@code chunk}. */
	private static BlockPos startCenter(ServerLevel level, BlockPos chunk, Structure warm) {
		// Loads or generates the chunk only up to STRUCTURE_STARTS, which is enough to read its
		// structure start.
		ChunkAccess start = level.getChunk(SectionPos.blockToSectionCoord(chunk.getX()),
				SectionPos.blockToSectionCoord(chunk.getZ()), ChunkStatus.STRUCTURE_STARTS);
		StructureStart ruin = level.structureManager().getStartForStructure(SectionPos.bottomOf(start), warm, start);
		if (ruin == null || !ruin.isValid()) {
			return null;
		}
		return ruin.getBoundingBox().getCenter();
	}

	/**
	 * Falling-block landing hook: sand that fell through enough water and landed under
	 * water inside a warm ocean ruin has a chance to be marked to turn suspicious later.
	 */
	public static void onFallingBlockLanded(ServerLevel level, BlockPos pos, BlockState state, int fluidCount) {
		// it landed - whatever it was before, it isn't pending any more
		PendingSandData pendingData = level.getDataStorage().get(TYPE);
		// get rather than computeIfAbsent, so a landing with nothing marked creates no saved data.
		if (pendingData != null) {
			pendingData.remove(pos);
		}
		// Only sand that reports a long enough water run and has water directly above its resting
		// spot can qualify.
		if (!state.is(Blocks.SAND) || fluidCount < REQUIRED_WATER_RUN
				|| !level.getFluidState(pos.above()).is(FluidTags.WATER)) {
			return;
		}
		Structure ruin = level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
				.getOptional(BuiltinStructures.OCEAN_RUIN_WARM).orElse(null);
		// getStructureAt is valid only when pos lies inside a piece of a warm ruin, not just
		// within its overall range.
		if (ruin == null || !level.structureManager().getStructureAt(pos, ruin).isValid()) {
			return;
		}
		if (level.getRandom().nextFloat() >= SUSPICIOUS_CHANCE) {
			return;
		}
		// Creates the saved data on the first mark; a position already marked is not re-added.
		level.getDataStorage().computeIfAbsent(TYPE).add(pos);
		SyveNia.LOGGER.info("[SyveNia] sand at {} will turn suspicious", pos);
	}

	/**
	 * Server tick. Fires due echoes at their ruins, and promotes marked sand with
	 * random-tick odds (per the random tick speed rule, plus the {@code shouldTickBlocksAt}
	 * gate).
	 */
	public static void tick(MinecraftServer server) {
		// While the feature is off, echoes are not counted down and marked sand stays saved; both
		// resume when it is turned back on.
		if (!SyveNiaWorldConfig.isOceanRuinArchaeology()) {
			if (!visibleRuins.isEmpty()) {
				visibleRuins = List.of();
			}
			return;
		}
		if (!SyveNia.SHOW_BOXES) {
			if (!visibleRuins.isEmpty()) {
				visibleRuins = List.of();
			}
		} else if (server.getTickCount() % REVEAL_SCAN_INTERVAL == 0) {
			rebuildRuinBoxes(server);
		}
		if (!pendingEchoes.isEmpty()) {
			Iterator<PendingEcho> echoes = pendingEchoes.iterator();
			while (echoes.hasNext()) {
				PendingEcho echo = echoes.next();
				// Pre-decrement: a delay of 0 or 1 fires on the first tick, and a delay of 60
				// fires on the 60th.
				if (--echo.ticksLeft > 0) {
					continue;
				}
				echoes.remove();
				// An echo whose dimension is no longer loaded is dropped silently.
				ServerLevel level = server.getLevel(echo.dimension);
				if (level != null) {
					level.playSound(null, echo.center, SoundEvents.DROWNED_AMBIENT_WATER, SoundSource.HOSTILE, DROWNED_VOLUME, 1.0f);
				}
			}
		}
		for (ServerLevel level : server.getAllLevels()) {
			PendingSandData data = level.getDataStorage().get(TYPE);
			if (data == null || data.isEmpty()) {
				continue;
			}
			int tickSpeed = level.getGameRules().get(GameRules.RANDOM_TICK_SPEED);
			// A random tick speed of zero or less stops promotion, just as it stops random ticks.
			if (tickSpeed <= 0) {
				continue;
			}
			RandomSource random = level.getRandom();
			// Promotions are collected first, because removing from the live pending set while
			// iterating it would throw ConcurrentModificationException.
			List<BlockPos> promoted = null;
			for (long packed : data.positions()) {
				BlockPos pos = BlockPos.of(packed);
				// The shift floors to chunk coordinates for negative positions too, e.g. x = -1
				// gives chunk -1.
				if (!level.shouldTickBlocksAt(ChunkPos.pack(pos.getX() >> 4, pos.getZ() >> 4))) {
					continue;
				}
				boolean hit = false;
				// Per tick the odds are 1 - (4095/4096)^tickSpeed; at the default of 3 that is
				// about 3 in 4096, roughly 68 s on average.
				for (int i = 0; i < tickSpeed; i++) {
					// one random tick lands on a given block of a 16x16x16 section
					if (random.nextInt(4096) == 0) {
						hit = true;
						break;
					}
				}
				if (hit) {
					if (promoted == null) {
						promoted = new ArrayList<>();
					}
					promoted.add(pos);
				}
			}
			if (promoted == null) {
				continue;
			}
			for (BlockPos pos : promoted) {
				// The mark is dropped even if the block is no longer sand, so a replaced spot is
				// never retried.
				data.remove(pos);
				if (!level.getBlockState(pos).is(Blocks.SAND)) {
					continue;
				}
				// Flag 3 updates neighbours and sends the change to clients.
				level.setBlock(pos, Blocks.SUSPICIOUS_SAND.defaultBlockState(), Block.UPDATE_ALL);
				if (level.getBlockEntity(pos) instanceof BrushableBlockEntity brushable) {
					brushable.setLootTable(BuiltInLootTables.OCEAN_RUIN_WARM_ARCHAEOLOGY, random.nextLong());
					brushable.setChanged();
				}
				GhostAdvancements.grantAll(level, "ocean_ruin_archaeology");
				SyveNia.LOGGER.info("[SyveNia] suspicious sand appeared at {}", pos);
			}
		}
	}

	/**
	 * Rebuild the rendered ruin boxes: bounded chunk rings per player, only ever reading
	 * loaded chunks, distance-culled to the reveal range. Nothing here forces a chunk load.
	 */
	private static void rebuildRuinBoxes(MinecraftServer server) {
		// 3 rings make a 7x7 chunk square around each player, wide enough for the 32-block reveal
		// range.
		int rings = 3;
		double distSq = REVEAL_RANGE * REVEAL_RANGE;
		List<RuinBox> boxes = null;
		for (ServerLevel level : server.getAllLevels()) {
			if (level.players().isEmpty()) {
				continue;
			}
			Structure ruin = level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
					.getOptional(BuiltinStructures.OCEAN_RUIN_WARM).orElse(null);
			if (ruin == null) {
				continue;
			}
			// Stops a ruin referenced by several chunks, or near several players, from being added
			// twice.
			var seen = new HashSet<Long>(); // start chunks already considered
			for (ServerPlayer player : level.players()) {
				ChunkPos center = player.chunkPosition();
				for (int x = center.x() - rings; x <= center.x() + rings; x++) {
					for (int z = center.z() - rings; z <= center.z() + rings; z++) {
						LevelChunk chunk = level.getChunkSource().getChunkNow(x, z);
						if (chunk == null) {
							continue;
						}
						// A chunk keeps references to the start chunks of structures that overlap
						// it, so ruins starting outside the ring are still found.
						LongSet starts = chunk.getAllReferences().get(ruin);
						if (starts == null) {
							continue;
						}
						for (long start : starts) {
							if (!seen.add(start)) {
								continue;
							}
							LevelChunk startChunk = level.getChunkSource().getChunkNow(ChunkPos.getX(start), ChunkPos.getZ(start));
							if (startChunk == null) {
								continue; // never forces the start chunk to load
							}
							StructureStart ruinStart = startChunk.getStartForStructure(ruin);
							if (ruinStart == null || !ruinStart.isValid()) {
								continue;
							}
							AABB box = AABB.of(ruinStart.getBoundingBox());
							if (horizontalDistanceSqr(player, box) > distSq) {
								// Un-marking lets a later player in this level add the ruin if
								// they are within range.
								seen.remove(start); // another player may still be close enough
								continue;
							}
							if (boxes == null) {
								boxes = new ArrayList<>();
							}
							boxes.add(new RuinBox(level.dimension(), box));
						}
					}
				}
			}
		}
		visibleRuins = boxes == null ? List.of() : List.copyOf(boxes);
	}

	/** Distance from the player to the box footprint - reveal-range culling is horizontal. */
	private static double horizontalDistanceSqr(ServerPlayer player, AABB box) {
		// Gap to the box along x, zero when inside. Example: box x 100 to 120, player at 90 gives
		// 10, at 110 gives 0.
		double dx = Math.max(Math.max(box.minX - player.getX(), player.getX() - box.maxX), 0.0);
		double dz = Math.max(Math.max(box.minZ - player.getZ(), player.getZ() - box.maxZ), 0.0);
		return dx * dx + dz * dz;
	}

	/** Marked-but-not-yet-promoted sand positions, per dimension. Saved across restarts. */
	public static final class PendingSandData extends SavedData {
		/**
		 * Saved as a list of packed positions; a missing field loads as empty.
		 */
		public static final Codec<PendingSandData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				Codec.LONG.listOf().optionalFieldOf("pending_sand", List.of())
						.forGetter(data -> List.copyOf(data.pending))
		).apply(instance, PendingSandData::new));

		/**
		 * Rejects duplicate positions and keeps insertion order when saving.
		 */
		private final Set<Long> pending = new LinkedHashSet<>();

		public PendingSandData() {
		}

		private PendingSandData(List<Long> positions) {
			pending.addAll(positions);
		}

		boolean isEmpty() {
			return pending.isEmpty();
		}

		/**
		 * Returns the live set, so it must not be changed through add or remove while being
		 * iterated.
		 */
		Set<Long> positions() {
			return pending;
		}

		void add(BlockPos pos) {
			// Marks the data dirty only on a real change, so unchanged data isn't saved again.
			if (pending.add(pos.asLong())) {
				setDirty();
			}
		}

		void remove(BlockPos pos) {
			if (pending.remove(pos.asLong())) {
				setDirty();
			}
		}
	}
}
