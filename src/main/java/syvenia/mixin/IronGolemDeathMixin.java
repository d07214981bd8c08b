package syvenia.mixin;

import syvenia.GhostAdvancements;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.golem.IronGolem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Reports each iron golem's death to {@link GhostAdvancements#onIronGolemDied}. */
@Mixin(LivingEntity.class)
public abstract class IronGolemDeathMixin {
	/**
	 * Injected into LivingEntity because die is declared there; the instanceof check narrows it to
	 * iron golems. TAIL runs after the drops.
	 */
	@Inject(method = "die", at = @At("TAIL"))
	private void ghost_sky$golemDied(DamageSource source, CallbackInfo ci) {
		if ((Object) this instanceof IronGolem golem) {
			GhostAdvancements.onIronGolemDied(golem);
		}
	}
}
