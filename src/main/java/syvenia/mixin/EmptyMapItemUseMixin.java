package syvenia.mixin;

import syvenia.TreasureReconstruction;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EmptyMapItem;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** An empty map used in a shipwreck may chart its buried treasure (see {@link TreasureReconstruction}). */
@Mixin(EmptyMapItem.class)
public abstract class EmptyMapItemUseMixin {
    /** HEAD: a null result leaves the use to vanilla's plain map. */
    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void ghost_sky$treasureMap(Level level, Player player, InteractionHand hand,
                                       CallbackInfoReturnable<InteractionResult> cir) {
        InteractionResult result = TreasureReconstruction.useEmptyMap(level, player, hand);
        if (result != null) {
            cir.setReturnValue(result);
        }
    }
}
