/*
 * Hooks the instrument item's use action, such as blowing a goat horn, and passes the player and
 * the stack being used to the trial chamber revival logic. The hook only observes. It never
 * cancels the use or changes the result vanilla returns.
 */
package syvenia.mixin;

import syvenia.TrialChamberRevival;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.InstrumentItem;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports every use of an instrument item, such as a goat horn, to
 * {@link TrialChamberRevival#onHornBlown}.
 */
@Mixin(InstrumentItem.class)
public abstract class InstrumentItemMixin {

    /**
     * At HEAD, the callee runs before any of vanilla's body. No side check is made here, so client
     * and server calls alike reach it.
     */
    @Inject(method = "use", at = @At("HEAD"))
    private void ghost_sky$trialRevival(Level level, Player player, InteractionHand hand,
                                         CallbackInfoReturnable<InteractionResult> cir) {
        // The stack is looked up from the hand because use does not receive it directly.
        TrialChamberRevival.onHornBlown(level, player, player.getItemInHand(hand));
    }
}
