/* Stand-in for Minecraft's WorldGenLevel (Minecraft cannot be had here): the level access that world generation writes through. */
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
	long getSeed();
}
