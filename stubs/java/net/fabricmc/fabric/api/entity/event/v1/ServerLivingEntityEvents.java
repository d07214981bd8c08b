/* Stand-in for Fabric API's ServerLivingEntityEvents (Fabric API cannot be had here). */
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ConversionParams;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * This stub has only these two; Fabric API also has ALLOW_DAMAGE and ALLOW_DEATH.
 */
public final class ServerLivingEntityEvents {
	public static final Event<AfterDeath> AFTER_DEATH = new Event<>(listeners -> (entity, source) -> listeners.forEach(l -> l.afterDeath(entity, source)));
	public static final Event<MobConversion> MOB_CONVERSION = new Event<>(listeners -> (previous, converted, params) ->
		listeners.forEach(l -> l.onConversion(previous, converted, params)));

	private ServerLivingEntityEvents() {
	}

	public interface AfterDeath {
		void afterDeath(LivingEntity entity, DamageSource damageSource);
	}

	public interface MobConversion {
		void onConversion(Mob previous, Mob converted, ConversionParams params);
	}
}
