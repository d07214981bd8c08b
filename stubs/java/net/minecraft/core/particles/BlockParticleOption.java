/* Stand-in for Minecraft's BlockParticleOption (Minecraft cannot be had here): a particle showing a block state. */
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public record BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) implements ParticleOptions {
}
