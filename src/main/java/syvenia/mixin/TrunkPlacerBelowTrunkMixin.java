/*
 * Redirects the BiConsumer.accept calls in placeBelowTrunkBlock so that the state at that position
 * is read before the setter runs, and is handed to RenewableDirt afterwards. The trailing
 * parameters after state are the target method's own arguments, which the static redirect handler
 * captures to reach the level.
 */
package syvenia.mixin;

import syvenia.RenewableDirt;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Places the block below a trunk as usual, then hands the state it replaced
 * to {@link RenewableDirt}.
 */
@Mixin(TrunkPlacer.class)
public abstract class TrunkPlacerBelowTrunkMixin {
    @Redirect(method = "placeBelowTrunkBlock", at = @At(value = "INVOKE",
            target = "Ljava/util/function/BiConsumer;accept(Ljava/lang/Object;Ljava/lang/Object;)V"))
    private static void ghost_sky$placeBelowTrunk(BiConsumer<Object, Object> setBlock, Object pos, Object state,
            WorldGenLevel level, BiConsumer<BlockPos, BlockState> trunkSetter, RandomSource random,
            BlockPos belowPos, TreeConfiguration config) {
        BlockPos below = (BlockPos) pos;
        // This read must happen before accept, because afterwards the position already holds the
        // new state.
        BlockState before = level.getBlockState(below);
        // Placement itself still goes through the original setter, so the trunk is built as
        // vanilla would build it.
        setBlock.accept(pos, state);
        RenewableDirt.afterBelowTrunk(level, below, before);
    }
}
