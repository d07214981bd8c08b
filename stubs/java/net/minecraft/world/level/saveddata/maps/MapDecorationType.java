/* Stand-in for Minecraft's MapDecorationType (Minecraft cannot be had here). */
package net.minecraft.world.level.saveddata.maps;

public class MapDecorationType {
}
