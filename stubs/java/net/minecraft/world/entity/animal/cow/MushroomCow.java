/* Stand-in for Minecraft's MushroomCow (Minecraft cannot be had here). */
package net.minecraft.world.entity.animal.cow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class MushroomCow extends Mob {
	public MushroomCow(EntityType<? extends MushroomCow> type, Level level) {
		super(type, level);
	}
}
