/* Stand-in for Minecraft's AbstractPiglin (Minecraft cannot be had here): hits its target when it is within reach. */
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class AbstractPiglin extends Mob {
	protected AbstractPiglin(EntityType<? extends AbstractPiglin> type, Level level) {
		super(type, level);
	}

	/** Whether this piglin joins hoglin hunts. */
	protected boolean canHunt() {
		return true;
	}

	/** A melee hit on a living target within two blocks. */
	@Override
	protected void customServerAiStep(ServerLevel level) {
		LivingEntity target = getTarget();
		if (target != null && target.isAlive() && distanceToSqr(target) <= 4.0) {
			doHurtTarget(level, target);
		}
	}
}
