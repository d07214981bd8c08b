/* Stand-in for Minecraft's LevelSettings (Minecraft cannot be had here): the settings a world was created with. */
package net.minecraft.world.level;

public record LevelSettings(String levelName) {
}
