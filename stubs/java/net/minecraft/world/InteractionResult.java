/* Stand-in for Minecraft's InteractionResult (Minecraft cannot be had here). */
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public sealed interface InteractionResult {
	Success SUCCESS = new Success(null);
	Success SUCCESS_SERVER = new Success(null);
	Success CONSUME = new Success(null);
	Pass PASS = new Pass();
	Fail FAIL = new Fail();

	default boolean consumesAction() {
		return this instanceof Success;
	}

	/** newHandItem: the stack that replaces the used one, or null to keep it. */
	record Success(ItemStack newHandItem) implements InteractionResult {
		public Success heldItemTransformedTo(ItemStack stack) {
			return new Success(stack);
		}
	}

	record Pass() implements InteractionResult {
	}

	record Fail() implements InteractionResult {
	}
}
