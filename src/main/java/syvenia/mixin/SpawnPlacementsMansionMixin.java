/*
 * Makes vindicators and evokers use on-ground spawn placement while
 * SyveNiaWorldConfig.isMansionIllagers() is on, by answering SpawnPlacements.getPlacementType
 * early for those two types. It follows the same pattern as the brute placement hook and answers
 * the same query for other entity types.
 */
package syvenia.mixin;

import syvenia.SyveNiaWorldConfig;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SpawnPlacements.class)
public class SpawnPlacementsMansionMixin {
    @Inject(method = "getPlacementType", at = @At("HEAD"), cancellable = true)
    private static void ghost_sky$illagerOnGround(EntityType<?> entityType, CallbackInfoReturnable<SpawnPlacementType> cir) {
        // The parentheses matter: without them the && would bind only to the EVOKER test, and
        // vindicators would get ON_GROUND even with the setting off.
        if ((entityType == EntityTypes.VINDICATOR || entityType == EntityTypes.EVOKER) && SyveNiaWorldConfig.isMansionIllagers()) {
            cir.setReturnValue(SpawnPlacementTypes.ON_GROUND);
        }
    }
}
