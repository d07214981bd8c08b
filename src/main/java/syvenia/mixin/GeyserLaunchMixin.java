package syvenia.mixin;

import syvenia.CinnabarFromGeyser;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.GeyserBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hands every entity a geyser launches to {@link CinnabarFromGeyser}. */
@Mixin(GeyserBlock.class)
public abstract class GeyserLaunchMixin {
    /** TAIL: the entity is already on its way up. */
    @Inject(method = "launch", at = @At("TAIL"))
    private void ghost_sky$cinnabar(Level level, BlockPos pos, Entity entity, CallbackInfo ci) {
        CinnabarFromGeyser.onGeyserLaunch(level, pos, entity);
    }
}
