/* Stand-in for Minecraft's ServerLevel (Minecraft cannot be had here): a level of a server, with its chunks, saved data and tick. */
package net.minecraft.server.level;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTraderSpawner;
import net.minecraft.world.entity.raid.Raids;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.PalettedContainerFactory;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.portal.PortalForcer;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelData;

public class ServerLevel extends Level implements WorldGenLevel {
	private static final PalettedContainerFactory PALETTED_CONTAINER_FACTORY = new PalettedContainerFactory();
	private final MinecraftServer server;
	private final ServerChunkCache chunkSource;
	private final DimensionDataStorage dataStorage;
	private final StructureManager structureManager;
	private final EnderDragonFight dragonFight;
	private final PortalForcer portalForcer = new PortalForcer(this);
	private final Raids raids = new Raids();
	private final WanderingTraderSpawner traderSpawner;
	private long gameTime;
	/** The sounds played in this level, in order; nothing is heard here. */
	public final List<PlayedSound> playedSounds = new ArrayList<>();

	public record PlayedSound(SoundEvent sound, double x, double y, double z, float volume) {
	}

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, LevelStem stem, DimensionDataStorage dataStorage) {
		super(dimension, stem.type().value(), server.registryAccess(), false);
		this.server = server;
		this.dataStorage = dataStorage;
		gameTime = server.getWorldData().getGameTime();
		chunkSource = new ServerChunkCache(this, stem.generator());
		structureManager = new StructureManager(this, server.getWorldGenSettings().options(), null);
		dragonFight = dimension.equals(Level.END) ? new EnderDragonFight(this) : null;
		traderSpawner = dimension.equals(Level.OVERWORLD) ? new WanderingTraderSpawner() : null;
	}

	/** One tick: the dragon fight, the raids, the overworld's trader spawner, the chunks around players and their monster spawns, blocks, then every entity that is not removed; removed ones are dropped. */
	public void tick(BooleanSupplier hasTimeLeft) {
		gameTime++;
		if (dragonFight != null) {
			dragonFight.tick();
		}
		raids.tick(this);
		if (traderSpawner != null) {
			traderSpawner.tick(this);
		}
		// the chunks around each player are generated, as if loaded by their view, and spawn monsters
		Set<ChunkPos> near = new LinkedHashSet<>();
		// In this stub only the 3 by 3 chunks centred on each player are generated and spawn mobs,
		// while Minecraft loads chunks out to the view distance and spawns in the chunks it ticks
		// across the simulation distance.
		for (ServerPlayer player : players()) {
			ChunkPos at = player.chunkPosition();
			for (int x = at.x() - 1; x <= at.x() + 1; x++) {
				for (int z = at.z() - 1; z <= at.z() + 1; z++) {
					getChunk(x, z);
					near.add(new ChunkPos(x, z));
				}
			}
		}
		for (ChunkPos pos : near) {
			NaturalSpawner.spawnForChunk(this, getChunk(pos.x(), pos.z()));
		}
		tickRandomBlocks(getGameRules().get(GameRules.RANDOM_TICK_SPEED));
		tickBlockEntities();
		for (Entity entity : List.copyOf(getAllEntities())) {
			if (!entity.isRemoved()) {
				entity.tick();
			}
		}
		getAllEntities().removeIf(Entity::isRemoved);
		chunkSource.tickChunks();
	}

	@Override
	public MinecraftServer getServer() {
		return server;
	}

	@Override
	public ServerLevel getLevel() {
		return this;
	}

	@Override
	public long getSeed() {
		return server.getWorldGenSettings().options().seed();
	}

	@Override
	public long getGameTime() {
		return gameTime;
	}

	public ServerChunkCache getChunkSource() {
		return chunkSource;
	}

	public DimensionDataStorage getDataStorage() {
		return dataStorage;
	}

	public StructureManager structureManager() {
		return structureManager;
	}

	public StructureTemplateManager getStructureManager() {
		return server.getStructureManager();
	}

	public GameRules getGameRules() {
		return server.getGameRules();
	}

	public EnderDragonFight getDragonFight() {
		return dragonFight;
	}

	public Raids getRaids() {
		return raids;
	}

	public PortalForcer getPortalForcer() {
		return portalForcer;
	}

	public PalettedContainerFactory palettedContainerFactory() {
		return PALETTED_CONTAINER_FACTORY;
	}

	@Override
	public ChunkAccess getChunk(int x, int z, ChunkStatus status) {
		return chunkSource.getChunk(x, z, status);
	}

	@Override
	public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean create) {
		return chunkSource.getChunk(x, z, status, create);
	}

	public LevelData.RespawnData getRespawnData() {
		return server.getWorldData().getRespawnData();
	}

	/** One above the highest counted block; the bottom of the level where the chunk is not generated. */
	public int getHeight(Heightmap.Types type, int x, int z) {
		LevelChunk chunk = chunkSource.getChunkNow(x >> 4, z >> 4);
		return chunk == null ? getMinY() : chunk.getHeight(type, x & 15, z & 15);
	}

	@Override
	public Holder<Biome> getBiome(BlockPos pos) {
		// This stub samples the generator's biome source at the quarter-block cell directly, while
		// Minecraft reads the biomes stored in the chunks through its biome manager, which blends
		// neighbouring cells.
		return chunkSource.getGenerator().getBiomeSource().getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2,
			chunkSource.randomState().sampler());
	}

	@Override
	public int getSeaLevel() {
		return chunkSource.getGenerator().getSeaLevel();
	}

	/** The stand-in's difficulty carries no values. */
	public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
		return new DifficultyInstance();
	}

	public void setRespawnData(LevelData.RespawnData respawnData) {
		server.getWorldData().setSpawn(respawnData);
	}

	/** Adds the entity and fires Fabric's ENTITY_LOAD. */
	@Override
	public boolean addFreshEntity(Entity entity) {
		if (!super.addFreshEntity(entity)) {
			return false;
		}
		ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
		return true;
	}

	/** The stand-in's entities carry no passengers when they are added. */
	public boolean tryAddFreshEntityWithPassengers(Entity entity) {
		return addFreshEntity(entity);
	}

	public List<ServerPlayer> players() {
		List<ServerPlayer> players = new ArrayList<>();
		for (Entity entity : getAllEntities()) {
			if (entity instanceof ServerPlayer player && !player.isRemoved()) {
				players.add(player);
			}
		}
		return players;
	}

	@SuppressWarnings("unchecked")
	public <T extends Entity> List<? extends T> getEntities(EntityType<T> type, Predicate<? super T> predicate) {
		List<T> found = new ArrayList<>();
		for (Entity entity : getAllEntities()) {
			if (entity.getType() == type && !entity.isRemoved() && predicate.test((T) entity)) {
				found.add((T) entity);
			}
		}
		return found;
	}

	@Override
	public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		playedSounds.add(new PlayedSound(sound, x, y, z, volume));
	}

	/** Nothing is drawn; returns how many players are near enough to have been sent the particles. */
	public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
			double xDist, double yDist, double zDist, double speed) {
		int sent = 0;
		for (ServerPlayer player : players()) {
			if (player.distanceToSqr(x, y, z) < 32.0 * 32.0) {
				sent++;
			}
		}
		return sent;
	}

	/** The nearest start of a structure with that tag within radius chunks, as the generator finds it; null if none. */
	public BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos pos, int radius, boolean skipKnownStructures) {
		// Unlike Minecraft, this stub does not return null first when the world was made without
		// structures.
		Optional<HolderSet<Structure>> structures = registryAccess().lookupOrThrow(Registries.STRUCTURE).get(tag);
		if (structures.isEmpty()) {
			return null;
		}
		Pair<BlockPos, Holder<Structure>> found = chunkSource.getGenerator().findNearestMapStructure(this, structures.get(), pos, radius, skipKnownStructures);
		return found == null ? null : found.getFirst();
	}
}
