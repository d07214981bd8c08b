/* Stand-in for Minecraft's AbstractBoat (Minecraft cannot be had here): the base of boats and rafts. */
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractBoat extends Entity {
	protected AbstractBoat(EntityType<?> type, Level level) {
		super(type, level);
		blocksBuilding = true;
	}
}
