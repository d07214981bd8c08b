/* Stand-in for Minecraft's WorldPreset (Minecraft cannot be had here): the dimensions a new world of this type gets. */
package net.minecraft.world.level.levelgen.presets;

import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.LevelStem;

public record WorldPreset(Map<ResourceKey<LevelStem>, LevelStem> dimensions) {
}
