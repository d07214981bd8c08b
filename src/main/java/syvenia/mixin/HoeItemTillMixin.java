package syvenia.mixin;

import syvenia.RenewableDirt;

import java.util.function.Consumer;

import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Tills as usual, then hands the tilled block's former state to {@link RenewableDirt}. */
@Mixin(HoeItem.class)
public abstract class HoeItemTillMixin {
    /** Replaces the Consumer.accept call that tills inside useOn; the consumer receives the use context. */
    @Redirect(method = "useOn", at = @At(value = "INVOKE",
            target = "Ljava/util/function/Consumer;accept(Ljava/lang/Object;)V"))
    private void ghost_sky$till(Consumer<Object> till, Object context) {
        UseOnContext use = (UseOnContext) context;
        // Read before tilling, because afterwards the position holds the new state.
        BlockState before = use.getLevel().getBlockState(use.getClickedPos());
        till.accept(context);
        RenewableDirt.afterTill(use.getLevel(), use.getClickedPos(), before);
    }
}
