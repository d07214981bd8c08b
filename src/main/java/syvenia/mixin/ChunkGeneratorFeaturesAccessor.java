/*
 * Mixin accessor exposing the chunk generator's private featuresPerStep supplier, which yields
 * feature data per generation step, to mod code that casts a ChunkGenerator to this interface.
 */
package syvenia.mixin;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.level.biome.FeatureSorter;
import net.minecraft.world.level.chunk.ChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ChunkGenerator.class)
public interface ChunkGeneratorFeaturesAccessor {
	@Accessor("featuresPerStep")
	Supplier<List<FeatureSorter.StepFeatureData>> ghost_sky$featuresPerStep();
}
