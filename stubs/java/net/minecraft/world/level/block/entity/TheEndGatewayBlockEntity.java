/* Stand-in for Minecraft's TheEndGatewayBlockEntity (Minecraft cannot be had here): a gateway's exit, made on first use in the End. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.EndGatewayConfiguration;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.phys.Vec3;

public class TheEndGatewayBlockEntity extends BlockEntity {
	private BlockPos exitPortal;

	public TheEndGatewayBlockEntity(BlockPos pos, BlockState state) {
		super(pos, state);
	}

	/** Where an entity entering at pos goes: above the exit, which in the End is made 10 blocks over the ground far out. */
	public Vec3 getPortalPosition(ServerLevel level, BlockPos pos) {
		if (exitPortal == null && level.dimension().equals(Level.END)) {
			BlockPos exit = findOrCreateValidTeleportPos(level, pos).above(10);
			spawnGatewayPortal(level, exit, EndGatewayConfiguration.knownExit(pos, false));
			exitPortal = exit;
		}
		return exitPortal == null ? null : Vec3.atCenterOf(exitPortal.above(2));
	}

	/** The top block of the column 1024 blocks from the centre in the gateway's direction; an end island at y 75 if it is empty. */
	private static BlockPos findOrCreateValidTeleportPos(ServerLevel level, BlockPos pos) {
		double length = Math.sqrt((double) pos.getX() * pos.getX() + (double) pos.getZ() * pos.getZ());
		int x = Mth.floor(pos.getX() / length * 1024), z = Mth.floor(pos.getZ() / length * 1024);
		for (int y = level.getMinY() + level.getHeight() - 1; y >= level.getMinY(); y--) {
			if (!level.getBlockState(new BlockPos(x, y, z)).isAir()) {
				return new BlockPos(x, y, z);
			}
		}
		BlockPos island = new BlockPos(x, 75, z);
		Feature.END_ISLAND.place(NoneFeatureConfiguration.INSTANCE, level, level.getChunkSource().getGenerator(), level.getRandom(), island);
		return island;
	}

	/** A gateway leading back, between bedrock above and below. */
	private static void spawnGatewayPortal(ServerLevel level, BlockPos pos, EndGatewayConfiguration config) {
		level.setBlock(pos.above(), Blocks.BEDROCK.defaultBlockState(), Block.UPDATE_CLIENTS);
		level.setBlock(pos.below(), Blocks.BEDROCK.defaultBlockState(), Block.UPDATE_CLIENTS);
		level.setBlock(pos, Blocks.END_GATEWAY.defaultBlockState(), Block.UPDATE_CLIENTS);
		if (level.getBlockEntity(pos) instanceof TheEndGatewayBlockEntity gateway) {
			gateway.exitPortal = config.exit();
		}
	}
}
