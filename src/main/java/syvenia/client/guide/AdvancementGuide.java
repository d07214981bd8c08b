/*
 * Builds the content of the advancement guide pages and answers questions about each card on them.
 * elements() gives an entry's ordered sections and cards, and meta() gives a card's icon and frame
 * type. status() reports whether the card is complete, or why this world cannot produce it. Texts
 * that are exactly a "{list:<group>}" marker resolve through listIdOf() and then itemList(). Icon
 * and frame data are read from advancement JSON resources and kept in a static cache shared by all
 * callers, while status is recomputed on each call from the active world config and the client's
 * advancement store. Cards are filtered or marked unreachable only when a world seed is present
 * and a world config is active.
 */
package syvenia.client.guide;

import static syvenia.client.guide.GuideEntry.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import syvenia.GhostAdvancements;
import syvenia.SyveNia;
import syvenia.SyveNiaWorldConfig;
import syvenia.LightningPyramid;
import syvenia.client.mixin.ClientAdvancementsAccessor;
import syvenia.worldgen.TreeOption;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightningRodBlock;
import net.minecraft.world.level.block.WeatheringCopper;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Ghost Sky advancement page's content: the hand-listed elements per guide entry,
 * icons and frame types read from the advancement jsons in the jar, and completion
 * read from the world config and the client advancement store.
 */
final class AdvancementGuide {
	private AdvancementGuide() {}

	// Matches a whole "{list:<group>}" marker (exact match only).
	private static final Pattern LIST_MARKER = Pattern.compile("\\{list:([a-z0-9_]+)\\}");

	/** The list group in a control element ("burying" in "{list:burying}"), else null. */
	static String listIdOf(String text) {
		// matches() needs the whole string to be the marker. So "{list:burying}" yields "burying",
		// while "see {list:burying}" or "{list:Burying}" yields null.
		Matcher m = LIST_MARKER.matcher(text);
		return m.matches() ? m.group(1) : null;
	}

	/** The element list on screen: absent-in-this-world cards are dropped -- today
	 *  only the three sapling cards. */
	static List<Element> elements(GuideEntry entry) {
		// The first pass only checks whether any card would be removed. In the common case the
		// declared immutable list is returned as it is, and no filtered copy is built.
		var elements = declaredElements(entry);
		if (elements.stream().noneMatch(e -> e instanceof Card c && absentInThisWorld(c.id())))
			return elements; // no world config / this world keeps its sapling cards
		// absentInThisWorld() runs again for each card here. The result of toList() is
		// unmodifiable, like the List.of lists it replaces.
		return elements.stream()
			.filter(e -> !(e instanceof Card c && absentInThisWorld(c.id())))
			.toList();
	}

