/* Stand-in for Minecraft's VanillaRegistries (Minecraft cannot be had here): fills the worldgen registries (noise settings, features, biomes, structures) with the stand-in's vanilla data. */
package net.minecraft.data.registries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.CaveFeatures;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.data.worldgen.placement.TreePlacements;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.GeodeCrackSettings;
import net.minecraft.world.level.levelgen.GeodeLayerSettings;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.GeodeConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.SimpleBlockConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.treedecorators.AlterGroundDecorator;
import net.minecraft.world.level.levelgen.feature.treedecorators.CocoaDecorator;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacer;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/**
 * Minecraft's VanillaRegistries only builds a lookup from bootstrap functions; this class instead
 * fills the shared registries itself, once, when it is first loaded.
 */
public final class VanillaRegistries {
	private static final Registry<ConfiguredFeature<?, ?>> CONFIGURED = Registry.of(Registries.CONFIGURED_FEATURE);
	private static final Registry<PlacedFeature> PLACED = Registry.of(Registries.PLACED_FEATURE);
	private static final Registry<Biome> BIOMES = Registry.of(Registries.BIOME);

	static {
		Registry<NoiseGeneratorSettings> noise = Registry.of(Registries.NOISE_SETTINGS);
		Registry.register(noise, NoiseGeneratorSettings.OVERWORLD.identifier(),
				new NoiseGeneratorSettings(Blocks.STONE.defaultBlockState(), Blocks.WATER.defaultBlockState(), 63, 68, 20, 0));
		Registry.register(noise, NoiseGeneratorSettings.NETHER.identifier(),
				new NoiseGeneratorSettings(Blocks.NETHERRACK.defaultBlockState(), Blocks.LAVA.defaultBlockState(), 32, 40, 12, 0));
		Registry.register(noise, NoiseGeneratorSettings.END.identifier(),
				new NoiseGeneratorSettings(Blocks.END_STONE.defaultBlockState(), Blocks.AIR.defaultBlockState(), 0, 64, 3, 96));

		tree(TreeFeatures.OAK, Blocks.OAK_LOG, Blocks.OAK_LEAVES, 4, 2);
		tree(TreeFeatures.BIRCH, Blocks.BIRCH_LOG, Blocks.BIRCH_LEAVES, 5, 2);
		tree(TreeFeatures.SPRUCE, Blocks.SPRUCE_LOG, Blocks.SPRUCE_LEAVES, 6, 3);
		tree(TreeFeatures.MEGA_SPRUCE, Blocks.SPRUCE_LOG, Blocks.SPRUCE_LEAVES, 13, 2, new AlterGroundDecorator(Blocks.PODZOL.defaultBlockState()));
		// Only a cocoa decorator here, where Minecraft's jungle tree also grows trunk and leaf
		// vines.
		tree(TreeFeatures.JUNGLE_TREE, Blocks.JUNGLE_LOG, Blocks.JUNGLE_LEAVES, 4, 8, new CocoaDecorator());
		tree(TreeFeatures.JUNGLE_TREE_NO_VINE, Blocks.JUNGLE_LOG, Blocks.JUNGLE_LEAVES, 4, 8);
		tree(TreeFeatures.ACACIA, Blocks.ACACIA_LOG, Blocks.ACACIA_LEAVES, 5, 2);
		tree(TreeFeatures.DARK_OAK, Blocks.DARK_OAK_LOG, Blocks.DARK_OAK_LEAVES, 6, 2);
		tree(TreeFeatures.CHERRY, Blocks.CHERRY_LOG, Blocks.CHERRY_LEAVES, 7, 1);
		tree(TreeFeatures.PALE_OAK, Blocks.PALE_OAK_LOG, Blocks.PALE_OAK_LEAVES, 6, 2);
		tree(TreeFeatures.PALE_OAK_BONEMEAL, Blocks.PALE_OAK_LOG, Blocks.PALE_OAK_LEAVES, 6, 2);
		configured(TreeFeatures.AZALEA_TREE, Feature.TREE, new TreeConfiguration(Blocks.OAK_LOG.defaultBlockState(), new TrunkPlacer(4, 1),
				Blocks.OAK_LEAVES.defaultBlockState(), 2, Blocks.ROOTED_DIRT.defaultBlockState(), true, List.of()));
		configured(CaveFeatures.CAVE_VINE, Feature.SIMPLE_BLOCK, new SimpleBlockConfiguration(Blocks.CAVE_VINES.defaultBlockState()));
		configured(CaveFeatures.SPORE_BLOSSOM, Feature.SIMPLE_BLOCK, new SimpleBlockConfiguration(Blocks.SPORE_BLOSSOM.defaultBlockState()));
		// No block settings here, where Minecraft's geode configuration names the blocks of each
		// layer.
		configured(CaveFeatures.AMETHYST_GEODE, Feature.GEODE, new GeodeConfiguration(new GeodeLayerSettings(1.7, 2.2, 4.2),
				new GeodeCrackSettings(0.95, 2.0, 2), 0.083, true, 0.35, UniformInt.of(4, 6), UniformInt.of(3, 4), UniformInt.of(1, 2),
				-16, 16, 0.05, 1));
		ResourceKey<ConfiguredFeature<?, ?>> berryBush = configuredKey("patch_berry_bush");
		configured(berryBush, Feature.SIMPLE_BLOCK, new SimpleBlockConfiguration(Blocks.SWEET_BERRY_BUSH.defaultBlockState()));
		ResourceKey<ConfiguredFeature<?, ?>> endIsland = configuredKey("end_island");
		configured(endIsland, Feature.END_ISLAND, NoneFeatureConfiguration.INSTANCE);

		PlacementModifier surface = PlacementModifier.heightmap(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES);
		// Minecraft's checked tree placements only test sapling survival. Here they carry count,
		// spread and surface height instead, with no survival check.
		Holder<PlacedFeature> oak = placed(TreePlacements.OAK_CHECKED, TreeFeatures.OAK, PlacementModifier.count(2), PlacementModifier.inSquare(), surface);
		Holder<PlacedFeature> birch = placed(TreePlacements.BIRCH_CHECKED, TreeFeatures.BIRCH, PlacementModifier.count(2), PlacementModifier.inSquare(), surface);
		Holder<PlacedFeature> spruce = placed(TreePlacements.SPRUCE_CHECKED, TreeFeatures.SPRUCE, PlacementModifier.count(3), PlacementModifier.inSquare(), surface);
		Holder<PlacedFeature> jungle = placed(TreePlacements.JUNGLE_TREE_CHECKED, TreeFeatures.JUNGLE_TREE, PlacementModifier.count(4), PlacementModifier.inSquare(), surface);
		Holder<PlacedFeature> paleOak = placed(TreePlacements.PALE_OAK_CHECKED, TreeFeatures.PALE_OAK, PlacementModifier.count(3), PlacementModifier.inSquare(), surface);
		Holder<PlacedFeature> berryCommon = placed(placedKey("patch_berry_common"), berryBush, PlacementModifier.rarity(8), PlacementModifier.inSquare(), surface);
		Holder<PlacedFeature> berryRare = placed(placedKey("patch_berry_rare"), berryBush, PlacementModifier.rarity(32), PlacementModifier.inSquare(), surface);
		Holder<PlacedFeature> geode = placed(placedKey("amethyst_geode"), CaveFeatures.AMETHYST_GEODE, PlacementModifier.rarity(24),
				PlacementModifier.inSquare(), PlacementModifier.heightRange(-58, 30));
		Holder<PlacedFeature> islands = placed(placedKey("end_island_decorated"), endIsland, PlacementModifier.rarity(14),
				PlacementModifier.inSquare(), PlacementModifier.heightRange(55, 70));

		biome(Biomes.PLAINS, geode, oak);
		biome(Biomes.FOREST, geode, birch, oak);
		biome(Biomes.BIRCH_FOREST, geode, birch);
		// Dark forest and swamp get oak here, where Minecraft's grow dark oak and swamp oak.
		biome(Biomes.DARK_FOREST, geode, oak);
		biome(Biomes.SWAMP, geode, oak);
		for (ResourceKey<Biome> key : List.of(Biomes.MEADOW, Biomes.SNOWY_PLAINS, Biomes.BEACH, Biomes.DEEP_OCEAN, Biomes.COLD_OCEAN,
				Biomes.SAVANNA, Biomes.DESERT, Biomes.BADLANDS, Biomes.DRIPSTONE_CAVES)) {
			biome(key, geode);
		}
		biome(Biomes.TAIGA, geode, spruce, berryCommon);
		biome(Biomes.JUNGLE, geode, jungle, berryRare);
		biome(Biomes.OCEAN, geode);
		BIOMES.tag(BiomeTags.PRODUCES_CORALS_FROM_BONEMEAL, biome(Biomes.WARM_OCEAN, geode));
		biome(Biomes.MUSHROOM_FIELDS, geode);
		biome(Biomes.PALE_GARDEN, geode, paleOak);
		biome(Biomes.LUSH_CAVES, geode);
		biome(Biomes.DEEP_DARK, geode);
		biome(Biomes.SULFUR_CAVES, geode);
		for (ResourceKey<Biome> key : List.of(Biomes.NETHER_WASTES, Biomes.CRIMSON_FOREST, Biomes.WARPED_FOREST, Biomes.SOUL_SAND_VALLEY,
				Biomes.BASALT_DELTAS, Biomes.THE_END, Biomes.END_HIGHLANDS)) {
			biome(key, null);
		}
		// This goes to the local modifications step here, where Minecraft's small end islands put
		// this feature in raw generation.
		biome(Biomes.SMALL_END_ISLANDS, islands);

		Registry<Structure> structures = Registry.of(Registries.STRUCTURE);
		BuiltinStructures.bootstrap((key, structure) -> Registry.register(structures, key.identifier(), structure),
				key -> BIOMES.get(key).orElseThrow());
		Registry<StructureSet> sets = Registry.of(Registries.STRUCTURE_SET);
		BuiltinStructures.bootstrapSets((key, set) -> Registry.register(sets, key.identifier(), set), key -> structures.get(key).orElseThrow());
	}

