/*
 * After a cauldron receives a stalactite drip, calls GhostAdvancements.grantAll with
 * dripstone_lava when the fluid was lava and the level is a server level; water drips and
 * client-side calls do nothing.
 */
package syvenia.mixin;

import syvenia.GhostAdvancements;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Grants the advancement when a cauldron catches lava dripping from dripstone. */
@Mixin(CauldronBlock.class)
public class CauldronDripLavaMixin {
	/**
	 * TAIL runs after the vanilla method body, so the advancement call follows the cauldron's own
	 * handling of the drip.
	 */
	@Inject(method = "receiveStalactiteDrip", at = @At("TAIL"))
	private void ghost_sky$dripstoneLava(BlockState state, Level level, BlockPos pos, Fluid fluid, CallbackInfo ci) {
		if (fluid == Fluids.LAVA && level instanceof ServerLevel serverLevel) {
			GhostAdvancements.grantAll(serverLevel, "dripstone_lava");
		}
	}
}
