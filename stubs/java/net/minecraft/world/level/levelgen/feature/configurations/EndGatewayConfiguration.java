/* Stand-in for Minecraft's EndGatewayConfiguration (Minecraft cannot be had here): where a placed gateway leads. */
package net.minecraft.world.level.levelgen.feature.configurations;

import net.minecraft.core.BlockPos;

public record EndGatewayConfiguration(BlockPos exit, boolean exact) implements FeatureConfiguration {
	public static EndGatewayConfiguration knownExit(BlockPos exit, boolean exact) {
		return new EndGatewayConfiguration(exit, exact);
	}
}
