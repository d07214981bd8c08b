/* Stand-in for Minecraft's Warden (Minecraft cannot be had here): its only behaviour is the sonic boom at its target. */
package net.minecraft.world.entity.monster.warden;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.warden.SonicBoom;
import net.minecraft.world.level.Level;

public class Warden extends Mob {
	private final SonicBoom sonicBoom = new SonicBoom();

	public Warden(EntityType<? extends Warden> type, Level level) {
		super(type, level);
	}

	@Override
	protected void customServerAiStep(ServerLevel level) {
		sonicBoom.tick(level, this, level.getGameTime());
	}
}
