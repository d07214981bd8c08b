/* Stand-in for Minecraft's NoiseBasedChunkGenerator (Minecraft cannot be had here): stone up to a noise height, fluid up to sea level. */
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
	public static final MapCodec<NoiseBasedChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
			BiomeSource.CODEC.fieldOf("biome_source").forGetter(ChunkGenerator::getBiomeSource),
			NoiseGeneratorSettings.CODEC.fieldOf("settings").forGetter(NoiseBasedChunkGenerator::generatorSettings)
	).apply(instance, instance.stable(NoiseBasedChunkGenerator::new)));

	static {
		Registry.register(BuiltInRegistries.CHUNK_GENERATOR, Identifier.withDefaultNamespace("noise"), CODEC);
	}

	private final Holder<NoiseGeneratorSettings> settings;

	public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
		super(biomeSource);
		this.settings = settings;
	}

	@Override
	protected MapCodec<? extends ChunkGenerator> codec() {
		return CODEC;
	}

	public Holder<NoiseGeneratorSettings> generatorSettings() {
		return settings;
	}

	/** Top of the terrain column (exclusive); minY where there is none. */
	private int terrainTop(int x, int z, int minY, RandomState randomState) {
		NoiseGeneratorSettings s = settings.value();
		if (s.islandRadius() > 0 && (long) x * x + (long) z * z > (long) s.islandRadius() * s.islandRadius()) {
			return minY;
		}
		return Math.max(minY, s.baseHeight() + (int) Math.round(s.variation() * randomState.terrain.getValue(x, 0, z)));
	}

	/**
	 * Fills synchronously and returns a completed future, with each column height from one 2D
	 * noise; Minecraft's generator samples 3D density functions with aquifers on a background
	 * executor.
	 */
	@Override
	public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState, StructureManager structureManager,
			ChunkAccess chunk) {
		NoiseGeneratorSettings s = settings.value();
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int x = chunk.getPos().getMinBlockX(); x < chunk.getPos().getMinBlockX() + 16; x++) {
			for (int z = chunk.getPos().getMinBlockZ(); z < chunk.getPos().getMinBlockZ() + 16; z++) {
				int top = terrainTop(x, z, chunk.getMinY(), randomState);
				for (int y = chunk.getMinY(); y < Math.max(top, s.seaLevel()); y++) {
					chunk.setBlockState(pos.set(x, y, z), y < top ? s.defaultBlock() : s.defaultFluid(), 0);
				}
			}
		}
		return CompletableFuture.completedFuture(chunk);
	}

	/** No surface rules in the stand-in: the terrain stays bare default block. */
	@Override
	public void buildSurface(WorldGenRegion region, StructureManager structureManager, RandomState randomState, ChunkAccess chunk) {
	}

	/** No carvers in the stand-in. */
	@Override
	public void applyCarvers(WorldGenRegion level, long seed, RandomState randomState, BiomeManager biomeManager,
			StructureManager structureManager, ChunkAccess chunk) {
	}

	/**
	 * Spawns nothing, where Minecraft's generator places a chunk's initial animals unless its
	 * noise settings disable mob generation.
	 */
	@Override
	public void spawnOriginalMobs(WorldGenRegion level) {
	}

	@Override
	public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
		int top = terrainTop(x, z, level.getMinY(), randomState);
		boolean floor = type == Heightmap.Types.OCEAN_FLOOR || type == Heightmap.Types.OCEAN_FLOOR_WG;
		return floor || settings.value().defaultFluid().isAir() ? top : Math.max(top, settings.value().seaLevel());
	}

	@Override
	public int getSeaLevel() {
		return settings.value().seaLevel();
	}
}
