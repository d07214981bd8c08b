/*
 * Hooks giant mushroom growth and hands the position and the growth outcome to the mycelium
 * spreading logic.
 */
package syvenia.mixin;

import syvenia.MyceliumFromMushroom;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.MushroomBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Spread mycelium after a giant mushroom grows (see {@link MyceliumFromMushroom}). */
@Mixin(MushroomBlock.class)
public abstract class MushroomBlockGrowMixin {

    /**
     * RETURN fires on every exit of growMushroom, whether the giant mushroom was placed or the
     * attempt failed.
     */
    @Inject(method = "growMushroom", at = @At("RETURN"))
    private void ghost_sky$spreadMycelium(ServerLevel level, BlockPos pos, BlockState state,
                                           RandomSource random, CallbackInfoReturnable<Boolean> cir) {
        // getReturnValueZ reads the primitive boolean result. Passing it lets the callee tell a
        // successful growth from a failed attempt.
        MyceliumFromMushroom.afterGrowMushroom(level, pos, cir.getReturnValueZ());
    }
}
