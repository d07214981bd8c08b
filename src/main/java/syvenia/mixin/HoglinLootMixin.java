package syvenia.mixin;

import syvenia.GhostAdvancements;
import syvenia.SyveNiaWorldConfig;
import syvenia.HoglinHunts;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When Hoglin Hunts is on and a hoglin is killed by a Piglin Brute during a
 * hunt (see {@link HoglinHunts}), it additionally drops the netherite upgrade
 * loot table; each dropped item grants the "hoglin_hunts" advancement on pickup.
 */
@Mixin(LivingEntity.class)
public class HoglinLootMixin {
    /**
     * Hooked on LivingEntity, so it runs at the start of every entity's custom death loot. The
     * checks below narrow it to hunted hoglins, and the extra loot drops before the vanilla custom
     * loot.
     */
    @Inject(method = "dropCustomDeathLoot", at = @At("HEAD"))
    private void ghost_sky$huntedHoglinTemplate(ServerLevel level, DamageSource source, boolean recentlyHit, CallbackInfo ci) {
        if (!SyveNiaWorldConfig.isHoglinHunts() || !((Object) this instanceof Hoglin hoglin)) return;
        // A null source entity fails the instanceof test, so the killer is null and the next check
        // returns.
        LivingEntity killer = source.getEntity() instanceof LivingEntity living ? living : null;
        if (!(killer instanceof PiglinBrute) || !HoglinHunts.isHuntKill(level, hoglin)) return;
        // Each stack is spawned at the hoglin and marked so that picking it up grants
        // "hoglin_hunts".
        hoglin.dropFromLootTable(level, source, recentlyHit,
                HoglinHunts.NETHERITE_UPGRADE_LOOT,
                stack -> GhostAdvancements.markForPickup(hoglin.spawnAtLocation(level, stack), "hoglin_hunts"));
    }
}
