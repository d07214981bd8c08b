/*
 * Makes piglin brutes use on-ground spawn placement whenever SyveNiaWorldConfig.isBastionBrutes()
 * is on. The hook runs before SpawnPlacements.getPlacementType and returns ON_GROUND for that one
 * entity type. Every other type, and brutes while the setting is off, fall through to the normal
 * lookup.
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
public class SpawnPlacementsBruteMixin {
    @Inject(method = "getPlacementType", at = @At("HEAD"), cancellable = true)
    private static void ghost_sky$bruteOnGround(EntityType<?> entityType, CallbackInfoReturnable<SpawnPlacementType> cir) {
        // The setting is read on every call and not cached, so changing it takes effect on the
        // next placement query.
        if (entityType == EntityTypes.PIGLIN_BRUTE && SyveNiaWorldConfig.isBastionBrutes()) {
            cir.setReturnValue(SpawnPlacementTypes.ON_GROUND);
        }
    }
}
