/*
 * Three HEAD injections into the sulfur cube each ask SandFromGravel.isTagItemGated about the
 * incoming stack. When it answers true, they cancel the vanilla method with a false or empty
 * result. Ungated stacks fall through to the vanilla body unchanged.
 */
package syvenia.mixin;

import syvenia.SandFromGravel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.SulfurCubeArchetype;
import net.minecraft.world.entity.monster.cubemob.SulfurCube;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Items gated by {@link SandFromGravel#isTagItemGated} can neither be swallowed
 * nor equipped by a sulfur cube, and match no archetype.
 */
@Mixin(SulfurCube.class)
public class SulfurCubeSwallowGateMixin {
    /**
     * The handler is static because the target method is static, and Mixin requires the two to
     * match.
     */
    @Inject(method = "isSwallowableItem", at = @At("HEAD"), cancellable = true)
    private static void ghost_sky$gateSwallowable(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        if (SandFromGravel.isTagItemGated(stack)) {
            // Setting a return value on a cancellable HEAD injection skips the whole vanilla body.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "equipItem", at = @At("HEAD"), cancellable = true)
    private void ghost_sky$gateEquip(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        if (SandFromGravel.isTagItemGated(stack)) {
            // Returning false reports the equip as refused, so the cube keeps whatever it held.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "matchingArchetypes", at = @At("HEAD"), cancellable = true)
    private void ghost_sky$gateArchetypes(ItemStack stack, CallbackInfoReturnable<List<SulfurCubeArchetype>> cir) {
        if (SandFromGravel.isTagItemGated(stack)) {
            // A new empty list is built on every call, and it means no archetype applies.
            cir.setReturnValue(new ArrayList<>());
        }
    }
}
