/* Stand-in for Minecraft's StartHuntingHoglin (Minecraft cannot be had here): a piglin picks the nearest hoglin to hunt. */
package net.minecraft.world.entity.monster.piglin;

import java.util.Comparator;
import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.hoglin.Hoglin;

public class StartHuntingHoglin {
	/** The behaviour, run on each AI step of a piglin. */
	public static BiConsumer<ServerLevel, Piglin> create() {
		return (level, piglin) -> {
			if (!piglin.canHunt() || piglin.getTarget() != null) {
				return;
			}
			level.getEntitiesOfClass(Hoglin.class, piglin.getBoundingBox().inflate(16.0), hoglin -> hoglin.isAlive() && !hoglin.isBaby())
				.stream()
				.min(Comparator.comparingDouble(piglin::distanceToSqr))
				.ifPresent(hoglin -> {
					piglin.setTarget(hoglin);
					PiglinAi.broadcastAngerTarget(level, piglin, hoglin);
				});
		};
	}
}
