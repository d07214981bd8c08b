/* Stand-in for Minecraft's Slime (Minecraft cannot be had here). */
package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Slime extends AbstractCubeMob {
	public Slime(EntityType<? extends Slime> type, Level level) {
		super(type, level);
	}
}
