/* Stand-in for Minecraft's CreakingHeartBlockEntity (Minecraft cannot be had here): keeps one creaking protector while a player is near, and bleeds resin when its creaking is hurt. */
package net.minecraft.world.level.block.entity;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class CreakingHeartBlockEntity extends BlockEntity {
	private static final int PLAYER_RANGE = 32;
	private static final int SPAWN_TRIES = 16;
	private Creaking protector;

	public CreakingHeartBlockEntity(BlockPos pos, BlockState state) {
		super(pos, state);
	}

	/** Once a second, a heart without a living protector tries to spawn one. */
	@Override
	public void tick() {
		if (level instanceof ServerLevel serverLevel && serverLevel.getGameTime() % 20 == 0
				&& (protector == null || protector.isRemoved())) {
			protector = spawnProtector(serverLevel, this);
		}
	}

	/** With a player within 32 blocks, a creaking on a free, sturdy spot within 8 blocks; null if none. */
	private static Creaking spawnProtector(ServerLevel level, CreakingHeartBlockEntity heart) {
		BlockPos pos = heart.getBlockPos();
		boolean playerNear = false;
		for (ServerPlayer player : level.players()) {
			playerNear |= player.blockPosition().closerThan(pos, PLAYER_RANGE);
		}
		RandomSource random = level.getRandom();
		for (int i = 0; playerNear && i < SPAWN_TRIES; i++) {
			BlockPos at = pos.offset(random.nextInt(17) - 8, random.nextInt(9) - 4, random.nextInt(17) - 8);
			if (level.isEmptyBlock(at) && level.isEmptyBlock(at.above()) && level.getBlockState(at.below()).isFaceSturdy(level, at.below(), Direction.UP)) {
				Creaking creaking = EntityTypes.CREAKING.spawn(level, at, EntitySpawnReason.SPAWNER);
				creaking.setTransient(pos);
				return creaking;
			}
		}
		return null;
	}

	/** Its creaking was hurt: the heart spreads resin. */
	public void creakingHurt() {
		if (level instanceof ServerLevel serverLevel) {
			spreadResin(serverLevel);
		}
	}

	/** A resin clump on the first free spot, among a few random ones within 2 blocks, that touches a solid block; empty if none. */
	private Optional<BlockPos> spreadResin(ServerLevel level) {
		RandomSource random = level.getRandom();
		for (int i = 0; i < SPAWN_TRIES; i++) {
			BlockPos at = getBlockPos().offset(random.nextInt(5) - 2, random.nextInt(5) - 2, random.nextInt(5) - 2);
			if (level.isEmptyBlock(at) && touchesSolid(level, at)) {
				level.setBlock(at, Blocks.RESIN_CLUMP.defaultBlockState(), Block.UPDATE_ALL);
				return Optional.of(at);
			}
		}
		return Optional.empty();
	}

	private static boolean touchesSolid(ServerLevel level, BlockPos pos) {
		for (Direction side : Direction.values()) {
			if (level.getBlockState(pos.relative(side)).isFaceSturdy(level, pos.relative(side), side)) {
				return true;
			}
		}
		return false;
	}
}
