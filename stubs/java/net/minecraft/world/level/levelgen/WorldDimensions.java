/* Stand-in for Minecraft's WorldDimensions (Minecraft cannot be had here): the level stems of a world. */
package net.minecraft.world.level.levelgen;

import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;

public record WorldDimensions(Map<ResourceKey<LevelStem>, LevelStem> dimensions) {
}