	/** The ordered element list for a guide entry; empty for entries without cards. */
	private static List<Element> declaredElements(GuideEntry entry) {
		// Each case lists sections and cards in display order. A Section with a null
		// paragraphPrefix is a heading alone, and a Card's second argument is the related entry or
		// null. Entries not listed here fall to default and get an empty list.
		return switch (entry) {
			case ADV_OVERVIEW -> List.of(
					new Section(key(entry, "water.title"), key(entry, "water.")),
					new Section(key(entry, "lava.title"), key(entry, "lava.")),
					new Section(key(entry, "nether.title"), key(entry, "nether.")),
					new Section(key(entry, "sulfur.title"), key(entry, "sulfur.")),
					new Section(key(entry, "raid.title"), key(entry, "raid.")),
					new Section(key(entry, "trader.title"), key(entry, "trader.")));
			// Holds the three sapling cards that elements() can strip (ready_for_oak,
			// ready_for_dark_oak, apple_tree_secured). It also holds the water and lava source
			// cards that droppedReason() can mark as dropped.
			case ADV_WATER -> List.of(
					new Section(key(entry, "start.title"), null),
					new Card("waiting_for_rain", SPAWN_ISLAND),
					new Card("spring_in_the_sky", null),
					new Card("volcano_included", SPAWN_ISLAND),
					new Section(key(entry, "trader.title"), key(entry, "trader.")),
					new Card("wandering_trader_arrival", null),
					new Card("first_emerald", TRADER_SELL_ONLY),
					new Card("useful_this_time", null),
					new Card("ready_for_oak", null),
					new Card("ready_for_dark_oak", null),
					new Card("apple_tree_secured", SPAWN_ISLAND),
					new Card("sugar_cane", null),
					new Card("pumpkin", null),
					new Card("scorching_deal", WANDERING_TRADER_LAVA),
					new Card("pointed_dripstone", null),
					new Card("dripstone_lava", null),
					new Section(key(entry, "stone.title"), null),
					new Card("glimmer_in_the_dark", null),
					new Card("stone_is_born", null),
					new Card("crawl_space", null),
					new Card("seeking_spawning_grounds", null));
			case ADV_GHOST -> List.of(
					new Card("hut_witch", STRUCTURE_BOXES),
					new Card("mansion_evoker", MANSION_ILLAGERS),
					new Card("outpost_captain", STRUCTURE_BOXES),
					new Card("fortress_blaze", STRUCTURE_BOXES),
					new Card("slime_chunk", SLIME_CHUNKS),
					new Card("green_scaffolding", SLIME_CHUNKS),
					new Card("fall_negated", null));
			// Every card here except drowned_copper is dropped by droppedReason() whenever the
			// world's lava comes from the chest or the trader rather than the pyramid.
			case ADV_PYRAMID -> List.of(
					new Card("meltable_rock", LIGHTNING_PYRAMID),
					new Card("drowned_copper", null),
					new Card("copper_block", LIGHTNING_PYRAMID),
					new Card("trident", null),
					new Card("lightning_wielder", null),
					new Card("lightning_pyramid", LIGHTNING_PYRAMID));
			case ADV_PIG -> List.of(
					new Card("where_meadows_begin", null),
					new Card("renewable_dirt", null),
					new Card("arboretum_in_the_sky", null),
					new Card("still_red", null),
					new Card("piggy_bank", null),
					new Card("lightning_rod", null),
					new Card("road_to_gold", null));
			case ADV_VILLAGE -> List.of(
					new Section(key(entry, "core.title"), null),
					new Card("zombie_villager_weakness", null),
					new Card("sky_village", null),
					new Card("iron_production", null),
					new Card("bell_resonance", AMETHYST_RESONANCE),
					new Section(key(entry, "amethyst.title"), key(entry, "amethyst.")),
					new Card("amethyst_cluster_grown", AMETHYST_RESONANCE),
					new Card("amethyst_stockpile", AMETHYST_RESONANCE),
					new Section(key(entry, "raid.title"), null),
					new Card("raid_started", null),
					new Card("raid_victory", null),
					new Section(key(entry, "vex.title"), null),
					new Card("vex_encounter", MANSION_ILLAGERS),
					new Card("tuning_the_vex", ALLAY_FROM_VEX),
					new Card("allay_duplicated", ALLAY_FROM_VEX),
					new Section(key(entry, "trial.title"), null),
					new Card("goat_horn", TRIAL_CHAMBER_REVIVAL),
					new Card("trial_chamber_revival", TRIAL_CHAMBER_REVIVAL),
					new Card("glow_berries_from_chamber", GLOW_BERRIES_FROM_CHAMBER),
					new Card("breeze_rod", TRIAL_CHAMBER_REVIVAL),
					new Card("trial_key", TRIAL_CHAMBER_REVIVAL),
					new Card("ominous_trial", TRIAL_CHAMBER_REVIVAL),
					new Card("ominous_trial_key", TRIAL_CHAMBER_REVIVAL),
					new Card("heavy_core", TRIAL_CHAMBER_REVIVAL),
					new Card("mace", TRIAL_CHAMBER_REVIVAL));
			case ADV_SCULK -> List.of(
					new Section(key(entry, "trunk.title"), null),
					new Card("sculk_awakening", SCULK_BOOTSTRAP),
					new Card("warden_awakened", SCULK_BOOTSTRAP),
					new Card("sonic_boom_transmutation", SONIC_BOOM_ENCHANTING),
					new Section(key(entry, "books.title"), null),
					new Card("sonic_boom_enchanting", SONIC_BOOM_ENCHANTING),
					new Card("swift_sneak", SONIC_BOOM_ENCHANTING),
					new Section(key(entry, "amethyst.title"), key(entry, "amethyst.")),
					new Card("echo_transmutation", SONIC_BOOM_ENCHANTING),
					new Card("recovery_compass", SONIC_BOOM_ENCHANTING),
					new Section(key(entry, "mineshaft.title"), key(entry, "mineshaft.")),
					new Card("mineshaft_detected", MINESHAFT_REVIVAL),
					new Card("mineshaft_piece_restored", MINESHAFT_REVIVAL),
					new Card("cave_spider_found", MINESHAFT_REVIVAL),
					new Card("cobweb", MINESHAFT_REVIVAL),
					new Section(key(entry, "discs.title"), null),
					new Card("disc_fragment_transmutation", SONIC_BOOM_ENCHANTING),
					new Card("music_disc_5", SONIC_BOOM_ENCHANTING));
			// cats_nether_wart is the card that status() marks DISABLED when the cat nether wart
			// setting is off.
			case ADV_NETHER -> List.of(
					new Card("to_the_nether", null),
					new Card("bastion_brutes", BASTION_BRUTES),
					new Card("hoglin_hunts", HOGLIN_HUNTS),
					new Card("netherite_ingot", BASTION_BRUTES),
					new Card("netherite_upgrade", HOGLIN_HUNTS),
					new Card("cats_nether_wart", CAT_NETHER_WART));
			case ADV_MUSHROOM -> List.of(
					new Card("mushroom", null),
					new Card("mycelium_from_mushroom", MYCELIUM_FROM_MUSHROOM),
					new Card("mooshroom_on_mycelium", MYCELIUM_FROM_MUSHROOM),
					new Card("lightning_stew", null));
			case ADV_TAIGA -> List.of(
					new Card("sweet_berries_from_podzol", SWEET_BERRIES_FROM_PODZOL),
					new Card("trail_ruins_scented", TRAIL_RUINS_REVIVAL),
					new Card("trail_ruins_revival", TRAIL_RUINS_REVIVAL));
			case ADV_JUNGLE -> List.of(
					new Card("cocoa_from_jungle", COCOA_FROM_JUNGLE));
			case ADV_PALE -> List.of(
					new Card("pale_oak_sapling", CREAKING_HEART_FROM_SAPLING),
					new Card("creaking_heart_from_sapling", CREAKING_HEART_FROM_SAPLING),
					new Card("creaking_awakened", CREAKING_HEART_FROM_SAPLING),
					new Card("bleeding_heart", null),
					new Card("resin_scaffolding", null));
			case ADV_SULFUR -> List.of(
					new Section(key(entry, "cube.title"), key(entry, "cube.")),
					new Card("sulfur_cube_found", SAND_FROM_GRAVEL),
					new Card("sand_from_gravel", SAND_FROM_GRAVEL),
					new Section(key(entry, "cinnabar.title"), key(entry, "cinnabar.")),
					new Card("sulfur_spike", CINNABAR_FROM_GEYSER),
					new Card("cinnabar_from_geyser", CINNABAR_FROM_GEYSER));
			// end_pillars is marked DISABLED by status() unless the world uses the void End
			// setting.
			case ADV_END -> List.of(
					new Section(key(entry, "stronghold.title"), null),
					new Card("stronghold_portal_room", null),
					new Card("end_pillars", null),
					new Section(key(entry, "chorus.title"), null),
					new Card("chorus_flower_from_gateway", CHORUS_TREE_FROM_GATEWAY),
					new Card("purpur_from_chorus", CHORUS_TREE_FROM_GATEWAY),
					new Section(key(entry, "city.title"), null),
					new Card("end_city_sighted", BIOME_MAP),
					new Card("shulker_shell", null),
					new Card("shulker_box", null),
					new Card("shulker_in_production", null));
			case ADV_SEA -> List.of(
					new Section(key(entry, "archaeology.title"), null),
					new Card("nautilus_shell", OCEAN_RUIN_ARCHAEOLOGY),
					new Card("ocean_ruin_archaeology", OCEAN_RUIN_ARCHAEOLOGY),
					new Card("sniffer_egg", OCEAN_RUIN_ARCHAEOLOGY),
					new Card("sniffer_hatched", TRAIL_RUINS_REVIVAL),
					new Section(key(entry, "treasure.title"), null),
					new Card("empty_map", TREASURE_RECONSTRUCTION),
					new Card("buried_treasure_reconstruction", TREASURE_RECONSTRUCTION),
					new Card("heart_of_the_sea", TREASURE_RECONSTRUCTION),
					new Section(key(entry, "monument.title"), key(entry, "monument.")),
					new Card("monument_guardian", OCEAN_MONUMENT_REVIVAL),
					new Card("conduit_activated", OCEAN_MONUMENT_REVIVAL),
					new Card("elder_guardian_revival", OCEAN_MONUMENT_REVIVAL),
					new Card("ocean_monument_cleared", OCEAN_MONUMENT_REVIVAL),
					new Card("sponge_room_restored", OCEAN_MONUMENT_REVIVAL),
					new Section(key(entry, "reef.title"), key(entry, "reef.")),
					new Card("wet_sponge_recovered", OCEAN_MONUMENT_REVIVAL),
					new Card("coral_reef_restored", CORAL_REEF_REVIVAL),
					new Card("five_colors_of_the_sea", CORAL_REEF_REVIVAL),
					new Section(key(entry, "beach.title"), null),
					new Card("beach_turtle", SAND_FROM_GRAVEL));
			default -> List.of();
		};
	}

