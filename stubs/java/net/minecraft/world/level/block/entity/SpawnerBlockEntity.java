/* Stand-in for Minecraft's SpawnerBlockEntity (Minecraft cannot be had here): a monster spawner that spawns its entity near a player within 16 blocks. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnerBlockEntity extends BlockEntity {
	private static final int SPAWN_COUNT = 4;
	private EntityType<?> entityType;
	private int delay = 20;

	public SpawnerBlockEntity(BlockPos pos, BlockState state) {
		super(pos, state);
	}

	public void setEntityId(EntityType<?> type, RandomSource random) {
		entityType = type;
	}

	/** After the delay and with a player near, up to four tries at free spots within 4 blocks; then waits 10 to 40 seconds. */
	@Override
	public void tick() {
		if (entityType == null || !(level instanceof ServerLevel serverLevel) || --delay > 0 || !playerNear(serverLevel)) {
			return;
		}
		RandomSource random = serverLevel.getRandom();
		for (int i = 0; i < SPAWN_COUNT; i++) {
			BlockPos at = getBlockPos().offset(random.nextInt(9) - 4, random.nextInt(3) - 1, random.nextInt(9) - 4);
			if (serverLevel.isEmptyBlock(at) && serverLevel.isEmptyBlock(at.above())) {
				entityType.spawn(serverLevel, at, EntitySpawnReason.SPAWNER);
			}
		}
		delay = 200 + random.nextInt(600);
	}

	private boolean playerNear(ServerLevel level) {
		for (ServerPlayer player : level.players()) {
			if (player.blockPosition().closerThan(getBlockPos(), 16)) {
				return true;
			}
		}
		return false;
	}
}
