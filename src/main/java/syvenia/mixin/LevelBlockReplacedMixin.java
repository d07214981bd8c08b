package syvenia.mixin;

import syvenia.SculkBootstrap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A block that changes loses any sculk charge it held (see {@link SculkBootstrap}). */
@Mixin(Level.class)
public abstract class LevelBlockReplacedMixin {
    /** Only a call that really changed the block (returned true) reports it. */
    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z", at = @At("RETURN"))
    private void ghost_sky$blockReplaced(BlockPos pos, BlockState state, int flags, CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ()) {
            SculkBootstrap.onBlockReplaced((Level) (Object) this, pos);
        }
    }
}
