/* Stand-in for Minecraft's BlockPlaceContext (Minecraft cannot be had here): where a used block item puts its block. */
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
	/** Whether the clicked block itself is replaced (e.g. air or water) rather than the one beside the clicked face. */
	private final boolean replaceClicked;

	public BlockPlaceContext(UseOnContext context) {
		super(context);
		replaceClicked = getLevel().getBlockState(super.getClickedPos()).canBeReplaced();
	}

	@Override
	public BlockPos getClickedPos() {
		return replaceClicked ? super.getClickedPos() : super.getClickedPos().relative(getClickedFace());
	}

	public boolean replacingClickedOnBlock() {
		return replaceClicked;
	}

	public boolean canPlace() {
		return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced();
	}
}
