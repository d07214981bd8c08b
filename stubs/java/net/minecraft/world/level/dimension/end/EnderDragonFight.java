/* Stand-in for Minecraft's EnderDragonFight (Minecraft cannot be had here): places the End's exit portal. */
package net.minecraft.world.level.dimension.end;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

public class EnderDragonFight {
	private ServerLevel level;
	private BlockPos exitPortalLocation;
	private boolean started;

	public EnderDragonFight(ServerLevel level) {
		this.level = level;
	}

	/** The first tick of a fight builds the (inactive) exit portal. */
	public void tick() {
		if (!started) {
			started = true;
			spawnExitPortal(false);
		}
	}

	public void setDragonKilled() {
		spawnExitPortal(true);
	}

	/** A bedrock bowl of radius 3 with a centre pillar; its inside is end portal once the dragon was killed. */
	private void spawnExitPortal(boolean previouslyKilled) {
		if (exitPortalLocation == null) {
			exitPortalLocation = BlockPos.ZERO.atY(level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0));
		}
		BlockPos c = exitPortalLocation;
		for (int dx = -3; dx <= 3; dx++) {
			for (int dz = -3; dz <= 3; dz++) {
				int d = dx * dx + dz * dz;
				if (d > 12) continue;
				level.setBlock(c.offset(dx, -1, dz), Blocks.BEDROCK.defaultBlockState(), Block.UPDATE_CLIENTS);
				level.setBlock(c.offset(dx, 0, dz), (d > 6 ? Blocks.BEDROCK : previouslyKilled ? Blocks.END_PORTAL : Blocks.AIR)
						.defaultBlockState(), Block.UPDATE_CLIENTS);
			}
		}
		for (int dy = 0; dy < 4; dy++) {
			level.setBlock(c.above(dy), Blocks.BEDROCK.defaultBlockState(), Block.UPDATE_CLIENTS);
		}
	}
}