	/**
	 * Derives a translation key from the entry's own title key. It cuts the trailing "title" and
	 * appends the suffix, so a title key "a.b.title" with suffix "trader." gives "a.b.trader.".
	 */
	private static String key(GuideEntry entry, String suffix) {
		String title = entry.titleKey();
		// The title key must end in "title", because the last five characters are cut whatever
		// they are. A key shorter than five characters throws StringIndexOutOfBoundsException.
		return title.substring(0, title.length() - "title".length()) + suffix;
	}

	/** One block of the page, in order: a divider, or the advancement card below it. */
	sealed interface Element permits Card, Section {}
	/** related: the GuideEntry the card points to (null = none). */
	record Card(String id, GuideEntry related) implements Element {}
	/**
	 * headingKey is a translation key. paragraphPrefix is the key prefix for the paragraphs under
	 * the heading; in every use here it ends with a dot, or it is null.
	 */
	record Section(String headingKey, String paragraphPrefix) implements Element {}

	/**
	 * reasonKey is a translation key that is set only for DROPPED and DISABLED, and it is null for
	 * the other kinds.
	 */
	record Status(Kind kind, String reasonKey) {
		/**
		 * DROPPED means the world setup rules the card out, and DISABLED means a feature switch is
		 * off. UNKNOWN arises only without an active config, when there is no connection or the
		 * client does not know the advancement.
		 */
		enum Kind { DONE, NOT_DONE, DROPPED, DISABLED, UNKNOWN }
	}

