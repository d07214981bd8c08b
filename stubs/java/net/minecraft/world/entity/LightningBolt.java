/* Stand-in for Minecraft's LightningBolt (Minecraft cannot be had here): strikes on its first tick (scraping copper and striking a rod below it), then is gone. */
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LightningRodBlock;
import net.minecraft.world.level.block.WeatheringCopper;
import net.minecraft.world.level.block.state.BlockState;

public class LightningBolt extends Entity {
	public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
		super(type, level);
	}

	@Override
	public void tick() {
		super.tick();
		if (level() instanceof ServerLevel level) {
			clearCopperOnLightningStrike(level, getOnPos());
			powerLightningRod(level, getOnPos());
			for (Entity entity : level.getEntitiesOfClass(Entity.class, getBoundingBox().inflate(3.0), Entity::isAlive)) {
				if (entity != this) {
					entity.thunderHit(level, this);
				}
			}
		}
		discard();
	}

	/** A rod at the strike position is struck. */
	private static void powerLightningRod(ServerLevel level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		if (state.getBlock() instanceof LightningRodBlock rod) {
			rod.onLightningStrike(state, level, pos);
		}
	}

	/** Scrapes one stage of oxidation off every weathering copper block within one block of the strike. */
	private static void clearCopperOnLightningStrike(Level level, BlockPos pos) {
		for (BlockPos p : BlockPos.betweenClosed(pos.offset(-1, -1, -1), pos.offset(1, 1, 1))) {
			BlockPos at = p.immutable();
			WeatheringCopper.getPrevious(level.getBlockState(at)).ifPresent(state -> level.setBlock(at, state, Block.UPDATE_ALL));
		}
	}
}
