/* Stand-in for Minecraft's Raid (Minecraft cannot be had here): three waves of pillagers at a village centre, won once the last wave is defeated. */
package net.minecraft.world.entity.raid;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;

public class Raid {
	private static final int WAVES = 3;
	private final BlockPos center;
	private final List<Mob> raiders = new ArrayList<>();
	private int groupsSpawned;
	private RaidStatus status = RaidStatus.ONGOING;

	public Raid(BlockPos center) {
		this.center = center;
	}

	public BlockPos getCenter() {
		return center;
	}

	public boolean isOver() {
		return status != RaidStatus.ONGOING;
	}

	public boolean isVictory() {
		return status == RaidStatus.VICTORY;
	}

	/** With no raider left alive, the next wave comes; after the last one the raid is won. */
	public void tick(ServerLevel level) {
		if (isOver()) {
			return;
		}
		raiders.removeIf(raider -> !raider.isAlive());
		if (!raiders.isEmpty()) {
			return;
		}
		if (groupsSpawned < WAVES) {
			spawnGroup(level, center);
		} else {
			status = RaidStatus.VICTORY;
		}
	}

	/** Each wave has one pillager more than the one before. */
	private void spawnGroup(ServerLevel level, BlockPos pos) {
		groupsSpawned++;
		for (int i = 0; i <= groupsSpawned; i++) {
			raiders.add(EntityTypes.PILLAGER.spawn(level, pos, EntitySpawnReason.EVENT));
		}
	}

	enum RaidStatus {
		ONGOING,
		VICTORY
	}
}
