/* Stand-in for Minecraft's BlockEntity (Minecraft cannot be had here): extra data and behaviour of the block at one position, ticked by its level. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity implements Container {
	protected Level level;
	private final BlockPos worldPosition;
	private BlockState blockState;

	public BlockEntity(BlockPos pos, BlockState state) {
		worldPosition = pos;
		blockState = state;
	}

	public Level getLevel() {
		return level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	public BlockPos getBlockPos() {
		return worldPosition;
	}

	public BlockState getBlockState() {
		return blockState;
	}

	public void setBlockState(BlockState state) {
		blockState = state;
	}

	/** Marks the data as changed; nothing is saved per block entity here. */
	public void setChanged() {
	}

	/** Callers treat every block entity as a container; one without slots has none. */
	@Override
	public int getContainerSize() {
		return 0;
	}

	@Override
	public ItemStack getItem(int slot) {
		return ItemStack.EMPTY;
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
	}

	/** Called once per level tick while the block entity is in its level. */
	public void tick() {
	}
}
