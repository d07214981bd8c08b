package syvenia.mixin;

import syvenia.RenewableDirt;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Flattens as usual, then hands the flattened block's former state to {@link RenewableDirt}. */
@Mixin(ShovelItem.class)
public abstract class ShovelItemFlattenMixin {
    @Redirect(method = "useOn", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z"))
    private boolean ghost_sky$flatten(Level level, BlockPos pos, BlockState state, int flags) {
        // Read before placing, because afterwards the position holds the new state.
        BlockState before = level.getBlockState(pos);
        boolean set = level.setBlock(pos, state, flags);
        RenewableDirt.afterFlatten(level, pos, before);
        return set;
    }
}
