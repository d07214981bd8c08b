/*
 * Lets an adult SulfurCube stack gravel in its body slot, up to the item's max stack size, while
 * SyveNiaWorldConfig.isSandFromGravel() is on. ghost_sky$hasGravelRoom is the shared gate. It is
 * used when equipping a single item, when a player feeds gravel through mobInteract, and when
 * picking up gravel items. The loot checks are forced true while there is room, and each path
 * grows the existing body stack instead of replacing it. The stack changes only on the server
 * side; the absorb sound plays on both sides.
 */
package syvenia.mixin;

import syvenia.SyveNiaWorldConfig;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.cubemob.SulfurCube;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SulfurCube.class)
public abstract class SulfurCubeGravelStackMixin {
    @Shadow
    private SoundEvent getAbsorbSound() {
        throw new AssertionError();
    }

    /**
     * This is false for babies, when the setting is off, or when the body slot does not already
     * hold gravel. It is true only while the gravel stack is below its max size.
     */
    private boolean ghost_sky$hasGravelRoom() {
        SulfurCube self = (SulfurCube) (Object) this;
        if (self.isBaby() || !SyveNiaWorldConfig.isSandFromGravel()) {
            return false;
        }

        ItemStack bed = self.getItemBySlot(EquipmentSlot.BODY);
        return bed.is(Items.GRAVEL) && bed.getCount() < bed.getMaxStackSize();
    }

    /**
     * Both the offered item and the body slot must be gravel, so other items keep the normal equip
     * rules.
     */
    private boolean ghost_sky$canMergeGravel(ItemStack item) {
        return item.is(Items.GRAVEL) && ghost_sky$hasGravelRoom();
    }

    /**
     * This adds one gravel to the body stack in place of the vanilla equip and reports success.
     */
    @Inject(method = "equipItem", at = @At("HEAD"), cancellable = true)
    private void ghost_sky$mergeGravel(ItemStack add, CallbackInfoReturnable<Boolean> cir) {
        if (!ghost_sky$canMergeGravel(add)) {
            return;
        }

        SulfurCube self = (SulfurCube) (Object) this;
        // Only the server changes the slot, while the sound plays on both sides.
        if (!self.level().isClientSide()) {
            ItemStack bed = self.getItemBySlot(EquipmentSlot.BODY);
            self.setItemSlot(EquipmentSlot.BODY, bed.copyWithCount(bed.getCount() + 1));
        }
        self.playSound(getAbsorbSound());
        // Returning true cancels vanilla equipItem, so the stack is never swapped out.
        cir.setReturnValue(true);
    }

    /**
     * This targets the second ItemStack.consume call in mobInteract (ordinal 1). Non-gravel items,
     * the setting being off, or the client side all keep the original consume.
     */
    @Redirect(
        method = "mobInteract",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;consume(ILnet/minecraft/world/entity/LivingEntity;)V", ordinal = 1)
    )
    private void ghost_sky$consumeGravelStack(ItemStack item, int amount, LivingEntity player) {
        SulfurCube self = (SulfurCube) (Object) this;
        if (!item.is(Items.GRAVEL) || !SyveNiaWorldConfig.isSandFromGravel() || self.level().isClientSide()) {
            item.consume(amount, player);
            return;
        }

        ItemStack bed = self.getItemBySlot(EquipmentSlot.BODY);
        // The code treats the bed count as already including one gravel from this interaction and
        // takes it back out before refilling. For example, a bed of 5 with 64 held gravel and a
        // max of 64 gives loadedCount 4 and moved min(64, 60) = 60. The bed becomes 64 and 60 are
        // taken from the player.
        int loadedCount = bed.getCount() - 1;
        int moved = Math.min(item.getCount(), bed.getMaxStackSize() - loadedCount);
        self.setItemSlot(EquipmentSlot.BODY, bed.copyWithCount(loadedCount + moved));
        item.consume(moved, player);
    }

    /**
     * While there is room, the cube is allowed to pick up loot even where vanilla would refuse.
     */
    @Inject(method = "canPickUpLoot", at = @At("HEAD"), cancellable = true)
    private void ghost_sky$canPickUpMoreGravel(CallbackInfoReturnable<Boolean> cir) {
        if (ghost_sky$hasGravelRoom()) {
            cir.setReturnValue(true);
        }
    }

    /**
     * This makes gravel count as holdable while there is room, so pickup goes ahead to pickUpItem.
     */
    @Inject(method = "canHoldItem", at = @At("HEAD"), cancellable = true)
    private void ghost_sky$canHoldMoreGravel(ItemStack item, CallbackInfoReturnable<Boolean> cir) {
        if (ghost_sky$canMergeGravel(item)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * In pickUpItem, a mergeable body-slot item is added to the existing count instead of
     * replacing the stack. For example, a bed of 10 plus a picked-up stack of 5 gives 15. Every
     * other slot or item is set as vanilla would set it.
     */
    @Redirect(
        method = "pickUpItem",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/monster/cubemob/SulfurCube;setItemSlot(Lnet/minecraft/world/entity/EquipmentSlot;Lnet/minecraft/world/item/ItemStack;)V")
    )
    private void ghost_sky$pickUpMergeGravel(SulfurCube self, EquipmentSlot slot, ItemStack item) {
        if (slot == EquipmentSlot.BODY && ghost_sky$canMergeGravel(item)) {
            ItemStack bed = self.getItemBySlot(EquipmentSlot.BODY);
            self.setItemSlot(slot, bed.copyWithCount(bed.getCount() + item.getCount()));
        } else {
            self.setItemSlot(slot, item);
        }
    }
}
