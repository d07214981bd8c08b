/* Stand-in for Minecraft's FallingBlockEntity (Minecraft cannot be had here): a block that falls and is placed where it lands. */
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
	private BlockState blockState = Blocks.SAND.defaultBlockState();

	public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
		super(type, level);
	}

	/** Turns the block at pos into a falling block. */
	public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
		FallingBlockEntity entity = new FallingBlockEntity(EntityTypes.FALLING_BLOCK, level);
		entity.blockState = state;
		entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0.0F, 0.0F);
		// Leaves air, where Minecraft leaves the block's fluid, such as water.
		level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
		level.addFreshEntity(entity);
		return entity;
	}

	public BlockState getBlockState() {
		return blockState;
	}

	@Override
	protected double getGravity() {
		return 0.04;
	}

	@Override
	public void tick() {
		super.tick();
		if (!level().isClientSide() && onGround()) {
			// Always placed; Minecraft drops it as an item where it cannot be placed.
			level().setBlock(blockPosition(), blockState, Block.UPDATE_ALL);
			discard();
		} else if (getY() < level().getMinY() - 64) {
			discard();
		}
	}
}
