/*
 * Runs at the end of onEffectAdded on every living entity. It filters down to zombie villagers on
 * a server level that have just received weakness, then has GhostAdvancements grant the named
 * advancement.
 */
package syvenia.mixin;

import syvenia.GhostAdvancements;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Grants the {@code zombie_villager_weakness} advancement to all players when
 * weakness is added to a zombie villager on the server.
 */
@Mixin(LivingEntity.class)
public abstract class ZombieVillagerWeaknessMixin {
    @Inject(method = "onEffectAdded", at = @At("TAIL"))
    private void ghost_sky$weaknessForCure(MobEffectInstance effect, Entity source, CallbackInfo ci) {
        // The mixin targets LivingEntity, so the pattern checks narrow it to a zombie villager.
        // The ServerLevel check skips client-side calls.
        if (((Object) this) instanceof ZombieVillager villager
                && villager.level() instanceof ServerLevel level
                && effect.is(MobEffects.WEAKNESS)) {
            GhostAdvancements.grantAll(level, "zombie_villager_weakness");
        }
    }
}
