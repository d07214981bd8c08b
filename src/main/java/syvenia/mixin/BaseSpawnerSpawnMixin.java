package syvenia.mixin;

import syvenia.MineshaftRevival;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BaseSpawner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Reports every mob a spawner puts into the level (see {@link MineshaftRevival#onSpawnerSpawned}). */
@Mixin(BaseSpawner.class)
public abstract class BaseSpawnerSpawnMixin {
    /** Only a spawn the level accepted is reported; the spawner's own position comes from serverTick. */
    @Redirect(method = "serverTick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/level/ServerLevel;tryAddFreshEntityWithPassengers(Lnet/minecraft/world/entity/Entity;)Z"))
    private boolean ghost_sky$spawned(ServerLevel level, Entity entity, ServerLevel tickLevel, BlockPos pos) {
        boolean added = level.tryAddFreshEntityWithPassengers(entity);
        if (added) {
            MineshaftRevival.onSpawnerSpawned(level, pos, entity);
        }
        return added;
    }
}
