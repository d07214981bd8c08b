/*
 * Every strike handled by a lightning rod is passed on with the rod's level and position to
 * LightningPyramid.onRodStruck.
 */
package syvenia.mixin;

import syvenia.LightningPyramid;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LightningRodBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Each strike on a lightning rod charges the pyramid under it (see {@link LightningPyramid}). */
@Mixin(LightningRodBlock.class)
public abstract class LightningRodStrikeMixin {
    /**
     * TAIL sits before the method's final return only, so the pyramid hears of the strike after
     * the rod's own handling has run.
     */
    @Inject(method = "onLightningStrike", at = @At("TAIL"))
    private void ghost_sky$chargePyramid(BlockState state, Level level, BlockPos pos, CallbackInfo ci) {
        LightningPyramid.onRodStruck(level, pos);
    }
}
