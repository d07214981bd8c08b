/*
 * Calls BleedingHeart.onResinSpread each time a creaking heart's spreadResin returns a position,
 * meaning resin was placed; an empty Optional means no spread and nothing is called. Neither the
 * level nor the position is passed on.
 */
package syvenia.mixin;

import syvenia.BleedingHeart;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.CreakingHeartBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CreakingHeartBlockEntity.class)
public class CreakingHeartSpreadResinMixin {
	@Inject(method = "spreadResin", at = @At("RETURN"))
	private void ghost_sky$resinSpread(ServerLevel level, CallbackInfoReturnable<Optional<BlockPos>> cir) {
		if (cir.getReturnValue().isPresent()) BleedingHeart.onResinSpread();
	}
}
