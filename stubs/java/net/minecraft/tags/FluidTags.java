/* Stand-in for Minecraft's FluidTags (Minecraft cannot be had here): Fluid tag keys; their entries are bound with Registry.tag. */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
	public static final TagKey<Fluid> WATER = create("water");

	private static TagKey<Fluid> create(String name) {
		return TagKey.create(Registries.FLUID, Identifier.withDefaultNamespace(name));
	}
}
