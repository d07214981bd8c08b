/* Stand-in for Minecraft's BuiltinStructures (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.StructureTags;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.structures.IglooPieces;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;
import net.minecraft.world.level.levelgen.structure.structures.MineshaftStructure;
import net.minecraft.world.level.levelgen.structure.structures.OceanMonumentPieces;
import net.minecraft.world.level.levelgen.structure.structures.OceanRuinPieces;
import net.minecraft.world.level.levelgen.structure.structures.ShipwreckPieces;
import net.minecraft.world.level.levelgen.structure.structures.StrongholdPieces;

/**
 * Keys of the game's structures, and (stand-in only) the structures and structure sets
 * themselves, for whoever fills the worldgen registries.
 */
public final class BuiltinStructures {
	/**
	 * The game's class has a constant for every structure key, including mineshafts, strongholds,
	 * villages and ruined portals; this stub only has these, and bootstrap builds the other keys
	 * inline through key().
	 */
	public static final ResourceKey<Structure> PILLAGER_OUTPOST = key("pillager_outpost");
	public static final ResourceKey<Structure> WOODLAND_MANSION = key("mansion");
	public static final ResourceKey<Structure> SHIPWRECK = key("shipwreck");
	public static final ResourceKey<Structure> SHIPWRECK_BEACHED = key("shipwreck_beached");
	public static final ResourceKey<Structure> SWAMP_HUT = key("swamp_hut");
	public static final ResourceKey<Structure> OCEAN_MONUMENT = key("monument");
	public static final ResourceKey<Structure> OCEAN_RUIN_WARM = key("ocean_ruin_warm");
	public static final ResourceKey<Structure> FORTRESS = key("fortress");
	public static final ResourceKey<Structure> END_CITY = key("end_city");
	public static final ResourceKey<Structure> BURIED_TREASURE = key("buried_treasure");
	public static final ResourceKey<Structure> ANCIENT_CITY = key("ancient_city");
	public static final ResourceKey<Structure> TRAIL_RUINS = key("trail_ruins");
	public static final ResourceKey<Structure> TRIAL_CHAMBERS = key("trial_chambers");

	/**
	 * The game takes each structure's biomes from a biome tag; these fixed lists stand in for
	 * those tags and name fewer biomes than the game's tags do.
	 */
	private static final List<ResourceKey<Biome>> LAND = List.of(Biomes.PLAINS, Biomes.MEADOW, Biomes.FOREST, Biomes.BIRCH_FOREST,
			Biomes.DARK_FOREST, Biomes.TAIGA, Biomes.SNOWY_PLAINS, Biomes.DESERT, Biomes.SAVANNA, Biomes.JUNGLE, Biomes.SWAMP, Biomes.BADLANDS);
	private static final List<ResourceKey<Biome>> OCEANS = List.of(Biomes.OCEAN, Biomes.DEEP_OCEAN, Biomes.COLD_OCEAN, Biomes.WARM_OCEAN);
	private static final List<ResourceKey<Biome>> CAVES = List.of(Biomes.LUSH_CAVES, Biomes.DRIPSTONE_CAVES);
	private static final List<ResourceKey<Biome>> NETHER = List.of(Biomes.NETHER_WASTES, Biomes.CRIMSON_FOREST, Biomes.WARPED_FOREST,
			Biomes.SOUL_SAND_VALLEY, Biomes.BASALT_DELTAS);

	private BuiltinStructures() {
	}

