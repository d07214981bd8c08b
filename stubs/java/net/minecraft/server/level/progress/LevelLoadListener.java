/* Stand-in for Minecraft's LevelLoadListener (Minecraft cannot be had here): told when the spawn area of a level is ready. */
package net.minecraft.server.level.progress;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public interface LevelLoadListener {
	void finish(ResourceKey<Level> dimension);
}
