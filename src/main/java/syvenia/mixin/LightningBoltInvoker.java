/*
 * Gives static access to the lightning bolt's copper de-oxidizing routine so that it can be
 * applied at any position without a real strike.
 */
package syvenia.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the lightning strike's copper de-oxidizing effect. */
@Mixin(LightningBolt.class)
public interface LightningBoltInvoker {
    @Invoker("clearCopperOnLightningStrike")
    static void ghost_sky$clearCopperOnLightningStrike(Level level, BlockPos pos) {
        // The Invoker replaces this body when the mixin is applied, so the throw is reached only
        // if the mixin was not applied.
        throw new AssertionError();
    }
}
