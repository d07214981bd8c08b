package syvenia.mixin;

import syvenia.TrailRuinScent;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.sniffer.Sniffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports a sniffer's scenting and its happiness to {@link TrailRuinScent}.
 */
@Mixin(Sniffer.class)
public abstract class SnifferScentMixin {
    /** Before the brain picks an activity, so a sniffer on a ruin's footprint is already happy. */
    @Inject(method = "customServerAiStep", at = @At("HEAD"))
    private void ghost_sky$happyOnRuin(ServerLevel level, CallbackInfo ci) {
        TrailRuinScent.wantsHappy(level, (Sniffer) (Object) this);
    }

    @Inject(method = "onScentingStart", at = @At("TAIL"))
    private void ghost_sky$scentRuin(CallbackInfoReturnable<Sniffer> cir) {
        Sniffer sniffer = (Sniffer) (Object) this;
        if (sniffer.level() instanceof ServerLevel level) {
            TrailRuinScent.onScentingStart(level, sniffer);
        }
    }

    /** Any move to another state ends scenting; onScentingStop forgets only a target it set. */
    @Inject(method = "transitionTo", at = @At("HEAD"))
    private void ghost_sky$stopScent(Sniffer.State state, CallbackInfoReturnable<Sniffer> cir) {
        if (state != Sniffer.State.SCENTING) {
            TrailRuinScent.onScentingStop((Sniffer) (Object) this);
        }
    }
}
