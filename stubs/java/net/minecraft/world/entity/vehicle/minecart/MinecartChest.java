/* Stand-in for Minecraft's MinecartChest (Minecraft cannot be had here); its loot is not modelled. */
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class MinecartChest extends AbstractMinecart {
	public MinecartChest(EntityType<? extends MinecartChest> type, Level level) {
		super(type, level);
	}
}
