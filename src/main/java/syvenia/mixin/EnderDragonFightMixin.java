/*
 * Before the dragon fight spawns the exit portal, sets a portal location when none is known yet
 * and the End uses VoidChunkGenerator. The Y comes from the generator's base height at the world
 * origin minus one, and X and Z stay at zero; vanilla then proceeds with this preset location.
 */
package syvenia.mixin;

import syvenia.worldgen.VoidChunkGenerator;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * In a void End with no known exit portal location, places the portal just below the void
 * generator's base height at the origin.
 */
@Mixin(EnderDragonFight.class)
public abstract class EnderDragonFightMixin {
	@Shadow private ServerLevel level;
	@Shadow private BlockPos exitPortalLocation;

	@Inject(method = "spawnExitPortal", at = @At("HEAD"))
	private void ghost_sky$fixExitPortalYInVoid(boolean previouslyKilled, CallbackInfo ci) {
		// An existing location is kept, so the override applies only while no location is set.
		if (this.exitPortalLocation != null) return;
		if (!(this.level.getChunkSource().getGenerator() instanceof VoidChunkGenerator voidGen)) return;

		// Example: if the base height at 0,0 is 65, the portal location becomes 0,64,0.
		int groundedY = voidGen.getBaseHeight(0, 0, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, this.level, this.level.getChunkSource().randomState()) - 1;
		this.exitPortalLocation = BlockPos.ZERO.atY(groundedY);
	}
}
