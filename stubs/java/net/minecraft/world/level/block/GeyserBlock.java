/* Stand-in for a geyser of the sulfur caves (Minecraft cannot be had here; the name is the stand-in's own): throws whatever stands on it upwards. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class GeyserBlock extends Block {
	public GeyserBlock(Properties properties) {
		super(properties);
	}

	@Override
	public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
		if (!level.isClientSide()) {
			launch(level, pos, entity);
		}
	}

	public void launch(Level level, BlockPos pos, Entity entity) {
		entity.setDeltaMovement(new Vec3(entity.getDeltaMovement().x, 1.0, entity.getDeltaMovement().z));
	}
}
