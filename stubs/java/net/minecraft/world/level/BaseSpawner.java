/* Stand-in for Minecraft's BaseSpawner (Minecraft cannot be had here): a monster spawner's logic, spawning its entity near a player within 16 blocks. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class BaseSpawner {
	private static final int SPAWN_COUNT = 4;
	private EntityType<?> entityType;
	private int delay = 20;

	public void setEntityId(EntityType<?> type, Level level, RandomSource random, BlockPos pos) {
		entityType = type;
	}

	/** After the delay and with a player near, up to four tries at free spots within 4 blocks; then waits 10 to 40 seconds. */
	public void serverTick(ServerLevel level, BlockPos pos) {
		if (entityType == null || --delay > 0 || !playerNear(level, pos)) {
			return;
		}
		RandomSource random = level.getRandom();
		for (int i = 0; i < SPAWN_COUNT; i++) {
			BlockPos at = pos.offset(random.nextInt(9) - 4, random.nextInt(3) - 1, random.nextInt(9) - 4);
			if (level.isEmptyBlock(at) && level.isEmptyBlock(at.above())) {
				Entity entity = entityType.create(level, EntitySpawnReason.SPAWNER);
				entity.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, random.nextFloat() * 360.0F, 0.0F);
				if (entity instanceof Mob mob) {
					mob.finalizeSpawn(level, level.getCurrentDifficultyAt(at), EntitySpawnReason.SPAWNER, null);
				}
				level.tryAddFreshEntityWithPassengers(entity);
			}
		}
		delay = 200 + random.nextInt(600);
	}

	private static boolean playerNear(ServerLevel level, BlockPos pos) {
		for (ServerPlayer player : level.players()) {
			if (player.blockPosition().closerThan(pos, 16)) {
				return true;
			}
		}
		return false;
	}
}