	record Meta(ItemStack icon, AdvancementType type) {}

	// Reading advancement jsons out of the jar is not free; each id is read once.
	private static final Map<String, Meta> META_CACHE = new HashMap<>();

	static Meta meta(String id) {
		// computeIfAbsent also stores the BARRIER fallback. A missing or broken json is therefore
		// logged once per id and never re-read.
		return META_CACHE.computeIfAbsent(id, AdvancementGuide::loadMeta);
	}

	/** Reads the advancement JSON packed in the jar: the icon is display.icon.id, the
	 *  frame type is display.frame. A missing or unreadable json shows a BARRIER icon. */
	private static Meta loadMeta(String id) {
		// The path is absolute on the classpath and the id is inserted unchanged. For example, id
		// "trident" reads "/data/ghost_sky/advancement/trident.json".
		String path = "/data/ghost_sky/advancement/" + id + ".json";
		try (InputStream in = AdvancementGuide.class.getResourceAsStream(path)) {
			if (in == null) {
				SyveNia.LOGGER.warn("[SyveNia] guide: advancement json missing: {}", path);
				return new Meta(new ItemStack(Items.BARRIER), AdvancementType.TASK);
			}
			// A json without a display object, icon object or string icon id throws further down
			// (null deref or cast), and the catch turns that into the BARRIER fallback.
			JsonObject display = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
					.getAsJsonObject().getAsJsonObject("display");
			Identifier iconId = Identifier.parse(display.getAsJsonObject("icon").get("id").getAsString());
			ItemStack icon = new ItemStack(BuiltInRegistries.ITEM.getValue(iconId));
			// The frame match is exact and case-sensitive. An absent frame, "task" or "Goal" all
			// give TASK; only "goal" and "challenge" differ.
			AdvancementType type = display.has("frame")
					? switch (display.get("frame").getAsString()) {
						case "goal" -> AdvancementType.GOAL;
						case "challenge" -> AdvancementType.CHALLENGE;
						default -> AdvancementType.TASK;
					}
					: AdvancementType.TASK;
			return new Meta(icon, type);
		} catch (Exception e) {
			SyveNia.LOGGER.warn("[SyveNia] guide: failed to read {}", path, e);
			return new Meta(new ItemStack(Items.BARRIER), AdvancementType.TASK);
		}
	}

