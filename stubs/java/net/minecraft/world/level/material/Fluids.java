/* Stand-in for Minecraft's Fluids (Minecraft cannot be had here): the registered fluids and their tags. */
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.FluidTags;

public final class Fluids {
	public static final Fluid EMPTY = register("empty");
	public static final Fluid WATER = register("water");
	public static final Fluid LAVA = register("lava");

	static {
		BuiltInRegistries.FLUID.tag(FluidTags.WATER, WATER);
	}

	private static Fluid register(String name) {
		return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(name), new Fluid());
	}
}
