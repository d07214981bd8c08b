/* Stand-in for Minecraft's MinecraftServer (Minecraft cannot be had here): holds the levels of one world folder, ticks them, fires Fabric's server events and saves. */
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.progress.LevelLoadListener;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldGenSettings;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.ServerLevelData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
	public static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
	private final Path worldPath;
	private final PrimaryLevelData worldData;
	private final WorldGenSettings worldGenSettings;
	private final RegistryAccess registryAccess = new RegistryAccess();
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList = new PlayerList(this);
	private final ServerAdvancementManager advancements = new ServerAdvancementManager();
	private final Commands commands = new Commands();
	private final GameRules gameRules = new GameRules();
	private final StructureTemplateManager structureManager = new StructureTemplateManager();
	private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
	private int tickCount;
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private volatile boolean running = true;

	/**
	 * Opens the world folder, or makes a new world there with the given seed; its dimensions come from the world preset
	 * (data/<namespace>/worldgen/world_preset/<path>.json on the class path). Block tags and tree features are read from
	 * the data folders too.
	 */
	public MinecraftServer(Path worldPath, Identifier worldPreset, long newSeed, boolean generateBonusChest) {
		this(worldPath, worldPreset, null, newSeed, generateBonusChest);
	}

	/** newDimensions: those of a new world (else the preset's); a saved world keeps the dimensions saved in level.json. */
	public MinecraftServer(Path worldPath, Identifier worldPreset, WorldDimensions newDimensions, long newSeed, boolean generateBonusChest) {
		Bootstrap.bootStrap();
		this.worldPath = worldPath;
		Path levelFile = worldPath.resolve("level.json");
		JsonObject level;
		try {
			Files.createDirectories(worldPath);
			level = Files.exists(levelFile) ? JsonParser.parseString(Files.readString(levelFile)).getAsJsonObject() : new JsonObject();
			worldData = new PrimaryLevelData(level, newSeed);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Map<ResourceKey<LevelStem>, LevelStem> dimensions = new LinkedHashMap<>();
		try (MultiPackResourceManager resources = new MultiPackResourceManager()) {
			advancements.reload(resources);
			TagLoader.load(resources, Registries.BLOCK, "tags/block");
			RegistryDataLoader.load(resources);
			JsonObject stems = level.has("dimensions") ? level.getAsJsonObject("dimensions") : newDimensions != null ? encode(newDimensions) : null;
			if (stems == null) {
				Identifier file = Identifier.fromNamespaceAndPath(worldPreset.getNamespace(), "worldgen/world_preset/" + worldPreset.getPath() + ".json");
				try (Reader reader = resources.listResources("worldgen/world_preset", file::equals).get(file).openAsReader()) {
					stems = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("dimensions");
				}
			}
			stems.asMap().forEach((id, json) -> {
				LevelStem stem = LevelStem.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow();
				Registry.register(registryAccess.lookupOrThrow(Registries.LEVEL_STEM), Identifier.parse(id), stem);
				dimensions.put(ResourceKey.create(Registries.LEVEL_STEM, Identifier.parse(id)), stem);
			});
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// Structure generation is always on in this stub, whereas a real world can have it turned
		// off in its settings.
		worldGenSettings = new WorldGenSettings(new WorldOptions(worldData.seed(), true, generateBonusChest), new WorldDimensions(dimensions));
	}

	/** The level stems by id, as level.json keeps them. */
	private static JsonObject encode(WorldDimensions dimensions) {
		JsonObject stems = new JsonObject();
		dimensions.dimensions().forEach((key, stem) -> stems.add(key.identifier().toString(), LevelStem.CODEC.encodeStart(JsonOps.INSTANCE, stem).getOrThrow()));
		return stems;
	}

	/** Fires SERVER_STARTING, makes the levels (setting the spawn of a new world), then fires SERVER_STARTED. */
	public void initServer() {
		ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
		worldGenSettings.dimensions().dimensions().forEach((key, stem) -> {
			ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, key.identifier());
			Path data = dimension.equals(Level.OVERWORLD) ? worldPath.resolve("data")
				: worldPath.resolve("dimensions").resolve(key.identifier().getNamespace()).resolve(key.identifier().getPath()).resolve("data");
			levels.put(dimension, new ServerLevel(this, dimension, stem, new DimensionDataStorage(data)));
		});
		if (!worldData.isInitialized()) {
			setInitialSpawn(overworld(), worldData, worldGenSettings.options().generateBonusChest(), false,
				dimension -> LOGGER.info("Prepared spawn area of {}", dimension.identifier()));
		}
		ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
	}

	/** The spawn goes on top of the blocks at the centre column (8, 8) of the generated chunk (0, 0). */
	private static void setInitialSpawn(ServerLevel level, ServerLevelData levelData, boolean generateBonusChest, boolean debugWorld,
			LevelLoadListener loadListener) {
		level.getChunk(0, 0);
		BlockPos spawn = new BlockPos(8, level.getHeight(Heightmap.Types.MOTION_BLOCKING, 8, 8), 8);
		levelData.setSpawn(LevelData.RespawnData.of(level.dimension(), spawn, 0.0F, 0.0F));
		if (generateBonusChest) {
			Feature.BONUS_CHEST.place(NoneFeatureConfiguration.INSTANCE, level, level.getChunkSource().getGenerator(), level.getRandom(), spawn);
		}
		loadListener.finish(level.dimension());
	}

	/** One tick of every level, then END_SERVER_TICK. */
	public void tickServer(BooleanSupplier hasTimeLeft) {
		// No START_SERVER_TICK is fired and nothing is autosaved in this stub; with Fabric,
		// Minecraft fires START_SERVER_TICK before the tick and autosaves at an interval.
		for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
			task.run();
		}
		tickCount++;
		for (ServerLevel level : levels.values()) {
			level.tick(hasTimeLeft);
		}
		worldData.setGameTime(overworld().getGameTime());
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}

	/** Reads the data folders again (advancements), then fires END_DATA_PACK_RELOAD. */
	public void reloadResources() {
		// Runs synchronously and reloads only advancements and block tags; Minecraft reloads every
		// data pack resource asynchronously and, with Fabric, fires START_DATA_PACK_RELOAD first.
		try (MultiPackResourceManager resources = new MultiPackResourceManager()) {
			advancements.reload(resources);
			TagLoader.load(resources, Registries.BLOCK, "tags/block");
			playerList.getPlayers().forEach(player -> player.getAdvancements().reload(advancements));
			ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(this, resources, true);
		}
	}

	/** Saves the players, every level's saved data and chunks and level.json (with the dimensions), then fires SERVER_STOPPED. */
	public void stopServer() {
		// Fires no SERVER_STOPPING and disconnects no players, unlike Minecraft with Fabric, where
		// SERVER_STOPPING fires before anything is saved.
		running = false;
		playerList.saveAll();
		levels.values().forEach(level -> level.getDataStorage().saveAndJoin());
		levels.values().forEach(level -> level.getChunkSource().chunkMap.saveAllChunks(true));
		try {
			JsonObject level = worldData.toJson();
			level.add("dimensions", encode(worldGenSettings.dimensions()));
			Files.writeString(worldPath.resolve("level.json"), level.toString());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
	}

	/** Queues the task for the server thread; it runs at the start of the next tick. */
	public void execute(Runnable task) {
		// Always queues in this stub; Minecraft's execute runs the task at once when it is called
		// on the server thread.
		tasks.add(task);
	}

	/** True until the server begins to stop. */
	public boolean isRunning() {
		return running;
	}

	public Iterable<ServerLevel> getAllLevels() {
		return levels.values();
	}

	public ServerLevel overworld() {
		return levels.get(Level.OVERWORLD);
	}

	public ServerLevel getLevel(ResourceKey<Level> dimension) {
		return levels.get(dimension);
	}

	public int getTickCount() {
		return tickCount;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public ServerAdvancementManager getAdvancements() {
		return advancements;
	}

	public Commands getCommands() {
		return commands;
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(this);
	}

	public Path getWorldPath(LevelResource resource) {
		return worldPath.resolve(resource.id()).normalize();
	}

	public RegistryAccess registryAccess() {
		return registryAccess;
	}

	public StructureTemplateManager getStructureManager() {
		return structureManager;
	}

	public WorldGenSettings getWorldGenSettings() {
		return worldGenSettings;
	}

	public PrimaryLevelData getWorldData() {
		return worldData;
	}

	public GameRules getGameRules() {
		return gameRules;
	}

	public ReloadableServerRegistries.Holder reloadableRegistries() {
		return reloadableRegistries;
	}
}
