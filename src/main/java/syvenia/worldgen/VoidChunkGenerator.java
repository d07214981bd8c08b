/*
 * Keeps the biome source and noise settings of a normal noise generator but turns the terrain
 * stages into no-ops. applyBiomeDecoration still runs vanilla decoration first, then builds the
 * spawn island only on the overworld's chunk (0, 0). fillTerrainModel lets callers opt back into
 * the parent's noise fill on demand.
 */
package syvenia.worldgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import syvenia.SyveNiaWorldConfig;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.Holder;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

/**
 * {@link NoiseBasedChunkGenerator} that leaves chunks empty: noise fill,
 * surface, carvers and original mob spawning do nothing. The stock noise fill
 * stays reachable through {@link #fillTerrainModel}, and the overworld spawn
 * island is placed while chunk (0, 0) is decorated.
 */
public class VoidChunkGenerator extends NoiseBasedChunkGenerator {
	/**
	 * Serializes the same two fields the parent exposes, biome_source and settings.
	 * instance.stable marks the constructor as the codec's builder function.
	 */
	public static final MapCodec<VoidChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			BiomeSource.CODEC.fieldOf("biome_source").forGetter(ChunkGenerator::getBiomeSource),
			NoiseGeneratorSettings.CODEC.fieldOf("settings").forGetter(NoiseBasedChunkGenerator::generatorSettings)
	).apply(instance, instance.stable(VoidChunkGenerator::new)));

	public VoidChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
		super(biomeSource, settings);
	}

	@Override
	protected MapCodec<? extends ChunkGenerator> codec() {
		return CODEC;
	}

	/** Leaves the chunk empty. */
	@Override
	public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState,
			StructureManager structureManager, ChunkAccess chunk) {
		// The chunk comes back untouched in an already-completed future, so the stage finishes at
		// once with no blocks.
		return CompletableFuture.completedFuture(chunk);
	}

	/** Runs the stock noise fill, without blending. */
	public CompletableFuture<ChunkAccess> fillTerrainModel(RandomState randomState,
			StructureManager structureManager, ChunkAccess chunk) {
		// Calls the parent's fill directly, bypassing the empty override above. Blender.empty()
		// applies no blending with neighbouring chunks.
		return super.fillFromNoise(Blender.empty(), randomState, structureManager, chunk);
	}

	/**
	 * The empty bodies here and in the next two overrides skip surface rules, carvers and initial
	 * mob spawning.
	 */
	@Override
	public void buildSurface(WorldGenRegion region, StructureManager structureManager, RandomState randomState,
			ChunkAccess chunk) {}

	@Override
	public void applyCarvers(WorldGenRegion level, long seed, RandomState randomState, BiomeManager biomeManager,
			StructureManager structureManager, ChunkAccess chunk) {}

	@Override
	public void spawnOriginalMobs(WorldGenRegion level) {}

	@Override
	public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
		super.applyBiomeDecoration(level, chunk, structureManager);
		// ChunkPos.ZERO contains SpawnIsland's center at (8, 8), so the island lands inside the
		// chunk being decorated. Other dimensions using this generator get no island.
		if (chunk.getPos().equals(ChunkPos.ZERO)
				&& level.getLevel().dimension().equals(Level.OVERWORLD)) {
			// This runs after super, so features placed during vanilla decoration of this chunk
			// cannot overwrite the island. If spawnTree returns NONE, the island is built without
			// a tree.
			SpawnIsland.placeOverworldIsland(level, this, SyveNiaWorldConfig.spawnTree());
		}
	}
}
