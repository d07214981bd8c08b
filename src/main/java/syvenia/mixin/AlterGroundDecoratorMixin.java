package syvenia.mixin;

import syvenia.RenewableDirt;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.treedecorators.AlterGroundDecorator;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Alters the ground as usual, then hands the altered block's former state to {@link RenewableDirt}. */
@Mixin(AlterGroundDecorator.class)
public abstract class AlterGroundDecoratorMixin {
    /** Only a real level can tell the former state; simulated ones place without a report. */
    @Redirect(method = "placeBlockAt", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/levelgen/feature/treedecorators/TreeDecorator$Context;setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)V"))
    private void ghost_sky$alterGround(TreeDecorator.Context context, BlockPos pos, BlockState state) {
        if (!(context.level() instanceof WorldGenLevel level)) {
            context.setBlock(pos, state);
            return;
        }
        BlockState before = level.getBlockState(pos);
        context.setBlock(pos, state);
        RenewableDirt.afterAlterGround(level, pos, before);
    }
}
