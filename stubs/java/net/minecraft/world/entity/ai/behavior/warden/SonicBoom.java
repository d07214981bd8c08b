/* Stand-in for Minecraft's SonicBoom (Minecraft cannot be had here): a warden's ranged attack on a target within 15 blocks, at most once every 40 ticks. */
package net.minecraft.world.entity.ai.behavior.warden;

import java.util.Optional;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.warden.Warden;

public class SonicBoom {
	private static final int COOLDOWN = 40;

	/** Faces the target; when not cooling down, the boom hits a living target in range. */
	public void tick(ServerLevel level, Warden body, long timestamp) {
		Optional.ofNullable(body.getTarget()).ifPresent(target -> body.setYRot((float) Math.toDegrees(Math.atan2(body.getX() - target.getX(), target.getZ() - body.getZ()))));
		if (!body.getBrain().hasMemoryValue(MemoryModuleType.SONIC_BOOM_SOUND_COOLDOWN)) {
			body.getBrain().setMemoryWithExpiry(MemoryModuleType.SONIC_BOOM_SOUND_COOLDOWN, true, COOLDOWN);
			Optional.ofNullable(body.getTarget()).filter(LivingEntity::isAlive).filter(target -> body.distanceToSqr(target) <= 15.0 * 15.0).ifPresent(target -> {
				target.hurtServer(level, new DamageSource(body), 10.0F);
			});
		}
	}
}
