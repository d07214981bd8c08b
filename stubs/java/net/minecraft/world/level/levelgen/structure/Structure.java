/* Stand-in for Minecraft's Structure (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * A structure type: where it may stand and how its pieces are laid out. The layout is a plain
 * deterministic function of the world seed and the start chunk.
 */
public class Structure {
	private final StructureSettings settings;
	private final BiConsumer<GenerationContext, List<StructurePiece>> layout;

	public Structure(StructureSettings settings, BiConsumer<GenerationContext, List<StructurePiece>> layout) {
		this.settings = settings;
		this.layout = layout;
	}

	public HolderSet<Biome> biomes() {
		return settings.biomes();
	}

	public Map<MobCategory, StructureSpawnOverride> spawnOverrides() {
		return settings.spawnOverrides();
	}

	public GenerationStep.Decoration step() {
		return settings.step();
	}

	public TerrainAdjustment terrainAdaptation() {
		return settings.terrainAdaptation();
	}

	/** Lays out the pieces for the start chunk; the start is invalid where findValidGenerationPoint finds none. */
	public StructureStart generate(Holder<Structure> holder, ResourceKey<Level> dimension, RegistryAccess registryAccess,
			ChunkGenerator chunkGenerator, BiomeSource biomeSource, RandomState randomState,
			StructureTemplateManager templateManager, long seed, ChunkPos chunkPos, int references,
			LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
		GenerationContext context = new GenerationContext(registryAccess, chunkGenerator, biomeSource, randomState, templateManager, seed, chunkPos,
				heightAccessor, validBiome);
		return findValidGenerationPoint(context).map(stub -> new StructureStart(this, chunkPos, stub.pieces())).orElse(StructureStart.INVALID_START);
	}

	/** The laid-out pieces, if there are any and the biome at the centre of the first piece is one the context accepts. */
	public Optional<GenerationStub> findValidGenerationPoint(GenerationContext context) {
		List<StructurePiece> pieces = new ArrayList<>();
		layout.accept(context, pieces);
		if (pieces.isEmpty()) {
			return Optional.empty();
		}
		BlockPos c = pieces.get(0).getBoundingBox().getCenter();
		if (!context.validBiome().test(context.biomeSource().getNoiseBiome(c.getX() >> 2, c.getY() >> 2, c.getZ() >> 2,
				context.randomState().sampler()))) {
			return Optional.empty();
		}
		return Optional.of(new GenerationStub(c, pieces));
	}

	public record StructureSettings(HolderSet<Biome> biomes, Map<MobCategory, StructureSpawnOverride> spawnOverrides,
			GenerationStep.Decoration step, TerrainAdjustment terrainAdaptation) {
	}

	/** random is seeded from the world seed and the start chunk. */
	public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, BiomeSource biomeSource,
			RandomState randomState, StructureTemplateManager structureTemplateManager, WorldgenRandom random, long seed, ChunkPos chunkPos,
			LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
		public GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, BiomeSource biomeSource, RandomState randomState,
				StructureTemplateManager structureTemplateManager, long seed, ChunkPos chunkPos, LevelHeightAccessor heightAccessor,
				Predicate<Holder<Biome>> validBiome) {
			this(registryAccess, chunkGenerator, biomeSource, randomState, structureTemplateManager, makeRandom(seed, chunkPos), seed, chunkPos,
					heightAccessor, validBiome);
		}

		private static WorldgenRandom makeRandom(long seed, ChunkPos chunkPos) {
			WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
			random.setLargeFeatureSeed(seed, chunkPos.x(), chunkPos.z());
			return random;
		}

		public int height(int x, int z, Heightmap.Types type) {
			return chunkGenerator.getBaseHeight(x, z, type, heightAccessor, randomState);
		}
	}

	/** Where a structure would start, with its pieces. */
	public record GenerationStub(BlockPos position, List<StructurePiece> pieces) {
	}
}
