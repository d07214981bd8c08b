/*
 * On each conduit effect pulse, before vanilla applies its effects, hands the level to
 * GhostAdvancements and the level, conduit position and activating blocks to OceanMonumentRevival,
 * in that order.
 */
package syvenia.mixin;

import syvenia.GhostAdvancements;
import syvenia.OceanMonumentRevival;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ConduitBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ConduitBlockEntity.class)
public class ConduitEffectsMixin {
    /**
     * applyEffects is static, so the injector is static too and works only from its parameters,
     * with no conduit instance.
     */
    @Inject(method = "applyEffects", at = @At("HEAD"))
    private static void ghost_sky$monumentPulse(Level level, BlockPos pos, List<BlockPos> activatingBlocks, CallbackInfo ci) {
        GhostAdvancements.onConduitPulse(level);
        OceanMonumentRevival.onConduitPulse(level, pos, activatingBlocks);
    }
}
