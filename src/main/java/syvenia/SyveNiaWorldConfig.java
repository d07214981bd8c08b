package syvenia;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import syvenia.worldgen.TreeOption;
import syvenia.worldgen.VoidChunkGenerator;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.structure.Structure;

/** Per-world feature toggles, stored in the world folder. */
public class SyveNiaWorldConfig {
	public static final String FILE_NAME = "ghost_sky_world.json";
	/**
	 * Gson builds through the no-arg constructor, so fields absent from the file keep the defaults
	 * declared below.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	public int format_version = 1;
	public boolean void_nether = true;
	public boolean void_end = true;
	/** TreeOption name of the spawn tree. */
	public String spawn_tree = TreeOption.OAK.name();
	/** Starting chest contents. */
	public List<ChestItem> chest_items = new ArrayList<>();
	/** LavaSource name: where lava comes from in this world. */
	public String lava_source = LavaSource.LIGHTNING_PYRAMID.name();
	/** Whether free cam is allowed. */
	public boolean free_cam = true;
	/** Whether the wandering trader only sells. */
	public boolean wandering_trader_sell_only = false;
	/** Whether the guide hint has been shown. */
	public boolean guide_hint_shown = false;

	/** A starting chest entry; unknown ids are skipped and counts below one mean one item. */
	public static class ChestItem {
		public String id = "";
		public int count = 1;
		public ChestItem() {}
		public ChestItem(String id, int count) { this.id = id; this.count = count; }
	}

	public enum LavaSource {
		LIGHTNING_PYRAMID, WANDERING_TRADER;
		public static LavaSource byName(String s) {
			// Matching ignores case; null or unknown names fall back to LIGHTNING_PYRAMID.
			if (s != null) for (LavaSource v : values()) if (v.name().equalsIgnoreCase(s)) return v;
			return LIGHTNING_PYRAMID;
		}
	}

	public static SyveNiaWorldConfig easy() {
		SyveNiaWorldConfig c = new SyveNiaWorldConfig();
		c.chest_items.add(new ChestItem("minecraft:ice", 1));
		c.chest_items.add(new ChestItem("minecraft:lava_bucket", 1));
		c.chest_items.add(new ChestItem("minecraft:bone", 5));
		return c;
	}

	public static SyveNiaWorldConfig medium() {
		SyveNiaWorldConfig c = new SyveNiaWorldConfig();
		c.spawn_tree = TreeOption.BIRCH.name();
		c.chest_items.add(new ChestItem("minecraft:ice", 1));
		return c;
	}

	public static SyveNiaWorldConfig hard() {
		// Default chest, birch tree.
		SyveNiaWorldConfig c = new SyveNiaWorldConfig();
		c.spawn_tree = TreeOption.BIRCH.name();
		return c;
	}

	/** Parsed config of the world being played; null outside a world. */
	private static volatile SyveNiaWorldConfig active;
	/**
	 * Set together with registries in loadForWorld even when no config ends up active; saveActive
	 * also needs active.
	 */
	private static volatile Path activeWorldDir;
	/** Registry access for the active server. */
	private static volatile RegistryAccess registries;

	public static SyveNiaWorldConfig active() {
		return active;
	}

	/** The structure's registry id; null outside a world. */
	public static Identifier structureId(Structure structure) {
		RegistryAccess a = registries;
		return a == null ? null : a.lookupOrThrow(Registries.STRUCTURE).getKey(structure);
	}

	/** Whether the dimension generates void; false outside a world. Dimensions other than
	    the Nether and the End are always void. */
	public static boolean isVoidDimensionFor(String dimensionKey) {
		SyveNiaWorldConfig a = active;
		if (a == null) return false;
		return switch (StructureGroup.dimensionOf(dimensionKey)) {
			case NETHER -> a.void_nether;
			case END -> a.void_end;
			default -> true;
		};
	}

	/** True for structures the ghost layer should visualize in this world. */
	public static boolean isGhostStructure(String dimensionKey) {
		return active != null
				&& isVoidDimensionFor(dimensionKey)
				&& !SkyRules.isRealInVoid(dimensionKey);
	}

	public static TreeOption spawnTree() {
		SyveNiaWorldConfig a = active;
		return a == null ? TreeOption.OAK : TreeOption.byName(a.spawn_tree);
	}

	/** True in any SyveNia world. */
	public static boolean isMinimalStronghold() { return active != null; }

	private static LavaSource lavaSource() {
		SyveNiaWorldConfig a = active;
		// Null outside a world, so both lava checks below are then false.
		return a == null ? null : LavaSource.byName(a.lava_source);
	}

