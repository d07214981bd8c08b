package syvenia.mixin;

import syvenia.BleedingHeart;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.monster.creaking.Creaking;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Holds the attacker of a creaking for the length of its hurt, so resin its heart spreads
 * meanwhile is credited to them (see {@link BleedingHeart}).
 */
@Mixin(Creaking.class)
public abstract class CreakingHurtMixin {
    @Inject(method = "hurtServer", at = @At("HEAD"))
    private void ghost_sky$beginHurt(ServerLevel level, DamageSource source, float amount,
                                     CallbackInfoReturnable<Boolean> cir) {
        BleedingHeart.beginHurt(source);
    }

    /** RETURN covers every exit, so the attacker is never left behind for a later spread. */
    @Inject(method = "hurtServer", at = @At("RETURN"))
    private void ghost_sky$endHurt(ServerLevel level, DamageSource source, float amount,
                                   CallbackInfoReturnable<Boolean> cir) {
        BleedingHeart.endHurt();
    }
}
