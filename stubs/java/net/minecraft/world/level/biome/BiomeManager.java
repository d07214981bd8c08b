/* Stand-in for Minecraft's BiomeManager (Minecraft cannot be had here): only passed to carvers, which the stand-in has none of. */
package net.minecraft.world.level.biome;

public class BiomeManager {
}
