package syvenia.mixin;

import syvenia.GhostAdvancements;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Reports the player who made an allay duplicate to {@link GhostAdvancements#onAllayDuplicated}. */
@Mixin(Allay.class)
public abstract class AllayDuplicateMixin {
	/** Just before duplicateAllay, so it runs only on the branch where a duplicate is made. */
	@Inject(method = "mobInteract", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/animal/allay/Allay;duplicateAllay()V"))
	private void ghost_sky$duplicated(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
		GhostAdvancements.onAllayDuplicated(player);
	}
}
