/*
 * Passes the position of each ticking sculk catalyst to SculkBootstrap before that catalyst's
 * server tick runs. Code reached during the tick can then credit the shriekers it grows to that
 * catalyst.
 */
package syvenia.mixin;

import syvenia.SculkBootstrap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.SculkCatalystBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Records which catalyst is spreading, for the shriekers its spread grows (see {@link SculkBootstrap}). */
@Mixin(SculkCatalystBlockEntity.class)
public abstract class SculkCatalystSpreadMixin {
    /**
     * HEAD, so the position is recorded before any spreading in this tick; serverTick is static,
     * so the injector is static too.
     */
    @Inject(method = "serverTick", at = @At("HEAD"))
    private static void ghost_sky$rememberCatalyst(Level level, BlockPos pos, BlockState state,
                                                   SculkCatalystBlockEntity catalyst, CallbackInfo ci) {
        SculkBootstrap.rememberSpreadingCatalyst(pos);
    }
}
