/* Stand-in for Minecraft's PiglinAi (Minecraft cannot be had here): piglins share their anger. */
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.hoglin.Hoglin;

public class PiglinAi {
	/** Every piglin within 16 blocks takes the target, except that only hunters go after a hoglin. */
	static void broadcastAngerTarget(ServerLevel level, AbstractPiglin piglin, LivingEntity target) {
		level.getEntitiesOfClass(AbstractPiglin.class, piglin.getBoundingBox().inflate(16.0), Entity::isAlive).forEach(other -> {
			if (!(target instanceof Hoglin) || other.canHunt()) {
				other.setTarget(target);
			}
		});
	}
}
