/* Stand-in for Minecraft's ServerLevelAccessor (Minecraft cannot be had here): a level access that belongs to a server level. */
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
	ServerLevel getLevel();
}
