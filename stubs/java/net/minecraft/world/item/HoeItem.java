/* Stand-in for Minecraft's HoeItem (Minecraft cannot be had here): tills the clicked block when the block above is air. */
package net.minecraft.world.item;

import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class HoeItem extends Item {
	/** What tilling does to each block: coarse dirt becomes dirt. */
	private static final Map<Block, Consumer<UseOnContext>> TILLABLES = Map.of(Blocks.COARSE_DIRT, changeIntoState(Blocks.DIRT.defaultBlockState()));

	public HoeItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		Consumer<UseOnContext> till = TILLABLES.get(context.getLevel().getBlockState(context.getClickedPos()).getBlock());
		if (till == null || !context.getLevel().getBlockState(context.getClickedPos().above()).isAir()) {
			return InteractionResult.PASS;
		}
		if (!context.getLevel().isClientSide()) {
			till.accept(context);
		}
		return InteractionResult.SUCCESS;
	}

	public static Consumer<UseOnContext> changeIntoState(BlockState state) {
		return context -> context.getLevel().setBlock(context.getClickedPos(), state, Block.UPDATE_ALL);
	}
}
