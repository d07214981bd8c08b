/* Stand-in for Minecraft's Pig (Minecraft cannot be had here): lightning turns it into a zombified piglin. */
package net.minecraft.world.entity.animal.pig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ConversionParams;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Pig extends Mob {
	public Pig(EntityType<? extends Pig> type, Level level) {
		super(type, level);
	}

	@Override
	public void thunderHit(ServerLevel level, LightningBolt lightning) {
		convertTo(EntityTypes.ZOMBIFIED_PIGLIN, ConversionParams.single(this, false, true), piglin -> {
		});
	}
}
