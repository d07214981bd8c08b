package syvenia;

import syvenia.worldgen.VoidChunkGenerator;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.loot.LootTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyveNia implements ModInitializer {
	public static final String MOD_ID = "ghost_sky";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	public static final ResourceKey<TradeSet> LAVA_TRADE_SET =
		ResourceKey.create(Registries.TRADE_SET, Identifier.fromNamespaceAndPath(MOD_ID, "wandering_trader/lava"));
	public static final ResourceKey<LootTable> CAT_NETHER_WART_GIFT =
		ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath(MOD_ID, "gameplay/cat_nether_wart"));
	/** Whether structure boxes are shown. */
	public static volatile boolean SHOW_BOXES = false;

	/** Seed of the running world's overworld; set in SERVER_STARTED. */
	private static volatile long worldSeed;
	/** Whether the seed has been set for the running world. */
	private static volatile boolean worldSeedKnown;

	/** Whether the running world's seed is known. */
	public static boolean hasWorldSeed() {
		return worldSeedKnown;
	}

	/**
	 * Meaningful only while hasWorldSeed() is true; after a world stops it still holds that
	 * world's seed.
	 */
	public static long worldSeed() {
		return worldSeed;
	}

	/** Ticks between periodic structure scans. */
	private static final int SCAN_INTERVAL = 20;
	/** Minimum ticks between movement-triggered scans. */
	private static final int MOVE_SCAN_MIN_INTERVAL = 10;
	/**
	 * Tick of the last scan of any kind, used to debounce movement-triggered scans.
	 */
	private static int lastMoveScanTick;

	/** Tag of legacy display entities, which are only ever killed. */
	private static final String LEGACY_DISPLAY_TAG = "gs_display";

	@Override
	public void onInitialize() {
		GhostConfig.load();
		GhostAdvancements.init();
		OceanMonumentRevival.init();
		MineshaftRevival.init();

		Registry.register(BuiltInRegistries.CHUNK_GENERATOR, Identifier.fromNamespaceAndPath(MOD_ID, "void"), VoidChunkGenerator.CODEC);

		// Load the per-world config before the world starts and apply its advancement tree.
		ServerLifecycleEvents.SERVER_STARTING.register(server -> {
			SyveNiaWorldConfig.loadForWorld(server.getWorldPath(LevelResource.ROOT), server.registryAccess());
			GhostAdvancements.applyWorldTree(server);
		});
		/* re-apply the world's advancement tree after a data pack reload */
		ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) ->
			GhostAdvancements.applyWorldTree(server));
		// Static state outlives a world in the same process, so all per-world state is dropped
		// here before another world can start.
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
			SyveNiaWorldConfig.clear();
			GhostAdvancements.clear();
			StructureBoxes.clear();
			GeodeDiscoveries.clear();
			LightningPyramid.clear();
			TrialChamberRevival.clear();
			TrailRuinRevival.clear();
			TrailRuinScent.clear();
			OceanRuinArchaeology.clear();
			MineshaftRevival.clear();
			MineshaftReplay.clear();
			lastMoveScanTick = 0;
			worldSeedKnown = false;
		});
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			StructureBoxes.clear();
			// The seed is written before the flag; with both volatile, a reader that sees the flag
			// set also sees this seed.
			worldSeed = server.overworld().getSeed();
			worldSeedKnown = true;
			// Removes tagged display entities still saved in the world.
			killLegacyDisplays(server);
			MineshaftRevival.load(server);
		});

		ServerTickEvents.END_SERVER_TICK.register(server -> {
			AmethystResonance.tick(server);
			SculkBootstrap.tick(server);
			TrialChamberRevival.tick(server);
			TrailRuinRevival.tick(server);
			OceanRuinArchaeology.tick(server);
			GhostAdvancements.tick(server);
			/* bind geode discoveries for every level */
			for (ServerLevel level : server.getAllLevels()) GeodeDiscoveries.load(level);
			/* turning boxes on forces a scan, turning them off clears them */
			boolean showBoxes = SHOW_BOXES;
			boolean forceScan = false;
			// lastShown starts false, so boxes already enabled on the first tick force a scan.
			if (showBoxes != lastShown) {
				lastShown = showBoxes;
				if (showBoxes) { forceScan = true; killLegacyDisplays(server); } else StructureBoxes.clear();
			}
			if (showBoxes) {
				int tick = server.getTickCount();
				boolean periodic = tick % SCAN_INTERVAL == 0;
				/* between periodic scans, rescan when players moved, debounced */
				boolean movedScan = !periodic && !forceScan && tick - lastMoveScanTick >= MOVE_SCAN_MIN_INTERVAL && StructureBoxes.playersMoved(server);
				// Every scan, periodic ones too, resets the debounce. With intervals 20 and 10, a
				// periodic scan at tick 20 allows one movement scan between ticks 30 and 39 before
				// the next periodic scan at tick 40.
				if (periodic || movedScan || forceScan) { lastMoveScanTick = tick; StructureBoxes.scan(server); }
				GeodeBoxes.update(server);
			}
		});
	}

	private static boolean lastShown = false;

	/** Kills legacy tagged block display entities via a server command. */
	private static void killLegacyDisplays(MinecraftServer server) {
		server.getCommands().performPrefixedCommand(server.createCommandSourceStack(),
				"kill @e[type=minecraft:block_display,tag=" + LEGACY_DISPLAY_TAG + "]");
	}

}