	public static boolean isLavaFromLightning() { return lavaSource() == LavaSource.LIGHTNING_PYRAMID; }
	public static boolean isWanderingTraderLava() { return lavaSource() == LavaSource.WANDERING_TRADER; }
	public static boolean isWanderingTraderSellOnly() {
		SyveNiaWorldConfig a = active;
		return a != null && a.wandering_trader_sell_only;
	}

	/** Cats gift nether wart when the Nether is void. */
	public static boolean isCatNetherWartGift() {
		SyveNiaWorldConfig a = active;
		return a != null && a.void_nether;
	}

	public static boolean isVoidEnd() {
		SyveNiaWorldConfig a = active;
		return a != null && a.void_end;
	}

	public static boolean isAmethystResonance() { return active != null; }
	public static boolean isSculkCatalystBootstrap() { return active != null; }
	public static boolean isTreasureReconstruction() { return active != null; }
	public static boolean isSonicBoomEnchanting() { return active != null; }
	public static boolean isAllayFromVex() { return active != null; }
	public static boolean isOceanRuinArchaeology() { return active != null; }
	public static boolean isTrialChamberRevival() { return active != null; }
	public static boolean isTrailRuinRevival() { return active != null; }
	public static boolean isBastionBrutes() { return active != null; }
	public static boolean isMansionIllagers() { return active != null; }
	public static boolean isFreeCamAllowed() {
		SyveNiaWorldConfig a = active;
		return a != null && a.free_cam;
	}
	public static boolean isHoglinHunts() { return active != null; }
	public static boolean isSandFromGravel() { return active != null; }
	public static boolean isCinnabarFromGeyser() { return active != null; }
	public static boolean isMyceliumFromMushroom() { return active != null; }
	public static boolean isSweetBerriesFromPodzol() { return active != null; }
	public static boolean isCocoaFromJungle() { return active != null; }
	public static boolean isCreakingHeartFromSapling() { return active != null; }
	public static boolean isChorusTreeFromGateway() { return active != null; }
	public static boolean isOceanMonumentRevival() { return active != null; }
	public static boolean isCoralReefRevival() { return active != null; }
	public static boolean isMineshaftRevival() { return active != null; }

