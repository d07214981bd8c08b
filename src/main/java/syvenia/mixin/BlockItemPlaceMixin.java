/*
 * After a block item finishes placing, forwards the level, clicked position and player or context
 * to the treasure, advancement and ocean monument handlers, in that fixed order, but only when
 * placement consumed the action.
 */
package syvenia.mixin;

import syvenia.GhostAdvancements;
import syvenia.OceanMonumentRevival;
import syvenia.TreasureReconstruction;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Notifies the mod's features of successful block placements.
 */
@Mixin(BlockItem.class)
public class BlockItemPlaceMixin {

    @Inject(method = "place", at = @At("RETURN"))
    private void ghost_sky$treasureChest(BlockPlaceContext context, CallbackInfoReturnable<InteractionResult> cir) {
        // consumesAction is false for failed or passed placements, so none of the handlers see
        // attempts that placed nothing.
        if (cir.getReturnValue().consumesAction()) {
            TreasureReconstruction.onBlockPlaced(context.getLevel(), context.getClickedPos());
            // BlockPlaceContext.getPlayer can be null when placement is not driven by a player, so
            // this handler may receive a null player.
            GhostAdvancements.onBlockPlaced(context.getLevel(), context.getClickedPos(), context.getPlayer());
            GhostAdvancements.onBlockPlacedUnderTrapdoor(context);
            OceanMonumentRevival.onBlockPlaced(context.getLevel(), context.getClickedPos());
        }
    }
}
