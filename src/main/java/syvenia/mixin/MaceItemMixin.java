/*
 * Watches every mace hit and forwards only those that count as smash attacks by a server-side
 * player to the trail ruin revival logic. Vanilla's damage handling is left unchanged.
 */
package syvenia.mixin;

import syvenia.TrailRuinRevival;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A mace smash attack by a player is reported to
 * {@link TrailRuinRevival#onMaceSmash}.
 */
@Mixin(MaceItem.class)
public abstract class MaceItemMixin {

    @Inject(method = "postHurtEnemy", at = @At("HEAD"))
    private void ghost_sky$wakeTrailRuins(ItemStack stack, LivingEntity target, LivingEntity attacker, CallbackInfo ci) {
        // Both tests must pass. Mobs and client-side attackers are ignored, and canSmashAttack is
        // the same test vanilla's smash uses.
        if (attacker instanceof ServerPlayer player && MaceItem.canSmashAttack(attacker)) {
            TrailRuinRevival.onMaceSmash(player);
        }
    }
}
