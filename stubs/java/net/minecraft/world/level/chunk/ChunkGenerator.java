/* Stand-in for Minecraft's ChunkGenerator (Minecraft cannot be had here): structures, terrain and decoration of chunks. */
package net.minecraft.world.level.chunk;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.biome.FeatureSorter;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.XoroshiroRandomSource;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureSpawnOverride;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class ChunkGenerator {
	/** Dispatches on "type" through BuiltInRegistries.CHUNK_GENERATOR. */
	@SuppressWarnings("unchecked")
	public static final Codec<ChunkGenerator> CODEC = Codec.of(generator -> {
		JsonObject json = new JsonObject();
		json.addProperty("type", BuiltInRegistries.CHUNK_GENERATOR.getKey(generator.codec()).toString());
		((MapCodec<ChunkGenerator>) generator.codec()).toJson(generator, json);
		return json;
	}, json -> BuiltInRegistries.CHUNK_GENERATOR.getValue(Identifier.parse(json.getAsJsonObject().get("type").getAsString()))
			.fromJson(json.getAsJsonObject()));

	protected final BiomeSource biomeSource;
	private final Supplier<List<FeatureSorter.StepFeatureData>> featuresPerStep;

	public ChunkGenerator(BiomeSource biomeSource) {
		this.biomeSource = biomeSource;
		// The per-step feature lists are built at once in the constructor, while Minecraft
		// memoizes a supplier and builds them on first use.
		List<FeatureSorter.StepFeatureData> steps = FeatureSorter.buildFeaturesPerStep(biomeSource.possibleBiomes());
		featuresPerStep = () -> steps;
	}

	protected abstract MapCodec<? extends ChunkGenerator> codec();

	public BiomeSource getBiomeSource() {
		return biomeSource;
	}

	public abstract CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState,
			StructureManager structureManager, ChunkAccess chunk);

	public abstract void buildSurface(WorldGenRegion region, StructureManager structureManager, RandomState randomState,
			ChunkAccess chunk);

	public abstract void applyCarvers(WorldGenRegion level, long seed, RandomState randomState, BiomeManager biomeManager,
			StructureManager structureManager, ChunkAccess chunk);

	public abstract void spawnOriginalMobs(WorldGenRegion level);

	public abstract int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState);

	public abstract int getSeaLevel();

	/** Structure sets whose structures can appear in this generator's biomes. */
	public ChunkGeneratorStructureState createState(Registry<StructureSet> sets, RandomState randomState, long seed) {
		List<Holder<StructureSet>> possible = new ArrayList<>();
		for (StructureSet set : sets.stream().toList()) {
			if (set.structures().stream().anyMatch(e -> biomeSource.possibleBiomes().stream().anyMatch(e.structure().value().biomes()::contains))) {
				possible.add(sets.wrapAsHolder(set));
			}
		}
		return new ChunkGeneratorStructureState(randomState, seed, possible);
	}

	/** Rolls each structure set placed in this chunk and stores the first start that generates. */
	public void createStructures(RegistryAccess registryAccess, ChunkGeneratorStructureState state, StructureManager structureManager,
			ChunkAccess chunk, StructureTemplateManager templates, ResourceKey<Level> dimension) {
		ChunkPos pos = chunk.getPos();
		for (Holder<StructureSet> setHolder : state.possibleStructureSets()) {
			StructureSet set = setHolder.value();
			if (!set.placement().isStructureChunk(state, pos.x(), pos.z())) continue;
			List<StructureSet.StructureSelectionEntry> remaining = new ArrayList<>(set.structures());
			WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
			random.setLargeFeatureSeed(state.getLevelSeed(), pos.x(), pos.z());
			while (!remaining.isEmpty()) {
				StructureSet.StructureSelectionEntry chosen = remaining.getLast();
				// weighted roll over what remains; a single entry takes no draw
				if (remaining.size() > 1) {
					int pick = random.nextInt(remaining.stream().mapToInt(StructureSet.StructureSelectionEntry::weight).sum());
					for (StructureSet.StructureSelectionEntry entry : remaining) {
						pick -= entry.weight();
						if (pick < 0) {
							chosen = entry;
							break;
						}
					}
				}
				Structure structure = chosen.structure().value();
				StructureStart start = structure.generate(chosen.structure(), dimension, registryAccess, this, biomeSource,
						state.randomState(), templates, state.getLevelSeed(), pos, 0, chunk, structure.biomes()::contains);
				if (start != null && start.isValid()) {
					chunk.setStartForStructure(structure, start);
					break;
				}
				remaining.remove(chosen);
			}
		}
	}

	/** Records in this chunk the starts within 8 chunks whose boxes reach into it. */
	public void createReferences(WorldGenLevel level, StructureManager structureManager, ChunkAccess chunk) {
		ChunkPos pos = chunk.getPos();
		BoundingBox column = new BoundingBox(pos.getMinBlockX(), Integer.MIN_VALUE / 2, pos.getMinBlockZ(), pos.getMinBlockX() + 15,
				Integer.MAX_VALUE / 2, pos.getMinBlockZ() + 15);
		for (int x = pos.x() - 8; x <= pos.x() + 8; x++) {
			for (int z = pos.z() - 8; z <= pos.z() + 8; z++) {
				for (StructureStart start : level.getChunk(x, z, ChunkStatus.STRUCTURE_STARTS).getAllStarts().values()) {
					if (start.getBoundingBox().intersects(column)) {
						chunk.addReferenceForStructure(start.getStructure(), ChunkPos.pack(x, z));
					}
				}
			}
		}
	}

	/**
	 * Per decoration step: the structures of that step (seeded by their index among the registry's
	 * structures of the step), then the placed features of the biomes in this chunk (seeded by
	 * their index in the step's feature list).
	 */
	public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
		ChunkPos pos = chunk.getPos();
		BlockPos origin = new BlockPos(pos.getMinBlockX(), level.getMinY(), pos.getMinBlockZ());
		BoundingBox box = new BoundingBox(origin.getX(), level.getMinY() + 1, origin.getZ(), origin.getX() + 15, level.getMaxY(), origin.getZ() + 15);
		Set<PlacedFeature> here = new HashSet<>();
		Climate.Sampler sampler = level.getLevel().getChunkSource().randomState().sampler();
		for (int y = level.getMinY(); y <= level.getMaxY(); y += 16) {
			for (int i = 0; i < 16; i++) {
				Biome biome = biomeSource.getNoiseBiome((origin.getX() >> 2) + (i & 3), y >> 2, (origin.getZ() >> 2) + (i >> 2), sampler).value();
				biome.getGenerationSettings().features().forEach(set -> set.forEach(f -> here.add(f.value())));
			}
		}
		WorldgenRandom random = new WorldgenRandom(new XoroshiroRandomSource(0L));
		long decorationSeed = random.setDecorationSeed(level.getSeed(), origin.getX(), origin.getZ());
		List<FeatureSorter.StepFeatureData> steps = featuresPerStep.get();
		for (GenerationStep.Decoration step : GenerationStep.Decoration.values()) {
			int s = step.ordinal();
			int index = 0;
			for (Structure structure : level.registryAccess().lookupOrThrow(Registries.STRUCTURE).stream().toList()) {
				if (structure.step() != step) continue;
				random.setFeatureSeed(decorationSeed, index++, s);
				for (StructureStart start : structureManager.startsForStructure(pos, st -> st == structure)) {
					start.placeInChunk(level, structureManager, this, random, box, pos);
				}
			}
			if (s >= steps.size()) continue;
			List<PlacedFeature> features = steps.get(s).features();
			for (int i = 0; i < features.size(); i++) {
				if (!here.contains(features.get(i))) continue;
				random.setFeatureSeed(decorationSeed, i, s);
				features.get(i).place(level, this, random, origin);
			}
		}
	}

	/**
	 * The spawn list of a structure with an override for the category whose box (a piece's box for
	 * PIECE overrides) holds the position; otherwise the biome's, which is empty here.
	 */
	public WeightedList<MobSpawnSettings.SpawnerData> getMobsAt(Holder<Biome> biome, StructureManager structureManager, MobCategory category,
			BlockPos pos) {
		for (StructureStart start : structureManager.startsForStructure(new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4),
				structure -> structure.spawnOverrides().containsKey(category))) {
			StructureSpawnOverride override = start.getStructure().spawnOverrides().get(category);
			boolean inside = override.boundingBox() == StructureSpawnOverride.BoundingBoxType.PIECE
					? start.getPieces().stream().anyMatch(piece -> piece.getBoundingBox().isInside(pos))
					: start.getBoundingBox().isInside(pos);
			if (inside) {
				return override.spawns();
			}
		}
		return WeightedList.<MobSpawnSettings.SpawnerData>builder().build();
	}

	/** The nearest generated start of one of the structures, searching rings of chunks out to radius. */
	public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures, BlockPos pos,
			int radius, boolean skipKnownStructures) {
		ChunkGeneratorStructureState state = level.getChunkSource().getGeneratorState();
		int cx = pos.getX() >> 4, cz = pos.getZ() >> 4;
		// skipKnownStructures is ignored here, and every valid start counts; Minecraft uses the
		// flag to pass over starts that were already found.
		for (int r = 0; r <= radius; r++) {
			for (int x = cx - r; x <= cx + r; x++) {
				for (int z = cz - r; z <= cz + r; z++) {
					if (Math.max(Math.abs(x - cx), Math.abs(z - cz)) != r) continue;
					for (Holder<Structure> structure : structures) {
						int fx = x, fz = z;
						if (state.getPlacementsForStructure(structure).stream().noneMatch(p -> p.isStructureChunk(state, fx, fz))) continue;
						StructureStart start = level.getChunk(x, z, ChunkStatus.STRUCTURE_STARTS).getStartForStructure(structure.value());
						if (start != null && start.isValid()) return Pair.of(start.getBoundingBox().getCenter(), structure);
					}
				}
			}
		}
		return null;
	}
}
