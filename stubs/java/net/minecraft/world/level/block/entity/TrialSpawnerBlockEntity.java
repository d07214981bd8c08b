/* Stand-in for Minecraft's TrialSpawnerBlockEntity (Minecraft cannot be had here): the block entity that ticks a trial spawner. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.trialspawner.TrialSpawner;
import net.minecraft.world.level.block.state.BlockState;

public class TrialSpawnerBlockEntity extends BlockEntity {
	private final TrialSpawner trialSpawner = new TrialSpawner();

	public TrialSpawnerBlockEntity(BlockPos pos, BlockState state) {
		super(pos, state);
	}

	@Override
	public void tick() {
		if (level instanceof ServerLevel serverLevel) {
			trialSpawner.tickServer(serverLevel, getBlockPos());
		}
	}
}
