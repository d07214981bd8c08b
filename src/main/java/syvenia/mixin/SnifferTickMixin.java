/*
 * Runs the Trail Ruin scent logic once per sniffer tick, after vanilla's own tick, and only for
 * sniffers in a server level.
 */
package syvenia.mixin;

import syvenia.TrailRuinScent;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.sniffer.Sniffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Ticks the Trail Ruin scent for each server-side sniffer
 * (see {@link TrailRuinScent#tick}).
 */
@Mixin(Sniffer.class)
public abstract class SnifferTickMixin {

    @Inject(method = "tick", at = @At("TAIL"))
    private void ghost_sky$holdScent(CallbackInfo ci) {
        Sniffer sniffer = (Sniffer) (Object) this;
        // Sniffers also tick on the client. This check keeps the scent logic from running there.
        if (!(sniffer.level() instanceof ServerLevel)) return;
        TrailRuinScent.tick(sniffer);
    }
}
