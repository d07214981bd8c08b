/* Stand-in for Minecraft's MultiNoiseBiomeSourceParameterList (Minecraft cannot be had here): a named set of biomes for MultiNoiseBiomeSource. */
package net.minecraft.world.level.biome;

import net.minecraft.resources.Identifier;

public record MultiNoiseBiomeSourceParameterList(Identifier preset) {
}
