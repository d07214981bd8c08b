/* Stand-in for Minecraft's MobEffects (Minecraft cannot be had here). */
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
	public static final Holder<MobEffect> WEAKNESS = Holder.direct(new MobEffect());
	public static final Holder<MobEffect> CONDUIT_POWER = Holder.direct(new MobEffect());
	public static final Holder<MobEffect> TRIAL_OMEN = Holder.direct(new MobEffect());

	private MobEffects() {
	}
}
