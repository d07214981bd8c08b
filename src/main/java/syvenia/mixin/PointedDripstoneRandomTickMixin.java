/*
 * Adds a call to Amethyst Resonance at the end of every pointed dripstone random tick. This gives
 * that feature a tick source without scheduling ticks of its own.
 */
package syvenia.mixin;

import syvenia.AmethystResonance;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Drives Amethyst Resonance from pointed dripstone random ticks. */
@Mixin(PointedDripstoneBlock.class)
public class PointedDripstoneRandomTickMixin {

    /**
     * At TAIL, vanilla's own random-tick work for this block has already run.
     */
    @Inject(method = "randomTick", at = @At("TAIL"))
    private void ghost_sky$resonanceTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random, CallbackInfo ci) {
        // The random source vanilla used is passed on. The block state is not passed.
        AmethystResonance.onDripstoneRandomTick(level, pos, random);
    }
}