	static Status status(String id) {
		// With a world config, cards this world can't produce are dropped or disabled.
		if (SyveNia.hasWorldSeed() && SyveNiaWorldConfig.active() != null) {
			String dropped = droppedReason(SyveNiaWorldConfig.active(), id);
			// Dropped is checked before anything else. A dropped card never shows DONE, even if
			// the client store records it as complete.
			if (dropped != null) return new Status(Status.Kind.DROPPED, dropped);
			// The card's feature switch is off in this world.
			if ("cats_nether_wart".equals(id) && !SyveNiaWorldConfig.isCatNetherWartGift())
				return new Status(Status.Kind.DISABLED, "guide.ghost_sky.adv.off.nether_normal");
			if ("end_pillars".equals(id) && !SyveNiaWorldConfig.isVoidEnd())
				return new Status(Status.Kind.DISABLED, "guide.ghost_sky.adv.off.end_normal");
			// In this branch an unknown (null) result from isDone() shows as NOT_DONE, not
			// UNKNOWN.
			return Boolean.TRUE.equals(isDone(id)) ? new Status(Status.Kind.DONE, null)
					: new Status(Status.Kind.NOT_DONE, null);
		}
		// Without a config, a missing record in the client store reads as UNKNOWN.
		Boolean done = isDone(id);
		if (done == null) return new Status(Status.Kind.UNKNOWN, null);
		// done is non-null here, so unboxing it cannot throw.
		return done ? new Status(Status.Kind.DONE, null) : new Status(Status.Kind.NOT_DONE, null);
	}

	// The reason key for an advancement this world can't produce, else null.
	private static String droppedReason(SyveNiaWorldConfig cfg, String id) {
		// The lava source is exactly one: the chest first, then the trader choice, else the pyramid.
		String lava = chestHas(cfg, "minecraft:lava_bucket") ? "volcano_included"
				: SyveNiaWorldConfig.isWanderingTraderLava() ? "scorching_deal" : "lightning_pyramid";
		// The same reason key is used for every lava-related card that gets dropped. It names
		// where this world's lava actually comes from.
		String key = switch (lava) {
			case "volcano_included" -> "guide.ghost_sky.adv.off.lava_chest";
			case "scorching_deal" -> "guide.ghost_sky.adv.off.lava_trader";
			default -> "guide.ghost_sky.adv.off.lava_pyramid";
		};
		// Only the two lava sources not chosen are dropped. For example, if the chest holds a lava
		// bucket, lava is "volcano_included", so scorching_deal and lightning_pyramid return the
		// lava_chest key while volcano_included passes on.
		if (("volcano_included".equals(id) || "scorching_deal".equals(id) || "lightning_pyramid".equals(id))
				&& !lava.equals(id)) return key;
		// The pyramid's prerequisite cards go with the pyramid. With trader lava, meltable_rock,
		// copper_block, trident and lightning_wielder each return the lava_trader key.
		if (("meltable_rock".equals(id) || "copper_block".equals(id) || "trident".equals(id)
				|| "lightning_wielder".equals(id)) && !"lightning_pyramid".equals(lava)) return key;
		// Water from the chest rules out the water-seeking cards.
		boolean water = chestHas(cfg, "minecraft:ice") || chestHas(cfg, "minecraft:water_bucket");
		// Water counts as supplied by the chest when it holds ice or a water bucket. crawl_space
		// gets its own reason key rather than the shared water one.
		if ("waiting_for_rain".equals(id) && water) return "guide.ghost_sky.adv.off.water";
		if ("crawl_space".equals(id) && water) return "guide.ghost_sky.adv.off.water_crawl_space";
		// Any id not named above, or named but not ruled out by this world's chest and trader
		// settings, is not dropped.
		return null;
	}

