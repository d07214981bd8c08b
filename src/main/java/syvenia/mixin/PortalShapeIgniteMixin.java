/*
 * Grants an advancement through the level, rather than to a player, once all the blocks of a lit
 * nether portal have been created.
 */
package syvenia.mixin;

import syvenia.GhostAdvancements;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.portal.PortalShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Lighting a nether portal grants the "to_the_nether" advancement through {@link GhostAdvancements#grantAll}. */
@Mixin(PortalShape.class)
public class PortalShapeIgniteMixin {
    @Inject(method = "createPortalBlocks", at = @At("TAIL"))
    private void ghost_sky$portalLit(LevelAccessor level, CallbackInfo ci) {
        // Level accessors that are not server levels, such as client levels or worldgen regions,
        // grant nothing.
        if (level instanceof ServerLevel serverLevel) {
            // The level is passed rather than a player, so the grant is not tied to whoever lit
            // the portal.
            GhostAdvancements.grantAll(serverLevel, "to_the_nether");
        }
    }
}