	private static ResourceKey<Structure> key(String name) {
		return ResourceKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace(name));
	}

	/** Registers every structure; biome holders are looked up through the given function. */
	public static void bootstrap(BiConsumer<ResourceKey<Structure>, Structure> register, Function<ResourceKey<Biome>, Holder<Biome>> biomeLookup) {
		Function<List<ResourceKey<Biome>>, HolderSet<Biome>> in = keys -> HolderSet.direct(keys.stream().map(biomeLookup).toList());
		GenerationStep.Decoration surface = GenerationStep.Decoration.SURFACE_STRUCTURES;
		GenerationStep.Decoration underground = GenerationStep.Decoration.UNDERGROUND_STRUCTURES;
		Map<MobCategory, StructureSpawnOverride> none = Map.of();
		Heightmap.Types ground = Heightmap.Types.WORLD_SURFACE_WG;

		HolderSet<Biome> overworld = in.apply(concat(LAND, OCEANS, CAVES));
		HolderSet<Biome> land = in.apply(LAND);
		HolderSet<Biome> oceans = in.apply(OCEANS);
		HolderSet<Biome> nether = in.apply(NETHER);
		HolderSet<Biome> beach = in.apply(List.of(Biomes.BEACH));

		register.accept(key("mineshaft"), new MineshaftStructure(settings(overworld, none, underground, TerrainAdjustment.NONE), false));
		register.accept(key("mineshaft_mesa"), new MineshaftStructure(settings(in.apply(List.of(Biomes.BADLANDS)), none, underground, TerrainAdjustment.NONE), true));
		Structure stronghold = new Structure(settings(overworld, none, GenerationStep.Decoration.STRONGHOLDS, TerrainAdjustment.BURY), StrongholdPieces::addPieces);
		register.accept(key("stronghold"), stronghold);
		register.accept(OCEAN_MONUMENT, new Structure(settings(in.apply(List.of(Biomes.DEEP_OCEAN)),
				monsters(StructureSpawnOverride.BoundingBoxType.STRUCTURE, EntityTypes.GUARDIAN), surface, TerrainAdjustment.NONE), OceanMonumentPieces::addPieces));
		register.accept(SHIPWRECK, new Structure(settings(oceans, none, surface, TerrainAdjustment.NONE), (c, p) -> ShipwreckPieces.addPieces(c, p, false)));
		register.accept(SHIPWRECK_BEACHED, new Structure(settings(beach, none, surface, TerrainAdjustment.NONE), (c, p) -> ShipwreckPieces.addPieces(c, p, true)));
		register.accept(OCEAN_RUIN_WARM, new Structure(settings(in.apply(List.of(Biomes.WARM_OCEAN)), none, surface, TerrainAdjustment.NONE), (c, p) -> OceanRuinPieces.addPieces(c, p, true)));
		register.accept(key("ocean_ruin_cold"), new Structure(settings(in.apply(List.of(Biomes.OCEAN, Biomes.COLD_OCEAN, Biomes.DEEP_OCEAN)), none, surface, TerrainAdjustment.NONE),
				(c, p) -> OceanRuinPieces.addPieces(c, p, false)));
		register.accept(key("igloo"), new Structure(settings(in.apply(List.of(Biomes.SNOWY_PLAINS)), none, surface, TerrainAdjustment.NONE), IglooPieces::addPieces));
		register.accept(key("desert_pyramid"), scattered(settings(in.apply(List.of(Biomes.DESERT)), none, surface, TerrainAdjustment.NONE),
				StructurePieceType.DESERT_PYRAMID_PIECE, 21, 15, 21, Blocks.SANDSTONE));
		register.accept(key("jungle_pyramid"), scattered(settings(in.apply(List.of(Biomes.JUNGLE)), none, surface, TerrainAdjustment.NONE),
				StructurePieceType.JUNGLE_PYRAMID_PIECE, 12, 10, 15, Blocks.STONE_BRICKS));
		// The game's swamp hut also overrides creature spawns with a cat inside the piece, while
		// the stub only overrides the monster category with witches.
		register.accept(SWAMP_HUT, scattered(settings(in.apply(List.of(Biomes.SWAMP)),
				monsters(StructureSpawnOverride.BoundingBoxType.PIECE, EntityTypes.WITCH), surface, TerrainAdjustment.NONE),
				StructurePieceType.SWAMPLAND_HUT, 7, 7, 9, Blocks.OAK_PLANKS));
		Structure buriedTreasure = new Structure(settings(beach, none, underground, TerrainAdjustment.NONE), (c, p) -> {
			// A chest at local (9, 9), one block under the ocean floor.
			int x = c.chunkPos().getMinBlockX() + 9, z = c.chunkPos().getMinBlockZ() + 9;
			int y = c.height(x, z, Heightmap.Types.OCEAN_FLOOR_WG) - 1;
			p.add(new ShellPiece(StructurePieceType.BURIED_TREASURE_PIECE, new BoundingBox(x, y, z, x, y, z),
					Blocks.CHEST.defaultBlockState(), Blocks.CHEST.defaultBlockState()));
		});
		register.accept(BURIED_TREASURE, buriedTreasure);

		register.accept(PILLAGER_OUTPOST, new JigsawStructure(settings(in.apply(List.of(Biomes.DESERT, Biomes.PLAINS, Biomes.SAVANNA,
				Biomes.SNOWY_PLAINS, Biomes.TAIGA, Biomes.MEADOW)), monsters(StructureSpawnOverride.BoundingBoxType.STRUCTURE, EntityTypes.PILLAGER),
				surface, TerrainAdjustment.BEARD_THIN), ground, 0, 0, "pillager_outpost/base_plate", "pillager_outpost/watchtower"));
		// The game builds woodland mansions, ruined portals, end cities and fortresses with their
		// own structure classes, not jigsaw pools; the stub runs each of them through
		// JigsawStructure with these pool names instead.
		register.accept(WOODLAND_MANSION, new JigsawStructure(settings(in.apply(List.of(Biomes.DARK_FOREST)), none, surface, TerrainAdjustment.NONE),
				ground, 0, 0, "woodland_mansion/entrance", "woodland_mansion/1x1_a1", "woodland_mansion/1x2_a1", "woodland_mansion/2x2_a1"));
		for (String village : List.of("plains", "desert", "savanna", "snowy", "taiga")) {
			ResourceKey<Biome> biome = switch (village) {
				case "desert" -> Biomes.DESERT;
				case "savanna" -> Biomes.SAVANNA;
				case "snowy" -> Biomes.SNOWY_PLAINS;
				case "taiga" -> Biomes.TAIGA;
				default -> Biomes.PLAINS;
			};
			register.accept(key("village_" + village), new JigsawStructure(settings(in.apply(List.of(biome)), none, surface, TerrainAdjustment.BEARD_THIN),
					ground, 0, 0, "village/" + village + "/town_centers/meeting_point_1", "village/" + village + "/houses/small_house_1",
					"village/" + village + "/houses/medium_house_1", "village/" + village + "/houses/large_farm_1"));
		}
		for (String portal : List.of("", "_desert", "_jungle", "_swamp", "_mountain", "_ocean", "_nether")) {
			HolderSet<Biome> biomes = switch (portal) {
				case "_desert" -> in.apply(List.of(Biomes.DESERT));
				case "_jungle" -> in.apply(List.of(Biomes.JUNGLE));
				case "_swamp" -> in.apply(List.of(Biomes.SWAMP));
				case "_mountain" -> in.apply(List.of(Biomes.BADLANDS, Biomes.MEADOW));
				case "_ocean" -> oceans;
				case "_nether" -> nether;
				default -> land;
			};
			register.accept(key("ruined_portal" + portal), new JigsawStructure(settings(biomes, none, surface, TerrainAdjustment.NONE),
					portal.equals("_nether") ? null : ground, portal.equals("_nether") ? 32 : 0, portal.equals("_nether") ? 60 : 0, "ruined_portal/portal_1"));
		}
		register.accept(ANCIENT_CITY, new JigsawStructure(settings(in.apply(List.of(Biomes.DEEP_DARK)), none, underground, TerrainAdjustment.BEARD_BOX),
				null, -27, 0, "ancient_city/city_center/city_center_1", "ancient_city/structures/barracks", "ancient_city/structures/camp_1",
				"ancient_city/structures/tall_ruin_1"));
		register.accept(TRAIL_RUINS, new JigsawStructure(settings(in.apply(List.of(Biomes.TAIGA, Biomes.BIRCH_FOREST, Biomes.JUNGLE)), none, underground, TerrainAdjustment.BURY),
				ground, -15, 0, "trail_ruins/tower/tower_1", "trail_ruins/roads/road_section_1", "trail_ruins/buildings/group_hall_1",
				"trail_ruins/buildings/large_room_1"));
		register.accept(TRIAL_CHAMBERS, new JigsawStructure(settings(in.apply(concat(LAND, CAVES)), none, underground, TerrainAdjustment.ENCAPSULATE),
				null, -40, 20, "trial_chambers/corridor/end_1", "trial_chambers/chamber/chamber_1", "trial_chambers/corridor/straight_1",
				"trial_chambers/chamber/assembly", "trial_chambers/chamber/eruption", "trial_chambers/corridor/straight_2",
				"trial_chambers/chamber/slanted", "trial_chambers/reward/vault_1"));
		register.accept(FORTRESS, new JigsawStructure(settings(nether, monsters(StructureSpawnOverride.BoundingBoxType.PIECE, EntityTypes.BLAZE,
				EntityTypes.ZOMBIFIED_PIGLIN, EntityTypes.WITHER_SKELETON, EntityTypes.SKELETON, EntityTypes.MAGMA_CUBE), underground, TerrainAdjustment.NONE),
				null, 48, 22, "fortress/bridge_crossing", "fortress/bridge", "fortress/corridor", "fortress/castle_entrance"));
		register.accept(key("bastion_remnant"), new JigsawStructure(settings(in.apply(List.of(Biomes.NETHER_WASTES, Biomes.CRIMSON_FOREST,
				Biomes.WARPED_FOREST, Biomes.SOUL_SAND_VALLEY)), none, surface, TerrainAdjustment.NONE),
				null, 33, 0, "bastion/units/air_base", "bastion/hoglin_stable/air_base", "bastion/treasure/big_air_full"));
		register.accept(key("nether_fossil"), new JigsawStructure(settings(in.apply(List.of(Biomes.SOUL_SAND_VALLEY)), none, underground, TerrainAdjustment.BEARD_THIN),
				null, 32, 60, "nether_fossils/fossil_1"));
		register.accept(END_CITY, new JigsawStructure(settings(in.apply(List.of(Biomes.END_HIGHLANDS)), none, surface, TerrainAdjustment.NONE),
				ground, 0, 0, "end_city/base_floor", "end_city/tower_base", "end_city/fat_tower_base", "end_city/bridge_piece", "end_city/ship"));

		// The stand-in's replacement for the structure tag files.
		Registry<Structure> registry = Registry.of(Registries.STRUCTURE);
		registry.tag(StructureTags.EYE_OF_ENDER_LOCATED, stronghold);
		registry.tag(StructureTags.ON_TREASURE_MAPS, buriedTreasure);
	}

	/**
	 * Registers the structure sets: each spreads its structures over square cells of the given
	 * spacing in chunks; a set's members have equal weights.
	 */
	public static void bootstrapSets(BiConsumer<ResourceKey<StructureSet>, StructureSet> register, Function<ResourceKey<Structure>, Holder<Structure>> structures) {
		SetMaker set = (name, spacing, separation, frequency, members) -> {
			List<StructureSet.StructureSelectionEntry> entries = new ArrayList<>();
			for (String member : members) {
				entries.add(new StructureSet.StructureSelectionEntry(structures.apply(key(member)), 1));
			}
			// The salt here is the hash of the set's name, whereas the game gives every structure
			// set its own fixed salt, so the cells the stub picks land elsewhere than the game's.
			register.accept(ResourceKey.create(Registries.STRUCTURE_SET, Identifier.withDefaultNamespace(name)),
					new StructureSet(entries, new RandomSpreadStructurePlacement(spacing, separation, frequency, name.hashCode())));
		};
		set.make("villages", 34, 8, 1F, "village_plains", "village_desert", "village_savanna", "village_snowy", "village_taiga");
		set.make("desert_pyramids", 32, 8, 1F, "desert_pyramid");
		set.make("igloos", 32, 8, 1F, "igloo");
		set.make("jungle_temples", 32, 8, 1F, "jungle_pyramid");
		set.make("swamp_huts", 32, 8, 1F, "swamp_hut");
		set.make("pillager_outposts", 32, 8, 0.2F, "pillager_outpost");
		set.make("ancient_cities", 24, 8, 1F, "ancient_city");
		set.make("ocean_monuments", 32, 5, 1F, "monument");
		set.make("woodland_mansions", 80, 20, 1F, "mansion");
		set.make("buried_treasures", 1, 0, 0.01F, "buried_treasure");
		set.make("mineshafts", 1, 0, 0.004F, "mineshaft", "mineshaft_mesa");
		set.make("ruined_portals", 40, 15, 1F, "ruined_portal", "ruined_portal_desert", "ruined_portal_jungle",
				"ruined_portal_swamp", "ruined_portal_mountain", "ruined_portal_ocean", "ruined_portal_nether");
		set.make("shipwrecks", 24, 4, 1F, "shipwreck", "shipwreck_beached");
		set.make("ocean_ruins", 20, 8, 1F, "ocean_ruin_cold", "ocean_ruin_warm");
		set.make("nether_complexes", 27, 4, 1F, "fortress", "bastion_remnant");
		set.make("nether_fossils", 2, 1, 1F, "nether_fossil");
		set.make("end_cities", 20, 11, 1F, "end_city");
		// The game places strongholds on concentric rings around the world origin rather than by
		// random spread; the stub treats them like any other set, one per 96-chunk cell.
		set.make("strongholds", 96, 32, 1F, "stronghold");
		set.make("trail_ruins", 34, 8, 1F, "trail_ruins");
		set.make("trial_chambers", 34, 12, 1F, "trial_chambers");
	}

	private interface SetMaker {
		void make(String name, int spacing, int separation, float frequency, String... members);
	}

	private static Structure.StructureSettings settings(HolderSet<Biome> biomes, Map<MobCategory, StructureSpawnOverride> spawns,
			GenerationStep.Decoration step, TerrainAdjustment adjustment) {
		return new Structure.StructureSettings(biomes, spawns, step, adjustment);
	}

	/**
	 * Every listed mob gets weight 1 and groups of 1 to 4, while the game gives each structure's
	 * mobs their own weights and group sizes, for example a lone witch in a swamp hut and blazes
	 * outweighing skeletons in a fortress.
	 */
	private static Map<MobCategory, StructureSpawnOverride> monsters(StructureSpawnOverride.BoundingBoxType box, EntityType<?>... types) {
		var spawns = WeightedList.<MobSpawnSettings.SpawnerData>builder();
		for (EntityType<?> type : types) {
			spawns = spawns.add(new MobSpawnSettings.SpawnerData(type, 1, 4), 1);
		}
		return Map.of(MobCategory.MONSTER, new StructureSpawnOverride(box, spawns.build()));
	}

	/** A lone building standing on the surface at the chunk corner (height found when placed). */
	private static Structure scattered(Structure.StructureSettings settings, StructurePieceType type, int width, int height, int depth,
			Block wall) {
		return new Structure(settings, (c, p) -> p.add(new ScatteredFeaturePiece(type, c.chunkPos().getMinBlockX(), 64,
				c.chunkPos().getMinBlockZ(), width, height, depth, wall.defaultBlockState(), Blocks.AIR.defaultBlockState())));
	}

	@SafeVarargs
	private static List<ResourceKey<Biome>> concat(List<ResourceKey<Biome>>... lists) {
		List<ResourceKey<Biome>> all = new ArrayList<>();
		for (List<ResourceKey<Biome>> list : lists) {
			all.addAll(list);
		}
		return all;
	}
}
