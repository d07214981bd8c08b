/* Stand-in for Minecraft's ServerLevelData (Minecraft cannot be had here). */
package net.minecraft.world.level.storage;

public interface ServerLevelData extends LevelData {
	void setSpawn(RespawnData respawnData);
}
