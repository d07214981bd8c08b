/*
 * Cancels the bonus chest feature in any chunk built by VoidChunkGenerator, returning false so the
 * feature reports that nothing was placed; other generators run the vanilla placement unchanged.
 */
package syvenia.mixin;

import syvenia.worldgen.VoidChunkGenerator;

import net.minecraft.world.level.levelgen.feature.BonusChestFeature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BonusChestFeature.class)
public abstract class BonusChestFeatureMixin {
	/**
	 * Injected at HEAD with cancellable set, so setting a return value skips the whole vanilla
	 * method body.
	 */
	@Inject(method = "place", at = @At("HEAD"), cancellable = true)
	private void ghost_sky$skipInVoid(FeaturePlaceContext<NoneFeatureConfiguration> context, CallbackInfoReturnable<Boolean> cir) {
		if (context.chunkGenerator() instanceof VoidChunkGenerator) {
			cir.setReturnValue(false);
		}
	}
}
