/*
 * Watches bucket emptying and, once a lava bucket has actually been emptied by a server player,
 * passes that player with the id glimmer_in_the_dark to GhostAdvancements.grant.
 */
package syvenia.mixin;

import syvenia.GhostAdvancements;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Grants the advancement when a player empties a lava bucket. */
@Mixin(BucketItem.class)
public class BucketItemEmptyMixin {
	@Inject(method = "emptyContents", at = @At("RETURN"))
	private void ghost_sky$lavaAsLight(LivingEntity user, Level level, BlockPos pos, BlockHitResult hitResult, CallbackInfoReturnable<Boolean> cir) {
		// getReturnValueZ reads the boolean result without boxing, and false means nothing was
		// emptied. Comparing this to Items.LAVA_BUCKET works because each item is one registered
		// instance, so water and other buckets are skipped.
		if (cir.getReturnValueZ() && (Object) this == Items.LAVA_BUCKET && user instanceof ServerPlayer player) {
			GhostAdvancements.grant(player, "glimmer_in_the_dark");
		}
	}
}
