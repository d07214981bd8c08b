package syvenia.mixin;

import syvenia.BastionBrutes;
import syvenia.GhostAdvancements;
import syvenia.SyveNiaWorldConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When Bastion Brutes is on, a dying Piglin Brute also drops the ancient
 * debris loot table (see {@link BastionBrutes}); each dropped item grants the
 * "bastion_brutes" advancement on pickup.
 */
@Mixin(LivingEntity.class)
public class PiglinBruteLootMixin {

    /**
     * Hooked on LivingEntity and filtered to brutes. There is no killer check, so any brute death
     * drops the extra loot when the feature is on.
     */
    @Inject(method = "dropCustomDeathLoot", at = @At("HEAD"))
    private void ghost_sky$bruteAncientDebris(ServerLevel level, DamageSource source, boolean recentlyHit, CallbackInfo ci) {
        if ((Object) this instanceof PiglinBrute brute && SyveNiaWorldConfig.isBastionBrutes()) {
            // recentlyHit is passed through to the loot table. Each stack is spawned at the brute
            // and marked to grant "bastion_brutes" on pickup.
            brute.dropFromLootTable(level, source, recentlyHit,
                    BastionBrutes.ANCIENT_DEBRIS_LOOT,
                    stack -> GhostAdvancements.markForPickup(brute.spawnAtLocation(level, stack), "bastion_brutes"));
        }
    }
}
