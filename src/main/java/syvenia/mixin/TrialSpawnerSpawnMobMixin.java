package syvenia.mixin;

import syvenia.GhostAdvancements;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.trialspawner.TrialSpawner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports every mob actually spawned by an ominous trial spawner to the
 * advancements; the {@code spawnMob} return tells whether a spawn went out.
 */
@Mixin(TrialSpawner.class)
public abstract class TrialSpawnerSpawnMobMixin {
    @Shadow
    public abstract boolean isOminous();

    /**
     * RETURN fires on every exit of spawnMob, including those that spawned nothing.
     */
    @Inject(method = "spawnMob", at = @At("RETURN"))
    private void ghost_sky$ominousTrialStarted(ServerLevel level, BlockPos pos,
            CallbackInfoReturnable<Optional<UUID>> cir) {
        // An empty result means no mob went out, and non-ominous spawners are ignored. The
        // callback runs once per mob, so one trial can report several times.
        if (cir.getReturnValue().isPresent() && isOminous()) {
            GhostAdvancements.onOminousTrialMobSpawned(level);
        }
    }
}
