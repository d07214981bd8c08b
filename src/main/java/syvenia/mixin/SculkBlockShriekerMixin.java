/*
 * Adjusts the block state that sculk picks to grow. A shrieker grown outside world generation gets
 * CAN_SUMMON set to true when SculkBootstrap.shriekerCanSummon approves its position, and every
 * other result passes through unchanged.
 */
package syvenia.mixin;

import syvenia.SculkBootstrap;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SculkBlock;
import net.minecraft.world.level.block.SculkShriekerBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A shrieker grown by a catalyst's spread may summon wardens where
 * {@link SculkBootstrap#shriekerCanSummon} allows it.
 */
@Mixin(SculkBlock.class)
public abstract class SculkBlockShriekerMixin {
    /** World-generated shriekers keep their value; only spread-grown ones are upgraded. */
    @Inject(method = "getRandomGrowthState", at = @At("RETURN"), cancellable = true)
    private void ghost_sky$summoningShrieker(LevelAccessor level, BlockPos pos, RandomSource random,
                                            boolean isWorldGeneration, CallbackInfoReturnable<BlockState> cir) {
        BlockState grown = cir.getReturnValue();
        // The world-generation and block checks come first, so shriekerCanSummon is only consulted
        // for a shrieker about to be grown by spread.
        if (!isWorldGeneration && grown.is(Blocks.SCULK_SHRIEKER) && SculkBootstrap.shriekerCanSummon(level, pos)) {
            // setValue yields a state with the property changed, and replacing the return value
            // makes that the state the spread places.
            cir.setReturnValue(grown.setValue(SculkShriekerBlock.CAN_SUMMON, true));
        }
    }
}
