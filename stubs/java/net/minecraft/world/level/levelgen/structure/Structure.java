/* Stand-in for Minecraft's Structure (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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

	/**
	 * Lays out the pieces for the start chunk. The start is invalid when the biome at the centre
	 * of the first piece is not one this structure accepts.
	 */
	public StructureStart generate(Holder<Structure> holder, ResourceKey<Level> dimension, RegistryAccess registryAccess,
			ChunkGenerator chunkGenerator, BiomeSource biomeSource, RandomState randomState,
			StructureTemplateManager templateManager, long seed, ChunkPos chunkPos, int references,
			LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
		WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
		random.setLargeFeatureSeed(seed, chunkPos.x(), chunkPos.z());
		List<StructurePiece> pieces = new ArrayList<>();
		layout.accept(new GenerationContext(chunkGenerator, randomState, templateManager, random, chunkPos, heightAccessor), pieces);
		if (pieces.isEmpty()) {
			return StructureStart.INVALID_START;
		}
		BlockPos c = pieces.get(0).getBoundingBox().getCenter();
		if (!validBiome.test(biomeSource.getNoiseBiome(c.getX() >> 2, c.getY() >> 2, c.getZ() >> 2, randomState.sampler()))) {
			return StructureStart.INVALID_START;
		}
		return new StructureStart(this, chunkPos, pieces);
	}

	public record StructureSettings(HolderSet<Biome> biomes, Map<MobCategory, StructureSpawnOverride> spawnOverrides,
			GenerationStep.Decoration step, TerrainAdjustment terrainAdaptation) {
	}

	public record GenerationContext(ChunkGenerator chunkGenerator, RandomState randomState,
			StructureTemplateManager structureTemplateManager, WorldgenRandom random, ChunkPos chunkPos,
			LevelHeightAccessor heightAccessor) {
		public int height(int x, int z, Heightmap.Types type) {
			return chunkGenerator.getBaseHeight(x, z, type, heightAccessor, randomState);
		}
	}
}
