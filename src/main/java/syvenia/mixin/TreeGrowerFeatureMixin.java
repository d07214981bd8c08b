/*
 * Sits in the sapling growth path. Both feature lookups in growTree are redirected:
 * CreakingHeartFromSapling may replace the mega-tree choice and CocoaFromJungle the ordinary one,
 * each after the vanilla lookup has run. When growTree returns by any path, both features get the
 * position and growTree's boolean result. Any choose call made for a growth therefore comes before
 * the after calls of that same growth.
 */
package syvenia.mixin;

import syvenia.CocoaFromJungle;
import syvenia.CreakingHeartFromSapling;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets {@link CocoaFromJungle} and {@link CreakingHeartFromSapling} swap the tree a sapling grows, and tells both
 * how the growth went.
 */
@Mixin(TreeGrower.class)
public abstract class TreeGrowerFeatureMixin {
    /**
     * Shadow stubs stand for TreeGrower's private lookups; once the mixin is applied, calls bind
     * to the real methods, so the AssertionError bodies do not run.
     */
    @Shadow
    private ResourceKey<ConfiguredFeature<?, ?>> getConfiguredMegaFeature(RandomSource random) {
        throw new AssertionError();
    }

    @Shadow
    private ResourceKey<ConfiguredFeature<?, ?>> getConfiguredFeature(RandomSource random, boolean flowers) {
        throw new AssertionError();
    }

    /** The trailing parameters are growTree's own; the vanilla choice is still made and passed on. */
    @Redirect(method = "growTree", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/block/grower/TreeGrower;getConfiguredMegaFeature(Lnet/minecraft/util/RandomSource;)Lnet/minecraft/resources/ResourceKey;"))
    private ResourceKey<ConfiguredFeature<?, ?>> ghost_sky$creakingFeature(TreeGrower grower, RandomSource random,
            ServerLevel level, ChunkGenerator generator, BlockPos pos, BlockState state, RandomSource sameRandom) {
        // The vanilla lookup gets the same random that growTree handed it, so its random draws
        // stay as they were before the redirect.
        return CreakingHeartFromSapling.chooseMegaFeature(getConfiguredMegaFeature(random), level, pos, random);
    }

    @Redirect(method = "growTree", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/block/grower/TreeGrower;getConfiguredFeature(Lnet/minecraft/util/RandomSource;Z)Lnet/minecraft/resources/ResourceKey;"))
    private ResourceKey<ConfiguredFeature<?, ?>> ghost_sky$cocoaFeature(TreeGrower grower, RandomSource random, boolean flowers,
            ServerLevel level, ChunkGenerator generator, BlockPos pos, BlockState state, RandomSource sameRandom) {
        // The flowers flag from growTree's own call is passed through unchanged, so the vanilla
        // lookup sees exactly the arguments it would have had.
        return CocoaFromJungle.chooseFeature(getConfiguredFeature(random, flowers), level, pos);
    }

    /** RETURN covers every exit, so a pending swap is always settled. */
    @Inject(method = "growTree", at = @At("RETURN"))
    private void ghost_sky$afterGrow(ServerLevel level, ChunkGenerator generator, BlockPos pos, BlockState state,
                                     RandomSource random, CallbackInfoReturnable<Boolean> cir) {
        // getReturnValueZ reads growTree's boolean result, so both features get the same success
        // flag, cocoa first and then the creaking heart.
        CocoaFromJungle.afterGrowTree(level, pos, cir.getReturnValueZ());
        CreakingHeartFromSapling.afterGrowTree(level, pos, cir.getReturnValueZ());
    }
}