	/** Class loading does the work; calling this makes sure it has happened. */
	public static void bootstrap() {
	}

	/**
	 * Every tree here shares one trunk placer that takes only a base height and a random extra.
	 * Minecraft uses several trunk placer kinds, such as forking for acacia and giant for mega
	 * spruce.
	 */
	private static void tree(ResourceKey<ConfiguredFeature<?, ?>> key, Block log, Block leaves, int height, int heightRand, TreeDecorator... decorators) {
		configured(key, Feature.TREE, new TreeConfiguration(log.defaultBlockState(), new TrunkPlacer(height, heightRand),
				leaves.defaultBlockState(), 2, Blocks.DIRT.defaultBlockState(), false, List.of(decorators)));
	}

	private static <FC extends net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration> void configured(
			ResourceKey<ConfiguredFeature<?, ?>> key, Feature<FC> feature, FC config) {
		Registry.register(CONFIGURED, key.identifier(), new ConfiguredFeature<>(feature, config));
	}

	private static ResourceKey<ConfiguredFeature<?, ?>> configuredKey(String name) {
		return ResourceKey.create(Registries.CONFIGURED_FEATURE, Identifier.withDefaultNamespace(name));
	}

	private static ResourceKey<PlacedFeature> placedKey(String name) {
		return ResourceKey.create(Registries.PLACED_FEATURE, Identifier.withDefaultNamespace(name));
	}

