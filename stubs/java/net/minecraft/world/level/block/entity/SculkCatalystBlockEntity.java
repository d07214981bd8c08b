/* Stand-in for Minecraft's SculkCatalystBlockEntity (Minecraft cannot be had here): takes the experience of mobs dying within 8 blocks as sculk charge and spreads it each tick. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SculkSpreader;
import net.minecraft.world.level.block.state.BlockState;

public class SculkCatalystBlockEntity extends BlockEntity {
	private static final int LISTENER_RANGE = 8;
	private final SculkSpreader sculkSpreader = SculkSpreader.createLevelSpreader();

	public SculkCatalystBlockEntity(BlockPos pos, BlockState state) {
		super(pos, state);
	}

	/** The ENTITY_DIE game event of a mob: its experience, unless already taken, becomes a charge where it died and is taken. */
	public void onMobDied(ServerLevel level, LivingEntity mob) {
		if (!mob.blockPosition().closerThan(getBlockPos(), LISTENER_RANGE) || mob.wasExperienceConsumed()) {
			return;
		}
		int xp = mob.getExperienceReward(level, mob.getLastHurtByPlayer());
		if (mob.shouldDropExperience() && xp > 0) {
			sculkSpreader.addCursors(mob.blockPosition(), xp);
		}
		mob.skipDropExperience();
	}

	public static void serverTick(Level level, BlockPos pos, BlockState state, SculkCatalystBlockEntity catalyst) {
		catalyst.sculkSpreader.updateCursors(level, pos, level.getRandom(), true);
	}

	@Override
	public void tick() {
		if (level instanceof ServerLevel) {
			serverTick(level, getBlockPos(), getBlockState(), this);
		}
	}
}
