/* Stand-in for Minecraft's WorldGenSettings (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen;

public record WorldGenSettings(WorldOptions options, WorldDimensions dimensions) {
}
