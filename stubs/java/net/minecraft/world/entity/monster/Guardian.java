/* Stand-in for Minecraft's Guardian (Minecraft cannot be had here). */
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Guardian extends Mob {
	public Guardian(EntityType<? extends Guardian> type, Level level) {
		super(type, level);
	}
}