	/** The active world's starting inventory as full stacks; empty outside a world. */
	public static List<ItemStack> chestItems() {
		SyveNiaWorldConfig a = active;
		if (a == null || a.chest_items == null || a.chest_items.isEmpty()) return List.of();
		List<ItemStack> out = new ArrayList<>();
		for (ChestItem ci : a.chest_items) {
			// Null and blank ids are skipped silently; only unparseable or unregistered ids are
			// logged.
			if (ci == null || ci.id == null || ci.id.isBlank()) continue;
			Identifier id = Identifier.tryParse(ci.id);
			if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
				SyveNia.LOGGER.warn("[SyveNia] unknown chest item {}, skipping", ci.id);
				continue;
			}
			Item item = BuiltInRegistries.ITEM.getValue(id);
			// For example, minecraft:bone with count 70 and a max stack of 64 gives stacks of 64
			// and 6; a count of 0 gives one item.
			int left = Math.max(1, ci.count);
			int max = new ItemStack(item).getMaxStackSize();
			while (left > 0) {
				int c = Math.min(left, max);
				out.add(new ItemStack(item, c));
				left -= c;
			}
		}
		// The cap counts split stacks, not entries, so later entries are dropped first.
		if (out.size() > 27) {
			SyveNia.LOGGER.warn("[SyveNia] chest_items needs {} stacks, only 27 fit", out.size());
			out = out.subList(0, 27);
		}
		return out;
	}

	/** Parse a config file; null when missing or unreadable. */
	public static SyveNiaWorldConfig readFrom(Path dir) {
		Path file = dir.resolve(FILE_NAME);
		// A missing file is not logged; loadForWorld tells missing from corrupt by checking
		// existence itself.
		if (!Files.exists(file)) return null;
		try {
			// fromJson yields null for an empty file, and syntax errors surface as
			// RuntimeException, so both end up as null.
			SyveNiaWorldConfig c = GSON.fromJson(Files.readString(file), SyveNiaWorldConfig.class);
			/* an explicit null in the file overrides the field default */
			if (c != null && c.chest_items == null) c.chest_items = new ArrayList<>();
			return c;
		} catch (IOException | RuntimeException e) {
			SyveNia.LOGGER.error("[SyveNia] failed to read {}, ignoring", file, e);
			return null;
		}
	}

	public static void loadForWorld(Path worldDir, RegistryAccess registryAccess) {
		SyveNiaWorldConfig.registries = registryAccess;
		activeWorldDir = worldDir;
		// Checked before reading because readFrom returns null both for a missing file and for an
		// unreadable one.
		boolean existed = Files.exists(worldDir.resolve(FILE_NAME));
		SyveNiaWorldConfig loaded = readFrom(worldDir);
		if (loaded == null) {
			/* file missing or corrupt: rebuild it only when the overworld is void */
			active = recoverIfVoidWorld(worldDir, registryAccess, existed ? "corrupt" : "missing");
			// Null here leaves the world unmanaged, and every feature check returns false.
			if (active == null) {
				SyveNia.LOGGER.info("[SyveNia] no per-world config, generation untouched");
			}
			return;
		} else {
			active = loaded;
			SyveNia.LOGGER.info("[SyveNia] per-world config: void(nether/end)={}/{}, tree={}, {} chest item(s), lava={}, trader_sell_only={}",
					loaded.void_nether, loaded.void_end, loaded.spawn_tree, loaded.chest_items.size(),
					loaded.lava_source, loaded.wandering_trader_sell_only);
		}
	}

	/** Rebuilds and rewrites the config from the level stems when the overworld generator is void;
	 *  null otherwise. */
	private static SyveNiaWorldConfig recoverIfVoidWorld(Path worldDir, RegistryAccess registryAccess, String reason) {
		Registry<LevelStem> dims = registryAccess.lookup(Registries.LEVEL_STEM).orElse(null);
		// Without a level stem registry the world cannot be recognised as void, so nothing is
		// recovered.
		if (dims == null) return null;
		LevelStem overworld = dims.getValue(LevelStem.OVERWORLD);
		if (overworld == null || !(overworld.generator() instanceof VoidChunkGenerator)) {
			return null;
		}
		// Recovery restores only the void flags; tree, chest items and lava source take their
		// defaults.
		SyveNiaWorldConfig c = new SyveNiaWorldConfig();
		LevelStem nether = dims.getValue(LevelStem.NETHER);
		LevelStem end = dims.getValue(LevelStem.END);
		// A missing Nether or End stem counts as not void.
		c.void_nether = nether != null && nether.generator() instanceof VoidChunkGenerator;
		c.void_end = end != null && end.generator() instanceof VoidChunkGenerator;
		SyveNia.LOGGER.warn("[SyveNia] {} is {} but the overworld generator is void — recovering defaults (void nether/end={}/{}) and rewriting the file", FILE_NAME, reason, c.void_nether, c.void_end);
		try {
			/* keep the corrupt file for inspection */
			if ("corrupt".equals(reason)) {
				Files.move(worldDir.resolve(FILE_NAME), worldDir.resolve(FILE_NAME + ".corrupt"),
						StandardCopyOption.REPLACE_EXISTING);
			}
			// A failed move or write is only logged; the recovered config is still returned and
			// used for this session.
			c.writeTo(worldDir);
		} catch (IOException e) {
			SyveNia.LOGGER.error("[SyveNia] failed to rewrite recovered config to {}", worldDir, e);
		}
		return c;
	}

	/**
	 * Called when the server stops so nothing from this world leaks into the next one started in
	 * the same process.
	 */
	public static void clear() {
		active = null;
		activeWorldDir = null;
		registries = null;
	}

	/** Persist mid-game changes to the active world's file. */
	public static void saveActive() {
		// Local copies of the volatile fields, so a concurrent clear() cannot null them between
		// check and use.
		SyveNiaWorldConfig a = active;
		Path dir = activeWorldDir;
		if (a == null || dir == null) return;
		try {
			a.writeTo(dir);
		} catch (IOException e) {
			SyveNia.LOGGER.error("[SyveNia] failed to save world config to {}", dir, e);
		}
	}

	/**
	 * Write to a temporary file first and then replace, so an interrupted write leaves the
	 * previous file intact.
	 */
	public void writeTo(Path worldDir) throws IOException {
		Path file = worldDir.resolve(FILE_NAME);
		Path tmp = worldDir.resolve(FILE_NAME + ".tmp");
		// A leftover .tmp from an earlier failed write is simply overwritten.
		Files.writeString(tmp, GSON.toJson(this));
		try {
			Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (AtomicMoveNotSupportedException e) {
			// Fall back to a plain move where atomic moves are unsupported.
			Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