	// Card absent from the panel altogether -- only the three sapling cards, when the
	// spawn tree is oak or dark oak.
	private static boolean absentInThisWorld(String id) {
		// Returns early for every other id before the config is touched.
		if (!"ready_for_oak".equals(id) && !"ready_for_dark_oak".equals(id)
				&& !"apple_tree_secured".equals(id)) return false;
		SyveNiaWorldConfig cfg = SyveNiaWorldConfig.active();
		// Without a world seed or an active config, the sapling cards stay on the page.
		if (!SyveNia.hasWorldSeed() || cfg == null) return false; // no config: keep the card
		TreeOption tree = TreeOption.byName(cfg.spawn_tree);
		// An oak or dark oak spawn tree removes all three sapling cards together, not only the
		// card that matches the tree.
		return tree == TreeOption.OAK || tree == TreeOption.DARK_OAK;
	}

	private static boolean chestHas(SyveNiaWorldConfig cfg, String id) {
		// Both sides go through Identifier parsing, so a config entry without a namespace is
		// compared in parsed form rather than as raw text. A config with a null item list never
		// matches.
		Identifier item = Identifier.tryParse(id);
		if (item == null || cfg.chest_items == null) return false;
		for (SyveNiaWorldConfig.ChestItem ci : cfg.chest_items)
			if (ci != null && ci.id != null && item.equals(Identifier.tryParse(ci.id))) return true;
		return false;
	}

	/** null = unknown (no live connection, or no such advancement on the client). */
	private static Boolean isDone(String id) {
		// getConnection() is null when the client is not connected to a world, and that reads as
		// unknown.
		ClientPacketListener conn = Minecraft.getInstance().getConnection();
		if (conn == null) return null;
		// Advancements are looked up under the ghost_sky namespace with the card id as the path.
		AdvancementHolder holder = conn.getAdvancements()
				.get(Identifier.fromNamespaceAndPath("ghost_sky", id));
		if (holder == null) return null;
		// Per-holder progress is read through the mixin accessor on the client advancement store.
		// This is reached only once the holder itself is known.
		AdvancementProgress p = ((ClientAdvancementsAccessor) conn.getAdvancements())
				.ghost_sky$getProgress().get(holder);
		// A known advancement with no progress entry counts as not done (false), not as unknown.
		return p != null && p.isDone();
	}

	// itemList groups ({list:<group>} markers). Block groups list the matching blocks in
	// a fixed order, with any block outside the order appended after.

	private static final List<String> OVERWORLD_STONE_ORDER = List.of(
			"minecraft:stone", "minecraft:granite", "minecraft:diorite", "minecraft:andesite",
			"minecraft:tuff", "minecraft:deepslate");
	/**
	 * The entries in each order list must be full "namespace:path" strings, because they are
	 * compared with the registry key's toString().
	 */
	private static final List<String> NETHER_STONE_ORDER = List.of(
			"minecraft:netherrack", "minecraft:basalt", "minecraft:blackstone");
	// Meltable rock outside the base stone tags.
	private static final List<String> OTHER_MELTABLE_ORDER = List.of(
			"minecraft:cobblestone", "minecraft:cobbled_deepslate", "minecraft:calcite",
			"minecraft:dripstone_block", "minecraft:prismarine", "minecraft:prismarine_bricks",
			"minecraft:dark_prismarine", "minecraft:purpur_block", "minecraft:purpur_pillar",
			"minecraft:obsidian", "minecraft:crying_obsidian");

