/*
 * Attaches an optional advancement path to dropped item entities through the
 * PickupAdvancementMemory interface, so other code can tag a drop and the grant happens when it is
 * collected. The setter stores the path and the playerTouch hook grants it once the item is taken.
 * The save and load hooks carry it across world reloads under a single tag key.
 */
package syvenia.mixin;

import syvenia.GhostAdvancements;
import syvenia.PickupAdvancementMemory;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Remembers which advancement a dropped item is waiting to earn and grants
 * it the moment a player collects the item. The marker is saved with the entity.
 */
@Mixin(ItemEntity.class)
public class ItemEntityPickupMixin implements PickupAdvancementMemory {

    /**
     * Null means the item has no pending advancement. Each entity has its own value, and it starts
     * as null.
     */
    @Unique
    private String ghost_sky$pickupAdvancement;

    @Override
    public String ghost_sky$getPickupAdvancement() {
        return this.ghost_sky$pickupAdvancement;
    }

    @Override
    public void ghost_sky$setPickupAdvancement(String path) {
        this.ghost_sky$pickupAdvancement = path;
    }

    /**
     * The hook targets the call to Player.take, which vanilla reaches only after the pickup has
     * been accepted. Touching an item that cannot be picked up therefore grants nothing.
     */
    @Inject(method = "playerTouch", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Player;take(Lnet/minecraft/world/entity/Entity;I)V"))
    private void ghost_sky$grantOnPickup(Player player, CallbackInfo ci) {
        // Only server players receive the grant. The path is not cleared after granting.
        if (this.ghost_sky$pickupAdvancement != null && player instanceof ServerPlayer serverPlayer) {
            GhostAdvancements.grant(serverPlayer, this.ghost_sky$pickupAdvancement);
        }
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void ghost_sky$savePickupAdvancement(ValueOutput output, CallbackInfo ci) {
        // Untagged items write nothing, so their saved data stays as vanilla left it.
        if (this.ghost_sky$pickupAdvancement != null) {
            output.putString("ghost_sky_pickup_advancement", this.ghost_sky$pickupAdvancement);
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void ghost_sky$loadPickupAdvancement(ValueInput input, CallbackInfo ci) {
        // A missing key yields null, which restores the untagged state after a reload.
        this.ghost_sky$pickupAdvancement = input.getString("ghost_sky_pickup_advancement").orElse(null);
    }
}
