package syvenia.mixin;

import syvenia.SonicBoomEnchanting;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.warden.SonicBoom;
import net.minecraft.world.entity.monster.warden.Warden;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A warden's sonic boom passes through the chests on its way (see {@link SonicBoomEnchanting}). */
@Mixin(SonicBoom.class)
public abstract class SonicBoomChestsMixin {
    /**
     * Inside the tick lambda that fires the boom at a target in range, just before the target is
     * hurt, so every boom that goes off is reported once.
     */
    @Inject(method = "lambda$tick$2", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;hurtServer(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private static void ghost_sky$boomThroughChests(ServerLevel level, Warden warden, LivingEntity target, CallbackInfo ci) {
        SonicBoomEnchanting.onSonicBoom(warden, level, target);
    }
}