	private static final List<String> LIVING_CORAL_BLOCK_ORDER = List.of(
			"minecraft:tube_coral_block", "minecraft:brain_coral_block", "minecraft:bubble_coral_block",
			"minecraft:fire_coral_block", "minecraft:horn_coral_block");
	private static final List<String> COPPER_ORDER = List.of(
			"minecraft:copper_block", "minecraft:exposed_copper",
			"minecraft:weathered_copper", "minecraft:oxidized_copper");
	/**
	 * Unwaxed rods come first and then the waxed ones, each in oxidation order.
	 */
	private static final List<String> LIGHTNING_ROD_ORDER = List.of(
			"minecraft:lightning_rod", "minecraft:exposed_lightning_rod",
			"minecraft:weathered_lightning_rod", "minecraft:oxidized_lightning_rod",
			"minecraft:waxed_lightning_rod", "minecraft:waxed_exposed_lightning_rod",
			"minecraft:waxed_weathered_lightning_rod", "minecraft:waxed_oxidized_lightning_rod");
	// Sand and gravel, suspicious variants included.
	private static final List<String> BURYING_ORDER = List.of(
			"minecraft:sand", "minecraft:red_sand", "minecraft:suspicious_sand",
			"minecraft:gravel", "minecraft:suspicious_gravel");

	/** The item stacks for a {list:<group>} marker. Empty = unknown group. */
	static List<ItemStack> itemList(String group) {
		// listIdOf() accepts any [a-z0-9_]+ group, but only the names below resolve. Any other
		// group gives an empty list.
		return switch (group) {
			case "overworld_stone" ->
					blocksWhere(s -> s.is(BlockTags.BASE_STONE_OVERWORLD), OVERWORLD_STONE_ORDER);
			case "nether_stone" ->
					blocksWhere(s -> s.is(BlockTags.BASE_STONE_NETHER), NETHER_STONE_ORDER);
			case "other_meltable" ->
					blocksWhere(s -> s.is(LightningPyramid.MELTABLE_ROCK)
							&& !s.is(BlockTags.BASE_STONE_OVERWORLD)
							&& !s.is(BlockTags.BASE_STONE_NETHER), OTHER_MELTABLE_ORDER);
			case "pyramid_copper" ->
					blocksWhere(s -> s.is(BlockTags.COPPER)
							&& s.getBlock() instanceof WeatheringCopper, COPPER_ORDER);
			case "lightning_rod" ->
					blocksWhere(s -> s.getBlock() instanceof LightningRodBlock, LIGHTNING_ROD_ORDER);
			case "burying" ->
					blocksWhere(s -> s.is(BlockTags.SAND) || s.is(Blocks.GRAVEL) || s.is(Blocks.SUSPICIOUS_GRAVEL), BURYING_ORDER);
			case "netherite_upgrade" ->
					GhostAdvancements.NETHERITE_UPGRADES.stream().map(ItemStack::new).toList();
			case "living_coral_blocks" -> blocksWhere(s -> s.is(BlockTags.CORAL_BLOCKS), LIVING_CORAL_BLOCK_ORDER);
			default -> List.of();
		};
	}

	// Any block whose default state matches and that has an item, in the given order --
	// anything the order doesn't mention trails behind.
	private static List<ItemStack> blocksWhere(Predicate<BlockState> match, List<String> order) {
		// Scans the whole block registry on each call, and unlike meta() the result is not cached.
		List<Found> found = new ArrayList<>();
		for (Block b : BuiltInRegistries.BLOCK) {
			// Only each block's default state is tested, and blocks with no item form (asItem() is
			// AIR) are skipped because they cannot be shown as a stack.
			if (!match.test(b.defaultBlockState()) || b.asItem() == Items.AIR) continue;
			int rank = order.indexOf(BuiltInRegistries.BLOCK.getKey(b).toString());
			// Unlisted blocks all get Integer.MAX_VALUE, so they sort after every listed block.
			found.add(new Found(rank < 0 ? Integer.MAX_VALUE : rank, new ItemStack(b)));
		}
		// List.sort is stable, so unlisted blocks keep registry iteration order. For example, with
		// order [stone, granite] and a scan finding granite, other_rock, stone, the result is
		// stone, granite, other_rock.
		found.sort(Comparator.comparingInt(Found::rank));
		return found.stream().map(Found::stack).toList();
	}

	/**
	 * rank is the position in the order list, or Integer.MAX_VALUE when the block is not listed.
	 */
	private record Found(int rank, ItemStack stack) {}
}
