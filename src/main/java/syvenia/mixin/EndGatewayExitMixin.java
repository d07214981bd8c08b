package syvenia.mixin;

import syvenia.ChorusTreeFromGateway;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.TheEndGatewayBlockEntity;
import net.minecraft.world.level.levelgen.feature.configurations.EndGatewayConfiguration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Grows a chorus tree beside each exit gateway (see {@link ChorusTreeFromGateway}). */
@Mixin(TheEndGatewayBlockEntity.class)
public abstract class EndGatewayExitMixin {
    /** TAIL: the exit gateway has just been placed at pos. */
    @Inject(method = "spawnGatewayPortal", at = @At("TAIL"))
    private static void ghost_sky$chorusTree(ServerLevel level, BlockPos pos, EndGatewayConfiguration config, CallbackInfo ci) {
        ChorusTreeFromGateway.onExitCreated(level, pos);
    }
}
