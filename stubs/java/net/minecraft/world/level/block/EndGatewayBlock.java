/* Stand-in for Minecraft's EndGatewayBlock (Minecraft cannot be had here): an entity inside it is sent to the gateway's exit. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.TheEndGatewayBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class EndGatewayBlock extends Block {
	public EndGatewayBlock(Properties properties) {
		super(properties);
	}

	@Override
	public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
		if (level instanceof ServerLevel server && level.getBlockEntity(pos) instanceof TheEndGatewayBlockEntity gateway) {
			Vec3 to = gateway.getPortalPosition(server, pos);
			if (to != null) {
				entity.teleportTo(to.x, to.y, to.z);
			}
		}
	}
}
