/* Stand-in for Minecraft's Evoker (Minecraft cannot be had here). */
package net.minecraft.world.entity.monster.illager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Evoker extends Mob {
	public Evoker(EntityType<? extends Evoker> type, Level level) {
		super(type, level);
	}
}
