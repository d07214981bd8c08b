/* Stand-in for Minecraft's Fluid (Minecraft cannot be had here): a registered fluid; every fluid block is a still source. */
package net.minecraft.world.level.material;

public class Fluid {
	private final FluidState defaultState = new FluidState(this);

	public FluidState defaultFluidState() {
		return defaultState;
	}
}
