/* Stand-in for Minecraft's Minecart (Minecraft cannot be had here). */
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Minecart extends AbstractMinecart {
	public Minecart(EntityType<? extends Minecart> type, Level level) {
		super(type, level);
	}
}
