/* Stand-in for Minecraft's Level (Minecraft cannot be had here): blocks in a map by packed position (missing = air), block entities in a map, entities in a list. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
	public static final ResourceKey<Level> OVERWORLD = key("overworld");
	public static final ResourceKey<Level> NETHER = key("the_nether");
	public static final ResourceKey<Level> END = key("the_end");
	protected final Map<Long, BlockState> blocks = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
	private final Set<Long> randomlyTicking = new HashSet<>();
	private final Set<Long> lightSources = new HashSet<>();
	private final List<Entity> entities = new ArrayList<>();
	protected final RandomSource random = RandomSource.create();
	private final ResourceKey<Level> dimension;
	private final DimensionType dimensionType;
	private final RegistryAccess registryAccess;
	private final boolean clientSide;

	protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, RegistryAccess registryAccess, boolean clientSide) {
		this.dimension = dimension;
		this.dimensionType = dimensionType;
		this.registryAccess = registryAccess;
		this.clientSide = clientSide;
	}

	private static ResourceKey<Level> key(String name) {
		return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(name));
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	public DimensionType dimensionType() {
		return dimensionType;
	}

	/** There is no weather here. */
	public boolean isThundering() {
		return false;
	}

	/** How much the sky light is dimmed by the time of day: 0 at noon, 11 at midnight. */
	public int getSkyDarken() {
		double angle = (getGameTime() % 24000L) / 24000.0 * 2 * Math.PI;
		double daylight = Math.clamp(Math.cos(angle) * 2 + 0.5, 0.0, 1.0);
		return (int) ((1.0 - daylight) * 11);
	}

	/**
	 * Sky light: 15 unless a block with a full collision shape is above. Block light: the brightest
	 * light source less one per block of distance (walls do not stop it here).
	 */
	public int getBrightness(LightLayer layer, BlockPos pos) {
		if (layer == LightLayer.SKY) {
			BlockPos.MutableBlockPos above = new BlockPos.MutableBlockPos();
			for (int y = pos.getY() + 1; y <= getMaxY(); y++) {
				if (getBlockState(above.set(pos.getX(), y, pos.getZ())).isCollisionShapeFullBlock(this, above)) {
					return 0;
				}
			}
			return 15;
		}
		int light = 0;
		for (long source : lightSources) {
			BlockPos at = BlockPos.of(source);
			int distance = Math.abs(at.getX() - pos.getX()) + Math.abs(at.getY() - pos.getY()) + Math.abs(at.getZ() - pos.getZ());
			light = Math.max(light, getBlockState(at).getLightEmission() - distance);
		}
		return light;
	}

	public boolean isClientSide() {
		return clientSide;
	}

	@Override
	public int getMinY() {
		return dimensionType.minY();
	}

	@Override
	public int getHeight() {
		return dimensionType.height();
	}

	@Override
	public RegistryAccess registryAccess() {
		return registryAccess;
	}

	/** Null here; a server level returns its server. */
	@Override
	public MinecraftServer getServer() {
		return null;
	}

	@Override
	public LevelChunk getChunk(int x, int z) {
		return (LevelChunk) getChunk(x, z, ChunkStatus.FULL);
	}

	@Override
	public RandomSource getRandom() {
		return random;
	}

	public abstract long getGameTime();

	public boolean isLoaded(BlockPos pos) {
		return !isOutsideBuildHeight(pos);
	}

	public boolean shouldTickBlocksAt(long chunkPos) {
		return true;
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		BlockState state = blocks.get(pos.asLong());
		return state == null ? Blocks.AIR.defaultBlockState() : state;
	}

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		return blockEntities.get(pos);
	}

	/** Stores the state, replaces the block entity when the block changes and lets the new block react to its placement. */
	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		if (isOutsideBuildHeight(pos)) {
			return false;
		}
		long key = pos.asLong();
		BlockState old = state.isAir() ? blocks.remove(key) : blocks.put(key, state);
		if (old == null) {
			old = Blocks.AIR.defaultBlockState();
		}
		if (old == state) {
			return false;
		}
		if (state.getLightEmission() > 0) {
			lightSources.add(key);
		} else {
			lightSources.remove(key);
		}
		if (state.isRandomlyTicking()) {
			randomlyTicking.add(key);
		} else {
			randomlyTicking.remove(key);
		}
		BlockEntity entity = blockEntities.get(pos);
		if (old.getBlock() != state.getBlock()) {
			blockEntities.remove(pos);
			entity = state.getBlock().newBlockEntity(pos.immutable(), state);
			if (entity != null) {
				entity.setLevel(this);
				blockEntities.put(pos.immutable(), entity);
			}
		} else if (entity != null) {
			entity.setBlockState(state);
		}
		state.getBlock().onPlace(state, this, pos.immutable(), old);
		return true;
	}

	/** Runs the block's event at once (the game runs it at the end of the tick). */
	public void blockEvent(BlockPos pos, Block block, int b0, int b1) {
		BlockState state = getBlockState(pos);
		if (state.is(block)) {
			block.triggerEvent(state, this, pos, b0, b1);
		}
	}

	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
		return setBlock(pos, state, 3);
	}

	/** The level's block entities by position. */
	public Map<BlockPos, BlockEntity> blockEntities() {
		return blockEntities;
	}

	/** The live entity list; the level's tick ticks these and drops removed ones. */
	public List<Entity> getAllEntities() {
		return entities;
	}

	@Override
	public boolean addFreshEntity(Entity entity) {
		entities.add(entity);
		return true;
	}

	/** The entities whose box meets the given one, except one. */
	public List<Entity> getEntities(Entity except, AABB box) {
		List<Entity> found = new ArrayList<>();
		for (Entity entity : getAllEntities()) {
			if (entity != except && entity.getBoundingBox().intersects(box)) {
				found.add(entity);
			}
		}
		return found;
	}

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
		List<T> found = new ArrayList<>();
		for (Entity entity : getAllEntities()) {
			if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
				found.add(type.cast(entity));
			}
		}
		return found;
	}

	public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
	}

	public void playSound(Entity except, Entity at, SoundEvent sound, SoundSource source, float volume, float pitch) {
		playSound(except, at.getX(), at.getY(), at.getZ(), sound, source, volume, pitch);
	}

	/** Nothing is heard here; a server level may record the sound. */
	public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	/** Random ticks: each randomly ticking block placed through setBlock rolls randomTickSpeed times at 1 in 4096. */
	public void tickRandomBlocks(int randomTickSpeed) {
		for (long key : List.copyOf(randomlyTicking)) {
			for (int i = 0; i < randomTickSpeed; i++) {
				if (random.nextInt(4096) == 0) {
					BlockPos pos = BlockPos.of(key);
					BlockState state = getBlockState(pos);
					if (state.isRandomlyTicking()) {
						state.randomTick((ServerLevel) this, pos, random);
					}
					break;
				}
			}
		}
	}

	public void tickBlockEntities() {
		for (BlockEntity entity : List.copyOf(blockEntities.values())) {
			if (blockEntities.get(entity.getBlockPos()) == entity) {
				entity.tick();
			}
		}
	}
}
