package syvenia.mixin;

import syvenia.SyveNiaWorldConfig;

import net.minecraft.world.entity.monster.piglin.AbstractPiglin;
import net.minecraft.world.entity.monster.piglin.PiglinAi;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Lets Piglin Brutes join hoglin hunts when Hoglin Hunts is enabled; every
 * other piglin keeps the vanilla {@code canHunt()} result.
 */
@Mixin(PiglinAi.class)
public class PiglinAiBruteHuntMixin {

    /**
     * Inside the anger-broadcast lambda: "this piglin takes part"
     * becomes "this piglin is a Brute and hunts are on, or vanilla says yes".
     */
    @Redirect(method = "lambda$broadcastAngerTarget$0", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/monster/piglin/AbstractPiglin;canHunt()Z"))
    private static boolean ghost_sky$brutesJoinHunts(AbstractPiglin piglin) {
        // When hunts are on, a Brute joins whatever vanilla says. canHunt is protected, so it is
        // reached through the invoker from this package.
        return (SyveNiaWorldConfig.isHoglinHunts() && piglin instanceof PiglinBrute)
                || ((AbstractPiglinInvoker) piglin).ghost_sky$canHunt();
    }
}
