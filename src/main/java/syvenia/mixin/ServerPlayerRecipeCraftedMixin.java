/*
 * Hooks the server player's recipe-crafted trigger and forwards the player and the recipe to the
 * advancement logic before vanilla's own body runs.
 */
package syvenia.mixin;

import syvenia.GhostAdvancements;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reports each crafted recipe to {@link GhostAdvancements#onRecipeCrafted}.
 */
@Mixin(ServerPlayer.class)
public abstract class ServerPlayerRecipeCraftedMixin {

    @Inject(method = "triggerRecipeCrafted", at = @At("HEAD"))
    private void ghost_sky$recipeCrafted(RecipeHolder<?> recipe, List<ItemStack> items, CallbackInfo ci) {
        // The double cast turns the mixin instance into the target ServerPlayer. The list of
        // crafted stacks is not passed on.
        GhostAdvancements.onRecipeCrafted((ServerPlayer) (Object) this, recipe);
    }
}
