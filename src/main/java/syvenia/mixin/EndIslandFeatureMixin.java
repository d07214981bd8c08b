/*
 * Skips End island placement in void-generated chunks only when the feature's level is not a
 * ServerLevel, such as a region view used while generating chunks. Placements made directly into a
 * live ServerLevel still run, as do all placements under other generators.
 */
package syvenia.mixin;

import syvenia.worldgen.VoidChunkGenerator;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.feature.EndIslandFeature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EndIslandFeature.class)
public abstract class EndIslandFeatureMixin {
	@Inject(method = "place", at = @At("HEAD"), cancellable = true)
	private void ghost_sky$skipInVoid(FeaturePlaceContext<NoneFeatureConfiguration> context, CallbackInfoReturnable<Boolean> cir) {
		if (context.chunkGenerator() instanceof VoidChunkGenerator && !(context.level() instanceof ServerLevel)) {
			cir.setReturnValue(false);
		}
	}
}
