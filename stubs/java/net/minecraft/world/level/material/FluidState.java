/* Stand-in for Minecraft's FluidState (Minecraft cannot be had here): the fluid in a block; any fluid present is a source. */
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

public final class FluidState {
	private final Fluid type;

	FluidState(Fluid type) {
		this.type = type;
	}

	public Fluid getType() {
		return type;
	}

	public boolean isEmpty() {
		return type == Fluids.EMPTY;
	}

	public boolean isSource() {
		return !isEmpty();
	}

	public boolean isSourceOfType(Fluid fluid) {
		return type == fluid;
	}

	public boolean is(TagKey<Fluid> tag) {
		return BuiltInRegistries.FLUID.wrapAsHolder(type).is(tag);
	}
}
