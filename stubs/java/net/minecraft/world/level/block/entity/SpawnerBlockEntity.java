/* Stand-in for Minecraft's SpawnerBlockEntity (Minecraft cannot be had here): the block entity that ticks a monster spawner. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnerBlockEntity extends BlockEntity {
	private final BaseSpawner spawner = new BaseSpawner();

	public SpawnerBlockEntity(BlockPos pos, BlockState state) {
		super(pos, state);
	}

	public void setEntityId(EntityType<?> type, RandomSource random) {
		spawner.setEntityId(type, level, random, getBlockPos());
	}

	@Override
	public void tick() {
		if (level instanceof ServerLevel serverLevel) {
			spawner.serverTick(serverLevel, getBlockPos());
		}
	}
}
