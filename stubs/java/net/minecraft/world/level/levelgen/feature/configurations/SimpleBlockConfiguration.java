/* Stand-in for Minecraft's SimpleBlockConfiguration (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.feature.configurations;

import net.minecraft.world.level.block.state.BlockState;

public record SimpleBlockConfiguration(BlockState state) implements FeatureConfiguration {
}
