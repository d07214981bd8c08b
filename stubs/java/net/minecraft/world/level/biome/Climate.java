/* Stand-in for Minecraft's Climate (Minecraft cannot be had here): the seeded noise biome sources pick from. */
package net.minecraft.world.level.biome;

import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class Climate {
	public record Sampler(NormalNoise noise) {
	}
}
