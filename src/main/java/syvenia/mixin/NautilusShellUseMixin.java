/*
 * Intercepts Item.use, which all items share, and replaces the result only for the nautilus shell
 * while Ocean Ruin Archaeology is enabled. Every other item, and the shell with the feature off,
 * runs vanilla's use unchanged.
 */
package syvenia.mixin;

import syvenia.SyveNiaWorldConfig;
import syvenia.OceanRuinArchaeology;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The Ocean Ruin Archaeology ping: using a nautilus shell, when the feature
 *  is enabled, is handled by {@link OceanRuinArchaeology#ping}. */
@Mixin(Item.class)
public abstract class NautilusShellUseMixin {

    /**
     * cancellable is required because setReturnValue stops the rest of vanilla's method from
     * running.
     */
    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void ghost_sky$ping(Level level, Player player, InteractionHand hand,
                                 CallbackInfoReturnable<InteractionResult> cir) {
        // Returning early leaves the callback untouched, so vanilla's use continues.
        if (!ghost_sky$isListeningShell()) return;
        // The callee's result becomes the return value of use.
        cir.setReturnValue(OceanRuinArchaeology.ping(level, player, hand));
    }

    @Unique
    private boolean ghost_sky$isListeningShell() {
        // The shell is matched by identity with the registered item instance. Because this test
        // comes first, the config is read only for the shell.
        return (Object) this == Items.NAUTILUS_SHELL
                && SyveNiaWorldConfig.isOceanRuinArchaeology();
    }
}
