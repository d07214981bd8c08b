package syvenia.mixin;

import syvenia.SculkBootstrap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Charges a dying mob's experience into the stone beneath it (see {@link SculkBootstrap}). */
@Mixin(LivingEntity.class)
public abstract class LivingEntitySculkChargeMixin {
    /**
     * HEAD of dropAllDeathLoot runs before the experience drops, and after a nearby sculk catalyst
     * has taken it, which onMobDeath sees as consumed.
     */
    @Inject(method = "dropAllDeathLoot", at = @At("HEAD"))
    private void ghost_sky$chargeStone(ServerLevel level, DamageSource source, CallbackInfo ci) {
        SculkBootstrap.onMobDeath((LivingEntity) (Object) this, source);
    }
}
