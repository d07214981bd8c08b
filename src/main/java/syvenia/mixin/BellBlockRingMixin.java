package syvenia.mixin;

import syvenia.AmethystResonance;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BellBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A rung bell may start Amethyst Resonance on the stone two blocks below it. */
@Mixin(BellBlock.class)
public abstract class BellBlockRingMixin {
    /** RETURN, and only when the bell really rang. */
    @Inject(method = "attemptToRing", at = @At("RETURN"))
    private void ghost_sky$resonate(Entity entity, Level level, BlockPos pos, Direction direction,
                                    CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ()) {
            AmethystResonance.onBellRung(level, pos);
        }
    }
}
