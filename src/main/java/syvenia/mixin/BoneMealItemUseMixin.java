package syvenia.mixin;

import syvenia.CoralReefRevival;
import syvenia.SweetBerriesFromPodzol;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.context.UseOnContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Bone meal on podzol or on a wet sponge: {@link SweetBerriesFromPodzol} and {@link CoralReefRevival}. */
@Mixin(BoneMealItem.class)
public abstract class BoneMealItemUseMixin {
    /** HEAD: a handled use counts as a success and skips vanilla; the features consume the item themselves. */
    @Inject(method = "useOn", at = @At("HEAD"), cancellable = true)
    private void ghost_sky$growOnBlock(UseOnContext context, CallbackInfoReturnable<InteractionResult> cir) {
        if (SweetBerriesFromPodzol.tryGrowBush(context.getItemInHand(), context.getLevel(), context.getClickedPos())
                || CoralReefRevival.tryRevive(context.getItemInHand(), context.getLevel(), context.getClickedPos())) {
            cir.setReturnValue(InteractionResult.SUCCESS);
        }
    }
}
