/* Stand-in for Minecraft's EntitySpawnReason (Minecraft cannot be had here). */
package net.minecraft.world.entity;

public enum EntitySpawnReason {
	NATURAL,
	SPAWNER,
	TRIAL_SPAWNER,
	STRUCTURE,
	CONVERSION,
	LOAD,
	EVENT,
	BREEDING
}
