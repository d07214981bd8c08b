/*
 * Adds a hook at the end of the slime block's fall handling. It forwards the landing entity and
 * its fall distance to the advancement logic.
 */
package syvenia.mixin;

import syvenia.GhostAdvancements;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SlimeBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reports every landing on a slime block, with its fall distance, to
 * {@link GhostAdvancements#onSlimeLanding}.
 */
@Mixin(SlimeBlock.class)
public abstract class SlimeBlockBounceMixin {

    /**
     * RETURN fires after vanilla's fall handling. No side or entity type check is made here, so
     * the callee receives every landing this method handles.
     */
    @Inject(method = "fallOn", at = @At("RETURN"))
    private void ghost_sky$landed(Level level, BlockState state, BlockPos pos, Entity entity, double fallDistance,
                                  CallbackInfo ci) {
        // The fall distance is the value vanilla passed in, not one read again from the entity.
        GhostAdvancements.onSlimeLanding(entity, fallDistance);
    }
}
