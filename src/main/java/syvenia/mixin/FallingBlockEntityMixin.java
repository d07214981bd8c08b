/*
 * Tracks how many consecutive water blocks a falling block has dropped through and reports that
 * run, with its landing position and block state, to OceanRuinArchaeology when it lands on the
 * server. Both hooks are gated by the ocean ruin archaeology config flag. The start-of-tick hook
 * keeps the count current each tick, and the landing hook advances once more before reporting so
 * the last stretch of the fall is counted.
 */
package syvenia.mixin;

import syvenia.SyveNiaWorldConfig;
import syvenia.OceanRuinArchaeology;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.item.FallingBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FallingBlockEntity.class)
public abstract class FallingBlockEntityMixin {
	/**
	 * Length of the unbroken water run ending at the last position; passing any non-water block
	 * resets it to zero.
	 */
	@Unique private int ghost_sky$waterRun;
	/**
	 * Position seen on the previous advance; null until the first advance.
	 */
	@Unique private BlockPos ghost_sky$lastPos;

	@Inject(method = "tick", at = @At("HEAD"))
	private void ghost_sky$trackWater(CallbackInfo ci) {
		FallingBlockEntity self = (FallingBlockEntity) (Object) this;
		if (self.level().isClientSide() || !SyveNiaWorldConfig.isOceanRuinArchaeology()) return;
		ghost_sky$advance(self);
	}

	/**
	 * Fires before each matching setBlock call inside tick, which is where the falling block
	 * places itself in the world.
	 */
	@Inject(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;I)Z"))
	private void ghost_sky$reportLanding(CallbackInfo ci) {
		FallingBlockEntity self = (FallingBlockEntity) (Object) this;
		if (!(self.level() instanceof ServerLevel serverLevel) || !SyveNiaWorldConfig.isOceanRuinArchaeology()) return;
		ghost_sky$advance(self);
		OceanRuinArchaeology.onFallingBlockLanded(serverLevel, self.blockPosition(), self.getBlockState(), ghost_sky$waterRun);
	}

	/** Counts the consecutive water blocks the falling block has passed through up to its current position. */
	@Unique
	private void ghost_sky$advance(FallingBlockEntity self) {
		BlockPos pos = self.blockPosition();
		// A first call, a horizontal move or an upward move restarts the run from the current
		// block alone, 1 if it is water and 0 otherwise.
		if (ghost_sky$lastPos == null || pos.getX() != ghost_sky$lastPos.getX() || pos.getZ() != ghost_sky$lastPos.getZ() || pos.getY() > ghost_sky$lastPos.getY()) {
			ghost_sky$waterRun = self.level().getFluidState(pos).is(FluidTags.WATER) ? 1 : 0;
		} else {
			// Walks down from just below the last position to the current one, so a drop of
			// several blocks in one tick is counted block by block. Example: last Y 70, now 67,
			// water at 69 and 68, air at 67: the run rises by 1 twice, then resets to 0. If the
			// block has not moved, the loop is empty and the run is unchanged.
			for (int y = ghost_sky$lastPos.getY() - 1; y >= pos.getY(); y--) {
				if (self.level().getFluidState(new BlockPos(pos.getX(), y, pos.getZ())).is(FluidTags.WATER)) ghost_sky$waterRun++;
				else ghost_sky$waterRun = 0;
			}
		}
		ghost_sky$lastPos = pos;
	}
}
