/*
 * Hooks the point where a piglin that starts hunting a hoglin broadcasts its anger. The hunted
 * target is first reported to HoglinHunts.onHuntStarted, and then the piglin's normal anger
 * broadcast runs as before. The result is that each started hunt is recorded without changing how
 * piglins react.
 */
package syvenia.mixin;

import syvenia.HoglinHunts;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.monster.piglin.StartHuntingHoglin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(StartHuntingHoglin.class)
public class StartHuntingHoglinMixin {
    @Redirect(
        method = "lambda$create$2",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/monster/piglin/PiglinAi;broadcastAngerTarget(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/entity/monster/piglin/AbstractPiglin;Lnet/minecraft/world/entity/LivingEntity;)V")
    )
    private static void ghost_sky$markHuntTarget(ServerLevel level, AbstractPiglin piglin, LivingEntity target) {
        // This runs before the broadcast, so HoglinHunts learns of the hunt before nearby piglins
        // are told about the target.
        HoglinHunts.onHuntStarted(level, target);
        // Replacing the call means the original broadcast no longer runs on its own, so it has to
        // be invoked here, or piglins would stop sharing the hunt target.
        PiglinAiInvoker.ghost_sky$broadcastAngerTarget(level, piglin, target);
    }
}
