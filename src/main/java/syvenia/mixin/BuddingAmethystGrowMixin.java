package syvenia.mixin;

import syvenia.AmethystResonance;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.BuddingAmethystBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Reports each cluster that budding amethyst grows to {@link AmethystResonance#onClusterGrown}. */
@Mixin(BuddingAmethystBlock.class)
public abstract class BuddingAmethystGrowMixin {
    /**
     * Places the bud as usual; the trailing parameters are randomTick's own, so the budding block's position is
     * known.
     */
    @Redirect(method = "randomTick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/level/ServerLevel;setBlockAndUpdate(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)Z"))
    private boolean ghost_sky$clusterGrown(ServerLevel level, BlockPos pos, BlockState grown,
                                           BlockState state, ServerLevel sameLevel, BlockPos budding, RandomSource random) {
        boolean set = level.setBlockAndUpdate(pos, grown);
        if (set && grown.is(Blocks.AMETHYST_CLUSTER)) {
            AmethystResonance.onClusterGrown(level, budding, pos);
        }
        return set;
    }
}