	private static Holder<PlacedFeature> placed(ResourceKey<PlacedFeature> key, ResourceKey<ConfiguredFeature<?, ?>> feature,
			PlacementModifier... modifiers) {
		// Lookups here throw on a missing entry, unlike Minecraft's bootstrap, so each feature,
		// biome and structure must be registered before anything refers to it.
		return PLACED.wrapAsHolder(Registry.register(PLACED, key.identifier(), new PlacedFeature(CONFIGURED.get(feature).orElseThrow(), List.of(modifiers))));
	}

	/** The first feature goes to the local modifications step, the others to vegetal decoration. */
	private static Biome biome(ResourceKey<Biome> key, Holder<PlacedFeature> local, Holder<PlacedFeature>... vegetal) {
		List<HolderSet<PlacedFeature>> steps = new ArrayList<>(Collections.nCopies(GenerationStep.Decoration.values().length, HolderSet.direct()));
		if (local != null) steps.set(GenerationStep.Decoration.LOCAL_MODIFICATIONS.ordinal(), HolderSet.direct(local));
		steps.set(GenerationStep.Decoration.VEGETAL_DECORATION.ordinal(), HolderSet.direct(vegetal));
		return Registry.register(BIOMES, key.identifier(), new Biome(new BiomeGenerationSettings(List.copyOf(steps))));
	}
}
