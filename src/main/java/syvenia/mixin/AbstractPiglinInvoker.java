/*
 * Mixin invoker that lets mod code call the piglin's non-public canHunt check by casting an
 * AbstractPiglin to this interface.
 */
package syvenia.mixin;

import net.minecraft.world.entity.monster.piglin.AbstractPiglin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes {@code AbstractPiglin#canHunt}. */
@Mixin(AbstractPiglin.class)
public interface AbstractPiglinInvoker {
	@Invoker("canHunt")
	boolean ghost_sky$canHunt();
}
