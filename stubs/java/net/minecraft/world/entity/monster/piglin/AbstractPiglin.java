/* Stand-in for Minecraft's AbstractPiglin (Minecraft cannot be had here). */
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.EntityType;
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
}
