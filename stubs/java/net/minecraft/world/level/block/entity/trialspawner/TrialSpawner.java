/* Stand-in for Minecraft's TrialSpawner (Minecraft cannot be had here): spawns a wave of mobs, one every two seconds, while a player is within 14 blocks; ominous once a player there has the trial omen. */
package net.minecraft.world.level.block.entity.trialspawner;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;

public final class TrialSpawner {
	private static final int PLAYER_RANGE = 14;
	private static final int WAVE_SIZE = 6;
	private static final int SPAWN_INTERVAL = 40;
	private final List<UUID> spawned = new ArrayList<>();
	private boolean ominous;
	private long nextSpawnTick;

	public boolean isOminous() {
		return ominous;
	}

	public void tickServer(ServerLevel level, BlockPos pos) {
		boolean playerNear = false;
		for (ServerPlayer player : level.players()) {
			playerNear |= player.blockPosition().closerThan(pos, PLAYER_RANGE);
			// a player near with the trial omen makes it ominous
			ominous |= player.blockPosition().closerThan(pos, PLAYER_RANGE) && player.hasEffect(MobEffects.TRIAL_OMEN);
		}
		if (playerNear && spawned.size() < WAVE_SIZE && level.getGameTime() >= nextSpawnTick) {
			spawnMob(level, pos).ifPresent(spawned::add);
			nextSpawnTick = level.getGameTime() + SPAWN_INTERVAL;
		}
	}

	/** One mob on a free spot within 4 blocks; its id, or empty when no spot was free. */
	private Optional<UUID> spawnMob(ServerLevel level, BlockPos pos) {
		RandomSource random = level.getRandom();
		BlockPos at = pos.offset(random.nextInt(9) - 4, random.nextInt(3) - 1, random.nextInt(9) - 4);
		if (!level.isEmptyBlock(at) || !level.isEmptyBlock(at.above())) {
			return Optional.empty();
		}
		Entity mob = EntityTypes.CAVE_SPIDER.spawn(level, at, EntitySpawnReason.TRIAL_SPAWNER);
		return Optional.of(mob.getUUID());
	}
}
