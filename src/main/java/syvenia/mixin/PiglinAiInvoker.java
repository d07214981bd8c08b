/*
 * Gives static access to PiglinAi's broadcastAngerTarget so that other code can trigger the same
 * anger broadcast vanilla uses for a given piglin and target.
 */
package syvenia.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.monster.piglin.PiglinAi;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes PiglinAi's static broadcastAngerTarget. */
@Mixin(PiglinAi.class)
public interface PiglinAiInvoker {
    @Invoker("broadcastAngerTarget")
    static void ghost_sky$broadcastAngerTarget(ServerLevel level, AbstractPiglin piglin, LivingEntity target) {
        // The Invoker replaces this body when the mixin is applied, so the throw is reached only
        // if the mixin was not applied.
        throw new AssertionError();
    }
}
