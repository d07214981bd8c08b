/* Stand-in for Minecraft's MobEffectInstance (Minecraft cannot be had here). */
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
	private final Holder<MobEffect> effect;

	public MobEffectInstance(Holder<MobEffect> effect) {
		this.effect = effect;
	}

	public boolean is(Holder<MobEffect> other) {
		return effect.value() == other.value();
	}
}
