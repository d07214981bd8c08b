/* Stand-in for Minecraft's ChestBlockEntity (Minecraft cannot be had here): a 27-slot chest. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends RandomizableContainerBlockEntity {
	public ChestBlockEntity(BlockPos pos, BlockState state) {
		super(pos, state, 27);
	}
}
